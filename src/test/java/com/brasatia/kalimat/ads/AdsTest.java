/*
 * Robolectric tests of how ads gate clicks and how the ad screen hands over to MainActivity. The
 * first test walks the launcher chain as StartTest.follow does, then reads the fullTries
 * preference as a counter. It is 5 after the start, reset to 0, unchanged during the ad-free days,
 * and back at 5 once the timer is moved into the past. tap clicks a view in the row at adapter
 * position 1 of a list on the shown screen, then idles so the fragment change lands before the
 * screen is returned.
 */
package com.brasatia.kalimat.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.database.MessageStore;
import com.brasatia.kalimat.fragment.MessageListFragment;
import com.brasatia.kalimat.fragment.MessagePagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Advancing the looper clock by a full second lets delayed posts and retries run, not only
     * work due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment tap(MainActivity main, int listId, int viewId) {
        RecyclerView list = com.brasatia.kalimat.fragment.CatsFragmentTest.view(main, listId);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(viewId).performClick();
        idle();
        return com.brasatia.kalimat.fragment.CatsFragmentTest.shown(main);
    }

    @Test
    public void fromTheStartTheFifthClickOnACategoryAndOnAMessageStillOpensIt() throws Exception {
        // The device id is set before the app starts, so code that reads ANDROID_ID finds a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        MainActivity main = (MainActivity) activity;
        // The interstitial was loaded at the start: no ad came, and the load was retried up to 5 times.
        assertEquals(5, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.fullTries, 0));
        // The first start gave three ad-free days: clicks are not counted, and no ad is asked for.
        AppUtils.saveIntPref(AppConstants.PreferenceKeys.fullTries, 0);
        for (int click = 1; click <= 5; click++) {
            tap(main, R.id.posts_cats, R.id.cv);
            main.onBackPressed();
            idle();
        }
        assertEquals(0, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.fullTries, 0));
        // Once they are over, every click is counted, and the third asks for an ad again.
        AppUtils.saveTimeAfterDays(app, AppConstants.PreferenceKeys.showStartAds, -1);
        MsgModel msg = new MsgModel();
        msg.id = "1";
        msg.msg = "message 1";
        msg.cat_id = "1";
        // Category 1 needs a message so its list has a row at position 1 for the second tap of
        // each round.
        MessageStore.insertMessages(new ArrayList<>(Collections.singletonList(msg)), main);
        for (int click = 1; click <= 5; click++) {
            assertTrue(tap(main, R.id.posts_cats, R.id.cv) instanceof MessageListFragment);
            assertTrue(tap(main, R.id.msg_id, R.id.cv) instanceof MessagePagerFragment);
            main.onBackPressed();
            idle();
            // Two backs per round close the message pager and then the category list, so every
            // round starts again from the grid.
            main.onBackPressed();
            idle();
        }
        assertEquals(5, AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.fullTries, 0));
    }

    @Test
    public void withNoAdTheAdScreenOpensMainAtOnceWithTheActionAndData() {
        Intent intent = new Intent(app, NativeAdActivity.class).setAction("ACTION_SHOW_NEW").setData(Uri.parse("kalimat://new"));
        NativeAdActivity screen = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        // With no ad loaded the forward happens during setup, so no idling is needed before
        // reading the started intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_SHOW_NEW", next.getAction());
        assertEquals(Uri.parse("kalimat://new"), next.getData());
        assertTrue(screen.isFinishing());
    }
}
