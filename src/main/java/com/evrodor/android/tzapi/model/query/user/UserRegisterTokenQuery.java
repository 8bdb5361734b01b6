/*
 * Wraps a single token in a request typed to answer with a StatusResponse. From outside the
 * package the only route is builder().token(...).build(), and the token is named "token" for JSON.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserRegisterTokenQuery extends ApiQuery<StatusResponse> {
  public static final String URL = "/api/3.0/user/register_token";

  @JsonProperty("token")
  String token;

  UserRegisterTokenQuery(String token) {
    this.token = token;
  }

  public static UserRegisterTokenQueryBuilder builder() {
    return new UserRegisterTokenQueryBuilder();
  }

  public static class UserRegisterTokenQueryBuilder {
    private String token;

    UserRegisterTokenQueryBuilder() {
    }

    /**
     * The token is not checked, so a builder whose token setter was never called yields a query
     * whose token is null.
     */
    public UserRegisterTokenQuery build() {
      return new UserRegisterTokenQuery(token);
    }

    public String toString() {
      return "UserRegisterTokenQuery.UserRegisterTokenQueryBuilder(token=" + this.token + ")";
    }

    @JsonProperty("token")
    public UserRegisterTokenQuery.UserRegisterTokenQueryBuilder token(String token) {
      this.token = token;
      return this;
    }
  }

  @Override
  public String getQueryUrl() {
    // Repeats the URL constant's literal instead of reading it, so the two must be kept equal.
    return "/api/3.0/user/register_token";
  }
}
