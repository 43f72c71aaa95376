// Stand-in for the WeChat SDK class PayResp (outside code that can't be had): a pay result (type 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Only extData; the WeChat SDK class also carries prepayId and returnKey.
 */
public class PayResp extends BaseResp {
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
