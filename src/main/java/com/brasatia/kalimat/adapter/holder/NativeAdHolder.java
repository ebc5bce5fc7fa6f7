/*
 * Shows a Google native express ad in a row: the constructor sizes and requests the ad at once, a
 * listener retries failed loads and records repeated failure in a stored preference, and the
 * public methods let the adapter reset, pause or clear that state.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

public class NativeAdHolder extends RecyclerView.ViewHolder {
    /**
     * Failed loads counted for this holder; a count of 5 or more stops retries.
     */
    private int adTryCount = 0;
    private ProgressBar progressBar;
    private com.google.android.gms.ads.NativeExpressAdView adView;

    /**
     * Set once the ad loads; nothing here clears it.
     */
    boolean adLoaded = false;

    public NativeAdHolder(View view, Context context) {
        super(view);
        FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.ad_panel);
        adView = new com.google.android.gms.ads.NativeExpressAdView(view.getContext());
        Configuration config = view.getContext().getResources().getConfiguration();
        final int adWidth = config.screenWidthDp;
        final int adHeight = config.screenHeightDp;
        progressBar = (ProgressBar) adContainer.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(progressBar.getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        AppUtils.logInt("Ad W", adWidth);
        AppUtils.logInt("Ad H", adHeight);
        String adsId = view.getContext().getResources().getString(R.string.native_large_ads);
        AppUtils.logDebug(adsId);
        adView.setAdUnitId(adsId);
        // Width is the screen width in dp minus 40 and height is 320 dp, so a 360 dp screen gives
        // a 320 by 320 ad.
        adView.setAdSize(new com.google.android.gms.ads.AdSize(adWidth - 40, 320));
        final com.google.android.gms.ads.AdRequest adRequest = AppUtils.buildAdRequest();
        progressBar.setVisibility(View.VISIBLE);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failures 1 to 4 raise the count to 1 through 4 and reload with the same request;
                // the fifth raises it to 5, stops reloading and adds one to the nativeAdsTries
                // preference.
                AppUtils.logInt("Tries", adTryCount);
                adTryCount++;
                if (adTryCount < 5) {
                    progressBar.setVisibility(View.VISIBLE);
                    adView.loadAd(adRequest);
                }
                if (adTryCount >= 5) {
                    int nativeAdsTry = AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.nativeAdsTries, 0);
                    nativeAdsTry++;
                    AppUtils.saveIntPref(AppConstants.PreferenceKeys.nativeAdsTries, nativeAdsTry);

                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                // The spinner is hidden only here, so it stays visible while retries run.
                progressBar.setVisibility(View.GONE);
                super.onAdLoaded();
            }
        });
        if (Build.VERSION.SDK_INT >= 16)
            adContainer.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.pager_bg));
        adContainer.addView(adView);
        adView.loadAd(adRequest);

    }

    public void resetAd() {
        // Lets the retry cycle start again and resumes the ad view.
        adTryCount = 0;
        if (adView != null) {
            adView.resume();
        }
    }

    public void resetAdTryCount() {
        // Clears only the stored counter; the holder's own try count is untouched.
        AppUtils.saveIntPref(AppConstants.PreferenceKeys.nativeAdsTries, 0);
    }

    public void disableAd() {
        // Setting 5 makes any later failure skip the reload, though each such failure still raises
        // the stored counter.
        adTryCount = 5;
        if (adView != null) {
            adView.pause();
        }

    }


}
