/*
 * Holds one clip entry from a JSON search result as Jackson binds it, with each annotated field
 * tied to one JSON key. Scalar metadata is kept as boxed values, and related lookups are kept as
 * lists of Info or Tariff. Jackson builds the object with the no-argument constructor. It then
 * calls the annotated setter for each known key and setAdditionalProperty for every other key.
 * When writing JSON back, it reads through the annotated getters and the any-getter. The lists and
 * the extra-key map go in and out as live references, so callers and this object share them rather
 * than copies.
 */
package by.soldalio.evrodor.service.net.model.search;

import by.soldalio.evrodor.service.net.model.video.list.Info;
import by.soldalio.evrodor.service.net.model.video.list.Tariff;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On output, fields that are null are skipped and the rest come out in the listed order, with any
 * extra keys from the map after them; the order has no effect on input. Example: an object with
 * only clip__id set to 5 still writes "tariffs":[] and the other lists after it, because empty
 * lists are not null and are not skipped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "clip__id",
    "clip__name",
    "clip__special_name",
    "clip__description",
    "clip__duration",
    "clip__rates",
    "clip__rating",
    "clip__ratesum",
    "clip__views",
    "clip__seo_alias",
    "clip__trailer_url",
    "clip__topic",
    "clip__geo_limit",
    "requires_subscription",
    "clip__parent_node_id",
    "clip__set_name",
    "clip__position",
    "clip__type_id",
    "clip__season_name",
    "clip__season_number",
    "clip_types__type",
    "age_limit",
    "url",
    "tariffs",
    "years",
    "tags",
    "genres",
    "directors",
    "countries",
    "categories",
    "actors"
})
public class VideoList {

    // Numeric keys use Integer rather than int, so a key missing from the JSON leaves null instead
    // of 0. A caller unboxing such a value into an int gets a NullPointerException.
    @JsonProperty("clip__id")
    private Integer clipId;
    @JsonProperty("clip__name")
    private String clipName;
    @JsonProperty("clip__special_name")
    private String clipSpecialName;
    @JsonProperty("clip__description")
    private String clipDescription;
    @JsonProperty("clip__duration")
    private Integer clipDuration;
    @JsonProperty("clip__rates")
    private Integer clipRates;
    @JsonProperty("clip__rating")
    private Integer clipRating;
    // Rating values are stored exactly as received; nothing here derives clip__rating from
    // clip__ratesum and clip__rates or checks that they agree.
    @JsonProperty("clip__ratesum")
    private Integer clipRatesum;
    @JsonProperty("clip__views")
    private Integer clipViews;
    @JsonProperty("clip__seo_alias")
    private String clipSeoAlias;
    @JsonProperty("clip__trailer_url")
    private String clipTrailerUrl;
    @JsonProperty("clip__topic")
    private Integer clipTopic;
    @JsonProperty("clip__geo_limit")
    private String clipGeoLimit;
    // requires_subscription is held as a String rather than a Boolean, so any yes/no decision has
    // to be made by the caller from the stored text.
    @JsonProperty("requires_subscription")
    private String requiresSubscription;
    @JsonProperty("clip__parent_node_id")
    private String clipParentNodeId;
    @JsonProperty("clip__set_name")
    private String clipSetName;
    // clip__position, clip__season_number and clip__parent_node_id are Strings, so comparing or
    // sorting them directly is textual. For example, "10" sorts before "9" unless the caller
    // parses them into numbers first.
    @JsonProperty("clip__position")
    private String clipPosition;
    @JsonProperty("clip__type_id")
    private Integer clipTypeId;
    @JsonProperty("clip__season_name")
    private String clipSeasonName;
    @JsonProperty("clip__season_number")
    private String clipSeasonNumber;
    // clip_types__type and clip__type_id are set independently from their own keys; nothing keeps
    // the two consistent with each other.
    @JsonProperty("clip_types__type")
    private String clipTypesType;
    @JsonProperty("age_limit")
    private Integer ageLimit;
    @JsonProperty("url")
    private String url;
    // Every list starts as an empty ArrayList, so a key absent from the JSON still gives an empty
    // list from its getter. A key present with JSON null goes through the setter and leaves the
    // field null, and NON_NULL then drops that key on output.
    @JsonProperty("tariffs")
    private List<Tariff> tariffs = new ArrayList<Tariff>();
    // years arrives as a list of Info objects rather than plain numbers, so reading a year means
    // going through the Info type.
    @JsonProperty("years")
    private List<Info> years = new ArrayList<Info>();
    @JsonProperty("tags")
    private List<Info> tags = new ArrayList<Info>();
    @JsonProperty("genres")
    private List<Info> genres = new ArrayList<Info>();
    @JsonProperty("directors")
    private List<Info> directors = new ArrayList<Info>();
    @JsonProperty("countries")
    private List<Info> countries = new ArrayList<Info>();
    @JsonProperty("categories")
    private List<Info> categories = new ArrayList<Info>();
    @JsonProperty("actors")
    private List<Info> actors = new ArrayList<Info>();
    // Collects every key not mapped by a field above. @JsonIgnore keeps the map itself from being
    // read or written as a property named additionalProperties. Its entries therefore reach JSON
    // only through the any-getter and any-setter pair at the end of the class.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The clipId
     */
    @JsonProperty("clip__id")
    public Integer getClipId() {
        return clipId;
    }

    /**
     * 
     * @param clipId
     *     The clip__id
     */
    @JsonProperty("clip__id")
    public void setClipId(Integer clipId) {
        // Stores the value as given, including null; nothing here checks range or uniqueness.
        this.clipId = clipId;
    }

    /**
     * 
     * @return
     *     The clipName
     */
    @JsonProperty("clip__name")
    public String getClipName() {
        return clipName;
    }

    /**
     * 
     * @param clipName
     *     The clip__name
     */
    @JsonProperty("clip__name")
    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    /**
     * 
     * @return
     *     The clipSpecialName
     */
    @JsonProperty("clip__special_name")
    public String getClipSpecialName() {
        return clipSpecialName;
    }

    /**
     * 
     * @param clipSpecialName
     *     The clip__special_name
     */
    @JsonProperty("clip__special_name")
    public void setClipSpecialName(String clipSpecialName) {
        this.clipSpecialName = clipSpecialName;
    }

    /**
     * 
     * @return
     *     The clipDescription
     */
    @JsonProperty("clip__description")
    public String getClipDescription() {
        return clipDescription;
    }

    /**
     * 
     * @param clipDescription
     *     The clip__description
     */
    @JsonProperty("clip__description")
    public void setClipDescription(String clipDescription) {
        this.clipDescription = clipDescription;
    }

    /**
     * 
     * @return
     *     The clipDuration
     */
    @JsonProperty("clip__duration")
    public Integer getClipDuration() {
        return clipDuration;
    }

    /**
     * 
     * @param clipDuration
     *     The clip__duration
     */
    @JsonProperty("clip__duration")
    public void setClipDuration(Integer clipDuration) {
        this.clipDuration = clipDuration;
    }

    /**
     * 
     * @return
     *     The clipRates
     */
    @JsonProperty("clip__rates")
    public Integer getClipRates() {
        return clipRates;
    }

    /**
     * 
     * @param clipRates
     *     The clip__rates
     */
    @JsonProperty("clip__rates")
    public void setClipRates(Integer clipRates) {
        this.clipRates = clipRates;
    }

    /**
     * 
     * @return
     *     The clipRating
     */
    @JsonProperty("clip__rating")
    public Integer getClipRating() {
        return clipRating;
    }

    /**
     * 
     * @param clipRating
     *     The clip__rating
     */
    @JsonProperty("clip__rating")
    public void setClipRating(Integer clipRating) {
        this.clipRating = clipRating;
    }

    /**
     * 
     * @return
     *     The clipRatesum
     */
    @JsonProperty("clip__ratesum")
    public Integer getClipRatesum() {
        return clipRatesum;
    }

    /**
     * 
     * @param clipRatesum
     *     The clip__ratesum
     */
    @JsonProperty("clip__ratesum")
    public void setClipRatesum(Integer clipRatesum) {
        this.clipRatesum = clipRatesum;
    }

    /**
     * 
     * @return
     *     The clipViews
     */
    @JsonProperty("clip__views")
    public Integer getClipViews() {
        return clipViews;
    }

    /**
     * 
     * @param clipViews
     *     The clip__views
     */
    @JsonProperty("clip__views")
    public void setClipViews(Integer clipViews) {
        this.clipViews = clipViews;
    }

    /**
     * 
     * @return
     *     The clipSeoAlias
     */
    @JsonProperty("clip__seo_alias")
    public String getClipSeoAlias() {
        return clipSeoAlias;
    }

    /**
     * 
     * @param clipSeoAlias
     *     The clip__seo_alias
     */
    @JsonProperty("clip__seo_alias")
    public void setClipSeoAlias(String clipSeoAlias) {
        this.clipSeoAlias = clipSeoAlias;
    }

    /**
     * 
     * @return
     *     The clipTrailerUrl
     */
    @JsonProperty("clip__trailer_url")
    public String getClipTrailerUrl() {
        return clipTrailerUrl;
    }

    /**
     * 
     * @param clipTrailerUrl
     *     The clip__trailer_url
     */
    @JsonProperty("clip__trailer_url")
    public void setClipTrailerUrl(String clipTrailerUrl) {
        this.clipTrailerUrl = clipTrailerUrl;
    }

    /**
     * 
     * @return
     *     The clipTopic
     */
    @JsonProperty("clip__topic")
    public Integer getClipTopic() {
        return clipTopic;
    }

    /**
     * 
     * @param clipTopic
     *     The clip__topic
     */
    @JsonProperty("clip__topic")
    public void setClipTopic(Integer clipTopic) {
        this.clipTopic = clipTopic;
    }

    /**
     * 
     * @return
     *     The clipGeoLimit
     */
    @JsonProperty("clip__geo_limit")
    public String getClipGeoLimit() {
        return clipGeoLimit;
    }

    /**
     * 
     * @param clipGeoLimit
     *     The clip__geo_limit
     */
    @JsonProperty("clip__geo_limit")
    public void setClipGeoLimit(String clipGeoLimit) {
        this.clipGeoLimit = clipGeoLimit;
    }

    /**
     * 
     * @return
     *     The requiresSubscription
     */
    @JsonProperty("requires_subscription")
    public String getRequiresSubscription() {
        return requiresSubscription;
    }

    /**
     * 
     * @param requiresSubscription
     *     The requires_subscription
     */
    @JsonProperty("requires_subscription")
    public void setRequiresSubscription(String requiresSubscription) {
        this.requiresSubscription = requiresSubscription;
    }

    /**
     * 
     * @return
     *     The clipParentNodeId
     */
    @JsonProperty("clip__parent_node_id")
    public String getClipParentNodeId() {
        return clipParentNodeId;
    }

    /**
     * 
     * @param clipParentNodeId
     *     The clip__parent_node_id
     */
    @JsonProperty("clip__parent_node_id")
    public void setClipParentNodeId(String clipParentNodeId) {
        this.clipParentNodeId = clipParentNodeId;
    }

    /**
     * 
     * @return
     *     The clipSetName
     */
    @JsonProperty("clip__set_name")
    public String getClipSetName() {
        return clipSetName;
    }

    /**
     * 
     * @param clipSetName
     *     The clip__set_name
     */
    @JsonProperty("clip__set_name")
    public void setClipSetName(String clipSetName) {
        this.clipSetName = clipSetName;
    }

    /**
     * 
     * @return
     *     The clipPosition
     */
    @JsonProperty("clip__position")
    public String getClipPosition() {
        return clipPosition;
    }

    /**
     * 
     * @param clipPosition
     *     The clip__position
     */
    @JsonProperty("clip__position")
    public void setClipPosition(String clipPosition) {
        this.clipPosition = clipPosition;
    }

    /**
     * 
     * @return
     *     The clipTypeId
     */
    @JsonProperty("clip__type_id")
    public Integer getClipTypeId() {
        return clipTypeId;
    }

    /**
     * 
     * @param clipTypeId
     *     The clip__type_id
     */
    @JsonProperty("clip__type_id")
    public void setClipTypeId(Integer clipTypeId) {
        this.clipTypeId = clipTypeId;
    }

    /**
     * 
     * @return
     *     The clipSeasonName
     */
    @JsonProperty("clip__season_name")
    public String getClipSeasonName() {
        return clipSeasonName;
    }

    /**
     * 
     * @param clipSeasonName
     *     The clip__season_name
     */
    @JsonProperty("clip__season_name")
    public void setClipSeasonName(String clipSeasonName) {
        this.clipSeasonName = clipSeasonName;
    }

    /**
     * 
     * @return
     *     The clipSeasonNumber
     */
    @JsonProperty("clip__season_number")
    public String getClipSeasonNumber() {
        return clipSeasonNumber;
    }

    /**
     * 
     * @param clipSeasonNumber
     *     The clip__season_number
     */
    @JsonProperty("clip__season_number")
    public void setClipSeasonNumber(String clipSeasonNumber) {
        this.clipSeasonNumber = clipSeasonNumber;
    }

    /**
     * 
     * @return
     *     The clipTypesType
     */
    @JsonProperty("clip_types__type")
    public String getClipTypesType() {
        return clipTypesType;
    }

    /**
     * 
     * @param clipTypesType
     *     The clip_types__type
     */
    @JsonProperty("clip_types__type")
    public void setClipTypesType(String clipTypesType) {
        this.clipTypesType = clipTypesType;
    }

    /**
     * 
     * @return
     *     The ageLimit
     */
    @JsonProperty("age_limit")
    public Integer getAgeLimit() {
        return ageLimit;
    }

    /**
     * 
     * @param ageLimit
     *     The age_limit
     */
    @JsonProperty("age_limit")
    public void setAgeLimit(Integer ageLimit) {
        this.ageLimit = ageLimit;
    }

    /**
     * 
     * @return
     *     The url
     */
    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The tariffs
     */
    @JsonProperty("tariffs")
    public List<Tariff> getTariffs() {
        // Returns the live list, not a copy. Adding or removing elements through it changes this
        // object and any JSON written from it later.
        return tariffs;
    }

    /**
     * 
     * @param tariffs
     *     The tariffs
     */
    @JsonProperty("tariffs")
    public void setTariffs(List<Tariff> tariffs) {
        // Keeps the caller's list reference as given, so later changes to that list show up here.
        // Passing null makes getTariffs return null instead of an empty list.
        this.tariffs = tariffs;
    }

    /**
     * 
     * @return
     *     The years
     */
    @JsonProperty("years")
    public List<Info> getYears() {
        return years;
    }

    /**
     * 
     * @param years
     *     The years
     */
    @JsonProperty("years")
    public void setYears(List<Info> years) {
        this.years = years;
    }

    /**
     * 
     * @return
     *     The tags
     */
    @JsonProperty("tags")
    public List<Info> getTags() {
        return tags;
    }

    /**
     * 
     * @param tags
     *     The tags
     */
    @JsonProperty("tags")
    public void setTags(List<Info> tags) {
        this.tags = tags;
    }

    /**
     * 
     * @return
     *     The genres
     */
    @JsonProperty("genres")
    public List<Info> getGenres() {
        // Like the other list getters, this returns the stored list itself; the result is null
        // only after setGenres(null) or a JSON null for the key.
        return genres;
    }

    /**
     * 
     * @param genres
     *     The genres
     */
    @JsonProperty("genres")
    public void setGenres(List<Info> genres) {
        this.genres = genres;
    }

    /**
     * 
     * @return
     *     The directors
     */
    @JsonProperty("directors")
    public List<Info> getDirectors() {
        return directors;
    }

    /**
     * 
     * @param directors
     *     The directors
     */
    @JsonProperty("directors")
    public void setDirectors(List<Info> directors) {
        this.directors = directors;
    }

    /**
     * 
     * @return
     *     The countries
     */
    @JsonProperty("countries")
    public List<Info> getCountries() {
        return countries;
    }

    /**
     * 
     * @param countries
     *     The countries
     */
    @JsonProperty("countries")
    public void setCountries(List<Info> countries) {
        this.countries = countries;
    }

    /**
     * 
     * @return
     *     The categories
     */
    @JsonProperty("categories")
    public List<Info> getCategories() {
        return categories;
    }

    /**
     * 
     * @param categories
     *     The categories
     */
    @JsonProperty("categories")
    public void setCategories(List<Info> categories) {
        this.categories = categories;
    }

    /**
     * 
     * @return
     *     The actors
     */
    @JsonProperty("actors")
    public List<Info> getActors() {
        return actors;
    }

    /**
     * 
     * @param actors
     *     The actors
     */
    @JsonProperty("actors")
    public void setActors(List<Info> actors) {
        this.actors = actors;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the backing map itself. Entries put into it through this reference are written
        // out as top-level keys alongside the named ones, not nested under a map name.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called once for each unmapped key. A repeated key overwrites the earlier value, so the
        // last one wins. Values arrive in Jackson's untyped forms: a nested object becomes a Map,
        // an array a List, and a number a boxed numeric type.
        this.additionalProperties.put(name, value);
    }

}
