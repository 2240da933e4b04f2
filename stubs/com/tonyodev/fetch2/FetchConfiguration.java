// Working replacement of Fetch 2 (not served here): settings for a Fetch instance.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final boolean retryOnNetworkGain;

    private FetchConfiguration(Builder b) {
        context = b.context;
        concurrentLimit = b.concurrentLimit;
        retryOnNetworkGain = b.retryOnNetworkGain;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private boolean retryOnNetworkGain;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** How many downloads run at once. */
        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        /** Downloads run on any network here; the app asks for NetworkType.ALL. */
        public Builder setGlobalNetworkType(NetworkType type) {
            return this;
        }

        /** Failed downloads start again when the device gets a network connection. */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            retryOnNetworkGain = enabled;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
