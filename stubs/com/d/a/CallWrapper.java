// Stand-in for OkHttp 2.7.5's Call as the obfuscated code calls it (the code never names this type): extends the served Call.
package com.d.a;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class CallWrapper extends Call {
    CallWrapper(OkHttpClient client, Request request) {
        super(client, request);
    }

    /** execute(). */
    public x a() throws IOException {
        return new x(execute());
    }
}
