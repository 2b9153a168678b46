// Stand-in for the IM cloud SDK: the group notice that someone asks to join.
package com.yuntongxun.ecsdk.im.group;

public class ECProposerMsg extends ECGroupNoticeMessage {
}
