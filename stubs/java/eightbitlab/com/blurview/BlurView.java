// A stand-in for BlurView (eightbitlab.com.blurview, not served by any registry here): a FrameLayout
// that draws, under its children, a blurred copy of what the root view shows behind it.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    /** The background is captured at 1/8 of the size, which also widens the blur eightfold. */
    private static final int SCALE = 8;

    private ViewGroup rootView;
    private BlurAlgorithm algorithm;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private int overlayColor;
    private boolean drawing;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (!drawing) invalidate();
        return true;
    };

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Setup adds no pre-draw listener, so the blur follows the root only after
     * setBlurAutoUpdate(true); the library turns auto-update on when set up.
     */
    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.rootView = rootView;
        this.algorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        if (rootView != null) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            observer.removeOnPreDrawListener(preDrawListener);
            if (enabled) observer.addOnPreDrawListener(preDrawListener);
        }
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The root draws this view too: while capturing, this view draws nothing.
        if (drawing) return;
        if (rootView != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            drawBlurredBackground(canvas);
        }
        super.draw(canvas);
    }

    private void drawBlurredBackground(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, getWidth() / SCALE), Math.max(1, getHeight() / SCALE), Bitmap.Config.ARGB_8888);
        Canvas capture = new Canvas(bitmap);
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(location);
        capture.scale(1f / SCALE, 1f / SCALE);
        capture.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        drawing = true;
        try {
            if (frameClearDrawable != null) {
                frameClearDrawable.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
                frameClearDrawable.draw(capture);
            }
            rootView.draw(capture);
        } finally {
            drawing = false;
        }
        Bitmap blurred = algorithm.blur(bitmap, blurRadius / SCALE);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        if (overlayColor != 0) canvas.drawColor(overlayColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing adds the listener back when the view is attached again, unlike the library,
        // which resumes auto-update on attach.
        if (rootView != null) rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }
}
