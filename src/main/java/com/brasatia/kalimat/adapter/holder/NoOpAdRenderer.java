/*
 * Ad view provider that creates no view and frees nothing; FbAdHolder subclasses it and overrides
 * both methods.
 */
package com.brasatia.kalimat.adapter.holder;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;

class NoOpAdRenderer implements NativeAdScrollView.AdViewProvider {
    @Override
    public View createView(NativeAd ad, int i) {
        return null;
    }

    @Override
    public void destroyView(NativeAd ad, View view) {
    }
}
