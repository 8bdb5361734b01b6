/*
 * Base for registration events that writes nickname and email into the inherited parameter map
 * under register-prefixed keys.
 */
package com.evrodor.android.tracking.events.action.register;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * Each setter returns this cast to T, so subclasses must declare themselves as T to keep chained
 * calls typed.
 */
public abstract class TrackedEventRegister<T> extends TrackedEvent {

    private static final String PARAM_NICKNAME = "register_nickname";
    private static final String PARAM_EMAIL = "register_email";

    public T addParamNickname(String message) {
        mEventParams.put(PARAM_NICKNAME, message);
        return (T) this;
    }

    public T addParamEmail(String message) {
        mEventParams.put(PARAM_EMAIL, message);
        return (T) this;
    }
}
