/*
 * Styles a card holding a Google +1 button: bindPlusOne sets the title font, card background,
 * divider and text colors, then points the button at the app's store page.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;

public class PlusOneCardHolder extends BaseHolder {
    CardView cardView;
    Context context;

    PlusOneButton plusOneButton;

    public void bindPlusOne() {

        // Each step sits in its own try, so a missing view or asset only skips that step and the
        // later ones still run.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/1_roman.ttf");
            ((TextView) cardView.findViewById(R.id.rtitle)).setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Unlike the other card holders, the background comes from the cardItemBg theme
            // attribute rather than a color resource.
            cardView.setCardBackgroundColor(AppUtils.getThemeColor(R.attr.cardItemBg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cardView.findViewById(R.id.line).setBackgroundColor(AppUtils.getThemeColor(R.attr.dividerColor));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ((TextView) cardView.findViewById(R.id.rtitle)).setTextColor(AppUtils.getThemeColor(R.attr.messageTextColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((TextView) cardView.findViewById(R.id.rbody)).setTextColor(AppUtils.getThemeColor(R.attr.detailTextColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The second argument is the activity request code passed to the button, here 0.
            plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.brasatia.kalimat", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected PlusOneCardHolder() {
        super(null);
    }
}
