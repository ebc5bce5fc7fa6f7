/*
 * Drives the drawing editor as a user would, through its help dialog, tour, format, font and
 * background menus, then saves and shares the picture. A fake media store stands in for the system
 * scanner and counts the files it is asked to scan. `openEditor` and `tap` are also used by the
 * settings test, which reuses the same setup.
 */
package com.brasatia.kalimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasatia.kalimat.config.AppUtils;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    /** The system media store as MediaScannerConnection reaches it: a scanned file gets a content uri. */
    public static class MediaStoreFake extends ContentProvider {
        /**
         * Uses a copy-on-write list so adds from one thread and reads from another need no
         * locking.
         */
        final List<String> scanned = new CopyOnWriteArrayList<>();

        /**
         * Records the scanned path and answers with a content uri numbered by the scan count, so
         * the first scan gets `.../media/1`.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            scanned.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Grants storage, installs the media store and opens the editor with a message. */
    static DrawActivity openEditor(MediaStoreFake[] media) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        media[0] = Robolectric.buildContentProvider(MediaStoreFake.class).create("media").get();
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class,
                new Intent(app, DrawActivity.class).putExtra("msg", "صباح الخير")).setup().get();
        // Idles so work posted during setup, such as showing the help dialog, has run before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * These items sit on secondary toolbars rather than the options menu, so they are fired
     * through the toolbar's own menu instead of `clickMenuItem`.
     */
    static void tap(DrawActivity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first match in pre-order, which may be the view itself, or null if there is
     * none. The loop condition also stops at leaves that are not ViewGroups.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void pickColor(int color) {
        // Finds the swatch whose tag equals the boxed colour int. If no swatch has that tag, the
        // lookup returns null and the click throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(color).performClick();
    }

    @Test
    public void editSaveAndShareThePreview() throws Exception {
        MediaStoreFake[] media = new MediaStoreFake[1];
        DrawActivity activity = openEditor(media);
        TextView preview = activity.findViewById(R.id.textView);
        assertEquals("صباح الخير", preview.getText().toString());

        // First run: the help dialog; a tap closes it and it is not shown again.
        DialogFragment help = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("draw_help_frg");
        // Clicking the dialog's root view is what closes it; the stored `draw_help` flag then
        // keeps it from showing again.
        help.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("draw_help", false));

        // The tour: closing the font tip records it and goes on to the background tip.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        find(activity.getWindow().getDecorView(), ShowcaseView.class).hide();
        // Waiting two seconds lets the hide finish and the tour move on before the stored flag is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("help_font", false));

        shadowOf(activity).clickMenuItem(R.id.action_format);
        // Picks the fourth entry in the format list. The expected text comes from
        // `AppUtils.transliterate` with the same index 3, so the test does not depend on the exact
        // output.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(AppUtils.transliterate("صباح الخير", 3), preview.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_font_style);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_font_style).getVisibility());
        // The typeface is captured before the change so the check afterwards can be by identity.
        Typeface font = preview.getTypeface();
        tap(activity, R.id.toolbar_font_style, R.id.action_fontname);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertNotSame(font, preview.getTypeface());

        tap(activity, R.id.toolbar_font_style, R.id.action_fontcolor);
        pickColor(Color.RED);
        assertEquals(Color.RED, preview.getCurrentTextColor());

        tap(activity, R.id.toolbar_font_style, R.id.action_fontsize);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class).setProgress(40);
        // Expects the text size to be 40sp converted to pixels with the activity's display
        // metrics; the 0.01 tolerance absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                activity.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01);

        shadowOf(activity).clickMenuItem(R.id.action_bg_style);
        tap(activity, R.id.toolbar_one_color, R.id.action_bg);
        pickColor(Color.YELLOW);
        // The cast fails if the background is not a plain colour, so this also checks that
        // one-colour mode is in effect.
        assertEquals(Color.YELLOW, ((ColorDrawable) preview.getBackground()).getColor());
        activity.findViewById(R.id.two_colors).performClick();
        // In two-colour mode the background becomes a GradientDrawable, and `gd3` selects the
        // top-to-bottom orientation.
        activity.findViewById(R.id.gd3).performClick();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM,
                ((GradientDrawable) preview.getBackground()).getOrientation());
        // Switching to the font panel and back checks that the background panel reopens in
        // two-colour mode with the gradient panel visible.
        shadowOf(activity).clickMenuItem(R.id.action_font_style);
        shadowOf(activity).clickMenuItem(R.id.action_bg_style);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grad_panel).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        tap(activity, R.id.toolbar_bottom, R.id.action_save);
        // Reads the path the save stored under `DEFAULT_PATH`. Matching sizes show that the saved
        // image is the preview as drawn.
        Bitmap image = BitmapFactory.decodeFile(PreferenceManager.getDefaultSharedPreferences(activity).getString("DEFAULT_PATH", ""));
        assertEquals(preview.getWidth(), image.getWidth());
        assertEquals(preview.getHeight(), image.getHeight());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification arrives from background work, so the loop polls for up to 100 × 50 ms,
        // about five seconds. If it never comes, `get(0)` below throws.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The string resource holds a `$` placeholder, which is replaced by the app name.
        assertEquals(activity.getString(R.string.image_saved).replace("$", activity.getString(R.string.app_name)),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Saving scans the new file exactly once.
        assertEquals(1, media[0].scanned.size());

        tap(activity, R.id.toolbar_bottom, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The stream uri's path is opened as a file, so the test expects it to point at the PNG
        // that was written.
        Bitmap shared = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(preview.getWidth(), shared.getWidth());
    }
}
