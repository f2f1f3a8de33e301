// A stand-in for BlurView's (eightbitlab.com.blurview, not served by any registry here) blur algorithm interface.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    /** Blurs bitmap in place (or returns a new one) with the given radius in pixels of the bitmap. */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
