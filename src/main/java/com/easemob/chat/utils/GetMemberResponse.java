/*
 * Handles a member-info response: parses "data" into a MyMember, shows its username and avatar in
 * the given views, and caches it in MyApplication.memberMap under the requested huanId.
 */
package com.easemob.chat.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.MyMember;
import com.pridadex.R;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;

public class GetMemberResponse extends MyResponseHandler2 {
    private ImageView iv;
    private String huanId;
    private TextView tv_nick;
    private boolean isSquare;

    /**
     * isSquare chooses the image option's second argument: 0 when true, 1000 when false.
     */
    public GetMemberResponse(Context context, ImageView iv, TextView tv_nick, String huanId, boolean isSquare) {
        super(context);
        this.iv = iv;
        this.huanId = huanId;
        this.tv_nick =tv_nick;
        this.isSquare = isSquare;
    }

    @Override
    public void successMethod(JSONObject jsonObject) {
        MyMember myMember = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), MyMember.class);
        tv_nick.setText(myMember.getUsername());
        if(iv!=null){
            // The avatar is skipped when no ImageView was given; the square flag picks 0 or 1000
            // as the image option's second argument.
            MyUtils.getInstance().setImage(myMember.getAvatarurl(), iv, MyUtils.getInstance().getImageOption(R.drawable.image_def_c, isSquare? 0:1000));
        }

        // Always keyed by the requested huanId, never by "p", so a parent loaded here is found by
        // huanId, not by the key UserProfileActivity uses.
        MyApplication.memberMap.put(huanId, myMember);
    }

}
