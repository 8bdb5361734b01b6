/*
 * Stand-in for Samsung Multiscreen's Error (outside code no registry serves); the stand-in TV
 * never fails.
 */
package com.samsung.multiscreen;

public class Error {
}
