/*
 * Lists the titles the user has bought. Each load fetches the whole paid list (filter "tvod") in
 * one query, replaces the models, marks each title playable and records it in PayService. When no
 * user id is stored, nothing is requested and the current count is reported at once. onDataLoaded
 * passes mSize to an optional CountHandler after each reply or failure.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl.async;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.VideoPreview;

public class PurchasedMoviePreviewCellProvider extends MoviePreviewCellProvider {

    private CountHandler mCountHandler;

    public PurchasedMoviePreviewCellProvider(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    public void prepareView(View view, int index) {
        // The index is used as a model index directly, with no ad offset. It must stay below
        // mModels.size(), because get throws for larger indices.
        mMaxRequestIndex = Math.max(index, mMaxRequestIndex);
        MovieInfo model = mModels.get(index);
        if (model == null) {
            loadData();
        }
        ((VideoPreview) view).setMode(mMode);
        ((VideoPreview) view).setModel(model);
        ((VideoPreview) view).setBuyFilmHandler(mBuyFilmHandler);
        ((VideoPreview) view).setParentFragment(mParentFragment);
    }

    @Override
    public int size() {
        // Total unknown: starts a load, while Math.max turns -1 into 0 cells.
        if (mSize == -1) {
            loadData();
        }
        return Math.max(mSize, 0);
    }

    @Override
    protected void doLoad() {
        // Without a user id there is no purchase list to fetch, so loading ends and the count,
        // possibly still -1, is reported.
        if (ParamSetting.getInstance(mContext).getUserId() != null) {
            doLoadPayList();
        } else {
            mLoadingData = false;
            if (mCountHandler != null)
                mCountHandler.getCountComplete(mSize);
        }
    }

    @Override
    public void reload() {
        // Only refreshes the views; it does not fetch the list again.
        notifyDataSetChanged();
    }

    private void doLoadPayList() {
        FavoritesListQuery.Args args = new FavoritesListQuery.Args();
        args.setFilter("tvod");
        args.setHandler(new ServerQuery.Handler<VideoList>() {
            @Override
            public void onResponse(VideoList response) {
                if (mSize == -1) {
                    mSize = 0;
                }
                // The server's total replaces mSize, including the -1 placeholder.
                mSize = response.getTotalCount();
                // Each reply replaces the models, since the whole list comes in one query.
                mModels.clear();
                mModels.addAll(response.getVideoList());
                for (MovieInfo model : mModels) {
                    PayService.getInstance().updatePay(model.getClipId(), true);
                    // Bought titles are always playable.
                    model.setPlayActive(true);
                }
                mLoadingData = false;
                onDataLoaded();
                notifyDataSetChanged();
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mLoadingData = false;
                // On failure the count is still reported, with mSize unchanged, which may be -1.
                onDataLoaded();
            }
        });
        QueryService.getInstance().queryPaidList(getContext(), mFragment, args);

        EvroDorApiAdapter.getApi().getUserProducts(EvroDorApiAdapter.getAuthCookie(mContext)).enqueue(mUserTariffsCallback);
    }

    @Override
    protected void onDataLoaded() {
        // Overrides the parent's empty hook so every load outcome reaches the count handler.
        if (mCountHandler != null)
            mCountHandler.getCountComplete(mSize);
    }

    public void setCountHandler(CountHandler handler) {
        mCountHandler = handler;
    }

    public static abstract class CountHandler {
        public abstract void getCountComplete(int count);
    }
}
