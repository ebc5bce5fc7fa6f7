/*
 * Finishes itself on every launch. The settings action cancels its notification, opens settings
 * and returns at once. Any other start hands context to the two ad managers and loads them, sets
 * three alarms and one job, and on a first start pushes three reminder times ahead. It then begins
 * an asynchronous remote-settings load and forwards to NativeAdActivity. The load's callback may
 * run after this activity is gone, so it works only through the application context.
 */
package com.brasatia.kalimat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasatia.kalimat.ads.FacebookAdManager;
import com.brasatia.kalimat.ads.InterstitialAdManager;
import com.brasatia.kalimat.ads.NativeAdActivity;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.svc.AppAlarmReceiver;
import com.brasatia.kalimat.svc.DownloadGcmTaskService;
import com.brasatia.kalimat.svc.MersalJobService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

/**
 * The launcher and the target of every notification. The settings action opens the settings and
 * cancels its notification; any other start loads the ads, sets the daily alarms and the update
 * job, loads the remote settings, and goes on through the start ad screen, which hands the action
 * and data on to the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("ACTION_SHOW_SETTINGS".equals(getIntent().getAction())) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getIntent().getIntExtra("not_id", 0));
            startActivity(new Intent(this, SettingsActivity.class).putExtra("stype", 1));
            finish();
            // The return skips the ads, alarms and jobs, so the settings shortcut does none of
            // that work.
            return;
        }
        // Each manager receives this activity as context before its load call.
        FacebookAdManager.getInstance().setContext(this);
        FacebookAdManager.getInstance().loadAd();
        InterstitialAdManager.getInstance().setContext(this);
        InterstitialAdManager.getInstance().createAndLoad();
        AppAlarmReceiver alarms = new AppAlarmReceiver();
        alarms.scheduleOpenAlarm(this);
        alarms.scheduleFridayAlarm(this);
        alarms.scheduleUpdateAlarm(this);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // mustSchedule throws when scheduling fails instead of returning a result code; the job is
        // tagged "update".
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(MersalJobService.class).setTag("update").build());
        // Computed before the asynchronous load and captured as final, so the callback sees the
        // value from this launch. A stored pVersion of 0 or no value at all means first start.
        final boolean firstStart = AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.pVersion, 0) == 0;
        if (firstStart) {
            // The start ads, support and rate cards come due three days on, then keep their own rhythm.
            AppUtils.saveTimeAfterDays(this, AppConstants.PreferenceKeys.showStartAds, 3);
            AppUtils.saveTimeAfterDays(this, AppConstants.PreferenceKeys.showSupportUs, 3);
            AppUtils.saveTimeAfterDays(this, AppConstants.PreferenceKeys.showRate, 3);
        }
        // The callback can run after finish() below, so it holds the application context rather
        // than this activity.
        final Context app = getApplicationContext();
        // The remote settings are kept for the update checkers; on the first start the data
        // batches published after the bundled ones are fetched.
        TagManager.getInstance(app).loadContainerPreferNonDefault("GTM-XXXXXX", -1).setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder holder) {
                // The app's ContainerHolder is written out in full because the library class of
                // the same name is imported.
                com.brasatia.kalimat.config.ContainerHolder.setContainer(holder);
                String version = holder.getContainer().getString(AppConstants.PreferenceKeys.pVersion);
                if (firstStart && !version.isEmpty()) {
                    // The task is tagged with the remote version and may run anywhere from 0 to 30
                    // seconds after scheduling. An empty version schedules nothing.
                    GcmNetworkManager.getInstance(app).schedule(new OneoffTask.Builder()
                            .setService(DownloadGcmTaskService.class).setTag(version).setExecutionWindow(0, 30).build());
                }
            }
        }, 1000, TimeUnit.SECONDS);
        Intent intent = new Intent(this, NativeAdActivity.class);
        // Only the action and data are copied; extras of the incoming intent are not passed on
        // here.
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finished so that Back from the next screen does not return here.
        finish();
    }
}
