// Stand-in for Umeng's online config: reads the parameter from the app's local store, the
// SharedPreferences file "umeng_online_params".
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).getString(key, null);
    }
}
