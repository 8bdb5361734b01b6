/*
 * Stand-in for Yandex mobile ads' AdRequest (outside code no registry serves): the request
 * parameters the app builds.
 */
package com.yandex.mobile.ads;

import java.util.Map;

public class AdRequest {

    private Map<String, String> mParameters;

    private AdRequest(Map<String, String> parameters) {
        mParameters = parameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }

    public static class Builder {

        private Map<String, String> mParameters;

        public Builder withParameters(Map<String, String> parameters) {
            mParameters = parameters;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mParameters);
        }
    }
}
