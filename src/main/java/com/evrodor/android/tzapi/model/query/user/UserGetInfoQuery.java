/*
 * Builds a get_info request with no parameters, whose response is read as a UserResponse rather
 * than a StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.UserResponse;

public class UserGetInfoQuery extends ApiQuery<UserResponse> {
    public static final String URL = "/api/3.0/user/get_info";

    UserGetInfoQuery() {
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    /**
     * The builder holds no state, so every build() produces an equivalent empty query.
     */
    public static class UserGetInfoQueryBuilder {
        UserGetInfoQueryBuilder() {

        }

        public UserGetInfoQuery build() {
            return new UserGetInfoQuery();
        }

        @Override
        public String toString() {
            return "UserGetInfoQuery.UserGetInfoQueryBuilder()";
        }
    }

    public static UserGetInfoQueryBuilder builder() {
        return new UserGetInfoQueryBuilder();
    }
}
