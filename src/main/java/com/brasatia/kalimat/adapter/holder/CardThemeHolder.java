/*
 * Styles a card item view: the constructor keeps the card and its context, and applyTheme then
 * sets the title font from an asset, the card background from a color resource, and the divider,
 * title and body colors from theme attributes.
 */
package com.brasatia.kalimat.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.config.AppUtils;

public class CardThemeHolder extends BaseHolder {
    CardView cardView;
    Context context;

    /**
     * Each step has its own try block, so a missing view or asset only skips that step and the
     * rest still apply.
     */
    public void applyTheme() {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/105.ttf");
            ((TextView) cardView.findViewById(R.id.rtitle)).setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.card_bg));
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

    }

    protected CardThemeHolder(CardView cardView) {
        super(cardView);
        this.cardView = cardView;
        // The context is taken from the card so the asset and resource lookups in applyTheme use
        // the card's own context.
        context = cardView.getContext();
    }
}
