/*
 * Handles a group-info response: parses its "data" object into a MyGroup, shows the name in
 * tv_nick and the avatar in iv when one was given, and caches the group in MyApplication.groupMap
 * under the requested id.
 */
package com.easemob.chat.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.MyGroup;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;

public class GetGroupResponse extends MyResponseHandler2 {
    private ImageView iv;
    private String groupId;
    private TextView tv_nick;

    public GetGroupResponse(Context context, ImageView iv, TextView tv_nick, String groupId) {
        super(context);
        this.iv = iv;
        this.groupId = groupId;
        this.tv_nick =tv_nick;
    }

    @Override
    public void successMethod(JSONObject jsonObject) {
        // tv_nick is used without a null check, so callers must pass a view; only iv is optional.
        MyGroup myGroup = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), MyGroup.class);
        tv_nick.setText(myGroup.getName());
        if(iv!=null){
            MyUtils.getInstance().setImage(myGroup.getGroupavatar(), iv, MyUtils.getInstance().getImageOption(R.drawable.image_def_c));
        }

        // Keyed by the groupId given to the constructor, not by any id inside the reply.
        MyApplication.groupMap.put(groupId, myGroup);
    }

}
