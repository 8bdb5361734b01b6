/*
 * Stand-in for Samsung Multiscreen's Channel (outside code no registry serves): the listener
 * interfaces; the stand-in Application does the work.
 */
package com.samsung.multiscreen;

public class Channel {

    public interface OnConnectListener {
        void onConnect(Client client);
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnDisconnectListener {
        void onDisconnect(Client client);
    }

    public interface OnMessageListener {
        void onMessage(Message message);
    }
}
