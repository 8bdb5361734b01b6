/*
 * Requests the purchases list with show_hidden_tariffs=1 as its only parameter, and parses the
 * JSON reply straight into a PurchasesList with no outer wrapper. Parsing runs on a new thread,
 * and the result or an Error is posted to the main looper, so the handler's callbacks run on the
 * UI thread. Args holds nothing but that handler.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.list.PurchasesList;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class PurchasesListQuery extends ServerCookiesQueryGet {
    public static class Args extends ServerQuery.Args {

        /**
         * The field is a raw Handler, so handleResponse passes it the PurchasesList without a type
         * check. setHandler still accepts only a Handler<PurchasesList>.
         */
        public ServerQuery.Handler handler;

        public void setHandler(ServerQuery.Handler<PurchasesList> handler) {
            this.handler = handler;
        }

        @Override
        public ServerQuery.Handler getHandler() {
            return handler;
        }

    }
    private final Args mArgs;
    private static ObjectMapper mapper = new ObjectMapper();

    public PurchasesListQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // There is no unwrapping step, so only a failure inside Jackson's readValue
                    // reaches the catch.
                    final PurchasesList result = mapper.readValue(responseStr, PurchasesList.class);
                    final PurchasesList response = result;

                    if (mArgs.handler != null) {
                        // The parsed list is handed to the main looper, so onResponse runs on the
                        // UI thread.
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });

                    }
                } catch (Exception e) {
                    // A parse failure leaves a new Error in the inherited mError and delivers it
                    // through onError on the main thread.
                    mError = new Error();
                    if (mArgs.handler != null) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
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
        ArgumentsBuilder args = new ArgumentsBuilder();
        // The purchases request carries no paging or filter values, only this flag.
        args.add("show_hidden_tariffs", 1);
        return args.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getListPurchases();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

}
