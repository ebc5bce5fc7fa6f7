// Stand-in for Play services GCM's GcmTaskService: an abstract service with the task callbacks; nothing schedules tasks yet.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public GcmTaskService() {
    }

    /** Runs one task; returns a GcmNetworkManager result code (0 = success). */
    public abstract int onRunTask(TaskParams params);

    /** Called when scheduled tasks need to be set up again. */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
