package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One permission grant on a document, from the auth_list of the document permission reply.
 */
public class Auth_bean {
	/** Sent back to the server to delete the grant. */
	private long auth_id;
	/** Relative to the server address. */
	private String avatar;
	private String member_name;
	private String department_name;

	public long getAuth_id() {
		return auth_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getDepartment_name() {
		return department_name;
	}

	/**
	 * Turns a JSON array into grants. A null string gives null; malformed JSON throws.
	 */
	public static List<Auth_bean> str2List(String json) {
		return new Gson().fromJson(json, new TypeToken<List<Auth_bean>>() {
		}.getType());
	}
}
