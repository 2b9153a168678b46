// Stand-in for the IM cloud SDK: the group notice that a member was invited in.
package com.yuntongxun.ecsdk.im.group;

public class ECInviterMsg extends ECGroupNoticeMessage {
    public String getMember() {
        return member;
    }
}
