/*
 * Carries a phone number, a confirmation code and a start_session flag to the by_phone
 * registration update path, typed to answer with a StatusResponse. The builder collects the three
 * values in any order. build() hands them to the package-private constructor in the order phone,
 * confirmCode, startSession. Nothing is validated or defaulted along the way.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserRegisterUpdateByPhoneQuery extends ApiQuery<StatusResponse> {
  public static final String URL = "/api/3.1/user_register_update/by_phone";

  @JsonProperty("phone")
  String phone;
  
  @JsonProperty("confirm_code")
  String confirmCode;
  
  /**
   * Boxed Boolean, so the field has three states: true, false, or null when the builder's
   * startSession setter was never called.
   */
  @JsonProperty("start_session")
  Boolean startSession;

  UserRegisterUpdateByPhoneQuery(String phone, String confirmCode, Boolean startSession) {
    this.phone = phone;
    this.confirmCode = confirmCode;
    this.startSession = startSession;
  }

  public static UserRegisterUpdateByPhoneQueryBuilder builder() {
    return new UserRegisterUpdateByPhoneQueryBuilder();
  }

  public static class UserRegisterUpdateByPhoneQueryBuilder {
    private String phone;
    private String confirmCode;
    private Boolean startSession;

    UserRegisterUpdateByPhoneQueryBuilder() {
    }

    /**
     * Argument order must match the constructor, which takes phone before confirmCode even though
     * the setters below list them the other way round. Swapping these two String arguments would
     * still compile.
     */
    public UserRegisterUpdateByPhoneQuery build() {
      return new UserRegisterUpdateByPhoneQuery(phone, confirmCode, startSession);
    }

    @JsonProperty("confirm_code")
    public UserRegisterUpdateByPhoneQuery.UserRegisterUpdateByPhoneQueryBuilder confirmCode(String confirmCode) {
      this.confirmCode = confirmCode;
      return this;
    }

    @JsonProperty("phone")
    public UserRegisterUpdateByPhoneQuery.UserRegisterUpdateByPhoneQueryBuilder phone(String phone) {
      this.phone = phone;
      return this;
    }

    @JsonProperty("start_session")
    public UserRegisterUpdateByPhoneQuery.UserRegisterUpdateByPhoneQueryBuilder
        startSession(Boolean startSession) {
      this.startSession = startSession;
      return this;
    }

    public String toString() {
      return "UserRegisterUpdateByPhoneQuery.UserRegisterUpdateByPhoneQueryBuilder(phone=" + this.phone
          + ", confirmCode=" + this.confirmCode + ", startSession=" + this.startSession + ")";
    }
  }

  @Override
  public String getQueryUrl() {
    // Path under API version 3.1. It matches the URL constant only because both hold the same
    // literal.
    return "/api/3.1/user_register_update/by_phone";
  }
}
