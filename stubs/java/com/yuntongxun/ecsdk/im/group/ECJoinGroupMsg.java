// Stand-in for the IM cloud SDK: the group notice that a member joined.
package com.yuntongxun.ecsdk.im.group;

public class ECJoinGroupMsg extends ECGroupNoticeMessage {
    public String getMember() {
        return member;
    }
}
