package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A request of a member to join a group, parsed by Gson from the join-apply list.
 */
public class JoinMember {
	private int group_id;
	private String group_name;
	private int member_id;
	private String member_name;
	/** Either a full URL or a path relative to the server address. */
	private String avatar;
	/** The applicant's message. */
	private String declared;

	public int getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDeclared() {
		return declared;
	}

	/**
	 * Turns a JSON array into requests. A null string gives null; malformed JSON throws.
	 */
	public static List<JoinMember> json2List(String json) {
		return new Gson().fromJson(json, new TypeToken<List<JoinMember>>() {
		}.getType());
	}
}
