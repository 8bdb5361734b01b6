/*
 * Names a failed login event and lets the caller attach the authentication error text, chainable
 * with the inherited login and auth type setters.
 */
package com.evrodor.android.tracking.events.action.login;

public class EventUserLoginFailed extends TrackedEventLogin<EventUserLoginFailed> {

    private static final String EVENT_NAME = "UserLoginFailed";
    private static final String PARAM_AUTH_ERROR = "auth_error";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Puts the message under "auth_error" and returns this same event so further setters can be
     * chained.
     */
    public EventUserLoginFailed addParamAuthError(String message) {
        mEventParams.put(PARAM_AUTH_ERROR, message);
        return this;
    }
}
