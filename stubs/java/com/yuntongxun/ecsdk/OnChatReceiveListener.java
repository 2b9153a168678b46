// Stand-in for the IM cloud SDK: what the SDK hands received messages and group notices to (main thread).
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {
    void OnReceivedMessage(ECMessage msg);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    void onOfflineMessageCount(int count);

    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onReceiveOfflineMessageCompletion();

    void onServicePersonVersion(int version);

    void onReceiveDeskMessage(ECMessage msg);

    void onSoftVersion(String version, int mode);
}
