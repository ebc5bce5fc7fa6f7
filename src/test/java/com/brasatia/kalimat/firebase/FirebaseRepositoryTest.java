/*
 * Tests FirebaseRepository against its replacement backend. setUp points the kalimat.firebase
 * property at a fresh temporary file and fixes the device id, which becomes the user key under
 * user_msg_likes. start seeds the file before the repository is called, and saved idles the main
 * looper so pending writes reach the file before it is parsed. The tests cover toggling likes,
 * query order and event order, user post keys and times, and sending local messages that the tree
 * lacks.
 */
package com.brasatia.kalimat.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.UserPostModel;
import com.brasatia.kalimat.database.MessageStore;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** The Firebase replacement as FirebaseRepository uses it; its tree starts from and is written to a JSON file. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseRepositoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File file;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        file = new File(folder.getRoot(), "db.json");
        // Set before any repository call, so each test works on its own tree file.
        System.setProperty("kalimat.firebase", file.getPath());
    }

    @After
    public void tearDown() {
        // Cleared so the property does not outlive this test's temporary file.
        System.clearProperty("kalimat.firebase");
    }

    private void start(String json) throws Exception {
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject saved() throws Exception {
        // Idling first lets queued writes finish; reading the file earlier would show the old
        // tree.
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static MsgModel message(String id, String text) {
        MsgModel msg = new MsgModel();
        msg.id = id;
        msg.msg = text;
        msg.cat_id = "1";
        return msg;
    }

    @Test
    public void likeTogglesTheUserLikeAndCountsInATransaction() throws Exception {
        // Seeds message 10 with two likes and no user likes at all.
        start("{\"messages\": {\"10\": {\"id\": \"10\", \"msg\": \"m\", \"likesCount\": 2}}}");

        FirebaseRepository.likeMessage(message("10", "m"));
        JSONObject db = saved();
        // The first like stores true under device1 for message 10 and raises the count from 2 to
        // 3.
        assertTrue(db.getJSONObject("user_msg_likes").getJSONObject("device1").getBoolean("10"));
        assertEquals(3, db.getJSONObject("messages").getJSONObject("10").getInt("likesCount"));

        FirebaseRepository.likeMessage(message("10", "m"));
        db = saved();
        // A second like by the same device undoes the first: the count goes back to 2, and with
        // its last entry removed the user_msg_likes node is gone.
        assertFalse(db.has("user_msg_likes"));
        assertEquals(2, db.getJSONObject("messages").getJSONObject("10").getInt("likesCount"));

        // A message missing from the tree is written first, then counted.
        FirebaseRepository.likeMessage(message("11", "new"));
        JSONObject written = saved().getJSONObject("messages").getJSONObject("11");
        assertEquals("new", written.getString("msg"));
        // A count of 1 shows that counting started from zero once the message was written.
        assertEquals(1, written.getInt("likesCount"));
    }

    @Test
    public void topQueryOrdersByLikesAndRowsComeBeforeTheValue() throws Exception {
        start("{\"feed_messages\": {\"a\": {\"id\": \"a\", \"likesCount\": 5}, \"b\": {\"id\": \"b\", \"likesCount\": 1},"
                + " \"c\": {\"id\": \"c\", \"likesCount\": 3}, \"d\": {\"id\": \"d\", \"likesCount\": 3}}}");
        final List<String> heard = new ArrayList<>();
        // Ordered by likesCount ascending (b 1, c 3, d 3, a 5), the last three are c, d and a,
        // with the tie between c and d kept in key order.
        listen(FirebaseRepository.getFeedMessagesQuery().limitToLast(3), heard);
        shadowOf(Looper.getMainLooper()).idle();
        // endAt(3.0) keeps b, c and d, and the last two of those are c and d.
        listen(FirebaseRepository.getFeedMessagesQuery().endAt(3.0).limitToLast(2), heard);
        shadowOf(Looper.getMainLooper()).idle();
        // Each query's child events arrive before its value event even though the value listener
        // was added first, and each value count equals the children just delivered.
        assertEquals(Arrays.asList("c", "d", "a", "value 3", "c", "d", "value 2"), heard);
    }

    /** The value listener goes on first, as in MessageListFragment.loadTopMessages. */
    private static void listen(Query query, final List<String> heard) {
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Records only the child count, so the expected list checks how many rows the
                // value event saw.
                heard.add("value " + snapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Rows are read back as MsgModel, so the stored id field must map onto
                // MsgModel.id.
                heard.add(snapshot.getValue(MsgModel.class).id);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Test
    public void userPostsGetTimeOrderedKeysAndTheServerTime() throws Exception {
        long before = System.currentTimeMillis();
        for (String text : new String[]{"one", "two"}) {
            UserPostModel post = new UserPostModel();
            post.msg = text;
            post.img = "0";
            post.tags.put("tag", true);
            FirebaseRepository.createUserPost(post);
        }
        JSONObject posts = saved().getJSONObject("temp_posts");
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = posts.keys(); it.hasNext(); ) keys.add(it.next());
        // Plain string order of the keys must match creation order, which is how the time-ordered
        // keys are checked.
        keys.sort(null);
        assertEquals(2, keys.size());
        assertEquals("one", posts.getJSONObject(keys.get(0)).getString("msg"));
        assertEquals("two", posts.getJSONObject(keys.get(1)).getString("msg"));
        JSONObject first = posts.getJSONObject(keys.get(0));
        // The post's id field is filled with its own key.
        assertEquals(keys.get(0), first.getString("id"));
        assertTrue(first.getJSONObject("tags").getBoolean("tag"));
        long created = first.getLong("create_date");
        // create_date falls between the time before the first create and now, so it was set when
        // the post was written.
        assertTrue(created >= before && created <= System.currentTimeMillis());
    }

    @Test
    public void syncSendsTheLocalMessagesAfterTheLastKey() throws Exception {
        // Keys are numbers, so "10" is the last one, not "9".
        start("{\"messages\": {\"9\": {\"id\": \"9\", \"msg\": \"remote\"}, \"10\": {\"id\": \"10\", \"msg\": \"remote\"}}}");
        Context context = RuntimeEnvironment.getApplication();
        MessageStore.importCategoriesFromRaw(context);
        // Local 10 matches a remote key, while 11 and 12 come after the last remote key.
        MessageStore.insertMessages(new ArrayList<>(Arrays.asList(message("10", "local"), message("11", "local"),
                message("12", "local"))), context);

        FirebaseRepository.syncMessages(context);
        JSONObject messages = saved().getJSONObject("messages");
        // The remote text survives, so messages up to the last key are not sent again.
        assertEquals("remote", messages.getJSONObject("10").getString("msg"));
        assertEquals("local", messages.getJSONObject("11").getString("msg"));
        assertEquals("12", messages.getJSONObject("12").getString("id"));
    }

    @Test
    public void syncSendsEveryLocalMessageWhenTheTreeHasNone() throws Exception {
        start("{}");
        Context context = RuntimeEnvironment.getApplication();
        MessageStore.importCategoriesFromRaw(context);
        MessageStore.insertMessages(new ArrayList<>(Arrays.asList(message("1", "a"), message("2", "b"))), context);

        // With no messages node there is no last key, so both local messages are sent.
        FirebaseRepository.syncMessages(context);
        JSONObject messages = saved().getJSONObject("messages");
        assertEquals("a", messages.getJSONObject("1").getString("msg"));
        assertEquals("b", messages.getJSONObject("2").getString("msg"));
    }
}
