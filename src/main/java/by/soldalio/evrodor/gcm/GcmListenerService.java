/*
 * Receives push messages and turns them into notifications. onMessageReceived routes each bundle:
 * one carrying the uninstall-tracking key is dropped, one carrying "yamp" has its JSON payload
 * parsed, and any other is read from plain bundle keys. Both handlers build an intent to
 * DeeplinkActivity, using ACTION_VIEW with a URI when a target is given and ACTION_MAIN otherwise.
 * They wrap it in a PendingIntent and post it through the shared notification builder.
 */
package by.soldalio.evrodor.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import by.soldalio.evrodor.DeeplinkActivity;
import by.soldalio.evrodor.R;

import org.json.JSONObject;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    public static final String TAG = "GCM_RECEIVER";
    /**
     * Fixed ID used when a message carries no clip ID, so such notifications replace one another
     * instead of stacking.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 5050;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d(TAG, "Received PUSH from: " + from);
        Log.d(TAG, "PUSH data: " + data);

        if (data.containsKey("af-uinstall-tracking")){
            // AppsFlyer uninstall tracking push, nothing to show
            return;
        } else if (data.containsKey("yamp")) {
            handleYandexMetricaPush(data);
        } else {
            handleGeneralPush(data);
        }
    }

    private void handleGeneralPush(Bundle data) {
        String title = data.getString("content_title");
        // A missing or empty title falls back to the app name; the content text may stay null.
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }

        String content = data.getString("content_text");

        Intent notificationIntent = new Intent(this, DeeplinkActivity.class);
        if (data.containsKey("clip_id")) {
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse("evrodor://movies/" + data.getString("clip_id")));
        } else {
            notificationIntent.setAction(Intent.ACTION_MAIN);
        }

        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent. Because the action and
        // data URI take part in that match, each distinct clip URI gets its own.
        PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The clip ID doubles as the notification ID. A second push for clip 42 replaces the
        // first, while different clips stack. A non-numeric clip_id makes parseInt throw, and
        // nothing is posted.
        int notificationId = data.containsKey("clip_id")
                ? Integer.parseInt(data.getString("clip_id")) : DEFAULT_NOTIFICATION_ID;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, buildNotification(title, content, pi));
    }

    private void handleYandexMetricaPush(Bundle data) {
        JSONObject yaData;
        try {
            // The payload is JSON text whose "d" object holds the fields. Any parse error, or a
            // missing "d", ends handling without a notification.
            yaData = new JSONObject(data.get("yamp").toString()).optJSONObject("d");
            if (yaData == null)
                return;
        } catch (Exception e) {
            return;
        }

        // Keys "e", "g" and "w" supply the title, text and link URI. With no "w", tapping the
        // notification opens the app's main entry.
        String title = yaData.optString("e", "");
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }

        String content = yaData.optString("g", "");

        Intent notificationIntent = new Intent(this, DeeplinkActivity.class);
        if (yaData.has("w")) {
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(yaData.optString("w")));
        } else {
            notificationIntent.setAction(Intent.ACTION_MAIN);
        }

        PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // All of these share the fixed ID, so each replaces the previous one.
        notificationManager.notify(DEFAULT_NOTIFICATION_ID, buildNotification(title, content, pi));
    }

    private Notification buildNotification(String title, String content, PendingIntent contentIntent) {
        // Auto-cancel removes the notification once it is tapped, and the sound is the default
        // notification ringtone.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(content)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{100, 300, 300, 300})
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        return builder.build();
    }
}
