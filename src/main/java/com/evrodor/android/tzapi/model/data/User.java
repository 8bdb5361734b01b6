/*
 * Holds a customer profile read from the API's JSON, with each field bound to its key by
 * JsonProperty, unknown keys skipped, and Lombok generating the accessors.
 */
package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class User {

    @JsonProperty("customer__uuid")
    @Getter
    private String id;

    @JsonProperty("customer__name")
    @Getter
    private String name;

    @JsonProperty("customer__city")
    @Getter
    private String city;

    @JsonProperty("customer__gender")
    @Getter
    private String gender;

    @JsonProperty("customer__birthday")
    @Getter
    private Date birthday;

    /**
     * Boxed Boolean, so a missing key stays null instead of looking like false; the same holds for
     * storeProgress and newsletter.
     */
    @JsonProperty("customer__has_avatar")
    @Getter
    private Boolean hasAvatar;

    @JsonProperty("avatar")
    @Getter
    private String avatarUrl;

    @JsonProperty("avatar_mini")
    @Getter
    private String avatarMiniUrl;

    @JsonProperty("customer__store_progress")
    @Getter
    private Boolean storeProgress;

    /**
     * Bound to the JSON key "subscribe", not to a key named after the field.
     */
    @JsonProperty("subscribe")
    @Getter
    private Boolean newsletter;
}
