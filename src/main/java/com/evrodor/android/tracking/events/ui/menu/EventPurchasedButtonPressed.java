/*
 * Names the tracked event for a purchased-button press; getName always returns the fixed string
 * PurchasedButtonPressed.
 */
package com.evrodor.android.tracking.events.ui.menu;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * "Purchased" button pressed
 */
public class EventPurchasedButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "PurchasedButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}
