/*
 * Process-wide holder for a single AdMob native express view. getAd, visible within the package,
 * returns it while the loaded flag is set and null otherwise.
 */
package com.brasatia.kalimat.ads;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCache {

    private static final NativeAdCache INSTANCE = new NativeAdCache();
    private NativeExpressAdView ad;
    private boolean loaded;

    public static NativeAdCache getInstance() {
        return INSTANCE;
    }

    List<NativeExpressAdView> adList = new ArrayList<>();
    private int adRetryLimit = 2;
    private int adCounter = 0;

    NativeExpressAdView getAd() {

        if (!loaded)
            return null;
        else
            return ad;
    }

}
