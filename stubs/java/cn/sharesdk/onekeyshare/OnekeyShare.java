// Stand-in for the project's modified copy of ShareSDK's OnekeyShare (outside code that can't be had): show() shows
// no sheet; it keeps the share's content for tests (getLastShare) and reports nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
    private static Map<String, Object> lastShare;

    public PlatformListFakeActivity platformListFakeActivity = new PlatformListFakeActivity();
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private final LinkedHashMap<String, View.OnClickListener> customerLogos = new LinkedHashMap<String, View.OnClickListener>();

    public OnekeyShare(View focusView, boolean isProduct) {
        values.put("isProduct", isProduct);
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        values.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        values.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        values.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        values.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        values.put("url", url);
    }

    public void setComment(String comment) {
        values.put("comment", comment);
    }

    public void setSite(String site) {
        values.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        values.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        values.put("silent", silent);
    }

    /**
     * Both logos are dropped here, unlike OnekeyShare, which shows them on the sheet. Only the
     * label and listener are kept.
     */
    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
        customerLogos.put(label, listener);
    }

    public void show(Context context) {
        show(context, null, null);
    }

    public void show(Context context, String copywrite, String tip) {
        HashMap<String, Object> content = new HashMap<String, Object>(values);
        content.put("copywrite", copywrite);
        content.put("tip", tip);
        // label -> click listener of the extra entries, so a test can "tap" one
        content.put("customerLogos", new LinkedHashMap<String, View.OnClickListener>(customerLogos));
        content.put("sheet", platformListFakeActivity);
        lastShare = content;
    }

    /** Test hook: the content of the last share sheet shown; null if none. */
    public static Map<String, Object> getLastShare() {
        return lastShare;
    }
}
