// Stand-in for the EaseUI class com.easemob.easeui.adapter.EaseContactAdapter (outside code that can't
// be had): contact rows (ids header, avatar, name) from a row layout, filterable by name.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.pridadex.R;
import com.pridadex.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> {
    /** 当前显示（过滤后）的联系人 */
    public List<EaseUser> copyUserList;
    private final List<EaseUser> userList;
    private final int res;
    private Filter filter;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        res = resource;
        copyUserList = objects;
        userList = new ArrayList<EaseUser>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        EaseUser user = getItem(position);
        TextView header = (TextView) convertView.findViewById(R.id.header);
        String letter = user.getInitialLetter();
        header.setText(letter);
        header.setVisibility(position == 0 || !letter.equals(getItem(position - 1).getInitialLetter()) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
        MyUtils.getInstance().setImage(user.getAvatar(), (android.widget.ImageView) convertView.findViewById(R.id.avatar),
                MyUtils.getInstance().getImageOption(R.drawable.image_def_c));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    List<EaseUser> list = new ArrayList<EaseUser>();
                    for (EaseUser user : userList) {
                        if (prefix == null || prefix.length() == 0 || user.getNick().contains(prefix)
                                || user.getUsername().contains(prefix))
                            list.add(user);
                    }
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<EaseUser>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
