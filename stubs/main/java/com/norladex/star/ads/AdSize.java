// Stand-in for the maker's ad SDK's screen size: that of the activity given to SDK.onCreate.
package com.norladex.star.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AdSize {
	private static int screenWidth, screenHeight;

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
}
