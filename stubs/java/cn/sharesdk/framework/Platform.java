// Stand-in for the ShareSDK class Platform (outside code that can't be had): sign-in reports cancelled unless a
// test gave ShareSDK.setSignedInUser; sharing only keeps the content (ShareSDK.getLastShare).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.userId = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /**
     * The account argument is ignored, and no request is made. Each user that setSignedInUser
     * registers is removed here, so it serves only one showUser call.
     */
    public void showUser(String account) {
        final String userId = ShareSDK.signedInIds.remove(name);
        final Map<String, Object> profile = ShareSDK.signedInProfiles.remove(name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db.userId = userId;
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(profile));
                }
            }
        });
    }

    public void share(ShareParams params) {
        HashMap<String, Object> content = new HashMap<String, Object>(params.values);
        content.put("platform", name);
        ShareSDK.lastShare = content;
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }
    }
}
