/*
 * Tests MessageStore's round trip in one Robolectric database. Categories are imported from the
 * raw resource, and messages are inserted and read back per category with the category title
 * joined in. The favourite and show flags then change what later queries return. Each step reads
 * state the earlier steps wrote, so the order of calls matters.
 */
package com.brasatia.kalimat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.data.MsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private static MsgModel message(String id, String text, String catId) {
        MsgModel msg = new MsgModel();
        msg.id = id;
        msg.msg = text;
        msg.cat_id = catId;
        return msg;
    }

    @Test
    public void savedMessageComesBackWithCategoryAndFavouriteFlag() {
        Context context = RuntimeEnvironment.getApplication();
        MessageStore.importCategoriesFromRaw(context);
        List<CatModel> cats = MessageStore.loadCategories(context);
        assertEquals("1", cats.get(0).id);

        // Message 11 is in category 2, so the single result proves loadCatMessages filters by
        // category instead of returning every message.
        MessageStore.insertMessages(new ArrayList<>(Arrays.asList(message("10", "first", "1"), message("11", "second", "2"))), context);
        List<MsgModel> inCat = MessageStore.loadCatMessages(context, "1", 30);
        assertEquals(1, inCat.size());
        assertEquals("first", inCat.get(0).msg);
        assertEquals(cats.get(0).title, inCat.get(0).cat_name);
        assertTrue(inCat.get(0).isNew);
        assertFalse(inCat.get(0).isFav);
        assertEquals(1, MessageStore.countVisibleMessages(context, "1"));

        MessageStore.setFavorite("10", context, 1);
        // Flag value 1 marks the message as a favourite; loadFavCategories then reports category 1
        // with one favourite message.
        assertTrue(MessageStore.loadMessage(context, "10").isFav);
        assertEquals(1, MessageStore.loadFavoriteMessages(context, "1").size());
        List<CatModel> favCats = MessageStore.loadFavCategories(context);
        assertEquals(1, favCats.size());
        assertEquals(1, favCats.get(0).msgCount);

        // Show flag 0 on category 1 removes its messages from what loadCatMessages returns.
        MessageStore.setShowFlag("1", context, 0);
        assertEquals(0, MessageStore.loadCatMessages(context, "1", 30).size());
    }
}
