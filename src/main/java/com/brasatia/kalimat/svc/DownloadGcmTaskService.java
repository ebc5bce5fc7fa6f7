package com.brasatia.kalimat.svc;

import com.squareup.okhttp.OkHttpClient;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.UILApplication;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.net.DownloadRequest;
import com.brasatia.kalimat.net.RemoteDataLoader;

public class DownloadGcmTaskService  extends GcmTaskService {
    private  OkHttpClient client = new OkHttpClient();
    @Override
    public int onRunTask(TaskParams taskParams) {
        AppUtils.appContext = getApplicationContext();
        AppUtils.app = (UILApplication) getApplication();
        AppUtils.logVerbose("onRunTask:","DownloadGcmTaskService");
        // The task tag carries the remote data version. A non-numeric tag throws
        // NumberFormatException.
        int remote_ver = Integer.parseInt(taskParams.getTag());
        int dbv = AppUtils.getIntPrefDefault("dbv", getResources().getInteger(R.integer.p_version));
        AppUtils.logInt("dbv", dbv);
        AppUtils.logInt("Data Version", remote_ver);
        // Use the newer of the stored and the requested data version
        if(dbv <= remote_ver)
            dbv=remote_ver;
        int pversion = getResources().getInteger(R.integer.p_version);
        // Progress is reset to the bundled version on every run, then advanced batch by batch.
        AppUtils.saveIntPref(AppConstants.PreferenceKeys.pVersion, pversion);
        if(dbv!=pversion) {
            // The upper bound is inclusive: with pversion 10 and dbv 13, batches 11 to 13 are
            // fetched.
            for (int batch = pversion + 1; batch <= dbv; batch++) {
                try {
                    DownloadRequest request = new DownloadRequest();
                    request.version = batch;
                    request.url = "http://storage.googleapis.com/wp_new/mbatch/mBATCHNO.json".replace("BATCHNO",Integer.toString(batch));
                    int count = RemoteDataLoader.importItems(request);
                    // An empty or failed batch stops the loop, so progress stays before it.
                    if(count>0)
                    { AppUtils.saveIntPref(AppConstants.PreferenceKeys.pVersion, batch);}
                    else
                        break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // 0 is GcmNetworkManager.RESULT_SUCCESS; 1, RESULT_RESCHEDULE, when a batch up to dbv failed.
        return AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.pVersion, pversion) < dbv ? 1 : 0;
    }

    @Override
    public void onInitializeTasks() {

    }
}
