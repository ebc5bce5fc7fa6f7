// Stand-in for Firebase JobDispatcher's JobService: a service whose scheduled job (see FirebaseJobDispatcher) runs onStartJob on the main thread; it stops when onStartJob returns false.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** The action FirebaseJobDispatcher starts the service with when a job is due. */
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    public JobService() {
    }

    /** Returns true if work is still going on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true if the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())
                || !onStartJob(new Job(getClass().getName(), intent.getStringExtra("tag")))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
