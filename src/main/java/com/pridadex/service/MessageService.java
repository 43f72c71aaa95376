/*
 * Sets up a message or article list screen. From a numeric messageType, or from articleType when
 * that is non-empty, it picks the list adapter, a model class, the page title and an empty-state
 * footer. It then passes the adapter and title to the IMessage callback. itemClick later sends
 * taps to whichever adapter was built, so setData must have run before any click.
 */
package com.pridadex.service;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.pridadex.R;
import com.pridadex.adapter.ClassRoomAdapter;
import com.pridadex.adapter.MessageOrderAdapter;
import com.pridadex.adapter.MessagePersonalAdapter;
import com.pridadex.adapter.MessageShareAdapter;
import com.pridadex.adapter.MessageSystemAdapter;
import com.pridadex.adapter.MessageWealthAdapter;
import com.pridadex.interfaces.IMessage;
import com.pridadex.model.MessageOrder;
import com.pridadex.model.MessagePersonal;
import com.pridadex.model.MessageShare;
import com.pridadex.model.MessageSystem;
import com.pridadex.model.MessageWealth;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyPref_;
import com.pridadex.utils.MyUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class MessageService {
    private View vw_footer;
    public View getVw_footer() {
        return vw_footer;
    }

    /**
     * Model class paired with the chosen adapter, set in setData and exposed to the caller through
     * getClazz.
     */
    private Class clazz;

    public Class getClazz() {
        return clazz;
    }
    private ArrayAdapter adapter;

    public ArrayAdapter getAdapter() {
        return adapter;
    }

    @RootContext
    Activity activity;
    @Pref
    MyPref_ pref;
    @App
    MyApplication app;
    private String articleType;
    IMessage ife;

    /**
     * Fields are stored before setData because setData reads all three, including ife, to publish
     * the result.
     */
    public void init(int messageType,String articleType, IMessage ife) {
        this.articleType=articleType;
        this.ife = ife;
        this.messageType=messageType;
        setData();


    }
    private int messageType;
    public void setData() {
        String title = "";
        String msg=null;
        // Default empty-state picture; article lists never change it, so they always show this
        // one.
        int resId=R.drawable.empty_message_system;
        // A non-empty articleType overrides messageType completely.
        if (TextUtils.isEmpty(articleType)) {
            switch (messageType) {
                case 1:
                    title = "V猫新动态";
                    msg="还没有V猫新动态";
                    clazz = MessageSystem.class;
                    adapter = new MessageSystemAdapter(activity);

                    break;
                case 2:
                    title = "订单消息";
                    msg="还没有订单消息";
                    resId=R.drawable.empty_message_order;
                    clazz = MessageOrder.class;
                    adapter = new MessageOrderAdapter(activity);
                    break;
                case 3:
                    title = "财富消息";
                    msg="还没有财富消息";
                    resId=R.drawable.empty_message_wealth;
                    clazz = MessageWealth.class;
                    adapter = new MessageWealthAdapter(activity);
                    break;
                case 5:
                    title = "个人消息";
                    msg="还没有个人消息";
                    resId=R.drawable.empty_message_system;
                    clazz = MessagePersonal.class;
                    adapter = new MessagePersonalAdapter(activity);
                    break;
                // Catches every messageType not listed above, 4 included. The share adapter also
                // needs the copywrite list and the shop id and name from preferences.
                default:
                    title = "分享奖励消息";
                    msg="还没有分享奖励消息";
                    resId=R.drawable.empty_message_share;
                    clazz = MessageShare.class;
                    adapter = new MessageShareAdapter(activity,app.getCopywriteList(), pref.shopId().get(), pref.shopName().get());
                    break;
            }

        } else {
            // An unrecognised article type leaves the title as "" and msg as null, but still gets
            // a ClassRoomAdapter.
            switch (articleType) {
                case "TYPE_NOVICE":
                    title = "V买卖";
                    msg="还没有V买卖";
                    break;
                case "TYPE_MARKETING_STRATEGY":
                    title = "V猫会";
                    msg="还没有V猫会";
                    break;
                case "TYPE_POPULAR_STORIES":
                    title = "寻宝";
                    msg="还没有寻宝";
                    break;
                case "TYPE_NEW_TUTORIAL":
                    title = "涨知识";
                    msg="还没有涨知识";
                    break;
            }
            adapter = new ClassRoomAdapter(activity);
            clazz = MessageSystem.class;
        }
        // The footer is built from the resId and msg chosen above and exposed through
        // getVw_footer.
        vw_footer= MyUtils.getInstance().getFootView(activity,resId,msg);
        ife.setAdapter(adapter);
        ife.setPageTitle(title);
    }

    /**
     * The incoming list position is shifted down by one before it reaches the adapter, so list
     * position 1 selects adapter index 0.
     */
    public void itemClick(int position) {
        position -= 1;
        if (TextUtils.isEmpty(articleType)) {
        // Only types 1, 2 and 4 react to taps; 3 and 5 are ignored. Each cast matches the adapter
        // setData created: type 4 reaches the share adapter through setData's default branch.
        switch (messageType) {
            case 1:
                ((MessageSystemAdapter) adapter).itemClick(position,"V猫新动态");
                break;
            case 2:
                ((MessageOrderAdapter) adapter).itemClick(position);
                break;
            case 4:
                ((MessageShareAdapter) adapter).itemClick(position, pref.shopId().get());
                break;
            default:
                break;
        } }else {
            // Same mapping from article type to title as in setData; unknown types pass "" as the
            // page title.
            String pageTitle="";
            switch (articleType) {
                case "TYPE_NOVICE":
                    pageTitle="V买卖";
                    break;
                case "TYPE_MARKETING_STRATEGY":
                    pageTitle="V猫会";
                    break;
                case "TYPE_POPULAR_STORIES":
                    pageTitle="寻宝";
                    break;
                case "TYPE_NEW_TUTORIAL":
                    pageTitle="涨知识";
                    break;
            }
            ((ClassRoomAdapter) adapter).itemClick(position,pageTitle);
        }
    }
}
