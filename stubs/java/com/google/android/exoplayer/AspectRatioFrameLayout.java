// Stand-in for ExoPlayer 1.x's AspectRatioFrameLayout: a FrameLayout that keeps the aspect ratio it is given
// (nothing is drawn in it, so the ratio changes no layout).
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    private float mAspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        mAspectRatio = widthHeightRatio;
    }
}
