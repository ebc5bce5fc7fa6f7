// Stand-in for Facebook Audience Network's NativeAdViewAttributes: colour and autoplay settings for a rendered ad.
package com.facebook.ads;

public class NativeAdViewAttributes {
    private int backgroundColor;
    private int titleTextColor;
    private int descriptionTextColor;
    private int buttonColor;
    private int buttonTextColor;
    private int buttonBorderColor;
    private boolean autoplay;

    public NativeAdViewAttributes() {
    }

    /** setBackgroundColor(int). */
    public NativeAdViewAttributes a(int color) {
        backgroundColor = color;
        return this;
    }

    /** setTitleTextColor(int). */
    public NativeAdViewAttributes b(int color) {
        titleTextColor = color;
        return this;
    }

    /** setDescriptionTextColor(int). */
    public NativeAdViewAttributes c(int color) {
        descriptionTextColor = color;
        return this;
    }

    /** setButtonColor(int). */
    public NativeAdViewAttributes d(int color) {
        buttonColor = color;
        return this;
    }

    /** setButtonTextColor(int). */
    public NativeAdViewAttributes e(int color) {
        buttonTextColor = color;
        return this;
    }

    /** setButtonBorderColor(int). */
    public NativeAdViewAttributes f(int color) {
        buttonBorderColor = color;
        return this;
    }

    /** setAutoplay(boolean). */
    public NativeAdViewAttributes a(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }
}
