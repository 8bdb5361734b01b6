/*
 * Tab header that shows the total comment count from a CommentsResult and hides the count badge
 * when there are no comments. Data is filled both when setModel gets a non-null model and again
 * when the view is attached to a window, so a model set before attachment is still shown.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.comments.CommentsResult;

public class VideoDescriptionTabView extends LinearLayout {
    private CommentsResult mModel;
    private TextView mCommentsCount;
    private View mcommentCountWrapper;

    public VideoDescriptionTabView(Context context) {
        super(context);
    }

    public VideoDescriptionTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDescriptionTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mModel != null) {
            fillData();
        }
    }

    public void setModel(CommentsResult model) {
        mModel = model;
        if (mModel != null) {
            fillData();
        }
    }

    /**
     * The views are looked up here on every fill rather than once at inflation.
     */
    private void fillData() {
        mCommentsCount = (TextView) findViewById(R.id.comment_count_total);
        mcommentCountWrapper = findViewById(R.id.commentCountWrapper);
        if (mModel.getTopicCommentsCount() != 0) {
            mcommentCountWrapper.setVisibility(VISIBLE);
            mCommentsCount.setText(mModel.getTopicCommentsCount().toString());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not shift
            // when the count is zero.
            mcommentCountWrapper.setVisibility(INVISIBLE);
        }
    }
}
