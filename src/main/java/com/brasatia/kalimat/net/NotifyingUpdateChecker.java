/*
 * Pulls remote configuration from a tag manager container on a background AsyncTask, copies
 * selected values into preferences, downloads new content batches when the configured update cycle
 * allows, and then posts a notification on the main thread if any items arrived. start stores the
 * context, zeroes updatedCount and launches NotifyUpdateTask. Its doInBackground runs runUpdate,
 * and onPostExecute runs broadcastResult after that. The fields carry state between these phases:
 * fetchUpdateSettings sets remoteBatchVersion before the batch loop reads it, and the updatedCount
 * summed by the loop decides whether broadcastResult does anything. Most steps catch and print
 * their own exceptions, so one bad key does not stop the others.
 */
package com.brasatia.kalimat.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.SplashActivity;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.database.MessageStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.bannerType;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.clicksToShowFullAds;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showAdAtClick;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.nativeAdsCount;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.admobNativeType;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.nativeType;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showAppsAds;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showBannerAdsInMsg;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showBannerAdsInPost;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showAdAtStartUp;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showNativeAdsInMsg;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.showNativeAdsInPost;
import static com.brasatia.kalimat.config.AppConstants.PreferenceKeys.pVersion;
import static com.brasatia.kalimat.config.AppUtils.getBoolPref;
import static com.brasatia.kalimat.config.AppUtils.getDaysSinceUpdate;
import static com.brasatia.kalimat.config.AppUtils.getDefaultStringPref;
import static com.brasatia.kalimat.config.AppUtils.getIntPrefDefault;
import static com.brasatia.kalimat.config.AppUtils.getStringPref;
import static com.brasatia.kalimat.config.AppUtils.getStringPrefSafe;
import static com.brasatia.kalimat.config.AppUtils.logDebug;
import static com.brasatia.kalimat.config.AppUtils.logInt;
import static com.brasatia.kalimat.config.AppUtils.saveIntPref;
import static com.brasatia.kalimat.config.AppUtils.setBoolPrefDefault;
import static com.brasatia.kalimat.config.AppUtils.setIntPref;
import static com.brasatia.kalimat.config.AppUtils.setLongPref;
import static com.brasatia.kalimat.config.AppUtils.setStringPref;
import static com.brasatia.kalimat.config.AppUtils.setStringPrefDefault;
import static com.brasatia.kalimat.config.AppUtils.trackEvent;
import static com.brasatia.kalimat.config.AppUtils.trackScreenView;
import static com.brasatia.kalimat.config.AppUtils.updateBadge;
import static com.brasatia.kalimat.config.LinkPrefs.getLinkMessageKey;
import static com.brasatia.kalimat.config.LinkPrefs.getLinkUrlKey;
import static com.brasatia.kalimat.config.LinkPrefs.isLinkStateOne;
import static com.brasatia.kalimat.config.LinkPrefs.isLinkStateTwo;
import static com.brasatia.kalimat.config.LinkPrefs.saveLink;
import static com.brasatia.kalimat.config.MessagePrefs.getMessageKey;
import static com.brasatia.kalimat.config.MessagePrefs.getTitleKey;
import static com.brasatia.kalimat.config.MessagePrefs.isMessageStateOne;
import static com.brasatia.kalimat.config.MessagePrefs.isMessageStateTwo;
import static com.brasatia.kalimat.config.MessagePrefs.saveMessage;

/**
 * Runs the <b>NotifyUpdateTask</b> in background so it would not block the <i>UI</i> while data is fetched.<br/>
 * It stores the remote configuration values in the preferences, downloads the new content batches
 * according to the configured update cycle and shows a notification when new items were downloaded.
 */
public class NotifyingUpdateChecker {
    /**
     * Set by start before the task runs; every preference write, resource lookup and the
     * notification depend on it.
     */
    Context     context     = null;
    int         count       = 0;
    /**
     * Highest batch number the container advertises under the pVersion key; filled by
     * fetchUpdateSettings and used as the loop bound in runUpdate.
     */
    int         remoteBatchVersion = 0;
    /**
     * Sum of items imported in this run; broadcastResult only acts when it is above zero.
     */
    int         updatedCount = 0;
    String      updateMessage = "???? ?????????? ??????????";
    /**
     * Reassigned from ContainerHolder by runUpdate and again on each saveConfigValue or
     * saveIntConfigValue call, so later reads use the most recently fetched container.
     */
    com.google.android.gms.tagmanager.Container remoteConfig = null;

/**
 * Runs on the main thread after runUpdate. It stores the update time, shows the notification when
 * the user setting allows, and records analytics events tagged with the saved batch version and
 * today's date.
 */
private void broadcastResult(){
    if (updatedCount > 0 ) {
        // Stored in epoch milliseconds.
        setLongPref(context,"last_update_time",Calendar.getInstance().getTimeInMillis());
        boolean enabled = getBoolPref(context, "notifications_new_message", true);
        // Read after the batch loop has saved pVersion, so this is the newest batch that brought
        // items, or 0 when the key was never written.
        int prevVersion = getIntPrefDefault(pVersion, 0);
        if (enabled) {

            // Type 2 is saved as appStartType, is the only type that updates the badge, and
            // is also used as the notification id.
            showUpdateNotification(context,2,updatedCount);
        }

        try {
            // Locale.US keeps the digits ASCII whatever the device locale is, so the tracked date
            // reads like 2-digit-padded year-month-day text.
            DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            String strDate2 = formatter2.format(new Date());
            String appVersion = Integer.toString(prevVersion);
            try {
                trackScreenView("UPDATE");
                trackEvent("UPDATE","Update",appVersion,strDate2);
                com.google.android.gms.tagmanager.TagManager.getInstance(context).getDataLayer().push("event", "refresh");

            }catch (Exception ew) {ew.printStackTrace();}

        }catch (Exception er){er.printStackTrace();}
    }
}

/**
 * Static so other callers can post the same notification. appStartType is saved to preferences and
 * used as the notification id, so a later call with the same type replaces the earlier
 * notification instead of adding one. Any exception, including from a missing resource, is printed
 * and no notification appears.
 */
public static void showUpdateNotification(Context context,int appStartType,int itemCount) {
    try {

        // Title and body come from values saved by fetchUpdateSettings, falling back to string
        // resources when nothing was saved.
        String newMessageTitle = getStringPref(context, "update_title", context.getString(R.string.update_title));
        String newMessageBody = getStringPref(context, "update_message", context.getString(R.string.update_message));
        // Checked again here, so direct callers that skip broadcastResult are still gated by the
        // user setting.
        boolean enabled = getBoolPref(context, "notifications_new_message", true);

        if (enabled) {
            // save notification type to open different screen
            setIntPref(context,AppConstants.PreferenceKeys.appStartType,appStartType);
            // Only type 2 updates the badge, with the item count, for example 12 new items gives a
            // badge of 12.
            if (appStartType == 2){updateBadge(context,itemCount);}
            Drawable icon = null; Bitmap largeIconBitmap = null;
            int iconId = R.mipmap.ic_launcher;
            if(context!=null) {
                icon = ContextCompat.getDrawable(context, iconId);
            }
            if (icon != null) {
                largeIconBitmap = ((BitmapDrawable) icon).getBitmap();
            }
            // Falls back to the system default notification sound when the user has not picked
            // one.
            String ringtonePref = getStringPref(context, "notifications_new_message_ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            // Subtext is the count followed by a fixed Arabic word, for example 12 new items gives
            // "12" and that word.
            String title = String.valueOf(itemCount)+" رسالة" ;
            Uri ringtoneUri = Uri.parse(ringtonePref);
            boolean vibrate = getBoolPref(context, "notifications_new_message_vibrate", false);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSubText(title)
                    .setSound(ringtoneUri)
                    .setLargeIcon(largeIconBitmap)
                    .setContentTitle(newMessageTitle)
                    .setContentTitle(newMessageTitle)
                    .setAutoCancel(true)
                    .setTicker(context.getString(R.string.new_messages_ticker))
                    .setSmallIcon(R.drawable.ic_action_msgs)
                    .setContentText(newMessageBody);
            final Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK is required because the intent can be started outside an activity, and
            // CLEAR_TOP drops activities above an existing SplashActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The action lets SplashActivity tell this launch apart from a normal start.
            intent.setAction("ACTION_SHOW_NEW");
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // FLAG_CANCEL_CURRENT with request code 0 cancels the previous pending intent from
            // this builder, so only the latest notification's intent stays valid.
            final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(resultPendingIntent);
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final Notification notification = builder.build();
            // Vibration is added to the built notification's defaults rather than through the
            // builder, and only when the user setting is on.
            if (vibrate)
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            mNotificationManager.notify(appStartType, notification);
        }
    }
    catch (Exception e){
        e.printStackTrace();
    }
}


    private void sendNotification(Context context,String mMsg,String mUrl){

    }

    /**
     * Stores the space-separated top list only when it differs from the stored one, defaulting to
     * the bundled resource. A null argument throws here and is caught by fetchSettings.
     */
    private void saveTop100(String top) {
        String stored = getStringPrefSafe("top10",context.getString(R.string.top10));
        // The split only feeds the log line with the item count, for example "a b c" logs 3.
        String[] Items = top.split(" ");
        logDebug("Top100: "+Integer.toString(Items.length));
        logDebug("Top100: "+top);
        // A change sets top10_updated so other code can see that a new list arrived.
        if (!top.equals(stored)){
            setBoolPrefDefault("top10_updated",true);
            setStringPrefDefault("top10",top);
            MessageStore.noOp(top, context);
        }
    }
/**
 * Downloads categories only when the remote c_version number is greater than the local one; for
 * example local 3 and remote 4 downloads and then saves 4. A non-numeric remote value throws
 * before anything is saved.
 */
private void downloadCats(){
    try {
        int curr = getIntPrefDefault("c_version",0);
        int remote = Integer.parseInt(remoteConfig.getString("c_version"));
        String url = remoteConfig.getString("c_url");
        if (curr < remote){
            logDebug("Download CATS: "+Integer.toString(remote));
            RemoteDataLoader.downloadCategories(context, url);
            // Saved after the download call returns, so an exception from the download leaves the
            // old version and the next run tries again.
            saveIntPref("c_version",remote);
        }
    }catch (Exception e){e.printStackTrace();}
}

    private void showMessage(Context context,String mMsg,String mUrl){

    }

    /**
     * Copies one string key from the container to preferences. A null or empty remote value leaves
     * any earlier saved value in place.
     */
    private void saveConfigValue(String key){
        try {
            // Refetched on each call, which also replaces the shared remoteConfig field; a null
            // container skips the write.
            remoteConfig = com.brasatia.kalimat.config.ContainerHolder.getContainer().getContainer();
            if (remoteConfig != null){
                String msg = remoteConfig.getString(key);
                if (msg != null )
                    if (!msg.isEmpty())
                        setStringPref(context,key,msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves content links, the top list and app text settings. The first block stops at the first
     * failing lookup, so a failure on f_url also skips the keys after it, while the top list and
     * each saveConfigValue call run on their own.
     */
    private void fetchSettings() {

        String fUrl,flKey;
        try {
            fUrl = remoteConfig.getString("f_url");
            flKey = remoteConfig.getString("flickr_api_key");
            String todayImages = remoteConfig.getString("today_images");
            setStringPref(context,"f_url",fUrl);
            setStringPrefDefault("flickr_api_key", flKey);
            setStringPrefDefault("today_images", todayImages);
            String helpUrl = remoteConfig.getString("help_url");
            setStringPrefDefault("help_url", helpUrl);
            saveConfigValue("post_help_url");
        }catch (Exception e){e.printStackTrace();}
        // Kept in a separate try so a top list failure does not undo or skip the other settings.
        try {
            String top100 = remoteConfig.getString("top100");
            saveTop100(top100 );
        }catch (Exception er){er.printStackTrace();}

        // fetch app settings
        saveConfigValue("startup_header_img");
        saveConfigValue("invite_title");
        saveConfigValue("invite_text");
        saveConfigValue("rate_title");
        saveConfigValue("rate_text");
        saveConfigValue("recommend_title");
        saveConfigValue("recommend_text");
        saveConfigValue("invitation_message");
        saveConfigValue("invitation_custom_image");
        saveConfigValue("invitation_cta");
        // curr app msg
        saveConfigValue("curr_app_msg");
        saveIntConfigValue("curr_app_ver");
        saveConfigValue("contact_us_email");

    }


    /**
     * Like saveConfigValue but stores an int. A value such as "3" is saved as 3; a value such as
     * "3a" throws NumberFormatException, is caught, and leaves the old preference.
     */
    private void saveIntConfigValue(String key){
        try {
            remoteConfig = com.brasatia.kalimat.config.ContainerHolder.getContainer().getContainer();
            if (remoteConfig != null){
                String msg = remoteConfig.getString(key);
                if (msg != null )
                    if (!msg.isEmpty()) {
                        int val = Integer.valueOf(msg);
                        setIntPref(context,key,val);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies ad settings: string keys are saved as text and the named count and switch keys as
     * ints. Each key succeeds or fails on its own.
     */
    private void fetchAdSettings() {

        saveConfigValue("admob_full");
        saveConfigValue("admob_banner");
        saveConfigValue("admob_list");
        saveConfigValue("admob_native");
        saveConfigValue("fb_banner");
        saveConfigValue("fb_native");
        saveIntConfigValue(showAdAtStartUp);
        saveIntConfigValue(showAdAtClick);
        saveIntConfigValue(clicksToShowFullAds);
        saveIntConfigValue(showBannerAdsInMsg);
        saveIntConfigValue(showBannerAdsInPost);
        saveIntConfigValue(showNativeAdsInPost);
        saveIntConfigValue("admob_banner_size");
        saveIntConfigValue(showNativeAdsInMsg);
        saveIntConfigValue(nativeAdsCount);
        saveIntConfigValue(bannerType);
        saveConfigValue("unit_id");
        saveIntConfigValue("rate_pos");
        saveIntConfigValue(admobNativeType);
        saveIntConfigValue(nativeType);
        saveIntConfigValue(showAppsAds);

    }
/**
 * Main background step. It refreshes every setting group, reads local and remote batch versions,
 * checks the update cycle gate, and then imports one batch, or all pending batches when update_all
 * is "1", adding imported items to updatedCount. Settings are saved even when the gate stops the
 * downloads.
 */
private void runUpdate(){
        try {
            remoteConfig = com.brasatia.kalimat.config.ContainerHolder.getContainer().getContainer();
            // Cycle code kept in preferences; the switch below maps it to a minimum number of
            // days.
            String updateCycle = getStringPrefSafe("update_times", "40");
            long updateCycleDays = Long.MIN_VALUE; // no minimum unless a known cycle is set
            final long days = getDaysSinceUpdate(context);
            // In debug builds the day count is forced to 1, which passes the cycle gate only when
            // the cycle needs 1 day or none.
            boolean forceUpdate = AppConstants.debugEnabled;
            long duration = days ;
            if ( forceUpdate ){ duration  = 1;}
            // Order matters: fetchUpdateSettings must run before the loop so remoteBatchVersion is
            // set. It has no try of its own, so a bad pVersion value jumps to the outer catch and
            // ends the whole update with no downloads.
            fetchSettings();
            fetchImageVersion();
            fetchTodayImages();
            fetchUpdateSettings();
            fetchAdSettings();
            fetchFacebookSettings();
            downloadCats();

            // Falls back to the bundled p_version resource when no batch has been saved yet.
            int local_batch_version = getIntPrefDefault(pVersion,
                    context.getResources().getInteger(R.integer.p_version));
            logDebug("local_batch_version "+Integer.toString(local_batch_version));
            logDebug("remote_batch_version "+Integer.toString(remoteBatchVersion));
            final String updateEveryVersion = getDefaultStringPref("update_all");
            // True only for the exact string "1"; any other value downloads a single batch per
            // run.
            boolean updateALL = updateEveryVersion.equals("1");

            // Each of these handles its own failure so the batch check still runs.
            try {
                fetchImageFile();
            } catch (Exception em) {}
            try {
                fetchTextFile();
            } catch (Exception em) {}

            DownloadRequest request = null;

            logInt("Days: ", (int)duration);

            // minimum days since the last update for the configured update cycle
            switch ( Integer.parseInt(updateCycle) ) {
                // Cycle codes 16, 28 and 40 need 1, 2 and 3 days. For example code "28" with 1 day
                // since the last update returns here. A non-numeric code throws and ends the run
                // in the outer catch.
                case 16: updateCycleDays = 1;break;
                case 28: updateCycleDays = 2;break;
                case 40: updateCycleDays = 3;break;
            }

            // Any other code leaves the minimum at Long.MIN_VALUE, so this check never returns for
            // it.
            if ( duration < updateCycleDays) {return;} // if days < pending days ignore

            // With update_all set, the day count no longer matters for the check below.
            if ( updateALL ) {duration = 1;}

            // When the cycle code is unknown and less than a day has passed, duration is 0, so
            // nothing downloads unless update_all is "1".
            if (duration >= 1) {
                // Example: local 5 and remote 8 downloads v6 only, or v6, v7 and v8 when
                // update_all is "1".
                while ( local_batch_version < remoteBatchVersion) {
                    local_batch_version++;
                    // Each batch URL is stored in the container under "v" plus the batch number,
                    // for example "v6".
                    String newURL = remoteConfig.getString("v"+Integer.toString(local_batch_version));

                    logDebug("Downloading : v"+Integer.toString(local_batch_version)+" "+newURL);
                    request = new DownloadRequest();
                    request.version = local_batch_version;
                    request.url = newURL;
                    int downloadedItems = RemoteDataLoader.importItems(request);
                    logInt("Items Downloaded",downloadedItems);
                    // pVersion only moves forward when a batch brought items. An empty v6 is tried
                    // again next run in single-batch mode, but in update_all mode a later batch
                    // with items saves past it.
                    if (downloadedItems > 0) {
                        saveIntPref(pVersion, local_batch_version);
                        updatedCount += downloadedItems;
                    }

                    // Single-batch mode stops after one step whether or not items arrived.
                    if (!updateALL) {break;}
                } // end while
            }
            // Holds the worker thread for 1.6 seconds before onPostExecute runs; the early returns
            // above skip this pause.
            Thread.sleep(1600);
        } catch (Exception e) {
            e.printStackTrace();
        }
}

    /**
     * Reads the remote batch version and update flag and the notification texts used by
     * showUpdateNotification.
     */
    private void fetchUpdateSettings() {
        String updateAll = remoteConfig.getString("update_all");
        // Throws on a missing or non-numeric value, and runUpdate's outer catch then ends the run.
        remoteBatchVersion = Integer.parseInt(remoteConfig.getString(pVersion));
        // Written even when empty, unlike values saved through saveConfigValue.
        setStringPref(context,"update_all",updateAll);
        try {
            updateMessage = remoteConfig.getString("update_msg");
        }catch (Exception e){e.printStackTrace();}
        saveConfigValue("update_message");
        saveConfigValue("update_title");
    }

    /**
     * Copies the share link and image; if either lookup throws, neither is stored.
     */
    private void fetchFacebookSettings() {
        String fbLink,fbImg;
        try {
            fbLink = remoteConfig.getString("fb_share_link");
            fbImg = remoteConfig.getString("fb_share_image");
            setStringPref(context,"fb_share_link",fbLink);
            setStringPref(context,"fb_share_image",fbImg);
            logDebug("FB: "+fbLink);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Only acts when neither LinkPrefs state is set. A non-empty message is saved with its URL.
     */
    private void fetchTextFile() {
        try {
            if ( ! ( isLinkStateOne() || isLinkStateTwo() )) {
                String msg = ""; String url = "";
                try {
                    // If the message lookup throws, msg stays empty and nothing is saved; if only
                    // the URL lookup throws, the message is saved with an empty URL.
                    msg = remoteConfig.getString(getLinkMessageKey());
                    url = remoteConfig.getString(getLinkUrlKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ( msg != null) {
                    if (msg.length() != 0) {
                        // show msg
                        saveLink(url,msg);
                        showMessage(context,msg,url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as fetchTextFile but for the MessagePrefs keys and states, saving through
     * saveMessage.
     */
    private void fetchImageFile() {
        try {
            if ( ! ( isMessageStateOne() || isMessageStateTwo() )) {
                String msg = ""; String url = "";
                try {
                    msg = remoteConfig.getString(getMessageKey());
                    url = remoteConfig.getString(getTitleKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ( msg != null) {
                    if (msg.length() != 0) {
                        // show msg
                        saveMessage(url,msg);
                        sendNotification(context,msg,url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchTodayImages() {
    }

    /**
     * Compares versions as text, so any difference, including "2" versus "02", refetches. The new
     * version is stored before fetchPsModels, so a failed fetch is not retried until the remote
     * version changes again.
     */
    private void fetchImageVersion(){
        try {
            String remoteVersion = remoteConfig.getString("img_version");
            String path = remoteConfig.getString("img_path");
            String localVersion = getStringPrefSafe("img_version","0");
            if (!localVersion.equals(remoteVersion)) {
                setStringPrefDefault("img_version",remoteVersion);
                RemoteDataLoader.fetchPsModels(path);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Synchronized so two callers cannot overwrite context and the counter at the same time; each
     * call still starts a new task.
     */
    public synchronized void start(Context context) {
        try {
            this.context = context;
            // Reset here so a reused instance counts only items from this run.
            updatedCount = 0;
        }catch (Exception e) { e.printStackTrace(); return;}
        try {
            // The task is not cancelled or tracked afterwards; an exception while starting it is
            // swallowed.
            new NotifyingUpdateChecker.NotifyUpdateTask().execute(new Object[]{null});
        }catch (Exception er){}
    }
    class NotifyUpdateTask extends AsyncTask < Object, Object, Object > {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Object doInBackground(Object... params) {
            runUpdate();
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after doInBackground returns, which is where the
            // notification is posted.
            broadcastResult();

        }



    }

}
