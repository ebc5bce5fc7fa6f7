/*
 * Robolectric tests of the message list screen inside a running MainActivity. Before each test the
 * activity is fully set up and then 36 messages are stored. The helpers work on the fragment
 * currently shown: they tap a view inside a RecyclerView row, fire toolbar menu items, and advance
 * the main looper so posted loads and layouts run. They then read the fragment's items to get
 * message texts, ad-row positions or the index of a given text. Each test asserts on those lists,
 * on stored preferences, on toasts or dialogs, or on the intents the activity started.
 */
package com.brasatia.kalimat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasatia.kalimat.DrawActivity;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.NativeAdsModel;
import com.brasatia.kalimat.data.RecyclerItem;
import com.brasatia.kalimat.database.MessageStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Category 1 holds "message 1" to "message 35"; category 2 holds "it's me". All are new. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    /**
     * Kept alongside the activity so a test can call recreate() and pick up the new instance.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before any messages exist,
        // so whatever the screens load comes from the insert below.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        // Gives the secure ANDROID_ID a fixed value so every run sees the same device id.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        List<MsgModel> msgs = new ArrayList<>();
        // Worked trace: i = 1..35 give id "i", text "message i" and category "1", while i = 36
        // gives id "36", text "it's me" and category "2". That makes 36 the highest id.
        for (int i = 1; i <= 36; i++) {
            MsgModel m = new MsgModel();
            m.id = "" + i;
            m.msg = i < 36 ? "message " + i : "it's me";
            m.cat_id = i < 36 ? "1" : "2";
            msgs.add(m);
        }
        MessageStore.insertMessages(msgs, main);
    }

    /**
     * Advances the main looper's clock by the given seconds, running every task due in that
     * window; with 0 it runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Fragment top() {
        return CatsFragmentTest.shown(main);
    }

    private MessageListFragment list() {
        return (MessageListFragment) top();
    }

    /**
     * Waits one second before looking the list up, so pending page loads and layout have run.
     */
    private RecyclerView rows(int listId) {
        idle(1);
        return CatsFragmentTest.view(main, listId);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * row is scrolled to first. The second rows() call then idles so layout binds it.
     */
    private void click(int listId, int pos, int viewId) {
        rows(listId).scrollToPosition(pos);
        rows(listId).findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId).performClick();
        idle(0);
    }

    /**
     * The wait lets the menu of the newly shown fragment be built before the item is fired.
     */
    private void menu(int id) {
        idle(1);
        main.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    /** Taps the first category of the grid. */
    private void openCategory() {
        // Grid position 1 opens the category at index 0 of loadCategories, as the title check in
        // the first test confirms.
        click(R.id.posts_cats, 1, R.id.cv);
    }

    /** Scrolls to the load-more row and waits for the next page. */
    private void loadMore() {
        // The last item is the load-more row; bringing it on screen starts the next page, and
        // three seconds let it arrive.
        rows(R.id.msg_id).scrollToPosition(list().items.size() - 1);
        idle(3);
    }

    /** The texts of the message rows. */
    private List<Object> texts() {
        List<Object> texts = new ArrayList<>();
        // Only MsgModel rows count, so ad rows and other row types are skipped.
        for (RecyclerItem item : list().items) if (item instanceof MsgModel) texts.add(((MsgModel) item).msg);
        return texts;
    }

    private List<Object> adRows() {
        List<Object> ads = new ArrayList<>();
        // Records each ad row's index in the full item list, so positions include the message rows
        // around it.
        for (RecyclerItem item : list().items) if (item instanceof NativeAdsModel) ads.add(list().items.indexOf(item));
        return ads;
    }

    private int at(String text) {
        // Exact text match; -1 when the text is not in the loaded items.
        for (RecyclerItem item : list().items) if (item instanceof MsgModel && ((MsgModel) item).msg.equals(text)) return list().items.indexOf(item);
        return -1;
    }

    /**
     * Inclusive range that counts down when from > to. For example, messages(35, 6) gives 30 texts
     * "message 35" … "message 6", and messages(35, 35) gives just "message 35". The loop ends only
     * when i reaches to exactly.
     */
    private static List<Object> messages(int from, int to) {
        List<Object> texts = new ArrayList<>();
        for (int i = from; ; i += from < to ? 1 : -1) {
            texts.add("message " + i);
            if (i == to) return texts;
        }
    }

    private Intent sent() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Consumes the next started activity; a chooser is unwrapped to the intent it carries, so
        // share and direct starts can be read the same way.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * setQuery with submit true acts as if the search key was pressed; three seconds let the
     * results load.
     */
    private void search(String query) {
        ((SearchView) main.getToolbar().getMenu().findItem(R.id.action_filter).getActionView()).setQuery(query, true);
        idle(3);
    }

    @Test
    public void aCategoryShowsItsMessagesAPageAtATimeNewestFirst() {
        openCategory();
        assertEquals(MessageStore.loadCategories(main).get(0).title, main.getSupportActionBar().getTitle());
        // The first page is 30 messages, newest id first; loading more appends 5 down to 1.
        assertEquals(messages(35, 6), texts());
        loadMore();
        assertEquals(messages(35, 1), texts());
    }

    @Test
    public void aFavouriteIsFoundInFavouritesAndLeavesThemWhenUnset() {
        openCategory();
        // Row 1 holds message 35, the newest, so that is the favourite set here.
        click(R.id.msg_id, 1, R.id.set_fav);
        main.onBackPressed();
        menu(R.id.action_fav);
        openCategory();
        assertEquals(messages(35, 35), texts());
        // The favourites preference keeps ids behind ";" separators: ";35" with one favourite,
        // back to ";" once it is removed.
        assertEquals(";35", AppUtils.getStringPrefOrEmpty(main, AppConstants.PreferenceKeys.favList));
        click(R.id.msg_id, 1, R.id.set_fav);
        // Unsetting inside the favourites list drops the row at once.
        assertTrue(texts().isEmpty());
        assertTrue(MessageStore.loadFavoriteMessages(main, "1").isEmpty());
        assertEquals(";", AppUtils.getStringPrefOrEmpty(main, AppConstants.PreferenceKeys.favList));
    }

    @Test
    public void newMessagesListsTheNewOnesOfEveryCategory() {
        menu(R.id.action_new);
        // All 36 messages from both categories are listed, and "it's me" (id 36) comes first.
        assertEquals(36, texts().size());
        assertEquals("it's me", texts().get(0));
    }

    @Test
    public void searchShowsOnlyTheMatchingMessages() {
        menu(R.id.action_search);
        // A substring match: "message 3" also matches 30 to 35, and results run in ascending id
        // order, giving 3, 30, 31 … 35.
        search("message 3");
        List<Object> expected = messages(30, 35);
        expected.add(0, "message 3");
        assertEquals(expected, texts());
    }

    @Test
    public void searchPagesUpwardTakesQuotesAndASecondSearchReplacesTheFirst() {
        menu(R.id.action_search);
        search("message");
        // All 35 messages match; the first page holds 1..30 and loading more adds 31..35.
        assertEquals(messages(1, 30), texts());
        loadMore();
        assertEquals(messages(1, 35), texts());
        // The apostrophe in the query still matches, and the new results replace the old ones
        // rather than being added to them.
        search("it's");
        assertEquals(Arrays.asList((Object) "it's me"), texts());
    }

    @Test
    public void aRecreatedCategoryListLoadsItsPageOnce() {
        openCategory();
        main = app.recreate().get();
        idle(3);
        // After recreation the list holds the first page once: 30 texts, not a second copy.
        assertEquals(messages(35, 6), texts());
    }

    @Test
    public void copyPutsTheMessageOnTheClipboard() {
        openCategory();
        // Row 1 is message 35, so row 2 is message 34.
        click(R.id.msg_id, 2, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("message 34", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareOpensTheChooserWithTheText() {
        openCategory();
        click(R.id.msg_id, 1, R.id.btn_share);
        assertEquals("message 35", sent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppGetsItsOwnIntentAndFacebookWithoutItsAppTheChooser() {
        // Makes the package manager report com.whatsapp as installed.
        shadowOf(main.getPackageManager()).addPackage("com.whatsapp");
        openCategory();
        click(R.id.msg_id, 1, R.id.btn_share_whats);
        Intent whatsApp = sent();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("message 35", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.msg_id, 1, R.id.btn_share_fb);
        // No Facebook package is registered, so the shared text is a link carrying the message id
        // instead of the message itself.
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).contains("id=35&"));
    }

    @Test
    public void goToBookmarkSaysWhenThereIsNoneAndLoadsThePageOfTheBookmark() {
        openCategory();
        menu(R.id.action_bookmark);
        // With no bookmark saved, the menu item only shows a toast.
        assertEquals(main.getString(R.string.no_bookmark), ShadowToast.getTextOfLatestToast());
        // Message 3 is on the second page, so it is loaded before its bookmark button can be
        // tapped.
        loadMore();
        click(R.id.msg_id, at("message 3"), R.id.btn_bookmark);
        // The preference under key "1_1" now holds 3, the id of message 3.
        assertEquals(3, AppUtils.getIntPrefDefault("1_1", 0));
        main.onBackPressed();
        openCategory();
        menu(R.id.action_bookmark);
        // The reopened list has only the first page, so the bookmark's page must be fetched; a
        // wait toast shows and four seconds let the pages load.
        assertEquals(main.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        idle(4);
        LinearLayoutManager layout = (LinearLayoutManager) rows(R.id.msg_id).getLayoutManager();
        int bookmark = at("message 3");
        assertTrue(((MsgModel) list().items.get(bookmark)).isBookmark);
        // The bookmarked row is flagged and has been scrolled into the visible range.
        assertTrue(layout.findFirstVisibleItemPosition() <= bookmark && bookmark <= layout.findLastVisibleItemPosition());
    }

    @Test
    public void fontSizeDialogSavesAndAppliesTheSize() {
        openCategory();
        menu(R.id.action_size1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seek = (SeekBar) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // The dialog's seek bar starts at the default size 20 and saves on every change, without
        // any confirm button.
        assertEquals(20, seek.getProgress());
        seek.setProgress(30);
        assertEquals(30, AppUtils.getIntPrefDefault("font_size", 20));
        TextView label = (TextView) rows(R.id.msg_id).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label);
        // The label size is in pixels, so 30 sp becomes 30 times scaledDensity, within half a
        // pixel.
        assertEquals(30 * main.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.5);
    }

    @Test
    public void editOpensTheEditor() {
        openCategory();
        click(R.id.msg_id, 1, R.id.btn_edit);
        assertTrue(top() instanceof NewPostFragment);
    }

    @Test
    public void drawOpensDrawActivityWithTheMessage() {
        openCategory();
        click(R.id.msg_id, 1, R.id.btn_draw);
        Intent draw = sent();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("message 35", draw.getStringExtra("msg"));
    }

    @Test
    public void themeKeepsTheDayModeAndPostsAsksOnceThenOpensTheCategoryPosts() {
        openCategory();
        menu(R.id.action_theme);
        // The theme item stores "1" under "themes" while the night mode stays MODE_NIGHT_NO.
        assertEquals("1", AppUtils.getStringPrefSafe("themes", ""));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        menu(R.id.action_posts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("msg_post_list", top().getTag());
        assertTrue(AppUtils.getBoolPrefDefault(AppConstants.PreferenceKeys.askToShowPosts, false));
    }

    @Test
    public void adRowsComeEveryTenRowsFromTheEndAndNotOffline() {
        openCategory();
        // While online, ad rows sit at indexes 11, 22 and 33 of the item list.
        assertEquals(Arrays.asList((Object) 11, 22, 33), adRows());
        main.onBackPressed();
        // With no active network the reopened category gets no ad rows.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openCategory();
        assertTrue(adRows().isEmpty());
    }
}
