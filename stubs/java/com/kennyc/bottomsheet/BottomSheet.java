// Stands in for the kennyc BottomSheet library: a Dialog at the bottom of the screen that shows an
// optional title and either the given view or the menu items as plain TextViews in a LinearLayout
// (built in code, no resources). Tapping an item calls onSheetItemSelected and dismisses the sheet
// with DISMISS_EVENT_ITEM_SELECTED; the listener also hears onSheetShown and onSheetDismissed.
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    private static final int DISMISS_EVENT_DISMISSED = 0;

    public static final int DISMISS_EVENT_ITEM_SELECTED = 1;

    private final BottomSheetListener mListener;

    private int mDismissEvent = DISMISS_EVENT_DISMISSED;

    private BottomSheet(Context context, Builder builder) {
        super(context, builder.mStyle);
        mListener = builder.mListener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (builder.mTitle != null) {
            TextView title = new TextView(context);
            title.setText(builder.mTitle);
            layout.addView(title);
        }
        if (builder.mView != null) {
            layout.addView(builder.mView);
        }
        for (final MenuItem item : builder.mItems) {
            // Each item here is a bare TextView with its icon on the left, while the library lays
            // its items out from its own list or grid layouts.
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSheetItemSelected(item);
                    }
                    mDismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                    dismiss();
                }
            });
            layout.addView(itemView);
        }
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        if (mListener != null) {
            mListener.onSheetShown();
        }
    }

    @Override
    public void dismiss() {
        boolean showing = isShowing();
        super.dismiss();
        if (showing && mListener != null) {
            mListener.onSheetDismissed(mDismissEvent);
        }
    }

    public static class Builder {

        private final Context mContext;

        private final int mStyle;

        private final List<MenuItem> mItems = new ArrayList<>();

        private String mTitle;

        private View mView;

        private BottomSheetListener mListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int style) {
            mContext = context;
            mStyle = style;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder addMenuItem(MenuItem item) {
            mItems.add(item);
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet create() {
            return new BottomSheet(mContext, this);
        }

        public BottomSheet show() {
            BottomSheet sheet = create();
            sheet.show();
            return sheet;
        }
    }
}
