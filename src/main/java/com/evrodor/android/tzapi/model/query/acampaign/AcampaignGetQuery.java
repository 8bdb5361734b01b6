/*
 * A Lombok-built query typed to AcampaignResponse that reports its own endpoint path through
 * getQueryUrl. Each field carries its Jackson property name, and any field the builder leaves
 * unset stays null.
 */
package com.evrodor.android.tzapi.model.query.acampaign;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.AcampaignResponse;
import lombok.Builder;

@Builder
public class AcampaignGetQuery extends ApiQuery<AcampaignResponse> {

    public static final String URL = "/api/3.1/acampaign/get";

    @JsonProperty("dbg")
    private Boolean dbg;

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("type")
    private String type;

    @JsonProperty("clip_id")
    private Long clipId;

    @JsonProperty("diagonal")
    private Integer diagonal;

    @JsonProperty("year")
    private String year;

    @JsonProperty("os")
    private String os;

    /**
     * Returns the fixed 3.1 path held in URL, whatever the fields hold.
     */
    @Override
    public String getQueryUrl() {
        return URL;
    }

}
