// Stand-in for the ShareSDK platform class QQ (outside code that can't be had): only its name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
