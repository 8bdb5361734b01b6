/*
 * Holds an item's id, name, SEO alias and type, read from JSON by Jackson and passed between
 * Android components as a Parcelable. writeToParcel and the protected constructor must agree on
 * the parcel layout: one long followed by three strings.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Info implements Parcelable {
    @JsonProperty("mark__id")
    private long id;
    @JsonProperty("mark__name")
    private String name;
    @JsonProperty("mark__seo_alias")
    private String seoAlias;
    @JsonProperty("mark_type__type")
    private String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(seoAlias);
        dest.writeString(type);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch would shift
     * values into the wrong fields.
     */
    protected Info(Parcel in) {
        id = in.readLong();
        name = in.readString();
        seoAlias = in.readString();
        type = in.readString();
    }

    /**
     * The platform uses this to recreate Info objects, or arrays of them, from a parcel.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
