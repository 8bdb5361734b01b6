/*
 * Carries one cast control message as a mutable Jackson bean. Only non-null fields are written, so
 * each command sets just the fields it needs and leaves the rest null.
 */
package com.evrodor.android.tzplayer.casting.model.cast.cmd;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.evrodor.android.tzplayer.casting.model.cast.Credentials;
import com.evrodor.android.tzplayer.casting.model.cast.MediaInformation;
import com.evrodor.android.tzplayer.casting.model.cast.Volume;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Command {
    Long mediaSessionId;
    Long requestId;
    CommandType command;
    MediaInformation media;
    Boolean autoplay;
    Double currentTime;
    Volume volume;
    Credentials credentials;
}
