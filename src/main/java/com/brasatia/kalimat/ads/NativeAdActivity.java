/*
 * Shows a start-up native ad for up to five seconds before opening MainActivity. onCreate takes an
 * AdMob view from NativeAdCache and a Facebook ad from FacebookAdManager and picks one by the
 * startAdsType preference. It then either lays the ad out with a countdown skip button or goes
 * straight on when neither ad is available. Every exit passes the launching intent's action and
 * data to MainActivity and finishes this screen.
 */
package com.brasatia.kalimat.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.brasatia.kalimat.MainActivity;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdActivity extends AppCompatActivity{

    Button skipButton;
    private LinearLayout adContainer;
    private CountDownTimer countDownTimer;
    NativeExpressAdView nativeAd;
    NativeAd fbNativeAd;

    /**
     * initViews must come first, because it sets the layout and assigns adContainer. adContainer
     * and imageAdBox are both R.id.native_ad_unit, so the Facebook views inflated there are
     * cleared before the AdMob view is added.
     */
    private void showNativeAd() {
        initViews();
        adContainer.removeAllViews();
        LinearLayout imageAdBox = (LinearLayout)findViewById(R.id.native_ad_unit);
        imageAdBox.addView(nativeAd);
    }

    /**
     * Each call inflates the layout again and starts a new countdown; onCreate reaches it once,
     * through showNativeAd or bindFacebookAd.
     */
    private void initViews() {
        setContentView(R.layout.activity_native_ad);

        adContainer = (LinearLayout) findViewById(R.id.native_ad_unit);
        skipButton = (Button) findViewById(R.id.skip_ad);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (countDownTimer != null)
                    countDownTimer.cancel();
                goToMain();
            }
        });

        countDownTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4,999 ms left shows as 4. The label's 0 is
                // written by onFinish.
                long seconds = millisUntilFinished / 1000;
                skipButton.setText(getString(R.string.skip) + " " + seconds);
            }

            public void onFinish() {
                skipButton.setText(getString(R.string.skip) + " 0");
                goToMain();
            }
        }.start();
    }

    /**
     * Acts only when fbNativeAd is null. onCreate calls it only when both ads are null, so the
     * screen leaves without ever setting a layout.
     */
    private void openMainIfNoAd() {

        if (fbNativeAd == null) {
                Intent intent = new Intent(NativeAdActivity.this, MainActivity.class);
                intent.setAction(getIntent().getAction());
                intent.setData(getIntent().getData());
                startActivity(intent);
                finish();
        }
    }

    /**
     * Needs a non-null fbNativeAd, which onCreate checks before calling. The layout and countdown
     * come from initViews before the ad's text, icon, media and AdChoices view are filled in.
     */
    private void bindFacebookAd() {
        initViews();

        ImageView nativeAdIcon = (ImageView) adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) adContainer.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(fbNativeAd.getAdTitle());
        nativeAdBody.setText(fbNativeAd.getAdBody());
        nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());

        NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), nativeAdIcon);
        nativeAdMedia.setNativeAd(fbNativeAd);

        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, fbNativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        fbNativeAd.registerViewForInteraction(adContainer, clickableViews);
    }

    /**
     * finish() takes this screen off the back stack, so Back from MainActivity does not return to
     * the ad.
     */
    private void goToMain() {

        Intent intent = new Intent(NativeAdActivity.this, MainActivity.class);
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps onFinish from opening MainActivity a second time.
        if (countDownTimer != null)
            countDownTimer.cancel();
        goToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        nativeAd = NativeAdCache.getInstance().getAd();
        fbNativeAd = FacebookAdManager.getInstance().getNativeAd();

        // Type 1, the default, puts the AdMob view first and falls back to Facebook; any other
        // value reverses that order. Example: type 2 with both ads available shows the Facebook
        // ad.
        int adType = AppUtils.getIntPrefDefault(AppConstants.PreferenceKeys.startAdsType, 1);
        if (adType == 1) {
            if (nativeAd == null) {
                if (fbNativeAd == null) {
                    openMainIfNoAd();
                } else {
                    bindFacebookAd();
                }
            } else {
                showNativeAd();
            }
        } else {
            if (fbNativeAd == null) {
                if (nativeAd == null) {
                    openMainIfNoAd();
                } else {
                    showNativeAd();
                }
            } else {
                bindFacebookAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed while counting, e.g. by a rotation, must not open MainActivity later.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

}
