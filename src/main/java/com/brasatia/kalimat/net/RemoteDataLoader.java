/*
 * Fetches remote JSON or text over HTTP and writes the parsed messages, categories and image
 * entries to MessageStore. fetchJson serves importItems and fetchPsModels, while
 * downloadCategories reads a line-based text list instead. importItems and fetchPsModels store
 * through AppUtils.appContext, which NetworkManager.onReceive assigns; downloadCategories uses the
 * context passed in. Every method catches its own exceptions and returns 0, null or a possibly
 * partial list instead of throwing.
 */
package com.brasatia.kalimat.net;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.data.CatModel;
import com.brasatia.kalimat.data.MsgModel;
import com.brasatia.kalimat.data.PsModel;
import com.brasatia.kalimat.database.MessageStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteDataLoader {


    /**
     * Reads the "d" array: type "1" is a message, "2" a category, "3" a comma-separated id list.
     * The categories are added, the messages saved, then the listed messages deleted.
     * Returns how many messages went to replaceMessages, or 0 if the fetch fails, nothing counts
     * or any entry throws.
     */
    public static int importItems(DownloadRequest dldReq) {

        try {
            List<MsgModel> messages = new ArrayList<MsgModel>();
            List<CatModel> categories = new ArrayList<CatModel>();
            List<String> to_delete = new ArrayList<String>();

            JSONObject json = fetchJson(dldReq.url);
            if (json == null) {
                return 0;
            }

            JSONArray msgs = json.getJSONArray("d");

            // Counts the entries that justify a write: messages outside category "77", every
            // category and every delete entry.
            int count = 0;
            // looping through All
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msg = msgs.getJSONObject(i);

                // Types 1, 2 and 3 are checked separately, and any other type is ignored and
                // counts nothing.
                String type = msg.getString("type");
                MsgModel model = new MsgModel();
                if (type.equals("1")) {
                    model.msg = msg.getString("msg");
                    model.cat_id = msg.getString("cat");
                    // The id is optional, and the message is added even without it.
                    try {
                        model.id = msg.getString("id");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    messages.add(model);
                    // Messages in "77" are still saved with the rest, but a batch holding only
                    // such messages writes nothing and returns 0.
                    if (!model.cat_id.equals("77")) {
                        count++;
                    }
                }


                CatModel catModel = new CatModel();
                if (type.equals("2")) {
                    catModel.id = msg.getString("id");
                    catModel.title = msg.getString("title");
                    categories.add(catModel);
                    count++;
                }

                if (type.equals("3")) {
                    String idList = msg.getString("id");

                    // For example, "12, 15,20" gives 12, 15 and 20 after trimming.
                    String[] ids = idList.split(",");

                    for (String id : ids) {
                        to_delete.add(id.trim());
                    }

                    count++;
                }



            }
            if(count > 0) {

                // Categories are written first, then messages, then deletions, so an id listed for
                // deletion is removed even if this batch just saved it.
                MessageStore.addCategories(categories, AppUtils.appContext);
                MessageStore.replaceMessages(messages, AppUtils.appContext);
                for (String id : to_delete) {
                    MessageStore.deleteMessage(id, AppUtils.appContext);
                }

                return messages.size();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    /**
     * Returns the JSON object from a GET to url, or null for a non-200 status, an I/O error or a
     * body that never parses. The body is read and logged before the status is checked.
     */
    public static JSONObject fetchJson(String url) {
        try {
            OkHttpClient http = new OkHttpClient();

            Request req = new Request.Builder().url(url).build();

            try {
                Response res = http.newCall(req).execute();

                String response = res.body().string();
                AppUtils.logDebug("fetchUrl:response:" + response);


                if (res.code() != 200) {
                    return null;
                }
                JSONObject js = null;
                // skip up to 10 leading characters before the JSON body
                for (int i = 0; i <= 10; i++) {

                    try {
                        if( i < 10 ) {
                            js = new JSONObject(response.substring(i));
                        } else {
                            js = null;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    if (i != 10) {
                        return js;
                    } else {
                        return null;
                    }
                }

            } catch (IOException e) {
                AppUtils.logDebug("fetchUrl:error" + e.toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }


    /**
     * Expects UTF-8 text with one "id;title" pair per line, where "a;b;c" gives title b, and saves
     * the whole list with saveCategories. A line without a semicolon throws, so nothing from that
     * download is saved.
     */
    public static void downloadCategories(Context cx, String url) {

        try {
            List<CatModel>  categories = new ArrayList<CatModel>();

            URL requestUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            String catStr = sb.toString();

            String[] catStrArray = catStr.split("\n");
            for(String catName: catStrArray) {
                AppUtils.logDebug(catName);
                CatModel cat = new CatModel();
                cat.id = catName.split(";")[0];
                cat.title = catName.split(";")[1];
                categories.add(cat);
            }

            MessageStore.saveCategories(categories, cx);


        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads id and title from each entry of "d" and saves them with savePsImages when at least one
     * was read. An entry missing a key stops the loop: the entries read before it are returned but
     * not saved.
     */
    public static List<PsModel> fetchPsModels(String url) {
        List<PsModel> models = new ArrayList<PsModel>();
        try {

            JSONObject json = fetchJson(url);
            if (json == null) {
                return models;
            }

            JSONArray msgs = json.getJSONArray("d");

            int count = 0;
            // looping through All
            for (int i = 0; i < msgs.length(); i++) {

                JSONObject msg = msgs.getJSONObject(i);

                PsModel model = new PsModel();
                model.ps_id = msg.getString("id");
                model.title = msg.getString("title");
                models.add(model);
                count++;

                CatModel catModel = new CatModel();


            }
            if(count > 0) {

                MessageStore.savePsImages(models, AppUtils.appContext);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return models;

    }

}
