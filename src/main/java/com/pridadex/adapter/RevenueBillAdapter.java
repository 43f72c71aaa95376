/*
 * Binds ledger rows for small change: buyer avatar and name, fund type name, formatted date,
 * amount and an optional bonus-level label. The label is hidden for level 0; otherwise it is shown
 * with a text chosen by the level. Each row reuses its views through a holder stored in the view
 * tag.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.RevenueBill;
import com.pridadex.utils.MyUtils;

/**
 * 零钱明细 adapter
 *
 */
public class RevenueBillAdapter extends ArrayAdapter<RevenueBill> {

    /**
     * Context kept by the adapter; rows themselves inflate from getContext().
     */
    private Context context;

    public RevenueBillAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // The views are looked up once per inflated row and reused through the tag afterwards.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_revenue_bill, parent, false);
            holdView.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holdView.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holdView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holdView.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        RevenueBill revenueBill = getItem(position);
        //0为无，1表示是销售分红，2表示是一级团队分红，3表示是二级团队分红
        if(revenueBill.getBonusLevel() == 0){
            // Visibility is set in both branches because a recycled row may come from a row with a
            // different level.
            holdView.tv_level.setVisibility(View.GONE);
        }else {
            holdView.tv_level.setVisibility(View.VISIBLE);
            if(revenueBill.getBonusLevel() == 1){
                holdView.tv_level.setText("销售分红");
            }else if(revenueBill.getBonusLevel() == 2){
                holdView.tv_level.setText("一级团队分红");
            }else if(revenueBill.getBonusLevel() == 3){
                holdView.tv_level.setText("二级团队分红");
            }
        }
        // The avatar placeholder comes from an image option built from image_def_c and the value
        // 1000.
        MyUtils.getInstance().setImage(revenueBill.getBuyerAvatarUrl(), holdView.iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
        holdView.tv_nickName.setText(revenueBill.getBuyerName());
        holdView.tv_name.setText(revenueBill.getFundTypeName());
        // The fund date goes through MyUtils.formatFullDate before display.
        holdView.tv_time.setText(MyUtils.getInstance().formatFullDate(revenueBill.getFundDate()));
        // The amount is formatted by secondDecimal before display.
        holdView.tv_money.setText(MyUtils.getInstance().secondDecimal(revenueBill.getFund()));
        return convertView;
    }

    private class HoldView {
        private ImageView iv_avatar;
        private TextView tv_nickName;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_level;
    }

}
