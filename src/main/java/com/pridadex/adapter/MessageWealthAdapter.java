/*
 * Renders income and reward notification rows in a list: each row shows a title and a time, and
 * below them a body made of TextViews created at bind time. The labels in that body depend on the
 * message type. getView reuses inflated rows through a holder stored as the view tag, empties the
 * body container, and then switches on getType() to one builder method. Each builder appends its
 * lines through generateTextView in a fixed order. All generated lines share one LayoutParams
 * built once in the constructor.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.MessageWealth;
import com.pridadex.utils.MyUtils;

public class MessageWealthAdapter extends ArrayAdapter<MessageWealth> {
	private Activity activity;
	/**
	 * One instance is shared by every generated TextView: full width, wrap height, and only a top
	 * margin.
	 */
	private LinearLayout.LayoutParams layoutParams;
	
    public MessageWealthAdapter(Activity activity) {
        super(activity, 0);
        this.activity = activity;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin value is computed once from the activity through MyUtils, so it is not
        // recomputed for each line.
        layoutParams.setMargins(0, MyUtils.getInstance().dip2px(activity, 5), 0, 0);
    }
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HoldView holdView;
		// A null view means a fresh row: it is inflated and its child lookups are cached in the
		// tag. Later binds of a recycled row skip findViewById entirely.
		if (view == null) {
			holdView = new HoldView();
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_wealth, parent, false);
			holdView.ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
			holdView.ll_context = (LinearLayout) view.findViewById(R.id.ll_context);
			holdView.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holdView.tv_head = (TextView) view.findViewById(R.id.tv_head);
			holdView.tv_time = (TextView) view.findViewById(R.id.tv_time);
			
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		
		// A recycled row still holds the previous item's generated lines, and the builders only
		// ever add views. Without this clear, lines would pile up each time the row is reused.
		clearContent(holdView);
		
		MessageWealth message = getItem(position);
		holdView.tv_head.setText(message.getMessageTitle());
		holdView.tv_time.setText(message.getCreateDate());
		// Types with no case here, such as 8 or 0, leave the body empty after clearing, but the
		// title and time are still shown.
		switch (message.getType()) {
		// 上架
		case 1:
			load(holdView.ll_context, message);
			break;
		// 销售
		case 2:
			sale(holdView.ll_context, message);
			break;
		// 分享
		case 3:
			share(holdView.ll_context, message);
			break;
		// 提现
		case 4:
			withdraw(holdView.ll_context, message);
			break;
		// 分红
		case 5:
			// Type 5 is split on the bonus-level text. Exactly "二级分红" selects the team-bonus
			// layout; any other value selects the sales-bonus layout.
			if (message.getBonusLevel().equals("二级分红")) 
				level2(holdView.ll_context, message);
			else bonus(holdView.ll_context, message);
			break;
			
		// 邀请好友
		case 6:	invite(holdView, message); break;
		// 参加战队
		case 7:	team(holdView, message); break;
		// 升级
		case 9:	bole(holdView.ll_context, message); break;
		}
		
		return view;
	}

	// 二级分红
	private void level2(LinearLayout ll_context, MessageWealth message) {
		generateTextView(ll_context, "分红收入：￥"+message.getEarning()+"元", true);
		generateTextView(ll_context, "分红类型：团队分红", true);
		generateTextView(ll_context, "分红来源：\""+message.getConsumer()+"\"的团队成员", false);
	}

	// 伯乐奖励
	private void bole(LinearLayout ll_context, MessageWealth message) {
		generateTextView(ll_context, "伯乐奖励：￥"+message.getEarning()+"元", true);
		generateTextView(ll_context, "您的团队成员\""+message.getConsumer()+"\"已经成功升级为钻石小店!", false);
	}

	// 邀请好友加入战队
	private void invite(HoldView holdView, MessageWealth message) {
		generateTextView(holdView.ll_context, "来源：邀请好友加入战队", true);
		generateTextView(holdView.ll_context, "猫币金额：￥"+message.getEarning()+"元", true);
		generateTextView(holdView.ll_context, "被邀好友："+message.getConsumer(), false);
	}
	
	// 参加战队
	private void team(HoldView holdView, MessageWealth message) {
		generateTextView(holdView.ll_context, "来源：加入好友战队", true);
		generateTextView(holdView.ll_context, "猫币金额：￥"+message.getEarning()+"元", true);
		generateTextView(holdView.ll_context, "战队名称："+message.getConsumer()+"的战队", false);
	}

	// 分红
	private void bonus(LinearLayout ll_context, MessageWealth message) {
		generateTextView(ll_context, "销售商品："+message.getProductName(), false);
		generateTextView(ll_context, "分红收入：￥"+message.getEarning()+"元", false);
		generateTextView(ll_context, "分红类型：销售分红", true);
		generateTextView(ll_context, "分红来源："+message.getConsumer(), true);
	}

	// 提现
	private void withdraw(LinearLayout ll_context, MessageWealth message) {
		generateTextView(ll_context, "提现收入：￥"+message.getEarning()+"元", true);
		generateTextView(ll_context, "支付东主：V猫小店", true);
	}

	// 分享
	private void share(LinearLayout ll_context, MessageWealth message) {
		generateTextView(ll_context, "参与活动："+message.getShareName(), true);
		generateTextView(ll_context, "促销商品："+message.getProductName(), false);
		generateTextView(ll_context, "完成情况："+message.getQuantity(), true);
		generateTextView(ll_context, "促销收入：￥"+message.getEarning()+"元", true);
		generateTextView(ll_context, "支付东主：V猫小店", true);
	}

	// 销售
	private void sale(LinearLayout ll_context,MessageWealth message) {
		generateTextView(ll_context, "订单编号："+message.getOrderNumber(), true);
		generateTextView(ll_context, "销售商品："+message.getProductName(), false);
		generateTextView(ll_context, "销售收入：￥"+message.getEarning()+"元", true);
		generateTextView(ll_context, "购买顾客："+message.getConsumer(), true);
	}

	// 上架
	private void load(LinearLayout ll_context,MessageWealth message) {
		generateTextView(ll_context, "上架商品："+message.getProductName(), false);
		generateTextView(ll_context, "销售数量："+message.getQuantity(), true);
		generateTextView(ll_context, "上架收入：￥"+message.getEarning()+"元", true);
		generateTextView(ll_context, "支付东主：V猫小店", true);
	}
	
	// 清空重用行中的内容
	private void clearContent(HoldView holdView) {
		holdView.ll_context.removeAllViews();
	}
	
	// 创建TextView
	private void generateTextView(LinearLayout ll_context, String text, boolean isSingleLine) {
		TextView tv = new TextView(activity);
		tv.setLayoutParams(layoutParams);
		tv.setText(MyUtils.getInstance().ToDBC(text));
		tv.setTextColor(activity.getResources().getColor(R.color.f787878));
		// setLines and the ellipsis are only applied for single-line text. setSingleLine is called
		// in both cases so the flag always matches the argument.
		if (isSingleLine){ 
			tv.setLines(1);  
			tv.setEllipsize(TextUtils.TruncateAt.END);  
		}
		tv.setSingleLine(isSingleLine);
		ll_context.addView(tv);
	}
	
	/**
	 * Caches the row's child views so rebinding does no lookups.
	 */
	private class HoldView {
		LinearLayout ll_head, ll_context;
		ImageView iv_head;
		TextView tv_head;
		TextView tv_time;
	}
}
