/*
 * Robolectric tests of the new-post (edit) screen, reusing start(), tap(), dialog() and find()
 * from MessagePagerFragmentTest. Only message 101 is stored. A sent post is read back from the
 * temp_posts object of the JSON file at the "kalimat.firebase" path, and its text, image value,
 * display name and tags are checked. The display-name dialog appears only on the first send in a
 * test; later sends pass null. Image tests go through the permission request and the content
 * picker, with results fed back through the activity's shadow.
 */
package com.brasatia.kalimat.fragment;

import static com.brasatia.kalimat.fragment.MessagePagerFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.*;

import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** The new-post (edit) screen: compose, decorate, tags, image and the post sent to temp_posts. */
@RunWith(RobolectricTestRunner.class)
public class NewPostFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The file does not exist until a post is sent, which one test relies on.
     */
    File db;
    MainActivity main;
    EditText text, tag;

    @Before
    public void setUp() {
        main = start(folder, 101);
        db = new File(folder.getRoot(), "db.json");
    }

    @After
    public void tearDown() {
        System.clearProperty("kalimat.firebase");
    }

    /** The main menu's "new message". */
    void openNew() {
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_edit, 0);
        idle();
        text = CatsFragmentTest.view(main, R.id.msg_editor);
        tag = CatsFragmentTest.view(main, R.id.tagEditText);
    }

    void enterTag(String t) {
        tag.setText(t);
        // Pressing Enter turns the field's text into a tag chip; a tag left in the field without
        // Enter is handled by send.
        tag.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps send and, with a name, answers the display-name dialog. */
    void send(String name) {
        CatsFragmentTest.view(main, R.id.btn_send).performClick();
        // A null name means no name dialog is expected, either because the send is refused or
        // because the name was given earlier in the test.
        if (name != null) {
            find(dialog().getWindow().getDecorView(), EditText.class).setText(name);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    JSONObject posts() throws Exception {
        // Reads the whole file as UTF-8 JSON; each key of temp_posts holds one post.
        return new JSONObject(new String(Files.readAllBytes(db.toPath()), "UTF-8")).getJSONObject("temp_posts");
    }

    JSONObject onlyPost() throws Exception {
        JSONObject posts = posts();
        assertEquals(1, posts.length());
        return posts.getJSONObject(posts.keys().next());
    }

    @Test
    public void newPostWithTwoTagsLessTheOneTappedIsSubmitted() throws Exception {
        openNew();
        assertEquals("رسالة جديدة", main.getSupportActionBar().getTitle());
        text.setText("نص جديد");
        enterTag("حب");
        enterTag("صداقة");
        RecyclerView tags = CatsFragmentTest.view(main, R.id.items_list);
        tags.measure(0, 0);
        tags.layout(0, 0, 1080, 200);
        // The first chip is the first tag entered, so tapping it removes حب and leaves only صداقة.
        tags.getChildAt(0).performClick();
        assertEquals("تم حذف حب", ShadowToast.getTextOfLatestToast());
        send("سامي");
        JSONObject post = onlyPost();
        assertEquals("نص جديد", post.getString("msg"));
        // A post without an image stores "0" as its image.
        assertEquals("0", post.getString("img"));
        assertEquals("سامي", post.getString("display_name"));
        assertEquals("{\"صداقة\":true}", post.getJSONObject("tags").toString());
        // After sending, the category grid is shown again under the app's title.
        assertTrue(CatsFragmentTest.shown(main) instanceof CatsFragment);
        assertEquals("كلمات", main.getSupportActionBar().getTitle());
    }

    @Test
    public void sendRefusesAnEmptyTextAsksANameAndNeedsATagTakingTheOneLeftInTheField() throws Exception {
        openNew();
        send(null);
        // An empty text stops the send before any dialog opens, and formatting an empty text only
        // shows a toast.
        assertNull(ShadowDialog.getLatestDialog());
        CatsFragmentTest.view(main, R.id.btn_format).performClick();
        assertEquals("لا يوجد نص", ShadowToast.getTextOfLatestToast());
        text.setText("نص");
        CatsFragmentTest.view(main, R.id.btn_send).performClick();
        // Cancelling the name dialog, or backing out of it, leaves the send button enabled for
        // another try.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(CatsFragmentTest.view(main, R.id.btn_send).isEnabled());
        CatsFragmentTest.view(main, R.id.btn_send).performClick();
        dialog().onBackPressed();
        idle();
        assertTrue(CatsFragmentTest.view(main, R.id.btn_send).isEnabled());
        send("سامي");
        assertEquals("أضف وسما واحدا على الأقل", ((TextInputLayout) CatsFragmentTest.view(main, R.id.tagEditTexted)).getError());
        // With a name but no tag the send is refused with an error on the tag field, and nothing
        // is written.
        assertFalse(db.exists());
        tag.setText("حكمة");
        // The tag typed without Enter is taken as the post's only tag.
        send(null);
        assertEquals("{\"حكمة\":true}", onlyPost().getJSONObject("tags").toString());
    }

    @Test
    public void editOpensWithTheMessageTextAndItsDecoration() {
        tap(main, R.id.posts_cats, 1, R.id.cv);
        tap(main, R.id.msg_id, 1, R.id.btn_edit);
        EditText editor = CatsFragmentTest.view(main, R.id.msg_editor);
        assertEquals("رسالة 101", editor.getText().toString());
        // The editor's style list is a framework AlertDialog, unlike the support dialog the pager
        // shows.
        CatsFragmentTest.view(main, R.id.btn_format).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Style 0 is applied through AppUtils.transliterate, and copy takes the styled text.
        String styled = AppUtils.transliterate("رسالة 101", 0);
        assertEquals(styled, editor.getText().toString());
        CatsFragmentTest.view(main, R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(styled, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // From a pager page decorated with the same style: the text is styled once.
        main.onBackPressed();
        idle();
        tap(main, R.id.msg_id, 1, R.id.cv);
        CatsFragmentTest.view(main, R.id.btn_format).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        CatsFragmentTest.view(main, R.id.btn_edit).performClick();
        idle();
        // Editing a page decorated with the same style gives that styled text once, not styled
        // twice.
        assertEquals(styled, ((EditText) CatsFragmentTest.view(main, R.id.msg_editor)).getText().toString());
    }

    @Test
    public void pickedImageIsShownDeletedAndUploadedWithThePostUnderItsOwnName() throws Exception {
        openNew();
        Uri pic = Uri.parse("android.resource://com.brasatia.kalimat/" + R.drawable.ic_home);
        ShadowActivity shadow = shadowOf(main);
        CatsFragmentTest.view(main, R.id.btn_img).performClick();
        // The first image tap asks in a dialog and then requests permissions; granting both leads
        // to the content picker.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The system asks the user, who allows.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pic));
        ImageView image = CatsFragmentTest.view(main, R.id.imageView2);
        assertNotNull(image.getDrawable());
        image.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Tapping the image and confirming removes it from the view.
        assertNull(image.getDrawable());
        CatsFragmentTest.view(main, R.id.btn_img).performClick();
        // Once the permission is granted, later image taps open the picker directly.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(pic));
        text.setText("صورة");
        enterTag("حب");
        send("سامي");
        File stored = new File(Uri.parse(onlyPost().getString("img")).getPath());
        // The image is copied next to the JSON file under ".storage/images", and the post stores a
        // URI to the copy.
        assertEquals(new File(db.getPath() + ".storage/images"), stored.getParentFile());
        assertTrue(stored.isFile());
        // A second post of a picture at the same address keeps the first one's file.
        openNew();
        CatsFragmentTest.view(main, R.id.btn_img).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(pic));
        text.setText("صورة");
        enterTag("حب");
        send(null);
        // A second post of the same URI adds its own file, so the folder holds two.
        assertEquals(2, stored.getParentFile().list().length);
    }

    @Test
    public void editorOpenedWithAnImagePostsItUnlessItIsDeleted() throws Exception {
        String pic = "android.resource://com.brasatia.kalimat/" + R.drawable.ic_home;
        // Opened with an image, once sent as it is and once after deleting the image.
        for (boolean delete : new boolean[]{false, true}) {
            // The editor is opened with an image URI already set, once per loop pass.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, NewPostFragment.newInstance("0", -1, "نص", 1, pic), "new").addToBackStack(null).commitAllowingStateLoss();
            idle();
            tag = CatsFragmentTest.view(main, R.id.tagEditText);
            if (delete) {
                CatsFragmentTest.view(main, R.id.imageView2).performClick();
                dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
            }
            enterTag("حب");
            send(delete ? null : "سامي");
        }
        JSONObject posts = posts();
        Set<String> images = new HashSet<>();
        for (Iterator<String> k = posts.keys(); k.hasNext(); ) images.add(posts.getJSONObject(k.next()).getString("img"));
        // The post sent as it was keeps the image URI unchanged, and the post whose image was
        // deleted stores "0".
        assertEquals(new HashSet<>(Arrays.asList(pic, "0")), images);
    }
}
