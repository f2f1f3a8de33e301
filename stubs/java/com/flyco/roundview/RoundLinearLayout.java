package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A stand-in for FlycoRoundView's RoundLinearLayout (com.flyco.roundview), which no registry here
 * serves: a LinearLayout; the rounded background comes from the layout's android:background.
 */
public class RoundLinearLayout extends LinearLayout {
    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
