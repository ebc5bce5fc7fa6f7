// Stand-in for Play services' GoogleApiClient (obfuscated e): there is no Play services process, so it never connects.
package com.google.android.gms.common.api;

import android.content.Context;

public class e {
    e() {
    }

    /** isConnected(): always false. */
    public boolean i() {
        return false;
    }

    /** connect(): nothing to connect to. */
    public void e() {
    }

    /** disconnect(). */
    public void g() {
    }

    /** GoogleApiClient.Builder. */
    public static class a_2 {
        public a_2(Context context) {
        }

        /** addApi(Api). */
        public a_2 a(Api api) {
            return this;
        }

        /** build(). */
        public e b() {
            return new e();
        }
    }
}
