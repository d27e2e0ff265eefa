// Stand-in for the maker's ad SDK: a rewarded video is always ready and playing it grants its
// reward at once on the main thread; no native ad and no interstitial is ever available;
// lifecycle and banner calls do nothing visible, and exit is confirmed at once.
package com.norladex.star;

import android.app.Activity;

import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.AdConfig;
import com.norladex.star.ads.AdNativeType;
import com.norladex.star.ads.AdSize;
import com.norladex.star.ads.dialog.listener.OnExitListener;

public class SDK {

	private static RewardListener rewardListener;

	public static void setNativeAdType(AdNativeType type) {
		AdConfig.nativeAdType = type;
	}

	public static void onCreate(Activity activity) {
		AdSize.init(activity);
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackPressed() {
	}

	public static void showFullScreen(Activity activity) {
	}

	public static void adRequestBanner(Activity activity, AdBannerType type) {
	}

	public static void showBanner(Activity activity) {
	}

	public static void hideBanner(Activity activity) {
	}

	public static void showGameAd(Activity activity, int type) {
	}

	public static boolean getNativeLoaded() {
		return false;
	}

	public static boolean getNativeWithBanner() {
		return false;
	}

	public static boolean getNativeWithNgs() {
		return false;
	}

	public static void nativeAdShow(int width, int height, int left, int top) {
	}

	public static void nativeAdHide() {
	}

	public static boolean isVideoAdAvailable() {
		return true;
	}

	public static void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	public static void playVideo(final Activity activity) {
		final RewardListener listener = rewardListener;
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.reward(activity);
				}
			});
		}
	}

	public static void exit(Activity activity, OnExitListener listener) {
		listener.onExitEvent();
	}

	public static void exitExtra() {
	}
}
