/*
 * Animation that slides a view vertically by rewriting its layout margins on every frame. The
 * caller sets the target view with setFrameLayout before runAnimation starts it. Each frame moves
 * the top margin linearly from start to end. When a background is present, it also sets the bottom
 * margin so that top plus bottom equals the menu height.
 */
package by.soldalio.evrodor.fragment.menu.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import by.soldalio.evrodor.R;

public class SlideAnimation extends Animation {
    private int mOffset;
    private int mStart;
    private int mEnd;
    private View mFrameLayout;
    private Context mContext;
    private int mMenuHeight;
    private int mCustomOffset = -1;
    private boolean  mExistBackground = true;

    public SlideAnimation(Context context, int start, int end, long duration) {
        super();
        mContext = context;
        mStart = start;
        mEnd = end;
        mMenuHeight = (int) mContext.getResources().getDimension(R.dimen.menu_height);
        setInterpolator(new LinearInterpolator());
        setDuration(duration);
    }

    public void setFrameLayout(View frameLayout) {
        mFrameLayout = frameLayout;
    }

    public int getOffset() {
        return mOffset;
    }

    public void runAnimation() {
        mFrameLayout.startAnimation(this);
    }

    public void setParameters(int start, int offset) {
        mStart = start;
        mEnd = offset;
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear interpolation example: with start 0, end 200 and interpolatedTime 0.25, the
        // offset is 50. With a menu height of 300, the bottom margin then becomes 250.
        mOffset = (int) ((mEnd - mStart) * interpolatedTime + mStart);
        int marginBottom = getMarginBottom();
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFrameLayout.getLayoutParams();
        // Any non-negative value set through setOffset pins both margins to zero, whatever the
        // number. The default of -1 keeps the slide. While pinned, getOffset reports 0.
        if(mCustomOffset>=0){
            mOffset=0;
            marginBottom = 0;
        }
        params.setMargins(params.leftMargin, mOffset, params.rightMargin, marginBottom);
        mFrameLayout.setLayoutParams(params);
    }

    private int getMarginBottom() {
        int marginBottom = mExistBackground?(mMenuHeight - mOffset):0;
        return marginBottom;
    }

    public void setExistBackground(boolean existBackground) {
        mExistBackground = existBackground;
    }

    public void setOffset(int customOffset) {
        mCustomOffset = customOffset;
    }
}
