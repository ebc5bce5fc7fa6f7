/*
 * Runs the batch download task against a local ContentServer. serve writes batches as m2.json,
 * m3.json and so on under wp_new/mbatch and routes plain HTTP through the server with the JVM
 * proxy properties. run calls onRunTask directly, with the task tag as the version to reach.
 * Across the tests, a task imports each batch from 2 up to that version, stops and asks to be run
 * again at a batch that fails, and applies a batch's new categories and deletions.
 */
package com.brasatia.kalimat.svc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.database.MessageStore;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;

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
        // The proxy properties are JVM-wide and would send later tests' requests to a stopped
        // server if left set.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves m2.json, m3.json, ... at the address written in the code, through the content server. */
    private void serve(String... batches) throws Exception {
        // Batches are numbered from 2, so index 0 becomes m2.json.
        File dir = new File(folder.getRoot(), "wp_new/mbatch");
        dir.mkdirs();
        for (int i = 0; i < batches.length; i++) {
            write(dir, "m" + (i + 2) + ".json", batches[i]);
        }
        // Rooted at the folder itself, so a request path ending in wp_new/mbatch/mN.json maps onto
        // the files written above.
        server = ContentServer.start(folder.getRoot(), 0);
        // storage.googleapis.com, written in the code, reaches the content server on this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
        // Fills the categories first, so batch messages land in existing categories.
        MessageStore.importCategoriesFromRaw(RuntimeEnvironment.getApplication());
    }

    private static int run(String tag) {
        // Runs the task on the test thread and returns its result code; the tag is the version to
        // reach.
        return Robolectric.buildService(DownloadGcmTaskService.class).create().get().onRunTask(new TaskParams(tag));
    }

    @Test
    public void scheduledTaskImportsTheBatchesUpToTheRemoteVersionFromTheAddressInTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serve("{\"d\":[{\"type\":\"1\",\"id\":\"101\",\"msg\":\"أول\",\"cat\":\"1\"}]}",
                "{\"d\":[{\"type\":\"1\",\"id\":\"102\",\"msg\":\"ثان\",\"cat\":\"1\"}]}");

        GcmNetworkManager.getInstance(app).schedule(new OneoffTask.Builder()
                .setService(DownloadGcmTaskService.class).setTag("3").setExecutionWindow(0, 30).build());
        // Scheduling is expected to start the service with the task's intent, which the next line
        // delivers.
        Intent task = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadGcmTaskService.class, task).create().startCommand(0, 1);

        // The task finishes on another thread, so this polls up to about 10 s for the stored
        // version.
        for (int i = 0; i < 200 && AppUtils.getIntPrefDefault("p_version", 0) != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, AppUtils.getIntPrefDefault("p_version", 0));
        assertEquals(2, MessageStore.countVisibleMessages(app, "1"));
    }

    @Test
    public void batchThatFailsAsksForTheTaskAgain() throws Exception {
        serve("not json", "{\"d\":[{\"type\":\"1\",\"id\":\"102\",\"msg\":\"ثان\",\"cat\":\"1\"}]}");
        // 1 is GcmNetworkManager.RESULT_RESCHEDULE; progress stays before the failed batch.
        assertEquals(1, run("3"));
        // The version stays at 1, so the retry starts again from m2.
        assertEquals(1, AppUtils.getIntPrefDefault("p_version", 0));
    }

    @Test
    public void batchAddsItsCategoriesAndDeletesTheMessagesItLists() throws Exception {
        // One batch with four entries: message 101 in category 1, new category 40, message 102 in
        // category 40, and a delete entry listing ids 101 and 5, comma-separated with a space.
        serve("{\"d\":[{\"type\":\"1\",\"id\":\"101\",\"msg\":\"أول\",\"cat\":\"1\"},{\"type\":\"2\",\"id\":\"40\",\"title\":\"جديد\"},"
                + "{\"type\":\"1\",\"id\":\"102\",\"msg\":\"ثان\",\"cat\":\"40\"},{\"type\":\"3\",\"id\":\"101, 5\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        // Tag 2 imports only m2.
        run("2");
        assertEquals(1, MessageStore.countVisibleMessages(app, "40"));
        // 101 was inserted and then deleted by the same batch, leaving category 1 empty.
        assertEquals(0, MessageStore.countVisibleMessages(app, "1"));
        // The nine categories include the newly added 40.
        assertEquals(9, MessageStore.loadAllCategories(app).size());
    }
}
