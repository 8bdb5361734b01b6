/*
 * Builds an email registration request that carries an email, a password, a repeated password and
 * a domain alias, and expects a StatusResponse. The builder collects them in any order, and
 * build() passes all four Strings positionally to the constructor. Nothing in this code compares
 * password with passwordRepeat; they travel as separate keys. getQueryUrl returns the by_email
 * path under 3.1.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserRegisterByEmailQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/user_register/by_email";

    @JsonProperty("email")
    String email;
    @JsonProperty("password")
    String password;
    /**
     * passwordRepeat is sent as confirm_password, so renaming the Java field does not change the
     * wire key while the annotation stays.
     */
    @JsonProperty("confirm_password")
    String passwordRepeat;
    /**
     * Sent as domain_alias, and left null when unset.
     */
    @JsonProperty("domain_alias")
    String domainAlias;

    UserRegisterByEmailQuery(String email, String password, String passwordRepeat, String domainAlias) {
        this.email = email;
        this.password = password;
        this.passwordRepeat = passwordRepeat;
        this.domainAlias = domainAlias;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserRegisterByEmailQueryBuilder {
        private String email;
        private String password;
        private String passwordRepeat;
        private String domainAlias;


        UserRegisterByEmailQueryBuilder() {

        }

        public UserRegisterByEmailQuery build() {
            // With four String arguments, any reordering would compile, so this call must keep the
            // constructor's order: email, password, passwordRepeat, domainAlias.
            return new UserRegisterByEmailQuery(email, password, passwordRepeat, domainAlias);
        }

        @JsonProperty("domain_alias")
        public UserRegisterByEmailQueryBuilder domainAlias(String domainAlias) {
            this.domainAlias = domainAlias;
            return this;
        }

        @JsonProperty("email")
        public UserRegisterByEmailQueryBuilder email(String email) {
            this.email = email;
            return this;
        }

        @JsonProperty("password")
        public UserRegisterByEmailQueryBuilder password(String password) {
            this.password = password;
            return this;
        }

        @JsonProperty("confirm_password")
        public UserRegisterByEmailQueryBuilder passwordRepeat(String passwordRepeat) {
            this.passwordRepeat = passwordRepeat;
            return this;
        }

        @Override
        public String toString() {
            return "UserRegisterByEmailQuery.UserRegisterByEmailQueryBuilder(email=" + email + ", password=" + password
                    + ", passwordRepeat=" + passwordRepeat + ", domainAlias=" + domainAlias + ")";
        }
    }

    public static UserRegisterByEmailQueryBuilder builder() {
        return new UserRegisterByEmailQueryBuilder();
    }
}
