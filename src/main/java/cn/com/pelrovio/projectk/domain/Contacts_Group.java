package cn.com.pelrovio.projectk.domain;

import java.util.List;

/**
 * A row of the contact group lists: a group or project, or, as one of its children, a member.
 * Some fields are reused by kind: for a group, nickname holds the create time and position the
 * leader's name; for a member, message holds the email.
 */
public class Contacts_Group {
	private int id;
	private String name;
	private String icon;
	private String nickname;
	private String position;
	/** True for the group leader. */
	private boolean leader;
	private int position_id;
	private String message;
	private String phone;
	private String mobile;
	/** The members of a group; null until loaded. */
	private List<Contacts_Group> child;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setLeader(boolean leader) {
		this.leader = leader;
	}

	public void setPosition_id(int position_id) {
		this.position_id = position_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<Contacts_Group> getChild() {
		return child;
	}

	public void setChild(List<Contacts_Group> child) {
		this.child = child;
	}
}
