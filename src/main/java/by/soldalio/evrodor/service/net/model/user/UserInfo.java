/*
 * Holds a user profile as Jackson binds it from a JSON object. Each annotated field matches one
 * customer key, and every other key is kept in a map so that it survives a read and write round
 * trip. Jackson fills the object through the setters and the any-setter, and it serializes through
 * the getters and the any-getter. No validation or conversion happens in between.
 */
package by.soldalio.evrodor.service.net.model.user;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Null fields are left out when writing, and the named keys come in this order before any extra
 * keys from the map. For example, a user with only avatar set writes just the avatar key plus any
 * extras.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "customer__name",
        "customer__nickname",
        "customer__gender",
        "customer__birthday",
        "customer__city",
        "customer__country",
        "customer__uuid",
        "customer__store_progress",
        "customer__has_avatar",
        "avatar",
        "avatar_mini",
        "subscribe"
})
public class UserInfo {

    @JsonProperty("customer__name")
    private String customerName;
    @JsonProperty("customer__nickname")
    private String customerNickname;
    @JsonProperty("customer__gender")
    private String customerGender;
    // customer__birthday is plain text; no date parsing or format check happens here, so malformed
    // dates pass through unchanged.
    @JsonProperty("customer__birthday")
    private String customerBirthday;
    @JsonProperty("customer__city")
    private String customerCity;
    @JsonProperty("customer__country")
    private String customerCountry;
    // customer__uuid is kept as a String and is never parsed or checked against UUID syntax.
    @JsonProperty("customer__uuid")
    private String customerUuid;
    // The flags are boxed Booleans, so an absent key leaves null. Unboxing one into a boolean, as
    // in if (getSubscribe()), then throws NullPointerException.
    @JsonProperty("customer__store_progress")
    private Boolean customerStoreProgress;
    // customer__has_avatar and the avatar strings are set from separate keys. Nothing keeps them
    // consistent, so a true flag can come with a null avatar.
    @JsonProperty("customer__has_avatar")
    private Boolean customerHasAvatar;
    @JsonProperty("avatar")
    private String avatar;
    @JsonProperty("avatar_mini")
    private String avatarMini;
    @JsonProperty("subscribe")
    private Boolean subscribe;
    // Catches keys not mapped above. @JsonIgnore stops the map itself from appearing as a
    // property, so its entries travel only through the any-getter and any-setter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The customerName
     */
    @JsonProperty("customer__name")
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @param customerName The customer__name
     */
    @JsonProperty("customer__name")
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @return The customerNickname
     */
    @JsonProperty("customer__nickname")
    public String getCustomerNickname() {
        return customerNickname;
    }

    /**
     * @param customerNickname The customer__nickname
     */
    @JsonProperty("customer__nickname")
    public void setCustomerNickname(String customerNickname) {
        this.customerNickname = customerNickname;
    }

    /**
     * @return The customerGender
     */
    @JsonProperty("customer__gender")
    public String getCustomerGender() {
        return customerGender;
    }

    /**
     * @param customerGender The customer__gender
     */
    @JsonProperty("customer__gender")
    public void setCustomerGender(String customerGender) {
        this.customerGender = customerGender;
    }

    /**
     * @return The customerBirthday
     */
    @JsonProperty("customer__birthday")
    public String getCustomerBirthday() {
        return customerBirthday;
    }

    /**
     * @param customerBirthday The customer__birthday
     */
    @JsonProperty("customer__birthday")
    public void setCustomerBirthday(String customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    /**
     * @return The customerCity
     */
    @JsonProperty("customer__city")
    public String getCustomerCity() {
        return customerCity;
    }

    /**
     * @param customerCity The customer__city
     */
    @JsonProperty("customer__city")
    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    /**
     * @return The customerCountry
     */
    @JsonProperty("customer__country")
    public String getCustomerCountry() {
        return customerCountry;
    }

    /**
     * @param customerCountry The customer__country
     */
    @JsonProperty("customer__country")
    public void setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
    }

    /**
     * @return The customerUuid
     */
    @JsonProperty("customer__uuid")
    public String getCustomerUuid() {
        return customerUuid;
    }

    /**
     * @param customerUuid The customer__uuid
     */
    @JsonProperty("customer__uuid")
    public void setCustomerUuid(String customerUuid) {
        this.customerUuid = customerUuid;
    }

    /**
     * @return The customerStoreProgress
     */
    @JsonProperty("customer__store_progress")
    public Boolean getCustomerStoreProgress() {
        return customerStoreProgress;
    }

    /**
     * @param customerStoreProgress The customer__store_progress
     */
    @JsonProperty("customer__store_progress")
    public void setCustomerStoreProgress(Boolean customerStoreProgress) {
        this.customerStoreProgress = customerStoreProgress;
    }

    /**
     * @return The customerHasAvatar
     */
    @JsonProperty("customer__has_avatar")
    public Boolean getCustomerHasAvatar() {
        return customerHasAvatar;
    }

    /**
     * @param customerHasAvatar The customer__has_avatar
     */
    @JsonProperty("customer__has_avatar")
    public void setCustomerHasAvatar(Boolean customerHasAvatar) {
        this.customerHasAvatar = customerHasAvatar;
    }

    /**
     * @return The avatar
     */
    @JsonProperty("avatar")
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar The avatar
     */
    @JsonProperty("avatar")
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return The avatarMini
     */
    @JsonProperty("avatar_mini")
    public String getAvatarMini() {
        return avatarMini;
    }

    /**
     * @param avatarMini The avatar_mini
     */
    @JsonProperty("avatar_mini")
    public void setAvatarMini(String avatarMini) {
        this.avatarMini = avatarMini;
    }

    /**
     * @return The subscribe
     */
    @JsonProperty("subscribe")
    public Boolean getSubscribe() {
        return subscribe;
    }

    /**
     * @param subscribe The subscribe
     */
    @JsonProperty("subscribe")
    public void setSubscribe(Boolean subscribe) {
        this.subscribe = subscribe;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the backing map itself, so entries added through it are written out as top-level
        // keys.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key overwrites the earlier value, so the last one wins.
        this.additionalProperties.put(name, value);
    }

}
