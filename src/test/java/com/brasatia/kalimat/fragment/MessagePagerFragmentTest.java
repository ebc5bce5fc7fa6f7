/*
 * Robolectric tests of the message pager opened from the lists, plus static helpers that
 * NewPostFragmentTest also imports. start() points the "kalimat.firebase" system property at a
 * JSON file in the test's temporary folder. It then sets the activity up and stores messages
 * numbered from 101. Navigation goes through tap(), which lays a list out by hand and clicks a
 * view in a child row, and through toolbar menu items. Dialogs are reached through the latest
 * shown dialog. tearDown clears the property so later tests do not inherit it.
 */
package com.brasatia.kalimat.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.database.MessageStore;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The message pager as the lists open it: one message a page, its panel, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MessagePagerFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity main;

    /** The app from its start, with the Firebase replacement in `folder`, and stored messages. */
    static MainActivity start(TemporaryFolder folder, int lastId) {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        // Set before the activity is built, pointing at a file inside the per-test temporary
        // folder.
        System.setProperty("kalimat.firebase", folder.getRoot() + "/db.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything already queued on the main looper without moving its clock.
        idle();
        // As the download stores them: ids from 101 in the first category, above 140 the second.
        List<MsgModel> msgs = new ArrayList<>();
        for (int i = 101; i <= lastId; i++) {
            MsgModel m = new MsgModel();
            m.id = "" + i;
            m.msg = "رسالة " + i;
            // With lastId 142: ids 101–140 (40 messages) go to category "1", and 141 and 142 go to
            // category "2".
            m.cat_id = i > 140 ? "2" : "1";
            msgs.add(m);
        }
        MessageStore.insertMessages(msgs, app);
        return main;
    }

    @Before
    public void setUp() {
        main = start(folder, 142);
    }

    @After
    public void tearDown() {
        // Clears the property so no later test points at a deleted folder.
        System.clearProperty("kalimat.firebase");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view `id` in row `row` of the list `listId` on the screen. */
    static void tap(MainActivity main, int listId, int row, int id) {
        RecyclerView list = CatsFragmentTest.view(main, listId);
        // Measures and lays out the list by hand in a 1080×5000 frame so its child rows exist.
        // getChildAt then counts laid-out children, which match adapter positions only while the
        // list is scrolled to its top.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.getChildAt(row).findViewById(id).performClick();
        idle();
    }

    /** Opens the first category and taps its message in `row` (row 1 is the newest). */
    static ViewPager openFromCategory(MainActivity main, int row) {
        tap(main, R.id.posts_cats, 1, R.id.cv);
        tap(main, R.id.msg_id, row, R.id.cv);
        return CatsFragmentTest.view(main, R.id.pager);
    }

    static String shown(ViewPager pager) {
        // Pager pages are tagged with their position, so the current page's text view is found
        // through its tag.
        return ((TextView) pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.msg_text)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first: returns v itself when it matches, otherwise the first match among its
     * descendants in child order, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    void menu(int id) {
        main.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    void goTo(int menuId, String page) {
        menu(menuId);
        // Types the page into the dialog's first EditText and confirms.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(page);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void rowOpensThePagerAtItsMessageSwipesAndGoesToAPage() {
        ViewPager pager = openFromCategory(main, 3);
        // Row 1 is 140, so row 3 opens at 138, and the counter shows page 1 of a first batch of 30
        // (138 down to 109).
        assertEquals("رسالة 138", shown(pager));
        assertEquals("الحب", main.getSupportActionBar().getTitle());
        assertEquals("1 من 30", ((TextView) CatsFragmentTest.view(main, R.id.total_imgs)).getText().toString());
        pager.setCurrentItem(1);
        assertEquals("رسالة 137", shown(pager));
        // The third page from the end loads the next older messages, each once.
        pager.setCurrentItem(27);
        // Index 27 is three from the end of 30, so the remaining eight older messages (108–101)
        // are added once: 30 + 8 = 38.
        assertEquals(38, pager.getAdapter().getCount());
        pager.setCurrentItem(30);
        // Index 30 is 138 − 30 = 108.
        assertEquals("رسالة 108", shown(pager));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after the page change the size button is visible.
        assertEquals(View.VISIBLE, CatsFragmentTest.view(main, R.id.btn_size).getVisibility());
        goTo(R.id.action_goto, "3");
        // Page "3" is index 2, message 136.
        assertEquals("رسالة 136", shown(pager));
        goTo(R.id.action_info, "99");
        // Page 99 is beyond the 38 pages, and the pager ends up at index 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aRecreatedPagerLoadsItsMessagesOnce() {
        // A second activity built here can be recreated through its controller.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        openFromCategory(app.get(), 3);
        ViewPager pager = CatsFragmentTest.view(app.recreate().get(), R.id.pager);
        // After recreation the pager still has the first batch of 30 once, still at message 138.
        assertEquals(30, pager.getAdapter().getCount());
        assertEquals("رسالة 138", shown(pager));
    }

    @Test
    public void newMessagesPagerTitleFollowsThePage() {
        menu(R.id.action_new);
        tap(main, R.id.msg_id, 1, R.id.cv);
        ViewPager pager = CatsFragmentTest.view(main, R.id.pager);
        // New messages cover all 42 ids, 101–142. Page 0 is 142 from the second category, and page
        // 2 is 140 from the first, so the title switches with the page.
        assertEquals(42, pager.getAdapter().getCount());
        assertEquals("الصداقة", main.getSupportActionBar().getTitle());
        pager.setCurrentItem(2);
        assertEquals("الحب", main.getSupportActionBar().getTitle());
    }

    @Test
    public void decorationStyleChangesTheShownTextAndTheLastChoiceRestoresIt() {
        ViewPager pager = openFromCategory(main, 1);
        CatsFragmentTest.view(main, R.id.btn_format).performClick();
        // The decoration list offers 23 styles; picking index 0 changes the text, and picking the
        // last, index 22, restores it.
        assertEquals(23, dialog().getListView().getCount());
        dialog().getListView().performItemClick(null, 0, 0);
        assertNotEquals("رسالة 140", shown(pager));
        menu(R.id.action_format);
        dialog().getListView().performItemClick(null, 22, 22);
        assertEquals("رسالة 140", shown(pager));
    }

    @Test
    public void favouriteFromThePanelShowsItsStateAndIsInFavourites() {
        openFromCategory(main, 2);
        ImageButton fav = CatsFragmentTest.view(main, R.id.btn_fav);
        fav.performClick();
        // Setting the favourite tints the button red with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), fav.getColorFilter());
        main.onBackPressed();
        // Two backs leave the pager and then the message list.
        main.onBackPressed();
        idle();
        menu(R.id.action_fav);
        tap(main, R.id.posts_cats, 1, R.id.cv);
        tap(main, R.id.msg_id, 1, R.id.cv);
        ViewPager pager = CatsFragmentTest.view(main, R.id.pager);
        // Only message 139, the row-2 message, is in the favourites.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("رسالة 139", shown(pager));
    }

    Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Taps a panel button and then the given button of the dialog it opens.
     */
    void panel(int id, int dialogButton) {
        CatsFragmentTest.view(main, id).performClick();
        dialog().getButton(dialogButton).performClick();
        idle();
    }

    @Test
    public void panelSharesCopiesAndResizes() {
        ViewPager pager = openFromCategory(main, 1);
        panel(R.id.whats_btn, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("رسالة 140", started().getStringExtra(Intent.EXTRA_TEXT));
        panel(R.id.btn_fb, DialogInterface.BUTTON_NEGATIVE);
        // The Facebook share sends a link with the message id instead of the text.
        assertEquals("https://articles.example/getarticle.jsp?id=140&app=com.brasatia.kalimat", started().getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // By this point one of the shares has also put the message text on the clipboard.
        assertEquals("رسالة 140", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // "Don't show again" shares nothing; the next share goes straight to the chooser.
        panel(R.id.btn_share, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button starts nothing, and later shares skip the dialog and go straight to
        // the chooser.
        assertNull(started());
        CatsFragmentTest.view(main, R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        CatsFragmentTest.view(main, R.id.btn_size).performClick();
        find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(30);
        TextView page = pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.msg_text);
        // Unlike the list, the pager page takes the seek value as its text size directly, and the
        // text itself is unchanged.
        assertEquals(30f, page.getTextSize(), 0f);
        assertEquals("رسالة 140", page.getText().toString());
    }
}
