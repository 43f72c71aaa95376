/*
 * Runs a shop product list with filters. It keeps the product type, sort type, category id and
 * load type, loads a header image once and caches it on the application, and builds the sort radio
 * buttons. The category list is fetched once and cached on the application. A filter popup
 * restores current choices, submit writes the new choices back and starts a list refresh, and back
 * reports to the caller whether anything was updated. init must come first, since the list view,
 * callback and both adapters are set there.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.adapter.MyShopAdapter;
import com.pridadex.adapter.ShopSelectAdapter;
import com.pridadex.interfaces.IMyShop;
import com.pridadex.model.CategoryList;
import com.pridadex.model.KeyValue;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class MyShopService {
    @RootContext
    Activity activity;
    @Pref
    MyPref_ pref;
    @App
    MyApplication app;
    private IMyShop ife;
    private PullToRefreshListView pl_list;
    private int loadType = 0;
    /**
     * Default filters; "new" matches the id of the first sort button, which appendView pre-checks.
     */
    private String productType = "all";
    private String sortType = "new";

    public String getProductType() {
        return productType;
    }

    public String getSortType() {
        return sortType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public MyShopAdapter getAdapter() {
        return adapter;
    }

    /**
     * An empty id stands for all categories, matching the first entry notifyCategory adds.
     */
    private String categoryId = "";
    private String shopId;
    private MyShopAdapter adapter;
    private ShopSelectAdapter categoryAdapter;
    /**
     * When set through setIsUpdate, back returns result code 1 to the caller.
     */
    private boolean isUpdate = false;

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void init(IMyShop ife, PullToRefreshListView pl_list) {
        this.pl_list = pl_list;
        this.ife = ife;
        shopId = pref.shopId().get();
        // A cached image skips the network request.
        if (TextUtils.isEmpty(app.getMyShopImage())) {
            loadHead();
        } else {
            ife.setHeadImage(app.getMyShopImage());
        }
        categoryAdapter = new ShopSelectAdapter(activity);
        adapter = new MyShopAdapter(activity, app.getCopywriteList(), shopId, pref.shopName().get());
        ife.setAdapter(adapter);
    }

    public ShopSelectAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    /**
     * Marked to run on the UI thread; the generated subclass posts it to the main looper.
     */
    @UiThread
    public void loadHead() {
        RequestParams params = new RequestParams("type", "bind");
        HttpUtils.get(activity, UrlUtils.getInstance().URL_GETBGPICLIST(), params, new GetPicListResponse(activity));
    }

    private class GetPicListResponse extends MyResponseHandler2 {
        public GetPicListResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(com.alibaba.fastjson.JSONObject js) {
            com.alibaba.fastjson.JSONArray ja = js.getJSONArray("list");
            // Only the first entry's thumbnail is used and cached; an empty or missing list leaves
            // the header as it is.
            if (ja != null && ja.size() > 0) {
                String imageUrl = ja.getJSONObject(0).getString("thumbBgUrl");
                app.setMyShopImage(imageUrl);
                ife.setHeadImage(imageUrl);
            }
        }
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * Adds five fixed sort options. Each button shows the name and carries the id as its tag, and
     * the first is checked to match the default sortType.
     */
    public void appendView(final RadioGroup rg) {
        RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        JSONArray sortTypes = new JSONArray();
        try {
            JSONObject byNew = new JSONObject();
            byNew.put("name", "素材最新");
            byNew.put("id", "new");
            JSONObject bySales = new JSONObject();
            bySales.put("name", "销量排序");
            bySales.put("id", "sales");
            JSONObject byCollection = new JSONObject();
            byCollection.put("name", "收藏排序");
            byCollection.put("id", "collection");
            JSONObject byTime = new JSONObject();
            byTime.put("name", "上架时间");
            byTime.put("id", "time");
            JSONObject bySaleEarning = new JSONObject();
            bySaleEarning.put("name", "销售利润");
            bySaleEarning.put("id", "saleEarning");
            sortTypes.put(byNew);
            sortTypes.put(bySales);
            sortTypes.put(byCollection);
            sortTypes.put(byTime);
            sortTypes.put(bySaleEarning);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < sortTypes.length(); i++) {
            JSONObject jo = sortTypes.optJSONObject(i);
            RadioButton rb = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.activity_vcat_radio, null);
            rb.setLayoutParams(rp);
            rb.setText(jo.optString("name"));
            // A fresh id for each inflated button lets the RadioGroup track which one is checked.
            rb.setId(MyUtils.getInstance().generateViewId());
            if (i == 0) {
                rb.setChecked(true);
            }
            rb.setTag(jo.optString("id", ""));

            rg.addView(rb);
        }

    }

    /**
     * Needs the cached category list to be present. The first call fills the adapter with an
     * all-categories entry and the cached categories; later calls only re-check the saved
     * categoryId.
     */
    public void notifyCategory() {
        if (categoryAdapter.getCount() == 0) {
            List<KeyValue> categorys = new ArrayList<>();
            categorys.add(new KeyValue("", "所有类别", true));
            for (KeyValue keyValue : app.getMyShopCategory().getList()) {
                categorys.add(keyValue);
            }
            categoryAdapter.clear();
            categoryAdapter.addAll(categorys);
        } else {
            categoryAdapter.setChecked(categoryId);
        }
    }


    /**
     * Categories are fetched only while no cached list exists; after that the popup opens straight
     * away.
     */
    public void select(PopupWindow popupWindow, View ll, RadioGroup rg_productType) {
        if (app.getMyShopCategory() != null) {
            openSelect(popupWindow, ll, rg_productType);
        } else {
            Prompt.showLoading(activity);
            HttpUtils.get(activity, UrlUtils.getInstance().URL_GETSHOPCATEGORYLIST(),
                    new GetCategoryResponse(activity, popupWindow, ll, rg_productType));
        }

    }

    public class GetCategoryResponse extends MyResponseHandler2 {
        private PopupWindow popupWindow;
        private View ll;
        private RadioGroup rg_productType;

        public GetCategoryResponse(Context context, PopupWindow popupWindow, View ll, RadioGroup rg_productType) {
            super(context);
            this.popupWindow = popupWindow;
            this.ll = ll;
            this.rg_productType = rg_productType;
        }

        @Override
        public void successMethod(com.alibaba.fastjson.JSONObject js) {
            // The whole response is parsed as a CategoryList and cached on the application before
            // the popup opens.
            app.setMyShopCategory(com.alibaba.fastjson.JSONObject.toJavaObject(js, CategoryList.class));
            openSelect(popupWindow, ll, rg_productType);
        }
    }

    private void openSelect(PopupWindow popupWindow, View ll, RadioGroup rg_productType) {
        // Re-checks the button whose tag equals the saved productType, so an unsubmitted choice is
        // dropped. Every touchable child must carry a tag.
        List<View> childList = rg_productType.getTouchables();
        for (View view : childList) {

            if (view.getTag().equals(productType)) {
                ((RadioButton) view).setChecked(true);
                break;
            }
        }
        notifyCategory();
        ((ScrollView) popupWindow.getContentView().findViewById(R.id.sv_select)).smoothScrollTo(0, 20);
        // The popup is anchored to the bottom of the list view, and the animation is then started
        // on the passed view.
        popupWindow.showAtLocation(pl_list, Gravity.BOTTOM, 0, 0);
        ll.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alphide));
    }

    /**
     * Only the adapter's check mark changes; categoryId is kept until submit.
     */
    public void resetCategory() {
        categoryAdapter.setChecked("");
    }

    /**
     * The checked button's tag becomes productType, so a button must be checked. setRefreshing
     * then starts a list refresh, which can read the new values through the getters.
     */
    public void submit(RadioGroup rg_productType) {
        productType = (String) rg_productType.findViewById(rg_productType.getCheckedRadioButtonId()).getTag();
        categoryId = categoryAdapter.getCheckedId();
        pl_list.setRefreshing();
    }

    public void back() {
        if (isUpdate) {
            activity.setResult(1);
        }
        MyUtils.getInstance().finish(activity);
    }
}
