package by.soldalio.evrodor.view.splitlistitem.animators.internal;

import android.view.View;

/**
 * Puts back the view properties the item animators change, so a view can be reused as it was.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void clear(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setPivotX(view.getMeasuredWidth() / 2);
        view.setPivotY(view.getMeasuredHeight() / 2);
        view.animate().setInterpolator(null).setStartDelay(0);
    }
}
