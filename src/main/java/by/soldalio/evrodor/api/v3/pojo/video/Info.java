/*
 * Represents one labelled entry that Gson reads from "mark__" keys: an id, a display name, an SEO
 * alias and a type string, with the type taken from the differently prefixed "mark_type__type".
 * VideoData holds lists of these entries for years, tags, genres, directors, countries, categories
 * and actors.
 */
package by.soldalio.evrodor.api.v3.pojo.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("mark__id")
    @Expose
    private long id;
    @SerializedName("mark__name")
    @Expose
    private String name;
    @SerializedName("mark__seo_alias")
    @Expose
    private String seoAlias;
    @SerializedName("mark_type__type")
    @Expose
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The parameter name differs from the field, but the method sets name, the value read from
     * "mark__name".
     */
    public void setName(String markName) {
        this.name = markName;
    }

    public String getSeoAlias() {
        return seoAlias;
    }

    public void setSeoAlias(String seoAlias) {
        this.seoAlias = seoAlias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
