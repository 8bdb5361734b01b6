/*
 * Describes a profile update with up to seven optional fields, typed to answer with a
 * StatusResponse. Callers chain any subset of the builder setters after builder(), in any order,
 * and then call build(). build() passes every field to the package-private constructor, with null
 * for those never set. The strings, the Gender value and the two Integer fields are stored as
 * given, each named for JSON by its @JsonProperty key.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.enums.Gender;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserUpdateQuery extends ApiQuery<StatusResponse> {
  public static final String URL = "/api/3.1/user/update";

  @JsonProperty("name")
  private String name;

  @JsonProperty("nickname")
  private String nickname;

  /**
   * Held as a plain String. No date format is parsed or enforced anywhere in this class.
   */
  @JsonProperty("birthday")
  private String birthday;

  @JsonProperty("city")
  private String city;

  /**
   * Typed as the Gender enum, so only its constants or null can be stored. Its JSON form depends
   * on Gender, not on this class.
   */
  @JsonProperty("gender")
  private Gender gender;

  /**
   * Boxed Integer, like subscribe, so an unset value stays null rather than becoming 0.
   */
  @JsonProperty("store_progress")
  private Integer storeProgress;

  @JsonProperty("subscribe")
  private Integer subscribe;

  UserUpdateQuery(String name, String nickname, String birthday, String city,
                  Gender gender, Integer storeProgress, Integer subscribe) {
    this.name = name;
    this.nickname = nickname;
    this.birthday = birthday;
    this.city = city;
    this.gender = gender;
    this.storeProgress = storeProgress;
    this.subscribe = subscribe;
  }

  public static UserUpdateQueryBuilder builder() {
    return new UserUpdateQueryBuilder();
  }

  public static class UserUpdateQueryBuilder {
    private String name;
    private String nickname;
    private String birthday;
    private String city;
    private Gender gender;
    private Integer storeProgress;
    private Integer subscribe;

    UserUpdateQueryBuilder() {
    }

    @JsonProperty("birthday")
    public UserUpdateQuery.UserUpdateQueryBuilder birthday(String birthday) {
      this.birthday = birthday;
      return this;
    }

    /**
     * The constructor order is name, nickname, birthday, city, gender, storeProgress, subscribe.
     * The four adjacent String parameters would accept a swap without a compile error, so keep
     * this call aligned with the constructor.
     */
    public UserUpdateQuery build() {
      return new UserUpdateQuery(name, nickname, birthday, city, gender, storeProgress, subscribe);
    }

    @JsonProperty("city")
    public UserUpdateQuery.UserUpdateQueryBuilder city(String city) {
      this.city = city;
      return this;
    }

    @JsonProperty("gender")
    public UserUpdateQuery.UserUpdateQueryBuilder gender(Gender gender) {
      this.gender = gender;
      return this;
    }

    @JsonProperty("name")
    public UserUpdateQuery.UserUpdateQueryBuilder name(String name) {
      this.name = name;
      return this;
    }

    @JsonProperty("nickname")
    public UserUpdateQuery.UserUpdateQueryBuilder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    @JsonProperty("store_progress")
    public UserUpdateQuery.UserUpdateQueryBuilder storeProgress(Integer storeProgress) {
      this.storeProgress = storeProgress;
      return this;
    }

    @JsonProperty("subscribe")
    public UserUpdateQuery.UserUpdateQueryBuilder subscribe(Integer subscribe) {
      this.subscribe = subscribe;
      return this;
    }

    /**
     * Prints the builder's current values, nulls included, in constructor order.
     */
    public String toString() {
      return "UserUpdateQuery.UserUpdateQueryBuilder(name=" + this.name + ", nickname=" + this.nickname +
          ", birthday=" + this.birthday + ", city=" + this.city + ", gender=" + this.gender +
          ", storeProgress=" + this.storeProgress + ", subscribe=" + this.subscribe + ")";
    }
  }

  @Override
  public String getQueryUrl() {
    // Must match the URL constant, which this method does not reference.
    return "/api/3.1/user/update";
  }
}
