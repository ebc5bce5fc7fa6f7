package com.brasatia.kalimat;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.g;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.config.ThemeManager;

public class UILApplication extends Application {
    public static c_2 googleAnalytics;
    public static g appTracker;

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }

    /**
     * trackerId is ignored, and every call builds a tracker from the app_tracker configuration.
     */
    public synchronized g getTracker(TrackerId trackerId) {
        g t = c_2.a((Context) this).a(R.xml.app_tracker);
        t.c(true);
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
        googleAnalytics = c_2.a((Context) this);
        appTracker = googleAnalytics.a(R.xml.app_tracker);

        // AppUtils.app and appContext are assigned before applyTheme, so they are already set if
        // applyTheme reads them.
        AppUtils.appContext = getApplicationContext();
        ThemeManager.applyTheme(null);

    }
}
