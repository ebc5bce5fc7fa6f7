// Stand-in for Play services App Indexing's AppIndex (obfuscated b_2): its API token and an AppIndexApi that records nothing.
package com.google.android.gms.a;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.e;

public final class b_2 {
    /** AppIndex.API. */
    public static final Api a = new Api();

    /** AppIndex.AppIndexApi. */
    public static final AppIndexApi c = new AppIndexApi();

    private b_2() {
    }

    /** AppIndexApi: there is no indexing service, so start and end do nothing. */
    public static final class AppIndexApi {
        private AppIndexApi() {
        }

        /** start(GoogleApiClient, Action). */
        public void a(e client, a_2 action) {
        }

        /** end(GoogleApiClient, Action). */
        public void b(e client, a_2 action) {
        }
    }
}
