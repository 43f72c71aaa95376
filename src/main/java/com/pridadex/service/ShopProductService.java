/*
 * Drives a shop category's product grid. It pages product lists from the server and keeps the
 * filter state that each page request carries: sub-category, brand, product type and sort. It also
 * runs the filter popup. init must run first, because it stores the fragment and builds the
 * adapters that every other method uses. Paging goes through findPage or findNext into one reused
 * ListResponse, which fills the grid adapter and reports the cart count. Filtering goes through
 * select, which loads the sub-category and brand lists once per category id and opens the popup;
 * submit then copies the checked choices into the filters.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.adapter.ShopRecommendAdapter;
import com.pridadex.adapter.ShopSelectAdapter;
import com.pridadex.interfaces.IShopProduct;
import com.pridadex.model.CategoryList;
import com.pridadex.model.KeyValue;
import com.pridadex.model.Page;
import com.pridadex.model.Product;
import com.pridadex.utils.GridRefreshResponse;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.fragment.ShopProductFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class ShopProductService {
    private ShopRecommendAdapter adapter;
    private ShopSelectAdapter categoryAdapter;
    private ShopSelectAdapter brandAdapter;
    /**
     * Top-level category id given to init; it is sent with every page request and keys the cached
     * category data in the application.
     */
    private String categoryId;
    /**
     * Applied sub-category and brand filters. An empty string matches the leading "all" entry that
     * notifyCategory and notifyBrand put first, so the defaults equal that entry being checked.
     */
    private String childCategoryId = "";
    private String brandId = "";
    private IShopProduct ife;
    /**
     * Created on the first findPage and then reused, so its page number tracks the last page
     * loaded and findNext can step from it.
     */
    private GridRefreshResponse lrr;
    private View footerView;

    /**
     * Sent as productType and sortType on each page request; sortType takes the keys listed by
     * initSort.
     */
    private String productType = "hot";
    private String sortType = "default";

    public ShopSelectAdapter getBrandAdapter() {
        return brandAdapter;
    }

    public ShopSelectAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    @Pref
    MyPref_ pref;
    @RootContext
    Activity activity;
    private ArrayList<KeyValue> sorts;
    @App
    MyApplication app;

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public ArrayList<KeyValue> getSorts() {
        return sorts;
    }

    /**
     * Rebuilds the whole parameter map on each call, so every request carries the filters as they
     * stand then; pageNo goes in as a string, e.g. 2 becomes "2".
     */
    public void findPage(int pageNo) {
        if (lrr == null) {
            // Needs init to have run, since the grid, adapter and footer view it takes all come
            // from there.
            lrr = new ListResponse(activity, Product.class, ife.getGrid(), adapter);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo + "");
        params.put("categoryId", categoryId);
        params.put("productType", productType);
        params.put("childCategoryId", childCategoryId);
        params.put("brandId", brandId);
        params.put("sortType", sortType);
        MyUtils.getInstance().findPageByPost(activity, lrr, UrlUtils.getInstance().URL_GETVCATSHOPPRODUCTLIST(), params, pageNo, ife.getGrid());
    }

    /**
     * Asks for the page after the last one loaded: with lrr still null page 1 is asked, and after
     * page 3 has loaded page 4 is asked. If lrr exists but no page has parsed yet, getPageNo gives
     * 0 and page 1 follows.
     */
    public void findNext() {
        if (lrr != null) {
            findPage(lrr.getPageNo() + 1);
        } else {
            findPage(1);
        }
    }

    public void init(ShopProductFragment shopProductFragment, String id) {
        this.ife = shopProductFragment;
        this.categoryId = id;
        initSort();

        categoryAdapter = new ShopSelectAdapter(activity);
        brandAdapter = new ShopSelectAdapter(activity);
        footerView = MyUtils.getInstance().getFootView(activity, R.drawable.shop_empty, "各种大牌产品正在拍马赶到，敬请期待！");

        adapter = new ShopRecommendAdapter(activity, pref.shopId().get());

        MyUtils.getInstance().initGridView(ife.getGrid(), adapter, footerView, shopProductFragment);
    }

    /**
     * Each key is the sortType value sent to the server, and each value is the label shown.
     */
    private void initSort() {
        sorts = new ArrayList<>();
        sorts.add(new KeyValue("default", "综合排序"));
        sorts.add(new KeyValue("sales", "销量从高到低"));
        sorts.add(new KeyValue("price", "价格从低到高"));
    }

    /**
     * Only moves the checks back to the "all" entries; the applied filters stay as they are until
     * submit.
     */
    public void resetCategory() {
        categoryAdapter.setChecked("");
        brandAdapter.setChecked("");
    }


    /**
     * The ids read here are what the next findPage sends; the grid is put into its refreshing
     * state rather than loading directly.
     */
    public void submit() {
        childCategoryId = categoryAdapter.getCheckedId();
        brandId = brandAdapter.getCheckedId();
        ife.getGrid().setRefreshing();
    }

    /**
     * Category data is cached in the application by categoryId, so only the first open per
     * category makes a request. The get overload with params first cancels this activity's other
     * pending requests.
     */
    public void select() {
        if (app.getShopCategory().get(categoryId) == null) {
            Prompt.showLoading(activity);
            HttpUtils.get(activity, UrlUtils.getInstance().URL_GETCATEGORYLIST(), new RequestParams("parentCategoryId", categoryId), new GetCategoryListResponse(activity));
        } else {
            loadSelectData();
        }
    }

    /**
     * Fills the list only while the adapter is empty: first an "all" entry with key "" checked,
     * then the cached sub-categories. Later opens only re-check the applied childCategoryId, so
     * picks left unsubmitted last time are dropped.
     */
    public void notifyCategory() {
        if (categoryAdapter.getCount() == 0) {
            List<KeyValue> categorys = new ArrayList<>();
            categorys.add(new KeyValue("", "所有类别", true));
            for (KeyValue kv : app.getShopCategory().get(categoryId).getList()) {
                categorys.add(kv);
            }
            categoryAdapter.clear();
            categoryAdapter.addAll(categorys);
        } else {
            categoryAdapter.setChecked(childCategoryId);
        }
    }

    /**
     * Same pattern as notifyCategory, over the cached brand list and the applied brandId.
     */
    public void notifyBrand() {
        if (brandAdapter.getCount() == 0) {
            List<KeyValue> brands = new ArrayList<>();
            brands.add(new KeyValue("", "所有类别", true));
            for (KeyValue kv : app.getShopCategory().get(categoryId).getBrandList()) {
                brands.add(kv);
            }
            brandAdapter.clear();
            brandAdapter.addAll(brands);
        } else {
            brandAdapter.setChecked(brandId);
        }
    }

    public void itemClick(int position) {
        adapter.itemClick(position);
    }

    /**
     * Both lists are filled before the popup is shown. Any exception in these steps is logged and
     * swallowed, so the popup simply does not open.
     */
    private void loadSelectData() {
        try {
            notifyCategory();
            notifyBrand();

            ((ScrollView) ife.getSelectView().findViewById(R.id.sv_select)).smoothScrollTo(0, 20);
            ife.getSelectPopupWindow().showAtLocation(ife.getGrid(), Gravity.BOTTOM, 0, 0);
            ife.getLl().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alphide));
        } catch (Exception e) {
            MyUtils.getInstance().log("避免错误");
        }

    }

    private class ListResponse extends GridRefreshResponse {
        public ListResponse(Context context, Class clazz, PullToRefreshGridView pl_list, ArrayAdapter adapter) {
            super(context, clazz, pl_list, adapter, footerView);
        }

        @Override
        protected void onPageLoaded(JSONObject data, Page page) {
            // Each page response also carries the cart count, which goes to the fragment;
            // getIntValue gives 0 when the key is missing.
            ife.updateCartNum(data.getIntValue("cartCount"));
        }
    }

    private class GetCategoryListResponse extends MyResponseHandler2 {
        public GetCategoryListResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(JSONObject data) {
            // Caches the parsed lists under the category id before showing the popup, so later
            // select calls skip the request.
            app.getShopCategory().put(categoryId, JSONObject.toJavaObject(data, CategoryList.class));
            loadSelectData();
        }
    }


}
