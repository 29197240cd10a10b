/*
 * Immutable record of one group application or invitation: who sent it, which group by id and
 * name, and its status.
 */
package com.elrivia.ui.consulting.im;

/**
 * 一条群组申请/邀请消息
 */
public class InviteMessage {
    private String from;
    private String groupId;
    private String groupName;
    private InviteMesageStatus status;

    /**
     * InviteMessgeDao stores and reads this enum by ordinal, so reordering constants changes how
     * saved rows decode; BEAPPLYED is ordinal 0.
     */
    public enum InviteMesageStatus {
        /** 收到了加入群组的申请 */
        BEAPPLYED
    }

    public InviteMessage(String from, String groupId, String groupName, InviteMesageStatus status) {
        this.from = from;
        this.groupId = groupId;
        this.groupName = groupName;
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }
}
