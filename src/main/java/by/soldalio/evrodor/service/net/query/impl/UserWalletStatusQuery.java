/*
 * Requests the user's wallet status with a GET that sends no arguments. It parses the JSON reply
 * on a new background thread into a UserWallet of amount, currency code and rate. The handler's
 * callbacks are posted to the main looper, so both onResponse and onError run on the UI thread.
 * Any parse failure sets the inherited mError and reports it through onError.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.billing.UserWallet;
import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UserWalletStatusQuery extends ServerCookiesQueryGet {

    private final Args mArgs;

    public UserWalletStatusQuery(Context context, Args args) {
        super(context);
        mArgs = args;

    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserWalletStatus();
    }

    @Override
    protected void handleResponse(final String responseStr) {

        // Parse off the UI thread, deliver the result on the main looper
        new Thread(new Runnable() {
            @Override
            public void run() {

                try{

                    // Expected shape is an object whose "result" object holds "amount",
                    // "currency_iso" and "rate"; a missing key or a non-JSON body throws and lands
                    // in the catch below.
                    JSONObject js = new JSONObject(responseStr);

                    JSONObject result = js.getJSONObject("result");

                    // Amount and currency stay strings; only the rate is converted.
                    final String walletAmount = result.getString("amount");
                    final String walletCurrency = result.getString("currency_iso");
                    // Rate is read as a string and parsed, so "2.5" becomes 2.5f while a
                    // non-numeric value throws NumberFormatException.
                    final float walletRate = Float.parseFloat(result.getString("rate"));


                    // Without a handler the parsed wallet is discarded; the null check is done on
                    // the worker thread before posting.
                    if (mArgs.handler != null) {

                        new android.os.Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mArgs.handler.onResponse(new UserWallet(walletAmount, walletCurrency, walletRate));
                                    }
                                });
                    }
                } catch (Exception e) {

                    // The handler receives this new generic Error, not the caught exception, so
                    // the cause is not passed on.
                    mError = new Error();

                    if (mArgs.handler != null) {

                        new android.os.Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mArgs.handler.onError(mError);
                                    }
                                });


                    }
                }
            }
        }).start();
    }

    @Override
    protected List<NameValuePair> getArguments() {

        // Empty list: the request carries no parameters.
        ArgumentsBuilder builder = new ArgumentsBuilder();

        return builder.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    public static class Args extends ServerQuery.Args {

        /**
         * Public, and read directly from the background thread and the posted runnables.
         */
        public Handler<UserWallet> handler;

        @Override
        public Handler<UserWallet> getHandler() {
            return handler;
        }

        public void setHandler(Handler<UserWallet> handler) {
            this.handler = handler;
        }

    }
}
