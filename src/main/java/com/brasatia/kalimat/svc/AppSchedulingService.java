/*
 * Handles the three alarm actions from AppAlarmReceiver on an IntentService worker thread. The
 * Friday action shows a notification only on Thursdays. The open action shows a reminder once
 * enough days have passed since it was last shown. The update action passes a weekday,
 * connectivity and interval check and then loads a Tag Manager container. Once a refreshed
 * container is available, a NotifyingUpdateChecker is started. Every path ends in the finally
 * block, which releases the wake lock.
 */
package com.brasatia.kalimat.svc;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.UILApplication;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.net.NetworkUtils;
import com.brasatia.kalimat.net.NotifyingUpdateChecker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AppSchedulingService extends IntentService {

    public AppSchedulingService() {
        super("SchedulingService");
    }


    private void loadTagContainer() {
        TagManager tagManager = TagManager.getInstance(getApplicationContext());
        AppUtils.logDebug("Set Tags");
        PendingResult<ContainerHolder> pending = null;
        try {
            // If this call throws, pending stays null and no container is loaded.
            pending = tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pending != null) {
            // The callback waits up to 1000 seconds for the load result.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(ContainerHolder containerHolder) {
                    AppUtils.logDebug("onResult loading container");
                    // The holder is stored even when its status reports failure.
                    com.brasatia.kalimat.config.ContainerHolder.setContainer(containerHolder);
                    if (!containerHolder.getStatus().isSuccess()) {
                        AppUtils.logDebug("failure loading container");
                    } else {
                        containerHolder.setContainerAvailableListener(new ContainerHolder.ContainerAvailableListener() {
                            @Override
                            public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
                                try {

                                    com.brasatia.kalimat.config.ContainerHolder.setContainer(containerHolder);
                                    AppUtils.logDebug("Tags Start Update");
                                    new NotifyingUpdateChecker().start(getApplicationContext());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        // refresh fetches the container again; the listener above then stores the
                        // new container and starts the update check.
                        containerHolder.refresh();
                    }
                }
            }, 1000, TimeUnit.SECONDS);
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AppUtils.appContext = getApplicationContext();
            AppUtils.app = (UILApplication) getApplication();
            if ("ACTION_SHOW_FRIDAY".equals(intent.getAction())) {
                Calendar  calendar  = Calendar.getInstance();
                AppUtils.logInt("Today",calendar.get(Calendar.DAY_OF_WEEK));
                // Day 5 is Thursday
                if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                    AppUtils.showNotification(getApplicationContext(), getString(R.string.friday_title), getString(R.string.friday_message),
                            "ACTION_SHOW_FRIDAY", "ACTION_SHOW_FRIDAY");
                }
            } else if ("ACTION_SHOW_ALARM".equals(intent.getAction())) {
                // The reminder fires only when the days since lastOpen exceed the threshold from
                // nextCycleWrap. Saving the time right after restarts the count, so the next daily
                // alarm does not repeat it.
                if (AppUtils.getDaysSince(AppConstants.PreferenceKeys.lastOpen) > AppUtils.nextCycleWrap("next_open", 3, 7)) {
                    AppUtils.showNotification(getApplicationContext(), getString(R.string.alarm_open_title), getString(R.string.alarm_open_text),
                            "ACTION_SHOW_NEW", "ACTION_SHOW_NEW");
                    AppUtils.saveTimeNow(getApplicationContext(), AppConstants.PreferenceKeys.lastOpen);
                }
            } else
                if ("ACTION_SHOW_UPDATE".equals(intent.getAction())) {
                    Calendar  calendar  = Calendar.getInstance();
                    AppUtils.logInt("Today",calendar.get(Calendar.DAY_OF_WEEK));
                    // On Thursday the update check is skipped entirely.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                        return;
                    }

                    AppUtils.appContext = getApplicationContext();
                    AppUtils.app = (UILApplication) getApplication();
                AppUtils.logDebug("ACTION_SHOW_UPDATE");
                // Nothing is done when neither a mobile nor a Wi-Fi connection is reported.
                if(!NetworkUtils.isMobileConnected(getApplicationContext()) && !NetworkUtils.isWifiConnected(getApplicationContext()))
                    return;
                    AppUtils.logDebug("Mobile Connection: "+Boolean.toString(NetworkUtils.isMobileConnected(getApplicationContext())));
                    AppUtils.logDebug("Wifi Connection: "+Boolean.toString(NetworkUtils.isWifiConnected(getApplicationContext())));
                    // The setting is stored as a string and parsed below. A non-numeric value
                    // throws, and the finally block still runs.
                    String update_times =  AppUtils.getStringPrefSafe("update_times","40");
                    long days = AppUtils.getDaysSinceUpdate(getApplicationContext());
                // The value picks the minimum days since the last update. 40 needs 3 days, 28
                // needs 2 and 16 needs 1, so with 28 and one day since the update the method
                // returns. Any other value falls through with no wait.
                switch (Integer.parseInt(update_times)) {
                    case 40:
                        if(days <3)
                            return;
                        break;
                    case 28:
                        if(days <2)
                            return;
                        break;
                    case 16:
                        if(days <1)
                            return;
                        break;
                }
                   loadTagContainer();
                }
        } finally {
            // Runs on every path, including the early returns, and releases the wake lock from
            // startWakefulService.
            AppAlarmReceiver.completeWakefulIntent(intent);
        }
    }
}
