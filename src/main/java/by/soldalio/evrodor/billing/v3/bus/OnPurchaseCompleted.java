/*
 * Marker event with no fields, where the type alone carries meaning.
 */
package by.soldalio.evrodor.billing.v3.bus;

public class OnPurchaseCompleted {
}
