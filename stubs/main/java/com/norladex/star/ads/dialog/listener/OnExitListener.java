// Stand-in for the maker's ad SDK's exit-dialog callback.
package com.norladex.star.ads.dialog.listener;

public interface OnExitListener {
	void onExitEvent();
}
