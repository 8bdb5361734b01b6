/*
 * Maps a failure to an Android string resource id for the user-facing message. Connection failures
 * and known API error codes get specific texts, and everything else falls back to the generic
 * unknown-error string.
 */
package com.evrodor.android.tzapi.util;

import com.evrodor.android.tzapi.exception.ApiCodeException;
import com.evrodor.android.tzplayer.R;

import java.io.IOException;

public class ErrorUtil {

    public static final int ERROR_MAIL_EXISTS = 66;
    public static final int ERROR_AUTH = 68;
    public final static int ERROR_NOT_LOGGED_IN = 9;

    /**
     * Null, any non-IOException non-ApiCodeException, and API codes other than 66 and 68 all
     * return api_error_unknown. For example, code 9 (ERROR_NOT_LOGGED_IN) has no case here, so it
     * also yields the unknown message.
     */
    public static int getErrorMessageResource(Throwable e) {
        final int messageRes;
        if (e == null) {
            messageRes = R.string.api_error_unknown;
        } else if (e instanceof IOException) {
            messageRes = R.string.api_error_connection;
        } else if (e instanceof ApiCodeException) {
            ApiCodeException api = (ApiCodeException) e;
            int code = api.getErrorCode();
            switch (code) {
                case ERROR_MAIL_EXISTS:
                    messageRes = R.string.api_error_email_exists;
                    break;
                case ERROR_AUTH:
                    messageRes = R.string.api_error_authorization;
                    break;
                default:
                    messageRes = R.string.api_error_unknown;
                    break;
            }
        } else {
            messageRes = R.string.api_error_unknown;
        }
        return messageRes;
    }
}
