/*
 * Backs the shop recommendation fragment. init builds the product adapter and an empty-list
 * footer, then fetches the shop configuration. Only when that response arrives does the fragment
 * get the header data and the grid get set up with the adapter and footer, so the grid stays unset
 * until the config loads. startNewActivity opens another screen with a type string.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.adapter.ShopRecommendAdapter;
import com.pridadex.interfaces.IShopRecommend;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.FarmOrGroupActivity_;
import com.pridadex.view.fragment.ShopRecommendFragment;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class ShopRecommendService {
    private View vw_footer;
    @RootContext
    Activity activity;
    @Pref
    MyPref_ pref;
    private IShopRecommend ife;
    private ShopRecommendAdapter adapter;
    /**
     * The last config response, kept from ConfigResponse.
     */
    private JSONObject data;

    public View getVw_footer() {
        return vw_footer;
    }

    public ShopRecommendAdapter getAdapter() {
        return adapter;
    }

    public void init(ShopRecommendFragment sf) {
        this.ife = sf;
        adapter = new ShopRecommendAdapter(activity, pref.shopId().get());
        vw_footer = MyUtils.getInstance().getFootView(activity, false, "各种大牌产品正在拍马赶到，敬请期待！");
        HttpUtils.get(activity, UrlUtils.getInstance().URL_GETVCATSHOPCONFIG(), new ConfigResponse(activity, sf));
    }

    private class ConfigResponse extends MyResponseHandler2 {
        private ShopRecommendFragment sf;

        public ConfigResponse(Context context, ShopRecommendFragment sf) {
            super(context);
            this.sf = sf;
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            // The header data is set before the grid is initialised.
            data = jsonObject;
            ife.setHeadData(data);
            MyUtils.getInstance().initGridView(ife.getGrid(), adapter, vw_footer,sf);
        }
    }

    /**
     * The type string is passed to the new activity as the "type" extra.
     */
    public void startNewActivity(String type) {
        Intent intent = new Intent(activity, FarmOrGroupActivity_.class);
        intent.putExtra("type", type);
        MyUtils.getInstance().startActivity(activity, intent);
    }
}
