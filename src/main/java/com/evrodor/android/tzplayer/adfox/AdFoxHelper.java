/*
 * Builds the query-string parameters for AdFox ad requests and steps through the placement's list
 * of ad network base URLs. The constructor picks placement data for the ad type, with separate
 * tables for Smart TV. Callers alternate shouldLoadMoreAds and getAdNetworkUrl to try networks in
 * order. generateAdFoxParameters reads the movie's genres, sorting them in place, and lazily fills
 * the static AdFoxUtils.adFoxConfig through the network manager.
 */
package com.evrodor.android.tzplayer.adfox;

import android.content.Context;

import com.evrodor.android.tzapi.model.data.Info;
import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.util.AdFoxUtils;
import com.evrodor.android.tzplayer.util.IdUtils;
import com.evrodor.android.tzplayer.util.TZPlatform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdFoxHelper {
    private Context mContext;
    private Movie mMovie;
    private TZPlayerNetworkManager mNetworkManager;
    private TZAdBlock.PlacementData mPlacementData;
    /**
     * Position of the next base URL to hand out; it only moves forward, so each network is tried
     * once per helper.
     */
    private int mCurrentAdNetworkIndex;

    public AdFoxHelper(Context context, TZPlayerNetworkManager networkManager, Movie movie, TZAdBlock.Type type) {
        mContext = context;
        mNetworkManager = networkManager;
        mMovie = movie;
        mPlacementData = TZPlatform.isSmartTv() ? TZAdBlock.SMARTTV_PLACEMENTS.get(type) : TZAdBlock.PLACEMENTS.get(type);
        mCurrentAdNetworkIndex = 0;
    }

    /**
     * Stops when either the wanted ad count is reached or every base URL has been used. For
     * example, with 2 ads wanted and 3 URLs, it becomes false once adsLoaded is 2 or the index
     * reaches 3.
     */
    public boolean shouldLoadMoreAds(int adsLoaded) {
        return mPlacementData.getAdsNumber() > adsLoaded
                && mPlacementData.getBaseUrls().size() > mCurrentAdNetworkIndex;
    }

    /**
     * The post-increment advances the cursor on every call. Call this only after shouldLoadMoreAds
     * returns true, otherwise the index passes the list end and get throws
     * IndexOutOfBoundsException.
     */
    public String getAdNetworkUrl() throws IOException {
        return mPlacementData.getBaseUrls().get(mCurrentAdNetworkIndex++);
    }

    public String generateAdFoxParameters() throws IOException {
        StringBuilder adFoxParams = new StringBuilder();

        adFoxParams.append("&puid3=" + mNetworkManager.getPlatform());

        // The config is cached in a static field, so only the first call in the process hits the
        // network. A fetch failure surfaces as an unchecked RuntimeException, not the declared
        // IOException.
        if (AdFoxUtils.adFoxConfig == null) {
            try {
                AdFoxUtils.adFoxConfig = mNetworkManager.getAdFoxConfig();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Sorting mutates the movie's own genre list, and both genre encodings below depend on
        // this order because each takes only the first five entries.
        Collections.sort(mMovie.getGenres(), new AdFoxUtils.AdFoxGenresComparator());

        adFoxParams.append("&puid4=").append(getEvroDorGenresPuid(mMovie.getGenres()));

        // The whole-second current time plus a random offset below about 2.1e8. The same value is
        // sent twice, as puid7 and as pr.
        String pr = Long.toString((long) (Math.floor(System.currentTimeMillis() / 1000) + Math.floor(Math.random() * 2.14748364E8)));

        adFoxParams.append("&puid7=").append(pr);
        adFoxParams.append("&puid9=").append(mMovie.getSeoAlias());

        List<Long> adFoxGenres = getAdFoxGenres(mMovie.getGenres());

        adFoxParams.append("&puid10=").append(getAdFoxGenresPuid(adFoxGenres));

        // One parameter per mapped genre, numbered from puid11. For example, mapped genres [3, 7]
        // give puid10=3:7, puid11=3 and puid12=7, so at most puid15 appears.
        for (int i = 0; i < adFoxGenres.size(); i++) {
            adFoxParams.append("&puid").append(i + 11).append("=").append(adFoxGenres.get(i));
        }

        adFoxParams.append("&puid46=").append(TZPlatform.getScreenDiagInches(mContext));
        adFoxParams.append("&pr=").append(pr);
        adFoxParams.append("&dl=").append(mPlacementData.getDlCode());

        return adFoxParams.toString();
    }

    /**
     * Comma-joins the ids of the first five genres as they are, with no mapping. For example, ids
     * 4, 9 and 12 give "4,9,12", and an empty list gives "".
     */
    private String getEvroDorGenresPuid(List<Info> genres) {
        StringBuilder puid = new StringBuilder();
        for (int i = 0; i < Math.min(5, genres.size()); i++) {
            if (i > 0) {
                puid.append(",");
            }
            puid.append(genres.get(i).getId());
        }
        return puid.toString();
    }

    /**
     * Examines only the first five genres and drops any whose lookup returns null, so the result
     * can hold fewer than five entries or be empty. The lookup also depends on whether the movie
     * is a cartoon.
     */
    private List<Long> getAdFoxGenres(List<Info> genres) {
        List<Long> adFoxGenres = new ArrayList<>(5);
        for (int i = 0; i < Math.min(genres.size(), 5); i++) {
            Long adFoxGenre = AdFoxUtils.getAdFoxGenre(genres.get(i).getId(), mMovie.isCartoon());
            if (adFoxGenre != null) {
                adFoxGenres.add(adFoxGenre);
            }
        }
        return adFoxGenres;
    }

    private String getAdFoxGenresPuid(List<Long> adFoxGenres) {
        StringBuilder puid = new StringBuilder();
        for (int i = 0; i < adFoxGenres.size(); i++) {
            if (i > 0) {
                puid.append(":");
            }
            puid.append(adFoxGenres.get(i));
        }
        return puid.toString();
    }

    /**
     * Produces "placementId:sessionId:pr". The session id is the millisecond time directly
     * followed by a random non-negative int, with no separator between them.
     */
    private String getEid1(String pr, TZAdBlock.Type type) {
        StringBuilder eid1 = new StringBuilder();

        eid1.append(mPlacementData.getId()).append(":");

        String sessionId = new StringBuilder()
                .append(System.currentTimeMillis())
                .append(Long.toString((long) Math.floor(Math.random() * Integer.MAX_VALUE)))
                .toString();
        eid1.append(sessionId).append(":");

        eid1.append(pr);

        return eid1.toString();
    }

    /**
     * Colon-separated key:value pairs, starting with a fixed "dvtp:3" and the Android device id.
     * The advertising id, MAC address and app bundle pairs are added only when available, and the
     * bundle pair only for the two recognised application names, compared case-insensitively.
     */
    private String getEid3() {
        StringBuilder eid3 = new StringBuilder();

        eid3.append("dvtp:3");
        eid3.append(":adid:").append(IdUtils.getInstance().getAndroidDeviceId(mContext));
        String advid = IdUtils.getAdvertisingId(mContext);
        if (advid != null) {
            eid3.append(":advid:").append(advid);
        }
        String macAddress = IdUtils.getMacAddress();
        if (macAddress != null) {
            eid3.append(":mac:").append(macAddress);
        }
        String bundleParam = null;
        String appName = mNetworkManager.getApplicationName();
        if ("evrodor".equalsIgnoreCase(appName)) {
            bundleParam = "com.evrodor.android.player.free";
        } else if ("rusmovie".equalsIgnoreCase(appName)) {
            bundleParam = "com.evrodor.russian";
        }
        if (bundleParam != null) {
            eid3.append(":app:").append(bundleParam);
        }

        return eid3.toString();
    }
}
