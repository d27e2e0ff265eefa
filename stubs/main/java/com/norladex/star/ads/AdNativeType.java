// Stand-in for the maker's ad SDK's native ad shapes.
package com.norladex.star.ads;

public enum AdNativeType {
	SQUARE, SQUARE_ROTATION, LONG
}
