// Stand-in for the Easemob IM SDK class com.easemob.chat.EMGroupManager (outside code that can't be had):
// the groups the current user is in, kept in memory, and join applications to the user's groups.
package com.easemob.chat;

import com.easemob.EMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    /** 有人申请加入当前用户的群 */
    public interface ApplicationListener {
        void onApplicationReceived(String groupId, String groupName, String applicant, String reason);
    }

    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<ApplicationListener> listeners = new CopyOnWriteArrayList<ApplicationListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** 加入或更新本地群（服务器同步来的群） */
    public synchronized void saveGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    /** 在后台线程回调 */
    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callBack) {
        // This answers with the groups saved locally, while the Easemob SDK fetches them from its
        // server.
        new Thread() {
            @Override
            public void run() {
                callBack.onSuccess(getAllGroups());
            }
        }.start();
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    /** 收到入群申请（服务器推送） */
    public void receiveApplication(String groupId, String groupName, String applicant, String reason) {
        for (ApplicationListener listener : listeners)
            listener.onApplicationReceived(groupId, groupName, applicant, reason);
    }
}
