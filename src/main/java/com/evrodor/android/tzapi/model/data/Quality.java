/*
 * Describes a video quality by alias and name, mapped from JSON (the Jackson and Gson annotations
 * name the same keys) and passed as a Parcelable. Its static helper chooses which quality name
 * goes with a Tariff by comparing the tariff's quality alias against a list of Quality entries.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс, описывающий качество видео
 *
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Quality implements Parcelable {

    /**
     * Of these constants, getTariffQualityName reads only ALIAS_UNLIM; the others are not used
     * within this class.
     */
    public static final String ALIAS_SD = "sd";
    public static final String ALIAS_HD = "hd";
    public static final String ALIAS_FULL_HD = "fhd";
    public static final String ALIAS_NORMAL = "nr";
    public static final String ALIAS_UNLIM = "unlim";

    public static final String SD = "SD";
    public static final String HD = "HD";
    public static final String FULL_HD = "Full HD";
    public static final String NORMAL = "Normal";

    /**
     * Алиас качества.
     */
    @JsonProperty("quality__alias")
    @SerializedName("quality__alias")
    String alias;

    /**
     * Название качества.
     */
    @JsonProperty("quality__name")
    @SerializedName("quality__name")
    String name;

    /**
     * Возвращает название качества видео для заданного тарифа
     * @return Для безлимитного тарифа - название последнего качества в списке, иначе - название качества с совпадающим алиасом; null, если оно не найдено
     */
    public static String getTariffQualityName(Tariff tariff, List<Quality> qualities) {
        String result = null;
        // A null or empty list returns null at once, and the tariff is not read in that case.
        if ((qualities != null) && (qualities.size() > 0)) {
            String qualityAlias = tariff.getTariffQuality();
            // The constant is the receiver, so a null tariff alias just compares false and falls
            // through to the loop, where it matches nothing and the result stays null.
            if (ALIAS_UNLIM.equalsIgnoreCase(qualityAlias)) {
                // For the unlimited alias only the list's order decides: with entries [sd, hd,
                // fhd] the name of the fhd entry is returned.
                result = qualities.get(qualities.size() - 1).getName();
            } else {
                // The loop has no break, so if several entries share the alias ignoring case, the
                // last one's name wins; for tariff alias "HD" and entries [sd, hd], the hd entry's
                // name is returned.
                for (Quality quality: qualities) {
                    if (quality.getAlias().equalsIgnoreCase(qualityAlias)) {
                        result = quality.getName();
                    }
                }
            }

        }
        return result;
    }

    /**
     * Реализация интерфейса {@link Parcelable}
     *
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Alias is written before name, and the Parcel constructor reads them back in that order.
        parcel.writeString(alias);
        parcel.writeString(name);
    }

    protected Quality(Parcel parcel) {
        alias = parcel.readString();
        name = parcel.readString();
    }

    public static final Creator<Quality> CREATOR = new Creator<Quality>() {
        @Override
        public Quality createFromParcel(Parcel parcel) {
            return new Quality(parcel);
        }

        @Override
        public Quality[] newArray(int size) {
            return new Quality[size];
        }
    };

}
