/*
 * Lists brand JSON objects with a logo, an intro and a check mark, and lets the user select
 * brands. The selection is kept as "isBind" on the objects in the shared jsonArray, which is how
 * getSelectChecked reads it back. A click is refused once five are checked. When visibleBtn is
 * set, unchecking first asks for confirmation through a Prompt dialog, and only its tv_bt1 button
 * leads to updateChecked. The check image is toggled directly and not through
 * notifyDataSetChanged.
 */
package com.pridadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.R;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBrandAdapter extends MyAdapter {

    /**
     * When true, unchecking a checked brand goes through a confirm dialog. When false, it unchecks
     * at once.
     */
    private boolean visibleBtn;

    public SelectBrandAdapter(Context context, JSONArray jsonArray, boolean visibleBtn) {
        super(context, jsonArray);
        this.visibleBtn = visibleBtn;
    }

    @Override
    protected View view(int i, View convertView, ViewGroup viewGroup) {
        HoldView hv;
        if (convertView == null) {
            hv = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_brand, null);
            hv.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            hv.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            hv.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        JSONObject obj = getItem(i);
        MyUtils.getInstance().setImage(obj.optString("logoImgPath", ""), hv.iv_avatar, MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
        hv.tv_msg.setText(obj.optString("intro"));
        // A missing "isBind" counts as 0, and any value other than 1 counts as unchecked.
        boolean checked = obj.optInt("isBind", 0) == 1;
        if (checked) {
            hv.iv_check.setVisibility(View.VISIBLE);
        } else {
            hv.iv_check.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind because a recycled row now stands for position i
        // and its own check image.
        convertView.setOnClickListener(new Click(i, hv.iv_check));
        return convertView;
    }

    //更新数据
    private void updateChecked(JSONObject obj, boolean wasChecked, ImageView iv_check) {
        // Writing into the shared JSON object lets later binds and getSelectChecked see the new
        // state.
        try {
            // wasChecked is the state before the click, so this flips it. A checked item becomes 0, an
            // unchecked one becomes 1.
            obj.put("isBind", wasChecked ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        iv_check.setVisibility(wasChecked ? View.INVISIBLE : View.VISIBLE);
    }

    //获得已选中的集合
    public JSONArray getSelectChecked() {
        // A new array is built on each call by scanning every item. A null jsonArray gives an
        // empty array.
        JSONArray checks = new JSONArray();
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.optJSONObject(j);
                int check = object.optInt("isBind", 0);
                if (check == 1) {
                    checks.put(jsonArray.optJSONObject(j));
                }
            }
        }
        return checks;
    }

    private class Click implements View.OnClickListener {
        private ImageView iv_check;
        private int position;

        public Click(int position, ImageView iv_check) {
            this.position = position;
            this.iv_check = iv_check;
        }

        @Override
        public void onClick(View view) {
            // The item is read from jsonArray at click time by the position captured at bind.
            JSONObject obj = jsonArray.optJSONObject(position);
            boolean wasChecked = obj.optInt("isBind", 0) == 1;
            // This counts the checked items before the click, so it includes the clicked one if it
            // is already checked.
            int num = getSelectChecked().length();
            // For example, with 5 checked, clicking a sixth unchecked brand only shows a toast.
            // Unchecking is not limited by this count.
            if (!wasChecked && num >= 5) {
                Prompt.showToast(context, "最多只能选择5涨");
            } else if (wasChecked && visibleBtn) {
                Prompt.confirm(context, "取消代理后，该品牌的所有商品将自动下架，确认取消？", "确定", "取消", new DialogClick(obj, wasChecked, iv_check));
            } else {
                updateChecked(obj, wasChecked, iv_check);
            }
        }
    }

    /**
     * Holds the object, its pre-click state and its check image until the user answers the dialog.
     */
    private class DialogClick implements View.OnClickListener {
        private JSONObject obj;
        private boolean checked;
        private ImageView iv_check;

        public DialogClick(JSONObject obj, boolean wasChecked, ImageView iv_check) {
            this.obj = obj;
            this.checked = wasChecked;
            this.iv_check = iv_check;
        }

        @Override
        public void onClick(View v) {
            // Only the tv_bt1 button applies the change. Any other view that reaches this listener
            // just closes the dialog.
            if (v.getId() == R.id.tv_bt1) {
                updateChecked(obj, checked, iv_check);
            }
            Prompt.hideView();
        }
    }


    private class HoldView {
        private ImageView iv_check;
        private ImageView iv_avatar;
        private TextView tv_msg;
    }


}
