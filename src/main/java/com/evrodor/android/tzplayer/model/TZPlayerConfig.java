/*
 * Holds what one playback needs (settings, user, movie, stream link, session key, progress,
 * several Boolean flags, a list of Long timestamps and optional local file data) as a mutable bean
 * with value equality. Callers fill it through the all-args constructor or the setters, then read
 * back derived values. getFinalUrl and getFinalSubsUrl pick a local path when one is set, and
 * otherwise build a query string from movieUrl and sessionKey. isLocalPlayback reports which
 * branch getFinalUrl takes, and isAdsRequired combines isTrailer with the stream's playback model.
 * equals, hashCode and toString all cover the same seventeen fields.
 */
package com.evrodor.android.tzplayer.model;

import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzapi.model.data.MovieUrl;
import com.evrodor.android.tzapi.model.data.Settings;
import com.evrodor.android.tzapi.model.data.User;
import com.evrodor.android.tzapi.model.data.UserProgress;

import java.util.ArrayList;
import java.util.List;

public class TZPlayerConfig {

    Settings playerSettings;
    User user;
    Movie movie;
    MovieUrl movieUrl;
    String sessionKey;
    UserProgress userProgress;
    Long parentMovieId;

    /**
     * The Boolean flags start as false, so a config built with the no-arg constructor reads false
     * rather than null. isTrailer alone starts null.
     */
    Boolean isNextEpisode = false;

    Boolean postRoll1Requested = false;
    Boolean postRoll2Requested = false;

    Boolean ageConfirmNeeded = false;
    Boolean ageDenialNeeded = false;

    /**
     * Starts as an empty list, so getSceneTimestamps is non-null unless a setter or the all-args
     * constructor passes null.
     */
    List<Long> sceneTimestamps = new ArrayList<>();

    String localUrl;
    String localSubsUrl;
    String localKey;
    /**
     * Left null by default; isAdsRequired gives false for null just as it does for true.
     */
    Boolean isTrailer;

    /**
     * Lets a subclass that overrides this refuse equality with a plain TZPlayerConfig. equals asks
     * the other object, so the result stays the same whichever side is compared first.
     */
    protected boolean canEqual(Object other) {
        return other instanceof TZPlayerConfig;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true; anything that is not a TZPlayerConfig, null
        // included, is never equal.
        if (o == this) return true;
        if (!(o instanceof TZPlayerConfig)) return false;
        TZPlayerConfig other = (TZPlayerConfig) o;
        if (!other.canEqual(this)) return false;
        // Each field is compared null-safely: both null counts as equal, one null is unequal, and
        // otherwise the field's own equals decides. Fields go in declaration order and the first
        // mismatch returns false, so a null Boolean flag differs from false.
        Settings thisPlayerSettings = this.getPlayerSettings();
        Settings otherPlayerSettings = other.getPlayerSettings();
        if (thisPlayerSettings == null ? otherPlayerSettings != null : !thisPlayerSettings.equals(otherPlayerSettings))
            return false;
        User thisUser = this.getUser();
        User otherUser = other.getUser();
        if (thisUser == null ? otherUser != null : !thisUser.equals(otherUser)) return false;
        Movie thisMovie = this.getMovie();
        Movie otherMovie = other.getMovie();
        if (thisMovie == null ? otherMovie != null : !thisMovie.equals(otherMovie)) return false;
        MovieUrl thisMovieUrl = this.getMovieUrl();
        MovieUrl otherMovieUrl = other.getMovieUrl();
        if (thisMovieUrl == null ? otherMovieUrl != null : !thisMovieUrl.equals(otherMovieUrl))
            return false;
        String thisSessionKey = this.getSessionKey();
        String otherSessionKey = other.getSessionKey();
        if (thisSessionKey == null ? otherSessionKey != null : !thisSessionKey.equals(otherSessionKey))
            return false;
        UserProgress thisUserProgress = this.getUserProgress();
        UserProgress otherUserProgress = other.getUserProgress();
        if (thisUserProgress == null ? otherUserProgress != null : !thisUserProgress.equals(otherUserProgress))
            return false;
        Long thisParentMovieId = this.getParentMovieId();
        Long otherParentMovieId = other.getParentMovieId();
        if (thisParentMovieId == null ? otherParentMovieId != null : !thisParentMovieId.equals(otherParentMovieId))
            return false;
        Boolean thisIsNextEpisode = this.getIsNextEpisode();
        Boolean otherIsNextEpisode = other.getIsNextEpisode();
        if (thisIsNextEpisode == null ? otherIsNextEpisode != null : !thisIsNextEpisode.equals(otherIsNextEpisode))
            return false;
        Boolean thisPostRoll1Requested = this.getPostRoll1Requested();
        Boolean otherPostRoll1Requested = other.getPostRoll1Requested();
        if (thisPostRoll1Requested == null ? otherPostRoll1Requested != null : !thisPostRoll1Requested.equals(otherPostRoll1Requested))
            return false;
        Boolean thisPostRoll2Requested = this.getPostRoll2Requested();
        Boolean otherPostRoll2Requested = other.getPostRoll2Requested();
        if (thisPostRoll2Requested == null ? otherPostRoll2Requested != null : !thisPostRoll2Requested.equals(otherPostRoll2Requested))
            return false;
        Boolean thisAgeConfirmNeeded = this.getAgeConfirmNeeded();
        Boolean otherAgeConfirmNeeded = other.getAgeConfirmNeeded();
        if (thisAgeConfirmNeeded == null ? otherAgeConfirmNeeded != null : !thisAgeConfirmNeeded.equals(otherAgeConfirmNeeded))
            return false;
        Boolean thisAgeDenialNeeded = this.getAgeDenialNeeded();
        Boolean otherAgeDenialNeeded = other.getAgeDenialNeeded();
        if (thisAgeDenialNeeded == null ? otherAgeDenialNeeded != null : !thisAgeDenialNeeded.equals(otherAgeDenialNeeded))
            return false;
        // List equality is element by element in order, so the same timestamps in a different
        // order make the configs unequal.
        List<Long> thisSceneTimestamps = this.getSceneTimestamps();
        List<Long> otherSceneTimestamps = other.getSceneTimestamps();
        if (thisSceneTimestamps == null ? otherSceneTimestamps != null : !thisSceneTimestamps.equals(otherSceneTimestamps))
            return false;
        String thisLocalUrl = this.getLocalUrl();
        String otherLocalUrl = other.getLocalUrl();
        if (thisLocalUrl == null ? otherLocalUrl != null : !thisLocalUrl.equals(otherLocalUrl))
            return false;
        String thisLocalSubsUrl = this.getLocalSubsUrl();
        String otherLocalSubsUrl = other.getLocalSubsUrl();
        if (thisLocalSubsUrl == null ? otherLocalSubsUrl != null : !thisLocalSubsUrl.equals(otherLocalSubsUrl))
            return false;
        String thisLocalKey = this.getLocalKey();
        String otherLocalKey = other.getLocalKey();
        if (thisLocalKey == null ? otherLocalKey != null : !thisLocalKey.equals(otherLocalKey))
            return false;
        Boolean thisIsTrailer = this.getIsTrailer();
        Boolean otherIsTrailer = other.getIsTrailer();
        if (thisIsTrailer == null ? otherIsTrailer != null : !thisIsTrailer.equals(otherIsTrailer))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same seventeen fields that equals compares, so equal configs hash alike.
        // result starts at 1, and each field does result*59 plus its hash, or plus 43 when null.
        // With playerSettings and user both null, the first step gives 1*59+43=102 and the second
        // gives 102*59+43=6061. int overflow simply wraps.
        int result = 1;
        Settings thisPlayerSettings = this.getPlayerSettings();
        result = result * 59 + (thisPlayerSettings == null ? 43 : thisPlayerSettings.hashCode());
        User thisUser = this.getUser();
        result = result * 59 + (thisUser == null ? 43 : thisUser.hashCode());
        Movie thisMovie = this.getMovie();
        result = result * 59 + (thisMovie == null ? 43 : thisMovie.hashCode());
        MovieUrl thisMovieUrl = this.getMovieUrl();
        result = result * 59 + (thisMovieUrl == null ? 43 : thisMovieUrl.hashCode());
        String thisSessionKey = this.getSessionKey();
        result = result * 59 + (thisSessionKey == null ? 43 : thisSessionKey.hashCode());
        UserProgress thisUserProgress = this.getUserProgress();
        result = result * 59 + (thisUserProgress == null ? 43 : thisUserProgress.hashCode());
        Long thisParentMovieId = this.getParentMovieId();
        result = result * 59 + (thisParentMovieId == null ? 43 : thisParentMovieId.hashCode());
        Boolean thisIsNextEpisode = this.getIsNextEpisode();
        result = result * 59 + (thisIsNextEpisode == null ? 43 : thisIsNextEpisode.hashCode());
        Boolean thisPostRoll1Requested = this.getPostRoll1Requested();
        result = result * 59 + (thisPostRoll1Requested == null ? 43 : thisPostRoll1Requested.hashCode());
        Boolean thisPostRoll2Requested = this.getPostRoll2Requested();
        result = result * 59 + (thisPostRoll2Requested == null ? 43 : thisPostRoll2Requested.hashCode());
        Boolean thisAgeConfirmNeeded = this.getAgeConfirmNeeded();
        result = result * 59 + (thisAgeConfirmNeeded == null ? 43 : thisAgeConfirmNeeded.hashCode());
        Boolean thisAgeDenialNeeded = this.getAgeDenialNeeded();
        result = result * 59 + (thisAgeDenialNeeded == null ? 43 : thisAgeDenialNeeded.hashCode());
        List<Long> thisSceneTimestamps = this.getSceneTimestamps();
        result = result * 59 + (thisSceneTimestamps == null ? 43 : thisSceneTimestamps.hashCode());
        String thisLocalUrl = this.getLocalUrl();
        result = result * 59 + (thisLocalUrl == null ? 43 : thisLocalUrl.hashCode());
        String thisLocalSubsUrl = this.getLocalSubsUrl();
        result = result * 59 + (thisLocalSubsUrl == null ? 43 : thisLocalSubsUrl.hashCode());
        String thisLocalKey = this.getLocalKey();
        result = result * 59 + (thisLocalKey == null ? 43 : thisLocalKey.hashCode());
        Boolean thisIsTrailer = this.getIsTrailer();
        result = result * 59 + (thisIsTrailer == null ? 43 : thisIsTrailer.hashCode());
        return result;
    }

    /**
     * Setters store the given value as-is, null included; nothing is validated or derived here.
     */
    public void setAgeConfirmNeeded(Boolean ageConfirmNeeded) {
        this.ageConfirmNeeded = ageConfirmNeeded;
    }

    public void setAgeDenialNeeded(Boolean ageDenialNeeded) {
        this.ageDenialNeeded = ageDenialNeeded;
    }

    public void setIsNextEpisode(Boolean nextEpisode) {
        this.isNextEpisode = nextEpisode;
    }

    public void setIsTrailer(Boolean isTrailer) {
        this.isTrailer = isTrailer;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public void setLocalSubsUrl(String localSubsUrl) {
        this.localSubsUrl = localSubsUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public void setMovieUrl(MovieUrl movieUrl) {
        this.movieUrl = movieUrl;
    }

    public void setParentMovieId(Long parentMovieId) {
        this.parentMovieId = parentMovieId;
    }

    public void setPlayerSettings(Settings playerSettings) {
        this.playerSettings = playerSettings;
    }

    public void setPostRoll1Requested(Boolean postRoll1Requested) {
        this.postRoll1Requested = postRoll1Requested;
    }

    public void setPostRoll2Requested(Boolean postRoll2Requested) {
        this.postRoll2Requested = postRoll2Requested;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes show up in
     * getSceneTimestamps, equals and hashCode.
     */
    public void setSceneTimestamps(List<Long> sceneTimestamps) {
        this.sceneTimestamps = sceneTimestamps;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserProgress(UserProgress userProgress) {
        this.userProgress = userProgress;
    }

    @Override
    public String toString() {
        // Prints every field through its getter in declaration order, relying on each nested
        // type's own toString.
        return "TZPlayerConfig(playerSettings=" + this.getPlayerSettings() + ", user=" + this.getUser() + ", movie=" + this.getMovie() + ", movieUrl=" + this.getMovieUrl() + ", sessionKey=" + this.getSessionKey() + ", userProgress=" + this.getUserProgress() + ", parentMovieId=" + this.getParentMovieId() + ", isNextEpisode=" + this.getIsNextEpisode() + ", postRoll1Requested=" + this.getPostRoll1Requested() + ", postRoll2Requested=" + this.getPostRoll2Requested() + ", ageConfirmNeeded=" + this.getAgeConfirmNeeded() + ", ageDenialNeeded=" + this.getAgeDenialNeeded() + ", sceneTimestamps=" + this.getSceneTimestamps() + ", localUrl=" + this.getLocalUrl() + ", localSubsUrl=" + this.getLocalSubsUrl() + ", localKey=" + this.getLocalKey() + ", isTrailer=" + this.getIsTrailer() + ")";
    }

    /**
     * Leaves fields at their declared defaults: false flags, an empty timestamp list, and
     * everything else null.
     */
    public TZPlayerConfig() {
    }

    /**
     * Overwrites every field, defaults included, so passing null for a flag or the list replaces
     * false or the empty list with null.
     */
    public TZPlayerConfig(Settings playerSettings, User user, Movie movie, MovieUrl movieUrl, String sessionKey, UserProgress userProgress, Long parentMovieId, Boolean isNextEpisode, Boolean postRoll1Requested, Boolean postRoll2Requested, Boolean ageConfirmNeeded, Boolean ageDenialNeeded, List<Long> sceneTimestamps, String localUrl, String localSubsUrl, String localKey, Boolean isTrailer) {
        this.playerSettings = playerSettings;
        this.user = user;
        this.movie = movie;
        this.movieUrl = movieUrl;
        this.sessionKey = sessionKey;
        this.userProgress = userProgress;
        this.parentMovieId = parentMovieId;
        this.isNextEpisode = isNextEpisode;
        this.postRoll1Requested = postRoll1Requested;
        this.postRoll2Requested = postRoll2Requested;
        this.ageConfirmNeeded = ageConfirmNeeded;
        this.ageDenialNeeded = ageDenialNeeded;
        this.sceneTimestamps = sceneTimestamps;
        this.localUrl = localUrl;
        this.localSubsUrl = localSubsUrl;
        this.localKey = localKey;
        this.isTrailer = isTrailer;
    }

    /**
     * Getters return fields directly. equals, hashCode and toString read through them, so a
     * subclass overriding a getter changes those results too.
     */
    public Settings getPlayerSettings() {
        return this.playerSettings;
    }

    public User getUser() {
        return this.user;
    }

    public Movie getMovie() {
        return this.movie;
    }

    public MovieUrl getMovieUrl() {
        return this.movieUrl;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public UserProgress getUserProgress() {
        return this.userProgress;
    }

    public Long getParentMovieId() {
        return this.parentMovieId;
    }

    public Boolean getIsNextEpisode() {
        return this.isNextEpisode;
    }

    public Boolean getPostRoll1Requested() {
        return this.postRoll1Requested;
    }

    public Boolean getPostRoll2Requested() {
        return this.postRoll2Requested;
    }

    public Boolean getAgeConfirmNeeded() {
        return this.ageConfirmNeeded;
    }

    public Boolean getAgeDenialNeeded() {
        return this.ageDenialNeeded;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers can change this config through
     * it.
     */
    public List<Long> getSceneTimestamps() {
        return this.sceneTimestamps;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public String getLocalSubsUrl() {
        return this.localSubsUrl;
    }

    public String getLocalKey() {
        return this.localKey;
    }

    public Boolean getIsTrailer() {
        return this.isTrailer;
    }

    public String getFinalUrl() {
        // A non-empty localUrl wins outright; null and the empty string both fall through to the
        // remote form.
        if (localUrl != null && !localUrl.isEmpty()) {
            return localUrl;
        }
        // Appends sessionKey and the token to movieUrl's URL as a query, so movieUrl must be set
        // on this path. A null sessionKey or token is concatenated as the text null. With URL
        // /s/a.m3u8, key K and token T, the result is
        // /s/a.m3u8?usessionid=K&pageurl=null&token=T&platform=and.
        return movieUrl.getUrl() + "?usessionid=" + sessionKey + "&pageurl=null&token=" + movieUrl.getToken() + "&platform=and";
    }

    public String getFinalSubsUrl() {
        // Starts empty, which is what comes back when there is neither a local subtitle path nor a
        // movieUrl.
        String finalSubsUrl = "";
        if (localSubsUrl != null && !localSubsUrl.isEmpty()) {
            finalSubsUrl = localSubsUrl;
        } else if (movieUrl != null) {
            // Subtitles live next to the stream: swap the stream path for the addons path and the playlist for rus.srt
            String urlSub = movieUrl.getUrl();
            // Only the first /stream/ segment is swapped; if there is none, the URL is kept as it
            // is.
            urlSub = urlSub.replaceFirst("/stream/", "/addons/");
            // Replaces the first slash-led segment ending in .m3u8. Once both steps run,
            // /stream/abc/index.m3u8 becomes /addons/abc/rus.srt; a URL without .m3u8 keeps its
            // file name.
            urlSub = urlSub.replaceFirst("/[^/]*\\.m3u8", "/rus.srt");
            // Builds the same query that getFinalUrl builds, so subtitles and video carry the same
            // session key and token.
            finalSubsUrl = urlSub + "?usessionid=" + sessionKey + "&pageurl=null&token=" + movieUrl.getToken() + "&platform=and";
        }
        return finalSubsUrl;
    }

    /**
     * True exactly when getFinalUrl returns localUrl; localSubsUrl has no effect here.
     */
    public boolean isLocalPlayback() {
        return localUrl != null && !localUrl.isEmpty();
    }

    public boolean isAdsRequired() {
        // Requires isTrailer to be explicitly false, a non-null movieUrl and an AVOD playback
        // model; every other combination returns false. The null check runs first, so the unboxing
        // comparison never sees null.
        return ((isTrailer != null && isTrailer == false) && movieUrl != null && movieUrl.getPlaybackModel() == MovieUrl.PlaybackModel.AVOD);
    }
}
