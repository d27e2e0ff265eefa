// Stand-in for the maker's ad SDK's banner positions.
package com.norladex.star.ads;

public enum AdBannerType {
	CENTER_BOTTOM
}
