// Stand-in for OkHttp 2.7.5's Request under its obfuscated name v: wraps the served (final) Request; its Builder a_2 extends the served Builder.
package com.d.a;

import com.squareup.okhttp.Request;

public final class v {
    private final Request request;

    v(Request request) {
        this.request = request;
    }

    /** The served Request. */
    Request request() {
        return request;
    }

    /** Request.Builder. */
    public static class a_2 extends Request.Builder {
        public a_2() {
            super();
        }

        /** url(String). */
        public a_2 a(String url) {
            url(url);
            return this;
        }

        /** build(). */
        public v a() {
            return new v(build());
        }
    }
}
