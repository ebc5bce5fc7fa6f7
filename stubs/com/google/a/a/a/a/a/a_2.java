// Stand-in for google-http-client's AndroidHttp under its obfuscated name a_2: gives the transport, which the JDK's HttpURLConnection carries.
package com.google.a.a.a.a.a;

import com.google.a.a.c.HttpTransport;

public class a_2 {
    /** newCompatibleTransport(). */
    public static HttpTransport a() {
        return new HttpTransport();
    }
}
