/*
 * Base for clip events that store a clip id and a tariffs list under fixed keys. Each setter
 * returns this as T, so subclass calls chain with their own type.
 */
package com.evrodor.android.tracking.events.action.clip;

import com.evrodor.android.tracking.events.TrackedEvent;

public abstract class TrackedEventClip<T> extends TrackedEvent {
    private static final String PARAM_CLIP_ID = "clip_id";
    private static final String PARAM_TARIFFS_LIST = "tariffs_list";

    /**
     * The id is written in decimal, so 42 becomes "42".
     */
    public T addParamClipId(long value) {
        mEventParams.put(PARAM_CLIP_ID, Long.toString(value));
        return (T) this;
    }

    public T addParamTariffsList(String value) {
        mEventParams.put(PARAM_TARIFFS_LIST, value);
        return (T) this;
    }
}
