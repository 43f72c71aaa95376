/*
 * Shows the app's short messages and modal dialogs through static helpers, keeping one reference
 * per dialog kind in static fields so later calls can dismiss it. showView keeps a plain
 * AlertDialog, showCircleView a MyDialog built with R.style.dialog, and showLoading a full-screen
 * dialog with a frame animation. hideView closes the first two and hideLoading closes the last.
 * confirm, alert and contactService inflate a layout, wire click handlers and show it through
 * showCircleView, so their dialogs close via hideView. ContactClick hides the contact dialog
 * before it copies, launches, dials or does nothing, depending on the tapped row's id.
 */
package com.pridadex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridadex.R;

/**
 * 提示信息
 */
public class Prompt {

    /**
     * Each showView call overwrites this reference, so hideView can dismiss only the most recent
     * AlertDialog.
     */
    private static AlertDialog alertDialog;
    /**
     * Set by showLoading and cleared by hideLoading once dismissed; null means no loading dialog
     * is tracked.
     */
    private static Dialog loadingDialog;
    /**
     * Latest dialog from showCircleView, which confirm, alert and contactService all go through;
     * hideView dismisses and clears it.
     */
    private static MyDialog myDialog;

    /**
     * 显示轻量级提示
     * 
     * @param context
     * @param text
     */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出View
     * 
     * @param context
     * @param view
     */
    public static void showView(Context context, View view) {
        // Defaults to cancelable, so the back button and taps outside the view both close it.
        showView(context, view, true);
    }

    /**
     * 弹出View
     * 
     * @param context
     * @param view
     * @param cancelable 是否可取消，点击返回按钮或点击返回一样
     */
    public static void showView(Context context, View view, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(cancelable);
        // Uses create() rather than the builder's show() so the instance can be kept for hideView
        // and given its outside-touch flag before it appears.
        alertDialog = builder.create();
        // Outside-touch cancelling follows the same flag as back-button cancelling, so a
        // non-cancelable view closes only when code calls hideView.
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.show();
    }

    /**
     * 居中弹出
     * @param context
     * @param view
     * @param cancelable
     */
    public static void showCircleView(Context context, View view,
            boolean cancelable) {
        // The view goes to MyDialog's constructor together with the R.style.dialog theme, rather
        // than being set after construction.
        myDialog = new MyDialog(context, view, R.style.dialog);
        myDialog.setCancelable(cancelable);
        myDialog.setCanceledOnTouchOutside(cancelable);
        myDialog.show();
    }

    /**
     * 显示进度条，默认点击后可取消
     * 
     * @param context
     */
    public static void showLoading(Context context) {
        showLoading(context, true);
    }

    /**
     * 显示进度条
     * 
     * @param context
     * @param cancelable 点击后是否可取
     */
    public static void showLoading(Context context, boolean cancelable) {
        // One loading dialog at a time: an earlier one still showing is closed here, since
        // hideLoading reaches only the newest.
        hideLoading();
        // Inflated with a null parent, so the layout params given to setContentView below decide
        // its size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading,
                null);
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);//点击后是否可以取消
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        // MATCH_PARENT in both directions makes the content fill the window styled by
        // loading_dialog.
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
        // The animation starts only after show(). The cast requires the iv_image drawable in
        // dialog_loading to be an AnimationDrawable; any other drawable throws a
        // ClassCastException here.
        ImageView iv = view.findViewById(R.id.iv_image);
        AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();//安卓用动画设置帧动画
        drawable.start();
    }
    /**
     * 隐藏进度条
     */
    public static void hideLoading() {
        // Does nothing when no dialog is tracked or it already closed, for example after a user
        // cancel; the reference is cleared only in the showing case.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 消失view
     */
    public static void hideView() {
        // Checks both dialog kinds independently, so one call closes whichever showView or
        // showCircleView dialog is still up.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;//销毁
        }
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            myDialog = null;
        }
    }

    /**
     * 两个按钮的确认框
     * 
     * @param context
     * @param msg
     * @param bt1Text
     * @param bt2Text
     * @param click
     */
    public static void confirm(Context context, String msg, String bt1Text,
            String bt2Text, View.OnClickListener click) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confim,
                null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        TextView bt1 = view.findViewById(R.id.tv_bt1);
        TextView bt2 = view.findViewById(R.id.tv_bt2);
        bt1.setText(bt1Text);
        bt2.setText(bt2Text);
        // Both buttons share one listener, which must tell them apart by id (tv_bt1 or tv_bt2) and
        // call hideView itself to close the dialog.
        bt1.setOnClickListener(click);
        bt2.setOnClickListener(click);
        showCircleView(context, view, true);
    }

    /**
     * 确认框,在原有的界面移除一条线和一个确认按钮
     * 
     * @param context
     * @param msg
     */
    public static void alert(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confim,
                null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        // Hiding the divider and the second button leaves a single button while reusing the
        // confirm layout.
        view.findViewById(R.id.vw_line).setVisibility(View.GONE);
        TextView bt1 = view.findViewById(R.id.tv_bt1);
        TextView bt2 = view.findViewById(R.id.tv_bt2);
        bt2.setVisibility(View.GONE);
        bt1.setText("确定");
        bt1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The button only closes the dialog; the cancelable flag passed below also lets
                // the back button or an outside tap close it.
                Prompt.hideView();
            }
        });
        showCircleView(context, view, true);
    }

    /**
     * 提示联系客服
     * 
     * @param mActivity
     * @param wx
     * @param qq
     * @param phone
     */
    public static void contactService(final Activity mActivity, String wx,
            String qq, String phone) {
        View dialogView = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_recommend, null);
        // One listener serves all four rows and tells them apart by view id.
        ContactClick click = new ContactClick(mActivity, wx, qq, phone);
        dialogView.findViewById(R.id.rl_wx).setOnClickListener(click);
        dialogView.findViewById(R.id.rl_qq).setOnClickListener(click);
        dialogView.findViewById(R.id.rl_phone).setOnClickListener(click);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(click);
        showCircleView(mActivity, dialogView, true);
    }

    private static class ContactClick implements View.OnClickListener {
        private Activity mActivity;
        private String wx, qq, phone;

        public ContactClick(Activity mActivity, String wx, String qq,
                String phone) {
            super();
            this.mActivity = mActivity;
            this.wx = wx;
            this.qq = qq;
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            // Runs before the switch, so every branch, cancel included, ends with the contact
            // dialog gone.
            Prompt.hideView();
            switch (v.getId()) {
            case R.id.rl_phone:
                MyUtils.getInstance().callPhone(mActivity, phone);
                break;
            case R.id.rl_wx:
                if (MyUtils.getInstance().isWeixinAvailable(mActivity)) {
                    // The wx value is copied to the clipboard before the app is launched, so the
                    // user can paste it there.
                    ClipboardManager manager = (ClipboardManager) mActivity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // 设置剪贴板的内容
                    manager.setText(wx);
                    Prompt.showToast(mActivity, "微信号已成功复制");
                    Intent intent = mActivity.getPackageManager()
                            .getLaunchIntentForPackage("com.tencent.mm");
                    mActivity.startActivity(intent);
                } else {
                    Prompt.showToast(mActivity, "未安装微信");
                }
                break;
            case R.id.rl_qq:
                if (MyUtils.getInstance().isApkInstalled(mActivity,
                        "com.tencent.mobileqq")) {
                    // Puts the qq value into the uin query parameter and opens the link with
                    // ACTION_VIEW.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                } else {
                    Prompt.showToast(mActivity, "未安装QQ");
                }
                break;
            // Cancel falls through to default because the dialog was already hidden at the top of
            // onClick.
            case R.id.tv_cancel://取消点击事件
            default:
                break;
            }
        }
    }
}
