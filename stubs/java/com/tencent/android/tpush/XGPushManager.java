// Stand-in for the Tencent XG push class XGPushManager (outside code that can't be had): no push service; it only
// keeps the application context given at registration, for getContext().
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void registerPush(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Empty here; the real SDK call unregisters the device from push messages.
     */
    public static void unregisterPush(Context c) {
    }
}
