// Stand-in for Play services Analytics' GoogleAnalytics (obfuscated c_2): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class c_2 {
    private static c_2 instance;

    private c_2() {
    }

    /** getInstance(Context): one shared instance per process. */
    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** newTracker(int configResId): the configuration resource is not read. */
    public g a(int configResId) {
        return new g();
    }
}
