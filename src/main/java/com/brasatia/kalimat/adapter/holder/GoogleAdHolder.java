/*
 * Shows a Google custom template native ad in a card: bindAd hides the card when there is no ad,
 * and otherwise shows it, fills the headline, body, image, app icon and call-to-action button from
 * the ad's named assets, and sets click handlers that forward clicks to the ad and track an event.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.brasatia.kalimat.config.AppUtils;

public class GoogleAdHolder extends RecyclerView.ViewHolder{
    TextView headlineView;
    TextView bodyView;
    ImageView imageView;
    ImageView appIconView;
    Button ctaButton;
    CardView cardView;
    Context context;



    public void bindAd() {
        try {
            final NativeCustomTemplateAd nativeAppInstallAd = null;
            // With no ad the card is set GONE so it takes no space in the list.
            if (nativeAppInstallAd == null) {
                cardView.setVisibility(View.GONE);
            } else{
                cardView.setVisibility(View.VISIBLE);
                // The AppID text is cast to String and appended after "GOOGLE" in the tracked
                // event label, so an AppID of "123" gives "GOOGLE123".
                final String appId = (String) nativeAppInstallAd.getText("AppID");
                AppUtils.logVerbose("ADS Head1", (String) nativeAppInstallAd.getText("Headline"));
                AppUtils.logVerbose("ADS Body1", (String) nativeAppInstallAd.getText("Body"));
                AppUtils.logVerbose("ADS CallToAction1", (String) nativeAppInstallAd.getText("Calltoaction"));

                headlineView.setText(nativeAppInstallAd.getText("Headline"));
                bodyView.setText(nativeAppInstallAd.getText("Body"));
                // Images are set in their own try so a missing image asset does not stop the
                // texts, font and click handlers below.
                try {
                    imageView.setImageDrawable(nativeAppInstallAd.getImage("Image").getDrawable());
                    appIconView.setImageDrawable(nativeAppInstallAd.getImage("Appicon").getDrawable());

                } catch (Exception e){
                    e.printStackTrace();
                }


                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/1_roman.ttf");
                    this.ctaButton.setTypeface(typeface);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                this.ctaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.logDebug("Click Calltoaction");
                        // performClick passes the name of the asset the click came from, and the
                        // event is tracked after it.
                        nativeAppInstallAd.performClick("Calltoaction");
                        AppUtils.trackEvent("LIST", "ADS", "", "GOOGLE"+appId);
                    }
                });

                this.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.logDebug("Click Image");
                        nativeAppInstallAd.performClick("Image");
                        AppUtils.trackEvent("LIST", "ADS", "", "GOOGLE"+appId);
                    }
                });

                this.ctaButton.setText(nativeAppInstallAd.getText("Calltoaction"));

                // The Color text is read without a leading "#", so "FF0000" becomes "#FF0000";
                // text that Color.parseColor cannot read throws and is caught by the outer try.
                this.ctaButton.setTextColor(Color.parseColor("#"+ nativeAppInstallAd.getText("Color")));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The card's context is kept for loading the button font from assets.
     */
    protected GoogleAdHolder(CardView cardView) {
        super(cardView);
        this.cardView = cardView;
        context = cardView.getContext();
    }
}
