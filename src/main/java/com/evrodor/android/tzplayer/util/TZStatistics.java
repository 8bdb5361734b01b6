/*
 * Builds statistics URLs for ad events, ad errors and playback progress from a TZPlayerConfig and
 * a platform code plf. All three return an empty string when the config, its movie URL or its
 * session key is null. Otherwise they share core parameters: resource from the movie URL's UUID,
 * the session key, the user id ("NULL" with no user) and an optional analytics token p. The ad
 * URLs add an action and a block type from getEvroDorAdType. The playback URL adds a mode flag,
 * the position and the event.
 */
package com.evrodor.android.tzplayer.util;

import android.net.Uri;

import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;

public class TZStatistics {
    public static final String EVENT_LOADED = "advloads";

    /**
     * currentAd must be non-null and have at least one media file. Its first URI is read
     * unconditionally, even for EVENT_LOADED, where guid is then replaced by "none".
     */
    public static String getAdEventUrl(String plf, TZPlayerConfig playerConfig,
                                       TZAdBlock.Type adType, TZAdBlock.Ad currentAd,
                                       String event) {
        String endpointUrl = "";

        if (playerConfig == null) {
            return endpointUrl;
        }

        if (playerConfig.getMovieUrl() == null) {
            return endpointUrl;
        }

        if (playerConfig.getSessionKey() == null) {
            return endpointUrl;
        }

        String blockType = getEvroDorAdType(adType);
        String resource = playerConfig.getMovieUrl().getUrlUUID();
        String usessionid = playerConfig.getSessionKey();
        String guid = currentAd.getMediaFiles().get(0).getUri();
        String userId = "NULL";
        String p = null;

        // contentEquals matches characters exactly, so only "advloads" swaps guid to "none". A
        // null event throws NullPointerException here.
        if (event.contentEquals(EVENT_LOADED)) {
            guid = "none";
        }

        if (playerConfig.getUser() != null) {
            userId = playerConfig.getUser().getId();
        }

        if (playerConfig.getMovieUrl().getAnalyticsToken() != null) {
            p = playerConfig.getMovieUrl().getAnalyticsToken();
        }

        StringBuilder sb = new StringBuilder();
        // Values other than guid are appended as given, not URL-encoded. The p parameter is added only when it is
        // non-empty.
        sb  .append("http://stat.example/advstat/").append(plf)
                .append("?resource=").append(resource)
                .append("&guid=").append(Uri.encode(guid))
                .append("&usessionid=").append(usessionid)
                .append("&userid=").append(userId)
                .append("&action=").append(event)
                .append("&blocktype=").append(blockType)
                .append((p != null && !p.isEmpty()) ? "&p=" + p : "");
        endpointUrl = sb.toString();

        return endpointUrl;
    }

    /**
     * Needs no ad instance: guid is always the literal "none", and adEvent becomes the action
     * value as given.
     */
    public static String getAdErrorUrl(String plf, TZPlayerConfig playerConfig,
                                       TZAdBlock.Type adType, String adEvent) {
        String endpointUrl = "";

        if (playerConfig == null) {
            return endpointUrl;
        }

        if (playerConfig.getMovieUrl() == null) {
            return endpointUrl;
        }

        if (playerConfig.getSessionKey() == null) {
            return endpointUrl;
        }

        String blockType = getEvroDorAdType(adType);
        String event = adEvent;
        String resource = playerConfig.getMovieUrl().getUrlUUID();
        String usessionid = playerConfig.getSessionKey();
        String guid = "none";
        String userId = "NULL";
        String p = null;

        if (playerConfig.getUser() != null) {
            userId = playerConfig.getUser().getId();
        }

        if (playerConfig.getMovieUrl().getAnalyticsToken() != null) {
            p = playerConfig.getMovieUrl().getAnalyticsToken();
        }

        StringBuilder sb = new StringBuilder();
        // The URL has the same parameter order as getAdEventUrl. guid is appended unencoded here
        // because it is always the fixed literal.
        sb  .append("http://stat.example/advstat/").append(plf)
                .append("?resource=").append(resource)
                .append("&guid=").append(guid)
                .append("&usessionid=").append(usessionid)
                .append("&userid=").append(userId)
                .append("&action=").append(event)
                .append("&blocktype=").append(blockType)
                .append((p != null && !p.isEmpty()) ? "&p=" + p : "");
        endpointUrl = sb.toString();

        return endpointUrl;
    }

    /**
     * progress is written unchanged as the timestamp parameter, in whatever unit the caller uses.
     */
    public static String getPlaybackUrl(String plf, TZPlayerConfig playerConfig,
                                        int progress, String event) {
        String endpointUrl = "";

        if (playerConfig == null) {
            return endpointUrl;
        }

        if (playerConfig.getMovieUrl() == null) {
            return endpointUrl;
        }

        if (playerConfig.getSessionKey() == null) {
            return endpointUrl;
        }

        // m is "a" when the config requires ads and "s" otherwise.
        String m = playerConfig.isAdsRequired() ? "a" : "s";
        String resource = playerConfig.getMovieUrl().getUrlUUID();
        String usessionid = playerConfig.getSessionKey();
        String userId = "NULL";
        String p = null;

        if (playerConfig.getUser() != null) {
            userId = playerConfig.getUser().getId();
        }

        if (playerConfig.getMovieUrl().getAnalyticsToken() != null) {
            p = playerConfig.getMovieUrl().getAnalyticsToken();
        }

        StringBuilder sb = new StringBuilder();
        // The parameter order differs from the ad URLs: m comes first, and p, when present,
        // precedes timestamp and event.
        sb  .append("http://stat.example/streamstat/").append(plf)
                .append("?m=").append(m)
                .append("&resource=").append(resource)
                .append("&usessionid=").append(usessionid)
                .append("&userid=").append(userId)
                .append((p != null && !p.isEmpty()) ? "&p=" + p : "")
                .append("&timestamp=").append(progress)
                .append("&event=").append(event);
        endpointUrl = sb.toString();

        return endpointUrl;
    }

    /**
     * Maps the four roll types to lowercase names. Any other value leaves an empty string, so
     * blocktype gets no value. A null adType throws NullPointerException at the switch.
     */
    private static String getEvroDorAdType(TZAdBlock.Type adType) {
        String evroDorAdType = "";

        switch (adType) {
            case PRE_ROLL:
                evroDorAdType = "preroll";
                break;
            case MID_ROLL:
                evroDorAdType = "midroll";
                break;
            case PAUSE_ROLL:
                evroDorAdType = "pauseroll";
                break;
            case POST_ROLL:
                evroDorAdType = "postroll";
                break;
            default:

        }

        return evroDorAdType;
    }
}
