/*
 * Loads one font from the assets' fonts folder in the constructor and sets that same Typeface on
 * the paint for both measuring and drawing. Because both use it, widths match what is drawn.
 */
package com.brasatia.kalimat.config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font from the assets' fonts folder.
 */
public class FontSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public FontSpan(Context context, String fontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
