/*
 * Stand-in for Samsung Multiscreen's Client (outside code no registry serves): this device's end
 * of a connection.
 */
package com.samsung.multiscreen;

public class Client {
}
