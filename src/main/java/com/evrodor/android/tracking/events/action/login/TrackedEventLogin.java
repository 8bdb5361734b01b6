/*
 * Shared base for login events that writes login and auth type parameters into the inherited
 * parameter map, returning the subclass type for chaining.
 */
package com.evrodor.android.tracking.events.action.login;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * T must be the subclass itself, as EventUserLoginFailed declares, because every setter returns
 * this cast to T without a check.
 */
public abstract class TrackedEventLogin<T> extends TrackedEvent {

    private static final String PARAM_LOGIN = "login";
    private static final String PARAM_AUTH_TYPE = "auth_type";

    public T addParamLogin(String message) {
        mEventParams.put(PARAM_LOGIN, message);
        return (T) this;
    }

    public T addParamAuthType(AUTH_TYPE type) {
        // Stores the enum constant's name, so phone is sent as "phone"; a null type throws
        // NullPointerException.
        mEventParams.put(PARAM_AUTH_TYPE, type.toString());
        return (T) this;
    }

    public enum AUTH_TYPE {
        email, phone, vk, fb, ok, gplus
    }
}
