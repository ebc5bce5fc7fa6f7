// Stand-in for Firebase Crash Reporting: nothing is uploaded; reports go to the device log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.w(TAG, "report", throwable);
    }

    public static void log(String message) {
        // The library keeps this for crash reports, not logcat.
        Log.i(TAG, String.valueOf(message));
    }
}
