/*
 * Binds agent income records to list rows: each row shows the agent's avatar, name, this month's
 * and cumulative sales dividend, and forwards row taps to a listener set by the caller.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.View;

import com.pridadex.R;
import com.pridadex.base.BaseAdapter;
import com.pridadex.base.ItemClickListener;
import com.pridadex.base.ViewHolder;
import com.pridadex.model.AgentInCome;

/**
 * 类说明： 代理收入适配器
 */
public class AgentIncomeAdapter extends BaseAdapter<AgentInCome> {
private ItemClickListener<AgentInCome> itemClickListener;
    public AgentIncomeAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setItemClickListener(ItemClickListener<AgentInCome> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The %1$s placeholder takes the fund value's string form as is, so any rounding comes from
     * the model. The click handler calls itemClickListener without a null check, so
     * setItemClickListener must run before a row can be tapped.
     */
    @Override
    public void convert(final ViewHolder holder, final AgentInCome agentInCome, final int position) {
        holder.setImageByUrl(R.id.agent_image,agentInCome.getAvatarUrl());
        holder.setText(R.id.agent_name,agentInCome.getName());
        holder.setText(R.id.tv_month_income,String.format("本月销售分红%1$s元",agentInCome.getMonthTotalFund()));
        holder.setText(R.id.tv_total_income,String.format("累计销售分红%1$s元",agentInCome.getTotalFund()));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.click(v,agentInCome,position);
            }
        });
    }
}
