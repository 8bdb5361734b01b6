/*
 * Header row of an expandable group of series. A tap toggles it between open and closed, and it
 * shows a down arrow when open and a right arrow when closed. It starts closed, because
 * onFinishInflate applies the default state. setGroupName writes the position range label and
 * installs the click handler, so taps do nothing until it has been called. Each tap flips mOpen,
 * notifies the listener and then redraws the arrow.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.soldalio.evrodor.R;

public class SeriesGroupView extends RelativeLayout {

    private boolean mOpen = false;
    private ImageView mIndicatorImageView;
    private TextView mSeriesGroupNameTextView;

    private OnGroupClickListener mOnItemClickListener;

    public SeriesGroupView(Context context) {
        super(context);
    }

    public SeriesGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIndicatorImageView = (ImageView) findViewById(R.id.indicatorImageView);
        mSeriesGroupNameTextView = (TextView) findViewById(R.id.seriesGroupNameTextView);
        setOpen(mOpen);
    }

    /**
     * Fills the series_group_name format with the two positions as its arguments. Calling it again
     * replaces the earlier handlers, since each view keeps only one click listener.
     */
    public void setGroupName(int startPosition, int endPosition) {
        mSeriesGroupNameTextView.setText(
                String.format(getContext().getResources().getString(R.string.series_group_name),
                startPosition, endPosition));
        addHandlers();
    }

    public void setOnItemClickListener(OnGroupClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void addHandlers() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the new state, so a closed group reports true on its first
                // tap.
                mOpen = !mOpen;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(mOpen);
                }
                setOpen(mOpen);
            }
        };
        setOnClickListener(onClickListener);
        mIndicatorImageView.setOnClickListener(onClickListener);
        mSeriesGroupNameTextView.setOnClickListener(onClickListener);
    }

    /**
     * Can be called from outside to match the arrow to a state kept elsewhere; it does not notify
     * the listener.
     */
    public void setOpen(boolean open) {
        mOpen = open;
        int resId = R.drawable.ic_arrow_down;
        if (!open) {
            resId = R.drawable.ic_arrow_right;
        }
        mIndicatorImageView.setImageResource(android.R.color.transparent);
        mIndicatorImageView.setImageResource(resId);
    }

    public interface OnGroupClickListener {
        void onClick(boolean open);
    }
}
