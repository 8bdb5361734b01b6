/*
 * Supplies the comment rows of a split list RecyclerView and lets the user open a comment's
 * replies and step back out, one level at a time. Comments arrive from a comments query in doLoad
 * or through setCommentsResult; processIncomingData links each comment to its parent and nesting
 * level, replaces mModels and reopens the thread that was open before. mModels is one flat list in
 * which the replies of the open comment, mCurrentComment, sit right after it: showInnerComments
 * and updateChildComments insert them, and showPreviousNesting with its animations removes them
 * and moves mCurrentComment to its parent. The RecyclerView is disabled while an open or close
 * runs and re-enabled when it ends, which keeps a second one from starting.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.CustomRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.fragment.SingleVideoModule;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.service.net.model.comments.CommentsResult;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.CommentsListQuery;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.util.ScreenUtil;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;
import by.soldalio.evrodor.view.splitlistitem.animators.SlideInLeftAnimator;
import by.soldalio.evrodor.view.splitlistitem.animators.internal.ViewHelper;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves CommentView cells for one block of the split adapter and reloads the thread when a
 * comment is added.
 */
public class  AsyncCommentsCellProvider extends LayoutResourceCellProvider implements SingleVideoModule.AddCommentListener{
    /**
     * Marks mSize as not loaded yet, so size() starts a load; a comment's cached height holding
     * this value is also treated as not measured.
     */
    private static final int INVALID_SIZE = -1;
    private final RowTabVideoProvider mRowProvider;
    private final Fragment mParentFragment;
    CommentListener mCommentListener;
    /**
     * Topic id of the thread: sent with the comments query and given to the reply dialog, and
     * replaced by the result's topic id in setCommentsResult.
     */
    private Long mCommentsTreeId;
    private CommentView.CommentViewClickHandler mCommentViewClickHandler;
    private Comment mCurrentChildren;
    /**
     * Adapter position of the tapped row, set in updateChildComments and read later inside the
     * posted runnable to pick the scroll target.
     */
    private int mChildPosition;
    private BaseListVideoModule.Mode mMode;
    private boolean mEnabled = true;
    /**
     * Lowered by one on each closed level, in both the animated and the immediate branch.
     */
    private int mCurrentNesting = 0;

    public interface CommentListener{
        /**
         * Просмотр комментариев
         * @param parent комментарий для которого показываем дочерние комментарии
         * @param comment комментарий для которого показываем дочерние комментарии
         * @param position положение комментария в списке
         * @param treeId id текущей ветки комментариев
         * @param positionInList координаты для аниммации вылета
         * @param nestingLevel глубина вложенности
         */
        void onShowComment(Comment parent, Comment comment, int position, Long treeId, Rect positionInList, int nestingLevel);

        /**
         * Скрыть комментарии
         */
        void onHideComment();

        /**
         * Обновляем декоратор
         * @param comments список комментариев
         */
        void updateCommentDecorator(List<Comment> comments);
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    public AsyncCommentsCellProvider(Context context, RowTabVideoProvider rowProvider, Fragment parent) {
        super(context, parent);
        mRowProvider = rowProvider;
        mParentFragment = parent;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void prepareView(View view, int index) {
        // An index past the loaded models yields a null comment, which starts a load; loadData
        // drops the call if a request is already running.
        Comment comment = null;
        if(mModels.size() > index) {
            comment = mModels.get(index);
        }

        if(comment == null) {
            loadData();
        }
        // The cast holds because getLayoutResId inflates fragment_comment, whose root is a
        // CommentView; a null model gets no click handler in initHandler.
        CommentView commentView = (CommentView) view;
        commentView.setMode(mMode);
        commentView.setModel(comment);
        initHandler(commentView, comment);
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    public CommentView.CommentViewClickHandler getCommentViewClickHandler(){
        // Built once and shared by every cell, so each click reads mCurrentComment as it is at
        // click time, not when the cell was bound.
        if(mCommentViewClickHandler == null){
            mCommentViewClickHandler = new CommentView.CommentViewClickHandler() {
                @Override
                public void onAddCommentClick(Comment model) {
                    // Cookies are reloaded before the check so the login state is current; the
                    // reply dialog opens only when both the user id and the session id are
                    // present.
                    ParamSetting setting = ParamSetting.getInstance(mContext);
                    setting.loadCookiesSetting();
                    if(setting.getUserId() != null && setting.getVLogSsId() != null) {
                        // The reply targets the tapped comment's message id inside the current
                        // topic.
                        DialogUtil.showDialogComment(((FragmentActivity)mContext).getSupportFragmentManager(), mParentFragment, mCommentsTreeId, model.getMMessageId());
                    }
                    else
                    {
                        // Without login a prompt is shown instead, with null for both listeners.
                        Resources res = mContext.getResources();
                        String title = res.getString(R.string.dialog_no_autorization_comment_post);
                        String positiveButton = res.getString(R.string.ok);
                        String negativeButton = res.getString(R.string.cancel);

                        DialogUtil.showCustomDialogSelection(title,
                                positiveButton,
                                negativeButton,
                                ((FragmentActivity)mContext).getSupportFragmentManager(),
                                mParentFragment,
                                null,
                                null);
                    }

                }

                @Override
                public void onGlassClick(Comment model) {
                    // Tapping the dimmed area closes one level.
                    showPreviousNesting(false);
                }

                @Override
                public void onContentClick(Comment model, CommentView view, CommentView parent) {
                    // A tap on a comment other than the open one that has replies opens them; a
                    // tap on the open comment or on a comment with no replies closes one level.
                    // Example: with A open, tapping A closes it, tapping its child B that has
                    // replies opens B.
                    if(model != mCurrentComment && !model.getChildMessages().isEmpty()) {
                        showInnerComments(model, view, true, false);
                    }
                    else {
                        showPreviousNesting(false);
                    }
                }
            };
        }
        return mCommentViewClickHandler;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    private void initHandler(CommentView commentView, Comment comment){
        // Rows without a loaded model get no click handler.
        if(comment == null) return; //todo можно показывать кнопку "загрузить еще"
        commentView.setCommentClickHandler(getCommentViewClickHandler());
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    private Comment mCurrentComment;
    public void showPreviousNesting(boolean afterSwipe){
        // Runs only while a thread is open and no open or close is running; disabling the
        // RecyclerView here is what blocks a second step.
        if(mCurrentComment != null && mRowProvider.getRecyclerView().isEnabled()) {
            mRowProvider.getRecyclerView().setEnabled(false);
            final Comment currentComment = mCurrentComment;
            final int count = currentComment.getChildMessages().size();
            // Adapter position of the first reply: model index of the open comment, plus the
            // adapter position of this provider's first row, plus one. Example: block starting at
            // 3, open comment at index 2, so replies start at 6; with 4 replies they fill 6
            // through 9.
            int itemStartPosition = mModels.indexOf(currentComment) + ((SplitListViewAdapter)mRowProvider.getRecyclerView().getAdapter()).indexOf(getTypeId(), 0) + 1;
            final RecyclerView recyclerView = mRowProvider.getRecyclerView();
            // First and last visible adapter positions come from the attached child views, so at
            // least one child must be attached.
            int childCount = recyclerView.getChildCount();
            int firstVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(0));
            int lastVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(childCount - 1));
            // Checks whether any child row of the open comment (itemStartPosition through its
            // last child) is on screen. If so, the collapse is animated and the model is updated
            // when the animation ends. If not, the model is updated at once.
            if(!((itemStartPosition - 1 + count < firstVisiblePos) || (itemStartPosition > lastVisiblePos))){
                // After a swipe the rows are already out of place, so only the height collapse
                // runs; otherwise they slide right first and then collapse.
                if(!afterSwipe)
                    startToRightAnimation(itemStartPosition, count);
                else
                    startResizeAnimation(itemStartPosition, count);
            }
            else {
                // The immediate branch removes the replies, clears the child flag on every
                // remaining row and moves up one level.
                mModels.removeAll(mCurrentComment.getChildMessages());
                mSize = mModels.size();
                clearChildrenInModel();
                mCurrentComment = mCurrentComment.getParent();

                // The parent's replies are the rows of the level now shown, so they are flagged as
                // children to stay enabled; at the top level there is no parent and every row is
                // enabled.
                if(mCurrentComment != null) {
                    List<Comment> currentArrayList = mCurrentComment.getChildMessages();
                    for (int i = 0; i < currentArrayList.size(); i++) {
                        currentArrayList.get(i).setChildren(true);
                    }
                }

                mCurrentNesting --;
                updateCommentsGlassModel();
                // The list is re-enabled only after the model and the adapter are updated.
                mChildComments.clear();
                notifyDataSetChanged();
                mRowProvider.getRecyclerView().setEnabled(true);
            }
        }
    }

    /**
     * Comment rows are not exposed as MovieInfo: each call returns a new empty list.
     */
    @Override
    public List<MovieInfo> getModels() {
        ArrayList<MovieInfo> list = new ArrayList<>();
        return list;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    //Анимация
    public void startResizeAnimation(final int itemStartPosition, final int count){
        final RecyclerView recyclerView = mRowProvider.getRecyclerView();
        int childCount = recyclerView.getChildCount();
        int firstVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(0));
        int lastVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(childCount - 1));

        // The reply range is clamped to the visible range and turned into child view indices.
        // Example: replies 6 through 9 with 8 through 15 visible give positions 8 and 9, that is
        // views 0 and 1.
        int animationStartPos = Math.max(itemStartPosition, firstVisiblePos);
        int animationStartPostInView = animationStartPos - firstVisiblePos;

        int animationEndPosition = Math.min(itemStartPosition + count - 1, lastVisiblePos);
        int animationEndPositionInView = animationEndPosition - firstVisiblePos;

        final List<View> list = new ArrayList<>();
        for (int i = animationStartPostInView; i <= animationEndPositionInView; i++){
            View view = recyclerView.getChildAt(i);
            list.add(view);
        }

        startResizeAnimation(list);
    }

    /**
     * Each view carries the flag_removed_view tag while the animation runs; the tag is cleared at
     * its end.
     */
    public void startResizeAnimation(final List<View> list){
        for(View v : list)
            v.setTag(R.id.flag_removed_view, true);
        // The fraction goes from 1 to 0 over 150 ms, and each frame sets every view's layout
        // height to its measured height times that fraction.
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setDuration(150);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                for (View view : list) {
                    float h = view.getMeasuredHeight() * value;
                    ViewGroup.LayoutParams p = view.getLayoutParams();
                    p.height = (int) h;
                    view.setLayoutParams(p);
                }
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the views are untagged and passed to ViewHelper.clear, and then the
                // model is updated the same way as in the immediate branch of showPreviousNesting.
                for(View v : list) {
                    v.setTag(R.id.flag_removed_view, null);
                    ViewHelper.clear(v);
                }
                clearChildrenInModel();
                mModels.removeAll(mCurrentComment.getChildMessages());
                mSize = mModels.size();
                mCurrentComment = mCurrentComment.getParent();

                if(mCurrentComment != null) {
                    List<Comment> currentArrayList = mCurrentComment.getChildMessages();
                    for (int i = 0; i < currentArrayList.size(); i++) {
                        currentArrayList.get(i).setChildren(true);
                    }
                }

                mCurrentNesting--;
                updateCommentsGlassModel();
                mChildComments.clear();
                notifyDataSetChanged();
                mRowProvider.getRecyclerView().setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel only the list is re-enabled; the replies stay in mModels and
                // mCurrentComment is not changed.
                mRowProvider.getRecyclerView().setEnabled(true); //Включаем вьюхи
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        va.start();
    }

    /**
     * First phase of the animated close: the visible reply rows slide right by the first row's
     * width over 150 ms, and then the same views go to startResizeAnimation, which does the height
     * collapse and the model update.
     */
    private void startToRightAnimation(final int itemStartPosition, final int count){
        final RecyclerView recyclerView = mRowProvider.getRecyclerView();

        //Вычисляем startPos
        int childCount = recyclerView.getChildCount();
        int firstVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(0));
        int lastVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(childCount - 1));

        // Same clamping as in startResizeAnimation: visible part of the reply range, turned into
        // child view indices.
        int animationStartPos = Math.max(itemStartPosition, firstVisiblePos);
        int animationStartPostInView = animationStartPos - firstVisiblePos;

        int animationEndPosition = Math.min(itemStartPosition + count - 1, lastVisiblePos);
        int animationEndPositionInView = animationEndPosition - firstVisiblePos;

        final List<View> listView = new ArrayList<>();
        for (int i = animationStartPostInView; i <= animationEndPositionInView; i++) {
            View view = recyclerView.getChildAt(i);
            listView.add(view);
        }

        // With no reply row mapped to a view the adapter is refreshed and the list re-enabled, and
        // mModels and mCurrentComment stay as they were.
        if(listView.isEmpty()){
            notifyDataSetChanged();
            recyclerView.setEnabled(true);
        }
        else {

            ValueAnimator va = ValueAnimator.ofInt(0, listView.get(0).getMeasuredWidth());
            va.setDuration(150);

            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    for (View view : listView) {
                        view.setTranslationX(value);
                    }
                }
            });

            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The list stays disabled until the resize phase ends.
                    startResizeAnimation(listView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            va.start();
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Очистка всех детей
     */
    private void clearChildrenInModel(){
        // Clears the child flag on every loaded row; callers then set it on the rows of the level
        // being shown.
        for(Comment comment : mModels){
            comment.setChildren(false);
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Показываем дочерние комментарии
     */

    private void showInnerComments(final Comment model, final CommentView view, final boolean updateWithAnimation, final boolean updateWithoutAnimation){
        // Does nothing when the comment is already open or has no replies.
        if(model == mCurrentComment || model.getChildMessages() == null || model.getChildMessages().isEmpty()) return;
        final RecyclerView recyclerView = mRowProvider.getRecyclerView();
        // Both the list and its swipe listener are disabled until the insert finishes; the cast
        // requires a CustomRecyclerView.
        recyclerView.setEnabled(false);
        ((CustomRecyclerView)recyclerView).getSwipeListener().setEnabled(false);
        // mCurrentComment is set before the replies are inserted and the child flags are cleared,
        // so updateCommentsGlassModel dims every row except the opened one.
        mCurrentComment = model;
        clearChildrenInModel();
        updateCommentsGlassModel();
        ((SplitListViewAdapter)mRowProvider.getRecyclerView().getAdapter()).update();
        // The insert is posted 10 ms later on the looper of the calling thread, after the adapter
        // update.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateChildComments(model, view);
            }
        }, 10);
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Обновление дочерних коментариев
     */
    private List<Comment> mChildComments;
    private void updateChildComments(Comment model, CommentView view){
        // The replies go right after the comment. Example: comment at index 2 with 3 replies puts
        // them at 3, 4 and 5, and later rows move down by 3.
        int position = mModels.indexOf(model);
        final RecyclerView recyclerView = mRowProvider.getRecyclerView();
        mChildComments = new ArrayList<>(model.getChildMessages());
        mModels.addAll(position + 1, mChildComments);
        // Inserted replies are flagged as children and enabled, so they show undimmed.
        for (int i = 0; i < mChildComments.size(); i++) {
            mChildComments.get(i).setChildren(true);
            mChildComments.get(i).setEnabled(true);
        }
        mSize = mModels.size();

        // Without a tapped view nothing is animated and the list and swipe are simply re-enabled.
        if (view == null) {
            recyclerView.setEnabled(true);
            ((CustomRecyclerView)recyclerView).getSwipeListener().setEnabled(true);
            return;
        }

        int childCount = recyclerView.getChildCount();
        int firstVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(0));
        int lastVisiblePos = recyclerView.getChildPosition(recyclerView.getChildAt(childCount - 1));
        // Adapter position of the tapped row; its replies take mChildPosition + 1 through
        // mChildPosition + size, and mChildPosition + count is the last one, used as the scroll
        // target.
        mChildPosition = recyclerView.getChildPosition(view);
        final int count = mCurrentComment.getChildMessages().size();
        ((SplitListViewAdapter)mRowProvider.getRecyclerView().getAdapter()).updateRowProvidersCache();
        ((SplitListViewAdapter)mRowProvider.getRecyclerView().getAdapter()).updateCellInformation();
        // Animates only if part of the inserted range is visible. Example: tapped row at 5 with 3
        // replies gives 6 through 8; with 0 through 10 visible the insert is animated.
        if (!((mChildPosition + mChildComments.size()< firstVisiblePos) || (mChildPosition + 1 > lastVisiblePos))) {
            // The range insert lets SlideInLeftAnimator run; its listener re-enables the list when
            // the add animation ends or is cancelled, and removes itself so later animations don't
            // fire it.
            mRowProvider.getRecyclerView().getAdapter().notifyItemRangeInserted(mChildPosition + 1, mChildComments.size());
            ViewPropertyAnimatorListener mPropertyAnimatorListener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) { }

                @Override
                public void onAnimationEnd(View view) {
                    ((SlideInLeftAnimator)recyclerView.getItemAnimator()).setListener(null);
                    // After the animation, a 10 ms delay, then the list is re-enabled and scrolled
                    // so the last reply is visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setEnabled(true);
                            ((CustomRecyclerView)recyclerView).getSwipeListener().setEnabled(true);
                            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mChildPosition + count);
                        }
                    }, 10);
                }

                @Override
                public void onAnimationCancel(View view) {
                    ((SlideInLeftAnimator)recyclerView.getItemAnimator()).setListener(null);
                    recyclerView.setEnabled(true);
                    ((CustomRecyclerView)recyclerView).getSwipeListener().setEnabled(true);
                }
            };
            ((SlideInLeftAnimator)recyclerView.getItemAnimator()).setListener(mPropertyAnimatorListener);
        }
        else {
            // Off screen the adapter is fully refreshed and scrolled to the last reply at once.
            notifyDataSetChanged();
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mChildPosition + count);
            recyclerView.setEnabled(true);
            ((CustomRecyclerView)recyclerView).getSwipeListener().setEnabled(true);
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Модель дочерних коментариев
     */
    private void updateCommentsGlassModel(){
        // With no thread open every row is enabled; otherwise only the open comment and the rows
        // flagged as children stay enabled. Example: with A open and its replies B and C, only A,
        // B and C are enabled.
        for(Comment comment : mModels){
            if(comment.isChildren() || comment == mCurrentComment || mCurrentComment == null) comment.setEnabled(true);
            else
                comment.setEnabled(false);
        }
    }
//-------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    protected int getLayoutResId() {
        // The root must be a CommentView, since prepareView and getCellHeight cast to it.
        return R.layout.fragment_comment;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    protected List<Comment> mModels = new ArrayList<>();

//-------------------------------------------------------------------------------------------------------------------------------------//

    protected int mSize = INVALID_SIZE;

//-------------------------------------------------------------------------------------------------------------------------------------//

    protected boolean mLoadingData;

//-------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void reload() {

    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /***
     * Получение высоты айтема
     */
    private CommentView mPreview;
    @Override
    public int getCellHeight(int position) {
        // Heights are cached on each comment per orientation; 0 and INVALID_SIZE both mean not
        // measured. A position past the models measures the preview with whatever model it last
        // had.
        if (mPreview == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPreview = (CommentView) inflater.inflate(R.layout.fragment_comment, null, false);
        }
        if (mModels == null) {
            loadData();
        }
        if (mModels != null && mModels.size() > position) {
            mPreview.setModel(mModels.get(position));

            Comment information = mModels.get(position);
            if(information != null) {
                if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (information.mOrientationPortraitHeight != INVALID_SIZE && information.mOrientationPortraitHeight != 0)
                        return information.mOrientationPortraitHeight;
                }
                else if(this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    if (information.mOrientationLandscapeHeight != INVALID_SIZE && information.mOrientationLandscapeHeight != 0)
                        return information.mOrientationLandscapeHeight;
                }
            }
        }

        // Width is the exact screen width; a height spec of 0 is UNSPECIFIED, so the view takes
        // its content height.
        mPreview.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.getInstance().getScreenWidth(), View.MeasureSpec.EXACTLY), 0);
        int height = mPreview.getMeasuredHeight();

        // The height is stored for the current orientation only, so turning the device measures
        // again once per row.
        if (mModels != null && mModels.size() > position) {
            Comment information = mModels.get(position);
            if(information != null) {
                if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    information.mOrientationPortraitHeight = height;
                else if(this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    information.mOrientationLandscapeHeight = height;
            }
        }
        return height;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    protected synchronized void loadData() {
        // The flag, checked inside a synchronized method, drops repeated calls until a callback
        // clears it.
        if (mLoadingData) return;
        mLoadingData = true;
        doLoad();
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    protected void doLoad() {
        ServerQuery.Handler<CommentsResult> commentsResultHandler = new ServerQuery.Handler<CommentsResult>() {
            @Override
            public void onResponse(final CommentsResult cmt) {
                // On success the result is also handed to the row provider, then turned into rows.
                mLoadingData = false;
                mRowProvider.setCommentsResult(cmt);
                processIncomingData(cmt);
            }

            @Override
            public void onError(ServerQuery.Error error) {
                // On error only the code is logged and the models are untouched; clearing the flag
                // lets the next size or prepareView call ask again.
                mLoadingData = false;
                Log.e("comment", "" + error.getErrorCode());
            }
        };

        CommentsListQuery.Args args = new CommentsListQuery.Args(mCommentsTreeId);
        args.handler = commentsResultHandler;
        // Registered under this provider: the seasons, episodes and similar providers cancel every
        // query of the fragment when they load, which left mLoadingData set and the tab empty.
        QueryService.getInstance().getComments(getContext(), this, args);
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Получение id ветки коментариев
     */
    public void setCommentTreeId(Long commentsTreeId){
        mCommentsTreeId = commentsTreeId;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Получение ответа от сервера и запись в модель
     */
    public void setCommentsResult(CommentsResult commentsResult){
        // A null result is ignored; otherwise the topic id is taken from it, so reloads and reply
        // dialogs use the same topic.
        if(commentsResult == null) return;
        mCommentsTreeId = commentsResult.getTopicId();
        processIncomingData(commentsResult);
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Преобразуем полученный результат
     */
    private void processIncomingData(CommentsResult commentsResult){
        // Parents and nesting levels are set before the list is replaced; the same pass finds the
        // comment that matches the open one.
        processModel(0, commentsResult.getTopicComments(), null);
        mModels = commentsResult.getTopicComments();
        // The open thread is restored before mSize is set and the adapter notified.
        openComment();
        mSize = mModels.size();
        notifyDataSetChanged();
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    private Long mOpenedCommentId = null;
    /**
     * Comment in the newest result with the same message id as the open comment, found by
     * processModel.
     */
    private Comment mOpenedComment = null;

    private void openComment(){
        // Builds the chain from the opened comment up to its root and reverses it, so levels open
        // root first. Example: R holds A, A holds B, B is opened: the list is R, A, B, so opening
        // R brings in A, opening A brings in B, and B's replies follow; mCurrentComment ends at B.
        LinkedList<Comment> list = new LinkedList<>();
        if(mOpenedComment != null){
            Comment currComm = mOpenedComment;
            list.add(mOpenedComment);
            while(currComm.getParent() != null) {
                currComm = currComm.getParent();
                list.add(currComm);
            }
            Collections.reverse(list);
            int i = 0;
            for(Comment _c : list){
                showInnerCommentAfterPublish(_c);
                i++;
            }
            // Child flags are reset so only the last opened level's replies are marked, and
            // mOpenedComment is cleared so a later load doesn't reopen it.
            clearChildrenInModel();
            for (int j = 0; j < mChildComments.size(); j++) {
                mChildComments.get(j).setChildren(true);
            }
            updateCommentsGlassModel();
            mSize = mModels.size();
            mOpenedComment = null;
        }
    }

    /**
     * Splices the replies without animation or notify; the caller updates mSize and the flags.
     */
    private void showInnerCommentAfterPublish(Comment model){
        mCurrentComment = model;
        int position = mModels.indexOf(model);
        mChildComments = new ArrayList<>(model.getChildMessages());
        mModels.addAll(position + 1, mChildComments);
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    private void processModel(int level, List<Comment> comments, Comment parent){
        // Depth first over the tree: top-level comments get level 0, their replies 1, and so on,
        // each with its parent set.
        for(Comment comment : comments){
            // The match is made by message id, not by reference.
            if(mCurrentComment != null && comment.getMMessageId().equals(mCurrentComment.getMMessageId())){
                mOpenedComment = comment;
            }
            comment.setParent(parent);
            comment.setNesting(level);
            if(!comment.getChildMessages().isEmpty()){
                processModel(level + 1, comment.getChildMessages(), comment);
            }
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public int size() {
        // The first call starts a load and reports no rows; the response sets mSize and notifies
        // the adapter.
        if (mSize == INVALID_SIZE) {
            loadData();
            return 0;
        }
        return mSize;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void onCommentAdded(String message, Long commentTreeId) {
        // A new comment reloads the whole thread, and openComment then reopens the level that was
        // open.
        loadData();
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    public void setCommentListener(CommentListener commentListener){
        mCommentListener = commentListener;
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    public void setMode(BaseListVideoModule.Mode mode){
        // Refreshes the adapter so prepareView gives each cell the new mode.
        mMode = mode;
        notifyDataSetChanged();
    }

//-------------------------------------------------------------------------------------------------------------------------------------//

    public void setEnabled(boolean enabled){
        // Stores the flag and refreshes the adapter.
        mEnabled = enabled;
        notifyDataSetChanged();
    }

//-------------------------------------------------------------------------------------------------------------------------------------//
}
