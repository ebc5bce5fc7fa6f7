/*
 * Shows a rate-us card whose title and body come from string preferences with resource strings as
 * defaults, and reports a tap on the card as action 20 after storing the isRated preference. The
 * constructor fills and wires the card once; applyTheme can be called later to reapply font, card
 * background, divider and text colours from the current theme. Most steps sit in their own try, so
 * one failing view or asset does not stop the others.
 */
package com.brasatia.kalimat.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.brasatia.kalimat.R;
import com.brasatia.kalimat.adapter.ListAdapter;
import com.brasatia.kalimat.adapter.holder.BaseHolder;
import com.brasatia.kalimat.config.AppConstants;
import com.brasatia.kalimat.config.AppUtils;
import com.brasatia.kalimat.listener.ActionListener;

public class RateUsViewHolder extends BaseHolder {

    Context context = null;
    CardView rateCard;
    ListAdapter adapter = null;
    ActionListener listener;

    /**
     * The context is kept for the text lookups, the font and the preference write on each tap, so
     * it must be non-null.
     */
    public RateUsViewHolder(View itemView, Context cxt, final ActionListener actionListener) {
        super(itemView);
        listener = actionListener;
        context = cxt;

        try {
            rateCard = (CardView) itemView.findViewById(R.id.rate_us);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            rateCard.setCardBackgroundColor(ContextCompat.getColor(rateCard.getContext(), R.color.card_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The resource string is passed as the default for the rate_title preference, so a stored
        // title wins over it; the body below does the same with rate_text.
        try {
            ((TextView) rateCard.findViewById(R.id.rtitle)).setText(AppUtils.getStringPrefSafe("rate_title", context.getResources().getString(R.string.rate_us_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((TextView) rateCard.findViewById(R.id.rbody)).setText(AppUtils.getStringPrefSafe("rate_text", context.getResources().getString(R.string.rate_us_text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/105.ttf");
            ((TextView) rateCard.findViewById(R.id.rtitle)).setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click handler uses the constructor's actionListener directly, the same reference
        // held in the listener field.
        rateCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // isRated is stored before the listener is told, so it is saved even with no
                // listener or when the listener throws. The tap reports action 20.
                AppUtils.setBoolPref(context, AppConstants.PreferenceKeys.isRated, true);
                try {
                    if (actionListener != null) {

                        actionListener.onAction(getAdapterPosition(), 20);
                    }
                } catch (Exception e) {

                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        });
    }


    /**
     * Reapplies styling after a theme change; unlike the constructor it also colours the divider
     * and both texts from theme attributes, and it leaves the title and body text unchanged.
     */
    public void applyTheme() {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/105.ttf");
            ((TextView) rateCard.findViewById(R.id.rtitle)).setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            rateCard.setCardBackgroundColor(ContextCompat.getColor(rateCard.getContext(), R.color.card_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The divider colour comes from the dividerColor attribute of the current theme
            // through AppUtils.getThemeColor.
            rateCard.findViewById(R.id.line).setBackgroundColor(AppUtils.getThemeColor(R.attr.dividerColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((TextView) rateCard.findViewById(R.id.rtitle)).setTextColor(AppUtils.getThemeColor(R.attr.messageTextColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((TextView) rateCard.findViewById(R.id.rbody)).setTextColor(AppUtils.getThemeColor(R.attr.detailTextColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
