// Stand-in for Play services Analytics' Tracker: hits are built but never sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker() {
    }

    /** Which boolean switch the app turns on is not certain (enableExceptionReporting is possible); it is only recorded. */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String name) {
        // Kept only; the real Tracker adds it to later hits.
        screenName = name;
    }

    /** Dropped: there is no Analytics service. */
    public void send(Map<String, String> hit) {
    }
}
