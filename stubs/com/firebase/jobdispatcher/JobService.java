// Stand-in for Firebase JobDispatcher's JobService: an abstract service with the job callbacks; nothing schedules jobs yet.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public JobService() {
    }

    /** Returns true if work is still going on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true if the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
