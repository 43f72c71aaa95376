/*
 * Lists one message category or one article list. MessageService is set up with messageType,
 * articleType and this screen as IMessage, and calls back setPageTitle and setAdapter. findPage
 * picks the message or article endpoint by whether articleType is empty, and reuses one
 * ListRefreshResponse for every page. Opening a message category clears its unread counter and
 * broadcasts intent_updateMsg.
 */
package com.pridadex.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.interfaces.IMessage;
import com.pridadex.service.MessageService;
import com.pridadex.utils.ListRefreshResponse;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * One message category (messageType 1-5) or one classroom article list (articleType).
 */
@EActivity(R.layout.activity_message_list)
public class MessageListActivity extends BaseActivity implements IMessage {

	@ViewById
	MyTitle mt_title;
	@ViewById
	PullToRefreshListView pl_list;
	@Bean
	MessageService service;
	@Pref
	MyPref_ pref;
	@StringRes
	String intent_updateMsg;

	@Extra
	int messageType;
	@Extra
	String articleType;

	@AfterViews
	public void init() {
		service.init(messageType, articleType, this);
		// Set on the pull view, which hands it to its inner list; MessageService shifts the
		// position past the list header itself.
		pl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				service.itemClick(position);
			}
		});
		// Article lists leave all unread counters unchanged.
		if (TextUtils.isEmpty(articleType)) {
			clearUnread();
		}
	}

	/**
	 * The category is being read: its unread counter goes to 0 and the message tab redraws its
	 * badges without reloading.
	 */
	private void clearUnread() {
		// Types 1 and 5 are stored in preferences, 2 and 3 in MyApplication statics. Any other
		// type, 4 included, clears the share counter.
		switch (messageType) {
			case 1:
				pref.MSG_SYSTEM_NOT_READ().put(0);
				break;
			case 2:
				MyApplication.MSG_ORDER_NOT_READ = 0;
				break;
			case 3:
				MyApplication.MSG_FUND_NOT_READ = 0;
				break;
			case 5:
				pref.MSG_REMIND_NOT_READ().put(0);
				break;
			default:
				pref.MSG_SHARE_NOT_READ().put(0);
				break;
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(intent_updateMsg).putExtra("isRefresh", false));
	}

	@Override
	public void setPageTitle(String title) {
		mt_title.setTitle(title);
	}

	@Override
	public void setAdapter(ArrayAdapter adapter) {
		MyUtils.getInstance().initListView(pl_list, adapter, this);
	}

	@Override
	public void findPage(int pageNo) {
		// Created on the first load and reused after that, so BaseActivity's pull-up reads the
		// page number from the previous response.
		if (lrr == null) {
			lrr = new ListRefreshResponse(this, service.getClazz(), pl_list,
					service.getAdapter(), service.getVw_footer());
		}
		// E.g. empty articleType, messageType 2, page 3 sends pageNo=3 and messageType=2 to the
		// message list URL.
		RequestParams params = new RequestParams("pageNo", pageNo);
		String url;
		if (TextUtils.isEmpty(articleType)) {
			params.put("messageType", messageType);
			url = UrlUtils.getInstance().URL_GETMESSAGELIST();
		} else {
			params.put("articleType", articleType);
			url = UrlUtils.getInstance().URL_GETARTICLELIST();
		}
		MyUtils.getInstance().findPageByGet(this, lrr, url, params, pageNo, pl_list);
	}

	/**
	 * Handles request code 1; position is read from the result's extras.
	 */
	@OnActivityResult(1)
	void onResult(int resultCode, @OnActivityResult.Extra int position) {
		// Result 1 from the order detail: the order was deleted, so its row goes.
		if (resultCode == 1) {
			// position indexes the adapter directly and must be in range, or ArrayAdapter.getItem
			// throws.
			service.getAdapter().remove(service.getAdapter().getItem(position));
		}
	}
}
