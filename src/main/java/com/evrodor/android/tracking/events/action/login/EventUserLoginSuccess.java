/*
 * Reports the fixed name "UserLoginSuccess"; its only parameters come from the shared login
 * setters.
 */
package com.evrodor.android.tracking.events.action.login;

public class EventUserLoginSuccess extends TrackedEventLogin<EventUserLoginSuccess> {

    private static final String EVENT_NAME = "UserLoginSuccess";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}
