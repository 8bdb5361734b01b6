/*
 * Search analytics event named UserQuerySearch. PARAM_NAME_QUERY is a public key for use with
 * addParam, which here returns this class so calls chain.
 */
package com.evrodor.android.tracking.events.action;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventUserQuerySearch extends TrackedEvent<EventUserQuerySearch> {
    private static final String EVENT_NAME = "UserQuerySearch";

    public static final String PARAM_NAME_QUERY = "query";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}
