/*
 * Form for binding a payout account of type "bankpay" (bank card) or "alipay", confirmed with a
 * verification code. init parses saved accounts from the shop info held by the app, prefills both
 * forms and checks the radio button for the default account type. Checking a radio button shows
 * the matching form and sets type, which submit reads to choose the fields it validates and sends.
 * The bank and province/city pickers are wheel views shown in one shared popup window; their views
 * are inflated on first use and reused, and the popup buttons come back through onClick.
 * BindBankService holds the bank list, area data and the chosen province and city, and the
 * IBindBank methods let it update the code button and open the bank picker.
 */
package com.pridadex.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IBindBank;
import com.pridadex.model.BankInfo;
import com.pridadex.service.BindBankService;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main_bindbank)
public class BindBankActivity extends BaseActivity implements IBindBank,
		PopupWindow.OnDismissListener, View.OnClickListener, OnWheelChangedListener {
	// 正常输入框
	@ViewById
	LinearLayout ll;
	// 银行输入框
	@ViewById
	LinearLayout ll_bank;
	// 支付宝输入框
	@ViewById
	LinearLayout ll_ali;
	// 发卡银行
	@ViewById
	TextView tv_bank;
	// 开户省市
	@ViewById
	TextView tv_area;
	@ViewById
	EditText et_bankName;
	@ViewById
	EditText et_name;
	@ViewById
	EditText et_bankNo;
	@ViewById
	EditText et_aliNo;
	@ViewById
	EditText et_aliName;
	@ViewById
	EditText et_code;
	@ViewById
	TextView tv_code;
	@ViewById
	TextView tv_tip;
	@ViewById
	RadioButton rb_ali;
	@ViewById
	RadioButton rb_bank;


	@Bean
	BindBankService service;
	@App
	MyApplication app;
	/**
	 * One popup for both pickers; openPopup swaps its content view each time it opens.
	 */
	private PopupWindow popupWindow;
	/**
	 * Either "bankpay" or "alipay"; assigned only in updateEditor.
	 */
	private String type;
	/**
	 * Saved accounts; stays null when the shop info has no non-empty "bankList" string.
	 */
	private List<BankInfo> bankList;

	/**
	 * The wheel and popup views below are null until their picker is first opened.
	 */
	private WheelView wv_bank;

	private View bankPopView;

	private View areaPopView;

	private WheelView wv_province;

	private WheelView wv_city;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindBankActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindBankActivity");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	public void init() {
		if (app.getShopInfo() != null
				&& !TextUtils.isEmpty(app.getShopInfo().getString("bankList"))) {
			bankList = JSONObject.parseArray(
					app.getShopInfo().getString("bankList"), BankInfo.class);
		}
		if (bankList == null || bankList.size() == 0) {
			// setChecked fires checkedChange, which runs updateEditor and so sets type.
			rb_bank.setChecked(true);
		} else {
			// The default account decides which form starts visible; if no account is marked
			// default, the bank card form comes first, as with no accounts.
			for (BankInfo bankInfo : bankList) {
				if (bankInfo.isDefault()) {
					if (bankInfo.getAccountType().equals("bankpay")) {
						rb_bank.setChecked(true);
					} else {
						rb_ali.setChecked(true);
					}
					break;
				}
			}
			// type can still be null here only if the loop found no account marked default.
			if (type == null) {
				rb_bank.setChecked(true);
			}
			// Both forms are prefilled whichever one is shown.
			setData(bankList);
		}
		// The dismiss listener fades the main form back in after a picker closes.
		popupWindow = MyUtils.getInstance().initPopupWindow(this, null);
		popupWindow.setOnDismissListener(this);
		service.init(this);
	}

	@Click({ R.id.bt_submit, R.id.tv_bank, R.id.tv_area, R.id.tv_code })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.bt_submit:
			submit((TextView) view);
			break;
		case R.id.tv_bank:
			// If the bank names are not loaded yet, the service is asked to load them instead of
			// opening the picker now; setBankAdapter opens the picker with a given anchor view.
			if (service.getBankArray() != null) {
				openPopup(view, getBankPopupWindow());
			} else {
				service.initBankList((TextView) view);
			}
			break;
		case R.id.tv_area:
			openPopup(view, getAreaPopupWindow());
			break;
		case R.id.tv_code:
			service.getCode((TextView) view);
			break;

		default:
			break;
		}
	}

	@CheckedChange({ R.id.rb_bank, R.id.rb_ali })
	public void checkedChange(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			switch (btn.getId()) {
			case R.id.rb_bank:
				updateEditor(View.VISIBLE, View.GONE);
				break;
			case R.id.rb_ali:
				updateEditor(View.GONE, View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * type is set only here, so submit depends on one of the radio buttons having been checked
	 * first (init always checks one).
	 */
	public void updateEditor(int bank, int ali) {
		MyUtils.getInstance().closeKeyboard(this);
		if (bank == View.VISIBLE) {
			type = "bankpay";
			tv_tip.setText(service.getTipsText(true));
		} else {
			type = "alipay";
			tv_tip.setText(service.getTipsText(false));
		}

		ll_bank.setVisibility(bank);
		ll_ali.setVisibility(ali);

	}

	private void submit(TextView textView) {
		Map<String, String> params = new HashMap<String, String>();
		if (type.equals("bankpay")) {
			String bank = tv_bank.getText().toString().trim();
			if (TextUtils.isEmpty(bank)) {
				Prompt.showToast(this, "发卡银行不能为空");
				return;
			}
			String area = tv_area.getText().toString().trim();
			if (TextUtils.isEmpty(area)) {
				Prompt.showToast(this, "开户省市不能为空");
				return;
			}

			String bankName = et_bankName.getText().toString().trim();
			if (TextUtils.isEmpty(bankName)) {
				Prompt.showToast(this, "支行名称不能为空");
				return;
			}

			String name = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Prompt.showToast(this, "持卡人姓名不能为空");
				return;
			}
			String bankNo = et_bankNo.getText().toString().trim();
			if (TextUtils.isEmpty(bankNo)) {
				Prompt.showToast(this, "卡号不能为空");
				return;
			}
			params.put("name", name);
			params.put("accountNum", bankNo);
			params.put("bankName", bank);
			params.put("branchName", bankName);
			// Province and city come from the service's stored values, not from the tv_area text.
			params.put("city", service.getCity());
			params.put("province", service.getProvince());
		} else {
			String aliNo = et_aliNo.getText().toString().trim();
			if (TextUtils.isEmpty(aliNo)) {
				Prompt.showToast(this, "支付宝账号不能为空");
				return;
			}
			String aliName = et_aliName.getText().toString().trim();
			if (TextUtils.isEmpty(aliName)) {
				Prompt.showToast(this, "账户姓名不能为空");
				return;
			}
			params.put("name", aliName);
			params.put("accountNum", aliNo);
		}
		params.put("accountType", type);
		// The code is checked only after the fields of the chosen account type pass.
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Prompt.showToast(this, "验证码不能为空");
		} else {
			params.put("identifyCode", code);
			service.bindBank(params, textView);
		}

	}

	/**
	 * 打开popupWindow
	 * 
	 * @param field
	 *            锚点的view
	 * @param popView
	 *            popupWindow本体view
	 */
	private void openPopup(View field, View popView) {
		// The main form fades out while the popup is shown; onDismiss fades it back.
		MyUtils.getInstance().closeKeyboard(this);
		popupWindow.setContentView(popView);
		popupWindow.showAtLocation(field, Gravity.BOTTOM, 0, 0);
		ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alphide));
	}

	@Override
	public void onDismiss() {
		ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpshow));

	}

	@Override
	public void onClick(View v) {
		// Every button in either popup closes it first, so the cancel buttons need no branch of
		// their own.
		popupWindow.dismiss();
		if (v.getId() == R.id.tv_submit) {
			tv_bank.setText(service.getBankCheckedText(wv_bank.getCurrentItem()));
		} else if (v.getId() == R.id.tv_submit_area) {
			// Province and city are joined with no separator, the same form setData writes.
			tv_area.setText(service.getProvinceCheckedText(wv_province
					.getCurrentItem())
					+ service.getCityCheckedText(wv_city.getCurrentItem()));
		}

	}

	/**
	 * Moves the wheel to the bank shown in tv_bank, so the picker reopens on the current choice.
	 */
	private void selectBank() {
		String bankName = tv_bank.getText().toString();
		if (!TextUtils.isEmpty(bankName)) {
			wv_bank.setCurrentItem(service.getBankIndex(bankName));
		}
	}

	@AfterTextChange(R.id.et_bankNo)
	public void formatBankNo(TextView tv, Editable s) {
		String bankNo = s.toString();
		if (!TextUtils.isEmpty(bankNo) && bankNo.length() < 30) {
			if (bankNo.length() % 5 == 0) {
				if (!bankNo.substring(bankNo.length() - 2, bankNo.length() - 1)
						.equals(" ")) {
					tv.setText(bankNo.substring(0, bankNo.length() - 1) + " "
							+ bankNo.substring(bankNo.length() - 1));
				}
			}
			// If the text ends in a space, its last two characters are cut, so the trailing space
			// goes together with the character before it.
			if (bankNo.substring(tv.length() - 1).equals(" ")) {
				tv.setText(bankNo.substring(0, bankNo.length() - 2));
			}
			et_bankNo.setSelection(tv.length());
		}
	}

	@Override
	public void setCodeText(String text) {
		tv_code.setText(text);
	}

	@Override
	public void setCodeClickable(boolean able) {
		tv_code.setClickable(able);
	}

	@Override
	public void setBankAdapter(View view) {
		openPopup(view, getBankPopupWindow());
	}

	/**
	 * 初始化原有数据
	 * 
	 */
	private void setData(List<BankInfo> array) {
		for (int i = 0; i < array.size(); i++) {
			BankInfo obj = array.get(i);
			if (obj.getAccountType().equals("bankpay")) {
				et_name.setText(obj.getName());
				et_bankNo.setText(obj.getAccountNum());
				et_bankName.setText(obj.getBranchName());
				service.setProvince(obj.getProvince());
				service.setCity(obj.getCity());
				tv_area.setText(obj.getProvince() + obj.getCity());
				tv_bank.setText(obj.getBankName());
			} else {
				et_aliName.setText(obj.getName());
				et_aliNo.setText(obj.getAccountNum());

			}
		}
	}

	/**
	 * Description: 获取银行选择器
	 */
	private View getBankPopupWindow() {
		// Inflated and wired once; the adapter is set only when the service returns one. Every
		// call re-selects the bank currently shown.
		if (bankPopView == null) {
			bankPopView = getLayoutInflater()
					.inflate(R.layout.pop_select_bank, null);
			wv_bank = (WheelView) bankPopView.findViewById(R.id.wv_bank);
			bankPopView.findViewById(R.id.tv_cancel).setOnClickListener(this);
			bankPopView.findViewById(R.id.tv_submit).setOnClickListener(this);
			ArrayWheelAdapter adapter = service.initBankAdapter();
			if (adapter != null) {
				wv_bank.setViewAdapter(adapter);
			}
		}
		selectBank();
		return bankPopView;
	}

	/**
	 * Description: 获取开户省市选择器
	 */
	private View getAreaPopupWindow() {
		if (areaPopView == null) {
			areaPopView = getLayoutInflater().inflate(R.layout.pop_select_city,
					null);
			wv_province = (WheelView) areaPopView
					.findViewById(R.id.wv_province);
			wv_city = (WheelView) areaPopView.findViewById(R.id.wv_city);
			areaPopView.findViewById(R.id.tv_cancel_area).setOnClickListener(
					this);
			areaPopView.findViewById(R.id.tv_submit_area).setOnClickListener(
					this);
			wv_province.addChangingListener(this);
			wv_province.setViewAdapter(service.getProvinceAdapter());
			// The city list starts with province number 1, matching onChanged, which maps wheel
			// index 0 to province 1.
			wv_city.setViewAdapter(service.getCityAdapter(1));

		}
		selectArea();
		return areaPopView;
	}

	/**
	 * Description: 选中开户城市
	 * 
	 * @return void
	 */
	private void selectArea() {
		// The wheels are positioned only when both province and city are known.
		if (!TextUtils.isEmpty(service.getProvince())
				&& !TextUtils.isEmpty(service.getCity())) {
			wv_province.setCurrentItem(service
					.getProvinceIndex(service.getProvince()));
			// Set after the province, because moving the province wheel fires onChanged, which
			// resets the city wheel to 0.
			wv_city.setCurrentItem(service.getCityIndex(service.getCity()));
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A new province resets the city to the first entry and reloads the city list for that
		// province, numbered as wheel index plus one.
		wv_city.setCurrentItem(0);
		wv_city.setViewAdapter(service.getCityAdapter(wheel.getCurrentItem() + 1));

	}
}
