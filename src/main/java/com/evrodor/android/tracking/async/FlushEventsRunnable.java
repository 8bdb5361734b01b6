/*
 * Reads the event log written by cache tasks and turns each name/params pair into a JSON array. It
 * sends that array to Yandex Metrica as one UserSession event and then deletes the file. No flush
 * happens while the log was modified within the last 15 minutes, so events keep gathering in the
 * same session. An IP lookup result may be added as the last array element. The task runs on
 * TZTracker's single timer thread, so it never overlaps a cache write.
 */
package com.evrodor.android.tracking.async;

import android.content.Context;
import android.util.Log;

import com.yandex.metrica.YandexMetrica;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlushEventsRunnable extends EventRunnable {

    private static final String SESSION_EVENT_NAME = "UserSession";

    // This time determine continue the session or start new one if
    // the time of last event more that SESSION_TIMEOUT_TIME_MS milliseconds ago.
    private static final long SESSION_TIMEOUT_TIME_MS = 15 * 60 * 1000;

    private File mEventsLogFile;
    private ObjectInputStream mObjectInputStream;
    private InputStream mInputStream;
    private Context mContext;

    public FlushEventsRunnable(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void run() {

        try {

            mEventsLogFile = getEventLogFile(mContext);
            // File.lastModified returns 0 for a missing file, so this value also serves as the
            // existence check.
            long lastModified = mEventsLogFile.lastModified();

            if (lastModified == 0) {
                Log.d(LOG_TAG, "Event log file does not exist - nothing to flush.");
                return;
            }

            // The timeout is 900000 ms. A last write 10 minutes ago gives 600000 < 900000, so the
            // method returns and keeps the file. At 16 minutes, 960000 passes the check and the
            // flush proceeds.
            if ((System.currentTimeMillis() - lastModified) < SESSION_TIMEOUT_TIME_MS) {
                Log.d(LOG_TAG, "Continue session instead of event flush");
                return;
            }

            mInputStream = new FileInputStream(mEventsLogFile);
            // This reads the single header written when the file was created; appended writes
            // carry no header, so the whole file reads as one stream.
            mObjectInputStream = new ObjectInputStream(mInputStream);

            boolean eof = false;
            boolean read_error = false;
            JSONArray sessionEvents = new JSONArray();

            // Each record is two objects in write order: the name, then the params map.
            while (!eof && !read_error) {
                try {
                    String event_name = (String) mObjectInputStream.readObject();
                    Map<String, String> event_attributes =
                            (Map<String, String>) mObjectInputStream.readObject();

                    JSONObject event = new JSONObject();
                    // Each element maps the event name to its params, for example
                    // {"Login":{"k":"v"}}.
                    event.put(event_name, new JSONObject(event_attributes));

                    sessionEvents.put(event);
                    Log.d(LOG_TAG, "Read " + event_name + " with params" + event_attributes);

                } catch (EOFException e) {
                    Log.d(LOG_TAG, "All objects read: eof");
                    eof = true;

                } catch (Exception e) {
                    Log.d(LOG_TAG, "Error reading object: " + e.getMessage());
                    read_error = true;
                }
            }

            // When a read error occurs, nothing is sent, yet the file is still deleted below.
            if (!read_error) {

                // If this request throws, the report is still sent without the IP info.
                JSONObject ipInfo = null;
                try {
                    ipInfo = getIPInfo();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Error getting IP info: " + e.getMessage());
                }
                if (ipInfo != null)
                    sessionEvents.put(ipInfo);

                // The whole session goes out as a single event, with the JSON array string as its
                // parameters.
                YandexMetrica.reportEvent(SESSION_EVENT_NAME, sessionEvents.toString());
                Log.d(LOG_TAG, "Sent event " + SESSION_EVENT_NAME
                        + " with json params " + sessionEvents.toString());
            }

            mObjectInputStream.close();
            mInputStream.close();

            if (!mEventsLogFile.delete()) {
            }

            // Null streams tell the finally block that everything is already closed and deleted.
            mObjectInputStream = null;
            mInputStream = null;

        } catch (Exception exc) {
            Log.d(LOG_TAG, "Error reading log file: " + exc.getMessage());
        } finally {
            // The streams are non-null only if an exception came before the normal cleanup; the
            // file is then removed so the same log is not read again.
            if (mInputStream != null) {
                try {
                    mObjectInputStream.close();
                    mInputStream.close();
                } catch (Exception exc) {
                    Log.d(LOG_TAG, "Error closing log file stream: " + exc.getMessage());
                }

                if (mEventsLogFile.exists()) {
                    if (!mEventsLogFile.delete()) {
                    }
                }
            }
        }

    }

    /**
     * Runs a blocking HTTP GET on the calling thread. It returns the parsed body for a 2xx
     * response and null otherwise; I/O and JSON errors reach run's catch.
     */
    private JSONObject getIPInfo() throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("http://freegeoip.net/json/").build();
        Response response = client.newCall(request).execute();

        JSONObject json = null;
        if (response.isSuccessful()) {
            json = new JSONObject(response.body().string());
        } else {
            response.close();
        }

        return(json);
    }
}
