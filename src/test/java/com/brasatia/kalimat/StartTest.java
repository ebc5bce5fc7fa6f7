/*
 * Robolectric tests of the app's start and its tab strip. follow walks a chain of activity starts:
 * it builds each activity, idles the main looper and takes the next started intent, so the
 * launcher test can check the Splash, ad screen and main order and the timers the first start
 * writes. The tab test seeds thirty messages in category 1 before MainActivity is built. It then
 * drives the strip by clicking each tab's parent view and scrolling the shown RecyclerView, and
 * finds pages through CatsFragmentTest.shown.
 */
package com.brasatia.kalimat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasatia.kalimat.adapter.MessageListAdapter;
import com.brasatia.kalimat.ads.NativeAdActivity;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.database.MessageStore;
import com.brasatia.kalimat.fragment.CatsFragment;
import com.brasatia.kalimat.fragment.CatsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the intent's activity and each one it opens in turn, as the phone would. */
    static Activity follow(Intent intent, List<String> opened) throws Exception {
        Activity activity = null;
        // Stops at the first activity that starts no other and returns that one; opened records
        // every class name in start order, so index 0 is the launcher's target.
        while (intent != null) {
            opened.add(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Idling runs work posted to the main looper, so a start that an activity posts
            // instead of making at once is still recorded before the lookup below.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the shadow's record, so the same start
            // is never followed twice.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    @Test
    public void launcherIntentReachesMainActivityThroughTheAdScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brasatia.kalimat");
        List<String> opened = new ArrayList<>();
        MainActivity main = (MainActivity) follow(launch, opened);

        assertEquals(SplashActivity.class.getName(), opened.get(0));
        assertEquals(NativeAdActivity.class.getName(), opened.get(1));
        assertEquals(MainActivity.class.getName(), opened.get(2));
        assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
        assertNotNull(main.getToolbar());
        assertTrue(CatsFragmentTest.shown(main) instanceof CatsFragment);
        // The first start gives the start ads, the support card and the rate card three days.
        for (String timer : new String[]{"show_start_ads", "show_support_us", "show_rate"}) {
            // The check only proves each timer lies more than two days (172,800,000 ms) ahead,
            // which leaves slack for the time the start itself took.
            assertTrue(timer, AppUtils.getLongPref(main, timer, 0) > System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        }
    }

    /** The tab strip: its pages, the strip hiding while a list scrolls down, and a tab tapped again. */
    @Test
    public void tabsShowTheirPagesAndHideWhileAListScrollsDown() {
        List<MsgModel> msgs = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            MsgModel m = new MsgModel();
            m.id = "" + i;
            m.msg = "message " + i;
            m.cat_id = "1";
            msgs.add(m);
        }
        // Stored before MainActivity is built, so the tab pages find them when they are created.
        MessageStore.insertMessages(msgs, RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        assertEquals(Arrays.asList("المفضلة", "الأكثر إعجابا", "الجديد", "الأقسام"), titles);
        // Position 3, the last tab, is the one selected on start.
        assertEquals(3, tabs.getSelectedTabPosition());

        int[] types = {0, 3, 4};
        for (int i = 0; i < 3; i++) {
            ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = CatsFragmentTest.shown(main);
            // The first tab's page carries its type under param1 with value 2, and the next two
            // carry msg_type 3 and 4 taken from types; types[0] is never read.
            assertEquals(i == 0 ? 2 : types[i], page.getArguments().getInt(i == 0 ? "param1" : "msg_type"));
        }
        RecyclerView list = CatsFragmentTest.view(main, R.id.msg_id);
        MsgModel first = null;
        // Keeps the first MsgModel in adapter order and skips items of other RecyclerItem types;
        // with ids 1 to 30 it is message 30, so the highest id comes first.
        for (RecyclerItem item : ((MessageListAdapter) list.getAdapter()).items) {
            if (first == null && item instanceof MsgModel) first = (MsgModel) item;
        }
        assertEquals("message 30", first.msg);
        list.scrollBy(0, 60);
        list.scrollBy(0, 10);
        // The strip is checked only after a downward scroll of 60 and then 10 pixels, and the same
        // two amounts upward bring it back.
        assertEquals(View.GONE, tabs.getVisibility());
        list.scrollBy(0, -60);
        list.scrollBy(0, -10);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        list.scrollBy(0, 400);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 400-pixel scroll moved the list; tapping tab 2, which the loop above left selected,
        // returns it to position 0.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
