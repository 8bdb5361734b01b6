/*
 * Declares an empty class with no fields or methods, so only its type can convey anything.
 */
package by.soldalio.evrodor.eventbus.common;

public class OnOnlineModeEnabled {
}
