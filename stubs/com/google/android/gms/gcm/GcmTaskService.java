// Stand-in for Play services GCM's GcmTaskService: a service whose scheduled task (see GcmNetworkManager) runs onRunTask on a worker thread, then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    /** The action GcmNetworkManager starts the service with when a task is due. */
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";

    public GcmTaskService() {
    }

    /** Runs one task; returns a GcmNetworkManager result code (0 = success). */
    public abstract int onRunTask(TaskParams params);

    /** Called when scheduled tasks need to be set up again. */
    public void onInitializeTasks() {
    }

    /** A due task's tag comes in the "tag" extra; onRunTask runs off the main thread, as in Play services. */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final TaskParams params = new TaskParams(intent.getStringExtra("tag"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is ignored, so a reschedule result never retries as it does in Play
                // services.
                onRunTask(params);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
