// Stand-in for the generated Endpoints client MessagesApi (real name); it extends the obfuscated a_2, so a client passes as either.
package com.cloud.backend.api.messages;

import com.cloud.backend.api.messages.model.ApiResult;
import com.google.a.a.b.c.b_2;

import java.io.IOException;

public interface MessagesApi extends com.c.a.a.a.a_2 {
    /** The extra categories the server holds. */
    b_2<ApiResult> listCategories(String a, String b) throws IOException;
}
