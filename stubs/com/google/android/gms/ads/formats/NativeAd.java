// Stand-in for Play services AdMob's formats.NativeAd, for its Image type that NativeCustomTemplateAd.getImage returns.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
