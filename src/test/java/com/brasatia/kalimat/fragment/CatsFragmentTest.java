/*
 * Robolectric tests of the category grid on MainActivity and the screens reached from it. Static
 * helpers, also used by StartTest and AdsTest, find the shown screen (a fragment over the tabs or
 * the selected pager page), its views, and grid rows by position or title. They idle the main
 * looper after each action so fragment changes and posted work land before the checks. Tests seed
 * MessageStore or start a BackendServer before start() builds the activity; server tests also run
 * background tasks inline. The help-tour check walks the window's view tree for ShowcaseViews.
 */
package com.brasatia.kalimat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brasatia.kalimat.DrawActivity;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.SettingsActivity;
import com.brasatia.kalimat.data.Blank;
import com.brasatia.kalimat.data.LoadMoreModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.PostModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.database.MessageStore;
import com.cloud.backend.api.client.ApiService;
import com.cloud.backend.server.BackendServer;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatsFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // Only the server tests start one, so the field can still be null here.
        if (server != null) server.stop();
    }

    /** The backend replacement serves the folder; background calls run as soon as they are made. */
    private void startServer(File folder) throws Exception {
        server = BackendServer.start(folder);
        // The property must be set before start() so the activity's API client targets this
        // server.
        System.setProperty(ApiService.ROOT_URL_PROPERTY, server.rootUrl());
        // Running each background task on the calling thread makes server replies land during the
        // idle that follows each action.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Local messages, each given as its id and its category id. */
    private void messages(String... idCat) {
        List<MsgModel> list = new ArrayList<>();
        // Reads the arguments in pairs, so it expects an even count; msg is set to the id too, so
        // each message's text equals its id.
        for (int i = 0; i < idCat.length; i += 2) {
            MsgModel msg = new MsgModel();
            msg.id = msg.msg = idCat[i];
            msg.cat_id = idCat[i + 1];
            list.add(msg);
        }
        MessageStore.insertMessages(list, app);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles 100 ms so work posted during setup has run before callers read the screen.
        idle(100);
        return main;
    }

    static void menu(MainActivity main, int id) {
        main.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle(100);
    }

    /** The screen shown: the one opened over the tabs, else the page of the selected tab. */
    public static Fragment shown(MainActivity main) {
        // A fragment in main_content takes priority over the pager's page.
        Fragment open = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Pager pages are found by the tag FragmentPagerAdapter gives them,
        // android:switcher:<pager id>:<position>, using the current item.
        return open != null ? open : main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + pager.getCurrentItem());
    }

    /** The view `id` on the screen shown. */
    public static <T extends View> T view(MainActivity main, int id) {
        return shown(main).getView().findViewById(id);
    }

    static RecyclerView grid(MainActivity main) {
        return view(main, R.id.posts_cats);
    }

    /** The row at a position of the list, scrolled into view as a user would. */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind the holder; a row left off screen has no
        // holder and the lookup would return null.
        list.scrollToPosition(position);
        idle(10);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "title count" of each category row, in order. */
    static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = row(grid, i);
            // Rows without text1 are not category rows and are skipped.
            if (row.findViewById(R.id.text1) != null)
                rows.add(((TextView) row.findViewById(R.id.text1)).getText() + " " + ((TextView) row.findViewById(R.id.countTxt)).getText());
        }
        return rows;
    }

    static void tap(RecyclerView grid, String title) {
        int i = 0;
        while (row(grid, i).findViewById(R.id.text1) == null || !((TextView) row(grid, i).findViewById(R.id.text1)).getText().toString().equals(title)) i++;
        row(grid, i).findViewById(R.id.cv).performClick();
        idle(100);
    }

    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // Pre-order walk: a match is added before its children, so results follow the view tree's
        // depth-first order.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static ShowcaseView showing(MainActivity main) {
        // One second of idle gives a tour step that appears after a delay time to show before the
        // search.
        idle(1000);
        for (ShowcaseView view : find(main.getWindow().getDecorView(), ShowcaseView.class, new ArrayList<>())) {
            // Returns the first showcase still showing, or null once the tour has ended.
            if (view.isShowing()) return view;
        }
        return null;
    }

    static int count(List<RecyclerItem> items, Class<?> type) {
        int n = 0;
        for (RecyclerItem item : items) if (type.isInstance(item)) n++;
        return n;
    }

    @Test
    public void gridListsTheCategoriesOfRawCatsWithTheirCounts() {
        messages("10", "1", "11", "1", "12", "4");
        List<String> rows = rows(grid(start()));
        // The eight rows come from the raw categories; the two messages of category 1 give the
        // first row a count of 2, the one of category 4 gives the fourth row 1, and the rest show
        // 0.
        assertEquals(Arrays.asList("الحب 2", "الصداقة 0", "الأم 0", "الحكمة 1", "الصباح 0", "المساء 0", "التهاني 0", "الاعتذار 0"), rows);
    }

    @Test
    public void tappingACategoryOpensItsMessages() {
        messages("10", "1");
        MainActivity main = start();
        tap(grid(main), "الحب");
        MessageListFragment list = (MessageListFragment) shown(main);
        // A category tap opens list type 1, filtered by that category's id.
        assertEquals(1, list.msgType);
        assertEquals("1", list.catId);
        assertEquals("الحب", main.getSupportActionBar().getTitle());
        assertEquals(1, count(list.items, MsgModel.class));
    }

    @Test
    public void favouritesShowOnlyCategoriesWithFavouriteMessages() {
        messages("10", "1", "11", "4", "12", "4");
        // Only message 11, in category 4, is a favourite.
        MessageStore.setFavorite("11", app, 1);
        MainActivity main = start();
        menu(main, R.id.action_fav);
        // Favourites open the grid with listType 2, which shows only category 4 with its one
        // favourite and leaves the toolbar menu empty.
        assertEquals(2, ((CatsFragment) shown(main)).listType);
        assertEquals(Arrays.asList("الحكمة 1"), rows(grid(main)));
        assertEquals(main.getString(R.string.action_fav), main.getSupportActionBar().getTitle());
        assertEquals(0, main.getToolbar().getMenu().size());
    }

    @Test
    public void menuItemsReachTheirScreens() {
        MainActivity main = start();
        // Pairs of menu id and expected result: message lists are matched by msgType (search 6,
        // new 4, star 3), other screens by fragment class.
        Object[] routes = {R.id.action_search, 6, R.id.action_new, 4, R.id.action_star, 3,
                R.id.action_edit, NewPostFragment.class, R.id.action_cats, CatsListFragment.class};
        for (int i = 0; i < routes.length; i += 2) {
            menu(main, (int) routes[i]);
            Fragment screen = shown(main);
            // An int msgType boxes to Integer, so equals against the boxed route value compares
            // the numbers.
            assertEquals(routes[i + 1], screen instanceof MessageListFragment ? ((MessageListFragment) screen).msgType : screen.getClass());
            // Back returns to the grid, so each menu item is tried from the same screen.
            main.onBackPressed();
            idle(100);
        }
        assertTrue(shown(main) instanceof CatsFragment);
        menu(main, R.id.action_draw);
        // Draw and settings start activities instead of fragments, so they are checked through the
        // started intents.
        assertEquals(DrawActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(main, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The visibility screen, opened from the grid's menu; its first box is the first category's. */
    static CheckBox firstBox(MainActivity main) {
        menu(main, R.id.action_cats);
        return find(view(main, R.id.msg_id), CheckBox.class, new ArrayList<>()).get(0);
    }

    @Test
    public void hiddenCategoryLeavesTheGridAndCheckAllBringsItBack() {
        // Clicking unchecks the first box, which hides category 1.
        CheckBox love = firstBox(start());
        assertEquals("الحب", love.getText().toString());
        love.performClick();
        // A fresh activity is built, so the hidden state must have been stored; with no messages
        // seeded the row would read count 0, and its absence shows the category is hidden.
        assertFalse(rows(grid(start())).contains("الحب 0"));

        MainActivity main = start();
        assertFalse(firstBox(main).isChecked());
        menu(main, R.id.action_check_all);
        assertTrue(find(view(main, R.id.msg_id), CheckBox.class, new ArrayList<>()).get(0).isChecked());
        // After check all, all eight categories are back in a fresh grid.
        assertEquals(8, rows(grid(start())).size());
    }

    /** The toolbar items of the grid that the tour shows, in menu order (help and search are left out). */
    static final int[] ITEMS = {R.id.action_new, R.id.action_fav, R.id.action_star, R.id.action_draw, R.id.action_edit, R.id.action_cats, R.id.action_settings};

    @Test
    public void helpTourShowcasesEachToolbarItemInTurn() {
        MainActivity main = start();
        menu(main, R.id.action_help);
        List<Integer> toured = new ArrayList<>();
        // Each pass reads the step being shown and hides it; the cap of 10 ends the loop if the
        // tour never stops.
        for (ShowcaseView tour; (tour = showing(main)) != null && toured.size() < 10; tour.hide()) {
            for (int id : ITEMS) {
                View item = main.getToolbar().findViewById(id);
                int[] at = new int[2];
                if (item != null && item.isShown()) item.getLocationInWindow(at);
                // A step counts for an item when the showcase's centre X equals the item's window
                // X plus half its width, e.g. an item at x 500 and 96 wide matches 548; items not
                // shown are skipped.
                if (item != null && item.isShown() && tour.getShowcaseX() == at[0] + item.getWidth() / 2) toured.add(id);
            }
        }
        assertEquals(ITEMS.length, toured.size());
        // The toured ids must match ITEMS exactly and in order, one step per item.
        for (int i = 0; i < ITEMS.length; i++) assertEquals(ITEMS[i], (int) toured.get(i));
    }

    @Test
    public void serverCategoriesJoinTheGridAndListTheirPosts() throws Exception {
        startServer(new File("src/test/resources/backend"));
        MainActivity main = start();
        List<String> rows = rows(grid(main));
        // Server categories follow the eight local rows, at positions 8 and 9, with their post
        // totals as counts.
        assertEquals(Arrays.asList("أقوال مأثورة 2", "خواطر 1"), rows.subList(8, 10));
        tap(grid(main), "أقوال مأثورة");
        // Looked up by its msg_post_list tag; a server category's list has type 17 and holds
        // PostModel items.
        MessageListFragment list = (MessageListFragment) main.getSupportFragmentManager().findFragmentByTag("msg_post_list");
        assertEquals(17, list.msgType);
        assertEquals(2, count(list.items, PostModel.class));
        assertEquals("أقوال مأثورة", main.getSupportActionBar().getTitle());
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    /** Grid, tap on the local category "الحكمة", its posts action, OK in the dialog. */
    static MessageListFragment openServerPosts(MainActivity main) {
        tap(grid(main), "الحكمة");
        // The posts action opens a dialog, and the next line presses its OK button.
        menu(main, R.id.action_posts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        return (MessageListFragment) shown(main);
    }

    @Test
    public void serverPostsOfALocalCategoryComePageByPage() throws Exception {
        File given = new File("src/test/resources/backend");
        JSONObject post = new JSONArray(new String(Files.readAllBytes(new File(given, "posts.json").toPath()), "UTF-8")).getJSONObject(3);
        JSONArray posts = new JSONArray();
        // Clones the fourth fixture post under ids 20 down to 9, twelve posts in all, so the list
        // fills over several pages.
        for (int i = 20; i > 8; i--) posts.put(new JSONObject(post.toString()).put("id", "" + i));
        Files.write(new File(tmp.getRoot(), "posts.json").toPath(), posts.toString().getBytes("UTF-8"));
        Files.copy(new File(given, "categories.json").toPath(), new File(tmp.getRoot(), "categories.json").toPath());
        startServer(tmp.getRoot());
        MainActivity main = start();
        MessageListFragment list = openServerPosts(main);
        assertEquals(8, list.msgType);
        // msgType 8 is the server posts of a local category; the first load brings one page of
        // PAGE_SIZE posts.
        assertEquals(BackendServer.PAGE_SIZE, count(list.items, PostModel.class));
        RecyclerView view = list.getView().findViewById(R.id.msg_id);
        for (int i = 0; i < 3; i++) {
            // Three rounds of scrolling to the end, each followed by 3 seconds of idle, are enough
            // to load all twelve posts.
            view.scrollToPosition(list.items.size() - 1);
            idle(3000);
        }
        assertEquals(12, count(list.items, PostModel.class));
        // Once every post is loaded, no LoadMoreModel is left and the progress bar is hidden.
        assertEquals(0, count(list.items, LoadMoreModel.class));
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void withTheServerStoppedLocalCategoriesStayAndPostsFailQuietly() throws Exception {
        startServer(new File("src/test/resources/backend"));
        // Stopped before start(), so every server call fails, from the first load on.
        server.stop();
        MainActivity main = start();
        CatsFragment cats = (CatsFragment) shown(main);
        assertEquals(8, rows(grid(main)).size());
        // The eight local categories still show, and the item list ends with a Blank.
        assertTrue(cats.items.get(cats.items.size() - 1) instanceof Blank);
        MessageListFragment list = openServerPosts(main);
        assertEquals(8, list.msgType);
        // The failure shows a toast whose custom view carries the try-again text.
        assertEquals(main.getString(R.string.try_again), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.item_title)).getText());
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void anUpdateThatLandsWhileTheGridShowsUpdatesItsCounts() {
        MainActivity main = start();
        messages("10", "1", "11", "1");
        // Sent after the messages are stored, while the grid is already showing; the broadcast
        // makes the grid recount, so the first row reads 2 without a restart.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("UPDATE_SUCCESS").putExtra("EXTRA_TAG", 2).putExtra("EXTRA_RESULT", 1));
        idle(100);
        assertEquals("الحب 2", rows(grid(main)).get(0));
    }
}
