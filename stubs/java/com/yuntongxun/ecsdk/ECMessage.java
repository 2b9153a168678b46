// Stand-in for the IM cloud SDK: one chat message (sender "form", receiver, type, status and body).
package com.yuntongxun.ecsdk;

public class ECMessage {
    public enum Type { TXT, IMAGE, VOICE, FILE, VIDEO, LOCATION }

    public enum MessageStatus { SENDING, SUCCESS, FAILED, RECEIVE }

    public enum Direction { SEND, RECEIVE, DRAFT }

    private final Type type;
    private String msgId, form, to, userData;
    private long msgTime;
    private Direction direction = Direction.DRAFT;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private ECMessageBody body;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() { return type; }
    public String getMsgId() { return msgId; }
    void setMsgId(String msgId) { this.msgId = msgId; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public Direction getDirection() { return direction; }
    public void setDirection(Direction direction) { this.direction = direction; }
    public String getForm() { return form; }
    public void setForm(String form) { this.form = form; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public MessageStatus getMsgStatus() { return msgStatus; }
    public void setMsgStatus(MessageStatus msgStatus) { this.msgStatus = msgStatus; }
    public ECMessageBody getBody() { return body; }
    public void setBody(ECMessageBody body) { this.body = body; }
    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }

    /** The conversation: the peer of a one-to-one message, or the group. */
    public String getSessionId() {
        return direction == Direction.RECEIVE && to != null && !to.toUpperCase().startsWith("G") ? form : to;
    }
}
