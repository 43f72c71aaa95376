/*
 * Lists the stored invitation messages and lets the user delete all of them. Messages are read
 * once from InviteMessgeDao in onCreate, reversed and handed to the adapter, and opening the
 * screen resets the stored unread count to zero. The remove icon opens a confirm dialog whose two
 * buttons call back into onClick, because this activity is passed as their listener.
 */
package com.easemob.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.adapter.NewFriendsMsgAdapter;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewFriendsMsgActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private NewFriendsMsgAdapter adapter;
    private InviteMessgeDao dao;
    private List<InviteMessage> msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_friends_msg);
        // Both maps are saved, and each one found in the bundle is restored.
        if (savedInstanceState != null && savedInstanceState.getSerializable("group") != null) {
            MyApplication.groupMap = (HashMap) savedInstanceState.getSerializable("group");
        }
        if (savedInstanceState != null && savedInstanceState.getSerializable("member") != null) {
            MyApplication.memberMap = (HashMap) savedInstanceState.getSerializable("member");
        }
        listView = (ListView) findViewById(R.id.list);
        dao = new InviteMessgeDao(this);
        msgs = dao.getMessagesList();
        findViewById(R.id.iv_remove).setOnClickListener(this);
        // Reverses the DAO's order in place; the adapter is then given this same list object.
        Collections.reverse(msgs);
        adapter = new NewFriendsMsgAdapter(this, 1, msgs);
        View emptyView = MyUtils.getInstance().getFootView(this, R.drawable.empty_newfriend,"暂时没有相关消息");
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // Opening this screen counts as reading every message, so the stored unread count is reset
        // to zero.
        dao.saveUnreadMessageCount(0);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("group", MyApplication.groupMap);
        outState.putSerializable("member", MyApplication.memberMap);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // tv_bt1 is the confirm button of the dialog. Rows are deleted from the database one
            // sender at a time, and the adapter is cleared only when there was at least one
            // message.
            case R.id.tv_bt1:
                if(msgs!=null&&msgs.size()>0){
                    for (InviteMessage message:msgs) {
                        dao.deleteMessage(message.getFrom());
                    }
                    adapter.clear();
                    Prompt.showToast(this,"清空成功");
                }
                // falls through to close the confirm dialog
            case R.id.tv_bt2:
                Prompt.hideView();
                break;
            // Passing this activity as listener routes both dialog buttons back to the cases
            // above.
            case R.id.iv_remove:
                Prompt.confirm(this, "是否确定清空？","确定", "取消", this);
                break;
        }
    }
}
