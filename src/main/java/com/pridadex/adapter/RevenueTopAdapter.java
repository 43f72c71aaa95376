/*
 * Renders a ranked list of RevenueTop entries, one row per entry. The first three positions show a
 * medal image and later positions show a coloured number. Rows are reused through a holder kept in
 * the view tag. Each getView call sets the visibility of both rank views again, so a recycled row
 * keeps no state from an earlier rank. The amount and the level icon are formatted through
 * MyUtils.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.RevenueTop;
import com.pridadex.utils.MyUtils;

public class RevenueTopAdapter extends ArrayAdapter<RevenueTop> {

    /**
     * Passing 0 as the resource is possible because getView inflates its own row layout. The
     * adapter starts empty, so callers fill it through ArrayAdapter's add or addAll.
     */
    public RevenueTopAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView hv;
        // Views are inflated and looked up only for a new row. A recycled row gets back the holder
        // that was stored in its tag here.
        if (convertView == null) {
            hv = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_revenue_top, null);
            hv.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            hv.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
            hv.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            hv.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            hv.iv_count = (ImageView) convertView.findViewById(R.id.iv_count);
            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        // Positions are 0-based, so positions 0, 1 and 2 are first, second and third place.
        if (position < 3) {//前三名的图标
            // Both rank views are switched every time because a recycled row may last have shown
            // the other kind of rank.
            hv.tv_count.setVisibility(View.GONE);
            hv.iv_count.setVisibility(View.VISIBLE);
            int countImg = R.drawable.v_t1;
            switch (position) {
                case 0:
                    countImg = R.drawable.v_t1;
                    break;
                case 1:
                    countImg = R.drawable.v_t2;
                    break;
                case 2:
                    countImg = R.drawable.v_t3;
                    break;
            }
            hv.iv_count.setImageResource(countImg);
        } else {
            hv.tv_count.setVisibility(View.VISIBLE);
            hv.iv_count.setVisibility(View.GONE);
            // The shown rank is 1-based, so position 3 displays "4".
            hv.tv_count.setText((position + 1) + "");
            int fontColor = Color.parseColor("#F3981C");
            // Positions 3 and 4 (ranks 4 and 5) get revenue_font_red. Position 5 and later keep
            // the parsed hex colour.
            if (position < 5) {
                fontColor = getContext().getResources().getColor(R.color.revenue_font_red);
            }
            hv.tv_count.setTextColor(fontColor);
        }
        RevenueTop revenueTop = getItem(position);
        hv.tv_money.setText(MyUtils.getInstance().secondDecimal(revenueTop.getTotalFund()));
        hv.tv_shopName.setText(revenueTop.getName() + "的小店");
        hv.iv_level.setImageResource(MyUtils.getInstance().getLevelResId(revenueTop.getLevel()));
        return convertView;
    }

    private class HoldView {
        TextView tv_count, tv_shopName;
        ImageView iv_count, iv_level;
        TextView tv_money;
    }

}
