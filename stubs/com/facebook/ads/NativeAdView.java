// Stand-in for Facebook Audience Network's NativeAdView: render gives an empty view, as no ad has content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class NativeAdView extends RelativeLayout {
    private NativeAdView(Context context) {
        super(context);
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        return new NativeAdView(context);
    }

    public enum Type {
        HEIGHT_100,
        HEIGHT_120,
        HEIGHT_300
    }
}
