/*
 * Checks the top list opened by the toolbar star action, then likes a row from it. setUp writes
 * three feed messages with like counts 2, 9 and 4 to the file named by kalimat.firebase. The test
 * reads the row labels in order, taps the first row's heart twice and rereads the file after each
 * tap. rows lays the list out and keeps only children that have a label. likes idles before
 * reading, so the write has landed.
 */
package com.brasatia.kalimat.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main menu's "top": the feed messages of the Firebase replacement by likes, and liking one. */
@RunWith(RobolectricTestRunner.class)
public class TopMessagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File db;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        db = new File(folder.getRoot(), "db.json");
        // Counts 9, 4 and 2 give the expected order eight, nine, seven.
        Files.write(db.toPath(), ("{\"feed_messages\": {"
                + "\"7\": {\"id\": \"7\", \"msg\": \"seven\", \"cat_id\": \"1\", \"cat_name\": \"c\", \"likesCount\": 2},"
                + "\"8\": {\"id\": \"8\", \"msg\": \"eight\", \"cat_id\": \"1\", \"cat_name\": \"c\", \"likesCount\": 9},"
                + "\"9\": {\"id\": \"9\", \"msg\": \"nine\", \"cat_id\": \"1\", \"cat_name\": \"c\", \"likesCount\": 4}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("kalimat.firebase", db.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("kalimat.firebase");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<View> rows(RecyclerView list) {
        // A 1080×4000 layout binds all three rows at once; children without a label, such as the
        // title row, are left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.label) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private int likes(String id) throws Exception {
        idle();
        // Reads the messages node, not feed_messages: a like is written there.
        return new JSONObject(new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("messages").getJSONObject(id).getInt("likesCount");
    }

    @Test
    public void topListsByLikesAndALikeCountsThenUncounts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Goes through the toolbar menu, as a tap on the star would.
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_star, 0);
        idle();
        RecyclerView list = CatsFragmentTest.view(main, R.id.msg_id);
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) shown.add(((TextView) row.findViewById(R.id.label)).getText().toString());
        assertEquals(Arrays.asList("eight", "nine", "seven"), shown);
        // Child 1, a row without a label, carries the star_title text.
        assertEquals(main.getString(R.string.star_title), ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());

        // The heart of a row likes the message in Firebase (the row's own count is not shown).
        ImageView heart = rows(list).get(0).findViewById(R.id.set_fav);
        heart.performClick();
        // 9 + 1 = 10 after the first tap; the second tap brings it back to 9.
        assertEquals(10, likes("8"));
        // After a like the heart shows ic_fav.
        assertEquals(R.drawable.ic_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(9, likes("8"));
    }
}
