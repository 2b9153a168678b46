// Stand-in for the IM cloud SDK: the group notice that a join request was accepted.
package com.yuntongxun.ecsdk.im.group;

public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {
    public String getMember() {
        return member;
    }
}
