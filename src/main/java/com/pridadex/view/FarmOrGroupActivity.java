/*
 * One paged list screen serving two catalogs, chosen by the type extra. "leroy" shows Product rows
 * through ShopFarmAdapter, and any other value shows GroupBuy rows through GroupBuyAdapter. init
 * must run first, setting the title, row class, empty-state footer and adapter that findPage
 * relies on. findPage lazily builds a single ListResponse and posts pageNo plus the type as
 * categoryId. Pull-down reloads page 1, pull-up asks for the next page, and each loaded page also
 * refreshes the cart badge from cartCount.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.adapter.GroupBuyAdapter;
import com.pridadex.adapter.ShopFarmAdapter;
import com.pridadex.model.GroupBuy;
import com.pridadex.model.Page;
import com.pridadex.model.Product;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * v猫庄园
 *
 */
@EActivity(R.layout.activity_farm)
public class FarmOrGroupActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewById
    MyTitle mt_title;

    @ViewById
    TextView tv_cartNum;

    @ViewById
    PullToRefreshListView pl_list;

    @Extra
    String type;

    @Pref
    MyPref_ pref;

    /**
     * Row model class parsed from each page, Product or GroupBuy depending on type.
     */
    private Class mClass;

    /**
     * Built on the first findPage call and reused afterwards, so it carries the page number
     * between loads.
     */
    private ListRefreshResponse lrr;

    private View footerView;

    private ArrayAdapter adapter;

    /**
     * Page name reported to Umeng. It is set in init so that onResume and onPause report the same
     * name.
     */
    private String umengMsg;

    @AfterViews
    public void init() {
        String msg;
        // type must be non-null here. Any value other than leroy selects the group-buy setup.
        if (type.equals("leroy")) {
            umengMsg = "FarmActivity";
            mt_title.setTitle("V猫庄园");
            mClass = Product.class;
            msg = "暂时还没有V猫庄园商品！";
            adapter = new ShopFarmAdapter(this, pref.shopId().get());
        } else {
            umengMsg = "GroupBuyActivity";
            mt_title.setTitle("天天拼团");
            mClass = GroupBuy.class;
            msg = "暂时还没有拼团信息!";
            adapter = new GroupBuyAdapter(this, pref.shopId().get());
        }

        // Empty-state footer built with the message chosen above and handed to ListResponse later.
        footerView = MyUtils.getInstance().getFootView(this, R.drawable.shop_empty, msg);
        MyUtils.getInstance().initListView(pl_list, adapter, this);
    }

    @Click({R.id.iv_cart, R.id.iv_myshop})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_myshop:
                MyUtils.getInstance().startActivityForResult(this, new Intent(this, MyShopActivity_.class));
                // The shop screen is started and this one finished, so back does not return here.
                finish();
                break;
            case R.id.iv_cart:
                // Opens the H5 cart page for the stored shop id.
                MyUtils.getInstance().startWebView(this, UrlUtils.getInstance().h5Url + "/cart.html?shopId=" + pref.shopId().get());
                break;
        }
    }

    @Override
    public void findPage(int pageNo) {
        if (lrr == null) {
            // Created lazily so it captures mClass, adapter and footerView after init has set
            // them.
            lrr = new ListResponse(this, mClass, pl_list, adapter, footerView);
        }
        Map<String, String> params = new HashMap();
        params.put("pageNo", "" + pageNo);
        // The type extra doubles as the category id, e.g. leroy for the farm list.
        params.put("categoryId", type);
        MyUtils.getInstance().findPageByPost(this, lrr, UrlUtils.getInstance().URL_GETVCATSHOPPRODUCTLIST(), params, pageNo, pl_list);
    }

    private class ListResponse extends ListRefreshResponse {

        public ListResponse(Context context, Class clazz, PullToRefreshListView pl_list, ArrayAdapter adapter, View footerView) {
            super(context, clazz, pl_list, adapter, footerView);
        }

        @Override
        protected void onPageLoaded(JSONObject jsonObject, Page page) {
            int num = jsonObject.getIntValue("cartCount");
            // fastjson getIntValue yields 0 for a missing key, which hides the badge. For example,
            // cartCount 3 shows "3".
            if (num <= 0) {
                tv_cartNum.setVisibility(View.GONE);
            } else {
                tv_cartNum.setText("" + num);
                tv_cartNum.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        findPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Before any load, pull-up falls back to page 1. Otherwise it asks for lrr.getPageNo()
        // plus one, e.g. page 3 after page 2.
        if (lrr != null) {
            findPage(lrr.getPageNo() + 1);
        } else {
            findPage(1);
        }
    }

    @ItemClick(android.R.id.list)
    public void itemClick(int position) {
        // 减1跳过列表头部
        if (type.equals("leroy")) {
            ((ShopFarmAdapter) adapter).itemClick(position - 1);
        } else {
            ((GroupBuyAdapter) adapter).itemClick(position - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(umengMsg);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(umengMsg);
        MobclickAgent.onPause(this);
    }
}
