/*
 * Shared base for asynchronous movie list cells. It holds the loaded MovieInfo models, a size
 * value where -1 means "not loaded", and a loading flag. loadData() makes sure only one doLoad()
 * runs at a time; the subclasses clear the flag when their response or error arrives. Views are
 * bound through prepareView(), which starts a load for rows with no model yet.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.util.ScreenUtil;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAsyncMoviePreviewCellProvider extends LayoutResourceCellProvider {

    protected static final int INVALID_SIZE = -1;

    /**
     * Final and returned directly by getModels(), so callers see later changes.
     */
    protected final List<MovieInfo> mModels = new ArrayList<>();

    protected int mSize;
    /**
     * Highest position bound so far; prepareView() raises it and reload() sets it back to 0.
     */
    protected int mMaxRequestIndex;
    protected boolean mLoadingData;
    protected BaseListVideoModule.Mode mMode;
    protected Fragment mParentFragment;

    public BaseAsyncMoviePreviewCellProvider(Context context, Fragment parentFragment) {
        super( context, parentFragment );
    }

    @Override
    public void prepareView(View view, final int position )  {
        // Rows past the loaded models get a null model and start loadData().
        mMaxRequestIndex = Math.max(position, mMaxRequestIndex);

        MovieInfo model = mModels.size() > position ? mModels.get(position) : null;

        if( model == null ) {
            loadData();
        }

        ((VideoPreview)view).setMode(mMode);
        ((VideoPreview)view).setModel(model);
        ((VideoPreview)view).setBuyFilmHandler(mBuyFilmHandler);
        ((VideoPreview)view).setParentFragment(mParentFragment);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_preview;
    }

    @Override
    public int getCellHeight(int position) {
        TypedValue value = new TypedValue();
        mContext.getResources().getValue(R.dimen.preview_size_coefficient, value, true);
        float previewSizeCoefficient = value.getFloat();
        // Cell height is screen width / (column count × coefficient). Example: 1080 / (4 × 1.5) =
        // 180.
        return Math.round( (float)ScreenUtil.getInstance().getScreenWidth() / (mContext.getResources().getInteger(R.integer.video_preview_column_count) * previewSizeCoefficient) );
    }

    /**
     * Synchronized check and set of mLoadingData, so overlapping calls start at most one doLoad()
     * until a subclass clears the flag.
     */
    protected synchronized void loadData() {
        if (!mLoadingData) {
            mLoadingData = true;
            doLoad();
        }
    }

    protected abstract void doLoad();

    public void setParentFragment(Fragment fragment) {
       mParentFragment = fragment;
    }

    public void setMode(BaseListVideoModule.Mode mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    public BaseListVideoModule.Mode getMode() {
        return mMode;
    }

    @Override
    public List<MovieInfo> getModels() {
        return mModels;
    }

    @Override
    public void reload() {
        mModels.clear();
        mMaxRequestIndex = mModels.size();
        // With the size back at -1, subclasses whose size() checks for INVALID_SIZE load again on
        // their next size() call.
        mSize = INVALID_SIZE;
        notifyDataSetChanged();
    }

}
