// Stand-in for Play services GCM's OneoffTask: a task run once; the stand-in runs it as soon as it is scheduled, so the window is only recorded.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    private OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag);
    }

    public static class Builder {
        private String serviceName;
        private String tag;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Seconds from now within which the task should run. */
        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            // The delays are dropped; Play services waits until the window opens.
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
