/*
 * Shows the user's favorite movies as preview cells. Online it pages through the server favorites
 * list, appending each page to mModels, and asks for more when a bound cell lies past the loaded
 * range. Offline it shows downloaded movies from local storage instead. The server's total count
 * goes into mSize, and CountHandler hears the size after each page.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl.async;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.model.TZMovieLocal;
import by.soldalio.evrodor.service.FavoriteService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.view.VideoPreview;

import java.util.ArrayList;
import java.util.List;

public class FavoritesMoviePreviewCellProvider extends MoviePreviewCellProvider {


	private CountHandler mCountHandler;
	private List<TZMovieLocal> mStoredVideos = new ArrayList<TZMovieLocal>();

	public FavoritesMoviePreviewCellProvider(Context context, Fragment fragment) {
		super(context, fragment);
	}

	@Override
	public void prepareView(View view, int index) {
		MovieInfo model;
		if (BaseActivity.isOfflineMode) {
			TZMovieLocal local = null;
			if (mStoredVideos.size() > index) {
				local = mStoredVideos.get(index);
			}
			if (local == null) {
				loadData();
			}
			((by.soldalio.evrodor.view.VideoPreview) view).setMode(mMode);
			((by.soldalio.evrodor.view.VideoPreview) view).setParentFragment(mParentFragment);
			((by.soldalio.evrodor.view.VideoPreview) view).setLocalModel(local);
		} else {
			// The highest bound index decides, after each page, whether another page is needed.
			mMaxRequestIndex = Math.max(index, mMaxRequestIndex);
			model = null;

			// A cell past the loaded models binds a null model and asks for the next page.
			if (mModels.size() > index) {
				model = mModels.get(index);
			}
			if (model == null) {
				loadData();
			}
			((by.soldalio.evrodor.view.VideoPreview) view).setMode(mMode);
			((by.soldalio.evrodor.view.VideoPreview) view).setModel(model);
			((by.soldalio.evrodor.view.VideoPreview) view).setBuyFilmHandler(mBuyFilmHandler);
			((by.soldalio.evrodor.view.VideoPreview) view).setParentFragment(mParentFragment);
		}
	}

	@Override
	public int size() {
		if (mSize == -1) {
			loadData();
		}
		// mSize of -1 counts as 0; stored videos are only filled in offline mode.
		return Math.max(mSize, 0) + mStoredVideos.size();
	}

	@Override
	protected void doLoad() {
		if (BaseActivity.isOfflineMode) {
			loadFromLocalStorage();
		} else {
			doLoadFavoritesList();
		}
	}
	@Override
	public void reload() {
		// Reload only redraws and fetches nothing.
		notifyDataSetChanged();
	}


	private void loadFromLocalStorage() {
		mSize = 0;

		MovieDownloadManager downloadManager = EvroDorApp.getDownloadManager();

		mStoredVideos.clear();
		mStoredVideos.addAll(downloadManager.getDownloadedMovies());
		mLoadingData = false;
		// An empty offline list does not notify; it only reports 0 to the count handler.
		if (mStoredVideos.size() > 0) {
			notifyDataSetChanged();
		} else {
			if (mCountHandler != null) {
				mCountHandler.getCountComplete(mStoredVideos.size());
			}
		}
	}

	private void doLoadFavoritesList() {
		FavoritesListQuery.Args args = new FavoritesListQuery.Args();
		// Each page is asked after the models already loaded, as they are appended.
		args.setOffset(mModels.size());
		args.handler = new ServerQuery.Handler<VideoList>() {
			public void onResponse(VideoList resp) {
				if (mSize == -1) {
					mSize = 0;
				}
				// mSize holds the server's total, not the number loaded, so size() can exceed
				// mModels.size() and the cells past the loaded range get null models.
				mSize = resp.getTotalCount();

				mModels.addAll(resp.getVideoList());
				// Every loaded model, earlier pages included, is marked as a favorite and synced
				// to FavoriteService again.
				for (MovieInfo m : mModels) {
					m.setInFavorites(true);
					FavoriteService.getInstance().updateFavorites(m.getClipId(), true);
				}
				onDataLoaded();
				// Cleared before the check so that the loadData call below can start the next
				// page.
				mLoadingData = false;
				// If a cell past size() was bound another page is requested at offset
				// mModels.size(); otherwise the list is redrawn.
				if (mMaxRequestIndex <= size()) {
					notifyDataSetChanged();
				} else {
					loadData();
				}
			}

			public void onError(ServerQuery.Error error) {
				mLoadingData = Boolean.FALSE;
			}
		};

		// The user's products are also requested, with the auth cookie and the inherited
		// mUserTariffsCallback, each time a favorites page is fetched.
		QueryService.getInstance().queryFavoritesList(getContext(), mFragment, args);

		//Получение списка покупок
		EvroDorApiAdapter.getApi().getUserProducts(EvroDorApiAdapter.getAuthCookie(mContext)).enqueue(mUserTariffsCallback);

	}

	@Override
	protected void onDataLoaded() {
		if (mCountHandler != null) {
			mCountHandler.getCountComplete(size());
		}
	}

	public void setCountHandler(CountHandler countHandler) {
		mCountHandler = countHandler;
	}

	public static abstract class CountHandler {
		public abstract void getCountComplete(int count);
	}

}
