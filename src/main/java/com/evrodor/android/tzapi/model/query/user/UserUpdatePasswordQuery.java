/*
 * Packages a password change, typed to answer with a StatusResponse: the current password plus the
 * new one entered twice. Values enter through builder() and its chained setters, and build()
 * copies them into the query in one step. The new password and its repeat use the JSON keys
 * password1 and password2, the same keys as in the registration query, while the current password
 * goes under password.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserUpdatePasswordQuery extends ApiQuery<StatusResponse> {
  public static final String URL = "/api/3.0/user/update_password";

  /**
   * The field name differs from its JSON key: the key is password, not currentPassword.
   */
  @JsonProperty("password")
  private String currentPassword;

  @JsonProperty("password1")
  private String newPassword;

  @JsonProperty("password2")
  private String newPasswordRepeat;

  UserUpdatePasswordQuery(String currentPassword, String newPassword, String newPasswordRepeat) {
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
    this.newPasswordRepeat = newPasswordRepeat;
  }

  public static UserUpdatePasswordQueryBuilder builder() {
    return new UserUpdatePasswordQueryBuilder();
  }

  public static class UserUpdatePasswordQueryBuilder {
    private String currentPassword;
    private String newPassword;
    private String newPasswordRepeat;

    UserUpdatePasswordQueryBuilder() {
    }

    public UserUpdatePasswordQuery build() {
      // Passes all three strings unchecked. Null values, or a newPassword that differs from
      // newPasswordRepeat, are not caught here.
      return new UserUpdatePasswordQuery(currentPassword, newPassword, newPasswordRepeat);
    }

    @JsonProperty("password")
    public UserUpdatePasswordQuery.UserUpdatePasswordQueryBuilder currentPassword(String currentPassword) {
      this.currentPassword = currentPassword;
      return this;
    }

    @JsonProperty("password1")
    public UserUpdatePasswordQuery.UserUpdatePasswordQueryBuilder newPassword(String newPassword) {
      this.newPassword = newPassword;
      return this;
    }

    @JsonProperty("password2")
    public UserUpdatePasswordQuery.UserUpdatePasswordQueryBuilder newPasswordRepeat(String newPasswordRepeat) {
      this.newPasswordRepeat = newPasswordRepeat;
      return this;
    }

    /**
     * Lists all three fields by name and value, in the same order as the constructor parameters.
     */
    public String toString() {
      return "UserUpdatePasswordQuery.UserUpdatePasswordQueryBuilder(" +
          "currentPassword=" + this.currentPassword +
          ", newPassword=" + this.newPassword +
          ", newPasswordRepeat=" + this.newPasswordRepeat + ")";
    }
  }

  @Override
  public String getQueryUrl() {
    return "/api/3.0/user/update_password";
  }
}
