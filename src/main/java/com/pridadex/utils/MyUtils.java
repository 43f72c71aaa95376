/*
 * Gathers app-wide Android helpers behind one lazily created instance: regex input checks, money
 * and date formatting, screen changes with fixed animations, pull-to-refresh setup and paging
 * guards, share panels, image loading, QR codes and order or timeline rows inflated into
 * LinearLayouts. The share helpers build their panel through getOnekeyShare, and copywrite
 * templates are filled by the private replace methods. The instance holds state that every caller
 * of getInstance shares: the regex strings, four SimpleDateFormat objects and an AtomicInteger id
 * counter. Methods that need server data do not return it; they start a request and pass a
 * response object (GetGroupResponse, ShortResponse, ListRefreshResponse and others) that fills the
 * views later.
 */
package com.pridadex.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.utils.GetGroupResponse;
import com.easemob.chat.utils.GetMemberResponse;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.MyGroup;
import com.easemob.easeui.domain.MyGroupMember;
import com.easemob.easeui.domain.MyMember;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pridadex.R;
import com.pridadex.interfaces.IWebview;
import com.pridadex.model.Copywrite;
import com.pridadex.model.MyOrder;
import com.pridadex.model.OrderItem;
import com.pridadex.model.Product;
import com.pridadex.model.ProductBackItem;
import com.pridadex.model.ProductPostItem;
import com.pridadex.model.ShareProcude;
import com.pridadex.model.Shop;
import com.pridadex.view.ApplyRefundActivity_;
import com.pridadex.view.MainActivity_;
import com.pridadex.view.QrCodeByProductActivity_;
import com.pridadex.view.QrCodeByShopActivity_;
import com.pridadex.view.RefundInfoActivity_;
import com.pridadex.view.WebViewActivity_;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

/**
 * The constructor is private, so getInstance is the only way to get an instance, and the date
 * formatters, regexes and view-id counter below are shared by all callers.
 */
public class MyUtils {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static MyUtils myUtils;
    public final int imageTime = 6000;
    /**
     * Accepts exactly 11 digits where the first is 1, for example "13800000000"; a 10-digit or
     * 12-digit string fails.
     */
    private String phoneRegex = "^1\\d{10}$";
    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x.
     */
    private String idCardRegex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
    /**
     * Accepts 6 to 16 ASCII letters or digits; a symbol, a space or a 5-character string fails.
     */
    private String passwordRegex = "^[0-9A-Za-z]{6,16}$";
    /**
     * An integer part with no leading zero (or a single 0), an optional dot, then at most two
     * digits: "12.34" matches, while "12.345" and "-1" do not.
     */
    private String moneyRegex = "^(([1-9]{1}\\d*)|([0]{1}))(\\.?)((\\d){1,2})?$";

    private MyUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MyUtils getInstance() {
        if (myUtils == null) {
            myUtils = new MyUtils();
        }
        return myUtils;
    }

    /**
     * Rounds half up to two places; "2.345" gives "2.35", "7" gives "7.00", and null or "" gives
     * "0.00". A non-numeric string makes the BigDecimal constructor throw NumberFormatException.
     */
    public String secondDecimal(String number) {
        return TextUtils.isEmpty(number) ? "0.00" : new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    /**
     * Same rounding as the String overload, with null mapped to "0.00".
     */
    public String secondDecimal(BigDecimal money) {
        return money == null ? "0.00" : money.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, so the cast rounds
     * instead of truncating: 15 dp at density 1.5 is 22.5 + 0.5 = 23 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width in pixels of the activity's default display.
     */
    public int getWindowWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 关闭键盘事件
     */
    public void closeKeyboard(Activity activity) {
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // window token to hide the keyboard from, so nothing is done.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * SHOW_FORCED asks the input method to show the keyboard even when the user has not explicitly
     * focused the field.
     */
    public void openKeyboard(Activity activity, EditText editText) {
        // 获得InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 显示Soft Input
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    // 验证手机格式
    public String matchPhone(String str) {
        // Returns null when the number is valid and otherwise the error text to show, with the
        // empty case reported separately from a wrong format.
        return TextUtils.isEmpty(str) ? "手机号码不能为空" : str.matches(phoneRegex) ? null : "请输入正确的手机号码";
    }

    // 验证金额格式
    public boolean matchMoney(String str) {
        // Returns a plain boolean rather than a message; str must not be null or String.matches
        // throws NullPointerException.
        return str.matches(moneyRegex);
    }

    /**
     * Same contract as matchMoney: true only for a full match of idCardRegex, and str must be
     * non-null.
     */
    public boolean matchIdCard(String str) {
        return str.matches(idCardRegex);
    }

    // 验证密码
    public String matchPassword(String pass) {
        // Like matchPhone, null means the password is acceptable; any other return value is the
        // message to display.
        return TextUtils.isEmpty(pass) ? "请输入密码" : !pass.matches(passwordRegex) ? "请输入正确的密码格式" : null;
    }

    /**
     * 输出日志
     */
    public void log(String msg) {
        // Logs at error level under one tag and wraps the message in marker lines so it stands out
        // in logcat.
        Log.e("devlog", "********************");
        Log.e("devlog", msg);
        Log.e("devlog", "********************");
    }

    /**
     * Converts full-width characters to their half-width form one char for one char, so the result
     * always has the same length as the input.
     */
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space (12288) becomes an ordinary space (32).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Chars 65281 to 65374 are lowered by 65248 onto 33 to 126, the printable ASCII range;
            // 65313 becomes 65, an "A". Anything outside that range is kept as is.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Every navigation helper here pairs the platform call with the same enter and exit
     * animations, so overridePendingTransition must come right after the start call.
     */
    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public void startActivity(Activity activity, Class clazz) {
        activity.startActivity(new Intent(activity, clazz));
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Uses the fixed request code 1; use the three-argument overload when the caller needs to tell
     * several results apart.
     */
    public void startActivityForResult(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Hides the keyboard before finishing so it does not stay up over the previous screen, then
     * plays the finish animations.
     */
    public void finish(Activity activity) {
        closeKeyboard(activity);
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters; null or empty input
     * returns "" without hashing, and a failure to get the digest is rethrown unchecked.
     */
    public String md5(String plainText) {
        String s = "";
        if (plainText != null && plainText.length() != 0) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(plainText.getBytes("utf-8"));
                s = byte2hex(digest);
            } catch (Exception e) {
                throw new RuntimeException("采用MD5算法加密失败", e);
            }
        }
        return s;
    }

    /**
     * Builds two hex digits per byte, so a 16-byte digest becomes 32 characters.
     */
    private String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte b : bytes) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            tmp = Integer.toHexString(0xFF & b);
            // Masking with 0xFF turns a negative byte into 0 to 255 first (-1 gives "ff"); a value
            // under 16 yields one digit and gets a leading zero, so 10 gives "0a".
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                tmp = "0" + tmp;
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * Maps the level text "V1" to "V15" to its badge drawable; any other text falls back to the V1
     * badge, while a null level throws because switching on a null String does.
     */
    public int getLevelResId(String level) {
        int id = R.drawable.v1;
        // The comparison is case-sensitive, so "v3" is not recognised and gets the V1 badge.
        switch (level) {
            case "V1":
                id = R.drawable.v1;
                break;
            case "V2":
                id = R.drawable.v2;
                break;
            case "V3":
                id = R.drawable.v3;
                break;
            case "V4":
                id = R.drawable.v4;
                break;
            case "V5":
                id = R.drawable.v5;
                break;
            case "V6":
                id = R.drawable.v6;
                break;
            case "V7":
                id = R.drawable.v7;
                break;
            case "V8":
                id = R.drawable.v8;
                break;
            case "V9":
                id = R.drawable.v9;
                break;
            case "V10":
                id = R.drawable.v10;
                break;
            case "V11":
                id = R.drawable.v11;
                break;
            case "V12":
                id = R.drawable.v12;
                break;
            case "V13":
                id = R.drawable.v13;
                break;
            case "V14":
                id = R.drawable.v14;
                break;
            case "V15":
                id = R.drawable.v15;
                break;
            default:
                break;

        }
        return id;
    }

    /**
     * Sets the labels for both directions: the footer proxy when pulling up to load the next page
     * and the header proxy when pulling down to reload.
     */
    public void setPullText(PullToRefreshBase list) {
        // The arguments select start and end layouts, so (false, true) is only the end (bottom)
        // layout.
        ILoadingLayout up = list.getLoadingLayoutProxy(false, true);
        ILoadingLayout down = list.getLoadingLayoutProxy(true, false);
        up.setPullLabel("上拉加载下一页...");
        up.setRefreshingLabel("正在加载...");
        up.setReleaseLabel("松开加载更多...");
        down.setPullLabel("下拉更新...");
        down.setRefreshingLabel("正在加载...");
        down.setReleaseLabel("松开更新...");
    }

    /**
     * Enables pulling in both directions and routes both to listener, whose pull-down and pull-up
     * callbacks the caller implements.
     */
    public void initListView(final PullToRefreshAdapterViewBase pl, BaseAdapter adapter, PullToRefreshBase.OnRefreshListener2 listener) {
        pl.setMode(PullToRefreshBase.Mode.BOTH);
        pl.setOnRefreshListener(listener);
        setPullText(pl);
        // With no adapter the view is set up but no first load is triggered; the caller must set
        // the adapter and start the refresh itself.
        if (adapter != null) {
            pl.setAdapter(adapter);
            // setRefreshing fires the refresh listener, so the first page loads through the same
            // callback as a manual pull-down; it is posted 300 ms later on the current thread's
            // Looper, which must exist for new Handler() to work.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pl.setRefreshing();
                }
            }, 300);
        }
    }

    /**
     * Grid variant of initListView that also attaches a footer view to the grid before the adapter
     * is set.
     */
    public void initGridView(final PullToRefreshGridView pl, BaseAdapter adapter, View footerView, PullToRefreshBase.OnRefreshListener2 listener) {
        // The footer starts hidden; the caller shows it later, for example when the list turns out
        // empty.
        footerView.setVisibility(View.GONE);
        pl.getRefreshableView().addFooterView(footerView);

        pl.setMode(PullToRefreshBase.Mode.BOTH);
        pl.setOnRefreshListener(listener);
        setPullText(pl);
        if (adapter != null) {
            pl.setAdapter(adapter);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pl.setRefreshing();
                }
            }, 300);
        }
    }

    /**
     * Plain share with no extra buttons; the product flag is false.
     */
    public void showShare(View focusView, Context context, String title, String text, String url, String avatar) {
        OnekeyShare oks = getOnekeyShare(focusView, context, title, text, url, avatar, false);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Fills one OnekeyShare with the same url as the title link, the WeChat url and the site url,
     * and uses text for both the body and the comment.
     */
    public OnekeyShare getOnekeyShare(View focusView, Context context, String title, String text, String url, String avatar, boolean isProduct) {
        // isProduct is handed to the OnekeyShare constructor; the product share helpers pass true.
        OnekeyShare oks = new OnekeyShare(focusView, isProduct);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // 分享图片的网络地址，未提供时使用默认图片
        if (TextUtils.isEmpty(avatar)) {
            // An empty or null avatar falls back to a fixed default image address.
            oks.setImageUrl("http://images.example/default/original");
        } else {
            oks.setImageUrl(avatar);
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(text);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSilent(true);
        // setSilent(true) just above turns on silent sharing on the returned object.
        oks.setSiteUrl(url);
        return oks;
    }

    /**
     * Adds two custom buttons to the share panel, one opening the product QR code screen and one
     * copying the product url, then shows the panel with the product's copywrite text.
     */
    public void shareProduct(View focusView, final Activity activity, final ShareProcude shareProcude) {
        final OnekeyShare oks = getOnekeyShare(focusView, activity, shareProcude.getTitle(), shareProcude.getContent(), shareProcude.getUrl(), shareProcude.getAvatarUrl(), true);

        // The button icon is the same bitmap for both states passed to setCustomerLogo.
        Bitmap qrCode = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qrcode);
        View.OnClickListener qrCodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QrCodeByProductActivity_.class);
                intent.putExtra("avatarUrl", shareProcude.getAvatarUrl());
                intent.putExtra("productName", shareProcude.getProductName());
                intent.putExtra("productId", shareProcude.getProductId());
                intent.putExtra("url", shareProcude.getUrl());
                MyUtils.getInstance().startActivity(activity, intent);
                // Closes the share panel's own activity so the panel does not remain under the QR
                // code screen when the user returns.
                oks.platformListFakeActivity.finish();
            }
        };
        oks.setCustomerLogo(qrCode, qrCode, "商品二维码", qrCodeListener);

        Bitmap copyUrlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_copy);
        View.OnClickListener copyUrl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(shareProcude.getUrl());
                Prompt.showToast(activity, "已复制到剪贴板中");
            }
        };
        oks.setCustomerLogo(copyUrlBitmap, copyUrlBitmap, "复制链接", copyUrl);

        // The second argument passes the product copywrite to the panel; the third is left null,
        // while shareShop uses it for a fixed prompt text.
        oks.show(activity, shareProcude.getCopywrite(), null);
    }

    /**
     * Shop version of shareProduct: the QR button opens the shop QR screen with only the url, and
     * the copy button copies the url itself.
     */
    public void shareShop(View focusView, Activity activity, String title, String text, String url, String avatar) {
        OnekeyShare oks = getOnekeyShare(focusView, activity, title, text, url, avatar, false);

        Bitmap qrCode = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qrcode);
        View.OnClickListener qrCodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QrCodeByShopActivity_.class);
                intent.putExtra("url", url);
                MyUtils.getInstance().startActivity(activity, intent);
                // As in shareProduct, the panel's activity is finished after the QR screen is
                // started.
                oks.platformListFakeActivity.finish();
            }
        };
        oks.setCustomerLogo(qrCode, qrCode, "店铺二维码", qrCodeListener);

        Bitmap copyUrlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_copy);
        View.OnClickListener copyUrl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setText(url);
                Prompt.showToast(activity, "已复制到剪贴板中");
            }
        };
        oks.setCustomerLogo(copyUrlBitmap, copyUrlBitmap, "复制链接", copyUrl);

        // The panel is shown with no copywrite and a fixed prompt telling the user that the shop's
        // latest copy has been copied.
        oks.show(activity, null, "该小店最新推广文案已自动复制，转发时粘贴更易获得订单！");
    }

    /**
     * 判断微信是否已安装
     */
    public boolean isWeixinAvailable(Context context) {
        // Checks the WeChat package name through isApkInstalled.
        return isApkInstalled(context, "com.tencent.mm");
    }

    /**
     * Lists every installed package and tests for an exact package-name match, so the cost grows
     * with the number of installed apps.
     */
    public boolean isApkInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic PackageInfo only, which is enough to read packageName.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // When getInstalledPackages returns null the list stays empty and the result is false.
        return pName.contains(packageName);
    }

    public Drawable getDrawable(Context context, int id) {
        // From API 21 the drawable is loaded with the context's theme so theme attributes resolve;
        // older versions use the unthemed overload.
        return Build.VERSION.SDK_INT >= 21 ? context.getResources().getDrawable(id, context.getTheme()) : context.getResources().getDrawable(id);
    }

    /**
     * 发送信息
     */
    public void sendSMS(Activity activity, String phone) {
        // Opens the SMS app addressed to phone with ACTION_SENDTO; the message is not sent until
        // the user does so.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * These formatters use the default time zone and are shared by every caller of the singleton.
     */
    private SimpleDateFormat dateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateFormatYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Returns only the time for today, the yesterday prefix and a tab plus the time for yesterday,
     * and the full date and time for anything else, including future days.
     */
    public String formatDate(long time) {
        String result = "";
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Yesterday is read the same way, so that on the first of a month or a year it is the
        // last day of the one before.
        calendar.add(Calendar.DATE, -1);
        // The yesterday fields are read after stepping the calendar back one day, before the
        // calendar is moved to time.
        int yesterdayYear = calendar.get(Calendar.YEAR);
        int yesterdayMonth = calendar.get(Calendar.MONTH);
        int yesterday = calendar.get(Calendar.DATE);
        // The same Calendar object is reused for time, so each comparison reads fields of time
        // against the stored today and yesterday values.
        calendar.setTime(new Date(time));
        // All three fields must match; a timestamp from the same day and month a year earlier
        // falls to the full format.
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DATE) == day) {
            result = dateFormatTime.format(calendar.getTime());
        } else if (calendar.get(Calendar.YEAR) == yesterdayYear && calendar.get(Calendar.MONTH) == yesterdayMonth && calendar.get(Calendar.DATE) == yesterday) {
            // Example: for a time of 09:05:03 yesterday, the result is the yesterday prefix, a tab
            // and "09:05:03".
            result = "昨天\t" + dateFormatTime.format(calendar.getTime());
        } else {
            result = dateFormatFull.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss regardless of how recent time is.
     */
    public String formatFullDate(long time) {
        return dateFormatFull.format(new Date(time));
    }

    /**
     * A time of 0 is treated as no date and gives "" instead of the epoch date.
     */
    public String formatYMD(long time) {
        return time == 0 ? "" : dateFormatYMD.format(new Date(time));
    }

    /**
     * Unlike formatYMD, 0 is not special here and formats as the epoch in the local time zone.
     */
    public String formatYMDHM(long time) {
        return dateFormatYMDHM.format(new Date(time));
    }

    /**
     * The WebView cookie and the HTTP header are set before MainActivity starts, so its first
     * requests already carry the tokens. isFinish decides whether the login screen is removed from
     * the back stack.
     */
    public void saveToken(Activity activity, JSONObject jsonObject, MyPref_ pref, boolean isFinish) {
        // jsonObject must hold token, buyerToken, isVIP and huanId; token and huanId travel to
        // MainActivity as extras.
        String token = jsonObject.getString("token");
        // The buyer token goes into the WebView cookie while the token becomes the HTTP header, so
        // web pages and API calls carry different tokens.
        synCookies(activity, jsonObject.getString("buyerToken"));
        HttpUtils.setHeader(token);
        // The VIP flag is written to preferences before MainActivity starts.
        pref.isVIP().put(jsonObject.getBooleanValue("isVIP"));
        Intent intent = new Intent(activity, MainActivity_.class);
        intent.putExtra("token", token);
        intent.putExtra("huanId", jsonObject.getString("huanId"));
        MyUtils.getInstance().startActivity(activity, intent);
        // Finishing after starting keeps the transition animations set by startActivity.
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * Inflates one timeline row per element into ll; with isPost true every element must be a
     * ProductPostItem, otherwise a ProductBackItem, or the cast throws ClassCastException.
     */
    public void appendPostList(Context context, List list, boolean isPost, LinearLayout ll) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each row is inflated without a parent and then appended to ll in list order.
                View view = LayoutInflater.from(context).inflate(R.layout.item_shopmanager_post, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_item_name);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_item_time);
                // The first row is the newest entry: it gets the highlighted dot, green text and
                // no connector line above it.
                if (i == 0) {
                    ((ImageView) view.findViewById(R.id.iv_point)).setImageResource(R.drawable.post_point1);
                    view.findViewById(R.id.vw_top).setVisibility(View.INVISIBLE);
                    int color = context.getResources().getColor(R.color.font_green);
                    tv_name.setTextColor(color);
                    tv_time.setTextColor(color);
                    // A single-entry list is both first and last, so its bottom connector is
                    // hidden here because the last-row branch below is not reached for i == 0.
                    if (list.size() == 1) {
                        view.findViewById(R.id.vw_bottom).setVisibility(View.INVISIBLE);
                    }
                } else if (i == (list.size() - 1)) {
                    // The last row hides the connector below it, so the line ends at the oldest
                    // entry.
                    view.findViewById(R.id.vw_bottom).setVisibility(View.INVISIBLE);
                }
                // Post items carry a ready time string, while back items carry a timestamp
                // formatted by formatFullDate.
                if (isPost) {
                    ProductPostItem postItem = (ProductPostItem) list.get(i);
                    tv_name.setText(postItem.getContext());
                    tv_time.setText(postItem.getTime());
                } else {
                    ProductBackItem item = (ProductBackItem) list.get(i);
                    tv_name.setText(item.getStatusNote());
                    tv_time.setText(formatFullDate(item.getCreateDate()));
                }
                ll.addView(view);
            }
        }
    }

    /**
     * Starts at 1 so 0 is never handed out.
     */
    private final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns the current value and advances the counter with a compare-and-set retry loop, so
     * concurrent callers never get the same id before the counter wraps.
     */
    public int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the
            // range under that.
            int newValue = result + 1;
            // Ids stay at or below 0x00FFFFFF, below the range whose high byte is nonzero; when
            // the counter is at 0x00FFFFFF that value is returned and 1 is stored.
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            // If another thread changed the counter after get, the set fails and the loop reads
            // the new value and tries again.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Full-width, content-height popup that takes focus and uses the AddBlogPopupWindowAnimation
     * style.
     */
    public PopupWindow initPopupWindow(Context context, View view) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AddBlogPopupWindowAnimation);
        // An empty BitmapDrawable is set as the background rather than leaving it unset.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    /**
     * Builds a MyPopupWindow whose height is fixed by the caller and whose width fills the parent.
     */
    public MyPopupWindow initMyPopupWindow(Context context, View contentView, View animatedView, View hideView, int height) {
        // The animation passed in depends only on whether contentView and animatedView are the
        // same object: alpshow if they are, myshop_alphide if not.
        MyPopupWindow myPopupWindow = new MyPopupWindow(context, animatedView, hideView, contentView == animatedView ? R.anim.alpshow : R.anim.myshop_alphide);
        myPopupWindow.setContentView(contentView);
        myPopupWindow.setHeight(height);
        myPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        myPopupWindow.setFocusable(true);
        myPopupWindow.setAnimationStyle(R.style.vcatAllAnimation);
        myPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        return myPopupWindow;
    }

    /**
     * Slides the tab indicator from its current translation to toIndex * indexWidth; with
     * indexWidth 120 and toIndex 2 the target is 240.
     */
    public boolean tabAnim(View vw_index, int toIndex, int indexWidth, boolean initIndex) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(vw_index, "translationX",
                vw_index.getTranslationX(), toIndex * indexWidth);
        // The first placement jumps with duration 0 so the indicator is not seen sliding when the
        // screen opens.
        if (initIndex) {
            animator.setDuration(0);
            initIndex = false;
        } else {
            animator.setDuration(200);
        }
        animator.start();
        // Always returns false (the cleared flag in the first branch, the already-false argument
        // in the second), so a caller that stores the result animates on every later call.
        return initIndex;
    }

    /**
     * Stores the buyer token as a "token" cookie for the API host so pages loaded in the WebView
     * send it.
     */
    private void synCookies(Context context, String buyerToken) {
        // createInstance must run before CookieSyncManager.getInstance below, which throws
        // IllegalStateException if it has not.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is keyed by the host from UrlUtils, so it applies only to pages served from
        // that host.
        cookieManager.setCookie(UrlUtils.getInstance().getHost(), "token=" + buyerToken);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Shares the team invitation url with inviteCode appended, using copywrite entry 1 when the
     * application has it.
     */
    public void shareApp(MyApplication app, View view, Activity activity, String shopName, String inviteCode, String shopNum) {
        String url = UrlUtils.getInstance().URL_SHARETEAM() + "?inviteCode=" + inviteCode;
        // Without that entry, title and text are both the generic share word and no icon is
        // passed, so the default image is used.
        if (app.getCopywriteList() == null || app.getCopywriteList().get(1) == null) {
            MyUtils.getInstance().showShare(view, activity, "分享", "分享", url, null);
        } else {
            // Entry index 1 is the platform recommendation copy according to the list below;
            // product name is filled with "".
            Copywrite obj = app.getCopywriteList().get(1);
            //0表示为邀请招募 1为平台推荐 2 小二服务 3 商品 4团购商品
            MyUtils.getInstance().showShare(view, activity, replace(obj.getTitle(), shopName, "", shopNum), replace(obj.getContent(), shopName, "", shopNum), url, obj.getIcon());
        }
    }

    /**
     * Fills copywrite entry 3 with the shop and product names and returns it under the keys
     * "title" and "context"; shop_num is replaced with "".
     */
    public Map<String, String> replaceProduct(List<Copywrite> data, String shopName, String productName) {
        Map<String, String> map = new HashMap<String, String>();
        // data must hold at least four entries or get(3) throws IndexOutOfBoundsException.
        String content = data.get(3).getContent();
        String title = data.get(3).getTitle();
        map.put("title", replace(title, shopName, productName, ""));
        map.put("context", replace(content, shopName, productName, ""));
        return map;
    }

    /**
     * Same as replaceProduct but uses entry 4 and also fills the single and group price
     * placeholders.
     */
    public Map<String, String> replaceGroupProduct(List<Copywrite> data, String shopName, String productName, String singlePrice, String groupPrice) {
        Map<String, String> map = new HashMap<String, String>();
        String content = data.get(4).getContent();
        String title = data.get(4).getTitle();
        map.put("title", replace(title, shopName, productName, "", singlePrice, groupPrice));
        map.put("context", replace(content, shopName, productName, "", singlePrice, groupPrice));
        return map;
    }

    /**
     * When isUnLoad is true and the product has an id, the product is first marked up on the
     * server and ShareProductRresponse continues from there; otherwise the share panel opens at
     * once.
     */
    public void shareProduct(Activity activity, View view, ShareProcude shareProcude, boolean isUnLoad, IWebview ife) {
        // An empty productId skips the server step even when isUnLoad is true.
        if (isUnLoad && !TextUtils.isEmpty(shareProcude.getProductId())) {
            if (view != null) {
                view.setClickable(false);
            }
            // The view is made unclickable and a loading prompt is shown so the request cannot be
            // fired twice while it runs.
            Prompt.showLoading(activity);
            RequestParams params = new RequestParams();
            params.put("operationType", "up");
            params.put("productId", shareProcude.getProductId());
            HttpUtils.get(activity, UrlUtils.getInstance().URL_OPERATIONPRODUCT(), params, new ShareProductRresponse(activity, view, shareProcude, ife));
        } else {
            // The direct path never touches view's clickable state.
            MyUtils.getInstance().shareProduct(view, activity, shareProcude);
        }
    }

    /**
     * Replaces ${product_name}, ${shop_name} and ${shop_num} in msg; "Welcome to ${shop_name}"
     * with shop name "Moon" becomes "Welcome to Moon". msg must be non-null.
     */
    private String replace(String msg, String shopName, String pName, String shopNum) {
        // The values go in as plain text: a "$" or a backslash in a name is no group reference.
        return msg.replaceAll("\\u0024\\u007Bproduct_name\\u007D", Matcher.quoteReplacement(pName))
                .replaceAll("\\u0024\\u007Bshop_name\\u007D", Matcher.quoteReplacement(shopName))
                .replaceAll("\\u0024\\u007Bshop_num\\u007D", Matcher.quoteReplacement(shopNum));
    }

    /**
     * Adds ${singlePrice} and ${groupPrice} to the three placeholders above; each placeholder is
     * replaced in every place it appears.
     */
    private String replace(String msg, String shopName, String pName, String shopNum, String singlePrice, String groupPrice) {
        return msg.replaceAll("\\u0024\\u007Bproduct_name\\u007D", Matcher.quoteReplacement(pName))
                .replaceAll("\\u0024\\u007Bshop_name\\u007D", Matcher.quoteReplacement(shopName))
                .replaceAll("\\u0024\\u007BsinglePrice\\u007D", Matcher.quoteReplacement(singlePrice))
                .replaceAll("\\u0024\\u007BgroupPrice\\u007D", Matcher.quoteReplacement(groupPrice))
                .replaceAll("\\u0024\\u007Bshop_num\\u007D", Matcher.quoteReplacement(shopNum));
    }

    /**
     * Builds the shop callback url from shopId and fills copywrite entry 0 when available,
     * otherwise uses a generic title and a text built from the shop name.
     */
    public void shareShop(Activity activity, View view, List<Copywrite> data, String shopName, String shopId, String avatar, String shopNum) {
        String url = UrlUtils.getInstance().URL_SHARECALLBACK() + "?shopId=" + shopId;
        // A null list or a null first entry triggers the fallback; an empty list makes get(0)
        // throw instead.
        if (data == null || data.get(0) == null) {
            MyUtils.getInstance().shareShop(view, activity, "分享", shopName + "的V猫小店", url, avatar);
        } else {
            String content = data.get(0).getContent();
            String title = data.get(0).getTitle();
            MyUtils.getInstance().shareShop(view, activity, replace(title, shopName, "", shopNum), replace(content, shopName, "", shopNum), url, avatar);
        }
    }

    /**
     * Updates the cached group's alias and, when huanid is a cached member of that group, the
     * member's alias too; nothing is sent to the server.
     */
    public void updateAlias(String groupId, String huanid, String alias) {
        MyGroup myGroup = MyApplication.groupMap.get(groupId);
        if (myGroup != null) {
            myGroup.setAlias(alias);
            Map<String, MyGroupMember> map = myGroup.getAffiliationMap();
            // Each check guards the next call, so a group without an affiliation map or without
            // this member leaves only the group alias changed.
            if (map != null && map.size() > 0 && map.get(huanid) != null) {
                map.get(huanid).setAlias(alias);
            }
        }
    }

    /**
     * Inflates the empty-state layout; imageVisible false removes the image from layout with GONE,
     * and an empty msg keeps the layout's default text.
     */
    public View getFootView(Context context, boolean imageVisible, String msg) {
        View footView = LayoutInflater.from(context).inflate(R.layout.activity_empty, null);
        if (!imageVisible) {
            footView.findViewById(R.id.iv_face).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) footView.findViewById(R.id.tv_msg)).setText(msg);
        }
        return footView;
    }

    /**
     * Same layout, but the image is replaced by imageId and always shown.
     */
    public View getFootView(Context context, int imageId, String msg) {
        View footView = LayoutInflater.from(context).inflate(R.layout.activity_empty, null);
        ImageView imageView = (ImageView) footView.findViewById(R.id.iv_face);
        imageView.setImageResource(imageId);
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) footView.findViewById(R.id.tv_msg)).setText(msg);
        }
        return footView;
    }

    /**
     * The view's tag remembers the last url requested for it, so calling again with the same url,
     * as happens when list rows are rebound, does not restart the load.
     */
    public void setImage(String imageUrl, ImageView imageView, DisplayImageOptions imageOptions) {
        // A null tag, or a tag holding a different url, means this view has not started loading
        // imageUrl yet.
        if (imageView.getTag() == null || !imageView.getTag().toString().equals(imageUrl)) {
            if (imageOptions == null) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions);
            }
            // The tag is set only after the load is started, so it records what was requested, not
            // what finished loading.
            imageView.setTag(imageUrl);
        }
    }

    /**
     * Builds options with defImage as the placeholder for loading, empty url and failure, without
     * rounding.
     */
    public void setImage(String imageUrl, ImageView imageView, int defImage) {
        setImage(imageUrl, imageView, getImageOption(defImage));
    }

    /**
     * Uses the default avatar placeholder and a corner radius of 1000.
     */
    public void setCircleImage(String imageUrl, ImageView imageView) {
        setImage(imageUrl, imageView, getImageOption(R.drawable.image_def_c, 1000));
    }

    /**
     * Corner radius 0 selects the unrounded options.
     */
    public DisplayImageOptions getImageOption(int drawable) {
        return getImageOption(drawable, 0);
    }

    /**
     * cornerRadius is passed to RoundedBitmapDisplayer, and 0 means no rounding. The same
     * drawable is used for the loading, empty-URI and failure states. RGB_565 and IN_SAMPLE_INT
     * keep decoded bitmaps small.
     */
    public DisplayImageOptions getImageOption(int drawable, int cornerRadius) {
        // A new options object is built on every call; it caches in memory and on disk and resets
        // the view before each load so an old image does not show.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(drawable) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(drawable)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(drawable)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true);
        // Only a nonzero radius adds the rounded displayer; 0 keeps the default displayer.
        if (cornerRadius != 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));// 设置成圆角图片
        }
        return builder.build();
    }

    /**
     * Requests the next page only when none has been loaded yet (pageNo -1 on lrr), lrr's page
     * count is above its current page, or pageNo is 1; otherwise it ends the pull and shows the
     * last-page toast.
     */
    public void findPageByGet(final Context context, ListRefreshResponse lrr, String url, RequestParams requestParams, int pageNo, final PullToRefreshListView pl) {
        // Example: pageCount 3 and current page 3 with pageNo 4 means no request; the same state
        // with pageNo 1 reloads because a pull-down always refetches.
        if (lrr.getPageNo() == -1 || (lrr.getPageCount() > lrr.getPageNo() || pageNo == 1)) {
            HttpUtils.get(context, url, requestParams, lrr);
        } else {
            // The stop and the toast are posted 300 ms later instead of running during the current
            // call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pl.onRefreshComplete();
                    Prompt.showToast(context, context.getResources().getString(R.string.last_tip));
                }
            }, 300);
        }
    }

    /**
     * Same paging rule as findPageByGet, sending requestParams as a POST map.
     */
    public void findPageByPost(final Context context, BaseRefreshResponse lrr, String url, Map requestParams, int pageNo, final PullToRefreshAdapterViewBase pl) {
        if (lrr.getPageNo() == -1 || (lrr.getPageCount() > lrr.getPageNo() || pageNo == 1)) {
            HttpUtils.post(context, url, requestParams, lrr);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pl.onRefreshComplete();
                    Prompt.showToast(context, context.getResources().getString(R.string.last_tip));
                }
            }, 300);
        }
    }

    /**
     * Same rule again, posting a JSON object body.
     */
    public void findPageByPost(final Context context, BaseRefreshResponse lrr, String url, JSONObject params, int pageNo, final PullToRefreshAdapterViewBase pl) {
        if (lrr.getPageNo() == -1 || (lrr.getPageCount() > lrr.getPageNo() || pageNo == 1)) {
            HttpUtils.post(context, url, params, lrr);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pl.onRefreshComplete();
                    Prompt.showToast(context, context.getResources().getString(R.string.last_tip));
                }
            }, 300);
        }
    }

    /**
     * Forces fontScale to 1 on this context's resources, so the system font size setting does not
     * scale text laid out afterwards with them.
     */
    public void updateTextSize(Context context) {
        Resources resource = context.getResources();
        Configuration c = resource.getConfiguration();
        // The Configuration object returned by the resources is edited in place and then applied
        // with updateConfiguration.
        c.fontScale = 1;
        resource.updateConfiguration(c, resource.getDisplayMetrics());
    }

    /**
     * Shows the cached group's avatar and name; without a cached group it posts a details request
     * and GetGroupResponse fills the views. tv_nick must be non-null, avatar may be null.
     */
    public void getGroupInfo(Context context, String groupId, ImageView avatar, TextView tv_nick) {
        Map<String, MyGroup> groupMap = MyApplication.groupMap;
        // Only a cache hit fills the views synchronously.
        if (groupMap.get(groupId) != null) {
            MyGroup group = groupMap.get(groupId);
            if (avatar != null) {
                MyUtils.getInstance().setImage(group.getGroupavatar(), avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c));
            }
            tv_nick.setText(group.getName());
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("groupid", groupId);
            // The request is asynchronous, so the views stay unchanged until the response arrives.
            HttpUtils.post(context, UrlUtils.getInstance().URL_GETGROUPDETAILS(), params, new GetGroupResponse(context, avatar, tv_nick, groupId));
        }
    }

    /**
     * Looks for the member in the app member cache, then in chat contacts, then on the server.
     * Here the radius is 1000 when isSquare is false and 0 when it is true.
     */
    public void getMemberInfo(Context context, String huanId, ImageView avatar, TextView tv_nick, boolean isSquare) {
        // The app member cache is checked first, so its avatar and name win over the chat
        // contact's.
        if (MyApplication.memberMap.get(huanId) != null) {
            MyMember member = MyApplication.memberMap.get(huanId);
            if (avatar != null) {
                MyUtils.getInstance().setImage(member.getAvatarurl(), avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, !isSquare ? 1000 : 0));
            }
            tv_nick.setText(member.getUsername());
        } else if (ChatHelper.getInstance().getContactList().get(huanId) != null) {
            EaseUser easeUser = ChatHelper.getInstance().getContactList().get(huanId);
            if (avatar != null) {
                MyUtils.getInstance().setImage(easeUser.getAvatar(), avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, !isSquare ? 1000 : 0));
            }
            tv_nick.setText(easeUser.getNick());
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("huanid", huanId);
            // isSquare is passed along with the views to GetMemberResponse for the server-fetched
            // member.
            HttpUtils.post(context, UrlUtils.getInstance().URL_GETMEMBERINFO(), params, new GetMemberResponse(context, avatar, tv_nick, huanId, isSquare));
        }
    }

    /**
     * Draws the QR code for qrCodeString as a black-on-white RGB_565 bitmap; on WriterException
     * the trace is printed and null is returned.
     */
    public Bitmap generateQRCode(String qrCodeString, int widthAndHeight) {
        Bitmap bmp = null;
        QRCodeWriter writer = new QRCodeWriter(); // 声明一个编码对象
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // A margin of 0 removes the quiet border, so the code fills the bitmap edge to edge.
            hints.put(EncodeHintType.MARGIN, 0); // 调整生成二维码的白边范围
            BitMatrix bitMatrix = writer.encode(qrCodeString, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints); // 生成二维码
            // The size is read back from the matrix instead of reusing widthAndHeight because the
            // encoder can return a larger matrix when the code needs more modules than the
            // requested size.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha channel, which is enough for two solid colours.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            int color = Color.BLACK;
            int bgColor = Color.WHITE;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // 判断二维码矩阵中点的情况，来确定图片二维码点出的颜色
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? color : bgColor);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Null here means encoding failed, so callers must check before using the bitmap.
        return bmp;
    }

    /**
     * The short overloads call the four-argument form with -1 for no position and null for no
     * data.
     */
    public void startWebView(Activity activity, String url) {
        startWebView(activity, -1, null, url);
    }

    public void startWebView(Activity activity, String data, String url) {
        startWebView(activity, -1, data, url);
    }

    public void startWebView(Activity activity, int position, String url) {
        startWebView(activity, position, null, url);
    }

    /**
     * Opens WebViewActivity_ for a result with request code 1; url is always sent, position only
     * when not -1 and data only when not null.
     */
    public void startWebView(Activity activity, int position, String data, String url) {
        Intent intent = new Intent(activity, WebViewActivity_.class);
        intent.putExtra("url", url);
        // -1 marks an absent position, so it cannot be passed as a real one.
        if (position != -1) {
            intent.putExtra("position", position);
        }
        if (data != null) {
            intent.putExtra("data", data);
        }
        // Goes through startActivityForResult(Activity, Intent), which applies the standard
        // animations.
        MyUtils.getInstance().startActivityForResult(activity, intent);
    }

    /* 读取SD卡路径 */
    public String getSDPath() {
        // Returns the external storage root path when storage is mounted.
        File sdDir = null;
        // Only the MEDIA_MOUNTED state counts as available; read-only storage is treated as
        // absent.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    /**
     * Built once when the singleton is created, from the external storage root plus this app's
     * data folder.
     */
    public final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.pridadex";

    /**
     * Asks the media scanner to index the file at uri, so a freshly saved image appears in
     * galleries.
     */
    public void notifyImage(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //uri是你图片保存到sd卡后返回的uri
        intent.setData(uri);
        // Sent as an ordinary system broadcast rather than a local one.
        context.sendBroadcast(intent);
    }

    /**
     * Product share panel like shareProduct, taking data from a Product and adding a multi-image
     * button when the product has hot zone images.
     */
    public void shareAndImages(Activity activity, View focusView, String title, String text, String url, Product product) {
        final OnekeyShare oks = MyUtils.getInstance().getOnekeyShare(focusView, activity, title, text, url, product.getMainUrl(), true);

        Bitmap qrCode = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_qrcode);
        View.OnClickListener qrCodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QrCodeByProductActivity_.class);
                intent.putExtra("avatarUrl", product.getMainUrl());
                intent.putExtra("productName", product.getName());
                intent.putExtra("productId", product.getId());
                intent.putExtra("url", url);
                MyUtils.getInstance().startActivity(activity, intent);
                oks.platformListFakeActivity.finish();
            }
        };
        oks.setCustomerLogo(qrCode, qrCode, "商品二维码", qrCodeListener);

        Bitmap copyUrlBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_copy);
        View.OnClickListener copyUrl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a short url the long url is sent for shortening and ShortResponse
                // handles the copy; once a short url exists it is copied straight away.
                if (TextUtils.isEmpty(product.getShortUrl())) {
                    // The request is asynchronous, so on a first tap the clipboard is filled only
                    // after the response arrives.
                    HttpUtils.post(activity, UrlUtils.getInstance().URL_SHORT(), new RequestParams("longUrl", url), new ShortResponse(activity, focusView, product));
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    clipboard.setText(product.getShortUrl());
                    Prompt.showToast(activity, "已复制到剪贴板中");
                }
            }
        };
        oks.setCustomerLogo(copyUrlBitmap, copyUrlBitmap, "复制链接", copyUrl);

        // The multi-image button is added only for a non-empty hot zone list; DisDownLoadClick
        // gets the panel so it can act on it.
        if (product.getHotZoneImages() != null && product.getHotZoneImages().size() > 0) {
            Bitmap manyImages = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_image);
            oks.setCustomerLogo(manyImages, manyImages, "多图分享", new DisDownLoadClick(activity, url, product, oks));
        }

        // Like shareProduct, the panel shows with the product's copywrite text.
        oks.show(activity, product.getCopywrite(), null);
    }

    /**
     * True when position is a valid index for itemCount items: with 3 items positions 0 to 2 pass
     * and 3 or -1 fail; with 0 items every position fails.
     */
    public boolean hasItem(int itemCount, int position) {
        // Checking itemCount != 0 first means an empty list fails before itemCount - 1 can be -1.
        return itemCount != 0 && position >= 0 && position <= itemCount - 1;
    }

    /**
     * 注册本地广播监听器
     */
    public void registerLocalBroadcast(Context context, String action, BroadcastReceiver receiver) {
        // The receiver is registered with LocalBroadcastManager, so it gets only broadcasts sent
        // inside this app through the same manager.
        IntentFilter intentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Copies the first copywrite's title, text, time, logo and images onto the product, and the
     * product's hot and reserve flags onto that copywrite; a null or empty list leaves both
     * unchanged.
     */
    public void copyObj(Product product) {
        ArrayList<Copywrite> list = product.getCopywriteList();
        if (list != null && list.size() > 0) {
            Copywrite copywrite = list.get(0);
            product.setCopywriteTitle(copywrite.getTitle());
            product.setCopywrite(copywrite.getContent());
            product.setActivateTimeToString(copywrite.getActivateTimeToString());
            product.setLogo(copywrite.getLogo());
            // Both hot zone images and product images are set from the same image list.
            product.setHotZoneImages(copywrite.getImageList());
            product.setProductImages(copywrite.getImageList());
            // This copy runs the other way, so the copywrite object ends up carrying the product's
            // flags.
            copywrite.setHot(product.isHot());
            copywrite.setReserve(product.isReserve());
        }
    }

    /**
     * Rebuilds lls as one block per shop, each holding its order items; fromDetail true turns on
     * item clicks and refund buttons.
     */
    public void appendItems(final Activity activity, final MyOrder order, LinearLayout lls, boolean fromDetail, final String shopId) {
        // Clearing first lets the method be called again on the same container without doubling
        // rows.
        lls.removeAllViews();
        for (Shop shopItem : order.getProductItems()) {
            // Inflating with lls as parent and attachToRoot false keeps the layout's params; the
            // view is added at the end of the loop.
            View shopView = LayoutInflater.from(activity).inflate(R.layout.item_myorder_product, lls, false);
            String shopName = shopItem.getShopName();
            // The mall icon is chosen by an exact name match; every other shop name gets the
            // ordinary shop icon.
            if (shopName.equals("V猫商场")) {
                ((ImageView) shopView.findViewById(R.id.iv_shopType)).setImageResource(R.drawable.myorder_vcatmall);
            } else {
                ((ImageView) shopView.findViewById(R.id.iv_shopType)).setImageResource(R.drawable.myorder_shop);
            }
            ((TextView) shopView.findViewById(R.id.tv_shopName)).setText(shopName);

            LinearLayout ll = (LinearLayout) shopView.findViewById(R.id.ll_list);
            // Each item row goes into the shop block's own ll_list container.
            for (OrderItem item : shopItem.getItemList()) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_myorder_product_item, ll, false);
                // ClickProduct opens the product page in the web view for shopId.
                if (fromDetail) {
                    itemView.setOnClickListener(new ClickProduct(activity, item, shopId));
                }
                MyUtils.getInstance().setImage(item.getMainUrl(), (ImageView) itemView.findViewById(R.id.iv_avatar), R.drawable.image_def_z);
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(getProductName(activity, item.getProductName(), item.isGroupBuyProduct()));
                ((TextView) itemView.findViewById(R.id.tv_price)).setText("￥" + item.getItemPrice());
                ((TextView) itemView.findViewById(R.id.tv_itemName)).setText(item.getItemName());
                ((TextView) itemView.findViewById(R.id.tv_count)).setText("x" + item.getQuantity());
                TextView tv_refund = (TextView) itemView.findViewById(R.id.tv_refund);
                // Outside the detail view the refund label is hidden whatever the status.
                if (fromDetail) {
                    // Status 0 hides the label; 1 links to the refund application; 2, 3 and 4 link
                    // to the refund information. Other values leave the label as inflated, with no
                    // listener.
                    switch (item.getRefundStatus()) {
                        default:
                            break;
                        /**
                         * 0无退款
                         1待退款（用户刚下单，还没有申请退款）
                         2申请退款中
                         3申请拒绝
                         4退款完成
                         */

                        case 0:
                            // INVISIBLE keeps the label's space, so rows stay aligned whether or
                            // not a refund label shows.
                            tv_refund.setVisibility(View.INVISIBLE);
                            break;
                        // Only this state passes isDetail false, so it is the only one that opens
                        // ApplyRefundActivity_.
                        case 1:
                            tv_refund.setText("退款");
                            tv_refund.setOnClickListener(new RefundClick(activity, false, order, item, order.getOrderNum()));
                            break;
                        // States 2 to 4 differ only in the label text; all open
                        // RefundInfoActivity_.
                        case 2:
                            tv_refund.setText("退款中");
                            tv_refund.setOnClickListener(new RefundClick(activity, true, order, item, order.getOrderNum()));
                            break;
                        case 3:
                            tv_refund.setText("退款已关闭");
                            tv_refund.setOnClickListener(new RefundClick(activity, true, order, item, order.getOrderNum()));
                            break;
                        case 4:
                            tv_refund.setText("退款完成");
                            tv_refund.setOnClickListener(new RefundClick(activity, true, order, item, order.getOrderNum()));
                            break;
                    }
                } else {
                    tv_refund.setVisibility(View.INVISIBLE);
                }
                ll.addView(itemView);
            }
            lls.addView(shopView);
        }
    }

    /**
     * Click handler for the refund label: isDetail true opens the refund information screen, false
     * opens the refund application; both get the order item id.
     */
    private class RefundClick implements View.OnClickListener {
        private Activity mActivity;
        private boolean isDetail;
        private OrderItem orderItem;
        private String orderNum;
        private MyOrder order;

        public RefundClick(Activity mActivity, boolean isDetail, MyOrder order, OrderItem orderItem, String orderNum) {
            this.mActivity = mActivity;
            this.isDetail = isDetail;
            this.orderItem = orderItem;
            this.orderNum = orderNum;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // The application screen also gets the order id; orderNum is stored but not read in
            // onClick.
            if (isDetail) {
                MyUtils.getInstance().startActivity(mActivity, new Intent(mActivity, RefundInfoActivity_.class).putExtra("orderItemId", orderItem.getOrderItemId()));
            } else {
                Intent intent = new Intent(mActivity, ApplyRefundActivity_.class);
                intent.putExtra("orderItemId", orderItem.getOrderItemId());
                intent.putExtra("orderId", order.getId());
                MyUtils.getInstance().startActivity(mActivity, intent);
            }
        }
    }

    /**
     * Opens the web product page for one order item in the given shop.
     */
    private class ClickProduct implements View.OnClickListener {
        private String shopId;
        private OrderItem item;
        private Activity mActivity;

        public ClickProduct(Activity activity, OrderItem item, String shopId) {
            this.item = item;
            mActivity = activity;
            this.shopId = shopId;
        }

        @Override
        public void onClick(View v) {
            String url;
            // Group-buy items and items with product type 8 build the same url: type=8 with the
            // group buy id; all others use type=2 with the product id. For example product id 55
            // in shop 7 gives "/goods.html?type=2&productId=55&shopId=7".
            if (item.isGroupBuyProduct()) {
                url = UrlUtils.getInstance().h5Url + "/goods.html?type=8&groupBuyId=" + item.getGroupBuyId() + "&shopId=" + shopId;
            } else {
                if (item.getProductType() == 8) {
                    url = UrlUtils.getInstance().h5Url + "/goods.html?type=8&groupBuyId=" + item.getGroupBuyId() + "&shopId=" + shopId;
                } else {
                    url = UrlUtils.getInstance().h5Url + "/goods.html?type=2&productId=" + item.getProductId() + "&shopId=" + shopId;
                }
            }
            MyUtils.getInstance().startWebView(mActivity, url);
        }
    }

    /**
     * 商品名称，团购商品在名称前加上团购标识图
     */
    public SpannableString getProductName(final Activity activity, String productName, boolean groupBuyProduct) {
        // Returns the name with ToDBC applied; for group-buy products an image span replaces the
        // "[logo1]" placeholder in front of it.
        SpannableString spannable;
        if (groupBuyProduct) {
            String s = "[logo1] " + productName;
            VerticalImageSpan2 span = new VerticalImageSpan2(activity, R.drawable.myorder_group);
            spannable = new SpannableString(MyUtils.getInstance().ToDBC(s));
            // ToDBC maps char for char, so the placeholder still spans positions 0 to 7 after
            // conversion and the span lands on it; the trailing space keeps the image apart from
            // the name.
            spannable.setSpan(span, 0, "[logo1]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableString(MyUtils.getInstance().ToDBC(productName));
        }
        return spannable;
    }

    /**
     * Puts text on the system clipboard as a plain-text ClipData with a null label.
     */
    public void copyText(Activity activity, String text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }
}
