/*
 * Stand-in for OpenIAB's util.Logger (outside code no registry serves): only the switch the app sets.
 */
package org.onepf.oms.util;

public class Logger {

    public static void setLoggable(boolean loggable) {
    }
}
