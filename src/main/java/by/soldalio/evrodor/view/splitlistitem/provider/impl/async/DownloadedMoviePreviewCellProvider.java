/*
 * Lists downloaded movies as preview cells. Offline it shows only finished downloads from local
 * data. Online it also shows ones still downloading, and gives each stored entry a null slot in
 * mModels that an async getVideoData request fills with server data, matched by clip id.
 * prepareView binds the local entry until its slot is filled, then the full model. A CountHandler
 * hears the count when the list is empty or onDataLoaded runs.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl.async;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.SingleVideoApiResponse;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.model.TZMovieLocal;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.view.VideoPreview;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DownloadedMoviePreviewCellProvider extends MoviePreviewCellProvider {

	private CountHandler mCountHandler;
	private List<TZMovieLocal> mStoredVideos = new ArrayList<TZMovieLocal>();


	public DownloadedMoviePreviewCellProvider(Context context, Fragment fragment) {
		super(context, fragment);

	}

	@Override
	public void prepareView(View view, int index) {
		if (BaseActivity.isOfflineMode) {
			TZMovieLocal local = null;
			// An index past the stored list leaves local null, which triggers a reload.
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
			// Online, mModels and mStoredVideos are filled side by side, so the index is valid in
			// both; a null model means the server data has not arrived.
			MovieInfo model = mModels.get(index);

			if (model == null) {
				((by.soldalio.evrodor.view.VideoPreview) view).setParentFragment(mParentFragment);
				((by.soldalio.evrodor.view.VideoPreview) view).setLocalModelOnline(mStoredVideos.get(index));
			} else {
				((by.soldalio.evrodor.view.VideoPreview) view).setBuyFilmHandler(mBuyFilmHandler);
				((by.soldalio.evrodor.view.VideoPreview) view).setParentFragment(mParentFragment);
				((by.soldalio.evrodor.view.VideoPreview) view).restoreFromLocal();
				((by.soldalio.evrodor.view.VideoPreview) view).setModel(model);

			}

		}

	}

	@Override
	public int size() {
		// -1 means never loaded, but the count reported is always the stored list's size, not
		// mSize.
		if (mSize == -1) {
			loadData();
		}
		return mStoredVideos.size();
	}

	@Override
	protected void doLoad() {
		loadFromLocalStorage();
	}

	@Override
	public void reload() {
		loadFromLocalStorage();
	}

	private void loadFromLocalStorage() {
		mSize = 0;

		MovieDownloadManager downloadManager = EvroDorApp.getDownloadManager();

		// Both lists are cleared together so their indices stay aligned.
		mStoredVideos.clear();
		mModels.clear();

		if (BaseActivity.isOfflineMode) {
			mStoredVideos.addAll(downloadManager.getDownloadedMovies());
		} else {
			mStoredVideos.addAll(downloadManager.getDownloadedAndDownloadingMovies());
		}

		mLoadingData = false;
		mSize = mStoredVideos.size();
		// Notifying before the requests lets the local entries show at once, with null models.
		notifyDataSetChanged();
		if (mStoredVideos.size() > 0) {
			for (int i = 0; i < mStoredVideos.size(); i++) {
				// The placeholder keeps mModels the same length and order as mStoredVideos.
				mModels.add(null);
				// The stored id is narrowed to int to build the request's string argument.
				final int clipId = (int)mStoredVideos.get(i).getId().longValue();
				// fetch online data for each stored movie, retrying a few times on failure
				EvroDorApiAdapter.getApi().getVideoData(Integer.toString(clipId)).enqueue(new Callback<SingleVideoApiResponse>() {
					@Override public void onResponse(Response<SingleVideoApiResponse> response, Retrofit retrofit) {
						if (response.isSuccess()) {
							SingleVideoApiResponse resp = response.body();
							if (resp.getStatus() == 0) {
								MovieInfo model = EvroDorApiAdapter.convertVideoDataToMovieInfo(resp.getVideoData());
								boolean found = false;
								// The slot is found by clip id, so responses can arrive in any
								// order and still land in the right place.
								for (int i = 0; i < mStoredVideos.size(); i++) {
									if (model.getClipId().longValue() == mStoredVideos.get(i).getId().longValue()) {
										mModels.set(i, model);
										notifyDataSetChanged();
										found = true;
										break;
									}
								}
								// No match means the entry left the list, for example after a
								// reload cleared it, so the response is dropped.
								if (!found) {
									return;
								}
							} else {
								tryRestart();
							}
						} else {
							tryRestart();
						}
					}

					@Override public void onFailure(Throwable t) {
						tryRestart();
					}

					// Each callback object keeps its own counter and re-enqueues itself, so one
					// movie gets at most three requests: failures 1 and 2 retry, and failure 3
					// stops.
					private static final int MAX_FAILS = 3;
					private int mClipId;
					private int mFailCounter;

					private void tryRestart() {
						mFailCounter += 1;
						if (mFailCounter < MAX_FAILS) {
							EvroDorApiAdapter.getApi().getVideoData(Integer.toString(mClipId)).enqueue(this);
						}
					}

					{
						// The instance initializer copies the loop's final clip id so retries ask
						// for the same movie.
						mClipId = clipId;
						mFailCounter = 0;
					}
				});
			}
		} else {
			// With no stored movies no request runs, so the count of 0 is reported here.
			if (mCountHandler != null) {
				mCountHandler.getCountComplete(mStoredVideos.size());
			}
		}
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
