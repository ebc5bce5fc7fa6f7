// Stand-in for the generated Endpoints client MessagesApi (real name): the calls ApiService makes.
package com.cloud.backend.api.messages;

import com.cloud.backend.api.messages.model.ApiResult;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

import java.io.IOException;

public interface MessagesApi {
    /** The extra categories the server holds. */
    AbstractGoogleJsonClientRequest<ApiResult> listCategories(String id, String last) throws IOException;

    /** The posts of a server category (type 17), the page after last ("0": the first page). */
    AbstractGoogleJsonClientRequest<ApiResult> getPosts(String id, String last) throws IOException;

    /** The server posts of a local category (type 8), the page after last. */
    AbstractGoogleJsonClientRequest<ApiResult> getMessages2(String id, String last) throws IOException;
}
