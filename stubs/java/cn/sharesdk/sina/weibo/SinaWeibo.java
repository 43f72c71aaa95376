// Stand-in for the ShareSDK platform class SinaWeibo (outside code that can't be had): only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
