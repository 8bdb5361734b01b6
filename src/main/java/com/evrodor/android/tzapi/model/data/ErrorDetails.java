/*
 * Per-field messages read from JSON by Jackson, one string per form field. A field missing from
 * the JSON stays null, and unknown keys are ignored.
 */
package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown=true)
public class ErrorDetails {
    /**
     * The JsonProperty keys, not the Java field names, decide the mapping, so renaming a field
     * does not change the JSON it reads.
     */
    @JsonProperty("email")
    private String fieldRequired_email;
    @JsonProperty("password")
    private String fieldRequired_password;
    @JsonProperty("confirm_password")
    private String fieldRequired_confirm_password;
    @JsonProperty("apn")
    private String fieldRequired_apn;
}
