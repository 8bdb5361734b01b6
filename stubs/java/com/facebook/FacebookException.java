/*
 * Stand-in for the Facebook SDK's FacebookException (outside code no registry serves).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
