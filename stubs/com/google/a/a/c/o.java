// Stand-in for google-http-client's HttpRequest under its obfuscated name o: one GET over the JDK's HttpURLConnection.
package com.google.a.a.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class o {
    private final String url;

    o(String url) {
        this.url = url;
    }

    /**
     * execute().parseAsString(). The timeouts are the real request's defaults (20 s); a reply
     * that is not 2xx throws, as HttpResponseException does.
     */
    public String execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException(code + " " + connection.getResponseMessage() + " " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
