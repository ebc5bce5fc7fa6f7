// Stand-in for google-api-client's GoogleClientRequestInitializer under its obfuscated name c_2.
package com.google.a.a.b.c;

import java.io.IOException;

public interface c_2 {
    /** initialize(AbstractGoogleClientRequest). */
    void a(b_2<?> request) throws IOException;
}
