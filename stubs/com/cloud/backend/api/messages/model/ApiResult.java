// Stand-in for the generated Endpoints model ApiResult (real name): status (1 = OK) and data (a JSON text).
package com.cloud.backend.api.messages.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class ApiResult extends GenericJson {
    @Key
    private Integer status;
    @Key
    private String data;

    public Integer getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
