package http;

/**
 * JSON body of a query (PaymentPrepareQuery's jsonData). Nothing in this app builds one.
 */
public class JsonBody {
}
