/*
 * Turns app URIs into DeepLinkData and holds the keys, action values and category ids shared with
 * DeepLinkHelper. checkForDeepLinks accepts only the given scheme and then branches on the host.
 * For "open" it reads the action, object id and list title from the query. For "movies" and
 * "downloaded" it builds a detail action from the last path segment and flags the downloaded host.
 * For the www host it reads a "clip_id" query parameter. DeepLinkData is a Parcelable value with
 * chained setters, so it can travel in intents and bundles.
 */
package com.evrodor.android.deeplink;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class DeepLinkUtil {

    public static final String URI_HOST_WWW = "www.evrodor.ru";
    public static final String URI_HOST_OPEN = "open";
    public static final String URI_HOST_MOVIES = "movies";
    public static final String URI_HOST_DOWNLOADED = "downloaded";

    public static final String PARAM_ACTION_TYPE = "actionType";
    public static final String PARAM_OBJECT_ID = "objectId";
    public static final String PARAM_LIST_TITLE = "listTitle";

    public static final String PARAM_VALUE_ACTION_DETAILS = "openMovieDetail";
    public static final String PARAM_VALUE_ACTION_CATEGORY = "openCategoryList";
    public static final String PARAM_VALUE_ACTION_TAG_LIST = "openTagList";

    /**
     * Sentinel kept in objectId when no id was given or the given id failed to parse.
     */
    public static final int PARAM_VALUE_INVALID_OBJECT = -1;

    public static final String LOG_TAG = "DeepLinkUtil";

    /**
     * Category ids that key the lookup tables in DeepLinkHelper.
     */
    public static final int DEEPLINK_TO_MOVIES_LIST = 71;
    public static final int DEEPLINK_TO_SHOWS_LIST = 675;
    public static final int DEEPLINK_TO_CARTOONS_LIST = 678;
    public static final int DEEPLINK_TO_USSR_LIST = 1577;

    public static final int DEEPLINK_TO_DOWNLOADS_LIST = 8555;

    /**
     * Context values returned for the "evrodor" prefix.
     */
    public static final int CONTEXT_MOVIES = 2;
    public static final int CONTEXT_SHOWS = 3;
    public static final int CONTEXT_CARTOONS = 4;


    public static class DeepLinkData implements Parcelable {

        private String actionType;
        /**
         * Starts at the sentinel, so data built without an id reports -1.
         */
        private int objectId = PARAM_VALUE_INVALID_OBJECT;
        private String listTitle;
        private boolean isDownloaded;

        public String getActionType() {
            return actionType;
        }

        public DeepLinkData(String actionType) {
            this.actionType = actionType;
        }

        public int getObjectId() {
            return this.objectId;
        }

        public String getListTitle() {
            return listTitle;
        }

        public boolean isDownloaded() {
            return isDownloaded;
        }

        /**
         * Null or non-numeric input leaves the current value: "12" sets 12, while "abc" keeps -1.
         */
        public DeepLinkData setObjectId(String objectId) {
            try {
                this.objectId = Integer.parseInt(objectId);
            }
            catch (Exception e) {
                // do nothing
            }

            return this;
        }

        public DeepLinkData setObjectId(int objectId) {
            this.objectId = objectId;
            return this;
        }

        public DeepLinkData setListTitle(String listTitle) {
            this.listTitle = listTitle;
            return this;
        }

        public DeepLinkData setDownloaded(boolean isDownloaded) {
            this.isDownloaded = isDownloaded;
            return this;
        }


        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match createFromParcel: action, id, title, then the flag as 1 or 0.
         */
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.actionType);
            out.writeInt(this.objectId);
            out.writeString(this.listTitle);
            out.writeInt(this.isDownloaded?1:0);
        }

        public static final Parcelable.Creator<DeepLinkData> CREATOR = new Parcelable.Creator<DeepLinkData>() {
            @Override
            public DeepLinkData createFromParcel(Parcel in) {
                // Reads fields in the same order they were written. The id goes through the int
                // overload, so no string parsing happens here.
                DeepLinkData data = new DeepLinkData(in.readString())
                        .setObjectId(in.readInt())
                        .setListTitle(in.readString())
                        .setDownloaded(in.readInt() == 1);

                return data;
            }

            @Override
            public DeepLinkData[] newArray(int size) {
                return new DeepLinkData[size];
            }
        };
    }

    public static DeepLinkData checkForDeepLinks(Uri data, String scheme) {
        DeepLinkData deepLinkData = null;
        if (data != null && scheme != null && scheme.equalsIgnoreCase(data.getScheme())) {
            String host = data.getHost();
            if (URI_HOST_OPEN.equalsIgnoreCase(host)) {
                String param1 = data.getQueryParameter(PARAM_ACTION_TYPE);
                String param2 = data.getQueryParameter(PARAM_OBJECT_ID);
                String param3 = data.getQueryParameter(PARAM_LIST_TITLE);

                Log.d(LOG_TAG, data.toString());
                Log.d(LOG_TAG, String.format("param1: %s param2: %s param3: %s", param1, param2, param3));


                // A missing actionType query parameter leaves the action type null.
                deepLinkData = new DeepLinkData(param1).setObjectId(param2).setListTitle(param3);
            } else if (URI_HOST_MOVIES.equalsIgnoreCase(host) || URI_HOST_DOWNLOADED.equalsIgnoreCase(host)) {
                String videoId = data.getLastPathSegment();
                if (videoId != null && !videoId.isEmpty()) {
                    deepLinkData = new DeepLinkData(PARAM_VALUE_ACTION_DETAILS)
                            .setObjectId(videoId).setDownloaded(URI_HOST_DOWNLOADED.equalsIgnoreCase(host));
                }
            } else if (URI_HOST_WWW.equalsIgnoreCase(host)) {
                // Matches only when the caller's scheme equals this URI's scheme, for example
                // "https".
                String videoId = data.getQueryParameter("clip_id");
                if (videoId!=null && !videoId.isEmpty()) {
                    deepLinkData = new DeepLinkData(PARAM_VALUE_ACTION_DETAILS).setObjectId(videoId);
                }
            }
        }

        return deepLinkData;
    }

}
