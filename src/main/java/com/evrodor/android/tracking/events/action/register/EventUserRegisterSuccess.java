/*
 * Reports the fixed name "UserRegisterSuccess"; nickname and email parameters come from the
 * inherited register setters.
 */
package com.evrodor.android.tracking.events.action.register;

public class EventUserRegisterSuccess extends TrackedEventRegister<EventUserRegisterSuccess> {

    private static final String EVENT_NAME = "UserRegisterSuccess";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}
