// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): reads and renames the groups kept by EMLocalServer.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** A group the logged-in account belongs to, or null. */
    public EMGroup getGroup(String groupId) {
        String user = EMClient.getInstance().getCurrentUser();
        if (!EMLocalServer.isGroupMember(groupId, user)) return null;
        try {
            return EMLocalServer.group(groupId);
        } catch (HyphenateException e) {
            return null;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        requireLogin();
        return EMLocalServer.group(groupId);
    }

    /** Renames a group; only its owner may. */
    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMLocalServer.renameGroup(groupId, changedGroupName, requireLogin());
    }

    private static String requireLogin() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) throw new HyphenateException(EMLocalServer.USER_NOT_LOGIN, "User is not logged in");
        return user;
    }
}
