// Stand-in for the ShareSDK class PlatformDb (outside code that can't be had): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}
