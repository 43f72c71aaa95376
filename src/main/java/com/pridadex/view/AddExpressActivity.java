/*
 * Collects a courier name and a tracking number for one refund and posts them to the server. The
 * refund id and order number arrive as launch extras, and the order number is only displayed. On a
 * successful reply the screen shows a toast, reports RESULT_OK to the activity that started it and
 * closes itself.
 */
package com.pridadex.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_addexpress)
public class AddExpressActivity extends BaseActivity {
    @Extra
    String refundId;
    @ViewById
    TextView tv_orderNum;
    @Extra
    String orderNum;
    @ViewById
    EditText et_expressName;
    @ViewById
    EditText et_expressNum;
    @AfterViews
    public void init() {
        tv_orderNum.setText(orderNum);
    }

    @Click(R.id.bt_confirm)
    public void click(View view){
        // Both inputs are trimmed, so entries made only of spaces count as empty and are rejected
        // below.
        String expressName = et_expressName.getText().toString().trim();
        String expressNum = et_expressNum.getText().toString().trim();
        // The courier name is checked first, so when both fields are blank only the courier prompt
        // appears and no request is sent.
        if (TextUtils.isEmpty(expressName)) {
            Prompt.showToast(mActivity, "请输入快递公司");
            return;
        }
        if (TextUtils.isEmpty(expressNum)) {
            Prompt.showToast(mActivity, "请输入运单号");
            return;
        }

        // The typed courier name is sent under the key expressCode, and the tracking number under
        // shippingNum.
        JSONObject params = new JSONObject();
        params.put("refundId", refundId);
        params.put("shippingNum", expressNum); //快递单号
        params.put("expressCode", expressName); //快递公司编号
        // The clicked button is handed to the response handler as its focal view.
        HttpUtils.post(mActivity, UrlUtils.getInstance().URL_ADDREFUNDEXPRESS(), params, new MyResponse(view));
    }

    private class MyResponse extends MyResponseHandler2 {

        public MyResponse(View focalView) {
            super(mActivity, focalView, true);
        }

        @Override
        public void successMethod(JSONObject response) {
            Prompt.showToast(mActivity, "添加成功");
            // The caller can check for RESULT_OK to learn that tracking info was added and reload.
            setResult(Activity.RESULT_OK);
            MyUtils.getInstance().finish(mActivity);
        }
    }
}
