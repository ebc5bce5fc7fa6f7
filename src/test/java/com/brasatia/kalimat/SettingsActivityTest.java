/*
 * Checks that settings opened with `stype` 1 show the notification preferences, and that turning
 * off the image-save notice takes effect. It toggles the checkbox through its list row, as a tap
 * would, then saves a picture in the editor. Saving must then show a toast and post no
 * notification.
 */
package com.brasatia.kalimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void turningOffTheImageSaveNotificationStopsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("stype", 1)).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        for (String key : new String[]{"notifications_new_message", "notifications_new_message_ringtone",
                "notifications_new_message_vibrate", "directory_name", "themes", "update_times"}) {
            // Each of these keys must exist in the fragment opened for `stype` 1; the key is
            // passed as the failure message.
            assertNotNull(key, fragment.findPreference(key));
        }
        ListView list = fragment.getView().findViewById(android.R.id.list);
        Preference imageSaved = fragment.findPreference("notify_image_save_not");
        // Preference rows respond to list item clicks, so the row whose adapter item is the
        // preference itself is clicked. That flips the stored value from its default of true to
        // false.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == imageSaved) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.getBoolean("notify_image_save_not", true));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        // Marking the help as seen keeps the help dialog from opening over the editor during the
        // save.
        prefs.edit().putBoolean("draw_help", true).commit();
        DrawActivityTest.MediaStoreFake[] media = new DrawActivityTest.MediaStoreFake[1];
        DrawActivity editor = DrawActivityTest.openEditor(media);
        DrawActivityTest.tap(editor, R.id.toolbar_bottom, R.id.action_save);
        // The toast is shown after background work completes, so the loop polls for up to five
        // seconds, idling the main looper each round to deliver it.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(editor.getString(R.string.image_saved).replace("$", editor.getString(R.string.app_name)),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.item_title)).getText().toString());
        NotificationManager notifications = (NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the preference off, the save shows the toast and posts no notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
