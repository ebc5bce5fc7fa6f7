// Stand-in for Play services GCM's Task: which GcmTaskService runs it, and its tag.
package com.google.android.gms.gcm;

public abstract class Task {
    private final String serviceName;
    private final String tag;

    Task(String serviceName, String tag) {
        this.serviceName = serviceName;
        this.tag = tag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }
}
