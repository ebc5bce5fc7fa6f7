/*
 * Builds a Facebook native ad row when the holder is created: it picks a rendered ad height from
 * the screen width, wraps the ad held by FacebookAdManager in a NativeAdScrollView, and adds that
 * view to the horizontal layout in the card container. Rendering is done by an anonymous subclass
 * of NoOpAdRenderer that applies theme colors, and bind does nothing.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.ads.FacebookAdManager;
import com.brasatia.kalimat.config.AppUtils;

public class FbAdHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    View rootView = null;
    LinearLayout cardContainer = null;
    View adView = null;

    public FbAdHolder(final View view, final Context ctx) {
        super(view);
        rootView = view;
        cardContainer = (LinearLayout) rootView.findViewById(R.id.card_container);
        // Everything after the container lookup is in one try, so any failure leaves the container
        // visible but without an ad view.
        try {
            cardContainer.setVisibility(View.VISIBLE);


            int width = 0;

            NativeAdView.Type adSize = NativeAdView.Type.HEIGHT_300;

            Configuration config = rootView.getContext().getResources().getConfiguration();
            // A null configuration leaves width at 0, which picks the narrow-screen size.
            if (config != null)
                width = config.screenWidthDp;
            NativeAdView.Type largeAd = NativeAdView.Type.HEIGHT_100;
            if (width > 700) {
                largeAd = NativeAdView.Type.HEIGHT_100;
            }

            adSize = NativeAdView.Type.HEIGHT_300;

            // Wider than 700 dp uses HEIGHT_120, otherwise HEIGHT_300; for example 800 dp gives
            // HEIGHT_120 and 360 dp gives HEIGHT_300.
            if (width > 700) {
                adSize = NativeAdView.Type.HEIGHT_120;
            }
            NativeAdScrollView adView = null;

            // Without a loaded ad no scroll view is made and nothing is added to the layout.
            if (FacebookAdManager.getInstance().isLoaded()) {

                // Copied into a final local so the anonymous renderer can capture it.
                final NativeAdView.Type finalAdSize = adSize;

                adView = new NativeAdScrollView(rootView.getContext(), FacebookAdManager.getInstance().getFbAd(), new NoOpAdRenderer() {

                    @Override
                    public View createView(NativeAd ad, int viewType) {
                        NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes()
                                .setBackgroundColor(AppUtils.getThemeColor(R.attr.mainBgColor))
                                .setDescriptionTextColor(ContextCompat.getColor(rootView.getContext(), R.color.cat_text))
                                .setAutoplay(true)
                                .setButtonColor(ContextCompat.getColor(rootView.getContext(), R.color.main_bg_color))
                                .setButtonBorderColor(ContextCompat.getColor(rootView.getContext(), R.color.icon_color))
                                .setButtonTextColor(ContextCompat.getColor(rootView.getContext(), R.color.icon_color))
                                .setTitleTextColor(AppUtils.getThemeColor(R.attr.messageTextColor));

                        AppUtils.logDebug("FB Native Ads Render");

                        // Returns a NativeAdView rendered at the chosen height with the colors set
                        // above.
                        return NativeAdView.render(rootView.getContext(), ad, finalAdSize, adViewAttributes);
                    }

                    @Override
                    public void destroyView(final NativeAd ad, View renderedView) {
                        // Called for a rendered view that is being removed; unregistering detaches
                        // the ad from the view it was registered on.
                        ad.unregisterView();
                    }
                });
            }

            if (adView != null) {

                final NativeAdScrollView finalLA = adView;

                // The view with id horizontalScrollView is cast to LinearLayout and the ad scroll
                // view is added as its child.
                LinearLayout adLay = (LinearLayout) cardContainer.findViewById(R.id.horizontalScrollView);
                adLay.addView(finalLA);

            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void bind() {

    }
}
