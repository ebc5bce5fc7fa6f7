/*
 * Keeps one app-wide Facebook native ads manager. setContext must run before loadAd, which does
 * nothing while the context is null. loadAd asks the SDK for up to 3 ads, and its listener sets
 * loaded when they arrive. After that, getNativeAd hands out the next ad.
 */
package com.brasatia.kalimat.ads;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.AdSettings;
import com.brasatia.kalimat.config.AppUtils;

public class FacebookAdManager {

    private static final FacebookAdManager INSTANCE = new FacebookAdManager();
    private NativeAdsManager fbAd;
    private boolean loaded;
    private Context context;

    public static FacebookAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the application context, which lives as long as this singleton, rather than the
     * caller's context.
     */
    public void setContext(Context _context) {
        context = _context.getApplicationContext();
    }

    public void loadAd() {

        if (context != null) {
            fbAd = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", 3);
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            fbAd.setListener(new NativeAdsManager.Listener() {

                @Override
                public void onAdsLoaded() {
                    loaded = true;
                    String adId = fbAd.getUniqueNativeAdCount();
                    AppUtils.logVerbose("FB All", adId);
                }

                @Override
                public void onAdError(AdError error) {
                    AppUtils.logVerbose("FB Error", error.getErrorMessage());
                }
            });

            fbAd.loadAds();
            loaded = false;
        }
    }

    /**
     * Returns null until onAdsLoaded has set loaded; each later call takes the SDK's next ad.
     */
    public NativeAd getNativeAd() {

        if (!loaded)
            return null;
        else
            return fbAd.nextNativeAd();
    }

    /**
     * Asks the SDK rather than the loaded flag.
     */
    public boolean isLoaded() {
        return fbAd != null && fbAd.isLoaded();
    }

    public NativeAdsManager getFbAd() {
        return fbAd;
    }
}
