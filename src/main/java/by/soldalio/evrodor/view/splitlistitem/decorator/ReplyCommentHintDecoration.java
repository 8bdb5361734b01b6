/*
 * Shows the reply hint layout, and every decorator build sets a static flag shared by all
 * instances. The flag stays true until clearShown is called.
 */
package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.content.Context;
import android.view.View;

import by.soldalio.evrodor.R;

public class ReplyCommentHintDecoration  extends BaseCommentHintDecoration {

    private static boolean mShown = false;

    public ReplyCommentHintDecoration(Context context, Integer offset) {
        super(context, offset, R.layout.fragment_hint_reply_comment);
    }

    @Override
    protected View createDecorator() {
        mShown = true;
        return super.createDecorator();
    }

    static public boolean isShown() {
        return mShown;
    }

    public static void clearShown() {
        mShown = false;
    }
}
