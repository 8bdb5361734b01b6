/*
 * Carries a customer's profile as Gson reads it. Keys prefixed "customer__" fill the name,
 * nickname, gender, birthday, city, country, uuid and two flags, while "avatar", "avatar_mini" and
 * "subscribe" map without a prefix. The birthday stays raw text, so any date parsing is left to
 * callers. With only getters, the values set by deserialization are read-only to other code.
 */
package by.soldalio.evrodor.api.v3.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("customer__name") @Expose private String name;
    @SerializedName("customer__nickname") @Expose private String nick;
    @SerializedName("customer__gender") @Expose private String gender;
    @SerializedName("customer__birthday") @Expose private String birthday;
    @SerializedName("customer__city") @Expose private String city;
    @SerializedName("customer__country") @Expose private String country;
    @SerializedName("customer__uuid") @Expose private String uuid;
    /**
     * Boolean fields stay false when their key is missing, so false cannot be told apart from
     * absent; the accessor keeps the underscore as isStore_progress.
     */
    @SerializedName("customer__store_progress") @Expose private boolean store_progress;
    @SerializedName("customer__has_avatar") @Expose private boolean hasAvatar;
    /**
     * The avatar strings are read on their own, and nothing here checks that they agree with
     * hasAvatar.
     */
    @SerializedName("avatar") @Expose private String avatar;
    @SerializedName("avatar_mini") @Expose private String avatarMini;
    @SerializedName("subscribe") @Expose private boolean subscribe;

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isStore_progress() {
        return store_progress;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarMini() {
        return avatarMini;
    }

    public boolean isSubscribe() {
        return subscribe;
    }
}
