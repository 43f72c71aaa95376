/*
 * Shows a single-choice list of type JSON objects, each with an image and a check mark. The choice
 * is tracked both as "isBind" on the items and as selectPosition and selectImage in the adapter. A
 * click clears the previous item's flag and image, marks the clicked one, and reports its guruType
 * to the ISelectType callback. Image height is derived from the screen width.
 */
package com.pridadex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridadex.R;
import com.pridadex.interfaces.ISelectType;
import com.pridadex.utils.MyUtils;
import com.pridadex.view.SelectTypeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTypeAdapter extends MyAdapter {
    private ISelectType ife;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * -1 means nothing is selected. The constructor replaces it with the given starting position.
     */
    private int selectPosition = -1;
    /**
     * The check image of the selected row, hidden directly on the next click instead of redrawing
     * the list.
     */
    private ImageView selectImage;

    public SelectTypeAdapter(SelectTypeActivity context, JSONArray jsonArray, int position) {
        super(context, jsonArray);
        //默认选中的位置
        this.selectPosition = position;
        // The activity itself receives the guruType callbacks.
        ife = context;
        //设置高度
        int iwidth = MyUtils.getInstance().getWindowWidth(context) - MyUtils.getInstance().dip2px(context, 52);
        layoutParams = new LinearLayout.LayoutParams(iwidth, iwidth * 342 / 855);
    }

    @Override
    protected View view(int i, View convertView, ViewGroup viewGroup) {
        HoldView hv;
        if (convertView == null) {
            hv = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_type, null);
            hv.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            hv.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            // All rows share this one params object, so each image gets the same size.
            hv.iv_image.setLayoutParams(layoutParams);
            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        JSONObject obj = getItem(i);
        MyUtils.getInstance().setImage(obj.optString("guruImgPath", ""), hv.iv_image, MyUtils.getInstance().getImageOption(R.drawable.image_def));
        //是否选中
        boolean ischecked = obj.optInt("isBind", 0) == 1;
        if (ischecked) {
            hv.iv_check.setVisibility(View.VISIBLE);
            // Binding any row whose "isBind" is 1 moves selectPosition and selectImage to that
            // row.
            selectPosition = i;
            selectImage = hv.iv_check;
        } else {
            hv.iv_check.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new MyClick(hv.iv_check, i));
        return convertView;
    }

    public String getSelectCheckedId() {
        // Returns null when getItem yields null for selectPosition, and otherwise that item's "id"
        // string.
        return getItem(selectPosition) != null ? getItem(selectPosition).optString("id") : null;
    }

    public int getSelectGuruType() {
        return getItem(selectPosition).optInt("guruType");
    }

    private class MyClick implements View.OnClickListener {
        private ImageView iv_check;
        private int position;

        public MyClick(ImageView iv_check, int position) {
            this.iv_check = iv_check;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            JSONObject object = getItem(position);
            // The callback fires before the state change, with the clicked item's guruType, even
            // when that item is already selected.
            ife.updateBtnText(object.optInt("guruType"));
            try {
                if (selectImage != null) {
                    selectImage.setVisibility(View.INVISIBLE);
                }
                // The previous item's flag is cleared before the new one is set, so the old row
                // stays unchecked when it is bound again.
                if (selectPosition != -1) {
                    getItem(selectPosition).put("isBind", 0);
                }
                object.put("isBind", 1);
                iv_check.setVisibility(View.VISIBLE);
                selectImage = iv_check;
                selectPosition = position;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    private class HoldView {
        private ImageView iv_check, iv_image;
    }
}
