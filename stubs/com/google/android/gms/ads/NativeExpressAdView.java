// Stand-in for Play services AdMob's NativeExpressAdView: an empty view in which no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdFailedToLoad(no fill) on the main looper. */
    public void loadAd(AdRequest request) {
        NoFill.report(listener);
    }

    /** Which of resume, pause or destroy the app's two calls mean is not certain; both do nothing here. */
    public void resume() {
    }

    public void pause() {
    }
}
