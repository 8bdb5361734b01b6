/*
 * Error description in Russian and English. Each field carries both Jackson and Gson annotations
 * with the same JSON key, so either library maps it under that name. Lombok supplies accessors,
 * constructors, equals, hashCode and toString.
 */
package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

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
@JsonIgnoreProperties(ignoreUnknown=true)
public class Error {
    @JsonProperty("description_ru")
    @SerializedName("description_ru")
    private String descriptionRu;
    @JsonProperty("description_en")
    @SerializedName("description_en")
    private String descriptionEn;
}
