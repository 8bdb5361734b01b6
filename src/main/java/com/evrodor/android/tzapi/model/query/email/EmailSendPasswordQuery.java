/*
 * Describes a request to the email send_password endpoint. It sends an email address and a domain
 * alias under the JSON keys email and domain_alias, and the reply is a StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.email;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import lombok.Builder;

/**
 * Отправить письмо на email с паролем.
 * The response is StatusResponse on success
 */
@Builder
public class EmailSendPasswordQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/email/send_password";

    @JsonProperty("email")
    private String email;
    @JsonProperty("domain_alias")
    private String domainAlias;

    /**
     * Callers outside the package build this through the Lombok builder. Its build() passes email,
     * then domainAlias, to this constructor in field declaration order.
     */
    EmailSendPasswordQuery(String email, String domainAlias) {
        this.email = email;
        this.domainAlias = domainAlias;
    }

    public static class EmailSendPasswordQueryBuilder {
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}
