// Stand-in for Play services App Indexing's Thing and its Builder; there is no index to send it to.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {
    }

    public static class Builder {
        public Builder() {
        }

        /**
         * Setters drop their arguments, unlike the library; build() gives an empty Thing.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder put(String key, String value) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
