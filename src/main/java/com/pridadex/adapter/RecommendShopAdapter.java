/*
 * Lists recommended members as rows with avatar, user name, shop number and intro, from a list
 * given at construction. The hosting list calls itemClick with a row position, and it opens that
 * member's template page in a web view with a fixed title.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.domain.MyMember;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import java.util.List;

/**
 * 推荐整店
 */
public class RecommendShopAdapter extends ArrayAdapter<MyMember> {

    private Activity activity;

    /**
     * ArrayAdapter keeps the given list as its backing store, so changes to that list show after
     * notifyDataSetChanged.
     */
    public RecommendShopAdapter(Activity activity, List<MyMember> userList) {
        super(activity, 0, userList);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: the views are found once per inflated row and reused through the tag.
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend, parent, false);
            holdView.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holdView.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
            holdView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holdView.tv_shopNum = (TextView) convertView.findViewById(R.id.tv_shopNum);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        MyMember myMember = getItem(position);
        // The avatar uses an image option built from image_def_c and the value 1000 instead of a
        // plain placeholder id.
        MyUtils.getInstance().setImage(myMember.getAvatarurl(), holdView.iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
        holdView.tv_shopName.setText(myMember.getUsername());
        // The shop number and intro are shown after fixed labels, concatenated directly with the
        // member values.
        holdView.tv_shopNum.setText("店铺号：" + myMember.getShopnum());
        holdView.tv_desc.setText("简介：" + myMember.getIntro());
        return convertView;
    }

    public void itemClick(int position) {
        // An empty adapter returns early so no item lookup is tried; a null member also opens
        // nothing.
        if (getCount() == 0) {
            return;
        }
        MyMember myMember = getItem(position);
        if (myMember != null) {
            MyUtils.getInstance().startWebView(activity, "达人详情", myMember.getTemplateUrl());
        }
    }

    private class HoldView {
        private ImageView iv_avatar;
        private TextView tv_shopName;
        private TextView tv_desc;
        private TextView tv_shopNum;
    }

}
