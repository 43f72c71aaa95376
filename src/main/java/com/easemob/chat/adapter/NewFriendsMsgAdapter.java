/*
 * Lists group-join requests and lets the user agree to or ignore each pending one. getView fills
 * each row from an InviteMessage and the app-wide MyApplication.groupMap cache. Handled rows get a
 * status label from updateStatus, while pending rows get a MyClick listener for their two buttons.
 * Ignoring writes the IGNORE status straight to the message table. Agreeing first posts the
 * applicant to the server, and only on success does AddMembersResponse mark the message AGREED
 * through acceptInvitation and raise the cached member count. Each status change calls
 * notifyDataSetChanged so the list redraws from the updated items.
 */
package com.easemob.chat.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.chat.domain.InviteMessage.InviteMesageStatus;
import com.easemob.easeui.domain.MyGroup;
import com.pridadex.R;
import com.pridadex.utils.HttpUtils;
import com.pridadex.utils.MyApplication;
import com.pridadex.utils.MyResponseHandler2;
import com.pridadex.utils.MyUtils;
import com.pridadex.utils.Prompt;
import com.pridadex.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知
 * 
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;
	/**
	 * DAO used by acceptInvitation to persist the agreed status; the ignore path builds its own
	 * instance.
	 */
	private InviteMessgeDao messageDao;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		messageDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row is reused, and the ViewHolder stored as its tag saves repeated
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.em_row_invite_msg2, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The agree button has the id user_state, which MyClick matches to start the agree
			// request.
			holder.tv_agree = (TextView) convertView.findViewById(R.id.user_state);
            holder.tv_msgStatus = (TextView)convertView.findViewById(R.id.tv_msgStatus);
			holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			holder.tv_groupNum = (TextView)convertView.findViewById(R.id.tv_groupNum);
			holder.tv_ignore = (TextView)convertView.findViewById(R.id.tv_ignore);
			holder.ll_button = (LinearLayout)convertView.findViewById(R.id.ll_button);

			holder.groupContainer=(LinearLayout)convertView.findViewById(R.id.ll_group);
			holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final InviteMessage msg = getItem(position);
		if (msg != null) {
		    MyUtils.getInstance().getMemberInfo(context,msg.getFrom(),holder.avatar,holder.name,false);
            // The member count comes from the shared group cache. If the group isn't cached or has
            // no id, the text is cleared so a recycled row doesn't keep another group's count. For
            // example, 12 members of 200 shows 群人数：12/200.
            MyGroup myGroup = MyApplication.groupMap.get(msg.getGroupId());
            if(myGroup != null && myGroup.getGroupid() != null){
                holder.tv_groupNum.setText("群人数：" + myGroup.getAffiliations_count()+"/"+myGroup.getMaxusers());
            }else{
                holder.tv_groupNum.setText("");
            }
            holder.timestamp.setText(MyUtils.getInstance().formatFullDate(msg.getTime()));
            holder.groupname.setText("群名称：" + msg.getGroupName());
            if(msg.getStatus() == InviteMesageStatus.IGNORE){
                updateStatus(holder, "已忽略");
            }else if(msg.getStatus() == InviteMesageStatus.AGREED){
                updateStatus(holder, "已同意");
            } else {
                    // Any status other than IGNORE or AGREED counts as pending. Visibility and
                    // clickability are set both ways because the row may be recycled from a
                    // handled message.
                    holder.ll_button.setVisibility(View.VISIBLE);
                holder.tv_msgStatus.setVisibility(View.GONE);
                holder.tv_ignore.setClickable(true);
                holder.tv_agree.setClickable(true);

                // Each bind makes a new listener that captures this row's position, so clicks act
                // on the item currently shown here.
                MyClick myClick = new MyClick(position);
                holder.tv_ignore.setOnClickListener(myClick);
                holder.tv_agree.setOnClickListener(myClick);
			}
		}
		
		return convertView;
	}

    /**
     * 显示已处理状态并隐藏操作按钮
     * @param holder
     * @param text
     */
    private void updateStatus(ViewHolder holder,String text){
        holder.ll_button.setVisibility(View.GONE);
        holder.tv_msgStatus.setVisibility(View.VISIBLE);
        // The buttons are disabled as well as hidden, since a recycled row may still carry an
        // earlier MyClick listener.
        holder.tv_ignore.setClickable(false);
        holder.tv_agree.setClickable(false);
        holder.tv_msgStatus.setText(text);
        Drawable drawable;
        // The icon is chosen by the label text: only 已忽略 gets the ignore icon, and any other text
        // gets the check icon.
        if(text.equals("已忽略")){
            drawable = context.getResources().getDrawable(R.drawable.em_group_ignore);
        }else {
            drawable = context.getResources().getDrawable(R.drawable.em_newgroup_check);
        }
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // minimum size first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_msgStatus.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * accept invitation 接受邀请
     * 
     * @param msg
     */
    private void acceptInvitation(InviteMessage msg) {
        // The in-memory item changes first, so the refresh below already renders the row as
        // agreed.
        msg.setStatus(InviteMesageStatus.AGREED);
        // 更新db
        ContentValues values = new ContentValues();
        // The status column stores the enum ordinal, so reordering InviteMesageStatus would change
        // how stored rows read back.
        values.put("status", msg.getStatus().ordinal());
        messageDao.updateMessage(msg.getId(), values);
        notifyDataSetChanged(); // 刷新列表
    }

    private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView tv_agree;
		LinearLayout ll_button;
		TextView tv_msgStatus;
		TextView tv_groupNum;
		TextView tv_ignore;
		TextView timestamp;
		LinearLayout groupContainer;
		TextView groupname;
	}
    /**
     * Click handler shared by the agree and ignore buttons of one row, which it tells apart by
     * view id.
     */
    private class MyClick implements View.OnClickListener{

        private int position;

        public MyClick(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_state:
                    agreeApplication(getItem(position));
                    break;
                case R.id.tv_ignore:
                    Prompt.showToast(context,"已忽略");
                    InviteMessage message = getItem(position);
                    // This is the same item as message. Its status is set in memory so the redraw
                    // shows the ignored label, and the ordinal is persisted the same way
                    // acceptInvitation does.
                    getItem(position).setStatus(InviteMesageStatus.IGNORE);
                    InviteMessgeDao dao = new InviteMessgeDao(context);
                    ContentValues values = new ContentValues();
                    values.put("status", InviteMesageStatus.IGNORE.ordinal());
                    dao.updateMessage(message.getId(), values);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        //同意入群申请
        private void agreeApplication(InviteMessage item){
            // Sends the group id and a one-element huanids array holding the applicant's sender
            // id. The message is marked agreed only when the server call succeeds, so a failed
            // request leaves the row pending.
            Prompt.showLoading(context);
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("groupid",item.getGroupId());
            String[] huanIds = new String[1];
            huanIds[0] = item.getFrom();
            params.put("huanids",huanIds);
            HttpUtils.post(context, UrlUtils.getInstance().URL_ADDUSERTOGROUP(),params,new AddMembersResponse(context,item.getGroupId(),item));
        }
        //群用户申请同意
        private class AddMembersResponse extends MyResponseHandler2 {
            private InviteMessage message ;
            private String groupId;
            public AddMembersResponse(Context context,String groupId,InviteMessage message) {
                super(context);
                this.message = message;
                this.groupId = groupId;
            }
            @Override
            public void successMethod(JSONObject jsonObject) {
                Prompt.showToast(context, "添加成功");
                acceptInvitation(message);
                // Keeps the cached member count in step with the added member; the step is skipped
                // when the group isn't cached or has an empty id.
                MyGroup myGroup = MyApplication.groupMap.get(groupId);
                if(myGroup != null && !TextUtils.isEmpty(myGroup.getGroupid())){
                    myGroup.setAffiliations_count(myGroup.getAffiliations_count() + 1);
                }
            }
        }
    }


}
