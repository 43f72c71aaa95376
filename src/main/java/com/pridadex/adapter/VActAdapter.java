/*
 * Lists VAct events with a banner image of fixed aspect ratio and status labels chosen from each
 * event's flags. The banner size is computed once in the constructor from the window width and
 * applied to each newly inflated row. itemClick takes a clicked position and opens that event's
 * template URL in a web view titled "V猫会活动".
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.VAct;
import com.pridadex.utils.MyUtils;

public class VActAdapter extends ArrayAdapter<VAct>{

	private Activity activity;
	private LinearLayout.LayoutParams layoutParams;
	
	public VActAdapter(Activity activity) {
		super(activity,0);
		this.activity=activity;
		// The height is the window width times 330/640 in integer math, for example 1080 * 330 /
		// 640 = 556 pixels for a 1080-pixel-wide window.
		layoutParams=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,MyUtils.getInstance().getWindowWidth(activity)*330/640);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView hv;if(convertView==null){
			hv=new HoldView();
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_vact, parent,false);
			hv.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			hv.tv_time2=(TextView)convertView.findViewById(R.id.tv_time2);
			hv.tv_des=(TextView)convertView.findViewById(R.id.tv_des);
			hv.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			hv.tv_status=(TextView)convertView.findViewById(R.id.tv_status);
			hv.iv_status=(ImageView)convertView.findViewById(R.id.iv_status);
			hv.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);
			hv.rl_image=(RelativeLayout)convertView.findViewById(R.id.rl_image);
			hv.tv_msg=(TextView)convertView.findViewById(R.id.tv_msg);
			// Set only when a row is inflated; recycled rows already carry these shared params.
			hv.rl_image.setLayoutParams(layoutParams);
			
			
			convertView.setTag(hv);
		}else{
			hv=(HoldView)convertView.getTag();
		}
		VAct item=getItem(position);
		hv.iv_status.setVisibility(item.isSelfJoined()?View.VISIBLE:View.GONE);
		hv.tv_time.setText(item.getActivateTime());
		hv.tv_time2.setText(item.getActivateTime());
		hv.tv_title.setText(item.getTitle());
		hv.tv_des.setText(item.getIntro());
		// An event counts as open only while it is in progress and not full; otherwise the
		// "registration closed" label is shown.
		hv.tv_status.setText(item.isInProgress()&&!item.isFull()?"活动火热进行中":"报名已结束");
		MyUtils.getInstance().setImage(item.getImgUrl(), hv.iv_image, R.drawable.image_def);
		// The sign-up label also requires that the event is not self-joined; for example, in
		// progress, not full and already joined gives "view details".
		hv.tv_msg.setText(item.isInProgress()&&!item.isFull()&&!item.isSelfJoined()?"我要报名":"查看详情");
		return convertView;
	}

	private class HoldView{
		TextView tv_time,tv_time2,tv_des,tv_title,tv_status,tv_msg;
		ImageView iv_status,iv_image;
		RelativeLayout rl_image;
	}
	
	public void itemClick(int position){
		// An empty list returns without a lookup, and a null item opens nothing.
		if(getCount()!=0){
			VAct item=getItem(position);
			if(item!=null){
				MyUtils.getInstance().startWebView(activity, "V猫会活动", item.getTemplateUrl());
			}
		}
	}
}
