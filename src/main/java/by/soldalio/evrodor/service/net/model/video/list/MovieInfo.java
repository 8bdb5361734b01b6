/*
 * A movie or clip record that Jackson fills from JSON and that Android passes between components
 * as a Parcelable. The JSON path maps each snake_case key onto a field through the annotated
 * accessors, and any key it does not know goes into additionalProperties. The parcel path writes a
 * fixed sequence of values in writeToParcel, and the private Parcel constructor reads them back in
 * the same order. Some state is set by app code rather than by either path: subscription flags,
 * rating, play/download activity and the cached free-play answer. Most of that state is either
 * absent from the parcel or rebuilt to its defaults.
 */
package by.soldalio.evrodor.service.net.model.video.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because of NON_NULL, serializing skips any null field, so an unset Long or String key is left
 * out of the JSON rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MovieInfo extends MovieBaseInfo implements Parcelable {

    @JsonProperty("clip__special_name")
    private String clipSpecialName;
    @JsonProperty("clip__description")
    private String clipDescription;
    @JsonProperty("clip__rates")
    private Long clipRates;
    @JsonProperty("clip__ratesum")
    private Long clipRatesum;
    @JsonProperty("clip__views")
    private Long clipViews;
    @JsonProperty("clip__seo_alias")
    private String clipSeoAlias;
    @JsonProperty("clip__trailer_url")
    private String clipTrailerUrl;
    @JsonProperty("clip__topic")
    private Long clipTopic;
    @JsonProperty("clip__geo_limit")
    private String clipGeoLimit;
    @JsonProperty("requires_subscription")
    private String requiresSubscription;
    @JsonProperty("clip__set_name")
    private String clipSetName;
    @JsonProperty("clip__position")
    private String clipPosition;
    @JsonProperty("clip__type_id")
    private Long clipTypeId;
    @JsonProperty("clip__season_name")
    private String clipSeasonName;
    @JsonProperty("season__id")
    private String seasonId;
    @JsonProperty("season__name")
    private String seasonName;
    @JsonProperty("clip__season_number")
    private String clipSeasonNumber;
    @JsonProperty("clip_types__type")
    private String clipTypesType;
    @JsonProperty("age_limit")
    private Long ageLimit;
    @JsonProperty("url")
    private String url;
    /**
     * Each list starts empty, so a JSON payload that omits the key still leaves a non-null list. A
     * setter can still store null, which is why writeToParcel guards every list.
     */
    @JsonProperty("tariffs")
    private List<Tariff> tariffs = new ArrayList<>();
    @JsonProperty("years")
    private List<Info> years = new ArrayList<>();
    @JsonProperty("tags")
    private List<Info> tags = new ArrayList<>();
    @JsonProperty("genres")
    private List<Info> genres = new ArrayList<>();
    @JsonProperty("directors")
    private List<Info> directors = new ArrayList<>();
    @JsonProperty("badges")
    private List<Info> badges = new ArrayList<>();
    @JsonProperty("countries")
    private List<Info> countries = new ArrayList<>();
    @JsonProperty("categories")
    private List<Info> categories = new ArrayList<>();
    @JsonProperty("actors")
    private List<Info> actors = new ArrayList<>();
    @JsonProperty("in_favorites")
    private boolean inFavorites;

    /**
     * This flag never comes from JSON; app code sets it through setInSubscription. It is the only
     * one of the two subscription flags that survives parcelling.
     */
    @JsonIgnore
    private boolean inSubscription;
    /**
     * The value is read from clip__download as a primitive long, so a missing key leaves 0.
     */
    @JsonProperty("clip__download")
    private long downloadable;
    @JsonIgnore
    private boolean inDownloadSubscription;
    @JsonProperty("noYear")
    private boolean noYear;
    /**
     * The field is a Boolean so the JSON can leave it unknown. A parcel round trip collapses null
     * to false, because only a byte is written.
     */
    @JsonProperty("seen")
    private Boolean seen;

    /**
     * This map collects every JSON key that has no mapped property. It is not parcelled, so it is
     * empty after reconstruction from a Parcel.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * Another MovieInfo that app code attaches. It is parcelled recursively, so the whole chain of
     * parents is flattened into the same Parcel.
     */
    @JsonIgnore
    private MovieInfo parent;

    /**
     * Starts as null and acts as a lazy cache that isFreePlay fills the first time it is called.
     */
    private Boolean mFreePlay;
    // -1 means the user has not rated the movie
    private int mMyRating;
    /**
     * These UI state flags stay out of both JSON and the parcel. Every new instance starts with
     * both false.
     */
    private boolean mPlayActive;
    private boolean mDownloadActive;

    public MovieInfo() {
        mPlayActive = false;
        mDownloadActive = false;
        mFreePlay = null;
        mMyRating = -1;
    }

    // Read order must match writeToParcel
    private MovieInfo(Parcel in) {
        // These defaults are repeated from the public constructor because this path does not chain
        // to it. A reconstructed object therefore also starts unrated, inactive and with no cached
        // free-play value.
        mPlayActive = false;
        mDownloadActive = false;
        mFreePlay = null;
        mMyRating = -1;
        // Every string here was written as non-null, but readNotNullString still maps a null read
        // to "". A restored object therefore holds "" wherever the sender had null.
        clipSpecialName = readNotNullString(in);
        seasonId = readNotNullString(in);
        clipDescription = readNotNullString(in);
        clipRatesum = in.readLong();
        clipViews = in.readLong();
        clipSeoAlias = readNotNullString(in);
        clipTrailerUrl = readNotNullString(in);
        clipTopic = in.readLong();
        clipGeoLimit = readNotNullString(in);
        requiresSubscription = readNotNullString(in);
        clipSetName = readNotNullString(in);
        clipPosition = readNotNullString(in);
        clipTypeId = in.readLong();
        clipSeasonName = readNotNullString(in);
        seasonName = readNotNullString(in);
        clipSeasonNumber = readNotNullString(in);
        clipTypesType = readNotNullString(in);
        ageLimit = in.readLong();
        url = readNotNullString(in);
        inFavorites = in.readByte() != 0;
        noYear = in.readByte() != 0;
        // Only the byte survives the parcel. A null seen on the sending side arrives as
        // Boolean.FALSE.
        seen = in.readByte() != 0;
        // The next five values belong to fields that MovieBaseInfo provides. They sit between the
        // booleans and the lists in the same position that writeToParcel uses.
        clipId = in.readLong();
        clipParentNodeId = readNotNullString(in);
        clipName = readNotNullString(in);
        clipDuration = in.readLong();
        clipRating = in.readLong();

        // Fresh lists are needed because readTypedList appends into the list it is given. Reading
        // into a null list would throw.
        tariffs = new ArrayList<Tariff>();
        years = new ArrayList<Info>();
        tags = new ArrayList<Info>();
        genres = new ArrayList<Info>();
        directors = new ArrayList<Info>();
        badges = new ArrayList<Info>();
        countries = new ArrayList<Info>();
        categories = new ArrayList<Info>();
        actors = new ArrayList<Info>();

        in.readTypedList(tariffs, Tariff.CREATOR);
        in.readTypedList(years, Info.CREATOR);
        in.readTypedList(tags, Info.CREATOR);
        in.readTypedList(genres, Info.CREATOR);
        in.readTypedList(directors, Info.CREATOR);
        in.readTypedList(badges, Info.CREATOR);
        in.readTypedList(countries, Info.CREATOR);
        in.readTypedList(categories, Info.CREATOR);
        in.readTypedList(actors, Info.CREATOR);

        // inSubscription travels as an int (1 or 0), unlike the boolean fields above, which travel
        // as bytes. The read width must match the write.
        inSubscription = in.readInt() == 1;
        downloadable = in.readLong();
        // The class loader of MovieInfo is passed so the nested parent can be resolved. The parent
        // is read last because writeToParcel writes it last.
        parent = in.readParcelable(MovieInfo.class.getClassLoader());
    }

    /**
     * Android uses this field to rebuild instances. createFromParcel delegates to the private
     * constructor, and newArray only allocates an empty array of that size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MovieInfo createFromParcel(Parcel in) {
            return new MovieInfo(in);
        }

        @Override
        public MovieInfo[] newArray(int size) {
            return new MovieInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null from the parcel is replaced by "", so restored string fields are never null.
     */
    private String readNotNullString(Parcel in) {
        String string = in.readString();
        if (string == null) {
            string = "";
        }
        return string;
    }

    /**
     * A null Long is written as 0. For example, a null clipViews is restored as 0L, not null, so
     * the null state does not survive a round trip.
     */
    private void writeToParcelLong(Long value, Parcel dest) {
        dest.writeLong((value == null ? 0 : value));
    }

    /**
     * Writing "" instead of null keeps the read side simple, because readNotNullString then sees
     * real strings.
     */
    private void writeToParcelString(String value, Parcel dest) {
        dest.writeString((value == null ? "" : value));
    }

    /**
     * The order here is the wire format and must stay in step with the Parcel constructor.
     * Inserting, removing or reordering a write shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelString(clipSpecialName, dest);
        writeToParcelString(seasonId, dest);
        writeToParcelString(clipDescription, dest);
        writeToParcelLong(clipRatesum, dest);
        writeToParcelLong(clipViews, dest);
        writeToParcelString(clipSeoAlias, dest);
        writeToParcelString(clipTrailerUrl, dest);
        writeToParcelLong(clipTopic, dest);
        writeToParcelString(clipGeoLimit, dest);
        writeToParcelString(requiresSubscription, dest);
        writeToParcelString(clipSetName, dest);
        writeToParcelString(clipPosition, dest);
        writeToParcelLong(clipTypeId, dest);
        writeToParcelString(clipSeasonName, dest);
        writeToParcelString(seasonName, dest);
        writeToParcelString(clipSeasonNumber, dest);
        writeToParcelString(clipTypesType, dest);
        writeToParcelLong(ageLimit, dest);
        writeToParcelString(url, dest);
        dest.writeByte((byte) (inFavorites ? 1 : 0));
        dest.writeByte((byte) (noYear ? 1 : 0));
        // The null check on seen keeps a null Boolean from being unboxed, which would throw a
        // NullPointerException.
        dest.writeByte((byte) (seen != null && seen ? 1 : 0));
        writeToParcelLong(clipId, dest);
        writeToParcelString(clipParentNodeId, dest);
        writeToParcelString(clipName, dest);
        writeToParcelLong(clipDuration, dest);
        writeToParcelLong(clipRating, dest);

        // A null list is written as an empty typed list so the reader always finds a list header
        // at this position. The reader then gets an empty list back.
        dest.writeTypedList(tariffs == null ? new ArrayList<Tariff>() : tariffs);
        dest.writeTypedList(years == null ? new ArrayList<Info>() : years);
        dest.writeTypedList(tags == null ? new ArrayList<Info>() : tags);
        dest.writeTypedList(genres == null ? new ArrayList<Info>() : genres);
        dest.writeTypedList(directors == null ? new ArrayList<Info>() : directors);
        dest.writeTypedList(badges == null ? new ArrayList<Info>() : badges);
        dest.writeTypedList(countries == null ? new ArrayList<Info>() : countries);
        dest.writeTypedList(categories == null ? new ArrayList<Info>() : categories);
        dest.writeTypedList(actors == null ? new ArrayList<Info>() : actors);

        // The flag is read through the getter and encoded as an int, to match readInt() == 1 on
        // the read side.
        dest.writeInt(isInSubscription() ? 1 : 0);
        dest.writeLong(downloadable);
        // A null parent is written as a null marker and comes back as null. A non-null parent
        // recursively calls its own writeToParcel.
        dest.writeParcelable(parent, 1);
    }

    @JsonIgnore
    public void setParent(MovieInfo parent) {
        this.parent = parent;
    }

    @JsonIgnore
    public MovieInfo getParent() {
        return parent;
    }

    @JsonProperty("clip__special_name")
    public String getClipSpecialName() {
        return clipSpecialName;
    }

    @JsonProperty("clip__special_name")
    public void setClipSpecialName(String clipSpecialName) {
        this.clipSpecialName = clipSpecialName;
    }

    @JsonProperty("clip__description")
    public String getClipDescription() {
        return clipDescription;
    }

    @JsonProperty("clip__description")
    public void setClipDescription(String clipDescription) {
        this.clipDescription = clipDescription;
    }

    @JsonProperty("clip__rates")
    public Long getClipRates() {
        return clipRates;
    }

    @JsonProperty("clip__rates")
    public void setClipRates(Long clipRates) {
        this.clipRates = clipRates;
    }

    @JsonProperty("clip__ratesum")
    public Long getClipRatesum() {
        return clipRatesum;
    }

    @JsonProperty("clip__ratesum")
    public void setClipRatesum(Long clipRatesum) {
        this.clipRatesum = clipRatesum;
    }

    @JsonProperty("season__id")
    public String getSeasonId() {
        return seasonId;
    }

    @JsonProperty("season__id")
    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    @JsonProperty("clip__views")
    public Long getClipViews() {
        return clipViews;
    }

    @JsonProperty("clip__views")
    public void setClipViews(Long clipViews) {
        this.clipViews = clipViews;
    }

    @JsonProperty("clip__seo_alias")
    public String getClipSeoAlias() {
        return clipSeoAlias;
    }

    @JsonProperty("clip__seo_alias")
    public void setClipSeoAlias(String clipSeoAlias) {
        this.clipSeoAlias = clipSeoAlias;
    }

    @JsonProperty("clip__trailer_url")
    public String getClipTrailerUrl() {
        return clipTrailerUrl;
    }

    @JsonProperty("clip__trailer_url")
    public void setClipTrailerUrl(String clipTrailerUrl) {
        this.clipTrailerUrl = clipTrailerUrl;
    }

    @JsonProperty("clip__topic")
    public Long getClipTopic() {
        return clipTopic;
    }

    @JsonProperty("clip__topic")
    public void setClipTopic(Long clipTopic) {
        this.clipTopic = clipTopic;
    }

    @JsonProperty("clip__geo_limit")
    public String getClipGeoLimit() {
        return clipGeoLimit;
    }

    @JsonProperty("clip__geo_limit")
    public void setClipGeoLimit(String clipGeoLimit) {
        this.clipGeoLimit = clipGeoLimit;
    }

    @JsonProperty("requires_subscription")
    public String getRequiresSubscription() {
        return requiresSubscription;
    }

    @JsonProperty("requires_subscription")
    public void setRequiresSubscription(String requiresSubscription) {
        this.requiresSubscription = requiresSubscription;
    }

    @JsonProperty("clip__set_name")
    public String getClipSetName() {
        return clipSetName;
    }

    @JsonProperty("clip__set_name")
    public void setClipSetName(String clipSetName) {
        this.clipSetName = clipSetName;
    }

    @JsonProperty("clip__position")
    public String getClipPosition() {
        return clipPosition;
    }

    @JsonProperty("clip__position")
    public void setClipPosition(String clipPosition) {
        this.clipPosition = clipPosition;
    }

    @JsonProperty("clip__type_id")
    public Long getClipTypeId() {
        return clipTypeId;
    }

    @JsonProperty("clip__type_id")
    public void setClipTypeId(Long clipTypeId) {
        this.clipTypeId = clipTypeId;
    }

    @JsonProperty("clip__season_name")
    public String getClipSeasonName() {
        return clipSeasonName;
    }

    @JsonProperty("clip__season_name")
    public void setClipSeasonName(String clipSeasonName) {
        this.clipSeasonName = clipSeasonName;
    }

    @JsonProperty("season__name")
    public String getSeasonName() {
        return seasonName;
    }

    @JsonProperty("season__name")
    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    @JsonProperty("clip__season_number")
    public String getClipSeasonNumber() {
        return clipSeasonNumber;
    }

    @JsonProperty("clip__season_number")
    public void setClipSeasonNumber(String clipSeasonNumber) {
        this.clipSeasonNumber = clipSeasonNumber;
    }

    @JsonProperty("clip_types__type")
    public String getClipTypesType() {
        return clipTypesType;
    }

    @JsonProperty("clip_types__type")
    public void setClipTypesType(String clipTypesType) {
        this.clipTypesType = clipTypesType;
    }

    @JsonProperty("age_limit")
    public Long getAgeLimit() {
        return ageLimit;
    }

    @JsonProperty("age_limit")
    public void setAgeLimit(Long ageLimit) {
        this.ageLimit = ageLimit;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JsonProperty("tariffs")
    public List<Tariff> getTariffs() {
        return tariffs;
    }

    @JsonProperty("tariffs")
    public void setTariffs(List<Tariff> tariffs) {
        this.tariffs = tariffs;
    }

    @JsonProperty("years")
    public List<Info> getYears() {
        return years;
    }

    @JsonProperty("years")
    public void setYears(List<Info> years) {
        this.years = years;
    }

    @JsonProperty("tags")
    public List<Info> getTags() {
        return tags;
    }

    @JsonProperty("tags")
    public void setTags(List<Info> tags) {
        this.tags = tags;
    }

    @JsonProperty("genres")
    public List<Info> getGenres() {
        return genres;
    }

    @JsonProperty("genres")
    public void setGenres(List<Info> genres) {
        this.genres = genres;
    }

    @JsonProperty("directors")
    public List<Info> getDirectors() {
        return directors;
    }

    @JsonProperty("directors")
    public void setDirectors(List<Info> directors) {
        this.directors = directors;
    }

    @JsonProperty("badges")
    public List<Info> getBadges() {
        return badges;
    }

    @JsonProperty("badges")
    public void setBadges(List<Info> badges) {
        this.badges = badges;
    }

    @JsonProperty("countries")
    public List<Info> getCountries() {
        return countries;
    }

    @JsonProperty("countries")
    public void setCountries(List<Info> countries) {
        this.countries = countries;
    }

    @JsonProperty("categories")
    public List<Info> getCategories() {
        return categories;
    }

    @JsonProperty("categories")
    public void setCategories(List<Info> categories) {
        this.categories = categories;
    }

    @JsonProperty("actors")
    public List<Info> getActors() {
        return actors;
    }

    @JsonProperty("actors")
    public void setActors(List<Info> actors) {
        this.actors = actors;
    }

    /**
     * Jackson serializes these entries as extra top-level keys next to the mapped properties, so
     * unknown input keys are echoed back on output.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Jackson calls this once for each JSON key that has no mapped property. A repeated key keeps
     * the last value put into the map.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("in_favorites")
    public boolean isInFavorites() {
        return inFavorites;
    }

    @JsonProperty("in_favorites")
    public void setInFavorites(boolean inFavorites) {
        this.inFavorites = inFavorites;
    }

    /**
     * This getter and the download-subscription accessors below are hidden from Jackson. Their
     * values only change through the setters.
     */
    @JsonIgnore
    public boolean isInSubscription() {
        return inSubscription;
    }

    @JsonProperty("clip__download")
    public long getDownloadable() {
        return downloadable;
    }

    @JsonIgnore
    public void setInSubscription(boolean inSubscription) {
        this.inSubscription = inSubscription;
    }

    /**
     * This flag is held only in memory. It is not parcelled, so it resets to false on an instance
     * rebuilt from a Parcel.
     */
    @JsonIgnore
    public void setInDownloadSubscription(boolean inDownloadSubscription) {
        this.inDownloadSubscription = inDownloadSubscription;
    }

    @JsonIgnore
    public boolean isInDownloadSubscription() {
        return inDownloadSubscription;
    }

    @JsonProperty("clip__download")
    public void setDownloadable(long downloadable) {
        this.downloadable = downloadable;
    }

    @JsonProperty("noYear")
    public boolean isNoYear() {
        return noYear;
    }

    @JsonProperty("noYear")
    public void setNoYear(boolean noYear) {
        this.noYear = noYear;
    }

    @JsonProperty("seen")
    public Boolean getSeen() {
        return seen;
    }

    @JsonProperty("seen")
    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    @Override
    public String toString() {
        return super.toString() +
                "VideoList" +
                "{" +
                ", clipSpecialName='" + clipSpecialName + '\'' +
                ", clipDescription='" + clipDescription + '\'' +
                ", clipRates=" + clipRates +
                ", clipRatesum=" + clipRatesum +
                ", clipViews=" + clipViews +
                ", clipSeoAlias='" + clipSeoAlias + '\'' +
                ", clipTrailerUrl='" + clipTrailerUrl + '\'' +
                ", clipTopic=" + clipTopic +
                ", clipGeoLimit='" + clipGeoLimit + '\'' +
                ", requiresSubscription='" + requiresSubscription + '\'' +
                ", clipSetName='" + clipSetName + '\'' +
                ", clipPosition='" + clipPosition + '\'' +
                ", clipTypeId=" + clipTypeId +
                ", clipSeasonName='" + clipSeasonName + '\'' +
                ", clipSeasonNumber='" + clipSeasonNumber + '\'' +
                ", clipTypesType='" + clipTypesType + '\'' +
                ", ageLimit=" + ageLimit +
                ", url='" + url + '\'' +
                ", tariffs=" + tariffs +
                ", years=" + years +
                ", tags=" + tags +
                ", genres=" + genres +
                ", directors=" + directors +
                ", badges=" + badges +
                ", countries=" + countries +
                ", categories=" + categories +
                ", actors=" + actors +
                ", additionalProperties=" + additionalProperties +
                ", inFavorites=" + inFavorites +
                ", seen=" + seen +
                '}';
    }


    /**
     * The stored rating is kept only in memory and is not parcelled, so a restored instance
     * reports -1 again.
     */
    public void setRating(int mMyRating) {
        this.mMyRating = mMyRating;
    }

    public int getRating() {
        return mMyRating;
    }

    /**
     * Returns true only when requiresSubscription is exactly "No". For example, "No" gives true,
     * while "no", "Yes", "" or null give false.
     */
    public boolean isFreePlay() {
        // The answer is computed once and cached. A later setRequiresSubscription call does not
        // change what this returns for the same instance.
        if(mFreePlay == null){
            mFreePlay = "No".equals(requiresSubscription);
        }
        return mFreePlay;
    }

    /**
     * These play and download flags are plain in-memory state that app code toggles. Nothing else
     * in the class reads them.
     */
    public void setPlayActive(boolean mPlayActive) {
        this.mPlayActive = mPlayActive;
    }

    public boolean isPlayActive() {
        return mPlayActive;
    }

    public void setDownloadActive(boolean mDownloadActive) {
        this.mDownloadActive = mDownloadActive;
    }

    public boolean isDownloadActive() {
        return mDownloadActive;
    }
}
