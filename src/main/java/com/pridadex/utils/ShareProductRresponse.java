/*
 * Handles a successful share-product response: it asks the web view to refresh the product status,
 * starts sharing the product through MyUtils, then confirms with a toast.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.interfaces.IWebview;
import com.pridadex.model.ShareProcude;

public class ShareProductRresponse extends MyResponseHandler2 {
    private Activity activity;
    private ShareProcude shareProcude;
    private IWebview ife;

    @Override
    public void successMethod(JSONObject jsonObject) {
        // ife may be null, and then only the share and the toast happen.
        if (ife != null) {
            ife.updateProductStatus();
        }
        MyUtils.getInstance().shareProduct(focalView, activity, shareProcude);
        Prompt.showToast(activity, "上架成功,请继续分享");
    }

    public ShareProductRresponse(Activity activity, View view, ShareProcude shareProcude, IWebview ife) {
        super(activity, view);
        this.activity = activity;
        this.shareProcude = shareProcude;
        this.ife = ife;
    }


}
