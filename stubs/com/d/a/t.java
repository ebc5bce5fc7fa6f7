// Stand-in for OkHttp 2.7.5's OkHttpClient under its obfuscated name t: extends the served OkHttpClient.
package com.d.a;

import com.squareup.okhttp.OkHttpClient;

public class t extends OkHttpClient {
    public t() {
        super();
    }

    /** newCall(Request). */
    public CallWrapper a(v request) {
        return new CallWrapper(this, request.request());
    }
}
