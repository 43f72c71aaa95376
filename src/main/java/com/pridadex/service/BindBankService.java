/*
 * Backs a screen that binds a bank card or another payment account. It fills wheel pickers for
 * banks, provinces and cities, sends the code, bank-list and bind requests over HTTP, and runs a
 * 60-second countdown before a new code can be requested. Provinces and cities come from a local
 * SQLite database. Bank names come from a static cache on MyApplication or from the bank-list
 * response, which also refills that cache. init must run before any response or countdown calls
 * back through the IBindBank callback, and each index or checked-text lookup needs its array or
 * adapter built first.
 */
package com.pridadex.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.pridadex.R;
import com.pridadex.interfaces.IBindBank;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.ReleaseDataBaseActivity;
import com.pridadex.utils.UrlUtils;

import java.util.Map;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.WheelViewAdapter;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;

/**
 * The annotation lets AndroidAnnotations build the BindBankService_ subclass, which fills pref,
 * activity, app and the string resource and moves countdown and updateTime onto the right threads.
 */
@EBean
public class BindBankService {
	@App
	MyApplication app;
	@Pref
	MyPref_ pref;
	@RootContext
	Activity activity;
	@StringRes
	String intent_updateShopInfo;
	/**
	 * Screen callback stored by init and used by countdown, updateTime and GetBankResponse; it is
	 * null until init runs.
	 */
	private IBindBank ife;
	private ArrayWheelAdapter bankAdapter;
	private ArrayWheelAdapter provinceAdapter;
	private ArrayWheelAdapter cityAdapter;
	/**
	 * banks can be shared with MyApplication.banks. provinceArray is filled once by
	 * getProvinceAdapter. cityArray is replaced on each getCityAdapter call, so getCityIndex
	 * always searches the last province loaded.
	 */
	private String[] banks, provinceArray, cityArray;
	/**
	 * These hold the last wheel picks, written by getProvinceCheckedText and getCityCheckedText or
	 * set directly by the caller.
	 */
	private String province, city;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public SpannableString getTipsText(boolean isBank) {
		String temp = "";
		if (!isBank) {
			temp = "重要提示: \n"
					+ "1.V猫小店工作人员不会以任何理由，任何形式索要您的支付宝密码！一切以V猫小店名义索要密码的行为都属于诈骗行为。\n"
					+ "2.为保证提现成功，请输入正确的支付宝账户信息。";
		} else {
			temp = "重要提示: \n"
					+ "1.V猫小店工作人员不会以任何理由，任何形式所要您的银行卡密码！一切以V猫小店名义索取银行卡密码的行为都属于诈骗行为。\n"
					+ "2.为保证提现成功，请输入正确的银行卡账户信息。";
		}
		SpannableString spanString = new SpannableString(temp);
		StyleSpan span = new StyleSpan(Typeface.BOLD);
		// The span covers characters 0 to 4, the four-character heading and its colon, so only
		// that heading is bold in either version of the text.
		spanString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public void init(IBindBank ife) {
		this.ife = ife;
	}

	/**
	 * A new adapter is built over whatever banks holds now, so getBankArray or a finished
	 * bank-list request must fill banks first.
	 */
	public ArrayWheelAdapter initBankAdapter() {
		bankAdapter = new ArrayWheelAdapter<String>(activity, banks);
		bankAdapter.setItemResource(R.layout.units_item);
		bankAdapter.setItemTextResource(R.id.text);
		bankAdapter.setEmptyItemResource(R.layout.units_item);
		return bankAdapter;
	}

	/**
	 * The static cache is copied in only while the local array is still null. The result is null
	 * if neither source has been filled.
	 */
	public String[] getBankArray() {
		String[] temp = null;
		if (banks == null && MyApplication.banks != null) {
			banks = MyApplication.banks;
			temp = banks;
		} else {
			temp = banks;
		}
		return temp;
	}

	/**
	 * Reads from the adapter made by the last initBankAdapter call, so that call must come first
	 * and index must be within the bank list.
	 */
	public String getBankCheckedText(int index) {
		return bankAdapter.getItemText(index).toString();
	}

	public int getBankIndex(String bankName) {
		// Falls back to index 0 when bankName is not found, so an unknown bank silently selects the
		// first entry; banks must be non-null.
		int temp = 0;
		for (int i = 0; i < banks.length; i++) {
			if (banks[i].equals(bankName)) {
				temp = i;
				break;
			}
		}
		return temp;
	}

	/**
	 * Without a stored phone number only a toast is shown. Otherwise the button stays unclickable
	 * while the request runs, and a success starts the countdown through GetCodeReponse.
	 */
	public void getCode(TextView textView) {
		if (!pref.phoneNum().exists()) {
			Prompt.showToast(activity, "电话号码为空，请重新登录");
		} else {
			String phoneNum = pref.phoneNum().get();
			textView.setClickable(false);
			Prompt.showLoading(activity);
			RequestParams params = new RequestParams();
			params.put("phoneNum", phoneNum);
			params.put("isRegistered", true);
			HttpUtils.get(activity, UrlUtils.getInstance().URL_GETCODE(),
					params, new GetCodeReponse(activity, textView));
		}
	}

	/**
	 * The tapped view is disabled and passed to the handler, and GetBankResponse later hands it
	 * back through setBankAdapter.
	 */
	public void initBankList(TextView textView) {
		textView.setClickable(false);
		Prompt.showLoading(activity);
		HttpUtils.get(activity, UrlUtils.getInstance().URL_GETBANKLIST(),
				new GetBankResponse(activity, textView));
	}

	public void bindBank(Map<String, String> params, TextView textView) {
		textView.setClickable(false);
		Prompt.showLoading(activity);
		// The caller's map is posted unchanged. On success bindBankResponse updates cached shop
		// info, closes the screen and broadcasts a refresh.
		HttpUtils.post(activity, UrlUtils.getInstance().URL_BINDBANK(), params,
				new bindBankResponse(activity, textView));
	}

	/**
	 * 省
	 */
	public ArrayWheelAdapter getProvinceAdapter() {
		// The database is read only on the first call. Later calls return the same adapter, so
		// provinceArray is fixed for the life of this service.
		if (provinceAdapter == null) {
			ReleaseDataBaseActivity rdb = new ReleaseDataBaseActivity(activity);
			SQLiteDatabase db = rdb.openDataBase();
			Cursor cursor = db.rawQuery("select Name from Province", null);
			// The array is sized from the cursor's row count, so every Name row gets a slot in
			// query order.
			provinceArray = new String[cursor.getCount()];
			int j = 0;
			while (cursor.moveToNext()) {
				provinceArray[j++] = cursor.getString(0);
			}
			cursor.close();
			db.close();
			provinceAdapter = new ArrayWheelAdapter<String>(activity,
					provinceArray);
			provinceAdapter.setItemResource(R.layout.units_item);
			provinceAdapter.setItemTextResource(R.id.text);
			provinceAdapter.setEmptyItemResource(R.layout.units_item);
		}
		return provinceAdapter;
	}

	/**
	 * 市和县
	 */
	public WheelViewAdapter getCityAdapter(int pId) {
		// Each call queries again and replaces both cityAdapter and cityArray, so earlier city
		// indexes refer to the old list.
		cityAdapter = new ArrayWheelAdapter<String>(activity,
				findCityByPId(pId));
		cityAdapter.setItemResource(R.layout.units_item);
		cityAdapter.setItemTextResource(R.id.text);
		cityAdapter.setEmptyItemResource(R.layout.units_item);
		return cityAdapter;
	}

	private String[] findCityByPId(int pId) {
		ReleaseDataBaseActivity rdb = new ReleaseDataBaseActivity(activity);
		SQLiteDatabase db = rdb.openDataBase();
		// The province id goes in as a bound string argument; a province with no rows gives an
		// empty array and an empty wheel.
		Cursor cursor = db.rawQuery("select Name from City where ProvinceId=?",
				new String[] { "" + pId });
		cityArray = new String[cursor.getCount()];
		int j = 0;
		while (cursor.moveToNext()) {
			cityArray[j++] = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return cityArray;
	}

	/**
	 * As with banks, a name that is not found gives 0. getProvinceAdapter must have run, or
	 * provinceArray is null.
	 */
	public int getProvinceIndex(String name) {
		int temp = 0;
		for (int i = 0; i < provinceArray.length; i++) {
			if (provinceArray[i].equals(name)) {
				temp = i;
				break;
			}
		}
		return temp;
	}

	/**
	 * Searches only the cities of the province passed to the last getCityAdapter call, and gives 0
	 * when there is no match.
	 */
	public int getCityIndex(String name) {
		int temp = 0;
		for (int i = 0; i < cityArray.length; i++) {
			if (cityArray[i].equals(name)) {
				temp = i;
				break;
			}
		}
		return temp;
	}

	public String getProvinceCheckedText(int currentItem) {
		// The pick is also saved, so getProvince returns the last value read from the wheel.
		this.province = provinceAdapter.getItemText(currentItem).toString();
		return this.province;
	}

	public String getCityCheckedText(int currentItem) {
		this.city = cityAdapter.getItemText(currentItem).toString();
		return this.city;
	}

	@Background
	public void countdown() {
		ife.setCodeClickable(false);
		for (int i = 60; i >= 0; i--) {
			updateTime(i);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@UiThread
	public void updateTime(int time) {
		// 0 is the last step: the label goes back and the button becomes clickable. Any other
		// value shows a count such as "(42s)".
		if (time == 0) {
			ife.setCodeText("获取验证码");
			ife.setCodeClickable(true);
		} else {
			ife.setCodeText("(" + time + "s)");
		}
	}

	private class GetBankResponse extends MyResponseHandler {

		public GetBankResponse(Context context, TextView focusView) {
			super(context, focusView);
		}

		@Override
		public void successMethod(org.json.JSONObject response) {
			JSONArray array = response.optJSONArray("list");
			// The whole bank list is replaced by each entry's "name" and saved in the static
			// cache, so later instances skip the request through getBankArray.
			banks = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				banks[i] = array.optJSONObject(i).optString("name");
			}
			MyApplication.banks = banks;
			ife.setBankAdapter(focusView);
		}
	}

	private class bindBankResponse extends MyResponseHandler2 {

		public bindBankResponse(Context context, TextView focusView) {
			super(context, focusView);
		}

		@Override
		public void successMethod(JSONObject jo) {
			// The server's bankList overwrites the one in the cached shop info before the screen
			// closes.
			app.getShopInfo().put("bankList", jo.getJSONArray("bankList"));
			Prompt.showToast(context, "绑定成功");
			// Result code 1 reaches the calling screen, and a type 4 broadcast on the shop-info
			// action tells other listeners to refresh.
			activity.setResult(1);
			MyUtils.getInstance().finish(activity);
			Intent intent = new Intent();
			intent.putExtra("type", 4);
			intent.setAction(intent_updateShopInfo);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	private class GetCodeReponse extends MyResponseHandler {

		public GetCodeReponse(Context context, TextView focusView) {
			super(context, focusView);
		}

		@Override
		public void successMethod(org.json.JSONObject jo) {
			// The code view stays disabled here; the countdown turns clickable back on through the
			// callback at zero.
			focusView.setClickable(false);
			Prompt.showToast(context, "验证码已发送，请注意查收");
			countdown();
		}
	}
}
