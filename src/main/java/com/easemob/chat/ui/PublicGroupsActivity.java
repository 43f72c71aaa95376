package com.easemob.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.MyGroup;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群列表，点已加入的群进入群聊
 */
public class PublicGroupsActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;
	private final List<MyGroup> groups = new ArrayList<MyGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = buildPage("公开群");
		ListView listView = new ListView(this);
		listView.setId(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		page.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyGroup group = groups.get(position);
				if (group.isjoined()) {
					Intent intent = new Intent(PublicGroupsActivity.this, ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("userId", group.getGroupid());
					intent.putExtra("otherNick", group.getName());
					intent.putExtra("otherHeadIcon", group.getGroupavatar());
					startActivity(intent);
				}
			}
		});
		HttpUtils.post(this, UrlUtils.getInstance().URL_GETGROUPS(), new GetGroupsResponse(this));
	}

	private class GetGroupsResponse extends MyResponseHandler2 {
		public GetGroupsResponse(Context context) {
			super(context);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			List<MyGroup> list = JSONObject.parseArray(jsonObject.getString("data"), MyGroup.class);
			if (list == null)
				return;
			for (MyGroup group : list) {
				if (group.isIspublic()) {
					groups.add(group);
					adapter.add(group.getName() + "（" + group.getAffiliations_count() + "/" + group.getMaxusers() + "）");
				}
			}
		}
	}
}
