/*
 * Shows shop header backgrounds in a grid where one item at a time is marked by "bindStatus".
 * Binding records the last bound row with bindStatus true as selectPosition. A click moves the
 * flag between the JSON items and calls notifyDataSetChanged, so the check marks are redrawn from
 * the data. getSelectPosition exposes the current choice.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//shop 首页头部
public class ShopHeadGridAdapter extends MyAdapter {
    private RelativeLayout.LayoutParams layoutParams;
    private int width, padding;
    /**
     * Starts at 0, so until a bound row has bindStatus true, item 0 is treated as the selection.
     */
    private int selectPosition;

    public int getSelectPosition() {
        return selectPosition;
    }

    public ShopHeadGridAdapter(Activity activity) {
        super(activity, new JSONArray());
        this.padding = MyUtils.getInstance().dip2px(activity, 8);
        //图片宽度
        this.width = MyUtils.getInstance().getWindowWidth(activity) / 2 - MyUtils.getInstance().dip2px(activity, 10);
        // The cell width fills its parent and the height is fixed to that computed width.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
    }


    @Override
    protected View view(int i, View view, ViewGroup viewGroup) {
        HoldView hv;
        if (view == null) {
            hv = new HoldView();
            view = LayoutInflater.from(context).inflate(R.layout.item_myshop_head, null);
            hv.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            hv.iv_image.setLayoutParams(layoutParams);
            hv.iv_image.setPadding(padding, padding, padding, padding);
            hv.iv_check = (ImageView) view.findViewById(R.id.iv_check);
            view.setTag(hv);
        } else {
            hv = (HoldView) view.getTag();
        }
        // The listener is replaced on every bind so a recycled view reports its current position.
        view.setOnClickListener(new Click(i));
        JSONObject obj = getItem(i);
        MyUtils.getInstance().setImage(obj.optString("thumbBgUrl"), hv.iv_image, R.drawable.image_def_z);
        // A missing "bindStatus" reads as false.
        if (obj.optBoolean("bindStatus")) {
            hv.iv_check.setVisibility(View.VISIBLE);
            selectPosition = i;
        } else {
            hv.iv_check.setVisibility(View.GONE);
        }
        return view;
    }

    private class Click implements View.OnClickListener {
        private int position;

        public Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is already selected changes nothing.
            if (position != selectPosition) {
                try {
                    if (selectPosition >= 0) {
                        getItem(selectPosition).put("bindStatus", false);
                    }
                    getItem(position).put("bindStatus", true);
                    // Redrawing from the data updates the old selection's row even when it has
                    // been recycled or scrolled away.
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class HoldView {
        private ImageView iv_image, iv_check;
    }
}
