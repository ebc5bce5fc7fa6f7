// Stand-in for Play services AdMob's NativeExpressAdView (obfuscated i): an empty view in which no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class i extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public i(Context context) {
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

    /** loadAd(AdRequest): reports onAdFailedToLoad(no fill) on the main looper. */
    public void a(AdRequest request) {
        NoFill.report(listener);
    }

    /** resume() (the notes rate this letter low; it does nothing either way). */
    public void a() {
    }

    /** pause() (the notes rate this letter low; it does nothing either way). */
    public void b() {
    }
}
