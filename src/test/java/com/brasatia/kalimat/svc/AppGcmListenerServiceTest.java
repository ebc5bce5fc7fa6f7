/*
 * Delivers pushes the way Play services would, through the RECEIVE intent, to the service the
 * manifest resolves. deliver starts the service and waits up to about 10 s for it to stop itself.
 * A notification payload must be complete JSON to post anything. A config payload stores its
 * settings and imports batches from a local ContentServer, and the test idles the looper until
 * update notice 2 appears.
 */
package com.brasatia.kalimat.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.database.MessageStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppGcmListenerServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow shared by both tests, so the counts below include everything a test has posted so
     * far.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private ContentServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Delivers a pushed message as Play services does, to the service the manifest declares for it, and waits for it to stop. */
    private void deliver(String key, String value) throws Exception {
        // The package restriction keeps resolution inside this app.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra(key, value);
        // Fails if the manifest routes this action to any other service.
        assertEquals(AppGcmListenerService.class.getName(), app.getPackageManager().resolveService(push, 0).serviceInfo.name);
        AppGcmListenerService service = Robolectric.buildService(AppGcmListenerService.class, push).create().startCommand(0, 1).get();
        // The service works off the test thread, so this waits until it stops itself.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void notificationValueIsPostedAndOneThatIsNotJsonIsNot() throws Exception {
        // The closing brace is missing, so the payload is not valid JSON and nothing is posted.
        deliver("notification", "{\"type\":1,\"title\":\"T\"");
        assertEquals(0, notifications.size());

        // Complete JSON posts one notification; its text field becomes EXTRA_TEXT and tapping it
        // sends ACTION_VIEW_MESSAGE.
        deliver("notification", "{\"type\":1,\"title\":\"T\",\"text\":\"hello\",\"sub_text\":\"s\"}");
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("hello", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ACTION_VIEW_MESSAGE", shadowOf(posted.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void configValueStoresItsSettingsAndImportsTheBatchesItNames() throws Exception {
        File content = folder.newFolder("content");
        // Both batches put their message in category 1.
        Files.write(new File(content, "m2.json").toPath(), "{\"d\":[{\"type\":\"1\",\"id\":\"101\",\"msg\":\"أول\",\"cat\":\"1\"}]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(content, "m3.json").toPath(), "{\"d\":[{\"type\":\"1\",\"id\":\"102\",\"msg\":\"ثان\",\"cat\":\"1\"}]}".getBytes(StandardCharsets.UTF_8));
        server = ContentServer.start(content, 0);
        MessageStore.importCategoriesFromRaw(app);

        // file_path holds NO where the batch number goes. The server has only m2 and m3, so two
        // imported messages show NO was replaced by 2 and then 3.
        deliver("config", "{\"update_all\":\"1\",\"p_version\":\"3\",\"contact_us_email\":\"a@b.c\","
                + "\"file_path\":\"http://127.0.0.1:" + server.port() + "/mNO.json\"}");
        // The config work ends by posting update notice 2, so waiting for that notice waits for
        // the import.
        for (int i = 0; i < 200 && notifications.getNotification(2) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("a@b.c", AppUtils.getStringPrefSafe("contact_us_email", ""));
        assertEquals(3, AppUtils.getIntPrefDefault("p_version", 0));
        // Messages 101 and 102 are both visible in category 1.
        assertEquals(2, MessageStore.countVisibleMessages(app, "1"));
        assertNotNull(notifications.getNotification(2));
    }
}
