// Stand-in for the maker's ad SDK's reward callback (the stand-in never grants a reward).
package com.norladex.star;

import android.content.Context;

public interface RewardListener {
	void reward(Context context);
}
