// Stand-in for the IM cloud SDK: a group notice (join, quit, removal, dismissal, invitation, rename ...).
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
    public enum ECGroupMessageType { QUIT, DISMISS, REMOVE_MEMBER, JOIN, REPLY_JOIN, INVITE, PROPOSE, MODIFY_GROUP }

    private ECGroupMessageType type;
    private String groupId, groupName, sender;
    /** The member the notice is about (as text), for the notices that name one. */
    String member;

    /** Builds the notice of the type's own class. */
    public static ECGroupNoticeMessage create(ECGroupMessageType type, String groupId, String groupName,
                                              String sender, String member) {
        ECGroupNoticeMessage n;
        switch (type) {
            case QUIT: n = new ECQuitGroupMsg(); break;
            case DISMISS: n = new ECDismissGroupMsg(); break;
            case REMOVE_MEMBER: n = new ECRemoveMemberMsg(); break;
            case JOIN: n = new ECJoinGroupMsg(); break;
            case REPLY_JOIN: n = new ECReplyJoinGroupMsg(); break;
            case INVITE: n = new ECInviterMsg(); break;
            case PROPOSE: n = new ECProposerMsg(); break;
            default: n = new ECGroupNoticeMessage();
        }
        n.type = type;
        n.groupId = groupId;
        n.groupName = groupName;
        n.sender = sender;
        n.member = member;
        return n;
    }

    public ECGroupMessageType getType() { return type; }
    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public String getSender() { return sender; }
}
