// Stand-in for Play services' GoogleApiClient: there is no Play services process, so it never connects.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    GoogleApiClient() {
    }

    /** Always false. */
    public boolean isConnected() {
        return false;
    }

    /** Nothing to connect to. */
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The API is dropped; the library registers it.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
