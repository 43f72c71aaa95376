/*
 * Shows the current user's chat groups in two sections: groups they own and groups they have
 * joined. Each time the screen resumes, refresh rebuilds both sections from the groups the chat
 * SDK holds locally, but only groups that also have an entry in the shared MyApplication.groupMap
 * get a row, and that entry supplies the name, avatar and owner flag. Pull to refresh fetches
 * groups from the server asynchronously, and the callback signals the handler with message 0 or 1.
 * Each row stores its MyGroup as a JSON string in its view tag, and onClick parses that tag back
 * to open a group chat.
 */
package com.easemob.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.MyGroup;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.util.HashMap;
import java.util.List;

public class GroupsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "GroupsActivity";
    private InputMethodManager inputMethodManager;
    /**
     * Set in onCreate and reset to null in onDestroy, so it refers to the live screen only between
     * those two calls.
     */
    public static GroupsActivity instance;
    protected List<EMGroup> grouplist;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_mineGroup, tv_addGroup;

    private LinearLayout ll_mineGroup, ll_addGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_fragment_groups);
        // Both maps are saved, and each one found in the bundle is restored.
        if (savedInstanceState != null && savedInstanceState.getSerializable("group") != null) {
            MyApplication.groupMap = (HashMap) savedInstanceState.getSerializable("group");
        }
        if (savedInstanceState != null && savedInstanceState.getSerializable("member") != null) {
            MyApplication.memberMap = (HashMap) savedInstanceState.getSerializable("member");
        }
        tv_mineGroup = (TextView) findViewById(R.id.tv_mineGroup);
        tv_addGroup = (TextView) findViewById(R.id.tv_addGroup);
        ll_mineGroup = (LinearLayout) findViewById(R.id.ll_mineGroup);
        ll_addGroup = (LinearLayout) findViewById(R.id.ll_addGroup);
        findViewById(R.id.rl_add).setOnClickListener(this);
        findViewById(R.id.rl_create).setOnClickListener(this);
        instance = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a first snapshot; refresh, which runs from onResume right after onCreate, reads the
        // list again before any rows are built.
        grouplist = EMGroupManager.getInstance().getAllGroups();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback changes no views; it only sends a message, so stopping the spinner
                // and rebuilding the rows both happen in the handler.
                EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                    @Override
                    public void onSuccess(List<EMGroup> value) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("group", MyApplication.groupMap);
        outState.putSerializable("member", MyApplication.memberMap);
        super.onSaveInstanceState(outState);
    }

    public void onPublicGroups(View view) {
        startActivity(new Intent(this, GroupListActivity_.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        try {
            // One row height of 50dp, converted to pixels for this device, is shared by every row
            // added in this pass.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.getInstance().dip2px(this, 50f));
            // Everything is hidden and emptied first, so a section header and its list show only
            // if at least one row is added to them, and repeated refreshes never leave duplicate
            // rows.
            tv_mineGroup.setVisibility(View.GONE);
            tv_addGroup.setVisibility(View.GONE);
            ll_mineGroup.setVisibility(View.GONE);
            ll_mineGroup.removeAllViews();
            ll_addGroup.setVisibility(View.GONE);
            ll_addGroup.removeAllViews();
            grouplist = EMGroupManager.getInstance().getAllGroups();
            for (EMGroup group : grouplist) {
                View view = getLayoutInflater().inflate(R.layout.em_row_group, null);
                ImageView avatar = ((ImageView) view.findViewById(R.id.avatar));
                TextView tv_nick = ((TextView) view.findViewById(R.id.name));
                // The SDK nick is shown first and replaced by the cached name when the group has a
                // groupMap entry; groups without an entry are never added to either section.
                tv_nick.setText(group.getNick());
                MyGroup myGroup = MyApplication.groupMap.get(group.getGroupId());
                if (myGroup != null) {
                    tv_nick.setText(myGroup.getName());
                    MyUtils.getInstance().setImage(myGroup.getGroupavatar(), avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
                    // Copies the cached name back into the SDK group object, so its nick matches
                    // what this screen shows.
                    group.setNick(myGroup.getName());
                    view.setLayoutParams(layoutParams);
                    // onClick reads this JSON back with the same library to rebuild the MyGroup.
                    view.setTag(JSONObject.toJSONString(myGroup));
                    view.setOnClickListener(this);
                    // The owner flag alone decides the section: owned groups go to the upper list,
                    // all others to the joined list.
                    if (myGroup.isOwner()) {
                        tv_mineGroup.setVisibility(View.VISIBLE);
                        ll_mineGroup.setVisibility(View.VISIBLE);
                        ll_mineGroup.addView(view);
                    } else {
                        tv_addGroup.setVisibility(View.VISIBLE);
                        ll_addGroup.setVisibility(View.VISIBLE);
                        ll_addGroup.addView(view);
                    }
                }
            }
        }catch (Exception e){
            MyUtils.getInstance().log(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the two header buttons have these ids; every other click comes from a group row
        // whose tag holds the JSON set in refresh.
        if(v.getId()==R.id.rl_add){
            startActivityForResult(new Intent(this, GroupListActivity_.class), 0);
        }else if(v.getId()==R.id.rl_create){
            startActivityForResult(new Intent(this, NewGroupActivity.class), 0);
        }else {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", 2);
            // Parses the row tag and passes the group id, avatar and name to the chat screen as
            // extras.
            MyGroup myGroup = JSONObject.parseObject(v.getTag().toString(), MyGroup.class);
            intent.putExtra("userId", myGroup.getGroupid());
            intent.putExtra("otherHeadIcon", myGroup.getGroupavatar());
            intent.putExtra("otherNick", myGroup.getName());
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Message 0 means the server fetch succeeded and triggers a rebuild from the updated local
     * group list, and message 1 shows a failure toast; the spinner is stopped in both cases.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 0:
                    refresh();
                    break;
                case 1:
                    Prompt.showToast(GroupsActivity.this, "获取群聊信息失败");
                    break;
                default:
                    break;
            }
        }
    };
}
