// Stand-in for Facebook Audience Network's NativeAdsManager: no ad ever loads; loadAds reports an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports onAdError(no fill) on the main looper. */
    public void loadAds() {
        final Listener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
            }
        });
    }

    /**
     * A String because FacebookAdManager assigns it to one (the real method returns int). No ads,
     * so "0".
     */
    public String getUniqueNativeAdCount() {
        return String.valueOf(0);
    }

    /** There are none. */
    public NativeAd nextNativeAd() {
        return null;
    }

    /** Always false. */
    public boolean isLoaded() {
        return false;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
