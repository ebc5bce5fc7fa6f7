/*
 * Runs the app's alarms as the system would. today shifts the default time zone so the device's
 * date falls on a chosen weekday. A test schedules one alarm, and fireAlarm sends the alarm's
 * PendingIntent, checks that the receiver started AppSchedulingService and runs that service on
 * the test thread. waitForNotification then polls until the expected notification id appears. The
 * update test serves its content from a local ContentServer, named in a container file given by
 * the kalimat.container property. tearDown restores the zone, clears the property and stops the
 * server.
 */
package com.brasatia.kalimat.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.database.MessageStore;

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
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppAlarmReceiverTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved when the test is built, so tearDown can undo what today() changes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ContentServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty("kalimat.container");
        if (server != null) {
            server.stop();
        }
    }

    /** Makes the device's today the given weekday, by moving the default time zone. */
    private static void today(int dayOfWeek) {
        // Example: UTC Saturday (7) and target Monday (2) give (2 − 7 + 7) % 7 = 2, an offset of
        // two days. The largest offset, six days, is 518,400,000 ms, which fits the int cast.
        int utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK);
        TimeZone.setDefault(new SimpleTimeZone((int) (((dayOfWeek - utcDay + 7) % 7) * DAY), "Test"));
    }

    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Fires the one scheduled alarm as the system would and runs the service it starts. */
    private void fireAlarm() throws Exception {
        // Takes the next scheduled alarm, so each test must schedule only the one it means to
        // fire.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppSchedulingService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work at once on the test thread.
        Robolectric.buildIntentService(AppSchedulingService.class, service).create().handleIntent();
    }

    private Notification waitForNotification(int id) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Polls up to 200 times at 50 ms, about 10 s, since the notice may come from another
        // thread.
        for (int i = 0; i < 200 && shadowOf(manager).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void updateAlarmImportsTheNewBatchesAndPostsNewMessagesNotice() throws Exception {
        today(Calendar.MONDAY);
        File content = folder.newFolder("content");
        // Two categories; the two batches add one message to each.
        write(content, "cats.txt", "1;حكم\n2;غزل\n");
        write(content, "m2.json", "{\"d\":[{\"type\":\"1\",\"id\":\"101\",\"msg\":\"أول\",\"cat\":\"1\"}]}");
        write(content, "m3.json", "{\"d\":[{\"type\":\"1\",\"id\":\"102\",\"msg\":\"ثان\",\"cat\":\"2\"}]}");
        // Port 0 lets the server pick a free port, read back through port().
        server = ContentServer.start(content, 0);
        String base = "http://127.0.0.1:" + server.port() + "/";
        // p_version 3 with v2 and v3 URLs, so both batches after version 1 are fetched. c_version
        // and c_url name the category list.
        File container = write(folder.getRoot(), "container.json", "{\"p_version\":\"3\",\"update_all\":\"1\","
                + "\"c_version\":\"1\",\"c_url\":\"" + base + "cats.txt\","
                + "\"v2\":\"" + base + "m2.json\",\"v3\":\"" + base + "m3.json\"}");
        System.setProperty("kalimat.container", container.getPath());
        // The last update was four days ago: past the default three-day cycle.
        AppUtils.setLongPref(app, "last_update_time", System.currentTimeMillis() - 4 * DAY);

        new AppAlarmReceiver().scheduleUpdateAlarm(app);
        fireAlarm();

        // Id 2 is the new-messages notice.
        Notification notice = waitForNotification(2);
        assertNotNull(notice);
        assertEquals(app.getString(R.string.update_title), notice.extras.getString(Notification.EXTRA_TITLE));
        List<CatModel> cats = MessageStore.loadCategories(app);
        assertEquals(2, cats.size());
        // Message 101 went to category 1 and 102 to category 2.
        assertEquals(1, cats.get(0).msgCount);
        assertEquals(1, cats.get(1).msgCount);
        // The stored version reaches 3 only after both batches are in.
        assertEquals(3, AppUtils.getIntPrefDefault("p_version", 0));
    }

    @Test
    public void fridayAlarmOnThursdayPostsItsNotice() throws Exception {
        // With the device's day on Thursday, firing the Friday alarm must post notice 26.
        today(Calendar.THURSDAY);

        new AppAlarmReceiver().scheduleFridayAlarm(app);
        fireAlarm();

        Notification notice = waitForNotification(26);
        assertNotNull(notice);
        assertEquals(app.getString(R.string.friday_title), notice.extras.getString(Notification.EXTRA_TITLE));
    }
}
