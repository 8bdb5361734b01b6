/*
 * Base for hint popups. It inflates a RelativeLayout from a layout resource into a PopupWindow and
 * makes every view in it close the hint on click. It shows the popup in the target view's window
 * using a gravity plus margin offsets. Subclasses call show with their own HintLayoutParams and
 * may override prepareShowView, which runs before the window is sized and displayed. hide calls an
 * optional close listener and dismisses the window; mShow is true from a show until the next hide.
 */
package by.soldalio.evrodor.view.hint;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import by.soldalio.evrodor.R;

public class BaseHintPopup {

    protected static final String SMALL_TABLET_WIDTH = "600dp";
    protected static final String SMALL_TABLET_WIDTH_LAND = "land-600dp";
    private static final String TABLET = "TABLET";

    private int mLayoutResId;
    protected Context mContext;
    private PopupWindow mPopupWindow;
    private View mTarget;
    private HintLayoutParams mLayoutParams;
    private boolean mShow = false;

    protected RelativeLayout mRootView;
    private OnCloseListener mOnCloseListener;

    protected BaseHintPopup(Context context, int layoutResId) {

        mContext = context;
        mLayoutResId = layoutResId;
        mPopupWindow = new PopupWindow(mContext);

        // The inflated root must be a RelativeLayout, or the cast throws ClassCastException.
        mRootView = (RelativeLayout) View.inflate(mContext, mLayoutResId, null);

        mShow = false;
        setAllClickListener(mRootView);
    }

    /**
     * Compares the device_type string resource with TABLET, so the result depends on which value
     * that resource resolves to in the current configuration.
     */
    protected boolean isTablet() {
        return mContext.getString(R.string.device_type).equals(TABLET);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    // Any click anywhere in the hint closes it
    private void setAllClickListener(ViewGroup rootView) {
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        };
        // Recurses into non-empty child groups first and then sets the listener on the child
        // itself, so both leaves and nested containers close the hint; empty ViewGroups get the
        // listener without recursion.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0)
                setAllClickListener((ViewGroup) child);
            child.setOnClickListener(mOnClickListener);
        }
        rootView.setOnClickListener(mOnClickListener);
    }

    /**
     * Hook that show calls after the target and params are stored but before the window is sized
     * and displayed; it does nothing by default.
     */
    protected void prepareShowView() {
    }

    protected void show(View target, HintLayoutParams layoutParams) {

        mTarget = target;
        mLayoutParams = layoutParams;

        prepareShowView();
        mPopupWindow.setWidth(mLayoutParams.getWidth());
        mPopupWindow.setHeight(mLayoutParams.getHeight());
        mPopupWindow.setContentView(mRootView);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] location = new int[2];
        mTarget.getLocationInWindow(location);

        // Offsets are relative to the gravity anchor: top and left margins add, bottom and right
        // margins subtract. For example, marginTop 120 with marginBottom 20 gives yPos 100.
        int xPos = 0;
        int yPos = 0;

        if(layoutParams.getMarginTop() != 0){
            yPos += layoutParams.getMarginTop();
        }
        if(layoutParams.getMarginBottom() != 0){
            yPos -= layoutParams.getMarginBottom();
        }
        if(layoutParams.getMarginLeft() != 0){
            xPos += layoutParams.getMarginLeft();
        }
        if(layoutParams.getMarginRight() != 0){
            xPos -= layoutParams.getMarginRight();
        }


        // The target supplies only the window to attach to; the position comes from the gravity
        // and the two offsets.
        mPopupWindow.showAtLocation(mTarget, layoutParams.getGravity(), xPos, yPos);
        mShow = true;
    }

    /**
     * The close listener fires on every call, even when the window is not showing.
     */
    public void hide() {

        if (mOnCloseListener != null)
            mOnCloseListener.onClose();

        mShow = false;
        if (mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * A non-static inner class, so subclasses create it with new HintLayoutParams() inside their
     * instance. The defaults are wrap-content size, zero margins, and top, horizontally centred
     * gravity.
     */
    public class HintLayoutParams {
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mMarginTop = 0;
        private int mMarginRight = 0;
        private int mMarginBottom = 0;
        private int mMarginLeft = 0;
        private int mGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int width) {
            this.mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int height) {
            this.mHeight = height;
        }

        public int getMarginTop() {
            return mMarginTop;
        }

        public void setMarginTop(int marginTop) {
            this.mMarginTop = marginTop;
        }

        public int getMarginRight() {
            return mMarginRight;
        }

        public void setMarginRight(int marginRight) {
            this.mMarginRight = marginRight;
        }

        public int getMarginBottom() {
            return mMarginBottom;
        }

        public void setMarginBottom(int marginBottom) {
            this.mMarginBottom = marginBottom;
        }

        public int getMarginLeft() {
            return mMarginLeft;
        }

        public void setMarginLeft(int marginLeft) {
            this.mMarginLeft = marginLeft;
        }

        public int getGravity() {
            return mGravity;
        }

        public void setGravity(int gravity) {
            this.mGravity = gravity;
        }
    }

    public interface OnCloseListener {
        public void onClose();
    }


}
