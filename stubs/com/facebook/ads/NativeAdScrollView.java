// Stand-in for Facebook Audience Network's NativeAdScrollView: the manager never has ads, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {
    public NativeAdScrollView(Context context, NativeAdsManager manager, AdViewProvider provider) {
        super(context);
    }

    public interface AdViewProvider {
        View createView(NativeAd ad, int position);

        void destroyView(NativeAd ad, View view);
    }
}
