/*
 * Detail panel that shows one video's title, subtitles, duration with countries, genres,
 * directors, actors, plain-text description and rating from a MovieInfo model. onFinishInflate
 * looks up the child views and sizes the rating bar, then setModel runs every fill step in turn.
 * When the model has a parent, all fields except the title, subtitles and duration are read from
 * the parent, so a child entry shows its parent's data. getListInfo joins each list into
 * comma-separated text.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.video.list.Info;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.util.MovieNameUtil;

import java.util.List;

public class VideoDescription extends LinearLayout {
    private final String TITLE_TEMPLATE = "%1$s (%2$s)";
    private final String SECOND_TITLE_TEMPLATE = "%1$s %2$s, %3$s";
    private MovieInfo mModel;

    private TextView mTitleTextView;
    private TextView mSubtitle1TextView;
    private TextView mSubtitle2TextView;
    private TextView mLengthTextView;
    private TextView mCategoryTextView;
    private TextView mDirectorTextView;
    private TextView mActorsTextView;
    private TextView mDescriptionTextView;

    LinearLayout mDirectorLayout;
    LinearLayout mActorsLayout;
    private RatingBar mRatingbar;

    private String mSeasonName;

    public VideoDescription(Context context) {
        super(context);
    }

    public VideoDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mSubtitle1TextView = (TextView) findViewById(R.id.subtitle1TextView);
        mSubtitle2TextView = (TextView) findViewById(R.id.subtitle2TextView);
        mLengthTextView = (TextView) findViewById(R.id.lengthTextView);
        mCategoryTextView = (TextView) findViewById(R.id.categoryTextView);
        mDirectorTextView = (TextView) findViewById(R.id.directorTextView);
        mActorsTextView = (TextView) findViewById(R.id.actorsTextView);
        mDescriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        mRatingbar = (RatingBar) findViewById(R.id.ratingBar);
        mDirectorLayout = (LinearLayout) findViewById(R.id.directorLayout);
        mActorsLayout = (LinearLayout) findViewById(R.id.actorsLayout);
        setRatingBarSize();
    }

    /**
     * Matches the rating bar height to the active star drawable's minimum height, so the bar is
     * one star tall. The cast to LinearLayout.LayoutParams requires the bar's parent to be a
     * LinearLayout.
     */
    private void setRatingBarSize() {
        Drawable starDrawable = getResources().getDrawable(R.drawable.rating_star_active);
        int iconHeight = starDrawable.getMinimumHeight();
        LinearLayout.LayoutParams commentLayoutParams = (LinearLayout.LayoutParams) mRatingbar.getLayoutParams();
        commentLayoutParams.height = iconHeight;
        mRatingbar.setLayoutParams(commentLayoutParams);
    }

    /**
     * A null model leaves whatever was shown before untouched.
     */
    public void setModel(MovieInfo model) {
        mModel = model;
        if (mModel != null) {
            fillData();
        }
    }

    private void fillData() {
        setTitle();
        setCategories();
        setDirectors();
        setActors();
        setDescription();
        setRating();
    }

    public void setSeasonName(String seasonName) {
        mSeasonName = seasonName;
    }

    private void setTitle() {
        // MovieNameUtil decides the title, both subtitles and the type that picks which subtitles
        // stay visible.
        MovieNameUtil.TitleData titleData = MovieNameUtil.getVideoTitle(getContext(), mModel);
        mTitleTextView.setText(titleData.getTitle());
        addLineSpacing(mTitleTextView);

        mSubtitle1TextView.setText(titleData.getSubtitle1());
        mSubtitle2TextView.setText(titleData.getSubtitle2());

        switch (titleData.getType()) {
            case SINGLE:
            case SET:
                mSubtitle1TextView.setVisibility(View.GONE);
                mSubtitle2TextView.setVisibility(View.GONE);
                break;
            case SEASON:
                mSubtitle1TextView.setVisibility(View.VISIBLE);
                mSubtitle2TextView.setVisibility(View.GONE);
                break;
            case SET_ELEMENT:
                // Visibility here follows the text just set from TitleData, so an empty subtitle
                // takes no space.
                mSubtitle1TextView.setVisibility(mSubtitle1TextView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
                mSubtitle2TextView.setVisibility(!mSubtitle2TextView.getText().toString().isEmpty() ? View.VISIBLE : View.GONE);
                break;
        }

        // Countries come from the parent when there is one, but the duration below always comes
        // from this model.
        List<Info> list = mModel.getParent() == null ? mModel.getCountries() : mModel.getParent().getCountries();

        // With duration 95 and countries France and Italy, the template gives "95 M, France,
        // Italy", where M is the R.string.min text.
        String secondTitle = String.format(SECOND_TITLE_TEMPLATE, mModel.getClipDuration().toString(),
                getResources().getString(R.string.min), getListInfo(list));
        mLengthTextView.setText(secondTitle);

    }

    private void setCategories() {
        List<Info> list = mModel.getParent() == null ? mModel.getGenres() : mModel.getParent().getGenres();
        mCategoryTextView.setText(getListInfo(list));
    }

    private void setDirectors() {
        List<Info> list = mModel.getParent() == null ? mModel.getDirectors() : mModel.getParent().getDirectors();
        // The whole director row, label included, is hidden when the list is null or empty,
        // instead of showing an empty value.
        if (list != null && !list.isEmpty()) {
            mDirectorLayout.setVisibility(VISIBLE);
            mDirectorTextView.setText(getListInfo(list));
        } else {
            mDirectorLayout.setVisibility(GONE);
        }
    }

    private void setActors() {
        List<Info> list = mModel.getParent() == null ? mModel.getActors() : mModel.getParent().getActors();
        if (list != null && !list.isEmpty()) {
            mActorsLayout.setVisibility(VISIBLE);
            mActorsTextView.setText(getListInfo(list));
            addLineSpacing(mActorsTextView);
        } else {
            mActorsLayout.setVisibility(GONE);
        }
    }

    private void setDescription() {
        String description = mModel.getParent() == null ?
                mModel.getClipDescription() : mModel.getParent().getClipDescription();

        // Html.fromHtml turns markup and entities into plain text, so tags in the description do
        // not show literally.
        description = Html.fromHtml(description).toString();
        mDescriptionTextView.setText(description);
        addLineSpacing(mDescriptionTextView);
    }

    private void addLineSpacing(TextView textView) {
        // Adds no fixed extra space and scales each line to 1.2 times its normal height.
        textView.setLineSpacing(0, 1.2f);

    }

    private void setRating() {
        long rating = mModel.getParent() == null ?
                mModel.getClipRating() : mModel.getParent().getClipRating();
        // The long rating becomes a float, so the bar only ever shows whole stars.
        mRatingbar.setRating(rating);
    }

    /**
     * Prefixes every name with ", " and then strips the first one. Drama and Comedy become ",
     * Drama, Comedy" and then "Drama, Comedy"; an empty list gives an empty string.
     */
    private String getListInfo(List<Info> information) {
        StringBuilder builder = new StringBuilder();
        String infoEnd = ", ";
        for (Info info : information) {
            builder.append(infoEnd).append(info.getMarkName());
        }
        return builder.toString().replaceFirst(infoEnd, "");
    }

}
