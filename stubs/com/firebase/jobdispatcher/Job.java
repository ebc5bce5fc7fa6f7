// Stand-in for Firebase JobDispatcher's Job: which JobService runs it, and its tag; built with FirebaseJobDispatcher.newJobBuilder().
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String service;
    private final String tag;

    Job(String service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public String getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private String service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            return new Job(service, tag);
        }
    }
}
