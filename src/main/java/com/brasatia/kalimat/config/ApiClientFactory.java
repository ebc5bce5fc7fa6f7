package com.brasatia.kalimat.config;

import com.cloud.backend.api.client.ApiService;
import com.google.a.a.c.o;
import com.google.a.a.c.q;

public final class ApiClientFactory {
    /**
     * Builds a new ApiService on every call; nothing is cached, so callers that want reuse must
     * keep the returned instance.
     */
    public static ApiService create() {
        return new ApiService.Builder(com.google.a.a.a.a.a.a_2.a(), new com.google.a.a.d.a.a_2(),
                new q() {
                    @Override
                    public void a(o request) {
                    }
                })
                .i("com.brasatia.kalimat")
                .g("https://backend.example/_ah/api/")
                .c(new com.google.a.a.b.c.c_2() {
                    // The override passes true to every request it receives.
                    @Override
                    public void a(com.google.a.a.b.c.b_2<?> request) {
                        request.a(true);
                    }
                })
                .a();
    }
}
