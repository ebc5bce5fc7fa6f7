// Stand-in for Firebase JobDispatcher's Driver: what runs the scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);
}
