// Stand-in for Facebook Audience Network's NativeAd: never loaded, so its assets are all null.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    NativeAd() {
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /** The app's call could also be destroy(); it does nothing either way. */
    public void unregisterView() {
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
