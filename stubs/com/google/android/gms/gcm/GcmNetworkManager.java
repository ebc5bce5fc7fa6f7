// Stand-in for Play services GCM's GcmNetworkManager: schedule() starts the task's GcmTaskService with the task's tag at once, as Play services does when the task's window opens with the network up.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GcmNetworkManager {
    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new manager each call; the library keeps one instance.
        return new GcmNetworkManager(app != null ? app : context);
    }

    public void schedule(Task task) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
        intent.setClassName(context, task.getServiceName());
        intent.putExtra("tag", task.getTag());
        context.startService(intent);
    }
}
