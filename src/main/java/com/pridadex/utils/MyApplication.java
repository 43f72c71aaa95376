/*
 * Sets up the whole process and holds state shared across it: onCreate starts the share and chat
 * libraries, puts the stored token into the HTTP header, configures the image loader, and then
 * publishes itself through static fields. Screens pass cached server data such as categories,
 * configuration and shop info through the getter and setter pairs, which only hold references in
 * memory. The static counters, maps and flags are likewise shared by every caller in the process,
 * without any locking.
 */
package com.pridadex.utils;

import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.ChatHelper;
import com.easemob.easeui.domain.MyGroup;
import com.easemob.easeui.domain.MyMember;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.pridadex.R;
import com.pridadex.model.AppConfig;
import com.pridadex.model.CategoryList;
import com.pridadex.model.Copywrite;
import com.pridadex.model.KeyValue;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONObject;

@EApplication
public class MyApplication extends Application {

    public static int pushOpenType = 0;
    public static boolean isLatestVersion = true;
    /**
     * Keyed by string; both maps start empty and last for the whole process, so entries stay until
     * some caller removes them.
     */
    public static HashMap<String,MyGroup> groupMap = new HashMap<>();
    public static HashMap<String,MyMember> memberMap = new HashMap<>();
    public static int MSG_ORDER_NOT_READ = 0,MSG_FUND_NOT_READ = 0;
    public static long PUSH_TIME = 0;
    public static long downloadId = -1;

    /**
     * AndroidAnnotations fills this in before the body of onCreate runs, and the token read there
     * depends on that.
     */
    @Pref
    MyPref_ pref;
    /**
     * These fields stay empty until a caller sets them and are not saved anywhere, so they are
     * lost when the process ends.
     */
    private List<KeyValue> categoryList;
    private List<Copywrite> copywriteList;
    private AppConfig appConfig;
    private JSONArray typeArray;
    private int guruType;
    private JSONObject productCategory;
    private com.alibaba.fastjson.JSONObject shopInfo;
    /**
     * Starts as an empty map, so getShopCategory returns null only after setShopCategory(null).
     */
    private Map<String,CategoryList> shopCategory = new HashMap<>();
    private CategoryList myShopCategory;
    private String myShopImage;
    private boolean isClose;

    public static String[] banks;

    public String getMyShopImage() {
        return myShopImage;
    }

    public void setMyShopImage(String myShopImage) {
        this.myShopImage = myShopImage;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setIsClose(boolean isClose) {
        this.isClose = isClose;
    }

    public com.alibaba.fastjson.JSONObject getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(com.alibaba.fastjson.JSONObject shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setShopCategory(Map<String, CategoryList> shopCategory) {
        this.shopCategory = shopCategory;
    }

    public Map<String, CategoryList> getShopCategory() {
        return shopCategory;
    }

    public CategoryList getMyShopCategory() {
        return myShopCategory;
    }

    public void setMyShopCategory(CategoryList myShopCategory) {
        this.myShopCategory = myShopCategory;
    }

    public List<Copywrite> getCopywriteList() {
        return copywriteList;
    }

    public List<KeyValue> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<KeyValue> categoryList) {
        this.categoryList = categoryList;
    }

    public void setCopywriteList(List<Copywrite> copywriteList) {
        this.copywriteList = copywriteList;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public JSONArray getTypeArray() {
        return typeArray;
    }

    public void setTypeArray(JSONArray typeArray) {
        this.typeArray = typeArray;
    }

    public int getGuruType() {
        return guruType;
    }

    public void setGuruType(int guruType) {
        this.guruType = guruType;
    }

    public JSONObject getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(JSONObject productCategory) {
        this.productCategory = productCategory;
    }

    /**
     * Both are set in onCreate, so getInstance and applicationContext are null until the
     * application has been created.
     */
    private static MyApplication instance;

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(getApplicationContext());

        // The saved token becomes the request header here, before any activity is created and can
        // issue a call.
        HttpUtils.setHeader(pref.token().get());

        initImage();

        // During the ShareSDK, token and image setup above, getInstance still returns null; only
        // the chat init below sees it set.
        applicationContext = this;
        instance = this;
        ChatHelper.getInstance().init(this);
    }


    public static MyApplication getInstance() {
        return instance;
    }

    private void initImage() {

        // mkdir creates only the last folder level, so DATABASE_PATH must already exist for the
        // cache folder to be made here.
        String imageCache = MyUtils.getInstance().DATABASE_PATH + "/Cache";
        File dir = new File(imageCache);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // A disc cache given to the builder ignores its discCacheSize and discCacheFileCount, so
        // the cache holds the same 50 MB and 200-file limits itself; a folder it cannot open keeps
        // the plain cache.
        DiskCache discCache;
        try {
            // 50 * 1024 * 1024 is 52,428,800 bytes, and null means there is no reserve folder.
            discCache = new LruDiscCache(dir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 200);
        } catch (IOException e) {
            discCache = new UnlimitedDiscCache(dir);
        }

        // Images are decoded for memory at no more than 480 by 800 pixels and loaded by three
        // threads at priority 3 (NORM_PRIORITY 5 minus 2), newest requests first, with a 5-second
        // connect and a 30-second read timeout. The given memory cache holds 2,097,152 bytes and
        // evicts the least-used images, and denyCacheImageMultipleSizesInMemory keeps one decoded
        // size per URL.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You
                // can
                // pass
                // your
                // own
                // memory
                // cache
                // implementation
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(200) // 缓存的文件数量
                .discCache(discCache)
                .defaultDisplayImageOptions(MyUtils.getInstance().getImageOption(R.drawable.image_def))
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)).writeDebugLogs()
                .build();
        // ImageLoader must be initialised before any display call, so it runs here in onCreate,
        // ahead of every screen.
        ImageLoader.getInstance().init(config);
    }
}
