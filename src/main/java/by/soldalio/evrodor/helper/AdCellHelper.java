/*
 * Decides which rows of a video list hold native ads, loads those ads and binds them into ad cell
 * views. A row is an ad slot when content ads are enabled, its index falls on the fixed period and
 * it has not failed. Binding an unloaded slot starts a request whose listener either stores the
 * image ad or records the index as failed, then asks the CellProvider to refresh.
 * getModelCounterDecrement turns a list position into a model position by subtracting the working
 * ad slots before it.
 */
package by.soldalio.evrodor.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.view.VideoPreviewAdCell;
import by.soldalio.evrodor.view.splitlistitem.provider.CellProvider;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeImageAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCellHelper {

    public static final String TAG = "AdCellHelper";
    public static final int FIRST_LOCAL_AD_CELL_INDEX = 2;
    /**
     * Ad slots are the indexes whose remainder by 20 equals 2: rows 2, 22, 42 and so on.
     */
    public static final int AD_CELL_INDEX_PERIOD = 20;
    private boolean bContentAdsEnabled;
    private Context mContext;
    private CellProvider mProvider;
    NativeAdLoader mNativeAdLoader;
    private static final NativeAdLoaderConfiguration mAdLoaderConfiguration =
            new NativeAdLoaderConfiguration.Builder("YOUR_AD_UNIT_ID", true).build();
    /**
     * Targeting parameters sent unchanged with every ad request built in loadAd.
     */
    private static final Map<String, String> mAdLoaderParams = new HashMap<>();

    static {
        mAdLoaderParams.put("adf_ownerid", "YOUR_ADFOX_OWNER_ID");
        mAdLoaderParams.put("adf_p1", "YOUR_ADFOX_P1");
        mAdLoaderParams.put("adf_p2", "YOUR_ADFOX_P2");
        mAdLoaderParams.put("adf_pt", "b");
        mAdLoaderParams.put("adf_pd", "");
        mAdLoaderParams.put("adf_pw", "");
        mAdLoaderParams.put("adf_pv", "");
        mAdLoaderParams.put("adf_prr", "");
        mAdLoaderParams.put("adf_pdw", "");
        mAdLoaderParams.put("adf_pdh", "");
        mAdLoaderParams.put("adf_puid1", "");
        mAdLoaderParams.put("adf_puid2", "");
        mAdLoaderParams.put("adf_puid3", "");
        mAdLoaderParams.put("adf_puid4", "");
        mAdLoaderParams.put("adf_puid6", "");
        mAdLoaderParams.put("adf_puid7", "");
        mAdLoaderParams.put("adf_puid8", "");
        mAdLoaderParams.put("adf_puid9", "");
        mAdLoaderParams.put("adf_puid10", "");
        mAdLoaderParams.put("adf_puid33", "");
        mAdLoaderParams.put("adf_puid46", "");
        mAdLoaderParams.put("adf_puid55", "");
    }

    /**
     * Loaded image ads keyed by row index; a key exists only after onImageAdLoaded has run for
     * that row.
     */
    private Map<Integer, NativeImageAd> mNativeImageAds = new HashMap<>();
    private Map<Integer, NativeAdLoader> mAdLoaders = new HashMap<>();
    /**
     * Row indexes whose ad failed to load, arrived as a non-image ad, or could not be bound;
     * mRemovedAdCells holds the part of this list already reported by hasUnremovedFailedAdCells.
     */
    private List<Integer> mFailedAdCells = new ArrayList<>();
    private List<Integer> mRemovedAdCells = new ArrayList<>();

    public AdCellHelper(Context context, CellProvider provider) {
        mContext = context;
        mProvider = provider;
        mNativeAdLoader = new NativeAdLoader(mContext.getApplicationContext(), mAdLoaderConfiguration);
    }

    public void enableContentAds() {
        bContentAdsEnabled = true;
    }

    /**
     * All three must hold: the user is not a super user, has no no-ads subscription, and
     * enableContentAds has been called; the subscription is checked on every call.
     */
    public boolean isContentAdsEnabled() {
        return !BaseActivity.isSuperUser && !PayService.getInstance().hasNoAdsSubscription() && bContentAdsEnabled;
    }

    /**
     * Reports failures added since the last call and marks them as reported by copying them into
     * mRemovedAdCells, so a second call with no new failures returns false.
     */
    public boolean hasUnremovedFailedAdCells() {
        boolean result = false;
        if (mFailedAdCells.size() > mRemovedAdCells.size()) {
            int nRemoved = mRemovedAdCells.size();
            for (int i = nRemoved, nFailed = mFailedAdCells.size(); i < nFailed; i++) {
                mRemovedAdCells.add(mFailedAdCells.get(i));
            }
            result = true;
        }
        return result;
    }

    /**
     * A failed slot returns false and is logged, so after an ad fails, the row at that index is
     * laid out as ordinary list content.
     */
    public boolean testAdCellLayout(int index) {
        boolean result = false;
        if (isContentAdsEnabled()) {
            if (mFailedAdCells.contains(index)) {
                Log.d(TAG, "Failed ad cell index = " + index);
            } else {
                result = isAdCellIndex(index);
            }
        }
        return result;
    }

    private boolean isAdCellIndex(int index) {
        return (index % AD_CELL_INDEX_PERIOD == FIRST_LOCAL_AD_CELL_INDEX);
    }

    public int getModelCounterDecrement(int index) {
        // Counts ad slots strictly before index. For 25: 25/20 = 1, plus 1 because 5 exceeds 2,
        // giving 2 (slots 2 and 22). For 22: 1 plus 0, giving 1. Each failed slot below the index
        // then subtracts one because it holds no ad, so with slot 2 failed, 25 gives 1.
        int decrement = index / AD_CELL_INDEX_PERIOD + (index % AD_CELL_INDEX_PERIOD <= FIRST_LOCAL_AD_CELL_INDEX ? 0 :  1);
        for (Integer failedIndex : mFailedAdCells) {
            if (index > failedIndex) {
                decrement--;
            }
        }

        // Clamped so the result is never negative.
        decrement = Math.max(decrement, 0);
        Log.d(TAG, "Counting decrement for index = " + index + ". decrement = " + decrement);
        return decrement;
    }

    /**
     * The view must be a VideoPreviewAdCell, or the casts throw. Until the ad for this index is
     * stored, each bind starts another request and shows progress; if the stored ad cannot be
     * bound, the index is recorded as failed.
     */
    public void bindAdToView(View view, int index) {
        Log.d(TAG, "Binding ad to view. index = " + index);
        if (!mNativeImageAds.containsKey(index)) {
            loadAd(index);
            ((VideoPreviewAdCell) view).toggleProgressView(true);
        } else {
            if (((VideoPreviewAdCell) view).bindAdToView(mNativeImageAds.get(index))) {
                ((VideoPreviewAdCell) view).toggleProgressView(false);
            } else {
                mFailedAdCells.add(index);
            }
        }
    }

    public void loadAd(int cellIndex) {
        Log.d(TAG, "Loading new ad...");
        // Each request gets its own loader and listener, carrying the cell index the result is
        // stored under.
        NativeAdLoader loader = new NativeAdLoader(mContext.getApplicationContext(), mAdLoaderConfiguration);
        // A new request for the same index replaces the loader stored for it.
        mAdLoaders.put(cellIndex, loader);
        loader.setOnLoadListener(new AdLoaderListener(cellIndex));
        loader.loadAd(AdRequest.builder().withParameters(mAdLoaderParams).build());
    }

    private class AdLoaderListener implements NativeAdLoader.OnImageAdLoadListener {

        private int mCellIndex;

        AdLoaderListener(int cellIndex) {
            mCellIndex = cellIndex;
        }

        @Override
        public void onImageAdLoaded(@NonNull NativeImageAd nativeImageAd) {
            Log.d(TAG, "onImageAdLoaded()");
            mNativeImageAds.put(mCellIndex, nativeImageAd);
            // Refreshing the list rebinds the row, which now finds its ad in mNativeImageAds.
            mProvider.notifyDataSetChanged();
        }

        @Override
        public void onAppInstallAdLoaded(@NonNull NativeAppInstallAd nativeAppInstallAd) {
            Log.d(TAG, "onAppInstallAdLoaded()");
            // Only image ads are displayed, so app-install and content ads mark the row failed,
            // just as a load error does.
            mFailedAdCells.add(mCellIndex);
            mProvider.notifyDataSetChanged();
        }

        @Override
        public void onContentAdLoaded(@NonNull NativeContentAd nativeContentAd) {
            Log.d(TAG, "onContentAdLoaded()");
            mFailedAdCells.add(mCellIndex);
            mProvider.notifyDataSetChanged();
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            Log.d(TAG, "onAdFailedToLoad() " + adRequestError.getCode() + "  " + adRequestError.getDescription());
            mFailedAdCells.add(mCellIndex);
            mProvider.notifyDataSetChanged();
        }
    }
}
