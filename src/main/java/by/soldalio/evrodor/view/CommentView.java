/*
 * Displays one comment in a LinearLayout and forwards its clicks. onFinishInflate binds the child
 * views by id, so it must run before setModel. setModel stores the Comment, and fillData then
 * writes the message, author name, reply count and avatar and attaches the click listeners. The
 * listeners report to a CommentViewClickHandler, which setCommentClickHandler also hands on to
 * every view in childrenView. setLogo reads mMode, so setMode has to be called before setModel for
 * the mode to affect the avatar.
 */
package by.soldalio.evrodor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.util.AsyncImageLoader;
import by.soldalio.evrodor.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends LinearLayout {
    /**
     * Lower bound for the tablet name scale factor: however long the name is, it is never drawn
     * below 0.6 of comment_user_text_size.
     */
    private static final float MIN_SYMBOL_NAME_VALUE = 0.6f;

    private RelativeLayout mInnerCommentsCountWrapper;
    private TextView mInnerCommentsCount;

    private RelativeLayout mCommonContent;

    protected Comment mModel;

    private ImageView mUserLogo;
    private TextView mUserName;
    private View mAddCommentBtn;
    private TextView mTextComment;
    /**
     * Overlay shown over comments whose model is not enabled; its clicks go to onGlassClick.
     */
    private View mGlass;
    private LinearLayout mContent;

    /**
     * Read by setLogo: IN_BACK_STACK clears the avatar instead of showing a default one.
     */
    private BaseListVideoModule.Mode mMode;

    private Boolean mGlassEnabled = false;

    //Link to ClickHandler, also passed on to child views
    CommentViewClickHandler mCommentViewClickHandler;

    /**
     * Receives the three kinds of click on this view; onContentClick also gets this view and
     * mParentView as the parent argument.
     */
    public interface CommentViewClickHandler {
        public void onContentClick(Comment model, CommentView commentView, CommentView parentCommentView);

        public void onAddCommentClick(Comment model);

        public void onGlassClick(Comment model);

    }


    @TargetApi(11)
    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentView(Context context) {
        super(context);
    }

    private CommentView mParentView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mUserLogo = (ImageView) findViewById(R.id.user_logo);
        mUserName = (TextView) findViewById(R.id.user_name);
        mAddCommentBtn = findViewById(R.id.add_comment_button);
        mTextComment = (TextView) findViewById(R.id.text_comment);
        mInnerCommentsCountWrapper = (RelativeLayout) findViewById(R.id.inner_comments_count_wrapper);
        mInnerCommentsCount = (TextView) findViewById(R.id.inner_comments_count);

        mGlass = findViewById(R.id.glass);
        mContent = (LinearLayout) findViewById(R.id.content);
        mCommonContent = (RelativeLayout) findViewById(R.id.common_content);
    }

    /**
     * Nested comment views that setCommentClickHandler passes its handler on to.
     */
    List<CommentView> childrenView = new ArrayList<>();

    /**
     * A null model hides the view but keeps its layout space (INVISIBLE), and leaves the previous
     * mModel and listeners in place.
     */
    public void setModel(Comment model) {
        if (model == null) {
            setVisibility(INVISIBLE);
        } else {

            mModel = model;

            fillData();
        }
    }

    private void fillData() {
        setVisibility(VISIBLE);
        mCommonContent.setVisibility(View.VISIBLE);
        // The glass covers the comment when the model reports that it is not enabled.
        mGlass.setVisibility(mModel.isEnabled() ? View.GONE : View.VISIBLE);

        String text = getContext().getResources().getString(R.string.comment_view_text);
        // When device_type is PHONE, the comment_view_text suffix is dropped, so only the message
        // itself is shown.
        if (getResources().getString(R.string.device_type).equals("PHONE"))
            text = "";
        String textComment = mModel.getMMessageBody();
        if (textComment != null && !textComment.isEmpty()) {
            // Only one leading newline is removed, so "\n\nHi" becomes "\nHi".
            if (textComment.substring(0, 1).equals("\n")) {
                textComment = textComment.substring(1);
            }
        }
        // A null message leaves only the suffix, rather than the text "null".
        mTextComment.setText((textComment != null ? textComment : "") + text);
        addLineSpacing(mTextComment);

        //setting of comment user name
        String title = mModel.getCustomerName();
        mUserName.setText(title);
        // On tablets the name is scaled to fit the width of comment_button_answer_width_height.
        // With a 150 px limit and a name 200 px wide, the factor is 0.75 and the size becomes 0.75
        // of the default. A 400 px name gives 0.375, which is raised to 0.6. A 100 px name gives
        // 1.5, so the default size is used.
        if(getResources().getString(R.string.device_type).equals("TABLET")) {
            float textSize = getContext().getResources().getDimension(R.dimen.comment_user_text_size);
            float valueSize = Math.max(checkTitleTextSize(textSize, title), MIN_SYMBOL_NAME_VALUE);
            if (valueSize < 1) {
                textSize *= valueSize;
                mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                textSize = getContext().getResources().getDimension(R.dimen.comment_user_text_size);
                mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } else {
            // On other devices the default size is set first, so checkTitleTextSizePhone measures
            // the name at that size; the name then drops to comment_text_size_small if it is wider
            // than the free width.
            float textSize = getContext().getResources().getDimension(R.dimen.comment_user_text_size);
            mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if(checkTitleTextSizePhone()){
                textSize = getContext().getResources().getDimension(R.dimen.comment_text_size_small);
                mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                textSize = getContext().getResources().getDimension(R.dimen.comment_user_text_size);
                mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        mUserName.setText(title);

        // The reply badge is hidden when there are no child messages; otherwise it shows how many
        // there are.
        if (mModel.getChildMessages().isEmpty()) {
            mInnerCommentsCountWrapper.setVisibility(View.GONE);
        } else {
            mInnerCommentsCountWrapper.setVisibility(View.VISIBLE);
            mInnerCommentsCount.setText(String.valueOf(mModel.getChildMessages().size()));
        }

        setLogo();
        addHandlers();
        invalidate();
    }

    /**
     * Returns the available width divided by the name's width at the given size; a result below 1
     * means the name is too wide by that factor.
     */
    private float checkTitleTextSize(float textSize, String title) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.measureText(title);
        return getContext().getResources().getDimension(R.dimen.comment_button_answer_width_height) / paint.measureText(title);
    }

    /**
     * Returns true when the name, at its natural width, is wider than the screen width left after
     * comment_layout_width_height and comment_button_width_height. The throwaway View, measured
     * with EXACTLY, just yields that width truncated to an int. measure(0, 0) passes UNSPECIFIED
     * specs, so mUserName reports its unconstrained width.
     */
    private boolean checkTitleTextSizePhone(){
        View v = new View(getContext());
        float width = ScreenUtil.getInstance().getScreenWidth() - (getContext().getResources().getDimension(R.dimen.comment_layout_width_height) + getContext().getResources().getDimension(R.dimen.comment_button_width_height));
        v.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY), 0);
        mUserName.measure(0,0);
        return mUserName.getMeasuredWidth() > v.getMeasuredWidth();
    }

    /**
     * Listeners are replaced on each fillData and read mModel and the handler only when clicked,
     * so a handler set after setModel still gets events. With no handler, clicks do nothing.
     */
    private void addHandlers() {
        mAddCommentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentViewClickHandler != null) {
                    mCommentViewClickHandler.onAddCommentClick(mModel);
                }
            }
        });


        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentViewClickHandler != null) {
                    mCommentViewClickHandler.onContentClick(mModel, CommentView.this, mParentView);
                }
            }
        });

        mGlass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentViewClickHandler != null) {
                    mCommentViewClickHandler.onGlassClick(mModel);
                }
            }
        });
    }

    /**
     * Outside IN_BACK_STACK, a default avatar is chosen by gender: any value other than "female",
     * null included, gets the male image.
     */
    private void setLogo() {

        if (mMode == BaseListVideoModule.Mode.IN_BACK_STACK) {
            AsyncImageLoader.getInstance(getContext()).clearImageView(mUserLogo);
        } else {

            if ("female".equals(mModel.getCustomerGender())) {
                mUserLogo.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_female));
            } else {
                mUserLogo.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_male));
            }

        }

    }

    private void addLineSpacing(TextView textView) {
        textView.setLineSpacing(0.0f, 1.2f);
    }

    public Comment getModel() {
        return mModel;
    }

    /**
     * Sets the handler here and recursively on each nested comment view, so a whole comment tree
     * shares one handler.
     */
    public void setCommentClickHandler(CommentViewClickHandler commentClickHandler) {
        mCommentViewClickHandler = commentClickHandler;
        for (CommentView commentView : childrenView) {
            commentView.setCommentClickHandler(commentClickHandler);
        }
    }

    public void setMode(BaseListVideoModule.Mode mode) {
        this.mMode = mode;
    }

    public BaseListVideoModule.Mode getMode() {
        return mMode;
    }

    public View getAddCommentBtn() {
        return mAddCommentBtn;
    }

    public View getGlass() {
        return mGlass;
    }

    public LinearLayout getContent() {
        return mContent;
    }

    public CommentViewClickHandler getCommentViewClickHandler() {
        return mCommentViewClickHandler;
    }

    public Boolean isGlassEnabled() {
        return mGlassEnabled;
    }
}
