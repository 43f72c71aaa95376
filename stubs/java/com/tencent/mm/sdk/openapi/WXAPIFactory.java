// Stand-in for the WeChat SDK class WXAPIFactory (outside code that can't be had). No WeChat app pays: a pay
// request is answered at once, the way WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity
// with the result, which handleIntent hands to onResp. The result is "cancelled" (-2) unless a test set another
// with setNextPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxstub_errCode";
    private static final String EXTRA_EXT_DATA = "wxstub_extData";
    private static int nextPayResult = PayResp.ErrCode.ERR_USER_CANCEL;

    /** Test hook: the errCode of the next pay result. */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Always true, reaching no WeChat app.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, nextPayResult);
                // Every request is cast to PayReq, so any other kind throws here; the SDK sends
                // any BaseReq.
                intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
                nextPayResult = PayResp.ErrCode.ERR_USER_CANCEL;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.getApplicationContext().startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, PayResp.ErrCode.ERR_USER_CANCEL);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
