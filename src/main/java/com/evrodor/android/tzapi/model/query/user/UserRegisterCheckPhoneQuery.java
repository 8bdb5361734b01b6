/*
 * Builds the request for a phone check on the registration path, typed to answer with a
 * CheckRegistrationResponse. Callers get a builder from builder(), set the phone, and build()
 * copies it into a query whose single field is named "phone" for Jackson.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.CheckRegistrationResponse;

public class UserRegisterCheckPhoneQuery extends ApiQuery<CheckRegistrationResponse> {
  /**
   * Same literal that getQueryUrl returns. The method does not read this constant, so a change to
   * one path must be made to the other.
   */
  public static final String URL = "/api/3.1/user_register/check_phone";
  
  @JsonProperty("phone")
  String phone;

  UserRegisterCheckPhoneQuery(String phone) {
    this.phone = phone;
  }

  public static UserRegisterCheckPhoneQueryBuilder builder() {
    return new UserRegisterCheckPhoneQueryBuilder();
  }

  public static class UserRegisterCheckPhoneQueryBuilder {
    private String phone;

    UserRegisterCheckPhoneQueryBuilder() {
    }

    public UserRegisterCheckPhoneQuery build() {
      return new UserRegisterCheckPhoneQuery(phone);
    }

    @JsonProperty("phone")
    public UserRegisterCheckPhoneQuery.UserRegisterCheckPhoneQueryBuilder phone(String phone) {
      this.phone = phone;
      return this;
    }

    public String toString() {
      return "UserRegisterCheckPhoneQuery.UserRegisterCheckPhoneQueryBuilder(phone=" + this.phone + ")";
    }
  }

  @Override
  public String getQueryUrl() {
    return "/api/3.1/user_register/check_phone";
  }
}
