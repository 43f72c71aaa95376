// Stand-in for the ShareSDK platform class Wechat (outside code that can't be had): only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
