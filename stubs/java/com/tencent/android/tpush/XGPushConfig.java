// Stand-in for the Tencent XG push class XGPushConfig (outside code that can't be had): there is no push token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static String getToken(Context context) {
        return "";
    }
}
