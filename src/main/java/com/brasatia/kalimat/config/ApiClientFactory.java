/*
 * Builds a client for the backend API service over the Android-compatible HTTP transport with Gson
 * JSON parsing, a fixed application name and a fixed root URL. Each call to create returns a new
 * client.
 */
package com.brasatia.kalimat.config;

import com.cloud.backend.api.client.ApiService;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

public final class ApiClientFactory {
    public static ApiService create() {
        return new ApiService.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(),
                new HttpRequestInitializer() {
                    // The HTTP initializer does nothing, so no headers, credentials or timeouts
                    // are added here.
                    @Override
                    public void initialize(HttpRequest request) {
                    }
                })
                .setApplicationName("com.brasatia.kalimat")
                .setRootUrl("https://backend.example/_ah/api/")
                .setGoogleClientRequestInitializer(new com.google.api.client.googleapis.services.GoogleClientRequestInitializer() {
                    @Override
                    public void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> request) {
                        // Every request made through the client sends its content without GZip
                        // compression.
                        request.setDisableGZipContent(true);
                    }
                })
                .build();
    }
}
