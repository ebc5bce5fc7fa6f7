// Stand-in for OkHttp 2.7.5's ResponseBody as the obfuscated code calls it (the code never names this type): extends the served ResponseBody and delegates to the real body.
package com.d.a;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;

public class ResponseBodyWrapper extends ResponseBody {
    private final ResponseBody body;

    ResponseBodyWrapper(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        return body.source();
    }

    @Override
    public void close() throws IOException {
        body.close();
    }

    /** string(). */
    public String f() throws IOException {
        return string();
    }
}
