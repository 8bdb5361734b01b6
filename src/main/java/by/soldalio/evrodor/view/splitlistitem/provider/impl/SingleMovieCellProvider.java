/*
 * Provides one full-width preview cell for a single movie, either from a MovieInfo passed in or
 * fetched by clip id through QueryService. The setters store the id and the parent fragment.
 * prepareView starts a fetch when only the id is known, then sets up the VideoPreview for
 * single-video display. doLoad copies the old model's parent onto the fetched result and syncs its
 * favorite state with FavoriteService.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.service.FavoriteService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.MovieInfoQuery;
import by.soldalio.evrodor.util.ScreenUtil;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import java.util.ArrayList;
import java.util.List;

public class SingleMovieCellProvider extends LayoutResourceCellProvider {

	protected MovieInfo mModel;
	private Long mClipId;
    protected Fragment mParentFragment;
    private BaseListVideoModule.Mode mMode;
	protected boolean mLoadingData;
    private by.soldalio.evrodor.view.VideoPreview mVideoPreview;

    public SingleMovieCellProvider(Context context, Fragment fragment) {
		super(context, fragment);
	}

    @Override
    public void prepareView(View view, int index) {
		// An id without a model means the movie was never fetched, so the first bind starts the
		// request and the preview gets a null model until it answers.
		if(mModel == null && mClipId != null){
			loadData();
		}
        // Kept so onSeasonListLoaded can update the play button later; it stays null until the
        // first bind.
        mVideoPreview = (by.soldalio.evrodor.view.VideoPreview) view;
        mVideoPreview.setMode(mMode);
        mVideoPreview.setViewMode(VideoPreview.ViewMode.SINGLE_VIDEO);
        mVideoPreview.setVisibilityGenres(View.GONE);
        mVideoPreview.setPlayImageVisible(true);
        mVideoPreview.setVisibilityInfoPanel(View.GONE);
        mVideoPreview.setAlignFavoritePanelToPreview(true);
        mVideoPreview.setParentFragment(mParentFragment);
        mVideoPreview.setBuyFilmHandler(mBuyFilmHandler);
        mVideoPreview.setModel(mModel);
    }

	@Override
	public List<MovieInfo> getModels()
	{
		List<MovieInfo> list = new ArrayList<MovieInfo>();
		// The list always has one entry, which is null before a model is set or fetched.
		list.add(mModel);
		return list;
	}

	@Override
	public int getCellHeight(int index)
	{
		// Height is screen width divided by a float resource, for example 1080 / 1.5 = 720 pixels;
		// the cast truncates.
		TypedValue outValue = new TypedValue();
		mContext.getResources().getValue(R.dimen.preview_single_size_coefficient, outValue, true);
		float coefficient = outValue.getFloat();
		int w = (int)(ScreenUtil.getInstance().getScreenWidth()/ coefficient);
		return w;
	}

	@Override
	public int size() {
		return 1;
	}

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_preview;
    }

    public void reload() {
		updateData();
	}

	/**
	 * Skips while a request is in flight, while updateData always starts a new one.
	 */
	protected synchronized void loadData()
	{
		if(!mLoadingData)
		{
			doLoad();
		}
	}

	public synchronized void updateData() {
		doLoad();
	}

	protected void doLoad()
	{
		mLoadingData = true;
		// The fetched MovieInfo replaces mModel, so the old model's parent is carried onto it; it
		// is null when no model existed.
		MovieInfo parent = null;
		if(mModel != null){
			parent = mModel.getParent();
		}
		final MovieInfo parent_f = parent;
		MovieInfoQuery.Args args = new MovieInfoQuery.Args(mClipId);
		args.setHandler(new ServerQuery.Handler<MovieInfo>()
		{
			@Override
			public void onResponse(MovieInfo result)
			{
				// The flag is cleared on both success and error so a later loadData can fetch
				// again.
				mLoadingData = false;
                mModel = result;
				mModel.setParent(parent_f);
				notifyDataSetChanged();
				FavoriteService.getInstance().updateFavorites(mModel.getClipId(), mModel.isInFavorites());
			}

			@Override
			public void onError(ServerQuery.Error error)
			{
				mLoadingData = false;
			}
		});
		QueryService.getInstance().queryMovieInfo(getContext(), mFragment, args);
	}

    /**
     * Starts loading at once, unless a request is already in flight.
     */
    public void setModel(Long clipId, Fragment parentFragment){
		mClipId = clipId;
        mParentFragment = parentFragment;
		loadData();

	}
	public void setModel(MovieInfo movieInfo, Fragment parentFragment){
		mModel = movieInfo;
		// movieInfo must be non-null; its clip id replaces mClipId so later reloads fetch this
		// movie.
		mClipId = mModel.getClipId();
        mParentFragment = parentFragment;
        notifyDataSetChanged();
		FavoriteService.getInstance().updateFavorites(movieInfo.getClipId(), movieInfo.isInFavorites());
    }

	public void setClipId(long clipId, Fragment windowFragment) {
		// The model is dropped only when the id changes, so the next prepareView fetches the new
		// movie while the same id keeps the loaded model.
		if(mModel != null && mModel.getClipId() != clipId){
			mModel = null;
		}
		mClipId = clipId;
		mParentFragment = windowFragment;
		notifyDataSetChanged();
	}

	public void setMode(BaseListVideoModule.Mode mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

	public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void onSeasonListLoaded(List<MovieInfo> seasonModels) {
        // Does nothing until a view has been bound.
        if(mVideoPreview != null) {
            mVideoPreview.updateSetPayPlayButton(seasonModels);
        }
    }
}
