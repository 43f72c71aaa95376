// Stand-in for the app's customised EaseUI class com.easemob.easeui.utils.EaseUserUtils (outside code
// that can't be had): looks up chat members in the app's member cache MyApplication.memberMap.
package com.easemob.easeui.utils;

import com.easemob.chat.ChatHelper;
import com.easemob.easeui.domain.MyMember;
import com.pridadex.utils.MyApplication;

public class EaseUserUtils {

    public static MyMember getCurrentMember() {
        return getMember(ChatHelper.getInstance().getCurrentUsernName());
    }

    /** 上级存在 "p" 键下 */
    public static MyMember getMember(String huanId) {
        MyMember member = MyApplication.memberMap.get(huanId);
        MyMember parent = MyApplication.memberMap.get("p");
        if (member == null && parent != null && huanId != null && huanId.equals(parent.getHuanid()))
            return parent;
        return member;
    }
}
