// Stand-in for the maker's ad SDK's reward callback (the stand-in's video grants it at once).
package com.norladex.star;

import android.content.Context;

public interface RewardListener {
	void reward(Context context);
}
