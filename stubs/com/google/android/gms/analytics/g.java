// Stand-in for Play services Analytics' Tracker (obfuscated g): hits are built but never sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class g {
    private String screenName;
    private boolean advertisingIdCollection;

    g() {
    }

    /** enableAdvertisingIdCollection(boolean) (the letter could also mean another boolean switch). */
    public void c(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** setScreenName(String). */
    public void a(String name) {
        screenName = name;
    }

    /** send(Map): dropped, there is no Analytics service. */
    public void a(Map<String, String> hit) {
    }
}
