/*
 * Binds Team items to rows of the item_team layout, reusing each row's views through a holder kept
 * in the view's tag. The shared MyUtils helper loads the avatar from its URL with a default
 * drawable; the name and bonus fund fill the two text views.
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
import com.pridadex.model.Team;
import com.pridadex.utils.MyUtils;

public class TeamAdapter extends ArrayAdapter<Team> {

	public TeamAdapter(Context context) {
		super(context,0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView hv;
	
		// Only a new row is inflated and has its three views looked up; a recycled row reuses the
		// holder from its tag.
		if(convertView==null){
			hv=new HoldView();
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_team,null);
			hv.iv_avatar=(ImageView)convertView.findViewById(R.id.iv_avatar);
			hv.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			hv.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
			convertView.setTag(hv);
		}else{
			hv=(HoldView)convertView.getTag();
		}
		Team team=getItem(position);
		MyUtils.getInstance().setImage(team.getAvatarUrl(), hv.iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
		hv.tv_name.setText(team.getUserName());
		// The bonus fund is formatted by secondDecimal and prefixed with the yuan sign.
		hv.tv_money.setText("￥"+MyUtils.getInstance().secondDecimal(team.getBonusfund()));
		return convertView;
	}
	
	private class HoldView{
		ImageView iv_avatar;
		TextView tv_name,tv_money;
	}
}
