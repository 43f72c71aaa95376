/*
 * Binds purchase rows that show an image, name, size and the shop's remaining stock, and styles
 * the take button by that stock. When stock is zero, the take button is made non-clickable and
 * greyed, and an empty marker is shown. Otherwise the button is enabled, styled red and given a
 * click listener. Clicks go to MyClick, which tells buttons apart by view id and keeps the bound
 * position.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.model.Purchase;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

/**
 * 进货或提货 adapter
 *
 */
public class PurchaseAdapter extends ArrayAdapter<Purchase> {

    /**
     * Context used for colour resources and toasts.
     */
    private Context mContext;

    public PurchaseAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Holder pattern: the views are looked up once per inflated row and reused through the
        // tag.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_purchase, parent, false);
            holdView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            holdView.tv_inventory = (TextView) convertView.findViewById(R.id.tv_inventory);
            holdView.tv_take = (TextView) convertView.findViewById(R.id.tv_take);
            holdView.tv_into = (TextView) convertView.findViewById(R.id.tv_into);
            holdView.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        Purchase purchase = getItem(position);
        MyUtils.getInstance().setImage(purchase.getMainUrl(), holdView.iv_image, R.drawable.image_def_z);
        holdView.tv_name.setText(purchase.getName());
        holdView.tv_size.setText(purchase.getSize());
        holdView.tv_inventory.setText("小店剩余库存：" + purchase.getInventory());
        // A new listener per bind keeps the position current when a row is recycled.
        MyClick myClick = new MyClick(position);
        holdView.tv_into.setOnClickListener(myClick);
        // Each branch sets clickability, marker visibility, background and text colour, so a
        // recycled row does not keep the look of a row with different stock.
        if (purchase.getInventory() == 0) {
            holdView.tv_take.setClickable(false);
            holdView.tv_empty.setVisibility(View.VISIBLE);
            holdView.tv_take.setBackgroundResource(R.drawable.shape_gray_border_circle);
            holdView.tv_take.setTextColor(mContext.getResources().getColor(R.color.f787878));
        } else {
            holdView.tv_take.setClickable(true);
            holdView.tv_empty.setVisibility(View.GONE);
            holdView.tv_take.setOnClickListener(myClick);
            holdView.tv_take.setBackgroundResource(R.drawable.shape_red_border_circle);
            holdView.tv_take.setTextColor(mContext.getResources().getColor(R.color.revenue_font_red));
        }
        return convertView;
    }

    private class HoldView {
        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_inventory;
        private TextView tv_take;
        private TextView tv_into;
        private TextView tv_empty;
    }

    private class MyClick implements View.OnClickListener {
        private int position;

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the take button has a case here; other ids pass through the switch with no
            // effect.
            switch (v.getId()) {
                case R.id.tv_take:
                    Prompt.showToast(mContext, position + "");
                    break;
            }
        }
    }


}
