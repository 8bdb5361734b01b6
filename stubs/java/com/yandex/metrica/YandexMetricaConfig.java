/*
 * Stand-in for Yandex Metrica's YandexMetricaConfig (outside code no registry serves): the API key
 * the app activates with.
 */
package com.yandex.metrica;

public class YandexMetricaConfig {

    String mApiKey;

    private YandexMetricaConfig(String apiKey) {
        mApiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {

        private String mApiKey;

        private Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public Builder withLogs() {
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(mApiKey);
        }
    }
}
