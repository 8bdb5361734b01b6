/*
 * Stand-in for Samsung Multiscreen's Service (outside code no registry serves): the one TV found
 * on this machine. Its receiver app accepts every connection and answers each command the app
 * publishes (the JSON of casting.model.cast.cmd.Command) with a media-status message the app's
 * Response parses: {"response": "MEDIA_STATUS", "requestId": n, "status": [{"mediaSessionId",
 * "playerState", "currentTime", "supportedMediaCommands", "showAdSkipButton", "volume": {"level"},
 * "media": {"contentId", "duration"}}]} (plus "idleReason" after STOP). A LOAD starts a new
 * session playing from the given time; the position advances with the clock while playing, up
 * to a fixed duration.
 */
package com.samsung.multiscreen;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service {

    static final Service TV = new Service("tv-1", "Living room TV");

    private static final double DURATION = 5400.0;
    private static final int SUPPORTED_COMMANDS = 15; // play, pause, seek, volume

    private String mId;
    private String mName;
    private long mSessionId;
    private String mContentId;
    private String mPlayerState = "IDLE";
    private String mIdleReason;
    private double mPosition;
    private long mPositionTime;
    private double mVolume = 1.0;

    private Service(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Search search(Context context) {
        return new Search();
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Application createApplication(String id, String channelId) {
        return new Application(this);
    }

    /**
     * Runs one command on the TV's player and returns the media-status message for it.
     */
    synchronized String answer(String command) throws JSONException {
        JSONObject cmd = new JSONObject(command);
        double position = mPosition;
        if ("PLAYING".equals(mPlayerState)) {
            position += (SystemClock.uptimeMillis() - mPositionTime) / 1000.0;
        }
        switch (cmd.optString("command")) {
            case "LOAD":
                mSessionId++;
                JSONObject media = cmd.optJSONObject("media");
                mContentId = media != null ? media.optString("contentId", null) : null;
                position = cmd.optDouble("currentTime", 0);
                mPlayerState = "PLAYING";
                mIdleReason = null;
                break;
            case "PLAY":
                mPlayerState = "PLAYING";
                break;
            case "PAUSE":
                mPlayerState = "PAUSED";
                break;
            case "SEEK":
                position = cmd.optDouble("currentTime", position);
                break;
            case "STOP":
                mPlayerState = "IDLE";
                mIdleReason = "CANCELLED";
                break;
            case "VOLUME":
                JSONObject volume = cmd.optJSONObject("volume");
                mVolume = volume != null ? volume.optDouble("level", mVolume) : mVolume;
                break;
        }
        if (position >= DURATION) {
            position = DURATION;
            mPlayerState = "IDLE";
        }
        mPosition = position;
        mPositionTime = SystemClock.uptimeMillis();

        JSONObject status = new JSONObject()
                .put("mediaSessionId", mSessionId)
                .put("playerState", mPlayerState)
                .put("idleReason", mIdleReason)
                .put("currentTime", position)
                .put("supportedMediaCommands", SUPPORTED_COMMANDS)
                .put("showAdSkipButton", false)
                .put("volume", new JSONObject().put("level", mVolume))
                .put("media", new JSONObject().put("contentId", mContentId).put("duration", DURATION));
        return new JSONObject()
                .put("response", "MEDIA_STATUS")
                .put("requestId", cmd.optLong("requestId"))
                .put("status", new JSONArray().put(status))
                .toString();
    }
}
