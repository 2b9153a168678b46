// Stand-in for the IM cloud SDK: the group notice that a member was removed.
package com.yuntongxun.ecsdk.im.group;

public class ECRemoveMemberMsg extends ECGroupNoticeMessage {
    public String getMember() {
        return member;
    }
}
