// Stand-in for Facebook Audience Network's NativeAd: never loaded, so its assets are all null.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    NativeAd() {
    }

    /** getAdIcon(). */
    public Image f() {
        return null;
    }

    /** getAdTitle(). */
    public String i() {
        return null;
    }

    /** getAdBody(). */
    public String k() {
        return null;
    }

    /** getAdCallToAction(). */
    public String l() {
        return null;
    }

    /** unregisterView() (the notes rate this letter medium-low; destroy() is possible). */
    public void y() {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** Nothing to download: the image stays as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** NativeAd.Image: an image asset. */
    public static class Image {
        Image() {
        }
    }
}
