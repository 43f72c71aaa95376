/*
 * Binds withdrawal records to list rows, showing the pay type name, status name, formatted
 * creation date and amount. Rows reuse a holder kept in the view tag, and every field is reset on
 * each bind.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.RevenueWithdraw;
import com.pridadex.utils.MyUtils;

//收益
public class RevenueWithdrawAdapter extends ArrayAdapter<RevenueWithdraw> {

    /**
     * Resource 0 is passed because getView inflates item_revenue_record itself. Records come in
     * through ArrayAdapter's add methods.
     */
    public RevenueWithdrawAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView hv;
        // A new row is inflated only when none is offered for reuse. Otherwise the holder saved in
        // its tag avoids repeated findViewById calls.
        if (convertView == null) {
            hv = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_revenue_record, null);
            hv.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            hv.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hv.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        RevenueWithdraw rw = getItem(position);
        hv.tv_name.setText(rw.getPayTypeName());
        hv.tv_status.setText(rw.getWithdrawalStatusName());
        // The date and the amount both go through MyUtils, so their display format is set there
        // and not in this adapter.
        hv.tv_time.setText(MyUtils.getInstance().formatFullDate(rw.getCreateDate()));
        hv.tv_money.setText(MyUtils.getInstance().secondDecimal(rw.getAmount()));
        return convertView;
    }

    private class HoldView {
        private TextView tv_status, tv_name, tv_time, tv_money;
    }

}
