/*
 * Holds one clip's catalogue data as Gson reads it. Scalar fields come from "clip__"-prefixed keys
 * plus a few unprefixed ones, while quality, url, tariffs and seven lists of Info entries use
 * their field names as JSON keys. The lists start as empty ArrayLists, so when a key is absent a
 * caller iterating them gets no entries instead of a null. Getters and setters pass values
 * straight through with no checks, and the list getters hand out the stored list itself, so a
 * caller's changes show up in this object.
 */
package by.soldalio.evrodor.api.v3.pojo.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoData {

    /**
     * Numeric ids, counts and ratings are longs that stay 0 when their key is missing, so 0 cannot
     * be told apart from absent.
     */
    @SerializedName("clip__id")
    @Expose
    private long clipId;
    @SerializedName("clip__name")
    @Expose
    private String clipName;
    @SerializedName("clip__special_name")
    @Expose
    private String clipSpecialName;
    @SerializedName("clip__description")
    @Expose
    private String clipDescription;
    @SerializedName("clip__duration")
    @Expose
    private long clipDuration;
    /**
     * Three rating counters kept as separate raw numbers; nothing here derives one from the
     * others.
     */
    @SerializedName("clip__rates")
    @Expose
    private long clipRates;
    @SerializedName("clip__rating")
    @Expose
    private long clipRating;
    @SerializedName("clip__ratesum")
    @Expose
    private long clipRatesum;
    @SerializedName("clip__views")
    @Expose
    private long clipViews;
    @SerializedName("clip__seo_alias")
    @Expose
    private String clipSeoAlias;
    @SerializedName("clip__trailer_url")
    @Expose
    private String clipTrailerUrl;
    /**
     * The topic is kept as a number, while the geo limit, requires_subscription, parent node,
     * position and season values below are kept as text, so callers must parse them themselves.
     */
    @SerializedName("clip__topic") @Expose private long clipTopic;
    @SerializedName("clip__geo_limit")
    @Expose
    private String clipGeoLimit;
    /**
     * Stored as a String, not a boolean, so whatever text the server sends passes through
     * unchanged.
     */
    @SerializedName("requires_subscription")
    @Expose
    private String requiresSubscription;
    @SerializedName("clip__parent_node_id")
    @Expose
    private String clipParentNodeId;
    @SerializedName("clip__set_name")
    @Expose
    private String clipSetName;
    @SerializedName("clip__position")
    @Expose
    private String clipPosition;
    @SerializedName("clip__type_id")
    @Expose
    private long clipTypeId;
    @SerializedName("clip__season_name")
    @Expose
    private String clipSeasonName;
    /**
     * The season number arrives as text, so numeric comparisons need a parse first.
     */
    @SerializedName("clip__season_number")
    @Expose
    private String clipSeasonNumber;
    /**
     * Has a getter but no setter, so nothing in this class changes it after parsing. It is
     * separate from the numeric "clip__download" value below.
     */
    @SerializedName("clip_restriction__download")
    @Expose
    private String clipRestrictionDownload;
    @SerializedName("clip_types__type")
    @Expose
    private String clipTypesType;
    /**
     * Raw number from "clip__download"; unlike UserProduct, this class has no helper that turns it
     * into a boolean, so callers decide which values mean downloadable.
     */
    @SerializedName("clip__download")
    @Expose
    private long downloadable;
    @SerializedName("age_limit")
    @Expose
    private long ageLimit;
    @Expose private List<Quality> quality = new ArrayList<>();
    @Expose private String url;
    @Expose private List<Tariff> tariffs = new ArrayList<>();
    /**
     * The seven lists share the Info shape, so each entry offers an id, name, SEO alias and type
     * whichever list it is in.
     */
    @Expose private List<Info> years = new ArrayList<>();
    @Expose private List<Info> tags = new ArrayList<>();
    @Expose private List<Info> genres = new ArrayList<>();
    @Expose private List<Info> directors = new ArrayList<>();
    @Expose private List<Info> countries = new ArrayList<>();
    @Expose private List<Info> categories = new ArrayList<>();
    @Expose private List<Info> actors = new ArrayList<>();

    public long getClipId() {
        return clipId;
    }

    public void setClipId(long clipId) {
        this.clipId = clipId;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getClipSpecialName() {
        return clipSpecialName;
    }

    public void setClipSpecialName(String clipSpecialName) {
        this.clipSpecialName = clipSpecialName;
    }

    public String getClipDescription() {
        return clipDescription;
    }

    public void setClipDescription(String clipDescription) {
        this.clipDescription = clipDescription;
    }

    public long getClipDuration() {
        return clipDuration;
    }

    public void setClipDuration(long clipDuration) {
        this.clipDuration = clipDuration;
    }

    public long getClipRates() {
        return clipRates;
    }

    public void setClipRates(long clipRates) {
        this.clipRates = clipRates;
    }

    public long getClipRating() {
        return clipRating;
    }

    public void setClipRating(long clipRating) {
        this.clipRating = clipRating;
    }

    public long getClipRatesum() {
        return clipRatesum;
    }

    public void setClipRatesum(long clipRatesum) {
        this.clipRatesum = clipRatesum;
    }

    public long getClipViews() {
        return clipViews;
    }

    public void setClipViews(long clipViews) {
        this.clipViews = clipViews;
    }

    public String getClipSeoAlias() {
        return clipSeoAlias;
    }

    public void setClipSeoAlias(String clipSeoAlias) {
        this.clipSeoAlias = clipSeoAlias;
    }

    public String getClipTrailerUrl() {
        return clipTrailerUrl;
    }

    public void setClipTrailerUrl(String clipTrailerUrl) {
        this.clipTrailerUrl = clipTrailerUrl;
    }

    public long getClipTopic() {
        return clipTopic;
    }

    public void setClipTopic(long clipTopic) {
        this.clipTopic = clipTopic;
    }

    public String getClipGeoLimit() {
        return clipGeoLimit;
    }

    public void setClipGeoLimit(String clipGeoLimit) {
        this.clipGeoLimit = clipGeoLimit;
    }

    public String getRequiresSubscription() {
        return requiresSubscription;
    }

    public void setRequiresSubscription(String requiresSubscription) {
        this.requiresSubscription = requiresSubscription;
    }

    public String getClipParentNodeId() {
        return clipParentNodeId;
    }

    public void setClipParentNodeId(String clipParentNodeId) {
        this.clipParentNodeId = clipParentNodeId;
    }

    public String getClipSetName() {
        return clipSetName;
    }

    public void setClipSetName(String clipSetName) {
        this.clipSetName = clipSetName;
    }

    public String getClipPosition() {
        return clipPosition;
    }

    public void setClipPosition(String clipPosition) {
        this.clipPosition = clipPosition;
    }

    /**
     * Numeric type id. The textual type is kept separately in clipTypesType, and nothing here
     * checks that the two agree.
     */
    public long getClipTypeId() {
        return clipTypeId;
    }

    public void setClipTypeId(long clipTypeId) {
        this.clipTypeId = clipTypeId;
    }

    public String getClipSeasonName() {
        return clipSeasonName;
    }

    public void setClipSeasonName(String clipSeasonName) {
        this.clipSeasonName = clipSeasonName;
    }

    public String getClipSeasonNumber() {
        return clipSeasonNumber;
    }

    public void setClipSeasonNumber(String clipSeasonNumber) {
        this.clipSeasonNumber = clipSeasonNumber;
    }

    public String getClipRestrictionDownload() {
        return clipRestrictionDownload;
    }

    public String getClipTypesType() {
        return clipTypesType;
    }

    public void setClipTypesType(String clipTypesType) {
        this.clipTypesType = clipTypesType;
    }

    /**
     * Returns the raw number, not a flag, so the caller decides what each value means.
     */
    public long getDownloadable() {
        return downloadable;
    }

    public void setDownloadable(long downloadable) {
        this.downloadable = downloadable;
    }

    /**
     * Returns the stored list, not a copy, so adding to it changes this object.
     */
    public List<Quality> getQuality() {
        return quality;
    }

    /**
     * Accepts null, which replaces the empty default, so getQuality may then return null.
     */
    public void setQuality(List<Quality> quality) {
        this.quality = quality;
    }

    public long getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(long ageLimit) {
        this.ageLimit = ageLimit;
    }

    /**
     * Stays null unless the JSON has a "url" key or setUrl is called, because unlike the lists it
     * has no default.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the live list, so a caller that filters tariffs should copy it first to leave this
     * object unchanged.
     */
    public List<Tariff> getTariffs() {
        return tariffs;
    }

    /**
     * Replaces the whole list; passing null removes the empty-list default that callers may rely
     * on.
     */
    public void setTariffs(List<Tariff> tariffs) {
        this.tariffs = tariffs;
    }

    public List<Info> getYears() {
        return years;
    }

    public void setYears(List<Info> years) {
        this.years = years;
    }

    public List<Info> getTags() {
        return tags;
    }

    public void setTags(List<Info> tags) {
        this.tags = tags;
    }

    public List<Info> getGenres() {
        return genres;
    }

    public void setGenres(List<Info> genres) {
        this.genres = genres;
    }

    public List<Info> getDirectors() {
        return directors;
    }

    public void setDirectors(List<Info> directors) {
        this.directors = directors;
    }

    public List<Info> getCountries() {
        return countries;
    }

    public void setCountries(List<Info> countries) {
        this.countries = countries;
    }

    public List<Info> getCategories() {
        return categories;
    }

    public void setCategories(List<Info> categories) {
        this.categories = categories;
    }

    /**
     * Same live-list rule as the other Info lists: changes to the returned list change this
     * object.
     */
    public List<Info> getActors() {
        return actors;
    }

    /**
     * Same replacement rule as the other setters: a null here makes getActors return null.
     */
    public void setActors(List<Info> actors) {
        this.actors = actors;
    }
}
