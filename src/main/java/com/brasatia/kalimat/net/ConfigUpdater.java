/*
 * Applies a JSON configuration on a background thread, downloads numbered message batches, and
 * then tells the user about new items. checkUpdate stores the context and starts an UpdateTask.
 * Its worker thread parses the passed string as the config, copies string and integer settings
 * into preferences, may refresh categories, and imports batches above the stored version.
 * onPostExecute then calls notifyNewItems on the main thread. Instance fields carry state between
 * these steps: readUpdateInfo sets remoteBatchVersion, the batch loop adds to newItemCount, and
 * notifyNewItems reads it.
 */
package com.brasatia.kalimat.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.SplashActivity;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ConfigUpdater {

    /**
     * Assigned by checkUpdate before the task starts; every preference write and the notification
     * use it.
     */
    Context context = null;
    int count = 0;
    /**
     * Target batch number set by readUpdateInfo; if that read fails it keeps its previous value (0
     * on a new instance), and the batch loop then does nothing.
     */
    int remoteBatchVersion = 0;
    /**
     * Sum of items imported by the batch loop; notifyNewItems acts only when it is above zero.
     */
    int newItemCount = 0;
    String updateMessage = "???? ?????????? ??????????";
    /**
     * Parsed in applyConfig and read by the save and check helpers, so they must run after that
     * parse.
     */
    JSONObject config = null;


    /**
     * With new items it stamps the current time as last_update_time, shows notification id 2 when
     * the new-message setting is on (default true), and sends the stored batch number and today's
     * date to trackEvent.
     */
    private void notifyNewItems() {

        if (newItemCount > 0) {
            AppUtils.setLongPref(context, "last_update_time", Calendar.getInstance().getTimeInMillis());
            boolean shouldNotify = AppUtils.getBoolPref(context, "notifications_new_message", true);
            // Read after the batch loop, so it is the last batch number that was saved with
            // imported items.
            int pVersion = AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.pVersion, 0);
            if(shouldNotify) {

                showNotification(context,2, this.newItemCount);

            }
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String dateStr = df.format(new Date());
                String pub_id = Integer.toString(pVersion);
                try {
                    final String screenName = "UPDATE";
                    final String category = "Update";

                    AppUtils.trackScreenView(screenName);
                    AppUtils.trackEvent(screenName, category, pub_id, dateStr);
                } catch(Exception e) {
                    e.printStackTrace();
                }


            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the new-message notification under notificationId, so a later call with the same id
     * replaces it. Any exception is printed and no notification is posted.
     */
    public static void showNotification(Context context, int notificationId, int msgCount ) {

        try {
            String title = AppUtils.getStringPref(context, "update_title", context.getString(R.string.update_title));
            String msg = AppUtils.getStringPref(context, "update_message", context.getString(R.string.update_message));
            boolean shouldNotify = AppUtils.getBoolPref(context, "notifications_new_message", true);

            if (!shouldNotify)
                return;

            // Because the return above comes first, the id is stored under appStartType only when
            // notifications are on.
            AppUtils.setIntPref(context, AppConstants.PreferenceKeys.appStartType, notificationId);
            // Id 2 is the one notifyNewItems uses, and only that id sets the launcher badge to
            // msgCount.
            if(notificationId == 2) {
                AppUtils.updateBadge(context, msgCount);
            }

            Bitmap largeIcon = null;
            if (null != context) {
                if (null != ContextCompat
                        .getDrawable(context, R.mipmap.ic_launcher)) {
                    largeIcon = ((BitmapDrawable) ContextCompat
                            .getDrawable(context, R.mipmap.ic_launcher)).getBitmap();
                }
            }

            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The ringtone preference wins, and the system default notification sound is only its
            // fallback. The chosen string is then parsed back into a Uri.
            String ringtoneUriStr =
                    AppUtils.getStringPref(
                            context,
                            "notifications_new_message_ringtone",
                            ringtoneUri.toString()
                    );
            // The count followed by a space and a fixed word; for example, 5 gives "5 " and then
            // that word.
            String contentTitle = String.valueOf(msgCount)+" رسالة";
            ringtoneUri = Uri.parse(ringtoneUriStr);

            boolean vibrate = AppUtils.getBoolPref(context, "notifications_new_message_vibrate", false);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)

                    .setSubText(contentTitle)
                    .setSound(ringtoneUri)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setTicker(context.getString(R.string.new_messages_ticker))
                    .setSmallIcon(R.drawable.ic_action_msgs)
                    .setContentText(msg);
            Intent splashScreenIntent = new Intent(
                    context, SplashActivity.class);

            splashScreenIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splashScreenIntent.setAction("ACTION_SHOW_NEW");

            TaskStackBuilder
                    stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(splashScreenIntent);

            // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier pending intent for the
            // same target, so a tap carries this intent.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);

            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);


            Notification myNotification = builder.build();
            if(vibrate) {
                // Vibration is added to the built notification's defaults only when the vibrate
                // setting is on (default false).
                myNotification.defaults |= Notification.DEFAULT_VIBRATE;

            }

            manager.notify(notificationId, myNotification);

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one config string into a preference with the same name. An empty value is skipped,
     * and a missing key throws and is caught, so in both cases the stored value stays.
     */
    private void saveConfigString(String key) {
        try {
            if(config != null) {
                String  value = "";
                value = config.getString(key);
                if(null != value && !value.isEmpty()) {
                    AppUtils.setStringPref(context, key, value);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads from c_url only when the remote c_version is higher than the stored one. For
     * example, local 2 and remote 3 download and then store 3. A missing or non-numeric c_version
     * stops before any download.
     */
    private void checkCatUpdate() {
        try {
            int local = AppUtils.getIntPrefDefault("c_version", 0);
            int remote = Integer.parseInt(config.getString("c_version"));
            String url = config.getString("c_url");

            if(local < remote) {
                AppUtils.logDebug("Download CATS: " + Integer.toString(remote));
                RemoteDataLoader.downloadCategories(context, url);
                AppUtils.saveIntPref("c_version", remote);

            }


        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one config value into an int preference with the same name, so "3" stores 3. A
     * missing key or non-numeric text throws, is caught, and leaves the preference unchanged.
     */
    private void saveConfigInt(String key) {
        try {
            if(config != null) {
                String  value = config.getString(key);
                AppUtils.setIntPref(context, key, Integer.valueOf(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfigStrings() {
        saveConfigString("startup_header_img");

        saveConfigString("invite_title");
        saveConfigString("invite_text");

        saveConfigString("rate_title");
        saveConfigString("rate_text");

        saveConfigString("recommend_title");
        saveConfigString("recommend_text");

        saveConfigString("invitation_message");
        saveConfigString("invitation_custom_image");
        saveConfigString("invitation_cta");

        saveConfigString("curr_app_msg");
        saveConfigInt("curr_app_ver");

        saveConfigString("contact_us_email");

    }

    /**
     * Background step of a run. Invalid JSON stops everything at the parse. After that, a failure
     * in any later step is caught by the inner block and skips the steps after it.
     */
    private void applyConfig(String configJSONStr) {

        try {
            this.config = new JSONObject(configJSONStr);
            // Non-numeric text here makes the switch below throw, which skips the downloads.
            String updateTimesStr = AppUtils.getStringPrefSafe("update_times", "16");
            long days = AppUtils.getDaysSinceUpdate(context);
            // debug always
            if(AppConstants.debugEnabled) {
                // With debug on, one day is assumed, which passes the 16 case and the days >= 1
                // check.
                days  = 1;
            }
            saveConfigStrings();


            try {
                readUpdateInfo();

                saveAdConfig();
                checkCatUpdate();

                // Falls back to the p_version integer resource when no batch version has been
                // saved.
                int local_version = AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.pVersion,
                        context.getResources().getInteger(R.integer.p_version));

                AppUtils.logDebug("local_batch_version " + Integer.toString(local_version));
                AppUtils.logDebug("remote_batch_version " + Integer.toString(remoteBatchVersion));

                String doUpdateAllStr = AppUtils.getDefaultStringPref("update_all");


                // Only the exact text "1" turns on fetching every pending batch in one run.
                boolean doUpdateAll = doUpdateAllStr.equals("1");

                AppUtils.logInt("Days: ", (int) days);


                // Minimum days since the last update for each setting: 16 needs 1, 28 needs 2 and
                // 40 needs 3, while other values set no minimum here. Returning skips the
                // downloads, so newItemCount gains nothing.
                switch(Integer.parseInt(updateTimesStr)) {
                    case 16:
                        if(days < 1) {
                            return;
                        }
                        break;
                    case 28:
                        if(days < 2) {
                            return;
                        }
                        break;
                    case 40:
                        if(days < 3) {
                            return;
                        }
                        break;
                }


                String filePath = config.getString("file_path");
                // download new version


                if (days >= 1 || doUpdateAll) {

                    // Example: local 3, remote 5, and a file_path ending "/NO.json". The first
                    // pass fetches "/4.json"; if that imports 6 items, 4 is saved and newItemCount
                    // grows by 6. Without update_all the loop stops after that batch; with it, the
                    // loop goes on to 5.
                    while (local_version < remoteBatchVersion) {
                        local_version++;
                        String batch = Integer.toString(local_version);
                        String url = filePath.replace("NO", batch);


                        AppUtils.logDebug("Downloading : v" + Integer.toString(local_version) + " " + url);
                        DownloadRequest req  = new DownloadRequest();
                        req.version = local_version;
                        req.url = url;
                        int  imported = RemoteDataLoader.importItems(req);
                        AppUtils.logInt("Items Downloaded", imported);
                        // A batch that imports nothing does not advance the stored version, so the
                        // next run asks for that number again unless a later batch in this loop
                        // succeeds.
                        if(imported > 0) {

                            AppUtils.saveIntPref(AppConstants.PreferenceKeys.pVersion, local_version);
                            newItemCount += imported;
                        }
                        if (doUpdateAll) {
                            continue;
                        }
                        else {
                            break;
                        }



                    }


                }
                // notify what we have
                Thread.sleep(1600);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveAdConfig() {
        saveConfigString("admob_full");
        saveConfigString("admob_banner");
        saveConfigString("admob_list");
        saveConfigString("admob_native");
        saveConfigString("fb_banner");
        saveConfigString("fb_native");
        saveConfigInt(AppConstants.PreferenceKeys.showAdAtStartUp);
        saveConfigInt(AppConstants.PreferenceKeys.showAdAtClick);
        saveConfigInt(AppConstants.PreferenceKeys.clicksToShowFullAds);
        saveConfigInt("admob_banner_size");
        saveConfigInt(AppConstants.PreferenceKeys.showBannerAdsInMsg);
        saveConfigInt(AppConstants.PreferenceKeys.showBannerAdsInPost);
        saveConfigInt(AppConstants.PreferenceKeys.showNativeAdsInMsg);
        saveConfigInt(AppConstants.PreferenceKeys.showNativeAdsInPost);
        saveConfigInt(AppConstants.PreferenceKeys.nativeAdsCount);
        saveConfigInt(AppConstants.PreferenceKeys.bannerType);
        saveConfigString("unit_id");
        saveConfigInt("rate_pos");
        saveConfigInt(AppConstants.PreferenceKeys.admobNativeType);
        saveConfigInt(AppConstants.PreferenceKeys.nativeType);
        saveConfigInt(AppConstants.PreferenceKeys.showAppsAds);

    }

    /**
     * Needs both update_all and a numeric batch version. If either fails, the catch leaves
     * remoteBatchVersion unchanged and update_all unsaved.
     */
    private void readUpdateInfo() {
        try {
            String updateAll = config.getString("update_all");
            remoteBatchVersion = Integer.parseInt(config.getString(AppConstants.PreferenceKeys.pVersion));
            AppUtils.setStringPref(context, "update_all", updateAll);
            try {
                // Optional key; when it is absent, the default updateMessage stays.
                updateMessage = config.getString("update_msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These are the title and text that showNotification reads.
            saveConfigString("update_message");
            saveConfigString("update_title");


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The string is passed to the task and parsed as the config JSON in applyConfig. The context
     * must be set before execute, because the worker thread reads it.
     */
    public void checkUpdate(Context cx, String url) {

        try {
            this.context = cx;
            UpdateTask mAuthTask = new UpdateTask();
            mAuthTask.execute(url);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * An inner class, so its callbacks reach the outer fields. AsyncTask runs doInBackground
     * before onPostExecute, which puts the import ahead of the notification.
     */
    class UpdateTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Object doInBackground(String... params) {
            return runUpdate(params);
        }
        @Override
        protected void onPostExecute(Object result) {
            notifyNewItems();
        }
        protected Object runUpdate(String... configData) {
            // Only the first argument is used.
            applyConfig(configData[0]);
            return null;
        }
    }
}
