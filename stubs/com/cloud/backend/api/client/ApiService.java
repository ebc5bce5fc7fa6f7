// Stand-in for the generated Cloud Endpoints client ApiService (real name): each call is a GET of <root URL>messages/v1/<method>?id=..&last=.., answered by com.cloud.backend.server.BackendServer.
// Setting: the system property "kalimat.backend.root" takes the place of the root URL given to Builder.setRootUrl (e.g. "http://127.0.0.1:<port>/_ah/api/"); unset, calls go to LOCAL_ROOT on this machine, never to the root URL written in the code.
package com.cloud.backend.api.client;

import com.cloud.backend.api.messages.MessagesApi;
import com.cloud.backend.api.messages.model.ApiResult;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

public class ApiService extends AbstractGoogleJsonClient implements MessagesApi {
    /** The setting that points the client at this machine. */
    public static final String ROOT_URL_PROPERTY = "kalimat.backend.root";
    /** Where calls go when the setting is unset: a BackendServer started on port 8081. */
    public static final String LOCAL_ROOT = "http://127.0.0.1:8081/_ah/api/";
    /** The API's name and version; the generated client's own are not in the tree. */
    public static final String DEFAULT_SERVICE_PATH = "messages/v1/";

    ApiService(Builder builder) {
        super(builder);
    }

    @Override
    public Call listCategories(String id, String last) throws IOException {
        return newCall("listCategories", id, last);
    }

    @Override
    public Call getPosts(String id, String last) throws IOException {
        return newCall("getPosts", id, last);
    }

    @Override
    public Call getMessages2(String id, String last) throws IOException {
        return newCall("getMessages2", id, last);
    }

    private Call newCall(String method, String id, String last) throws IOException {
        Call result = new Call(method, id, last);
        initialize(result);
        return result;
    }

    /** One call; its reply is an ApiResult. */
    public class Call extends AbstractGoogleJsonClientRequest<ApiResult> {
        /**
         * The arguments, sent as the query. The library sends an empty one as a bare name, which
         * the server cannot read, so an empty one is left out (listCategories reads neither).
         */
        @Key
        private String id;
        @Key
        private String last;

        Call(String method, String id, String last) {
            super(ApiService.this, "GET", method, null, ApiResult.class);
            this.id = emptyToNull(Preconditions.checkNotNull(id, "Required parameter id must be specified."));
            this.last = emptyToNull(Preconditions.checkNotNull(last, "Required parameter last must be specified."));
        }
    }

    private static String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
    }

    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, LOCAL_ROOT, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }

        /** The maker's server can't be had, so the setting's root replaces the one set. */
        @Override
        public ApiService build() {
            super.setRootUrl(System.getProperty(ROOT_URL_PROPERTY, LOCAL_ROOT));
            return new ApiService(this);
        }
    }
}
