// Stand-in for the WeChat SDK class BaseReq (outside code that can't be had).
package com.tencent.mm.sdk.modelbase;

/**
 * Only getType; the WeChat SDK class also carries transaction and openId.
 */
public abstract class BaseReq {
    public abstract int getType();
}
