/*
 * Names a failed registration and records its cause as one of three fixed reasons, alongside the
 * nickname and email set through the base.
 */
package com.evrodor.android.tracking.events.action.register;

public class EventUserRegisterFailed extends TrackedEventRegister<EventUserRegisterFailed> {

    private static final String EVENT_NAME = "UserRegisterFailed";
    private static final String PARAM_ERROR_REASON = "register_error_reason";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Stores the constant's name, so password_too_short is sent as "password_too_short"; a null
     * reason throws NullPointerException.
     */
    public EventUserRegisterFailed addParamErrorReason(ERROR_REASON reason) {
        mEventParams.put(PARAM_ERROR_REASON, reason.toString());
        return this;
    }

    public enum ERROR_REASON {
        email_already_registered, password_too_short, other
    }
}
