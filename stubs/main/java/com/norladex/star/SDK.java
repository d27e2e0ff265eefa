// Stand-in for the maker's ad SDK: no ad is ever available, a reward is never granted, lifecycle
// and banner calls do nothing visible, and exit is confirmed at once.
package com.norladex.star;

import android.app.Activity;

import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.AdConfig;
import com.norladex.star.ads.AdNativeType;
import com.norladex.star.ads.AdSize;
import com.norladex.star.ads.dialog.listener.OnExitListener;

public class SDK {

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
		return false;
	}

	public static void setRewardListener(RewardListener listener) {
	}

	public static void playVideo(Activity activity) {
	}

	public static void exit(Activity activity, OnExitListener listener) {
		listener.onExitEvent();
	}

	public static void exitExtra() {
	}
}
