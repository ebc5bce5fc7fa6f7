// Stand-in for Firebase JobDispatcher's GooglePlayDriver: starts the job's JobService with the job's tag at once, as Play services does when the job is due.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    @Override
    public void schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE);
        intent.setClassName(context, job.getService());
        intent.putExtra("tag", job.getTag());
        context.startService(intent);
    }
}
