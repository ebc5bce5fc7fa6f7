// Stand-in for Play services AdMob's NativeCustomTemplateAd: the assets a custom-template native ad offers.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void performClick(String assetName);
}
