package com.evrodor.android.tzplayer.casting.model.cast;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * Sent with LOAD for a signed-in user; the token is the session id of the network manager.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Credentials {
    String tokenId;
}
