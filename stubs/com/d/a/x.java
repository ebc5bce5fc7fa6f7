// Stand-in for OkHttp 2.7.5's Response under its obfuscated name x: wraps the served (final) Response.
package com.d.a;

import com.squareup.okhttp.Response;

public final class x {
    private final Response response;

    x(Response response) {
        this.response = response;
    }

    /** code(). */
    public int c() {
        return response.code();
    }

    /** body(). */
    public ResponseBodyWrapper g() {
        return response.body() == null ? null : new ResponseBodyWrapper(response.body());
    }
}
