/*
 * Starts a payment by POSTing the chosen payment system and tariff ids, plus a clip id when one is
 * set. Any reply is reported through the handler's onResponse with null. The body is not parsed,
 * and this class never calls onError.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class PaymentStartQuery extends ServerQueryPost {
    public static class Args extends ServerQuery.Args {
        public class ArgsParameter {
            /**
             * These keys are sent exactly as written, double underscores included.
             */
            public static final String TARIFF_ID = "tariff__id";
            public static final String CLIP_ID = "clip_id";
            public static final String PAYMENT_SYSTEM_ID = "payment_system__id";
        }

        /**
         * All three ids default to 0. The payment system and tariff ids are sent even when left at
         * 0, but a clip id of 0 is left out.
         */
        private long tariffId = 0;
        private long paymentSystemId = 0;
        private long clipId = 0;

        /**
         * handleResponse passes this handler null as its value.
         */
        public Handler<String> handler;

        @Override
        public Handler<String> getHandler() {
            return handler;
        }

        public void setHandler(Handler<String> handler) {
            this.handler = handler;
        }

        public long getTariffId() {
            return tariffId;
        }

        public void setTariffId(long tariffId) {
            this.tariffId = tariffId;
        }

        public long getPaymentSystemId() {
            return paymentSystemId;
        }

        public void setPaymentSystemId(long paymentSystemId) {
            this.paymentSystemId = paymentSystemId;
        }

        public long getClipId() {
            return clipId;
        }

        public void setClipId(long clipId) {
            this.clipId = clipId;
        }
    }

    private final Args mArgs;

    public PaymentStartQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        if (mArgs.handler != null) {
            mArgs.handler.onResponse(null);
        }

    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder args = new ArgumentsBuilder();
        args.add(Args.ArgsParameter.PAYMENT_SYSTEM_ID, mArgs.getPaymentSystemId());
        args.add(Args.ArgsParameter.TARIFF_ID, mArgs.getTariffId());
        // Only a positive clip id is sent. For example, setClipId(42) sends payment_system__id,
        // tariff__id and clip_id=42, while the default 0 or a negative id sends only the first
        // two.
        if (mArgs.getClipId() > 0) {
            args.add(Args.ArgsParameter.CLIP_ID, mArgs.getClipId());
        }
        return args.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getPaymentStart();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

}
