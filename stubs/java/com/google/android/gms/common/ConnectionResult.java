/*
 * Stand-in for Play services' ConnectionResult (outside code no registry serves): only the type
 * of a failed connection; the stand-in client never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
