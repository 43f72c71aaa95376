// Stand-in for the ShareSDK platform class WechatMoments (outside code that can't be had): only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
