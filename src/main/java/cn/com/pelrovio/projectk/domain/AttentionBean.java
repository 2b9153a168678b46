package cn.com.pelrovio.projectk.domain;

/**
 * A member the user follows in small talk, parsed by Gson from the attention list.
 */
public class AttentionBean {
	private int member_id;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
}
