package cn.com.pelrovio.projectk.domain;

import java.io.Serializable;

/**
 * A comment handed to the reply screen as an Intent extra: its own id, the post it belongs to
 * (reply_id) and its author's name.
 */
public class Micro_Chat_bean implements Serializable {
    private int ichat_id;
    private int reply_id;
    private String member_name;

    public int getIchat_id() {
        return ichat_id;
    }

    public void setIchat_id(int ichat_id) {
        this.ichat_id = ichat_id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
