/*
 * Serves an account screen. It reports through IMainMine whether the cached shop info lists any
 * bank entry, opens pages under the configured H5 base URL, empties cache directories and signs
 * the user out. init stores the callback, so init must run before updateBindStatus.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.interfaces.IMainMine;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.LoginActivity_;

import java.io.File;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MainMineService {
    @App
    MyApplication app;

    @RootContext
    Activity mActivity;

    private IMainMine ife;

    public void init(IMainMine ife) {
        this.ife = ife;
    }

    /**
     * Does nothing while shop info is absent; a missing or empty bankList gives the unbound label,
     * and any entry gives the bound one.
     */
    public void updateBindStatus() {
        if (app.getShopInfo() != null) {
            JSONArray list = app.getShopInfo().getJSONArray("bankList");
            if (list == null || list.size() == 0) {
                ife.setBindStatus("去绑定");
            } else {
                ife.setBindStatus("已绑定");
            }
        }
    }

    public void start2Html5(String title, String url) {
        MyUtils.getInstance().startWebView(mActivity, title, UrlUtils.getInstance().h5Url + "/" + url);
    }

    /**
     * Deletes everything below dir but not dir itself, and returns how many files and folders were
     * removed; null or non-directory input returns 0. Example: dir holding folder a (with files x
     * and y) and file z counts x and y inside the recursion, then a, then z, for 4. If listing or
     * deleting throws, the catch keeps the count reached so far.
     */
    public int clearCacheFolder(File dir) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * The removeToken extra is handed to the login screen before this screen finishes, and the
     * analytics profile is signed off last.
     */
    public void logout() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity_.class).putExtra("removeToken", true));
        mActivity.finish();
        MobclickAgent.onProfileSignOff();
    }
}
