/*
 * Shows KeyValue options as rows of radio buttons and keeps the items' checked flags in step with
 * taps. Each row's listener remembers the position it was bound to. A tap that checks a row sets
 * only that item's flag and redraws the list. setChecked selects an item by id from code, and
 * getCheckedId reads the selection back.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pridadex.R;
import com.pridadex.model.KeyValue;

public class ShopSelectAdapter extends ArrayAdapter<KeyValue> {

	public ShopSelectAdapter(Context context) {
		super(context,0);
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView hv;
	
		if(convertView==null){
			hv=new HoldView();
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.activity_myshop_producttype,null);
			hv.rg_text=(RadioButton)convertView.findViewById(R.id.rg_text);
			convertView.setTag(hv);
		}else{
			hv=(HoldView)convertView.getTag();
		}
		KeyValue keyValue=getItem(position);
		
		hv.rg_text.setText(keyValue.getName());
		// The recycled row's listener is dropped first, so setting the state below does not report
		// it as a check of the row's previous position.
		hv.rg_text.setOnCheckedChangeListener(null);
		hv.rg_text.setChecked(keyValue.isChecked());
		hv.rg_text.setOnCheckedChangeListener(new MyCheck(position));
		return convertView;
	}
	
	
	/**
	 * 获取选中
	 */
	public String getCheckedId(){
		// Returns the empty string when the list is empty or nothing is checked; if several items
		// are checked, the one at the lowest position wins.
		String id="";
		for (int i = 0; i < getCount(); i++) {
			if(getItem(i).isChecked()){
				id=getItem(i).getId();
				break;
			}
		}
		return id;
	}
	
	
	public void setChecked(String id){
		for (int i = 0; i < getCount(); i++) {
			// Every item is rewritten, so an id that matches no item clears all checks, and
			// duplicate ids leave each match checked.
			if(getItem(i).getId().equals(id)){
				getItem(i).setChecked(true);
			}else{
				getItem(i).setChecked(false);
			}
		}
		notifyDataSetChanged();
	}
	
	private class HoldView{
		RadioButton rg_text;
	}
	
	private class MyCheck implements CompoundButton.OnCheckedChangeListener{
		private int position;
		public MyCheck(int position){
			this.position=position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// An uncheck is ignored; the redraw after a check rebinds every row from the flags,
			// which unchecks the previously selected button.
			if(isChecked){
				for (int i = 0; i < getCount(); i++) {
					getItem(i).setChecked(i==position?true:false);
				}
				notifyDataSetChanged();
			}
		}
	}
}
