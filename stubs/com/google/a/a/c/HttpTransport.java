// Stand-in for google-http-client's HttpTransport (the code never names this type): builds the requests that o sends.
package com.google.a.a.c;

public class HttpTransport {
    /** createRequestFactory(initializer).buildGetRequest(url): the initializer sees each request before it goes. */
    public o buildGetRequest(String url, q initializer) throws java.io.IOException {
        o request = new o(url);
        initializer.a(request);
        return request;
    }
}
