// Stand-in for google-http-client's HttpRequestInitializer under its obfuscated name q.
package com.google.a.a.c;

import java.io.IOException;

public interface q {
    /** initialize(HttpRequest). */
    void a(o request) throws IOException;
}
