// Stand-in for the ShareSDK class ShareSDK (outside code that can't be had). setSignedInUser and getLastShare are
// for tests only.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static final Map<String, String> signedInIds = new HashMap<String, String>();
    static final Map<String, Map<String, Object>> signedInProfiles = new HashMap<String, Map<String, Object>>();
    static Map<String, Object> lastShare;

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }

    /** Test hook: the next showUser on this platform signs in this user and reports this profile. */
    public static void setSignedInUser(String platformName, String userId, Map<String, Object> profile) {
        signedInIds.put(platformName, userId);
        signedInProfiles.put(platformName, profile);
    }

    /** Test hook: the content of the last Platform.share, with "platform" added; null if none. */
    public static Map<String, Object> getLastShare() {
        return lastShare;
    }
}
