/*
 * Connects the chat SDK to the app's local database and EventBus, for both received and sent
 * messages. Each incoming message, live or offline, goes through initGroup. For a group whose
 * record is missing, initGroup first fetches and stores it from the server, then
 * postReceiveMessage turns the SDK message into an ImMessage, updates the conversation summary in
 * handleMessageItem and stores it; voice messages are stored only after their audio download ends.
 * Outgoing messages are built, handed to sendECMessage, and SendManagerListener rewrites the
 * stored record and summary with the SDK's final status. Group notices change local group data and
 * add system-style rows; the shared state is the singleton, its chat manager and one HttpUtils.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import cn.com.pelrovio.projectk.AppConfig;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.im.utils.ExpressionUtils;
import cn.com.pelrovio.projectk.act.im.utils.ImUtils;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK's receive-listener interface, so the On/on methods are the entry points for
 * incoming traffic; sendMessage, sendTxtMessage, sendFileMessage and sendECMessage are the send
 * side.
 */
public class IMChattingHelper implements OnChatReceiveListener {
    /**
     * The one instance, created lazily by getInstance.
     */
    private static IMChattingHelper mChatttingHelper;
    /**
     * Taken from YunSDKCoreHelper and re-read by sendECMessage before every send; null means the
     * core helper had no manager at that moment.
     */
    private ECChatManager mChatManager;
    /**
     * Used only for voice downloads; group lookups use the application's HttpUtils instead.
     */
    private HttpUtils mHttpUtils = new HttpUtils();

    /**
     * With DEBUG true, every debug() call is written to logcat under TAG.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "zj";

    private IMChattingHelper() {
        mChatManager = YunSDKCoreHelper.getECChatManager();
    }

    private void getChatManager() {
        mChatManager = YunSDKCoreHelper.getECChatManager();
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static IMChattingHelper getInstance() {
        if (mChatttingHelper == null) {
            synchronized (IMChattingHelper.class) {
                if (mChatttingHelper == null) {
                    mChatttingHelper = new IMChattingHelper();
                }
            }
        }
        return mChatttingHelper;
    }

    /**
     * Re-reads the manager, then either sends with a listener bound to imMessage, which writes the
     * outcome later, or, when there is no manager, marks imMessage "failed" at once, saves it and
     * posts the "0" refresh event.
     */
    public static void sendECMessage(ECMessage msg, final ImMessage imMessage) {
        getInstance().getChatManager();
        ECChatManager chatManager = getInstance().mChatManager;
        if (chatManager != null) {
            getInstance().mChatManager.sendMessage(msg, new SendManagerListener(imMessage));
        } else {
            imMessage.setStatus("failed");
            try {
                IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
                EventBus.getDefault().post("0");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnReceivedMessage(ECMessage msg) {
        // A null message is ignored; otherwise each live message takes the same path as offline
        // ones.
        if (msg == null) return;
        debug("OnReceivedMessage msgid=" + msg.getMsgId());
        initGroup(msg);
    }

    /**
     * A receiver id starting with "G" (any case) is a group, e.g. "g12". Group messages wait until
     * the group is stored locally, because generateImMessage and handleMessageItem read the
     * group's name from the database; a database error is handled like a missing group and
     * triggers the fetch.
     */
    private void initGroup(final ECMessage msg) {
        if (msg.getTo().toUpperCase().startsWith("G")) {
            Group group = null;
            try {
                group = IMDbHelper.loadGroupByImId(msg.getTo());
                if (group == null) {
                    getGroupInfo(msg);
                } else {
                    postReceiveMessage(msg, true);
                }
            } catch (DbException e) {
                e.printStackTrace();
                getGroupInfo(msg);
            }
        } else {
            postReceiveMessage(msg, true);
        }
    }

    /**
     * POSTs the login token and the IM group id to GROUP_SEARCH. Only an HTTP 200 reply with code
     * 0 and non-empty data stores the Group and goes on to postReceiveMessage; any other reply, a
     * JSON or database error, or a request failure ends here without storing the message.
     */
    private void getGroupInfo(final ECMessage msg) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(BaseApplication.getInstance()));
        params.addBodyParameter("im_group_id", msg.getTo());
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_SEARCH, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result == null || responseInfo.statusCode != 200)
                    return;

                debug("getGroupByImGroupId result = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // Data that is null, "" or "[]" means no group was returned, so nothing is
                        // saved and the message goes no further.
                        if (data == null || "[]".equals(data) || "".equals(data)) {

                        } else {
                            Group group = Group.json2Obj(data);
                            IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(), group);
                            // postReceiveMessage can now find the group that was saved just above.
                            postReceiveMessage(msg, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Finishes a received voice message once its audio download ends. Both success and failure
     * save and post one ImMessage, so the message shows either way. The body's localUrl was
     * already set to the download target by postReceiveMessage.
     */
    class IMDownloadCallback extends RequestCallBack {
        ECMessage ecMessage;

        IMDownloadCallback(ECMessage msg) {
            ecMessage = msg;
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            debug("download onLoading total=" + total + " ,current=" + current + " ,isUploading=" + isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {

            debug("download onSuccess = " + responseInfo.result.toString());
            // The duration measured from the downloaded local file replaces the one in the body
            // before generateImMessage copies it into the record.
            ECVoiceMessageBody voiceMessageBody = (ECVoiceMessageBody) ecMessage.getBody();
            int duration = ImUtils.calculateVoiceTime(voiceMessageBody.getLocalUrl());
            voiceMessageBody.setDuration(duration);
            // A new ImMessage is built here; the conversation summary for this message was already
            // updated in postReceiveMessage, so only the message row is saved.
            ImMessage imMessage = new ImMessage();
            try {
                generateImMessage(ecMessage, imMessage);
                IMDbHelper.saveDataAndBindId(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
            } catch (DbException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(imMessage);
        }

        @Override
        public void onFailure(HttpException e, String s) {

            debug("download onFailure s=" + s);
            // The audio is missing, so no local path is stored; the message keeps its remote URL.
            ((ECVoiceMessageBody) ecMessage.getBody()).setLocalUrl(null);
            // generateImMessage skips the local path when localUrl is null, so the stored record
            // keeps only the remote URL.
            ImMessage imMessage = new ImMessage();
            try {
                generateImMessage(ecMessage, imMessage);
                IMDbHelper.saveDataAndBindId(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
            } catch (DbException ex) {
                ex.printStackTrace();
            }
            EventBus.getDefault().post(imMessage);
        }
    }

    /**
     * Converts a received message, updates its conversation summary, then stores and posts it at
     * once, or, for voice, starts the audio download and leaves storing to IMDownloadCallback.
     */
    private void postReceiveMessage(ECMessage msg, boolean showNotice) {
        debug("sessionId =" + msg.getSessionId()
                + " ,direction=" + msg.getDirection()
                + " ,from=" + msg.getForm()
                + " ,to=" + msg.getTo());

        final ImMessage imMessage = new ImMessage();
        try {
            generateImMessage(msg, imMessage);
            // The summary and unread count are updated before the message row exists, so for voice
            // messages they change even while the download is still running.
            handleMessageItem(msg, imMessage);
            if (msg.getType() != ECMessage.Type.VOICE) {
                IMDbHelper.saveDataAndBindId(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
                EventBus.getDefault().post(imMessage);
            } else {
                ECVoiceMessageBody voiceMessageBody = (ECVoiceMessageBody) msg.getBody();
                // The target path is put on the body before downloading, so the callback's
                // generateImMessage records it as the local path.
                String fileSavaPath = SDCardUtils.getVoiceFileSavePath(BaseApplication.getInstance().getApplicationContext());
                voiceMessageBody.setLocalUrl(fileSavaPath);
                mHttpUtils.download(voiceMessageBody.getRemoteUrl(), fileSavaPath, false, false, new IMDownloadCallback(msg));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static void handleMessageItem(final ECMessage msg, final ImMessage imMessage) throws DbException {
        ImMessageItem messageItem;
        if (imMessage.getDirection().equals("receive") && "0".equals(imMessage.getSenderId())) {
            messageItem = IMDbHelper.loadImMessageItemById(String.valueOf(imMessage.getAppId()));
            if (messageItem == null) {
                messageItem = new ImMessageItem();
                messageItem.setToId(String.valueOf(imMessage.getAppId()));
            }
        } else if (imMessage.getDirection().equals("receive") && !imMessage.getReceiveId().toUpperCase().startsWith("G")) {
            messageItem = IMDbHelper.loadImMessageItemById(imMessage.getSenderId());
            if (messageItem == null) {
                messageItem = new ImMessageItem();
                messageItem.setToId(imMessage.getSenderId());
            }
        } else {
            messageItem = IMDbHelper.loadImMessageItemById(imMessage.getReceiveId());
            if (messageItem == null) {
                messageItem = new ImMessageItem();
                messageItem.setToId(imMessage.getReceiveId());
            }
        }
        // For text from sender "0", the preview keeps only what follows the last "】"; "【Notice】Hi"
        // gives "Hi". With no such mark lastIndexOf returns -1, so the +1 makes the start 0 and
        // the whole text is kept.
        if (imMessage.getMsgType().equals("txt")) {
            if (imMessage.getDirection().equals("receive") && "0".equals(imMessage.getSenderId())) {
                String text = imMessage.getText();
                if (text != null) {
                    try {
                        String lastMessage = imMessage.getText().substring(text.lastIndexOf("】") + 1, text.length());
                        messageItem.setLastMessage(lastMessage);
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                messageItem.setLastMessage(imMessage.getText());
            }
        } else if (imMessage.getMsgType().equals("voice")) {
            // Voice, image and file messages get fixed labels as their preview; other types, such
            // as video or location, leave the earlier preview as it was.
            messageItem.setLastMessage("语音消息");
        } else if (imMessage.getMsgType().equals("img")) {
            messageItem.setLastMessage("图片");
        } else if (imMessage.getMsgType().equals("file")) {
            messageItem.setLastMessage("文件");
        }
        // The title is the stored group name for groups, the sender's name for received one-to-one
        // messages and the receiver's name for sent ones; a sender "0" conversation keeps whatever
        // name it had.
        if (imMessage.getReceiveId().toUpperCase().startsWith("G")) {
            Group group = IMDbHelper.loadGroupByImId(imMessage.getReceiveId());
            messageItem.setName(group.getGroup_name());
        } else {
            if (imMessage.getDirection().equals("receive")) {
                if ("0".equals(imMessage.getSenderId())) {

                } else {
                    messageItem.setName(imMessage.getSenderName());
                }
            } else {
                messageItem.setName(imMessage.getReceiveName());
            }
        }
        // Every message sets isDel back to 0 and stamps the summary time in seconds (milliseconds
        // divided by 1000).
        messageItem.setIsDel(0);
        messageItem.setSenderId(imMessage.getSenderId());
        messageItem.setDateTime(System.currentTimeMillis() / 1000);
        // Unread count grows only for a received message whose conversation is not the one
        // currently open; unless the conversation is muted or push is off, a notification opens it.
        String currentToId = AppConfig.getCurrentChattingMemberId(BaseApplication.getInstance().getApplicationContext());
        if ("receive".equals(imMessage.getDirection()) && !messageItem.getToId().equals(currentToId)) {
            messageItem.setUnreadNum(messageItem.getUnreadNum() + 1);
            // Messages from sender "0" still raise the unread count but never raise a
            // notification.
            if (messageItem.getSilence() == 0 && !"0".equals(imMessage.getSenderId())
                    && UserPreferenceUtil.getInstance().getPushSetting(BaseApplication.getInstance())) {
                Context ctx = BaseApplication.getInstance();
                String text = ExpressionUtils.getText(messageItem.getLastMessage());
                NotificationUtils.showNotifiction(GlobalVar.IM_NOTIFY_ID, ctx, text, messageItem.getName(),
                        text, new Intent(ctx, ChattingActivity.class).putExtra("to_id", messageItem.getToId()));
            }
        }
        // The summary is saved, then the bare "0" event is posted so that listeners reload.
        IMDbHelper.saveImMessageItem(messageItem);
        EventBus.getDefault().post("0");
    }

    /**
     * Builds an SDK message from an ImMessage whose msgType is "txt", "img", "file" or "voice".
     * Voice gets user data "ext=amr" and a body made from the local file plus the recorded
     * duration. Unlike sendTxtMessage and sendFileMessage, nothing is stored first; the record is
     * written later by the listener or by the failure branch of sendECMessage, both through
     * saveOrUpdate.
     */
    public void sendMessage(ImMessage imMessage) {
        imMessage.setStatus("sending");
        ECMessage ecMessage = null;
        if ("txt".equals(imMessage.getMsgType())) {
            ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
            ECTextMessageBody msgBody = new ECTextMessageBody(imMessage.getText());
            ecMessage.setBody(msgBody);
        } else if ("img".equals(imMessage.getMsgType())) {
            ecMessage = ECMessage.createECMessage(ECMessage.Type.IMAGE);
            ECImageMessageBody msgBody = new ECImageMessageBody();
            msgBody.setFileName(imMessage.getFileName());
            msgBody.setFileExt(imMessage.getFileExt());
            msgBody.setLocalUrl(imMessage.getLocalPath());
            ecMessage.setBody(msgBody);
        } else if ("file".equals(imMessage.getMsgType())) {
            ecMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
            ECFileMessageBody fileMsgBody = new ECFileMessageBody();
            fileMsgBody.setFileName(imMessage.getFileName());
            fileMsgBody.setFileExt(imMessage.getFileExt());
            fileMsgBody.setLocalUrl(imMessage.getLocalPath());
            fileMsgBody.setLength(imMessage.getFileLength());
            ecMessage.setBody(fileMsgBody);
        } else if ("voice".equals(imMessage.getMsgType())) {
            ecMessage = ECMessage.createECMessage(ECMessage.Type.VOICE);
            ecMessage.setUserData("ext=amr");
            ECVoiceMessageBody voiceMsgBody = new ECVoiceMessageBody(new File(imMessage.getLocalPath()), 0);
            voiceMsgBody.setLocalUrl(imMessage.getLocalPath());
            voiceMsgBody.setDuration(imMessage.getDuration());
            ecMessage.setBody(voiceMsgBody);
        }
        // Sender, receiver, SENDING status and SEND direction are set, which generateImMessage
        // later maps to "send" and "sending".
        ecMessage.setForm(GlobalVar.UserInfo.member_id);
        ecMessage.setTo(imMessage.getReceiveId());
        ecMessage.setMsgTime(System.currentTimeMillis());
        ecMessage.setMsgStatus(ECMessage.MessageStatus.SENDING);
        ecMessage.setDirection(ECMessage.Direction.SEND);

        // The "msg" event is posted before the send starts.
        EventBus.getDefault().post("msg");
        sendECMessage(ecMessage, imMessage);
    }

    /**
     * Builds a text message, converts it, stores it through saveBindingId and posts it so it shows
     * as sending, then sends it. SendManagerListener later rewrites the same ImMessage with the
     * final status.
     */
    public void sendTxtMessage(String toMemberId, String content) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setForm(GlobalVar.UserInfo.member_id);
        msg.setTo(toMemberId);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        msg.setDirection(ECMessage.Direction.SEND);

        ECTextMessageBody msgBody = new ECTextMessageBody(content);
        msg.setBody(msgBody);

        ImMessage imMessage = new ImMessage();
        try {
            generateImMessage(msg, imMessage);
            IMDbHelper.saveBindingId(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(imMessage);
        sendECMessage(msg, imMessage);
    }

    /**
     * The caller passes the message with its body already set, of any type; this method adds only
     * addressing, time, status and direction, then stores, posts and sends in the same order as
     * sendTxtMessage.
     */
    public void sendFileMessage(String toMemberId, String path, ECMessage msg) {
        msg.setForm(GlobalVar.UserInfo.member_id);
        msg.setTo(toMemberId);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        msg.setDirection(ECMessage.Direction.SEND);

        ImMessage imMessage = new ImMessage();
        try {
            generateImMessage(msg, imMessage);
            IMDbHelper.saveBindingId(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(imMessage);
        sendECMessage(msg, imMessage);
    }

    /**
     * Copies an SDK message into imMessage: id, time, direction and status as strings, sender and
     * receiver ids, names looked up in the local database, type, and fields that depend on the
     * body. Member ids other than group ids and "0" are read with Integer.parseInt for the member
     * lookup. Names stay unset when no group or member record is found.
     */
    @NonNull
    public static void generateImMessage(ECMessage msg, ImMessage imMessage) throws DbException {
        imMessage.setMsgId(msg.getMsgId());
        imMessage.setDateTime(msg.getMsgTime());
        if (msg.getDirection() == ECMessage.Direction.RECEIVE) {
            imMessage.setDirection("receive");
            imMessage.setSenderId(msg.getForm());
            imMessage.setReceiveId(msg.getTo());
            if (msg.getTo().toUpperCase().startsWith("G")) {
                Group group = IMDbHelper.loadGroupByImId(msg.getTo());
                if (group != null) {
                    imMessage.setReceiveName(group.getGroup_name());
                }
                // In a group, the receiver name is the group name and the sender name comes from
                // the member table.
                Member_id_info member = IMDbHelper.loadMemberById(Integer.parseInt(imMessage.getSenderId()));
                if (member != null) {
                    imMessage.setSenderName(member.getMember_name());
                }
            } else {
                // Sender "0" sets no names; its user data is stored as raw JSON and its app_id
                // becomes appId, which handleMessageItem uses as the conversation key. A missing
                // app_id or bad JSON is only printed, and appId keeps its default.
                if ("0".equals(msg.getForm())) {
                    String jsonData = msg.getUserData();
                    if (jsonData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            imMessage.setJsonData(jsonData);
                            imMessage.setAppId(jsonObject.getInt("app_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A received one-to-one message is addressed to the current user, so that
                    // user's name is the receiver name.
                    imMessage.setReceiveName(GlobalVar.UserInfo.member_name);
                    Member_id_info member = IMDbHelper.loadMemberById(Integer.parseInt(imMessage.getSenderId()));
                    if (member != null) {
                        imMessage.setSenderName(member.getMember_name());
                    }
                }
            }
        } else if (msg.getDirection() == ECMessage.Direction.SEND) {
            imMessage.setDirection("send");
            imMessage.setSenderId(msg.getForm());
            imMessage.setReceiveId(msg.getTo());
            imMessage.setSenderName(GlobalVar.UserInfo.member_name);
            if (msg.getTo().toUpperCase().startsWith("G")) {
                Group group = IMDbHelper.loadGroupByImId(msg.getTo());
                if (group != null) {
                    imMessage.setReceiveName(group.getGroup_name());
                }
            } else {
                Member_id_info member = IMDbHelper.loadMemberById(Integer.parseInt(imMessage.getReceiveId()));
                if (member != null) {
                    imMessage.setReceiveName(member.getMember_name());
                }
            }
        } else {
            // Any direction other than RECEIVE or SEND is stored as "draft", and the raw receiver
            // id is used as its receiver name.
            imMessage.setDirection("draft");
            imMessage.setSenderId(msg.getForm());
            imMessage.setSenderName(GlobalVar.UserInfo.member_name);
            imMessage.setReceiveId(msg.getTo());
            imMessage.setReceiveName(msg.getTo());
        }

        // SDK types not listed here leave msgType unset; the status mapping below works the same
        // way.
        if (msg.getType() == ECMessage.Type.TXT) {
            imMessage.setMsgType("txt");
        } else if (msg.getType() == ECMessage.Type.IMAGE) {
            imMessage.setMsgType("img");
        } else if (msg.getType() == ECMessage.Type.VOICE) {
            imMessage.setMsgType("voice");
        } else if (msg.getType() == ECMessage.Type.FILE) {
            imMessage.setMsgType("file");
        } else if (msg.getType() == ECMessage.Type.VIDEO) {
            imMessage.setMsgType("video");
        } else if (msg.getType() == ECMessage.Type.LOCATION) {
            imMessage.setMsgType("location");
        }

        if (msg.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
            imMessage.setStatus("sending");
        } else if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS) {
            imMessage.setStatus("success");
        } else if (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
            imMessage.setStatus("failed");
        } else if (msg.getMsgStatus() == ECMessage.MessageStatus.RECEIVE) {
            imMessage.setStatus("receive");
        }

        if (msg.getType() == ECMessage.Type.TXT) {
            ECTextMessageBody txtMessageBody = (ECTextMessageBody) msg.getBody();
            String msgContent = txtMessageBody.getMessage();
            debug("TXT content = " + msgContent + " ,toString()=" + txtMessageBody.toString());
            imMessage.setText(msgContent);
        } else if (msg.getType() == ECMessage.Type.IMAGE) {
            ECImageMessageBody imgMessageBody = (ECImageMessageBody) msg.getBody();
            String thumbnailUrl = imgMessageBody.getThumbnailFileUrl();
            String originUrl = imgMessageBody.getRemoteUrl();
            String localUrl = imgMessageBody.getLocalUrl();
            // A sent image keeps only its local path; a received one keeps only its thumbnail and
            // original URLs.
            if (msg.getDirection() == ECMessage.Direction.SEND) {
                imMessage.setLocalPath(localUrl);
            } else {
                imMessage.setThumbnailUrl(thumbnailUrl);
                imMessage.setOriginImgUrl(originUrl);
            }
            debug("postReceiveMessage IMG thumbnailUrl=" + thumbnailUrl + " ,originUrl=" + originUrl);
        } else if (msg.getType() == ECMessage.Type.LOCATION) {

        } else if (msg.getType() == ECMessage.Type.FILE) {
            // File fields are copied the same way for both directions.
            ECFileMessageBody fileMsgBody = (ECFileMessageBody) msg.getBody();
            String remoteUrl = fileMsgBody.getRemoteUrl();
            String localUrl = fileMsgBody.getLocalUrl();
            String fileName = fileMsgBody.getFileName();
            String fileExt = fileMsgBody.getFileExt();
            long fileLength = fileMsgBody.getLength();

            imMessage.setUrl(remoteUrl);
            imMessage.setLocalPath(localUrl);
            imMessage.setFileExt(fileExt);
            imMessage.setFileName(fileName);
            imMessage.setFileLength(fileLength);
            debug("postReceiveMessage FILE remoteUrll=" + remoteUrl + " ,localUrl=" + localUrl + " ,fileName=" + fileName + " ,fileExt=" + fileExt);
        } else if (msg.getType() == ECMessage.Type.VIDEO) {

        } else if (msg.getType() == ECMessage.Type.VOICE) {
            ECVoiceMessageBody voiceMsgBody = (ECVoiceMessageBody) msg.getBody();
            String remoteUrl = voiceMsgBody.getRemoteUrl();
            String localUrl = voiceMsgBody.getLocalUrl();
            imMessage.setUrl(remoteUrl);
            // The local path is set only when present, so a voice message whose download failed
            // keeps just its remote URL.
            if (localUrl != null)
                imMessage.setLocalPath(localUrl);
            int duration = voiceMsgBody.getDuration();
            imMessage.setDuration(duration);
            debug("postReceiveMessage VOICE remoteUrl=" + remoteUrl + " ,localUrl=" + localUrl);
        }
    }

    /**
     * Handles group notices by type. Most types change local group tables and store an ImMessage
     * whose msgType is "exit", "kick", "join" or "invite", with receiveId set to the group so it
     * shows in that conversation. These rows are saved through IMDbHelper.getDbUtils(), not the
     * member database used elsewhere, and no EventBus event is posted.
     */
    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
        if (notice == null)
            return;
        debug("OnReceiveGroupNoticeMessage getGroupName=" + notice.getGroupName() + " ,notice.getType()=" + notice.getType() + " ,getSender," + notice.getSender());

        if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.QUIT) {
            // Removes the member from the local group, keyed by the local group id rather than the
            // IM group id in the notice, and adds an "exit" row only if the member is known
            // locally.
            ECQuitGroupMsg quitGroupMsg = (ECQuitGroupMsg) notice;
            try {
                Group group = IMDbHelper.loadGroupByImId(quitGroupMsg.getGroupId());
                if (group != null) {
                    debug(quitGroupMsg.getMember() + "退出群->" + group.getGroup_id());
                    IMDbHelper.delGroupMember(group.getGroup_id(), quitGroupMsg.getMember());
                }

                Member_id_info member = IMDbHelper.loadMemberById(quitGroupMsg.getMember());
                if (member != null) {
                    ImMessage imMessage = new ImMessage();
                    imMessage.setMsgType("exit");
                    imMessage.setText(member.getMember_name() + "已退出该群");
                    imMessage.setReceiveId(quitGroupMsg.getGroupId());
                    IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.DISMISS) {
            ECDismissGroupMsg dismissGroupMsg = (ECDismissGroupMsg) notice;
            debug(dismissGroupMsg.getGroupName() + "已经解散getGroupId=" + notice.getGroupId() + ",dismissGroupMsg.getAdmin()=" + dismissGroupMsg.getAdmin() + " ,dismissGroupMsg.getSender()=" + dismissGroupMsg.getSender());
            try {
                // A dismissed group only has its deletion status set to 1; no row is added.
                IMDbHelper.updateGroupDelStatus(notice.getGroupId(), 1);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER) {
            ECRemoveMemberMsg removeMemberMsg = (ECRemoveMemberMsg) notice;
            debug("群id=" + removeMemberMsg.getGroupId() + " ,getGroupName=" + removeMemberMsg.getGroupName() + " ,getMember" + removeMemberMsg.getMember() + " ,getSender=" + removeMemberMsg.getSender() + ",已被踢出群组");
            try {
                // Reloads GlobalVar.UserInfo from stored preferences before the comparison below
                // reads member_id.
                GlobalVar.UserInfo.insertData(new JSONObject(UserPreferenceUtil.getInstance().getUserInfo(BaseApplication.getInstance())));
                // If the current user was removed, the group is marked kicked (1) and one row is
                // added, but the user's own membership entry is kept; if someone else was removed,
                // that member is deleted from the group and a row is added when the member is
                // known.
                if (GlobalVar.UserInfo.member_id.equals(removeMemberMsg.getMember())) {
                    debug("群id=" + removeMemberMsg.getGroupId() + " ,getGroupName=" + removeMemberMsg.getGroupName() + " ,getMember" + removeMemberMsg.getMember() + " ,getSender=" + removeMemberMsg.getSender() + ",-->您已被踢出群组");
                    IMDbHelper.updateGroupKickStatus(notice.getGroupId(), 1);
                    ImMessage imMessage = new ImMessage();
                    imMessage.setMsgType("kick");
                    imMessage.setText("您已被移除该群");
                    imMessage.setReceiveId(notice.getGroupId());
                    IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                } else {
                    debug("群id=" + removeMemberMsg.getGroupId() + " ,getGroupName=" + removeMemberMsg.getGroupName() + " ,getMember" + removeMemberMsg.getMember() + " ,getSender=" + removeMemberMsg.getSender() + ",已被踢出群组");
                    Group group = IMDbHelper.loadGroupByImId(removeMemberMsg.getGroupId());
                    if (group != null)
                        IMDbHelper.delGroupMember(group.getGroup_id(), removeMemberMsg.getMember());
                    Member_id_info member = IMDbHelper.loadMemberById(removeMemberMsg.getMember());
                    if (member != null) {
                        ImMessage imMessage = new ImMessage();
                        imMessage.setMsgType("kick");
                        imMessage.setText(member.getMember_name() + "已被移除该群");
                        imMessage.setReceiveId(notice.getGroupId());
                        IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.JOIN) {
            // JOIN and REPLY_JOIN add the same "join" row, and INVITE adds the same text with type
            // "invite"; each one saves nothing when the member is not stored locally.
            ECJoinGroupMsg joinGroupMsg = (ECJoinGroupMsg) notice;
            debug(joinGroupMsg.getMember() + "join加入了群组->" + joinGroupMsg.getGroupId());
            try {
                Member_id_info member = IMDbHelper.loadMemberById(joinGroupMsg.getMember());
                if (member != null) {
                    ImMessage imMessage = new ImMessage();
                    imMessage.setMsgType("join");
                    imMessage.setText(member.getMember_name() + "加入该群");
                    imMessage.setReceiveId(notice.getGroupId());
                    IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.REPLY_JOIN) {
            ECReplyJoinGroupMsg replyJoinGroupMsg = (ECReplyJoinGroupMsg) notice;
            debug(replyJoinGroupMsg.getMember() + "join通过了审核,加入了群组->" + replyJoinGroupMsg.getGroupId());
            try {
                Member_id_info member = IMDbHelper.loadMemberById(replyJoinGroupMsg.getMember());
                if (member != null) {
                    ImMessage imMessage = new ImMessage();
                    imMessage.setMsgType("join");
                    imMessage.setText(member.getMember_name() + "加入该群");
                    imMessage.setReceiveId(notice.getGroupId());
                    IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.INVITE) {
            ECInviterMsg inviterMsg = (ECInviterMsg) notice;
            String groupId = inviterMsg.getGroupId();
            debug(inviterMsg.getMember() + "invite加入了群组->" + groupId);
            try {
                Member_id_info member = IMDbHelper.loadMemberById(inviterMsg.getMember());
                if (member != null) {
                    ImMessage imMessage = new ImMessage();
                    imMessage.setMsgType("invite");
                    imMessage.setText(member.getMember_name() + "加入该群");
                    imMessage.setReceiveId(notice.getGroupId());
                    IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.PROPOSE) {
            // Join requests are only logged.
            debug("");
            ECProposerMsg proposerMsg = (ECProposerMsg) notice;
            debug(proposerMsg.getSender() + "申请加入groupName=" + proposerMsg.getGroupName() + " ,groupId=" + proposerMsg.getGroupId());
        } else if (notice.getType() == ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP) {
            try {
                // The new name is stored only when the group is already stored, and is matched by
                // its IM group id.
                Group group = IMDbHelper.loadGroupByImId(notice.getGroupId());
                if (group != null) {
                    IMDbHelper.updateGroupName(notice.getGroupName(), group.getIm_group_id());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOfflineMessageCount(int count) {
        // The offline count is only logged.
        debug("onOfflineMessageCount count=" + count);
    }

    @Override
    public int onGetOfflineMessage() {
        return -1;
    }

    @Override
    public void onReceiveOfflineMessage(List<ECMessage> list) {
        // A null or empty batch does nothing; each message then goes through initGroup one by one,
        // exactly like a live message, after text bodies are logged.
        if (list == null || list.size() == 0)
            return;

        for (ECMessage message : list) {
            debug("onReceiveOfflineMessage ");
            if (message.getType() == ECMessage.Type.TXT) {
                ECTextMessageBody body = (ECTextMessageBody) message.getBody();
                debug("onReceiveOfflineMessage " + body.getMessage());

            }
            initGroup(message);
        }
    }

    @Override
    public void onReceiveOfflineMessageCompletion() {
        debug("onReceiveOfflineMessageCompletion");
    }

    @Override
    public void onServicePersonVersion(int version) {
        debug("onServicePersonVersion");
    }

    @Override
    public void onReceiveDeskMessage(ECMessage ecMessage) {
        debug("onReceiveDeskMessage");
    }

    @Override
    public void onSoftVersion(String s, int i) {
    }

    /**
     * Holds the ImMessage for one send. On completion it copies the SDK's final message into that
     * ImMessage, saves it with saveOrUpdate, updates the conversation summary and posts "0". A
     * null msg is ignored completely.
     */
    private static class SendManagerListener implements ECChatManager.OnSendMessageListener {
        private ImMessage imMessage;

        public SendManagerListener(ImMessage imMessage) {
            this.imMessage = imMessage;
        }

        @Override
        public void onSendMessageComplete(ECError ecError, ECMessage msg) {
            if (msg != null) {
                debug("SendManagerListener onSendMessageComplete msgId=" + msg.getMsgId() + " ,msg.getMsgStatus()=" + msg.getMsgStatus() + " ,ecError.errorCode=" + ecError.toString());
                if (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
                    debug("SendManagerListener failed msgId= " + msg.getMsgId() + " = " + ecError.errorCode + " ," + ecError.errorMsg);
                    // Two specific error codes show a toast, and the second also restarts the
                    // application; any other failure is only logged before the failed status is
                    // stored.
                    if (ecError.errorCode == 580008) {
                        Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "你没有在该群内", Toast.LENGTH_SHORT).show();
                    } else if (ecError.errorCode == 171139) {
                        Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "连接服务器失败, 需重新启动", Toast.LENGTH_SHORT).show();
                        BaseApplication.getInstance().restartApplication();
                    }
                }
                try {
                    // Overwrites the status ("success" or "failed") and the message id with what
                    // the SDK returned.
                    generateImMessage(msg, imMessage);
                    IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
                    // The message is sent, so handleMessageItem keys the summary by receiver and
                    // does not raise the unread count.
                    handleMessageItem(msg, imMessage);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post("0");
            }
        }

        @Override
        public void onProgress(String msgId, int totalByte, int progressByte) {
            debug("SendManagerListener onProgress totalByte = " + totalByte + " ,progressByte = " + progressByte);
        }
    }

    /**
     * Static, so the static helpers and the nested classes can log through it.
     */
    static void debug(String msg) {
        if (DEBUG) {
            Log.i(TAG, "IMChattingHelper -->" + msg);
        }
    }
}
