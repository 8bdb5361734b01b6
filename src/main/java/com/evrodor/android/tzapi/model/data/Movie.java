/*
 * Movie holds one clip or episode record: Jackson fills it from JSON whose keys are named in the
 * field annotations, and Android passes it between components as a Parcelable through
 * writeToParcel, the Parcel constructor and CREATOR. Number fields that the JSON may omit start at
 * INVALID_FIELD (-1), and list fields start as empty lists, so a partly filled record still
 * answers the helper queries. The helpers isCartoon, isFree, isDownloadable, isSvod, hasTrailer
 * and getTitles read only these fields, and getTitles also reads string resources from a Context.
 * equals, hashCode and toString cover every instance field, including the episode navigation ids
 * that never come from JSON. The nested Type enum converts between the JSON labels and its
 * constants in both directions.
 */
package com.evrodor.android.tzapi.model.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.evrodor.android.tzplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys in the JSON that match no annotated field are skipped instead of making deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Represents data about video clips and tv shows episodes
 */
public class Movie implements Parcelable {

    /**
     * Marker for number fields that were never set; positionId, seasonNumber, topicId and both
     * navigation ids start with it.
     */
    @JsonIgnore
    public static final int INVALID_FIELD = -1;
    /**
     * Has no default, so a record without this key keeps 0.
     */
    @JsonProperty("clip__id")
    private long id;
    /**
     * Starts at -1, the same value as INVALID_FIELD, written as a literal.
     */
    @JsonProperty("clip__parent_node_id")
    private long parentId = -1;
    @JsonProperty("clip__name")
    private String name;
    @JsonProperty("clip__description")
    private String description;
    /**
     * Parsed through Type.forValue, so a label outside the four known ones leaves this field null.
     */
    @JsonProperty("clip_types__type")
    private Type type;
    /**
     * Starts empty so loops over it, such as the one in isCartoon, run zero times when the key is
     * missing from the JSON.
     */
    @JsonProperty("years")
    private List<Info> years = new ArrayList<>();
    @JsonProperty("countries")
    private List<Info> countries = new ArrayList<>();
    @JsonProperty("genres")
    private List<Info> genres = new ArrayList<>();
    @JsonProperty("categories")
    private List<Info> categories = new ArrayList<>();
    @JsonProperty("actors")
    private List<Info> actors = new ArrayList<>();
    /**
     * isDownloadable and isSvod scan this list, matching each tariff's vod system.
     */
    @JsonProperty("tariffs")
    private List<Tariff> tariffs = new ArrayList<>();
    @JsonProperty("clip__seo_alias")
    private String seoAlias;
    @JsonProperty("age_limit")
    private int ageLimit;
    /**
     * Printed as the episode number in the subtitle that getTitles builds.
     */
    @JsonProperty("clip__position")
    private int positionId = INVALID_FIELD;
    /**
     * getTitles treats -1 (unset) and 0 alike: either one gives the episode-only subtitle instead
     * of the season one.
     */
    @JsonProperty("clip__season_number")
    private int seasonNumber = INVALID_FIELD;
    @JsonProperty("clip__rating")
    private int rating;
    /**
     * isFree compares this text with "No", case-sensitively; null counts as not free.
     */
    @JsonProperty("requires_subscription")
    private String requiresSubscription;
    @JsonProperty("clip__download")
    private int download;
    /**
     * Comma-separated list of vod system names, split by getDownloadTariffs and matched in
     * isDownloadable.
     */
    @JsonProperty("clip_restriction__download")
    private String restrictionDownload;
    @JsonProperty("clip__duration")
    private int duration;
    @JsonProperty("clip__topic")
    private long topicId = INVALID_FIELD;
    @JsonProperty("clip__trailer_url")
    private String trailerUrl;
    /**
     * A non-empty value makes getTitles use it as the title and add a season or episode subtitle;
     * otherwise the plain name is used.
     */
    @JsonProperty("clip__set_name")
    private String clipSetName;
    @JsonProperty("clip__season_name")
    private String clipSeasonName;

    //data for navigation between episodes
    @JsonIgnore
    long nextEpisodeId = INVALID_FIELD;
    /**
     * Both navigation ids are left out of JSON and filled only through the setters or the
     * constructors, yet they travel through parcels and count in equals and hashCode.
     */
    @JsonIgnore
    long prevEpisodeId = INVALID_FIELD;

    /**
     * Android rebuilds Movie objects from a Parcel through this static field; newArray supplies
     * typed arrays for parcelled arrays of movies.
     */
    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    /**
     * Lets a subclass that overrides this refuse equality with a plain Movie, keeping equals
     * symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Movie;
    }

    /**
     * Two movies are equal only when every field matches, with null strings, types and lists equal
     * only to null and lists compared element by element.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Movie)) return false;
        Movie other = (Movie) o;
        // Called on the other object, so a subclass that narrows canEqual also makes this side
        // return false.
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        if (this.getParentId() != other.getParentId()) return false;
        Object this$name = this.getName();
        Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        Object this$description = this.getDescription();
        Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        Object this$type = this.getType();
        Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        Object this$years = this.getYears();
        Object other$years = other.getYears();
        if (this$years == null ? other$years != null : !this$years.equals(other$years)) return false;
        Object this$countries = this.getCountries();
        Object other$countries = other.getCountries();
        if (this$countries == null ? other$countries != null : !this$countries.equals(other$countries)) return false;
        Object this$genres = this.getGenres();
        Object other$genres = other.getGenres();
        if (this$genres == null ? other$genres != null : !this$genres.equals(other$genres)) return false;
        Object this$categories = this.getCategories();
        Object other$categories = other.getCategories();
        if (this$categories == null ? other$categories != null : !this$categories.equals(other$categories))
            return false;
        Object this$actors = this.getActors();
        Object other$actors = other.getActors();
        if (this$actors == null ? other$actors != null : !this$actors.equals(other$actors)) return false;
        Object this$tariffs = this.getTariffs();
        Object other$tariffs = other.getTariffs();
        if (this$tariffs == null ? other$tariffs != null : !this$tariffs.equals(other$tariffs)) return false;
        Object this$seoAlias = this.getSeoAlias();
        Object other$seoAlias = other.getSeoAlias();
        if (this$seoAlias == null ? other$seoAlias != null : !this$seoAlias.equals(other$seoAlias)) return false;
        if (this.getAgeLimit() != other.getAgeLimit()) return false;
        if (this.getPositionId() != other.getPositionId()) return false;
        if (this.getSeasonNumber() != other.getSeasonNumber()) return false;
        if (this.getRating() != other.getRating()) return false;
        Object this$requiresSubscription = this.getRequiresSubscription();
        Object other$requiresSubscription = other.getRequiresSubscription();
        if (this$requiresSubscription == null ? other$requiresSubscription != null : !this$requiresSubscription.equals(other$requiresSubscription))
            return false;
        if (this.getDownload() != other.getDownload()) return false;
        Object this$restrictionDownload = this.getRestrictionDownload();
        Object other$restrictionDownload = other.getRestrictionDownload();
        if (this$restrictionDownload == null ? other$restrictionDownload != null : !this$restrictionDownload.equals(other$restrictionDownload))
            return false;
        if (this.getDuration() != other.getDuration()) return false;
        if (this.getTopicId() != other.getTopicId()) return false;
        Object this$trailerUrl = this.getTrailerUrl();
        Object other$trailerUrl = other.getTrailerUrl();
        if (this$trailerUrl == null ? other$trailerUrl != null : !this$trailerUrl.equals(other$trailerUrl))
            return false;
        Object this$clipSetName = this.getClipSetName();
        Object other$clipSetName = other.getClipSetName();
        if (this$clipSetName == null ? other$clipSetName != null : !this$clipSetName.equals(other$clipSetName))
            return false;
        Object this$clipSeasonName = this.getClipSeasonName();
        Object other$clipSeasonName = other.getClipSeasonName();
        if (this$clipSeasonName == null ? other$clipSeasonName != null : !this$clipSeasonName.equals(other$clipSeasonName))
            return false;
        // Two copies of the same clip that hold different neighbour episodes are not equal,
        // because the navigation ids are compared too.
        if (this.getNextEpisodeId() != other.getNextEpisodeId()) return false;
        if (this.getPrevEpisodeId() != other.getPrevEpisodeId()) return false;
        return true;
    }

    /**
     * Starts at 1 and for each field multiplies by 59 and adds the field's hash, in the same field
     * order as equals, so equal objects give equal results.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        long $id = this.getId();
        // A long is folded into an int by XOR-ing its high half onto its low half; for example 5
        // gives 5, and -1 gives 0xFFFFFFFF00000000, which casts to 0.
        result = result * PRIME + (int) ($id >>> 32 ^ $id);
        long $parentId = this.getParentId();
        result = result * PRIME + (int) ($parentId >>> 32 ^ $parentId);
        Object $name = this.getName();
        // A null field adds the constant 43 instead of a hash.
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $years = this.getYears();
        result = result * PRIME + ($years == null ? 43 : $years.hashCode());
        Object $countries = this.getCountries();
        result = result * PRIME + ($countries == null ? 43 : $countries.hashCode());
        Object $genres = this.getGenres();
        result = result * PRIME + ($genres == null ? 43 : $genres.hashCode());
        Object $categories = this.getCategories();
        result = result * PRIME + ($categories == null ? 43 : $categories.hashCode());
        Object $actors = this.getActors();
        result = result * PRIME + ($actors == null ? 43 : $actors.hashCode());
        Object $tariffs = this.getTariffs();
        result = result * PRIME + ($tariffs == null ? 43 : $tariffs.hashCode());
        Object $seoAlias = this.getSeoAlias();
        result = result * PRIME + ($seoAlias == null ? 43 : $seoAlias.hashCode());
        // Int fields are added as they are, without folding.
        result = result * PRIME + this.getAgeLimit();
        result = result * PRIME + this.getPositionId();
        result = result * PRIME + this.getSeasonNumber();
        result = result * PRIME + this.getRating();
        Object $requiresSubscription = this.getRequiresSubscription();
        result = result * PRIME + ($requiresSubscription == null ? 43 : $requiresSubscription.hashCode());
        result = result * PRIME + this.getDownload();
        Object $restrictionDownload = this.getRestrictionDownload();
        result = result * PRIME + ($restrictionDownload == null ? 43 : $restrictionDownload.hashCode());
        result = result * PRIME + this.getDuration();
        long $topicId = this.getTopicId();
        result = result * PRIME + (int) ($topicId >>> 32 ^ $topicId);
        Object $trailerUrl = this.getTrailerUrl();
        result = result * PRIME + ($trailerUrl == null ? 43 : $trailerUrl.hashCode());
        Object $clipSetName = this.getClipSetName();
        result = result * PRIME + ($clipSetName == null ? 43 : $clipSetName.hashCode());
        Object $clipSeasonName = this.getClipSeasonName();
        result = result * PRIME + ($clipSeasonName == null ? 43 : $clipSeasonName.hashCode());
        long $nextEpisodeId = this.getNextEpisodeId();
        result = result * PRIME + (int) ($nextEpisodeId >>> 32 ^ $nextEpisodeId);
        long $prevEpisodeId = this.getPrevEpisodeId();
        result = result * PRIME + (int) ($prevEpisodeId >>> 32 ^ $prevEpisodeId);
        return result;
    }

    /**
     * Setters store the given reference as is, so passing null replaces the empty default list.
     */
    public void setActors(List<Info> actors) {
        this.actors = actors;
    }

    public void setAgeLimit(int ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setCategories(List<Info> categories) {
        this.categories = categories;
    }

    public void setClipSeasonName(String clipSeasonName) {
        this.clipSeasonName = clipSeasonName;
    }

    public void setClipSetName(String clipSetName) {
        this.clipSetName = clipSetName;
    }

    public void setCountries(List<Info> countries) {
        this.countries = countries;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGenres(List<Info> genres) {
        this.genres = genres;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextEpisodeId(long nextEpisodeId) {
        this.nextEpisodeId = nextEpisodeId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setPrevEpisodeId(long prevEpisodeId) {
        this.prevEpisodeId = prevEpisodeId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRequiresSubscription(String requiresSubscription) {
        this.requiresSubscription = requiresSubscription;
    }

    public void setRestrictionDownload(String restrictionDownload) {
        this.restrictionDownload = restrictionDownload;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeoAlias(String seoAlias) {
        this.seoAlias = seoAlias;
    }

    public void setTariffs(List<Tariff> tariffs) {
        this.tariffs = tariffs;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setYears(List<Info> years) {
        this.years = years;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, so each element's toString shows up here.
        return "Movie(id=" + this.getId() + ", parentId=" + this.getParentId() + ", name=" + this.getName() + ", description=" + this.getDescription() + ", type=" + this.getType() + ", years=" + this.getYears() + ", countries=" + this.getCountries() + ", genres=" + this.getGenres() + ", categories=" + this.getCategories() + ", actors=" + this.getActors() + ", tariffs=" + this.getTariffs() + ", seoAlias=" + this.getSeoAlias() + ", ageLimit=" + this.getAgeLimit() + ", positionId=" + this.getPositionId() + ", seasonNumber=" + this.getSeasonNumber() + ", rating=" + this.getRating() + ", requiresSubscription=" + this.getRequiresSubscription() + ", download=" + this.getDownload() + ", restrictionDownload=" + this.getRestrictionDownload() + ", duration=" + this.getDuration() + ", topicId=" + this.getTopicId() + ", trailerUrl=" + this.getTrailerUrl() + ", clipSetName=" + this.getClipSetName() + ", clipSeasonName=" + this.getClipSeasonName() + ", nextEpisodeId=" + this.getNextEpisodeId() + ", prevEpisodeId=" + this.getPrevEpisodeId() + ")";
    }

    /**
     * Public constructor
     */
    public Movie() {

    }

    /**
     * Takes every field, navigation ids included, and stores the lists as given without copying;
     * nothing falls back to the defaults.
     */
    public Movie(long id, long parentId, String name, String description, Type type, List<Info> years, List<Info> countries, List<Info> genres, List<Info> categories, List<Info> actors, List<Tariff> tariffs, String seoAlias, int ageLimit, int positionId, int seasonNumber, int rating, String requiresSubscription, int download, String restrictionDownload, int duration, long topicId, String trailerUrl, String clipSetName, String clipSeasonName, long nextEpisodeId, long prevEpisodeId) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.years = years;
        this.countries = countries;
        this.genres = genres;
        this.categories = categories;
        this.actors = actors;
        this.tariffs = tariffs;
        this.seoAlias = seoAlias;
        this.ageLimit = ageLimit;
        this.positionId = positionId;
        this.seasonNumber = seasonNumber;
        this.rating = rating;
        this.requiresSubscription = requiresSubscription;
        this.download = download;
        this.restrictionDownload = restrictionDownload;
        this.duration = duration;
        this.topicId = topicId;
        this.trailerUrl = trailerUrl;
        this.clipSetName = clipSetName;
        this.clipSeasonName = clipSeasonName;
        this.nextEpisodeId = nextEpisodeId;
        this.prevEpisodeId = prevEpisodeId;
    }

    /**
     * Public getters
     */
    public long getId() {
        return id;
    }

    /**
     * Parcelable constructor
     */
    protected Movie(Parcel in) {
        // A Parcel carries no field names, so these reads must match writeToParcel exactly in type
        // and order. Reordering either side shifts every later value.
        id = in.readLong();
        parentId = in.readLong();
        name = in.readString();
        description = in.readString();
        // The type travels as its JSON label and is turned back into a constant by forValue; a
        // null label gives a null type.
        type = Type.forValue(in.readString());
        // createTypedArrayList returns null when writeTypedList wrote a null list, so a null list
        // stays null after the round trip.
        years = in.createTypedArrayList(Info.CREATOR);
        countries = in.createTypedArrayList(Info.CREATOR);
        genres = in.createTypedArrayList(Info.CREATOR);
        categories = in.createTypedArrayList(Info.CREATOR);
        actors = in.createTypedArrayList(Info.CREATOR);
        tariffs = in.createTypedArrayList(Tariff.CREATOR);
        seoAlias = in.readString();
        ageLimit = in.readInt();
        positionId = in.readInt();
        seasonNumber = in.readInt();
        rating = in.readInt();
        requiresSubscription = in.readString();
        download = in.readInt();
        duration = in.readInt();
        topicId = in.readLong();
        trailerUrl = in.readString();
        // nextEpisodeId is read here, between trailerUrl and restrictionDownload, because
        // writeToParcel writes it at that point; the parcel order does not follow the field
        // declarations.
        nextEpisodeId = in.readLong();
        restrictionDownload = in.readString();
        clipSetName = in.readString();
        clipSeasonName = in.readString();
        prevEpisodeId = in.readLong();
    }

    public long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Type getType() {
        return type;
    }

    public List<Info> getYears() {
        return years;
    }

    public List<Info> getCountries() {
        return countries;
    }

    public List<Info> getGenres() {
        return genres;
    }

    public List<Info> getCategories() {
        return categories;
    }

    public List<Info> getActors() {
        return actors;
    }

    public List<Tariff> getTariffs() {
        return tariffs;
    }

    public String getSeoAlias() {
        return seoAlias;
    }

    public int getAgeLimit() {
        return ageLimit;
    }

    public int getPositionId() {
        return positionId;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getRating() {
        return rating;
    }

    public String getRequiresSubscription() {
        return requiresSubscription;
    }

    public int getDownload() {
        return download;
    }

    public String getRestrictionDownload() {
        return restrictionDownload;
    }

    public int getDuration() {
        return duration;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getClipSetName() {
        return clipSetName;
    }

    public String getClipSeasonName() {
        return clipSeasonName;
    }

    public long getNextEpisodeId() {
        return nextEpisodeId;
    }

    public long getPrevEpisodeId() {
        return prevEpisodeId;
    }

    /**
     * Service methods
     */
    @JsonIgnore
    public boolean isCartoon() {
        // Returns true as soon as any category has id 678; an empty category list gives false.
        for (Info cat : categories) {
            if (cat.getId() == 678) {
                return true;
            }
        }
        return false;

    }

    @JsonIgnore
    public boolean isFree() {
        // Only the exact text "No" means free; "no", "NO" or null all give false.
        return requiresSubscription != null && requiresSubscription.equals("No");
    }

    @JsonIgnore
    public boolean isDownloadable() {
        // A null or empty restriction returns early; getDownloadTariffs would throw on null.
        if (restrictionDownload == null || restrictionDownload.length() == 0) {
            return false;
        }
        // Splits without trimming, so "svod,tvod" gives ["svod","tvod"], but "svod, tvod" gives "
        // tvod", which matches no system name.
        String[] downloadableTypes = getDownloadTariffs();
        // A tariff makes the movie downloadable only when it is flagged downloadable and its vod
        // system, compared ignoring case, is in the restriction list; e.g. a downloadable "SVOD"
        // tariff with restriction "svod,tvod" gives true.
        for (int i = 0; i < tariffs.size(); i++) {
            Tariff tariff = tariffs.get(i);
            if (tariff.isDownloadable()) {
                String tariffSystem = tariff.getVodSystem();
                for (String downloadType : downloadableTypes) {
                    if (tariffSystem.equalsIgnoreCase(downloadType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Requires restrictionDownload to be non-null; isDownloadable checks this before calling.
     */
    public String[] getDownloadTariffs() {
        return restrictionDownload.split(",");
    }

    /**
     * A movie with no tariffs counts as svod only for a super user; otherwise it needs at least
     * one tariff whose vod system equals "svod", ignoring case.
     */
    public boolean isSvod(boolean isSuperUser) {
        if (tariffs.size() == 0 && isSuperUser) {
            return true;
        }
        for (int i = 0; i < tariffs.size(); i++) {
            Tariff tariff = tariffs.get(i);
            if (tariff.getVodSystem().equalsIgnoreCase("svod")) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean hasTrailer() {
        // Null and the empty string both mean there is no trailer.
        return trailerUrl != null && !trailerUrl.isEmpty();
    }

    /**
     * Returns a two-element array, title then subtitle, and the subtitle is never null.
     */
    public String[] getTitles(Context context) {
        String title = clipSetName;
        String subtitle = "";
        // Without a set name the title is the movie's own name and the subtitle stays "".
        if (title == null || title.length() == 0) {
            title = name;
        } else {
            // With seasonNumber -1 or 0 only the position is formatted, e.g. positionId 5 fills
            // the episode string with "5"; with seasonNumber 2 and positionId 5 the season string
            // gets "2" then "5".
            if (seasonNumber == -1 || seasonNumber == 0) {
                subtitle = String.format(context.getString(R.string.player_episode_subtitle), String.valueOf(positionId));
            } else {
                subtitle = String.format(context.getString(R.string.player_season_subtitle), String.valueOf(seasonNumber), String.valueOf(positionId));
            }
        }
        return new String[] {title, subtitle};
    }
    /**
     * Parcelable methods
     */
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must be matched by a read of the same type at the same step in the
        // Parcel constructor.
        dest.writeLong(id);
        dest.writeLong(parentId);
        dest.writeString(name);
        dest.writeString(description);
        // A null type is written as null and read back as null.
        dest.writeString(type == null ? null : type.toValue());
        dest.writeTypedList(years);
        dest.writeTypedList(countries);
        dest.writeTypedList(genres);
        dest.writeTypedList(categories);
        dest.writeTypedList(actors);
        dest.writeTypedList(tariffs);
        dest.writeString(seoAlias);
        dest.writeInt(ageLimit);
        dest.writeInt(positionId);
        dest.writeInt(seasonNumber);
        dest.writeInt(rating);
        dest.writeString(requiresSubscription);
        dest.writeInt(download);
        dest.writeInt(duration);
        dest.writeLong(topicId);
        dest.writeString(trailerUrl);
        dest.writeLong(nextEpisodeId);
        dest.writeString(restrictionDownload);
        dest.writeString(clipSetName);
        dest.writeString(clipSeasonName);
        dest.writeLong(prevEpisodeId);
    }

    /**
     * Labels the kind of clip; Jackson reads and writes it through forValue and toValue rather
     * than the constant names.
     */
    public enum Type {
        SINGLE,
        SET,
        SEASON,
        SET_ELEMENT;

        /**
         * Holds the JSON label for each of the four constants and serves lookups both ways.
         */
        private static Map<String, Type> namesMap = new HashMap<>(3);

        static {
            namesMap.put("Single", SINGLE);
            namesMap.put("Set", SET);
            namesMap.put("Season", SEASON);
            namesMap.put("SetElement", SET_ELEMENT);
        }

        @JsonCreator
        public static Type forValue(String value) {
            // Looks the label up exactly, case included; an unknown or null label returns null
            // instead of throwing.
            return namesMap.get(value);
        }

        @JsonValue
        public String toValue() {
            // Finds the label by scanning the map for this constant, e.g. SET_ELEMENT gives
            // "SetElement".
            for (Map.Entry<String, Type> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }
            // Reached only when a constant has no entry in namesMap.
            return null;
        }
    }
}
