/*
 * Shows the hide-comment hint layout only while enabled and otherwise supplies an empty
 * placeholder View. The decorator is rebuilt on every setEnabled call.
 */
package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.content.Context;
import android.view.View;

import by.soldalio.evrodor.R;

public class HideCommentHintDecoration extends BaseCommentHintDecoration {

    private boolean mEnabled = false;
    /**
     * Static, so it is shared by all instances; it becomes true when an enabled decorator is built
     * and is reset only by clearShown.
     */
    private static boolean mShown = false;

    public HideCommentHintDecoration(Context context, Integer offset) {
        super(context, offset, R.layout.fragment_hint_hide_comment);
    }

    @Override
    protected View createDecorator() {
        if(!mEnabled)
            return new View(mContext);
        else
            mShown = true;
        return super.createDecorator();
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        mDecorator = createDecorator();
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    static public boolean isShown() {
        return mShown;
    }

    public static void clearShown() {
        mShown = false;
    }
}
