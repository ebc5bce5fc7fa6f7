/*
 * Tests ApiClientFactory against a local BackendServer that serves the JSON files under
 * src/test/resources/backend. startServer sets the root URL property before any client is created,
 * so each create() call inside a test aims at that server; stopServer shuts the server down after
 * each test.
 */
package com.brasatia.kalimat.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cloud.backend.api.client.ApiService;
import com.cloud.backend.api.messages.MessagesApi;
import com.cloud.backend.api.messages.model.ApiResult;
import com.cloud.backend.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ApiClientFactoryTest {
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start(new File("src/test/resources/backend"));
        System.setProperty(ApiService.ROOT_URL_PROPERTY, server.rootUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void clientGetsTheServersCategoriesAndThePostsAfterTheLastOne() throws Exception {
        ApiResult cats = ApiClientFactory.create().listCategories("", "").execute();
        // Status 1 marks a successful reply; data holds a JSON string whose data array lists two
        // categories, the first with id 101 and total 2.
        assertEquals(1, cats.getStatus().intValue());
        JSONArray data = new JSONObject(cats.getData()).getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("101", data.getJSONObject(0).getString("id"));
        assertEquals("2", data.getJSONObject(0).getString("total"));

        // Passing 9005 as the last id seen returns only the single earlier post, 9004.
        ApiResult page = ApiClientFactory.create().getPosts("101", "9005").execute();
        JSONArray posts = new JSONObject(page.getData()).getJSONArray("data");
        assertEquals(1, posts.length());
        assertEquals("9004", posts.getJSONObject(0).getString("id"));
    }

    @Test
    public void stoppedServerFailsTheCallWithIOException() throws Exception {
        MessagesApi client = ApiClientFactory.create();
        server.stop();
        try {
            client.getMessages2("4", "0").execute();
            // Reached only if the call returned; the empty catch makes an IOException the passing
            // outcome.
            fail();
        } catch (IOException expected) {
        }
    }
}
