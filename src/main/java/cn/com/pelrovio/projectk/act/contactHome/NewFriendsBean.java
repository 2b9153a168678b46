/*
 * Holds one friend request as parsed from the server. Only the request's state and the sender's
 * profile can be changed afterwards, so a screen can mark the request handled and attach the
 * profile it looked up.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import cn.com.pelrovio.projectk.domain.Member_id_info;

/**
 * One friend request: from_member_id asked member_id; deal_result 0 waiting, 1 accepted, 2 refused.
 * The sender's profile is filled in locally.
 */
public class NewFriendsBean {

	private String request_id;
	private String from_member_id;
	private String from_company_id;
	private String member_id;
	/**
	 * Read against the class comment's codes; setDeal_result only changes this object, not the
	 * server.
	 */
	private int deal_result;
	private Member_id_info from_member_id_info;

	public String getRequest_id() {
		return request_id;
	}

	public String getFrom_member_id() {
		return from_member_id;
	}

	public String getFrom_company_id() {
		return from_company_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public int getDeal_result() {
		return deal_result;
	}

	public void setDeal_result(int deal_result) {
		this.deal_result = deal_result;
	}

	public Member_id_info getFrom_member_id_info() {
		return from_member_id_info;
	}

	public void setFrom_member_id_info(Member_id_info from_member_id_info) {
		this.from_member_id_info = from_member_id_info;
	}
}
