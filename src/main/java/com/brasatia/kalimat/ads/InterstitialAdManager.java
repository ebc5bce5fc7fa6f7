/*
 * Holds one app-wide AdMob interstitial and decides when to display it. setContext must come
 * before createAndLoad, which builds the ad, attaches a listener that retries failed loads while a
 * network is available, and makes the first request. recordClick shows the ad after a number of
 * clicks counted in clickCount, while showAdIfEligible shows it at once when it is loaded. Both
 * act only when AppUtils.hasUpdateExpired(showStartAds) is true, and both catch any Exception.
 */
package com.brasatia.kalimat.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

public class InterstitialAdManager {

    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    private InterstitialAd interstitial;
    /**
     * Starts at 3, so the first counted click also requests an ad. With the default threshold of
     * 5, the third counted click is the first that can show one.
     */
    private int clickCount = 3;
    private Context context;

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Skips the request while an ad is already loaded. Before createAndLoad, interstitial is null
     * and the resulting exception is caught and printed.
     */
    private void requestAd() {

        try {
            AdRequest adRequest = AppUtils.buildAdRequest();
            if (!interstitial.isLoaded()) {
                interstitial.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context _context) {
        context = _context.getApplicationContext();
    }

    public void createAndLoad() {

        // Without a prior setContext nothing is built and interstitial stays null.
        if (context != null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppUtils.logVerbose("full_interstitial", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    try {
                        AppUtils.logInt("full_interstitial onAdFailedToLoad", i);
                        // Failures while offline are logged but not counted or retried. Online,
                        // fullTries values 0 to 4 each trigger one more request, so at most five
                        // retries follow in a row. At 5 the retries stop until onAdLoaded resets
                        // the count to 0.
                        if (AppUtils.isNetworkAvailable()) {

                            int failCount = AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.fullTries, 0);
                            if (failCount < 5) {
                                failCount++;
                                AppUtils.saveIntPref(AppConstants.PreferenceKeys.fullTries, failCount);
                                requestAd();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    AppUtils.logVerbose("full_interstitial", "onAdOpened");
                }

                @Override
                public void onAdLoaded() {

                    AppUtils.saveIntPref(AppConstants.PreferenceKeys.fullTries, 0);
                    AppUtils.logVerbose("full_interstitial", "onAdLoaded");
                }

            });
            requestAd();
        }
    }

    /**
     * Returns true only when show() was called on this click. With the default threshold of 5 and a
     * count of 1 after a display, clicks 1 to 4 only count (click 3 also requests), and the 5th
     * click displays.
     */
    public boolean recordClick() {

        boolean isShown = false;
        try {
            // While this returns false, clicks are neither counted nor acted on.
            if (AppUtils.hasUpdateExpired((AppConstants.PreferenceKeys.showStartAds))) {
                AppUtils.logInt("Clicks", clickCount);
                if (clickCount >= AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.clicksToShowFullAds, 5)) {
                    clickCount = 1;
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        isShown = true;
                    } else {
                        // The ad was not ready, so the count drops to 3 rather than 1. With the
                        // default threshold of 5, the next click requests an ad and the third
                        // click after this one tries to show again.
                        clickCount = 3;
                    }

                } else {
                    if (clickCount == 3)
                        requestAd();
                    clickCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShown;
    }

    /**
     * Ignores the click count. A display resets the count to 1, so recordClick then needs the full
     * threshold again. Returns false when not eligible, when no ad is loaded, or on any exception.
     */
    public boolean showAdIfEligible() {

        try{
            if (AppUtils.hasUpdateExpired((AppConstants.PreferenceKeys.showStartAds)))
                if (interstitial.isLoaded()) {
                    clickCount = 1;
                    interstitial.show();
                    return true;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
