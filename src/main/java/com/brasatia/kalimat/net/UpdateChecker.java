/*
 * Pulls remote configuration from a tag manager container on a background AsyncTask, saves
 * selected values to preferences, imports new content batches, and then reports the outcome
 * through a local broadcast instead of a notification. start stores the context and runs
 * UpdateTask; its doInBackground calls runUpdate and onPostExecute calls broadcastResult after
 * that on the main thread. runUpdate relies on fetchUpdateSettings to fill remoteBatchVersion
 * before the batch loop, and the loop fills updatedCount, which picks the broadcast sent. Failures
 * in one setting group are mostly caught locally so the others still run.
 */
package com.brasatia.kalimat.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatia.kalimat.AppConfig;
import com.brasatia.kalimat.R;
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
import static com.brasatia.kalimat.config.AppUtils.getDaysSinceUpdate;
import static com.brasatia.kalimat.config.AppUtils.getDefaultStringPref;
import static com.brasatia.kalimat.config.AppUtils.getIntPrefDefault;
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
 * Runs the <b>UpdateTask</b> in background so it would not block the <i>UI</i> while data is fetched.<br/>
 * It stores the remote configuration values in the preferences, downloads the new content batches
 * and broadcasts the result locally when done.
 */
public class UpdateChecker {
    /**
     * Set by start; all preference, resource and broadcast calls use it.
     */
    Context     context     = null;
    int         count       = 0;
    int         remoteBatchVersion = 0;
    /**
     * Not reset by start, so a second start on the same instance adds to the earlier total.
     */
    int         updatedCount = 0;
    String      updateMessage = "???? ?????????? ??????????";
    com.google.android.gms.tagmanager.Container remoteConfig = null;

/**
 * Sends UPDATE_SUCCESS with the item count when anything was imported, after recording the update
 * time and analytics, or NO_UPDATE otherwise. Receivers registered with LocalBroadcastManager in
 * this app get one of the two.
 */
private void broadcastResult(){
    logDebug("Update Complete");
    if (updatedCount > 0 ) {
        setLongPref(context,"last_update_time",Calendar.getInstance().getTimeInMillis());
        // Read after the loop saved pVersion, so this is the newest batch that brought items, or 0
        // if never saved.
        int prevVersion = getIntPrefDefault(pVersion, 0);
        try {
            DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            String strDate2 = formatter2.format(new Date());
            String appVersion = Integer.toString(prevVersion);
            try {
                trackScreenView("UPDATE");
                trackEvent("UPDATE","Update",appVersion,strDate2);
                com.google.android.gms.tagmanager.TagManager.getInstance(context).getDataLayer().push("event", "refresh");
                // firebase
                try {
                    // Analytics errors are caught on their own so the broadcast below still goes
                    // out.
                    if (context != null)
                    {
                        // Records the batch version both as a user property and as the p_version
                        // value of an "update" event with the date as time.
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        // add user prop
                        firebaseAnalytics.setUserProperty("p_version",Integer.toString(prevVersion));
                        // log event
                        Bundle bundle = new Bundle();
                        bundle.putInt("p_version",prevVersion);
                        bundle.putString("time", strDate2);
                        FirebaseAnalytics.getInstance(context).logEvent("update",bundle);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // This broadcast sits in the same try as the tracking calls, so an exception from
                // trackScreenView, trackEvent or the data layer push skips it and no
                // UPDATE_SUCCESS is sent.
                Intent local = new Intent();
                local.setAction("UPDATE_SUCCESS");
                // EXTRA_TAG carries the number of imported items, for example 12, and EXTRA_RESULT
                // is fixed at 1.
                local.putExtra("EXTRA_TAG", updatedCount);
                local.putExtra("EXTRA_RESULT", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(local);
            }catch (Exception ew) {ew.printStackTrace();}
        }catch (Exception er){er.printStackTrace();}
    }else{
        // Also sent when the cycle check or an exception in runUpdate stopped the run before any
        // items were imported.
        Intent local = new Intent();
        local.setAction("NO_UPDATE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }
}


private void sendNotification(Context context,String mMsg,String mUrl){

}

    /**
     * Saves the space-separated top list only when it differs from the stored value, defaulting to
     * the bundled resource, and sets top10_updated on change.
     */
    private void saveTop100(String top) {
        String stored = getStringPrefSafe("top10",context.getString(R.string.top10));
        String[] Items = top.split(" ");
        logDebug("Top100: "+Integer.toString(Items.length));
        logDebug("Top100: "+top);
        if (!top.equals(stored)){
            setBoolPrefDefault("top10_updated",true);
            setStringPrefDefault("top10",top);
            MessageStore.noOp(top, context);
        }
    }
/**
 * Downloads categories when remote c_version is greater than local, for example 3 to 4, then saves
 * the new number; a failed download leaves the old number for a retry.
 */
private void downloadCats(){
    try {
        int curr = getIntPrefDefault("c_version",0);
        int remote = Integer.parseInt(remoteConfig.getString("c_version"));
        String url = remoteConfig.getString("c_url");
        if (curr < remote){
            logDebug("Download CATS: "+Integer.toString(remote));
            RemoteDataLoader.downloadCategories(context, url);
            saveIntPref("c_version",remote);
        }
    }catch (Exception e){e.printStackTrace();}
}

    private void showMessage(Context context,String mMsg,String mUrl){

    }

    /**
     * Refetches the container on each call, replacing the shared field, and stores the key only
     * when its value is non-empty, keeping any earlier value otherwise.
     */
    private void saveConfigValue(String key){
        try {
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
     * Saves content links, the top list and app texts. The first try stops at its first failing
     * lookup; the top list and each saveConfigValue call fail independently.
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
     * Parses the remote value as an int; "3" stores 3, while text like "3a" is caught and leaves
     * the old preference.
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
     * Copies ad settings key by key, as text or ints, each one failing on its own.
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
 * Main background step: refreshes all setting groups, then imports one pending batch per run, or
 * all pending batches when update_all is "1". It requires at least one day since the last update
 * unless update_all is set or the build is in debug.
 */
private void runUpdate(){
        try {
            remoteConfig = com.brasatia.kalimat.config.ContainerHolder.getContainer().getContainer();
            final long days = getDaysSinceUpdate(context);
            // In debug builds duration becomes 5, which always passes the one-day check below.
            boolean forceUpdate = AppConfig.DEBUG_ENABLED;
            long duration = days ;
            if ( forceUpdate ){ duration  = 5;}
            fetchSettings();
            fetchImageVersion();
            fetchTodayImages();
            // Must run before the loop because it sets remoteBatchVersion; it has no own try, so a
            // bad value ends the run in the outer catch with nothing downloaded.
            fetchUpdateSettings();
            fetchAdSettings();
            fetchFacebookSettings();

            downloadCats();

            // Falls back to the bundled p_version resource before any batch has been saved.
            int local_batch_version = getIntPrefDefault(pVersion,
                    context.getResources().getInteger(R.integer.p_version));
            logDebug("local_batch_version "+Integer.toString(local_batch_version));
            logDebug("remote_batch_version "+Integer.toString(remoteBatchVersion));
            // Only the exact string "1" enables downloading every pending batch in one run.
            final String updateEveryVersion = getDefaultStringPref("update_all");
            boolean updateALL = updateEveryVersion.equals("1");

            // Each handles its own failure so the batch check below still runs.
            try {
                fetchImageFile();
            } catch (Exception em) {}
            try {
                fetchTextFile();
            } catch (Exception em) {}

            DownloadRequest request = null;

            logInt("Days: ", (int)duration);
            // Settings above are already saved even when this returns, and the early return skips
            // the final sleep.
            if ( duration < 1 ) { // less than a day since the last update
                return;
            }

            // With update_all set, the day count is not checked again below.
            if ( updateALL ) {duration = 1;}

            if (duration >= 1) {
                // Example: local 5 and remote 8 fetches key "v6" only, or v6, v7 and v8 when
                // update_all is "1".
                while ( local_batch_version < remoteBatchVersion) {
                    local_batch_version++;
                    String newURL = remoteConfig.getString("v"+Integer.toString(local_batch_version));

                    logDebug("Downloading : v"+Integer.toString(local_batch_version)+" "+newURL);
                    request = new DownloadRequest();
                    request.version = local_batch_version;
                    request.url = newURL;
                    int downloadedItems = RemoteDataLoader.importItems(request);
                    logInt("Items Downloaded",downloadedItems);
                    // pVersion advances only for batches that brought items; an empty batch is
                    // retried next run in single-batch mode, but can be skipped past when
                    // update_all runs later batches.
                    if (downloadedItems > 0) {
                        saveIntPref(pVersion, local_batch_version);
                        updatedCount += downloadedItems;
                    }

                    // Single-batch mode always leaves after the first step.
                    if (!updateALL) {break;}
                } // end while
            }
            // Holds the worker thread for 1.6 seconds before onPostExecute sends the broadcast.
            Thread.sleep(1600);
        } catch (Exception e) {
            e.printStackTrace();
        }
}

    /**
     * Reads the update flag, the remote batch version and the notification texts; a missing or
     * non-numeric batch version throws to runUpdate's outer catch.
     */
    private void fetchUpdateSettings() {
        String updateAll = remoteConfig.getString("update_all");
        // Used as the loop bound in runUpdate.
        remoteBatchVersion = Integer.parseInt(remoteConfig.getString(pVersion));
        setStringPref(context,"update_all",updateAll);
        try {
            updateMessage = remoteConfig.getString("update_msg");
        }catch (Exception e){e.printStackTrace();}
        saveConfigValue("update_message");
        saveConfigValue("update_title");
    }

    /**
     * Copies the share link and image together; one failed lookup stores neither.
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
     * Runs only when neither LinkPrefs state is set. If the message lookup throws nothing is
     * saved; if only the URL lookup throws, the message is saved with an empty URL.
     */
    private void fetchTextFile() {
        try {
            if ( ! ( isLinkStateOne() || isLinkStateTwo() )) {
                String msg = ""; String url = "";
                try {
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
     * Same flow as fetchTextFile for the MessagePrefs keys, saving through saveMessage.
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

    /**
     * Replaces the stored today_images value when it differs from the remote one.
     */
    private void fetchTodayImages() {
        try {
            String images = remoteConfig.getString("today_images");
            // Parsed before the comparison, so a missing or non-numeric today_total throws and the
            // images are not updated.
            int total = Integer.parseInt(remoteConfig.getString("today_total"));
            String localImages = getStringPrefSafe("today_images",context.getString(R.string.today_images));
            if (!localImages.equals(images)) {
                setStringPrefDefault("today_images", images);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares versions as strings, so any textual difference refetches. The version is stored
     * before fetchPsModels runs, so a failed fetch is not retried until the remote version
     * changes.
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
     * Only context is set here; each call launches a new task, and an exception while starting it
     * is swallowed.
     */
    public void start(Context context) {
        try {
            this.context = context;
        }catch (Exception e) { e.printStackTrace(); return;}
        try {
            new UpdateChecker.UpdateTask().execute(new Object[]{null});
        }catch (Exception er){}
    }
    /**
     * Runs runUpdate off the main thread and broadcastResult back on it.
     */
    class UpdateTask extends AsyncTask < Object, Object, Object > {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Object doInBackground(Object... params) {
            // Worker thread: the network and database work happens here.
            runUpdate();
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            // Main thread, after runUpdate has returned.
            broadcastResult();

        }



    }

}
