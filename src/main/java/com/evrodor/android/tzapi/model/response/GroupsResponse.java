/*
 * Jackson model of a status response whose "result" is a JSON array of Group objects. Lombok
 * generates accessors, constructors, and equals/hashCode that include the StatusResponse fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Group;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupsResponse extends StatusResponse {

    /**
     * Starts as an empty ArrayList, so it is empty rather than null when "result" is missing.
     */
    @JsonProperty("result")
    List<Group> result = new ArrayList<>();


}
