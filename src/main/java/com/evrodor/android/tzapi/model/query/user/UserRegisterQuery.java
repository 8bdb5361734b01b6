/*
 * Holds the fields of an account registration request and the builder that fills them, typed to
 * answer with a UserResponse. Each builder setter stores one value and returns the builder for
 * chaining. build() passes all five values to the package-private constructor, with null for any
 * that were never set, so code outside this package must go through builder(). The fields carry
 * the JSON keys fake, email, name, password1 and password2.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.UserResponse;

public class UserRegisterQuery extends ApiQuery<UserResponse> {
  public static final String URL = "/api/3.0/user/register";

  @JsonProperty("fake")
  private String fakeFlag;
  
  @JsonProperty("email")
  private String email;

  @JsonProperty("name")
  private String name;
  
  /**
   * The new password and its repeat are stored as password1 and password2. Neither build() nor the
   * constructor compares them, so a mismatch goes into the query as given.
   */
  @JsonProperty("password1")
  private String password;
  
  @JsonProperty("password2")
  private String passwordRepeat;
  
  UserRegisterQuery(String fakeFlag, String email, String name, String password, String passwordRepeat) {
    this.fakeFlag = fakeFlag;
    this.email = email;
    this.name = name;
    this.password = password;
    this.passwordRepeat = passwordRepeat;
  }

  public static UserRegisterQueryBuilder builder() {
    return new UserRegisterQueryBuilder();
  }

  public static class UserRegisterQueryBuilder {
    private String fakeFlag;
    private String email;
    private String name;
    private String password;
    private String passwordRepeat;

    UserRegisterQueryBuilder() {
    }

    /**
     * Each call creates a new query from the builder's current values. One builder can therefore
     * produce several queries, and later setter calls leave queries already built unchanged.
     */
    public UserRegisterQuery build() {
      return new UserRegisterQuery(fakeFlag, email, name, password, passwordRepeat);
    }

    @JsonProperty("email")
    public UserRegisterQuery.UserRegisterQueryBuilder email(String email) {
      this.email = email;
      return this;
    }

    @JsonProperty("fake")
    public UserRegisterQuery.UserRegisterQueryBuilder fakeFlag(String fakeFlag) {
      this.fakeFlag = fakeFlag;
      return this;
    }

    @JsonProperty("name")
    public UserRegisterQuery.UserRegisterQueryBuilder name(String name) {
      this.name = name;
      return this;
    }

    @JsonProperty("password1")
    public UserRegisterQuery.UserRegisterQueryBuilder password(String password) {
      this.password = password;
      return this;
    }

    @JsonProperty("password2")
    public UserRegisterQuery.UserRegisterQueryBuilder passwordRepeat(String passwordRepeat) {
      this.passwordRepeat = passwordRepeat;
      return this;
    }

    public String toString() {
      return "UserRegisterQuery.UserRegisterQueryBuilder(fakeFlag=" + this.fakeFlag + ", email=" + this.email + ", name=" + this.name + ", password=" + this.password + ", passwordRepeat=" + this.passwordRepeat + ")";
    }
  }

  @Override
  public String getQueryUrl() {
    // Returns the literal rather than URL, so both must change together.
    return "/api/3.0/user/register";
  }
}
