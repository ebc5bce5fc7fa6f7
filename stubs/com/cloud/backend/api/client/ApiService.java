// Stand-in for the generated Cloud Endpoints client ApiService (real name): each call is a GET of <root URL>messages/v1/<method>?id=..&last=.., answered by com.cloud.backend.server.BackendServer.
// Setting: the system property "kalimat.backend.root" takes the place of the root URL given to Builder.g (e.g. "http://127.0.0.1:<port>/_ah/api/"); unset, calls go to LOCAL_ROOT on this machine, never to the root URL written in the code.
package com.cloud.backend.api.client;

import com.cloud.backend.api.messages.MessagesApi;
import com.cloud.backend.api.messages.model.ApiResult;
import com.google.a.a.b.c.b_2;
import com.google.a.a.b.c.c_2;
import com.google.a.a.c.HttpTransport;
import com.google.a.a.c.q;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

public class ApiService implements MessagesApi {
    /** The setting that points the client at this machine. */
    public static final String ROOT_URL_PROPERTY = "kalimat.backend.root";
    /** Where calls go when the setting is unset: a BackendServer started on port 8081. */
    public static final String LOCAL_ROOT = "http://127.0.0.1:8081/_ah/api/";
    /** The API's name and version; the generated client's own are not in the tree. */
    static final String SERVICE_PATH = "messages/v1/";

    private final HttpTransport transport;
    private final com.google.a.a.d.a.a_2 jsonFactory;
    private final q httpRequestInitializer;
    private final String rootUrl;
    private final c_2 googleClientRequestInitializer;

    ApiService(Builder builder) {
        transport = builder.transport;
        jsonFactory = builder.jsonFactory;
        httpRequestInitializer = builder.httpRequestInitializer;
        rootUrl = System.getProperty(ROOT_URL_PROPERTY, LOCAL_ROOT);
        googleClientRequestInitializer = builder.googleClientRequestInitializer;
    }

    @Override
    public b_2<ApiResult> listCategories(String a, String b) throws IOException {
        return newCall("listCategories", a, b);
    }

    @Override
    public b_2<ApiResult> a(String catId, String lastId) throws IOException {
        return newCall("getPosts", catId, lastId);
    }

    @Override
    public b_2<ApiResult> c(String catId, String lastId) throws IOException {
        return newCall("getMessages2", catId, lastId);
    }

    private b_2<ApiResult> newCall(String method, String id, String last) throws IOException {
        Call call = new Call(rootUrl + SERVICE_PATH + method + "?id=" + URLEncoder.encode(id, "UTF-8")
                + "&last=" + URLEncoder.encode(last, "UTF-8"));
        googleClientRequestInitializer.a(call);
        return call;
    }

    /** One call; its reply is an ApiResult. */
    private class Call extends b_2<ApiResult> {
        Call(String url) {
            super(transport, jsonFactory, httpRequestInitializer, url);
        }

        @Override
        protected ApiResult parse(JSONObject reply) throws JSONException {
            return new ApiResult(reply.getInt("status"), reply.getString("data"));
        }
    }

    public static final class Builder {
        private final HttpTransport transport;
        private final com.google.a.a.d.a.a_2 jsonFactory;
        private final q httpRequestInitializer;
        private c_2 googleClientRequestInitializer;

        public Builder(HttpTransport transport, com.google.a.a.d.a.a_2 jsonFactory, q httpRequestInitializer) {
            this.transport = transport;
            this.jsonFactory = jsonFactory;
            this.httpRequestInitializer = httpRequestInitializer;
        }

        /** setApplicationName(String): the name only goes into the User-Agent, which nothing here reads. */
        public Builder i(String applicationName) {
            return this;
        }

        /** setRootUrl(String): the maker's server can't be had, so the setting's root is used instead. */
        public Builder g(String rootUrl) {
            return this;
        }

        /** setGoogleClientRequestInitializer(GoogleClientRequestInitializer). */
        public Builder c(c_2 googleClientRequestInitializer) {
            this.googleClientRequestInitializer = googleClientRequestInitializer;
            return this;
        }

        /** build(). */
        public ApiService a() {
            return new ApiService(this);
        }
    }
}
