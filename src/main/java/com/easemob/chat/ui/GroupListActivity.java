/*
 * Shows the groups the user may apply to join and sends a join request for the chosen one. init
 * runs after view injection, attaches an empty-state view and requests the group list.
 * GetGroupsResponse keeps only groups that allow invites and installs GroupsAdapter. Each row's
 * button reflects one of three states: the user has already joined, the group is full, or an
 * application is possible. Only the last state posts an application, and ApplyGroup reports its
 * success with a toast.
 */
package com.easemob.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.MyGroup;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 去申请加入群
 */
@EActivity(R.layout.em_activity_groups)
public class GroupListActivity extends BaseActivity {

    /**
     * Outer activity reference, used as the Context by the inner adapter, click handler and
     * response handlers.
     */
    private Activity currentActivity;

    @ViewById
    ListView list;
    private GroupsAdapter adapter;

    @AfterViews
    public void init() {
        currentActivity = this;
        Prompt.showLoading(this);
        View view = MyUtils.getInstance().getFootView(this, R.drawable.empty_addgroup, "暂时没有群可以加入");
        // The view is added to the list's parent rather than to the list, so setEmptyView can show
        // it in place of the list while there are no rows, including before the request returns.
        ViewGroup viewGroup = (ViewGroup) list.getParent();
        viewGroup.addView(view);
        list.setEmptyView(view);
        HttpUtils.post(this, UrlUtils.getInstance().URL_GETGROUPS(), new GetGroupsResponse(this));
    }

    //群列表
    private class GetGroupsResponse extends MyResponseHandler2 {
        public GetGroupsResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            // Parses the data field as a JSON array of MyGroup and drops groups whose allowinvites
            // flag is false. If the array is null or empty, no adapter is set and the empty view
            // stays. If every group is filtered out, an adapter with an empty list is set, which
            // also leaves the empty view showing.
            List<MyGroup> myGroupList = JSONObject.parseArray(jsonObject.getString("data"), MyGroup.class);
            List<MyGroup> mlist = new ArrayList<>();
            if(myGroupList != null && myGroupList.size() > 0){
                for(MyGroup group : myGroupList){
                    if(group.isAllowinvites()){
                        mlist.add(group);
                    }
                }
                adapter = new GroupsAdapter(currentActivity, mlist);
                list.setAdapter(adapter);
            }
        }
    }
    //adapter
    private class GroupsAdapter extends ArrayAdapter<MyGroup>{
        public GroupsAdapter(Context context, List<MyGroup> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holder;
            if(convertView == null){
                holder = new HoldView();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.em_add_group, parent, false);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
                convertView.setTag(holder);
            }else {
                holder = (HoldView)convertView.getTag();
            }
            MyGroup item = getItem(position);
            MyUtils.getInstance().setImage(item.getGroupavatar(),holder.iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c,1000));
            holder.tv_name.setText(item.getName());
            holder.tv_desc.setText(item.getDescription());
            holder.tv_num.setText("群人数：" + item.getAffiliations_count() + "/" + item.getMaxusers());
            // Default icon for the apply case; the joined and full cases replace it.
            Drawable drawable = getResources().getDrawable(R.drawable.em_group_add);
            if(item.isjoined()){
                drawable = getResources().getDrawable(R.drawable.em_newgroup_check);
                holder.tv_apply.setText("已入群");
                // The listener is cleared so a row recycled from an applicable group can't send an
                // application here.
                holder.tv_apply.setOnClickListener(null);
            }else if(item.getMaxusers() == item.getAffiliations_count()){
                drawable = getResources().getDrawable(R.drawable.myshop_tip);
                holder.tv_apply.setText("已满员");
                holder.tv_apply.setOnClickListener(null);
            }else {
                holder.tv_apply.setText("申请入群");
                holder.tv_apply.setOnClickListener(new Click(position));
            }
            // Bounds must be set because setCompoundDrawables uses them as they are, and without
            // them the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_apply.setCompoundDrawables(drawable,null,null,null);
            return convertView;
        }
        /**
         * Captures the row position at bind time and posts that group's id as groupid to the apply
         * endpoint.
         */
        private class Click implements View.OnClickListener{
            private int position;
            public Click(int position){
                this.position = position;
            }
            @Override
            public void onClick(View v) {
                Prompt.showLoading(currentActivity);
                Map<String,String> params = new HashMap<String, String>();
                params.put("groupid",getItem(position).getGroupid());
                HttpUtils.post(currentActivity,UrlUtils.getInstance().URL_APPLYFORGROUP(),params,new ApplyGroup(currentActivity));
            }
        }
    }
    private class HoldView{
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_num;
        TextView tv_apply;
    }
    //申请加入群
    private class ApplyGroup extends MyResponseHandler2{
        public ApplyGroup(Context context) {
            super(context);
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            // Success only shows a toast; the list is not reloaded, so the row keeps its 申请入群
            // button.
            Prompt.showToast(currentActivity,"申请成功");
        }
    }

    /**
     * Shows the same success toast as ApplyGroup.
     */
    private class ApplyResponse extends MyResponseHandler2{
        public ApplyResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(JSONObject jsonObject) {
            Prompt.showToast(currentActivity, "申请成功");
        }
    }

}
