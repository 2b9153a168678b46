// Stand-in for the IM cloud SDK: the group notice that a member left.
package com.yuntongxun.ecsdk.im.group;

public class ECQuitGroupMsg extends ECGroupNoticeMessage {
    public String getMember() {
        return member;
    }
}
