// Stand-in for the IM cloud SDK: the group notice that the group was dissolved.
package com.yuntongxun.ecsdk.im.group;

public class ECDismissGroupMsg extends ECGroupNoticeMessage {
    public String getAdmin() {
        return getSender();
    }
}
