// Stand-in for the maker's ad SDK's logger.
package com.norladex.star.ads;

import android.util.Log;

public class AdLog {
	public static void log(String message, String tag) {
		Log.d(tag, message);
	}
}
