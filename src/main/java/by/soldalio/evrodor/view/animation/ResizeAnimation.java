/*
 * Animates a view's height or width by rewriting its layout params on every frame, interpolating
 * linearly between two sizes over a set duration.
 */
package by.soldalio.evrodor.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    public static final int FROM_RIGHT = 2;
    public static final int FROM_BOTTOM = 1;
    private float mToHeight;
    private float mFromHeight;
    private View mView;
    private int mDirection;

    public ResizeAnimation(View v, float fromHeight, float toHeight, long duration) {
        this(v,fromHeight,toHeight,duration,FROM_BOTTOM);
    }

    public ResizeAnimation(View v, float fromHeight, float toHeight, long duration, int direction) {
        this.mToHeight = toHeight;
        this.mFromHeight = fromHeight;
        this.mView = v;
        this.mDirection = direction;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation: going from 100 to 300, an interpolatedTime of 0.25 gives 100 + 200
        // * 0.25 = 150, which is truncated to an int pixel size below.
        float height = (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
        ViewGroup.LayoutParams p = mView.getLayoutParams();
        if(mDirection == FROM_BOTTOM) {
            p.height = (int) height;
        }else
        if(mDirection == FROM_RIGHT){
            p.width = (int) height;
        }
        // Assigning the params back makes the view request a new layout, so the changed size
        // appears on screen.
        mView.setLayoutParams(p);
    }
}
