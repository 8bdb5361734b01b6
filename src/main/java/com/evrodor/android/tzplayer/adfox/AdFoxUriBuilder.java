/*
 * Builds an ad request URL by appending a query string of targeting parameters to the first base
 * URL of the placement for a given ad type. The parameters come from the movie in the player
 * config, the network manager and device identifiers. The public build entry point delegates to
 * generateAdFoxParameters, which calls getEid1 and getEid3 for the event-id fields. Generating
 * parameters sorts the movie's genre list in place and may fill a static config cache shared
 * across instances.
 */
package com.evrodor.android.tzplayer.adfox;

import android.content.Context;

import com.evrodor.android.tzapi.model.data.Info;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.util.AdFoxUtils;
import com.evrodor.android.tzplayer.util.IdUtils;
import com.evrodor.android.tzplayer.util.TZPlatform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdFoxUriBuilder {

    private Context mContext;

    private TZPlayerNetworkManager mNetworkManager;

    private TZPlayerConfig mPlayerConfig;

    public AdFoxUriBuilder(Context context, TZPlayerNetworkManager networkManager, TZPlayerConfig playerConfig) {
        super();
        mContext = context;
        mNetworkManager = networkManager;
        mPlayerConfig = playerConfig;
    }

    /**
     * Build url to AdFox ad.
     *
     * @param adType Type of ad
     * @return Url to AdFox ad with all needed parameters
     */
    public String build(TZAdBlock.Type adType) throws IOException {
        final StringBuilder sb = new StringBuilder();
        // The parameters start with "&" and are appended directly to the placement's first base URL.
        sb.append(TZAdBlock.PLACEMENTS.get(adType).getBaseUrls().get(0)).append(generateAdFoxParameters(adType));
        return sb.toString();
    }

    /**
     * Appends every parameter in a fixed order, each prefixed with "&". With no genres, puid4,
     * puid5 and puid10 stay empty and no puid11+ fields are added.
     */
    private String generateAdFoxParameters(TZAdBlock.Type adType) throws IOException {

        final StringBuilder adFoxParameters = new StringBuilder();
        // puid1 stays empty unless some genre matches; the break keeps "chld" from being appended
        // twice.
        adFoxParameters.append("&puid1=");
        // genre 694 marks children's content
        for (Info genre : mPlayerConfig.getMovie().getGenres()) {
            if (genre.getId() == 694L) {
                adFoxParameters.append("chld");
                break;
            }
        }

        adFoxParameters.append("&puid2=").append(mPlayerConfig.getMovieUrl().getPlaybackModel().toValue());
        adFoxParameters.append("&puid3=" + mNetworkManager.getPlatform());

        // Fetched once and kept in a static field for all instances. A fetch failure escapes as an
        // unchecked RuntimeException, not the declared IOException.
        if (AdFoxUtils.adFoxConfig == null) {
            try {
                AdFoxUtils.adFoxConfig = mNetworkManager.getAdFoxConfig();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Sorts the config's own genre list, so the order change outlives this call. puid1 above
        // does not depend on order, but every later genre field does.
        Collections.sort(mPlayerConfig.getMovie().getGenres(),  new AdFoxUtils.AdFoxGenresComparator());

        adFoxParameters.append("&puid4=");
        int i;
        // Takes at most five genre ids. With seven genres, commas follow the first four only,
        // giving "a,b,c,d,e". With three, the last index 2 gets no comma, giving "a,b,c".
        for (i = 0; i < mPlayerConfig.getMovie().getGenres().size() && i != 5; i++) {
            adFoxParameters.append(mPlayerConfig.getMovie().getGenres().get(i).getId());
            if (mPlayerConfig.getMovie().getGenres().size() > 5) {
                if (i < 4) {
                    adFoxParameters.append(",");
                }
            } else {
                if (i < mPlayerConfig.getMovie().getGenres().size() - 1) {
                    adFoxParameters.append(",");
                }
            }
        }

        adFoxParameters.append("&puid5=");
        List<Long> adFoxGenresMapping = new ArrayList<Long>(5);

        // Skips genres whose mapping returns null and stops after five mapped values. So the list
        // can hold fewer entries than puid4 has ids.
        for (i = 0; i < mPlayerConfig.getMovie().getGenres().size(); i++) {
            if (adFoxGenresMapping.size() == 5) {
                break;
            }
            // Mapping depends on the cartoon flag as well as the genre id. It is called twice for
            // each kept genre.
            if (AdFoxUtils.getAdFoxGenre(mPlayerConfig.getMovie().getGenres().get(i).getId(), mPlayerConfig.getMovie().isCartoon()) != null) {
                adFoxGenresMapping.add(AdFoxUtils.getAdFoxGenre(mPlayerConfig.getMovie().getGenres().get(i).getId(), mPlayerConfig.getMovie().isCartoon()));
            }
        }

        for (i = 0; i < adFoxGenresMapping.size(); i++) {
            adFoxParameters.append(adFoxGenresMapping.get(i));
            if (i < adFoxGenresMapping.size() - 1) {
                adFoxParameters.append(",");
            }
        }

        // Random value in [0, 4294967295), cast down to a long.
        long random = (long) (Math.random() * 4294967295L);
        adFoxParameters.append("&puid7=").append(random);

        adFoxParameters.append("&puid9=").append(mPlayerConfig.getMovie().getSeoAlias());

        adFoxParameters.append("&puid10=");
        // Same mapped values as puid5, but joined with colons.
        for (i = 0; i < adFoxGenresMapping.size(); i++) {
            adFoxParameters.append(adFoxGenresMapping.get(i));
            if (i < adFoxGenresMapping.size() - 1) {
                adFoxParameters.append(":");
            }
        }

        int j;
        // One numbered field per mapped genre. Three mapped values yield puid11, puid12 and
        // puid13.
        for (i = 0, j = 11; i < adFoxGenresMapping.size(); i++, j++) {
            adFoxParameters.append("&puid").append(j).append("=");
            adFoxParameters.append(adFoxGenresMapping.get(i));
        }

        // screen size
        adFoxParameters.append("&puid46=").append(TZPlatform.getScreenDiagInches(mContext));

        // Whole seconds since the epoch plus a random offset below 214748364. The same string is
        // reused inside eid1.
        final String pr = Long.toString((long) (Math.floor(System.currentTimeMillis() / 1000L) + Math.floor(Math.random() * 214748364)));

        adFoxParameters.append("&pr=").append(pr);
        adFoxParameters.append("&eid1=").append(getEid1(pr, adType));
        adFoxParameters.append("&eid3=").append(getEid3());
        adFoxParameters.append("&dl=").append(TZAdBlock.PLACEMENTS.get(adType).getDlCode());

        return adFoxParameters.toString();
    }

    /**
     * Joins placement id, a per-call session id and pr with colons. The session id concatenates
     * the current millisecond time with a random number's digits, without a separator.
     */
    private String getEid1(String pr, TZAdBlock.Type adType) {

        final StringBuilder eid1 = new StringBuilder();
        eid1.append(TZAdBlock.PLACEMENTS.get(adType).getId()).append(":");
        final String sessionId = System.currentTimeMillis() + Long.toString((long) Math.floor(Math.random() * 2147483647));
        eid1.append(sessionId).append(":");
        eid1.append(pr);
        return eid1.toString();
    }

    /**
     * Colon-separated key/value pairs. The device id is always present; advertising id, MAC and
     * app bundle pairs are left out when their value is null.
     */
    private String getEid3() {

        final StringBuilder eid3 = new StringBuilder();
        eid3.append("dvtp:3");
        eid3.append(":adid:").append(IdUtils.getInstance().getAndroidDeviceId(mContext));

        final String adId = IdUtils.getAdvertisingId(mContext);
        if (adId != null)
            eid3.append(":advid:").append(adId);

        final String macAddress = IdUtils.getMacAddress();
        if (macAddress != null)
            eid3.append(":mac:").append(macAddress);

        String bundle = null;
        final String appName = mNetworkManager.getApplicationName();
        // Only two application names map to a bundle. For any other name, the app pair is omitted.
        if ("evrodor".equalsIgnoreCase(appName)) {
            bundle = "com.evrodor.android.player.free";
        } else if ("rusmovie".equalsIgnoreCase(appName)) {
            bundle = "com.evrodor.russian";
        }
        if (bundle != null)
            eid3.append(":app:").append(bundle);

        return eid3.toString();
    }
}
