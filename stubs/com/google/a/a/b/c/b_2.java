// Stand-in for google-api-client's AbstractGoogleClientRequest under its obfuscated name b_2: sends one GET and reads the JSON reply into T.
package com.google.a.a.b.c;

import com.google.a.a.c.HttpTransport;
import com.google.a.a.c.q;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public abstract class b_2<T> {
    private final HttpTransport transport;
    private final com.google.a.a.d.a.a_2 jsonFactory;
    private final q httpRequestInitializer;
    private final String url;

    protected b_2(HttpTransport transport, com.google.a.a.d.a.a_2 jsonFactory, q httpRequestInitializer, String url) {
        this.transport = transport;
        this.jsonFactory = jsonFactory;
        this.httpRequestInitializer = httpRequestInitializer;
        this.url = url;
    }

    /**
     * setDisableGZipContent(boolean). Only request content is ever compressed, and these GETs
     * carry none, so there is nothing to switch.
     */
    public b_2<T> a(boolean disableGZipContent) {
        return this;
    }

    /** execute(). */
    public T e() throws IOException {
        String reply = transport.buildGetRequest(url, httpRequestInitializer).execute();
        try {
            return parse(jsonFactory.parse(reply));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** execute(), under the real name CatsFragment2 calls. */
    public T execute() throws IOException {
        return e();
    }

    /** The reply as the response class (the generated request's part). */
    protected abstract T parse(JSONObject reply) throws JSONException;
}
