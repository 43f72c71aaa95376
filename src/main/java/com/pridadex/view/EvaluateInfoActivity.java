/*
 * Read-only view of an order's reviews, built on the same activity_evaluate layout as
 * EvaluateActivity. After views bind, init hides rl_review and posts the orderId extra to the
 * order review list endpoint. MyResponse then inflates one item_evaluate_info row per returned
 * Review and appends it to ll_context, filling image, names, text and a rating bar.
 */
package com.pridadex.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.model.Review;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * <评价页面>
 *
 */
@EActivity(R.layout.activity_evaluate)
public class EvaluateInfoActivity extends BaseActivity {

    @ViewById
    LinearLayout ll_context;

    @ViewById
    MyTitle mt_title;

    @Extra
    String orderId;

    @ViewById
    RelativeLayout rl_review;

    @AfterViews
    public void init() {
        mt_title.setTitle("查看评价");
        // The shared layout's rl_review section is hidden on this viewing screen.
        rl_review.setVisibility(View.GONE);
        JSONObject params = new JSONObject();
        params.put("orderId", orderId);
        HttpUtils.post(mActivity, UrlUtils.getInstance().URL_GETORDERREVIEWLIST(), params, new MyResponse());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EvaluateInfoActivity");
        MobclickAgent.onResume(this);  //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EvaluateInfoActivity");
        MobclickAgent.onPause(this);
    }

    private class MyResponse extends MyResponseHandler2 {

        public MyResponse() {
            super(mActivity, null, true);
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            // A missing or empty list adds no rows.
            List<Review> list = JSONArray.parseArray(jsonObject.getString("list"), Review.class);
            if (list == null)
                return;
            for (Review review : list) {
                // Inflated with a null parent, so the item's root layout attributes are dropped
                // and ll_context.addView supplies default layout params.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.item_evaluate_info, null);
                // image_def_z is passed as the default drawable for the avatar ImageView.
                MyUtils.getInstance().setImage(review.getMainUrl(), (ImageView) view.findViewById(R.id.iv_avatar), R.drawable.image_def_z);
                ((TextView) view.findViewById(R.id.tv_name)).setText(review.getProductName());
                ((TextView) view.findViewById(R.id.tv_itemName)).setText(review.getItemName());
                ((TextView) view.findViewById(R.id.tv_review)).setText(review.getReviewText());
                RatingBar rb = (RatingBar) view.findViewById(R.id.rb_score);
                // Indicator mode makes the stars display-only, so the user cannot change a shown
                // rating.
                rb.setIsIndicator(true);
                rb.setRating(review.getRating());
                // Rows are appended, so every successful response adds to whatever ll_context
                // already holds.
                ll_context.addView(view);
            }
        }
    }
}
