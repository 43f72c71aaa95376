/*
 * Lists group-buy activities, showing type, status, product, leader, a coloured price line and
 * image, and offers detail and delete actions. Each row binds a MyClick with its position;
 * deleting first asks for confirmation through Prompt.confirm with that same MyClick, whose tv_bt1
 * branch posts the delete request with fastjson JSONObject params. MyResponse then shows a toast
 * and removes the group from the adapter.
 */
package com.pridadex.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.model.GroupBuy;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

public class GroupAdapter extends ArrayAdapter<GroupBuy> {
private Activity mActivity;
    public GroupAdapter(Activity activity) {
        super(activity, 0);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group, parent, false);
            holdView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holdView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_itemName = (TextView) convertView.findViewById(R.id.tv_itemName);
            holdView.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
            holdView.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            holdView.tv_deleteGroup = (TextView) convertView.findViewById(R.id.tv_deleteGroup);
            holdView.tv_groupInfo = (TextView) convertView.findViewById(R.id.tv_groupInfo);
            holdView.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        GroupBuy group = getItem(position);
        holdView.tv_type.setText("开团类型：" + group.getGroupBuyType());
        holdView.tv_status.setText(group.getGroupBuyStatus());
        holdView.tv_name.setText(group.getProductName());
        holdView.tv_itemName.setText(group.getItemName());
        holdView.tv_head.setText("团长：" + group.getSponsorName());
        // The row's MyClick is given to both action buttons; the position it holds is read back
        // through getItem at click time.
        MyClick myClick = new MyClick(position);
        holdView.tv_deleteGroup.setOnClickListener(myClick);
        holdView.tv_groupInfo.setOnClickListener(myClick);
        // Only statuses 2 and 4 expose the delete button; other rows hide it and drop its listener
        // so a recycled row cannot trigger a delete.
        if (group.getStatus() == 2 || group.getStatus() == 4) {
            holdView.tv_deleteGroup.setVisibility(View.VISIBLE);
            holdView.tv_deleteGroup.setOnClickListener(myClick);
        } else {
            holdView.tv_deleteGroup.setVisibility(View.GONE);
            holdView.tv_deleteGroup.setOnClickListener(null);
        }
        // Renders e.g. "3人团" plus "￥9.9/份"; getColorText colours only the price part.
        holdView.tv_person.setText(getColorText(group.getNeededPeople() + "人团","￥" + group.getGroupBuyPrice() + "/份"));
        MyUtils.getInstance().setImage(group.getMainUrl(), holdView.iv_avatar, R.drawable.image_def_z);
        return convertView;
    }


    private SpannableString getColorText(String before,String end){
        SpannableString spanString  = new SpannableString(before + end);
        ForegroundColorSpan span1    = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.revenue_font_red));
        // The span runs from the end of before to two characters short of the end, so the trailing
        // "/份" stays uncoloured: for "3人团￥9.9/份" (length 9) it covers indices 3 to 7, i.e. "￥9.9".
        // The end text must therefore be at least two characters long.
        spanString.setSpan(span1, before.length(),spanString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private class HoldView {
        TextView tv_type, tv_status, tv_name, tv_itemName, tv_person, tv_head,
                tv_deleteGroup, tv_groupInfo;
        ImageView iv_avatar;
    }

	private class MyClick implements View.OnClickListener {
		private int position;
		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
            GroupBuy group = getItem(position);
            switch (v.getId()) {
                // Confirm branch: posts the delete for this row's sponsor id with from=app and
                // then, having no break, falls through to tv_bt2 so the Prompt view is hidden too.
                case R.id.tv_bt1: {
                    JSONObject params = new JSONObject();
                    params.put("groupBuySponsorId", group.getGroupBuySponsorId());
                    params.put("from", "app");
                    HttpUtils.post(mActivity, UrlUtils.getInstance().URL_DELGROUPBUYACTIVITY(), params, new MyResponse(null, group));
                }
                case R.id.tv_bt2:
                    // Cancel, or the end of a confirmed delete, dismisses the Prompt view.
                    Prompt.hideView();
                    break;
                case R.id.tv_deleteGroup:
                    Prompt.confirm(mActivity, "拼团活动删除后将不会在列表中显示，确定删除？", "确认", "取消", this);
                    break;
                case R.id.tv_groupInfo://拼团详情
                    // Opens the group detail page keyed by the sponsor id.
                    String url = UrlUtils.getInstance().h5Url + "/group.html?from=app&groupBuySponsorId=" + group.getGroupBuySponsorId();
                    MyUtils.getInstance().startWebView(mActivity, url);
                    break;
			}
		}
	}

    private class MyResponse extends MyResponseHandler2{
        private GroupBuy group;

        public MyResponse(View focalView,GroupBuy group) {
            super(mActivity, focalView, true);
            this.group = group;
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            Prompt.showToast(mActivity, "删除成功");
            // Removes the group the request was made for, wherever the list has moved it meanwhile.
            remove(group);
        }

    }
}
