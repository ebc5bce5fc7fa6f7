// Stand-in for the generated Endpoints client MessagesApi under its obfuscated name a_2: MessagesApi extends it, so a client passes as either.
package com.c.a.a.a;

import com.cloud.backend.api.messages.model.ApiResult;
import com.google.a.a.b.c.b_2;

import java.io.IOException;

public interface a_2 {
    /** The posts of a server category (type 17), the page after lastId ("0": the first page). */
    b_2<ApiResult> a(String catId, String lastId) throws IOException;

    /** getMessages2: the server posts of a local category (type 8), the page after lastId. */
    b_2<ApiResult> c(String catId, String lastId) throws IOException;
}
