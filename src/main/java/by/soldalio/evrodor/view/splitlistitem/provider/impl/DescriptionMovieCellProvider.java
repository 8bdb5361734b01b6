/*
 * Supplies a single list cell that shows a movie's description, binding the stored MovieInfo and
 * optional season name into a VideoDescription view. The cell's height comes from inflating and
 * measuring an offscreen copy of the same layout, so the list can size the cell before any real
 * view is bound.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.util.ScreenUtil;
import by.soldalio.evrodor.view.VideoDescription;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import java.util.ArrayList;
import java.util.List;

public class DescriptionMovieCellProvider extends LayoutResourceCellProvider {

    protected MovieInfo mModel;

    VideoDescription mPreview;
    private RowTabVideoProvider mRowProvider;
    private String mSeasonName;

    public DescriptionMovieCellProvider(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public DescriptionMovieCellProvider(Context context, RowTabVideoProvider provider, Fragment fragment) {
        this(context, fragment);
        mRowProvider = provider;
    }

    @Override
    public void prepareView(View view, int id) {
        ((VideoDescription) view).setModel(mModel);
        ((VideoDescription) view).setSeasonName(mSeasonName);
    }

    @Override
    public int size() {
        // This provider always contributes exactly one cell, matching getModels, which wraps the
        // single model (possibly null) in a one-element list.
        return 1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_description;
    }

    @Override
    public void reload() {

    }

    @Override
    public List<MovieInfo> getModels() {
        List<MovieInfo> result = new ArrayList<MovieInfo>();
        result.add(mModel);
        return result;
    }

    public void setSeasonName(String seasonName) {
        mSeasonName = seasonName;
    }

    @Override
    public int getCellHeight(int offset) {
        // The offscreen preview is inflated only once and then reused, with only the model rebound
        // on each height query.
        if (mPreview == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPreview = (VideoDescription) vi.inflate(R.layout.fragment_video_description, null, false);
        }
        mPreview.setModel(mModel);
        // The width may reach at most the screen width, while the height spec has size 0 and mode
        // 0 (UNSPECIFIED), so the view reports its natural height for that width.
        mPreview.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.getInstance().getScreenWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, 0));
        return mPreview.getMeasuredHeight();
    }

    public void setModel(MovieInfo model) {
        mModel = model;
    }
}
