// Stand-in for Facebook Audience Network's ads manager: each load reports, later on the main
// looper, that count blank ads are loaded, and nextNativeAd hands them out.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final int count;
    private int available = 0;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                available = count;
                listener.onAdsLoaded();
            }
        });
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        loadAds();
    }

    /** Returns null when nothing is loaded or the batch is used up. */
    public NativeAd nextNativeAd() {
        if (available <= 0) {
            return null;
        }
        available--;
        return new NativeAd();
    }
}
