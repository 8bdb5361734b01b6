/*
 * Adds a "user_progress" object to the StatusResponse fields. Because callSuper=false, equals and
 * hashCode compare only userProgress and leave the inherited status, error and details out.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.UserProgress;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper=false)
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserProgressResponse extends StatusResponse {

    @JsonProperty("user_progress")
    UserProgress userProgress;

}
