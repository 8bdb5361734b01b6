/*
 * Posts a profile update of name, birthday, city, gender and a subscribe flag, read from Args, to
 * UrlBuilder's update URL. It extends ServerQueryPost directly, so no email or password fields are
 * sent. handleResponse ignores the body and calls the handler with null. The subscribe flag is
 * sent as an integer that setSubscribe keeps in step with the boolean.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class UserUpdateQuery extends ServerQueryPost {

    /**
     * Read when the request is built, so setter changes made after construction are still sent.
     */
    private final UserUpdateQuery.Args mArgs;

    public UserUpdateQuery(final Context context, UserUpdateQuery.Args args) {
        super(context);
        mArgs = args;

    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserUpdate();
    }

    @Override
    protected void handleResponse(String responseStr) {

        // No value comes back from this request; the handler is only told that the response
        // arrived.
        if (mArgs.handler != null) {
            mArgs.handler.onResponse(null);
        }
    }


    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();

        builder.add(Args.ArgsParameter.NICKNAME, mArgs.getName());
        builder.add(Args.ArgsParameter.BIRTHDAY, mArgs.getBirthday());
        builder.add(Args.ArgsParameter.CITY, mArgs.getCity());
        builder.add(Args.ArgsParameter.GENDER, mArgs.getGender());
        // The integer field is sent, not the boolean; for example, setSubscribe(true) stores 1 and
        // the body gets "subscribe" = 1.
        builder.add(Args.ArgsParameter.SUBSCRIBE, Integer.valueOf(mArgs.getSubscribeInt()));
        return builder.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }


    public static class Args extends ServerQuery.Args {

        /**
         * Public, and read directly by handleResponse as well as through getHandler.
         */
        public Handler<Void> handler;

        private String name;
        private String birthday;
        private String city;
        private String gender;
        /**
         * Two forms of one flag: setSubscribe writes both, while setSubscribeInt writes only the
         * integer that is sent.
         */
        private boolean subscribe;
        private int subscribeInt;

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String country) {
            this.city = country;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public boolean getSubscribe() {
            return subscribe;
        }

        public int getSubscribeInt() {
            return subscribeInt;
        }

        public void setSubscribeInt(int subscribeInt) {
            this.subscribeInt = subscribeInt;
        }

        /**
         * Mapping: true becomes 1 and false becomes 0, so callers that use this setter keep
         * getSubscribe and getSubscribeInt consistent.
         */
        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
            setSubscribeInt(subscribe ? 1 : 0);
        }

        /**
         * Form field keys; being nested, it stays reachable from getArguments although private.
         */
        private class ArgsParameter {
            public static final String NICKNAME = "name";
            public static final String BIRTHDAY = "birthday";
            public static final String CITY = "city";
            public static final String GENDER = "gender";
            public static final String SUBSCRIBE = "subscribe";
        }

    }
}
