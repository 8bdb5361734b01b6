/*
 * Extends RecyclerView with its own copies of the layout manager and the item decorations, so it
 * can report the vertical scroll offset, recompute decoration insets on demand, scroll with a
 * mouse wheel and swallow touches while disabled. The add and remove overrides keep the decoration
 * copy in step with the superclass, and getItemDecorInsetsForChild reads it. setLayoutManager must
 * run before getCurrentY or requestChildFocus, since both read the stored layout manager.
 * mFirstLayoutComplete is cleared on attach and detach and set after each layout.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.view.splitlistitem.listener.SwipeToDismissTouchListener_;

import java.util.ArrayList;

public class CustomRecyclerView extends RecyclerView {

    /**
     * False from attach or detach until the next onLayout; while it is false, focus requests
     * scroll to the focused rectangle at once instead of animating.
     */
    private boolean mFirstLayoutComplete;

    /**
     * The decorations given to the superclass, in the same order; remove drops only the first
     * equal entry.
     */
    private ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();

    private final Rect mTempRect = new Rect();

    private Context mContext;

    public CustomRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        // Draws the scroll bars again after super.draw, so they end up above anything painted
        // there, such as decoration overlays.
        onDrawScrollBars(c);
    }

    public int getCurrentY() {
        return mLayout.computeVerticalScrollOffset(mState);
    }


    /**
     * Marks every child's cached insets dirty and asks for a layout, so the next pass calls
     * getItemDecorInsetsForChild again and picks up changed decoration offsets.
     */
    public void redrawDecorations() {
        markItemDecorInsetsDirty();
        requestLayout();
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        // A negative index appends, the same rule the superclass uses, so both lists keep one
        // order.
        if (index < 0) {
            mItemDecorations.add(decor);
        } else {
            mItemDecorations.add(index, decor);
        }

        super.addItemDecoration(decor, index);
    }

    @Override
    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);

        super.removeItemDecoration(decor);
    }

    private LayoutManager mLayout;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        mLayout = layout;
    }

    @Override
    public void requestChildFocus(View child, View focused) {


        // The layout manager may handle focus itself. If it does not and a view gained focus, that
        // view's bounds are mapped into this view's coordinates and then into the direct child's,
        // and the child is asked to bring that rectangle on screen.
        if (!mLayout.onRequestChildFocus(this, mState, child, focused) && focused != null) {

            mTempRect.set(0, 0, focused.getWidth(), focused.getHeight());

            offsetDescendantRectToMyCoords(focused, mTempRect);
            offsetRectIntoDescendantCoords(child, mTempRect);

            requestChildRectangleOnScreen(child, mTempRect, !mFirstLayoutComplete);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    protected void onAttachedToWindow() {
        mFirstLayoutComplete = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mFirstLayoutComplete = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mFirstLayoutComplete = true;
    }


    // Insets are the largest offset any decoration asks for on each side, not their sum
    @Override
    Rect getItemDecorInsetsForChild(View child) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.mInsetsDirty) {
            return lp.mDecorInsets;
        }

        final Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        final int decorCount = mItemDecorations.size();
        for (int i = 0; i < decorCount; i++) {
            // Each decoration writes into a zeroed rectangle, so a side it leaves alone counts as
            // 0; offsets of top 8 and top 4 give a top inset of 8.
            mTempRect.set(0, 0, 0, 0);
            mItemDecorations.get(i).getItemOffsets(mTempRect, child, this, mState);
            insets.left = Math.max(insets.left, mTempRect.left);
            insets.top = Math.max(mTempRect.top, insets.top);
            insets.right = Math.max(mTempRect.right, insets.right);
            insets.bottom = Math.max(mTempRect.bottom, insets.bottom);
        }
        lp.mInsetsDirty = false;
        return insets;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, every touch event is reported as handled and reaches neither the
        // children nor the scrolling logic.
        if (!isEnabled()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * The last SwipeToDismissTouchListener_ passed to addOnItemTouchListener; null until one is
     * added, and a later one replaces it.
     */
    SwipeToDismissTouchListener_ mSwipeListener;

    public SwipeToDismissTouchListener_ getSwipeListener(){
        return mSwipeListener;
    }

    @Override
    public void addOnItemTouchListener(OnItemTouchListener listener)
    {
        if( listener instanceof SwipeToDismissTouchListener_)
        {
            mSwipeListener = (SwipeToDismissTouchListener_)listener;
        }
        super.addOnItemTouchListener(listener);
    }

    private float mVerticalScrollFactor;

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            if(( event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 ) {
                if (event.getAction() == MotionEvent.ACTION_SCROLL && getScrollState() == SCROLL_STATE_IDLE ) {
                    final float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    int delta = 0;
                    if (vscroll != 0) {
                        // A positive wheel value means rotation away from the user, so the product
                        // is negated: a factor of 64 and vscroll 1.0 give delta -64, and the list
                        // scrolls 64 pixels toward the top. The cast truncates before the sign
                        // flip.
                        delta = (int)(getVerticalScrollFactor() * vscroll) * -1;
                        if(ViewCompat.canScrollVertically(this, (delta > 0) ? 1 : -1)) {
                            scrollBy(0, delta);
                            return true;
                        }
                    }
                }
            }
            return super.onGenericMotionEvent(event);
        }



        /**
         * Resolves the theme's listPreferredItemHeight to pixels once and caches it, so one wheel
         * step scrolls about one list row; 0 means not resolved yet.
         */
        protected float getVerticalScrollFactor() {
            if (mVerticalScrollFactor == 0) {
                final TypedValue outValue = new TypedValue();

                mContext.getTheme().resolveAttribute(
                        R.attr.listPreferredItemHeight, outValue, true);
                mVerticalScrollFactor = outValue.getDimension(getResources().getDisplayMetrics());
            }
            return mVerticalScrollFactor;
        }

}
