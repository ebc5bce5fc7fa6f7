package com.brasatia.kalimat.svc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.database.MessageStore;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadGcmTaskServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void scheduledTaskImportsTheBatchesBelowTheRemoteVersionFromTheAddressInTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File batches = new File(folder.getRoot(), "wp_new/mbatch");
        batches.mkdirs();
        write(batches, "m2.json", "{\"d\":[{\"type\":\"1\",\"id\":\"101\",\"msg\":\"أول\",\"cat\":\"1\"}]}");
        write(batches, "m3.json", "{\"d\":[{\"type\":\"1\",\"id\":\"102\",\"msg\":\"ثان\",\"cat\":\"1\"}]}");
        server = ContentServer.start(folder.getRoot(), 0);
        // storage.googleapis.com, written in the code, reaches the content server on this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
        MessageStore.importCategoriesFromRaw(app);

        GcmNetworkManager.getInstance(app).schedule(new OneoffTask.Builder()
                .setService(DownloadGcmTaskService.class).setTag("4").setExecutionWindow(0, 30).build());
        Intent task = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadGcmTaskService.class, task).create().startCommand(0, 1);

        for (int i = 0; i < 200 && AppUtils.getIntPrefDefault("p_version", 0) != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, AppUtils.getIntPrefDefault("p_version", 0));
        assertEquals(2, MessageStore.countVisibleMessages(app, "1"));
    }
}
