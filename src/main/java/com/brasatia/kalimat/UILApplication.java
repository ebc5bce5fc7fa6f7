/*
 * Sets up process-wide state: attachBaseContext installs MultiDex before other code runs, then
 * onCreate registers the application and its context with AppUtils, builds the shared Google
 * Analytics instance and app tracker, and applies the theme.
 */
package com.brasatia.kalimat;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.ThemeManager;

public class UILApplication extends Application {
    public static GoogleAnalytics googleAnalytics;
    public static Tracker appTracker;

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }

    /**
     * Builds a fresh tracker from the app_tracker configuration on each call, with advertising-ID
     * collection on; the trackerId argument does not change the result.
     */
    public synchronized Tracker getTracker(TrackerId trackerId) {
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        t.enableAdvertisingIdCollection(true);
        return t;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {

        super.onCreate();
        AppUtils.logDebug("Application onCreate");
        AppUtils.app = this;
        googleAnalytics = GoogleAnalytics.getInstance(this);
        appTracker = googleAnalytics.newTracker(R.xml.app_tracker);

        AppUtils.appContext = getApplicationContext();
        ThemeManager.applyTheme(null);

    }
}
