/*
 * Shows experience tasks as list rows with an image, seats left, status and date range, and opens
 * a task's page with the user's token when a row is picked. The constructor computes one
 * image-area size from the window width, which every row shares. getView recycles rows through a
 * HoldView tag and derives its labels from seats left and activity status. itemClick sets the
 * token on the task and passes the whole task, serialized with fastjson, to the web view along
 * with its template URL.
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

import com.alibaba.fastjson.JSONObject;
import com.pridadex.R;
import com.pridadex.model.OfficerTask;
import com.pridadex.utils.MyUtils;

public class OfficerTaskAdapter extends ArrayAdapter<OfficerTask> {

    /**
     * Written into each picked task before serialization, so the opened page receives it inside
     * the task JSON.
     */
    private String token;
    private LinearLayout.LayoutParams layoutParams;
    private Activity activity;

    public OfficerTaskAdapter(Activity activity, String token) {
        super(activity, 0);
        this.token = token;
        this.activity = activity;
        // Height is window width × 330 / 640 in integer math, keeping a 640:330 frame. For
        // example, a 1080-pixel window gives 1080 × 330 = 356400, and 356400 / 640 = 556 pixels.
        // This one LayoutParams instance is set on every row's image area.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.getInstance().getWindowWidth(activity) * 330 / 640);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;

        if (convertView == null) {
            holdView = new HoldView();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_officer_task, parent, false);
            holdView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holdView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holdView.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holdView.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holdView.tv_statusName = (TextView) convertView.findViewById(R.id.tv_statusName);
            holdView.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holdView.rl_image = (RelativeLayout) convertView.findViewById(R.id.rl_image);
            // The size is applied only when a row is first inflated; recycled rows keep it.
            holdView.rl_image.setLayoutParams(layoutParams);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        OfficerTask task = getItem(position);

        // 是否展示已参与标签
        holdView.iv_status.setVisibility(task.isParticipate() ? View.VISIBLE : View.GONE);

        MyUtils.getInstance().setImage(task.getImgUrl(), holdView.iv_image, null);
        holdView.tv_title.setText(task.getTitle());
        // 剩余体验名额
        String personStr = task.getLastSeat() > 0 ? "仅剩名额：" + task.getLastSeat() : "体验名额已抢光!";
        // Seats above zero read 仅剩名额 with the count, so 3 seats gives 仅剩名额：3; zero or fewer shows
        // the sold-out text.
        holdView.tv_number.setText(personStr);
        // 活动状态，0即将开始，1进行中，其他已结束
        String statusName;
        switch (task.getActivityStatus()) {
            case 0:
                statusName = "活动即将开始";
                break;
            case 1:
                statusName = "活动火热进行中";
                break;
            default:
                statusName = "活动已结束";
                break;

        }
        holdView.tv_statusName.setText(statusName);

        // The action label invites sign-up only when the activity is running (status 1) and seats
        // remain; status 1 with 0 seats shows 查看详情.
        String msg = task.getActivityStatus() == 1 && task.getLastSeat() > 0 ? "我要报名" : "查看详情";
        holdView.tv_msg.setText(msg);
        // Start and end dates are each formatted by formatYMDHM and joined by a tab, 至 and a tab.
        holdView.tv_time.setText(MyUtils.getInstance().formatYMDHM(task.getStartDate()) + "\t至\t" + MyUtils.getInstance().formatYMDHM(task.getEndDate()));
        holdView.tv_intro.setText(task.getIntro());
        return convertView;
    }

    public void itemClick(int position) {
        // Only an empty list is screened; any other position must be in range for getItem.
        if (getCount() == 0) {
            return;
        }
        OfficerTask task = getItem(position);
        if (task != null) {
            // The token is set on the listed task object itself, so it stays on that item after
            // the page opens.
            task.setToken(token);
            MyUtils.getInstance().startWebView(activity, JSONObject.toJSONString(task), task.getTemplateUrl());
        }
    }

    private class HoldView {

        ImageView iv_image; // 产品
        TextView tv_title; // 标题
        TextView tv_time;// 时间
        TextView tv_number;// 剩余多少份
        TextView tv_intro;// 体验官简介
        TextView tv_msg;// 我要报名
        TextView tv_statusName;// 活动状态
        ImageView iv_status;// 是否已参与
        RelativeLayout rl_image;
    }

}
