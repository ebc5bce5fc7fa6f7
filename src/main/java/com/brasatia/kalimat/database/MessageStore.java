/*
 * Static helpers that read and write the app's SQLite message store; each database method opens a
 * fresh connection through AppLinks and closes it at the end of its normal path. Readers query
 * vmsg by column position (id, text, category id, favourite flag, category name, new flag, seen
 * flag), map each row to a MsgModel and tag some lists with a msgType value; category readers map
 * msg_cat rows to CatModel. unzipDatabase drives an import: a bundled zip asset is extracted to
 * the private file "db", syncNewItems copies its messages above the current highest id into
 * MESSAGES, and then resetNewFlags recounts new messages per category and restoreFavorites replays
 * the favourite ids kept in preferences. Most methods catch exceptions and return an empty,
 * partial or default result instead of throwing.
 */
package com.brasatia.kalimat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.brasatia.kalimat.AppConfig;
import com.brasatia.kalimat.AppInit;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.PsModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class MessageStore {

    /**
     * Returns the favourite messages of one category, newest id first, each tagged with msgType 2;
     * an empty list means no favourites or a failed query.
     */
    public static List<MsgModel> loadFavoriteMessages(Context context, String catId) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM [vmsg]  WHERE fav = 1 and msg_cat = ? order by id desc", new String[]{catId});

            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.msgType = 2;
                    // Flag columns are compared as text with "1"; a null flag column throws here,
                    // and the catch below returns the rows mapped so far.
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return messages;
        } catch (Exception e) {
            return messages;
        }
    }

    /**
     * Returns at most top visible messages of a category, newest id first, and marks the
     * bookmarked one; msgType is left at whatever a new MsgModel holds.
     */
    public static List<MsgModel> loadCatMessages(Context context, String catId, int top) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            // top is appended to the SQL text, so top = 50 yields "limit 50"; a negative value
            // gives SQLite's no-limit behaviour.
            Cursor cursor = db.rawQuery("SELECT  * FROM [vmsg]  WHERE msg_cat = ? and IS_SHOW = 1 order by id desc  limit " + Integer.toString(top), new String[]{catId});
            // The bookmark is an int preference keyed by "1_" plus the category id, e.g. "1_7" for
            // category "7"; if it holds 1523, only the message whose id string is "1523" gets
            // isBookmark, and the default 0 marks a message only if its id is "0".
            int bookmarkId = AppUtils.getIntPrefDefault("1_" + catId, 0);
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    msg.isBookmark = msg.id.equals(Integer.toString(bookmarkId));
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Pages forward through visible messages in ascending id order and tags each with msgType 6;
     * condition narrows the rows further.
     */
    public static List<MsgModel> loadMessagesAfter(Context context, String condition, String topId) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            // condition is spliced into the SQL after "and", so it must be a complete SQL boolean
            // expression over vmsg columns; an invalid one makes rawQuery throw and an empty list
            // is returned.
            String primaryQuery = "SELECT  * FROM [vmsg]  WHERE  id> ? and  IS_SHOW = 1 and " + condition;
            String secondaryQuery = primaryQuery + " order by id limit " + AppConfig.PAGE_SIZE;
            String primaryQuery2 = primaryQuery + " order by id limit " + String.valueOf("30");
            // A topId of "0" loads the first page of AppConfig.PAGE_SIZE rows. Any other topId
            // loads the next 30 rows with larger ids, in ascending order.
            Cursor cursor = db.rawQuery(topId.equals("0") ? secondaryQuery : primaryQuery2, new String[]{topId});
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.msgType = 6;
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Rebuilds the new-message markers: message flags are recomputed from a fixed id threshold,
     * and each category's IS_NEW becomes a count of its new visible messages rather than a 0/1
     * flag.
     */
    public static void resetNewFlags(Context context) {
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("IS_NEW", "0");

            ContentValues values2 = new ContentValues();
            values2.put("IS_NEW", "1");

            try {
                // Order matters: everything is cleared first, then messages at or above the
                // threshold are flagged again; if any update throws, the rest of this block is
                // skipped but the counting below still runs.
                db.update("MSG_CAT", values, null, null);
                db.update("MESSAGES", values, null, null);
                db.update("MESSAGES", values2, "ID>=28383", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // loadNewMessages opens its own connection and returns only visible messages with
            // is_new = 1; each one adds 1 to its category, so three such messages in category "5"
            // leave that row's is_new at 3, which loadCategories later reads as newCount.
            for (MsgModel msg : loadNewMessages(context)) {
                db.execSQL("update MSG_CAT set is_new=is_new+1 where id=? ", new String[]{msg.cat_id});
            }


            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the import; logs an analytics event first, and any exception from the
     * extraction is printed rather than passed on.
     */
    public static void unzipDatabase(Context context, FirebaseAnalytics analytics) {
        try {

            analytics.logEvent("unzip", null);
            extractDatabase(context, analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void noOp(String s, Context ctx) {

    }

    /**
     * Sets IS_SHOW on one msg_cat row; loadCategories lists only rows with is_show = 1, so show =
     * 0 removes the category from it while loadAllCategories still returns it.
     */
    public static void setShowFlag(String id, Context context, int show) {
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_SHOW", show);

            db.update("MSG_CAT", values, "ID=?", new String[]{id});

            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the whole msg_cat table with the given list; only ID and NAME are written, so every
     * other column takes the table's default.
     */
    public static void saveCategories(List<CatModel> cats, Context context) {
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            // The delete and all inserts commit together at endTransaction, so readers see either
            // the old table or the complete new one.
            db.beginTransaction();
            db.delete("msg_cat", null, null);

            for (CatModel catModel : cats) {
                ContentValues values = new ContentValues();
                values.put("ID", catModel.id);
                values.put("NAME", catModel.title);
                db.insert("msg_cat", null, values);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds categories one by one: a known id only takes the new name, so its flags stay.
     */
    public static void addCategories(List<CatModel> cats, Context context) {
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            for (CatModel catModel : cats) {
                ContentValues values = new ContentValues();
                values.put("NAME", catModel.title);
                // update returns the number of rows it changed; 0 means the id is unknown, so ID
                // is added to the same values and the row is inserted. For id "9" with title
                // "News", an existing row 9 just gets NAME "News".
                if (db.update("msg_cat", values, "ID=?", new String[]{catModel.id}) == 0) {
                    values.put("ID", catModel.id);
                    db.insert("msg_cat", null, values);
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * count(*) always yields one row, so the first column holds the number of visible messages in
     * the category; 0 is returned on any error.
     */
    public static int countVisibleMessages(Context context, String catId) {
        int count = 0;
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  count(*) FROM [vmsg]  WHERE msg_cat = ? and IS_SHOW = 1 ", new String[]{catId});

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Returns up to AppConfig.PAGE_SIZE visible messages of a category whose id is at most topId,
     * newest first, so the message with id topId itself is included; bookmark marking works as in
     * loadCatMessages.
     */
    public static List<MsgModel> loadMessagesUpTo(Context context, String catId, String topId) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM [vmsg]  WHERE msg_cat = ? and id <= ? and IS_SHOW = 1 order by id desc  limit " + Integer.toString(AppConfig.PAGE_SIZE), new String[]{catId, topId});
            int bookmarkId = AppUtils.getIntPrefDefault("1_" + catId, 0);
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    msg.isBookmark = msg.id.equals(Integer.toString(bookmarkId));
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Removes the old and current database files from the app's files directory; each deletion has
     * its own try so a failure on the first does not skip the second.
     */
    public static void deleteOldDatabases(Context context) {
        try {
            // The resource string is appended to the directory path with no separator added, so it
            // must carry its own leading "/" for the path to point inside the files directory.
            File file = new File(context.getFilesDir().getPath() + context.getResources().getString(R.string.old_dbname));
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File(context.getFilesDir().getPath() + context.getResources().getString(R.string.dbname));
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteMessage(String msgid, Context context) {
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            // SQLite table names are case-insensitive, so "MESSAGEs" addresses the same table as
            // "MESSAGES" elsewhere.
            db.delete("MESSAGEs", "ID=?", new String[]{msgid});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the FAV column of one message and mirrors the change into the favList preference, so
     * restoreFavorites can reapply it after messages are reimported.
     */
    public static void setFavorite(String msgid, Context context, int isfav) {
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("FAV", Integer.toString(isfav));

            db.update("MESSAGEs", values, "ID=?", new String[]{msgid});
            // The favourite ids are kept in favList too, ";"-separated, for restoreFavorites.
            String favs = (";" + AppUtils.getStringPrefOrEmpty(context, AppConstants.PreferenceKeys.favList) + ";").replace(";" + msgid + ";", ";").replaceAll(";+", ";");
            // Example: favList "12;40" and msgid "40" give ";12;40;", then ";12;" after the id is
            // removed; isfav 1 stores ";12;40" and isfav 0 stores ";12;". Removing before
            // appending keeps each id at most once, and an empty list becomes ";" and then ";40".
            AppUtils.setStringPref(context, AppConstants.PreferenceKeys.favList, isfav == 1 ? favs + msgid : favs);

            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Extracts the bundled zip asset into the private file "db", hands it to syncNewItems and then
     * deletes it; the return value is true once extraction finishes even if syncing failed, and
     * false only when an IOException is thrown.
     */
    private static boolean extractDatabase(Context context, FirebaseAnalytics analytics) {


        boolean result = false;
        final int bufsize = 1024;
        int read;
        InputStream extractFile = null;
        String destinationFile = "db";
        byte[] buffer = null;
        OutputStream output = null;
        ZipInputStream zipInput = null;
        ByteArrayOutputStream baos = null;
        // MANIPULACION DE FICHEROS
        try {
            /* ABRIR EL ARCHIVO COMPRIMIDO */
            extractFile = context.getAssets().open(AppUtils.buildKey());
            zipInput = new ZipInputStream(new BufferedInputStream(extractFile));
            // RECORRER LOS CONTENIDOS DEL ARCHIVO COMPRIMIDO
            while (zipInput.getNextEntry() != null) {
                // INICIALIZAR
                baos = new ByteArrayOutputStream();
                buffer = new byte[bufsize];

                // CREAR EL ARCHIVO DE DESTINO
                output = context.openFileOutput(destinationFile, 0);

                //LEER DEL ZIP DESCOMPRIMIENDOLO HACIA EL ARCHIVO DE DESTIN
                while ((read = zipInput.read(buffer)) != -1) {
                    // ESCRIBIR EL ARREGLO
                    baos.write(buffer, 0, read);

                    // LEER DEL INPUTSTREAM Y ESCRIBIR EN EL OUTPUTSTREAM
                    output.write(baos.toByteArray());

                    // LIMPIAR
                    baos.reset();
                }

                // CERRAR EL ARCHIVO DE DESTINO
                output.close();

                // CERRAR LA ENTRADA
                zipInput.closeEntry();
            }

            analytics.logEvent("unzip_finish", null);

            // CERRAR ARCHIVO COMPRIMIDO
            extractFile.close();
            zipInput.close();


            try {

                // Syncing needs the extracted file, so the file is deleted only after this call; a
                // sync exception is printed and extraction still counts as successful.
                syncNewItems(context, analytics);

                context.deleteFile(destinationFile);
            } catch (Exception e) {
                e.printStackTrace();
            }


            result = true;
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Replaces the IMAGES_PS table with the given items, storing PS_ID and TITLE for each, and
     * returns true unless an exception escapes.
     */
    public static boolean savePsImages(List<PsModel> items, Context context) {
        try {
            final SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            try {
                // This delete runs before the transaction begins and commits on its own, so a
                // failure after it leaves the table empty and returns false.
                db.delete("IMAGES_PS", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.beginTransaction();
            for (PsModel item : items) {
                ContentValues values = new ContentValues();
                values.put("PS_ID", item.ps_id);
                values.put("TITLE", item.title);
                db.insert("IMAGES_PS", null, values);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the visible message with the given id; if several rows match, the loop leaves the
     * last one's values in msg.
     */
    public static MsgModel loadMessage(Context context, String msgId) {
        MsgModel msg = new MsgModel();


        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM [vmsg]  WHERE id = ? and IS_SHOW = 1 order by id desc", new String[]{msgId});
            if (cursor.moveToFirst()) {
                do {
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }


        // On a miss or an error the model keeps whatever values a new MsgModel has, so callers can
        // tell a miss by its unset fields.
        return msg;
    }

    /**
     * Returns visible categories with their new-message counts and visible-message totals; column
     * 2 holds the counter that resetNewFlags and replaceMessages maintain.
     */
    public static List<CatModel> loadCategories(Context context) {
        List<CatModel> results = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();

            Cursor cursor = db.rawQuery("select * from msg_cat where is_show=1", null);
            if (cursor.moveToFirst()) {
                do {
                    CatModel item = new CatModel();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    String isnew = cursor.getString(2);
                    // The counter is parsed as an int, so "3" gives newCount 3 and isNew true; a
                    // non-numeric or null value throws and the rows built so far are returned.
                    item.isNew = Integer.parseInt(isnew) > 0;
                    item.newCount = Integer.parseInt(isnew);
                    item.isVisible = cursor.getString(3).equals("1");
                    // countVisibleMessages opens a second connection and runs one count query per
                    // category while this cursor is still open.
                    item.msgCount = countVisibleMessages(context, item.id);
                    results.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return results;
        } catch (Exception e) {
            return results;
        }
    }

    /**
     * Pages backwards: up to 30 visible messages of a category with ids strictly below msgId,
     * newest first, tagged with msgType 1; for msgId "500" the first row has the largest id below
     * 500.
     */
    public static List<MsgModel> loadOlderMessages(Context context, String catId, String msgId) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM [vmsg]  WHERE msg_cat = ? and id< ? and IS_SHOW = 1 order by id desc limit 30", new String[]{catId, msgId});
            int bookMarkId = AppUtils.getIntPrefDefault("1_" + catId, 0);
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.msgType = 1;
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    msg.isBookmark = msg.id.equals(Integer.toString(bookMarkId));
                    if (msg.isBookmark) {
                        AppUtils.logVerbose("Bookmark found", msg.id);
                    }
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Copies messages from the extracted file into the app database in batches of 1000, each batch
     * starting just above the highest id already stored, then deletes the file and recomputes the
     * new and favourite flags.
     */
    private static void syncNewItems(Context context, FirebaseAnalytics analytics) {
        // AppInit.init runs before any database access in this method.
        AppInit.init(context);
        try {
            // getLastMessageId returns "0" for an empty store, so the first query then takes ids
            // above 0 from the extracted file.
            String lastMessageId = getLastMessageId(context);
            List<MsgModel> newItems = new ArrayList<>();
            analytics.logEvent("insert_new_items", null);
            File file = new File(context.getFilesDir(), "db");
            AppUtils.logVerbose("File", file.getAbsolutePath());
            SQLiteDatabase dbNew;
            dbNew = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

            Cursor c = dbNew.rawQuery("SELECT  * FROM MESSAGES where id> ?   order by id limit 1000", new String[]{lastMessageId});
            AppUtils.logInt("Total records", c.getCount());
            // Copy the extracted messages into the app database in batches of 1000
            while (c.getCount() > 0) {

                // Only id, text and category id are read from the extracted MESSAGES table;
                // insertMessages sets the flag columns itself.
                newItems.clear();
                newItems = new ArrayList<>();
                if (c.moveToFirst()) {
                    do {
                        MsgModel msg = new MsgModel();
                        msg.id = c.getString(0);
                        msg.msg = c.getString(1);
                        msg.cat_id = c.getString(2);
                        newItems.add(msg);
                    } while (c.moveToNext());
                }
                // The cursor and the extracted database are closed before the batch is written to
                // the app database and reopened afterwards for the next query.
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dbNew.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AppUtils.logInt("Add Items", newItems.size());
                    insertMessages(newItems, context);
                    // The loop advances only because the highest id is re-read after each insert:
                    // with a stored max of 100 and ids 101 to 2600 in the file, batches cover
                    // 101–1100, 1101–2100 and 2101–2600, and the next query returns no rows, which
                    // ends the loop.
                    lastMessageId = getLastMessageId(context);
                    dbNew = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                    String query = "SELECT  * FROM MESSAGES where id> ?   order by id limit 1000";
                    c = dbNew.rawQuery(query, new String[]{lastMessageId});
                } catch (Exception e) {
                    FirebaseCrash.log(e.getMessage());
                    analytics.logEvent("error_exception", null);
                    e.printStackTrace();
                    return;
                }
            }
            c.close();
            dbNew.close();

            analytics.logEvent("insert_new_finish", null);
            try {

                // deleteFile returns false without throwing when "db" is absent; the result is
                // only logged.
                boolean deleted = context.deleteFile("db");
                AppUtils.logFlag("File deleted", deleted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // New rows were inserted with fav 0 and IS_NEW 1, so the new counts are rebuilt
                // first and the favourite ids saved in preferences are then written back onto the
                // messages.
                resetNewFlags(context);
                restoreFavorites(context);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            FirebaseCrash.log(e.getMessage());
            analytics.logEvent("error_exception", null);
            e.printStackTrace();
        }
    }

    /**
     * Inserts the messages inside one transaction with fav 0, IS_NEW 1 and IS_seen 0, keeping each
     * message's own id.
     */
    public static void insertMessages(List<MsgModel> items, Context context) {
        try {
            final SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            db.beginTransaction();

            for (int i = 0; i < items.size(); i++) {
                MsgModel msg = items.get(i);
                ContentValues values = new ContentValues();
                values.put("MESSAGE", msg.msg);
                values.put("MSG_CAT", msg.cat_id);
                values.put("fav", 0);
                values.put("IS_NEW", 1);
                values.put("IS_seen", 0);
                values.put("id", msg.id);
                String catId = msg.cat_id;
                try {
                    db.insert("MESSAGES", null, values);
                } catch (Exception e) {
                    AppUtils.logVerbose("ERROR SQLiteConstraintException", msg.id);
                    // An exception from one insert stops the loop, but setTransactionSuccessful
                    // still runs, so the rows inserted before it are committed.
                    break;
                }

            }


            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's list is emptied on every path, including after a failure.
        items.clear();
    }

    /**
     * Returns categories for the favourites view, taking the query text from the fav_cat string
     * resource; its result columns must put id at 0, title at 1, a message count at 3 and the
     * visibility flag at 4.
     */
    public static List<CatModel> loadFavCategories(Context context) {
        List<CatModel> results = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();

            Cursor cursor = db.rawQuery(context.getString(R.string.fav_cat), null);
            if (cursor.moveToFirst()) {
                do {
                    CatModel item = new CatModel();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    // New counts are not read from the query here: isNew is always false and
                    // newCount always 0, and each item is tagged with msgType 2.
                    String isnew = "0";
                    item.isNew = Integer.parseInt(isnew) > 0;
                    item.msgCount = cursor.getInt(3);
                    item.newCount = Integer.parseInt(isnew);
                    item.isVisible = cursor.getString(4).equals("1");
                    item.msgType = 2;
                    results.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return results;
        } catch (Exception e) {
            return results;
        }
    }

    /**
     * Returns up to 5000 messages with ids above id in ascending order, without the IS_SHOW
     * filter; isFav and isNew are forced to false and isSeen is not set.
     */
    public static List<MsgModel> loadMessagesAfterId(Context context, String id) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM [vmsg]  where id > ?  order by id limit 5000", new String[]{id});

            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);

                    msg.isFav = false;
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = false;
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Inserts a batch of messages as the only new ones: when the list is non-empty, all new flags
     * are cleared first, and then each inserted message adds 1 to its category's is_new counter,
     * all in one transaction.
     */
    public static void replaceMessages(List<MsgModel> items, Context context) {
        try {
            final SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            db.beginTransaction();
            ContentValues values1 = new ContentValues();
            values1.put("IS_NEW", "0");
            // An empty list skips the clearing, so the existing new flags stay untouched.
            if (items != null) {
                try {
                    if (items.size() > 0) {
                        db.update("MSG_CAT", values1, null, null);
                        db.update("MESSAGES", values1, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (MsgModel msg : items) {
                ContentValues values = new ContentValues();
                values.put("MESSAGE", msg.msg);
                values.put("MSG_CAT", msg.cat_id);
                values.put("fav", 0);
                values.put("IS_NEW", 1);
                values.put("IS_seen", 0);
                values.put("id", msg.id);

                String catId = msg.cat_id;
                db.insert("MESSAGES", null, values);
                // Counters start from 0 after the clearing, so two messages in category "4" and
                // one in "9" leave is_new at 2 and 1; unlike resetNewFlags, hidden messages are
                // counted too.
                db.execSQL("update MSG_CAT set is_new=is_new+1 where id=? ", new String[]{catId});

            }

            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts every row in vmsg, visible or not; returns 0 on error.
     */
    public static int countAllMessages(Context context) {
        int count = 0;
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery(new StringBuilder("SELECT  count(*) FROM [vmsg]   ").toString(), null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Returns the highest message id in vmsg, or "0" when it is empty or the query fails;
     * syncNewItems uses it as the lower bound of each batch.
     */
    public static String getLastMessageId(Context context) {
        MsgModel msg = new MsgModel();
        msg.id = "0";
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery(new StringBuilder("SELECT  * FROM [vmsg]  order by id desc limit 1").toString(), null);

            if (cursor.moveToFirst()) {
                do {
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return msg.id;
    }

    /**
     * Returns visible messages flagged new, grouped by descending category id and tagged with
     * msgType 4; resetNewFlags counts them per category.
     */
    public static List<MsgModel> loadNewMessages(Context context) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery(new StringBuilder("SELECT  * FROM [vmsg]  WHERE is_new = 1 and IS_SHOW = 1 order by msg_cat desc").toString(), null);

            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.msgType = 4;
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Returns visible messages with is_top above 0, ordered by ascending is_top so the smallest
     * value comes first, each tagged with msgType 3.
     */
    public static List<MsgModel> loadTopMessages(Context context) {
        List<MsgModel> messages = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();
            Cursor cursor = db.rawQuery(new StringBuilder("SELECT  * FROM [vmsg]  WHERE is_top>0  and IS_SHOW = 1 order by is_top ").toString(), null);

            if (cursor.moveToFirst()) {
                do {
                    MsgModel msg = new MsgModel();
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.msgType = 3;
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);
                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Returns every category, hidden ones included, with its new-message counter and visibility
     * flag but without a message count.
     */
    public static List<CatModel> loadAllCategories(Context context) {
        List<CatModel> results = new ArrayList<>();
        try {
            SQLiteDatabase db = new AppLinks(context).getWritableDatabase();

            Cursor cursor = db.rawQuery("select * from msg_cat", null);
            if (cursor.moveToFirst()) {
                do {
                    CatModel item = new CatModel();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    String isnew = cursor.getString(2);
                    item.isNew = Integer.parseInt(isnew) > 0;
                    item.newCount = Integer.parseInt(isnew);
                    item.isVisible = cursor.getString(3).equals("1");
                    // replace removes every occurrence of the literal shown, trailing space
                    // included, from the title, not only a leading one.
                    item.title = item.title.replace("????? ", "");
                    results.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return results;
        } catch (Exception e) {
            return results;
        }
    }

    /**
     * Rebuilds msg_cat from the cats raw resource, one "id;title" line per category, e.g.
     * "3;Greetings" gives id "3" and title "Greetings"; text after a second ";" is ignored.
     */
    public static void importCategoriesFromRaw(Context context) {
        try {
            List<CatModel> cats = new ArrayList<>();
            InputStream ins = context.getResources().openRawResource(R.raw.cats);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(ins));

            StringBuilder total = new StringBuilder();
            for (String line; (line = buffer.readLine()) != null; ) {
                total.append(line + "\n");
            }
            buffer.close();

            // split drops trailing empty lines, but an empty or ";"-less line in the middle throws
            // on index 1, and the catch then skips saveCategories, so the table keeps its old
            // contents.
            for (String line : total.toString().split("\n")) {
                CatModel cat = new CatModel();
                cat.id = line.split(";")[0];
                cat.title = line.split(";")[1];
                cats.add(cat);
            }
            saveCategories(cats, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the favourite ids stored in favList to MESSAGES; empty pieces from leading,
     * trailing or doubled ";" are skipped.
     */
    public static void restoreFavorites(Context context) {
        try {
            for (String id : AppUtils.getStringPrefOrEmpty(context, AppConstants.PreferenceKeys.favList).split(";")) {
                if (id.trim().length() > 0) {
                    // setFavorite rewrites favList on each call, but the array being looped over
                    // was split once beforehand, and since each id is removed before it is
                    // appended, the set of stored ids stays the same.
                    setFavorite(id, context, 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
