// Stand-in for Firebase JobDispatcher's JobParameters: the job being run (Job implements it); the code reads nothing from it.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
