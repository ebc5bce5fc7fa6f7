// Stand-in for Play services App Indexing's Thing (obfuscated d) and its Builder a_2; there is no index to send it to.
package com.google.android.gms.a;

import android.net.Uri;

public final class d {
    private d() {
    }

    /** Thing.Builder. */
    public static class a_2 {
        public a_2() {
        }

        /** setName(String). */
        public a_2 b(String name) {
            return this;
        }

        /** setDescription(String). */
        public a_2 d(String description) {
            return this;
        }

        /** put(String key, String value). */
        public a_2 b(String key, String value) {
            return this;
        }

        /** setUrl(Uri). */
        public a_2 b(Uri url) {
            return this;
        }

        /** build(). */
        public d b() {
            return new d();
        }
    }
}
