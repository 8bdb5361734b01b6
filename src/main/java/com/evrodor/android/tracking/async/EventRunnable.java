/*
 * Base timer task for the tracker's background jobs. It shares a log tag and the location of the
 * serialized event log, and its own run does nothing.
 */
package com.evrodor.android.tracking.async;

import android.content.Context;

import java.io.File;
import java.util.TimerTask;

public class EventRunnable extends TimerTask {

    public static final String LOG_TAG = "TZTracker";
    private static final boolean DEBUG_MODE = false;

    private static final String LOG_FILENAME = "events.log";

    public EventRunnable() {
        super();
    }

    /**
     * Builds the path <filesDir>/events/events.log and creates the directory first if it is
     * missing. Cache writes and flushes both use this one file.
     */
    public static File getEventLogFile(Context context) {

        File dir = new File(context.getFilesDir().getAbsolutePath() + "/events");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, LOG_FILENAME);
    }

    @Override
    public void run() {

    }
}
