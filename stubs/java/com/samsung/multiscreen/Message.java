/*
 * Stand-in for Samsung Multiscreen's Message (outside code no registry serves): an event name and
 * the data the TV sent with it.
 */
package com.samsung.multiscreen;

public class Message {

    private String mEvent;
    private Object mData;

    Message(String event, Object data) {
        mEvent = event;
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "Message(event=" + mEvent + ", data=" + mData + ")";
    }
}
