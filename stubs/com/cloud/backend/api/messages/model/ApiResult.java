// Stand-in for the generated Endpoints model ApiResult (real name): status (1 = OK) and data (a JSON text); it implements the obfuscated a_2, so a result passes as either.
package com.cloud.backend.api.messages.model;

public class ApiResult implements com.c.a.a.a.a.a_2 {
    private final Integer status;
    private final String data;

    public ApiResult(Integer status, String data) {
        this.status = status;
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    @Override
    public String a() {
        return getData();
    }

    @Override
    public Integer e() {
        return getStatus();
    }
}
