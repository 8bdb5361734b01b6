/*
 * Stand-in for the Odnoklassniki SDK's OkListener (outside code no registry serves).
 */
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {

    void onSuccess(JSONObject json);

    void onError(String error);
}
