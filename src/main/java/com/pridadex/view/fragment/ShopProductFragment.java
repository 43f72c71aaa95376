/*
 * Shows a shop's product grid with a hot/all toggle, a sort drop-down and a filter popup, and
 * leaves loading and filter state to ShopProductService. The fragment hands itself to the service
 * in init and acts as its IShopProduct. In that role it exposes the grid, the root layout and the
 * filter popup, and takes cart-count updates, which it forwards to the IVcatShop set by setIfe.
 * Changing type or sort stores the choice in the service and puts the grid into its refreshing
 * state. Pull-down loads page 1 and pull-up lets the service pick the next page. Both popups are
 * built in init, so the click handlers need init to have run.
 */
package com.pridadex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.pridadex.R;
import com.pridadex.interfaces.IShopProduct;
import com.pridadex.interfaces.IVcatShop;
import com.pridadex.model.KeyValue;
import com.pridadex.service.ShopProductService;
import com.pridadex.utils.MyGridView;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.UrlUtils;
import com.pridadex.view.MyShopActivity_;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("ValidFragment")
@EFragment(R.layout.fragment_shop_product)
public class ShopProductFragment extends Fragment implements
		OnRefreshListener2<GridView>, IShopProduct,
		OnCheckedChangeListener, OnClickListener, OnDismissListener {

	@Pref
	MyPref_ pref;
	@Bean
	ShopProductService service;

	@ViewById
	RelativeLayout ll;
	@ViewById
	TextView tv_sort;
	@ViewById
	PullToRefreshGridView pl_grid;
	@ViewById
	LinearLayout ll_head;

	private boolean isInit = false;
	private IVcatShop ife;
	private RadioGroup.LayoutParams layoutParams;

	private View popView;
	private PopupWindow popupWindow;
	private View selectPopView;
	private PopupWindow selectPopupWindow;
	private RadioGroup rg;
	private MyGridView gv_productType;
	private MyGridView gv_brand;

	public void init(String categoryId) {
		if (!isInit) {
			isInit = true;
			// service.init must come first because initSelectPopup pulls the category and brand
			// adapters from the service. layoutParams are made here for the sort buttons that
			// openSort adds later.
			service.init(this, categoryId);

			layoutParams = new RadioGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			initPopup();
			initSelectPopup();
		}
	}

	@CheckedChange({ R.id.rb_hot, R.id.rb_all })
	public void checkedChange(CompoundButton btn, boolean isChecked) {
		// Both buttons report a change when the choice switches, the unchecked one with false.
		// Acting only on true gives a single reload per switch.
		if (isChecked) {
			if (btn.getId() == R.id.rb_all) {
				service.setProductType("all");
			} else {
				service.setProductType("hot");
			}
			pl_grid.setRefreshing();
		}
	}

	@Click({ R.id.iv_cart, R.id.tv_sort, R.id.tv_select, R.id.iv_myshop })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			service.select();
			break;
		case R.id.tv_sort:
			openSort();
			break;
		case R.id.iv_myshop:
			MyUtils.getInstance().startActivityForResult(getActivity(),
					new Intent(getActivity(), MyShopActivity_.class));
			break;
		case R.id.iv_cart:
			// Opens the cart page in a web view, passing the stored shop id as the shopId query
			// parameter.
			MyUtils.getInstance().startWebView(
					getActivity(),
					"购物车",
					UrlUtils.getInstance().h5Url + "/cart.html?shopId="
							+ pref.shopId().get());
			break;
		}
	}

	@Override
	public PopupWindow getSelectPopupWindow() {
		return selectPopupWindow;
	}

	@Override
	public View getSelectView() {
		return selectPopView;
	}

	@Override
	public RelativeLayout getLl() {
		return ll;
	}

	/**
	 * Rebuilds the sort choices on every open. Old buttons are cleared so entries don't pile up,
	 * and the button whose id equals the service's current sort type is checked. Each button
	 * carries its KeyValue as its tag, which onCheckedChanged reads back.
	 */
	public void openSort() {
		rg.removeAllViews();
		List<KeyValue> list = service.getSorts();
		for (int i = 0; i < list.size(); i++) {
			KeyValue item = list.get(i);
			RadioButton rb = (RadioButton) getActivity().getLayoutInflater()
					.inflate(R.layout.activity_vcat_radio, null);
			rb.setLayoutParams(layoutParams);
			rb.setText(item.getName());
			rb.setTag(item);
			if (item.getId().equals(service.getSortType())) {
				rb.setChecked(true);
			}
			rg.addView(rb);
		}
		// Shown once, after all sort entries are in.
		openPopup();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		service.findPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		service.findNext();
	}

	@Override
	public PullToRefreshGridView getGrid() {
		return pl_grid;
	}

	/**
	 * Builds the sort popup once. The vw_sc view inside it closes the popup, and 300dp converted
	 * to pixels is passed to initMyPopupWindow.
	 */
	private void initPopup() {
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_vcat_all, null);
		rg = (RadioGroup) popView.findViewById(R.id.rg_type);
		rg.setOnCheckedChangeListener(this);
		popupWindow = MyUtils.getInstance().initMyPopupWindow(getActivity(),
				popView, popView, pl_grid,
				MyUtils.getInstance().dip2px(getActivity(), 300f));
		popView.findViewById(R.id.vw_sc).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	private void initSelectPopup() {
		selectPopView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_shop, null);
		// Only the category and brand grids show in this filter popup; the product-type title and
		// radio group are hidden.
		selectPopView.findViewById(R.id.tv_productType).setVisibility(View.GONE);
		selectPopView.findViewById(R.id.rg_productType).setVisibility(View.GONE);
		selectPopView.findViewById(R.id.tv_reset).setOnClickListener(this);
		selectPopView.findViewById(R.id.tv_submit).setOnClickListener(this);

		gv_productType = (MyGridView) selectPopView
				.findViewById(R.id.gv_productType);
		gv_productType.setAdapter(service.getCategoryAdapter());
		gv_brand = (MyGridView) selectPopView.findViewById(R.id.gv_brand);
		gv_brand.setAdapter(service.getBrandAdapter());

		selectPopupWindow = MyUtils.getInstance().initPopupWindow(getActivity(),
				selectPopView);
		// Dismissing the filter popup fades ll back in through onDismiss.
		selectPopupWindow.setOnDismissListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A cleared check reports -1, and findViewById returns null for it, so only a real
		// selection reaches the tag.
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		if (rb != null) {
			KeyValue kv = (KeyValue) rb.getTag();
			tv_sort.setText(kv.getName());
			// Shows the chosen label and stores its id as the sort type. It then closes the popup
			// and restarts loading through the grid's refreshing state.
			service.setSortType(kv.getId());

			popupWindow.dismiss();
			pl_grid.setRefreshing();
		}
	}

	/**
	 * Drops the sort popup below ll_head, animates the popup in and fades the grid out with
	 * alphide.
	 */
	public void openPopup() {
		popupWindow.showAsDropDown(ll_head);
		popView.setVisibility(View.VISIBLE);
		popView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.vcatall_pop_show));
		pl_grid.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.alphide));
	}

	@ItemClick(R.id.gridview)
	public void itemClick(int position) {
		service.itemClick(position);
	}

	@Override
	public void onClick(View v) {
		// Reset clears the service's category picks and leaves the popup open. Submit closes the
		// popup before handing the choice to the service.
		switch (v.getId()) {
		case R.id.tv_reset:
			service.resetCategory();
			break;
		case R.id.tv_submit:
			selectPopupWindow.dismiss();
			service.submit();
			break;
		}
	}

	@Override
	public void onDismiss() {
		ll.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpshow));
	}

	public void setIfe(IVcatShop ife) {
		this.ife = ife;
	}

	@Override
	public void updateCartNum(int num) {
		// Relays the service's cart count, so ife must have been set by setIfe before the service
		// reports one.
		ife.updateCartNum(num);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Matched by onPageEnd in onPause with the same page name.
		MobclickAgent.onPageStart("ShopProduct");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopProduct");
	}
}
