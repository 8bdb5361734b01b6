/*
 * onHandleIntent first clears the valid-token flag. It then requests a token, passes a non-null
 * token to the AppsFlyer uninstall tracker, subscribes it to the topic and enqueues the API call.
 * Only the Retrofit callback sets the flag back to true, and only when the server answers with
 * status 0.
 */
package by.soldalio.evrodor.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.BaseApiResponse;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Fetches a GCM token, subscribes it to the evrodor topic and registers it with the API;
 * PREF_VALID_TOKEN tracks whether the server accepted it.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "GCM_REGISTRATION";

    public static final String PREF_VALID_TOKEN = "pref_gcm_valid_token";
    public static final String PREF_TOKEN_RESET_FOR_NEW_SENDER_ID = "pref_token_reset_for_new_sender_id";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // commit writes synchronously, so the flag is already false on disk before any network
            // work starts. If a later step throws, it stays false.
            sharedPreferences.edit().putBoolean(PREF_VALID_TOKEN, false).commit();
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            if (token != null) {
                // Send token to AppsFlyer
                AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
            }

            // Subscribe to topic channels
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/evrodor", null);
            Log.d(TAG, "Token received");

            Call<BaseApiResponse> call = EvroDorApiAdapter.getApi().registerGCMToken(token);
            call.enqueue(callback);
        } catch (Exception e) {
            // Any exception from token retrieval, subscription or building the call lands here. It
            // is only logged, and the valid-token flag remains false.
            Log.e(TAG, "Failed to complete token registration", e);
        }
    }

    private Callback<BaseApiResponse> callback = new Callback<BaseApiResponse>() {
        @Override
        public void onResponse(Response<BaseApiResponse> response, Retrofit retrofit) {
            if (response.isSuccess()) {
                BaseApiResponse body = response.body();
                // A successful HTTP response counts only when its body is present with status 0.
                // Any other result leaves both preferences unchanged.
                if (body == null || body.getStatus() != 0)
                    return;

                // Both booleans are written in one commit. PREF_TOKEN_RESET_FOR_NEW_SENDER_ID is
                // only ever set to true in this class.
                PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this)
                        .edit()
                        .putBoolean(PREF_VALID_TOKEN, true)
                        .putBoolean(PREF_TOKEN_RESET_FOR_NEW_SENDER_ID, true)
                        .commit();
                Log.d(TAG, "Registration successful!");
            }
        }

        @Override
        public void onFailure(Throwable t) {

        }
    };
}
