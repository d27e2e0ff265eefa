// Stand-in for the maker's ad SDK's settings.
package com.norladex.star.ads;

public class AdConfig {
	public static AdNativeType nativeAdType;
	public static int nativeBackgroundColor;
	public static String facebookNativeId;
}
