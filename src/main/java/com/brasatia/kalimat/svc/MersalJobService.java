/*
 * Runs the periodic update check as a Firebase JobDispatcher job. onStartJob applies the same
 * days-since-update interval as AppSchedulingService and then loads a Tag Manager container. When
 * that container is refreshed, a NotifyingUpdateChecker starts. Unlike the alarm path, it checks
 * neither the weekday nor connectivity, which is only logged. The job always reports its work as
 * finished at once.
 */
package com.brasatia.kalimat.svc;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.brasatia.kalimat.UILApplication;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.net.NetworkUtils;
import com.brasatia.kalimat.net.NotifyingUpdateChecker;

import java.util.concurrent.TimeUnit;

public class MersalJobService extends JobService {
    private void loadTagContainer() {
        TagManager tagManager = TagManager.getInstance(getApplicationContext());
        AppUtils.logDebug("Set Tags");
        PendingResult<ContainerHolder> pending = null;
        try {
            // A thrown exception leaves pending null, and the load is skipped.
            pending = tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pending != null) {
            // The result is awaited for up to 1000 seconds. A failed status is stored but not
            // refreshed.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(ContainerHolder containerHolder) {
                    AppUtils.logDebug("onResult loading container");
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
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Fetches the container again; the available-listener then stores it and
                        // starts the update check.
                        containerHolder.refresh();
                    }
                }
            }, 1000, TimeUnit.SECONDS);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppUtils.appContext = getApplicationContext();
        AppUtils.app = (UILApplication) getApplication();

            AppUtils.logDebug("onStartJob");
            AppUtils.logDebug("Mobile Connection: "+Boolean.toString(NetworkUtils.isMobileConnected(getApplicationContext())));
            AppUtils.logDebug("Wifi Connection: "+Boolean.toString(NetworkUtils.isWifiConnected(getApplicationContext())));
            String update_times =  AppUtils.getStringPrefSafe("update_times","40");
            long days = AppUtils.getDaysSinceUpdate(getApplicationContext());
            // The update_times setting sets the minimum gap. 40 needs 3 days, 28 needs 2 and 16
            // needs 1. Other values go straight to loading, and a non-numeric string throws.
            switch (Integer.parseInt(update_times)) {
                case 40:
                    if(days <3)
                        return false;
                    break;
                case 28:
                    if(days <2)
                        return false;
                    break;
                case 16:
                    if(days <1)
                        return false;
                    break;
            }
             loadTagContainer();
        // Returning false tells the dispatcher no work is still running, so the callbacks above
        // carry on outside the job.
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        AppUtils.logDebug("onStopJob: ");
        // Returning false asks the dispatcher not to retry the job.
        return false;
    }
}
