// Stand-in for Facebook Audience Network's native ad: a blank ad with empty texts and no images.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd {

    public enum MediaCacheFlag {
        ALL
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public Object getAdIcon() {
        return null;
    }

    public Object getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public static void downloadAndDisplayImage(Object image, ImageView view) {
    }
}
