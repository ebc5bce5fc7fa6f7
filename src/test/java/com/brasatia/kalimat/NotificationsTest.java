/*
 * Posts each kind of notification the app sends and follows the intent it carries, checking which
 * screen opens and with what. Pending intents are not fired; `target` reads back the intent
 * Robolectric saved, and `StartTest.follow` launches it. The last test drives the upgrade prompt
 * from MainActivity's start-up, including the three-day pause after "Later".
 */
package com.brasatia.kalimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.fragment.MessageListFragment;
import com.brasatia.kalimat.net.NotifyingUpdateChecker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Context context;
    /**
     * Both fields are set again before each test, so every test works with the notification
     * manager of its own fresh application.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent target(PendingIntent pending) {
        // Gives the intent the pending intent would launch, read from Robolectric's record instead
        // of sending it.
        return shadowOf(pending).getSavedIntent();
    }

    @Test
    public void newMessagesNotificationOpensTheNewMessagesList() throws Exception {
        NotifyingUpdateChecker.showUpdateNotification(context, 2, 5);
        // The test expects this notification to be posted under id 2.
        Notification posted = notifications.getNotification(2);
        MainActivity main = (MainActivity) StartTest.follow(target(posted.contentIntent), new ArrayList<String>());

        MessageListFragment list = (MessageListFragment) com.brasatia.kalimat.fragment.CatsFragmentTest.shown(main);
        // The list shown must be opened with `msg_type` 4, the new-messages list.
        assertEquals(4, list.getArguments().getInt("msg_type"));
    }

    @Test
    public void fridayNoticeSettingsButtonOpensSettingsAndCancelsTheNotice() throws Exception {
        AppUtils.showNotification(context, "t", "x", "ACTION_SHOW_FRIDAY", "ACTION_SHOW_FRIDAY");
        Notification posted = notifications.getNotification(26);
        List<String> opened = new ArrayList<>();
        // `actions[0]` is the notice's settings button. Following it must reach SettingsActivity,
        // opened with `stype` 1.
        Activity settings = StartTest.follow(target(posted.actions[0].actionIntent), opened);

        assertEquals(SettingsActivity.class, settings.getClass());
        assertEquals(1, settings.getIntent().getIntExtra("stype", 0));
        // A null lookup for id 26 shows that opening settings cancelled the notice.
        assertEquals(null, notifications.getNotification(26));
    }

    @Test
    public void pushedMessageOpensIt() throws Exception {
        AppUtils.showJsonNotification(new JSONObject("{\"type\":1,\"title\":\"T\",\"text\":\"hello\"}"), context);
        Notification posted = notifications.getAllNotifications().get(0);
        StartTest.follow(target(posted.contentIntent), new ArrayList<String>());

        Dialog shown = ShadowDialog.getLatestDialog();
        // A type 1 push opens a dialog whose message view holds the pushed text.
        assertEquals("hello", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void eachPushedMessageKeepsItsOwnText() throws Exception {
        AppUtils.showJsonNotification(new JSONObject("{\"type\":1,\"title\":\"T\",\"text\":\"one\"}"), context);
        AppUtils.showJsonNotification(new JSONObject("{\"type\":1,\"title\":\"T\",\"text\":\"two\"}"), context);
        List<String> texts = new ArrayList<>();
        // If both pending intents matched each other, both would carry the later extras and "one"
        // would be missing, so this checks that they stay separate.
        for (Notification posted : notifications.getAllNotifications()) {
            texts.add(target(posted.contentIntent).getStringExtra(Intent.EXTRA_TEXT));
        }
        assertTrue(texts.contains("one") && texts.contains("two"));
    }

    @Test
    public void dismissActionCancelsItsNotification() throws Exception {
        // A type 2 push with a link puts its dismiss action first.
        AppUtils.showJsonNotification(new JSONObject("{\"type\":2,\"title\":\"T\",\"text\":\"x\",\"link\":\"http://127.0.0.1/\"}"), context);
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        Intent dismiss = target(posted.actions[0].actionIntent);

        // Creating NotificationActivity with the dismiss intent is enough to remove the
        // notification.
        Robolectric.buildActivity(NotificationActivity.class, dismiss).setup();
        assertEquals(0, notifications.size());
    }

    @Test
    public void newerAppVersionOpensTheUpgradeScreen() throws Exception {
        // A stored current version of 99 is above the installed one, so MainActivity's start-up
        // opens the upgrade screen.
        AppUtils.saveIntPref("curr_app_ver", 99);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        screen.findViewById(R.id.go_to_play_btn).performClick();
        assertEquals("market://details?id=com.brasatia.kalimat", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.update_cancel).performClick();
        assertTrue(screen.isFinishing());

        // "Later" keeps the prompt away on the next start, until three days have passed.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Moves the stored `check_update` time three days back, so the pause from "Later" has run
        // out on the next start.
        AppUtils.saveTimeAfterDays(context, "check_update", -3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
