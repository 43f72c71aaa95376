/*
 * Shows one user's profile. The nickname and avatar come from the intent extras and are shown at
 * once. The member details (bonuses, shop level, phone) come from a cached MyMember in
 * MyApplication.memberMap, or from a server request whose MyResponse handler caches the result and
 * fills the views. The myMember field is shared by init, the response handler and the phone-row
 * click. The cache key is "p" when the viewed user is the current member's parent, and the user's
 * huanId otherwise.
 */
package com.easemob.chat.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatHelper;
import com.easemob.easeui.domain.MyMember;
import com.easemob.easeui.utils.EaseUserUtils;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 用户资料页
 */
@EActivity(R.layout.em_activity_user_profile)
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by setData once member data is available; until then only tv_nickName holds the
	 * nickname extra.
	 */
	@ViewById  TextView tv_nickName, tv_accumulativebonus, tv_monthlybonus, tv_holdbonus, tv_shopNum, tv_phone;
	@ViewById  ImageView iv_avatar;
	@ViewById  Button bt_chat;
	@ViewById  LinearLayout ll_bouns;
	/**
	 * Read from the "huanId" extra; init calls equals on it, so the intent must carry that extra.
	 * It is the cache key, the request parameter, the shop id and the chat target.
	 */
	private String huanId;
	/**
	 * Null until init finds a complete cached member or the response arrives; while it is null,
	 * tapping the phone row does nothing.
	 */
	private MyMember myMember;
	@Pref MyPref_ pref;

	/**
	 * Runs after the annotated views are bound, which is why the views can be used here without
	 * null checks.
	 */
	@AfterViews
	public void init() {
		String nickName = getIntent().getStringExtra("nickName");
		String avatarurl = getIntent().getStringExtra("avatar");
		String parentId = getIntent().getStringExtra("parentId");
		huanId = getIntent().getStringExtra("huanId");

		// 店铺
		findViewById(R.id.ll_collection).setOnClickListener(this);
		bt_chat.setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);

		MyUtils.getInstance().setImage(avatarurl, iv_avatar,
				MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
		tv_nickName.setText(nickName);
		String userName = ChatHelper.getInstance().getCurrentUsernName();
		// Example with current user "u1": huanId "u1" is your own profile, so the bonus row
		// appears if "u1" is cached and the chat button is hidden. With huanId "u2" and parentId
		// "u1", you are that user's parent, so the bonus row can appear and chat stays.
		if (huanId.equals(userName) || (!TextUtils.isEmpty(parentId) && parentId.equals(userName))) {
			MyMember myMember = MyApplication.memberMap.get(huanId);
			if (myMember != null) {
				ll_bouns.setVisibility(View.VISIBLE);

			}
			if (huanId.equals(userName)) {
				bt_chat.setVisibility(View.GONE);
			}
		}

		MyMember currentMember = EaseUserUtils.getCurrentMember();
		// The current member's parent is cached under the fixed key "p", the same key MyResponse
		// writes, not under its huanId.
		if (currentMember != null && huanId.equals(currentMember.getParentHuanId())) {
			myMember = MyApplication.memberMap.get("p");
		} else {
			myMember = MyApplication.memberMap.get(huanId);
		}
		// The cached member is used only when it holds its accumulated bonus; otherwise the member
		// info is fetched from the server.
		if (myMember != null && !TextUtils.isEmpty(myMember.getAccumulativebonus())) {
			setData(myMember);
		} else {
			// Request body with the single key "huanid"; MyResponse receives the reply.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("huanid", huanId);
			HttpUtils.post(this, UrlUtils.getInstance().URL_GETMEMBERINFO(), params, new MyResponse());
		}
	}

	/**
	 * Replaces the extras' nickname and avatar with the member's own values; the monthly bonus is
	 * shown bare, without a label.
	 */
	private  void setData(MyMember myMember){
		tv_nickName.setText(myMember.getUsername());
		MyUtils.getInstance().setImage(myMember.getAvatarurl(), iv_avatar,
				MyUtils.getInstance().getImageOption(R.drawable.image_def_c, 1000));
		tv_accumulativebonus.setText("累计贡献分红：" + myMember.getAccumulativebonus());
		tv_monthlybonus.setText(myMember.getMonthlybonus());
		tv_holdbonus.setText("待确认分红：" + myMember.getHoldbonus());
		tv_shopNum.setText("小店等级：" + myMember.getVip());
		tv_phone.setText("店主手机号："+myMember.getPhoneNumber());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_phone:
			if (myMember != null && !TextUtils.isEmpty(myMember.getPhoneNumber())) {
				MyUtils.getInstance().callPhone(this, myMember.getPhoneNumber());
			}
			break;
		case R.id.ll_collection:
			// The huanId doubles as the shop id, e.g. h5Url + "/store.html?shopId=u2".
			MyUtils.getInstance().startWebView(this, "预览店铺",
					UrlUtils.getInstance().h5Url + "/store.html?shopId=" + huanId);
			break;
		case R.id.bt_chat:
			toChat();
			break;

		default:
			break;
		}
	}

   /**
    * Opens ChatActivity with huanId as "userId", adding nickname and avatar only when
    * EaseUserUtils knows the member. It then finishes this screen, so Back does not return to the
    * profile.
    */
   public void toChat()
   {
	   Intent intent = new Intent(this,ChatActivity.class);
	   intent.putExtra("userId",huanId);
       MyMember myMember = com.easemob.easeui.utils.EaseUserUtils.getMember(huanId);
       if(myMember != null)
       {
           intent.putExtra("otherNick",myMember.getUsername());
           intent.putExtra("otherHeadIcon",myMember.getAvatarurl());
       }
	   MyUtils.getInstance().startActivity(this, intent);
	   finish();

   }

	private class MyResponse extends MyResponseHandler2 {

		public MyResponse() {
			super(UserProfileActivity.this, null, true);
		}

		@Override
		public void successMethod(JSONObject jsonObject) {
			// Throws if "data" is missing or its huanid is null, since getHuanid() is dereferenced
			// below. Kept in the field, which the phone row reads.
			myMember = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), MyMember.class);

			// 如果不是自己，是自己的上级
			MyMember currentMember = EaseUserUtils.getCurrentMember();
			// Chooses the cache key with the same rule as init, so the next visit finds this entry
			// without a request.
			if (currentMember != null && myMember.getHuanid().equals(currentMember.getParentHuanId())) {
				MyApplication.memberMap.put("p", myMember);
			} else {
				MyApplication.memberMap.put(huanId, myMember);
			}
			setData(myMember);
		}
	}

}
