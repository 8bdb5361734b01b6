/*
 * Footer row of an expandable series group that reports onClick(false) to its group listener when
 * tapped anywhere. onFinishInflate looks up the icon and content views and installs one shared
 * click handler on them and on the footer itself. Because the handler only reads the field at
 * click time, the listener can be set through setOnItemClickListener at any time after inflation.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import by.soldalio.evrodor.R;

public class SeriesGroupFooterView extends RelativeLayout {

    private ImageView mIndicatorFooterImageView;
    private RelativeLayout mContentRelativeLayout;
    private SeriesGroupView.OnGroupClickListener mOnGroupClickListener;

    public SeriesGroupFooterView(Context context) {
        super(context);
    }

    public SeriesGroupFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesGroupFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIndicatorFooterImageView = (ImageView) findViewById(R.id.indicatorFooterImageView);
        mContentRelativeLayout = (RelativeLayout) findViewById(R.id.contentRelativeLayout);

        addHandlers();
    }

    private void addHandlers() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem();
            }
        };
        // The same handler goes on the footer and on both children, so a tap that a child would
        // otherwise consume still reaches onClickItem.
        setOnClickListener(onClickListener);
        mContentRelativeLayout.setOnClickListener(onClickListener);
        mIndicatorFooterImageView.setOnClickListener(onClickListener);
    }

    public void setOnItemClickListener(SeriesGroupView.OnGroupClickListener onItemClickListener) {
        this.mOnGroupClickListener = onItemClickListener;
    }

    private void onClickItem() {
        if (mOnGroupClickListener != null) {
            // Always reports false, the closed state in OnGroupClickListener terms; the footer
            // keeps no open flag of its own.
            mOnGroupClickListener.onClick(false);
        }
    }
}
