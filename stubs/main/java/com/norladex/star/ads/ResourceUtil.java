// Stand-in for the maker's ad SDK's resource lookup: finds ids by name in the app's resources.
package com.norladex.star.ads;

import android.content.Context;

public class ResourceUtil {
	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
