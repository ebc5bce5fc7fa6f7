/*
 * Drives the user posts feed under Robolectric. setUp writes 32 posts into a JSON file and names
 * that file in the kalimat.firebase system property. openFeed starts MainActivity and chooses the
 * posts menu item. card lays the RecyclerView out so that a holder exists for a given adapter
 * position. Each test then clicks inside a card and checks the result in the JSON file, the shared
 * preferences, toasts, notifications and started intents. idle advances the main looper's clock,
 * and await also sleeps so work on other threads can post back to the looper.
 */
package com.brasatia.kalimat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.kalimat.DrawActivityTest;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.TagAdapter;
import com.brasatia.kalimat.adapter.holder.CardThemeHolder;
import com.brasatia.kalimat.adapter.holder.GoogleAdHolder;
import com.brasatia.kalimat.data.RateUsModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.data.SupportUsModel;
import com.brasatia.kalimat.data.UserPostModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user posts feed (type 21, opened from the main menu), its cards, and the support-us and rate cards. */
@RunWith(RobolectricTestRunner.class)
public class PostsFeedTest {

    /**
     * A fresh folder per test, so db.json and post.png never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Written by setUp and reread by saved() after clicks, so assertions see what the app wrote
     * back, not the test's own copy.
     */
    private File db;
    private MainActivity main;
    private MessageListFragment feed;
    private RecyclerView list;

    /** Posts p10..p41 (p41 newest, with an image on this machine), by three authors, one tag each. */
    @Before
    public void setUp() throws Exception {
        // The support card test finds its recorded answer under this device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        // A 40×30 blue PNG; only p41 points at it, so the newest card is the one with a real image
        // to save or share.
        File image = folder.newFile("post.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder json = new StringBuilder("{\"posts\": {");
        // Runs for i = 10..41, 32 posts. The author is i % 3, so p41 and p38 share author 2 and
        // p40 has author 1. create_date grows with i, so p41 is newest. Each post has the single
        // tag t<i>, and every img except p41's is "0".
        for (int i = 10; i < 42; i++) {
            // The comma goes only before entries after the first, which keeps the object valid
            // JSON.
            json.append(i > 10 ? "," : "").append("\"p" + i + "\": {\"id\": \"p" + i + "\", \"msg\": \"post " + i
                    + "\", \"img\": \"" + (i == 41 ? image.toURI() : "0") + "\", \"email\": \"a" + i % 3
                    + "@x.org\", \"display_name\": \"author " + i % 3 + "\", \"create_date\": " + (1700000000000L + i)
                    + ", \"likes\": 0, \"tags\": {\"t" + i + "\": true}}");
        }
        db = new File(folder.getRoot(), "db.json");
        Files.write(db.toPath(), json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
        // A JVM-wide setting, which is why tearDown clears it before the next test.
        System.setProperty("kalimat.firebase", db.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("kalimat.firebase");
    }

    private static void idle() {
        // idleFor moves the clock ahead one second, so tasks posted with a delay up to that also
        // run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets background work (Picasso, file writing) finish and the main looper hear of it. */
    private static void await() throws InterruptedException {
        // Callers call this in a loop, so each call gives other threads a short slice before the
        // looper runs whatever they posted.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openFeed() {
        // setup() takes the activity through create, start and resume before the menu item is
        // chosen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_user_posts));
        idle();
        // The menu action replaces the content in main_content; the cast throws if that is not a
        // MessageListFragment.
        feed = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        list = feed.getView().findViewById(R.id.msg_id);
    }

    /** The card at adapter position, laid out on a tall screen. */
    private View card(int position) {
        // Scrolling first brings the position into the laid-out range, and the 4000 px height
        // binds several cards around it. findViewHolderForAdapterPosition gives null for an
        // unbound position, which would throw on the next line.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JSONObject saved() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static List<String> tags(View card) {
        // Reads the TagAdapter's list directly, so tests compare the exact tags bound into a card.
        return ((TagAdapter) ((RecyclerView) card.findViewById(R.id.items_list)).getAdapter()).tags;
    }

    @Test
    public void feedShowsPostsNewestFirstPageByPageWithTagsAndAuthorColours() {
        openFeed();
        // Position 1 holds the newest post; position 0 is an item that is not a post.
        View newest = card(1);
        assertEquals("post 41", text(newest, R.id.label));
        assertEquals(Arrays.asList("t41"), tags(newest));
        int author2 = ((TextView) newest.findViewById(R.id.author)).getCurrentTextColor();
        // card(4) is p38 and 38 % 3 = 2, the same author as p41, so the colours match; card(2) is
        // p40, author 1, so its colour differs.
        assertEquals(author2, ((TextView) card(4).findViewById(R.id.author)).getCurrentTextColor());
        assertNotEquals(author2, ((TextView) card(2).findViewById(R.id.author)).getCurrentTextColor());

        // Scrolling to the end loads the older pages, each post once; a recycled card shows only its own tag.
        for (int i = 0; i < 3; i++) {
            // Each pass binds the last item, and the final idle lets the next page arrive; three
            // passes are enough to reach p10.
            card(feed.items.size() - 1);
            idle();
        }
        List<String> ids = new ArrayList<>();
        // Only UserPostModel entries count, because the list also holds items that are not posts.
        for (RecyclerItem item : feed.items) if (item instanceof UserPostModel) ids.add(((UserPostModel) item).id);
        // 32 is exactly p10..p41, so no page added a post twice.
        assertEquals(32, ids.size());
        assertEquals("p41", ids.get(0));
        assertEquals("p10", ids.get(31));
        View older = card(feed.items.size() - 1);
        assertEquals("post 10", text(older, R.id.label));
        assertEquals(Arrays.asList("t10"), tags(older));
    }

    @Test
    public void aRecycledCardShowsTheNextPostsTagsTextAndLikeTint() {
        openFeed();
        // Items 1, 2 and 3 are p41, p40 and p39.
        UserPostModel bare = (UserPostModel) feed.items.get(1), liked = (UserPostModel) feed.items.get(2);
        // With no tags and no text, the first bind leaves nothing to show, so the next bind must
        // show the tag list and label again.
        bare.tags.clear();
        bare.msg = "";
        // The liked post and the one after it both have one like, but only the liked one has a
        // like_<id> preference. The tint therefore follows the preference, not the count.
        liked.likes = ((UserPostModel) feed.items.get(3)).likes = 1;
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("like_" + liked.id, true).commit();
        // One holder bound to three positions in turn behaves like a recycled card.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 25);
        ImageView like = holder.itemView.findViewById(R.id.btn_like);
        // The red multiply tint a liked post's button is expected to carry.
        PorterDuffColorFilter red = new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.items_list).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.label).getVisibility());
        assertEquals(red, like.getColorFilter());
        list.getAdapter().bindViewHolder(holder, 3);
        assertNotEquals(red, like.getColorFilter());
    }

    @Test
    public void inviteAndAdCardsAreBuiltOnTheirCard() {
        openFeed();
        // The rate_us layout is inflated without attaching it, only to get a CardView to hand to
        // the holders.
        CardView card = LayoutInflater.from(main).inflate(R.layout.rate_us, list, false).findViewById(R.id.rate_us);
        TextView title = card.findViewById(R.id.rtitle);
        Typeface font = title.getTypeface();
        // The anonymous subclasses build each holder straight on the bare card, with no adapter
        // involved.
        new CardThemeHolder(card) {}.applyTheme();
        assertNotEquals(font, title.getTypeface());
        // No ad: the card leaves no gap.
        new GoogleAdHolder(card) {}.bindAd();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void likingAPostCountsItAndUnlikingUncounts() throws Exception {
        openFeed();
        // The first click stores likes 1 in the file, sets like_p41 to true and shows "1 "
        // followed by the likes string.
        card(1).findViewById(R.id.btn_like).performClick();
        idle();
        assertEquals(1, saved().getJSONObject("posts").getJSONObject("p41").getInt("likes"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("like_p41", false));
        assertEquals("1 " + main.getString(R.string.likes), text(card(1), R.id.post_likes));

        card(1).findViewById(R.id.btn_like).performClick();
        idle();
        assertEquals(0, saved().getJSONObject("posts").getJSONObject("p41").getInt("likes"));
        // The default here is true, so reading false proves an explicit false was written, not
        // just a missing key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("like_p41", true));
        // At zero likes the counter is INVISIBLE, keeping its space in the card.
        assertEquals(View.INVISIBLE, card(1).findViewById(R.id.post_likes).getVisibility());
    }

    @Test
    public void savingAPostImageWritesItToDcimScansItAndNotifies() throws Exception {
        // Registers a media store provider under the media authority, so the media scan after
        // saving has a provider to insert into.
        Robolectric.buildContentProvider(DrawActivityTest.MediaStoreFake.class).create("media");
        openFeed();
        card(1).findViewById(R.id.btn_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times, each about 50 ms, until a toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) await();

        // In image_saved, "$" stands for the folder; it is replaced with the app name, which is
        // also the subfolder of DCIM.
        String folderName = main.getString(R.string.app_name), saved = main.getString(R.string.image_saved).replace("$", folderName);
        // Exactly one file in DCIM/<app name> shows the image was written once.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folderName).list().length);
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(saved, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // It opens the image under the uri the media scan gave.
        assertEquals("content://media/external/images/media/1", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void sharingAPostSendsItsImageAndText() throws Exception {
        openFeed();
        card(1).findViewById(R.id.btn_share).performClick();
        Intent chooser = null;
        // await runs in the loop's update clause, so only after a miss; chooser stays null if
        // nothing has started after 100 tries.
        for (int i = 0; i < 100 && chooser == null; i++, await()) chooser = shadowOf(main).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("post 41", send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared stream must point at a non-empty file, the image written out for sharing.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void dueSupportCardRecordsTheAnswer() throws Exception {
        // A due time of 1 ms after the epoch is long past, so the support card is due when the
        // feed opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("show_support_us", 1).commit();
        openFeed();
        assertTrue(feed.items.get(1) instanceof SupportUsModel);
        card(1).findViewById(R.id.img_happy).performClick();
        idle();

        // The answer is stored under all_impressions, then the package name with underscores, then
        // v26.
        JSONObject impressions = saved().getJSONObject("all_impressions").getJSONObject("com_brasatia_kalimat").getJSONObject("v26");
        assertEquals(1, impressions.getInt("impression1"));
        // The per-device flag sits in the impressios1 map, keyed by the ANDROID_ID set in setUp.
        assertTrue(impressions.getJSONObject("impressios1").getBoolean("device1"));
        assertFalse(feed.items.get(1) instanceof SupportUsModel);
        // The next due time moves past now plus 29 days (2,505,600,000 ms), so answering puts the
        // card off for more than 29 days.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getLong("show_support_us", 0) > System.currentTimeMillis() + 29L * 24 * 3600 * 1000);
        // The thank-you dialog is found by its fragment tag; a non-null getDialog shows it was
        // shown as a dialog.
        DialogFragment thanks = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("support_us_frg");
        assertNotNull(thanks.getDialog());
        assertNotNull(thanks.getView().findViewById(R.id.support_rate));
    }

    @Test
    public void dueRateCardOpensTheStoreAndGoesOnceRated() throws Exception {
        // As with the support card, a due time of 1 ms makes the rate card appear at position 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("show_rate", 1).commit();
        openFeed();
        assertTrue(feed.items.get(1) instanceof RateUsModel);
        card(1).findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=com.brasatia.kalimat", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(feed.items.get(1) instanceof RateUsModel);

        // show_rate is set back to due and the feed is rebuilt, yet no rate card returns.
        // Something other than that timestamp keeps the card away once the user has rated.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putLong("show_rate", 1).commit();
        openFeed();
        assertFalse(feed.items.get(1) instanceof RateUsModel);
    }
}
