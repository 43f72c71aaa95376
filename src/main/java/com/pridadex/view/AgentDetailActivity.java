/*
 * Loads one agent's shop profile using the shopId and agentFrom extras, and fills the header,
 * contact and income views from the shopInfo object in the reply. agentFrom controls what is
 * shown: "2" and "-1" hide the income block, "-1" also takes the title from shopTitle, and only
 * "0" with a VIP agent reveals the subordinate-agent row. agentInfo stays null until a reply with
 * shopInfo arrives, and taps are ignored until then. From here the user can open the shop page,
 * call the owner, list the subordinates or start a chat.
 */
package com.pridadex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.ui.ChatActivity;
import com.easemob.easeui.domain.MyMember;
import com.easemob.easeui.utils.EaseUserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.pridadex.R;
import com.pridadex.model.AgentInfo;
import com.pridadex.utils.CircleImageView;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyResponseHandler;
import com.pridadex.utils.MyTitle;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 代理商--详情显示
 */
@EActivity(R.layout.activity_agent_detail)
public class AgentDetailActivity extends BaseActivity {
    @ViewById
    MyTitle mt_title;
    @ViewById
    CircleImageView agent_image;
    @ViewById
    TextView tv_shopName;
    @ViewById
    TextView tv_vip;
    @ViewById
    TextView tv_phone;
    @ViewById
    LinearLayout ll_income;
    @ViewById
    TextView tv_total_income;
    @ViewById
    TextView tv_month_income;
    @ViewById
    TextView tv_confirm_income;
    @ViewById
    RelativeLayout rl_agent;
    @ViewById
    TextView tv_agent_count;
    @Extra
    String shopId;
    /**
     * Compared against "0", "2" and "-1" in this class and also sent to the server as the type
     * parameter.
     */
    @Extra
    String agentFrom;//为的是查询不同代理商而设置的标识
    @Extra
    String shopTitle;


    /**
     * Set only in AgentResponse.successMethod. The click handler and toChat read it.
     */
    AgentInfo agentInfo;

    @AfterViews
    public void initUI() {
        Prompt.showLoading(mActivity);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("shopId", shopId);
        requestParams.put("type", agentFrom);


        // For "2" and "-1" the income section is hidden before the request goes out, so it never
        // flashes on screen.
        if("2".equals(agentFrom) ||  "-1".equals(agentFrom)){
            //二级代理商,如果是二级代理商过来的不显示具体收入
            ll_income.setVisibility(View.GONE);
        }
        if("-1".equals(agentFrom)){
            mt_title.setTitle(shopTitle);
        }

        //访问网络
        HttpUtils.post(mActivity, UrlUtils.getInstance().URL_GETAGENTINFO(), new JSONObject(requestParams), new AgentResponse(mActivity));
    }


    /**
     * All four targets do nothing until agentInfo has been loaded.
     */
    @Click({R.id.btn_connect, R.id.btn_send, R.id.rl_agent, R.id.rl_shop})
    public void onClick(View v) {
        //如果没有数据，点击不跳转
        if (null != agentInfo) {
            switch (v.getId()) {
                case R.id.rl_shop:
                    //点击跳转到店铺
                    MyUtils.getInstance().startWebView(mActivity, UrlUtils.getInstance().h5Url + "/store.html?shopId=" + agentInfo.getShopId());
                    break;
                case R.id.btn_connect:
                    //联系
                    if (null == agentInfo || TextUtils.isEmpty(agentInfo.getPhone())) {
                        Prompt.showToast(mActivity, "店主还没留下电话");
                        return;
                    } else {
                        MyUtils.getInstance().callPhone(mActivity, agentInfo.getPhone());
                    }
                    break;
                case R.id.rl_agent:
                    //二级代理商

                    Intent intent = new Intent(mActivity, AgentActivity_.class);
                    intent.putExtra("agentType", 2);
                    intent.putExtra("shopId", agentInfo.getShopId());
                    MyUtils.getInstance().startActivity(mActivity, intent);
                    break;
                case R.id.btn_send:
                    //发送信息
                    toChat();
                    break;
            }
        }
    }

    private class AgentResponse extends MyResponseHandler {

        public AgentResponse(Context context) {
            super(context);
        }

        @Override
        public void successMethod(org.json.JSONObject jsonObject) {
            MyUtils.getInstance().log(jsonObject.toString());
            // optString gives an empty string when shopInfo is missing, so that case falls to the
            // failure toast below.
            String shopStr = jsonObject.optString("shopInfo");
            if (!TextUtils.isEmpty(shopStr)) {
                agentInfo = JSON.parseObject(shopStr, AgentInfo.class);
                //显示数据代码
                ImageLoader.getInstance().displayImage(agentInfo.getAvatarUrl(), agent_image, MyUtils.getInstance().getImageOption(R.drawable.image_def_z));
                tv_shopName.setText(String.format("%1$s的V猫小店", agentInfo.getName()));
                //显示店铺等级
                tv_vip.setText(String.format("店铺等级：%1$s", agentInfo.getIsVIP() ? "白金小店" : "特约小店"));
                tv_phone.setText(String.format("店主手机号：%1$s", agentInfo.getPhone()));
                tv_total_income.setText(String.format("累计贡献分红：%1$s元", agentInfo.getTotalFund()));
                tv_month_income.setText(String.format("%1$s", agentInfo.getMonthTotalFund()));
                tv_confirm_income.setText(String.format("待确定分红：%1$s元", agentInfo.getTotalHoldFund()));


                // The subordinate row appears only for a first-level entry ("0") whose agent is
                // VIP, and it shows that agent's child count.
                if (agentFrom.equals("0") && agentInfo.getIsVIP()) {
                    //IsVip代表是白金还是特约，VIP代表白金，只有白金才能显示下级代理商
                    //说明这个代理商处于一级位置，可以点击进入下级代理商
                    rl_agent.setVisibility(View.VISIBLE);
                    tv_agent_count.setText(String.format("%1$s", agentInfo.getChildNum()));
                } else {
                    //隐藏下级代理商
                    rl_agent.setVisibility(View.GONE);
                }

            } else {
                Prompt.showToast(mActivity, "查询失败,请稍后再试");
            }
        }
    }

    /**
     * Needs agentInfo to be non-null, which the onClick guard ensures. A chat opens only when the
     * agent has a non-empty chat id and the chat client is logged in; otherwise a toast explains
     * why. The nickname and avatar extras are added only when a local member record exists for
     * that id.
     */
    public void toChat() {
        String huanId = agentInfo.getHuanId();
        if (!TextUtils.isEmpty(huanId)) {
            if (ChatHelper.getInstance().isLoggedIn()) {
                Intent intent = new Intent(XGPushManager.getContext(), ChatActivity.class);
                intent.putExtra("userId", huanId);
                //设置客户聊天昵称
                MyMember myMember = EaseUserUtils.getMember(huanId);
                if (null != myMember) {
                    intent.putExtra("otherNick", myMember.getUsername());
                    intent.putExtra("otherHeadIcon", myMember.getAvatarurl());
                }
                MyUtils.getInstance().startActivity(this, intent);
            } else {
                Prompt.showToast(XGPushManager.getContext(), "聊天正在登录中，请稍后再试");
            }
        } else {
            Prompt.showToast(XGPushManager.getContext(), "发送消息失败");
        }
    }
}
