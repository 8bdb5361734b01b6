/*
 * Holds one cast reply for Jackson to fill. Any field missing from the message stays null, and
 * Lombok generates both constructors and the accessors.
 */
package com.evrodor.android.tzplayer.casting.model.cast.rsp;

import com.evrodor.android.tzplayer.casting.model.cast.MediaStatus;
import com.evrodor.android.tzplayer.casting.model.cast.cmd.CommandType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Response {
    String response;
    Long requestId;
    CommandType requestType;
    MediaStatus[] status;
    ErrorType error;
    ErrorReason reason;
}
