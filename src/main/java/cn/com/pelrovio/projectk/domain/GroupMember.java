package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * One membership of a member in a group, stored in table group_member. IMDbHelper joins it to
 * group_ and members by group_id and member_id.
 */
@Table(name = "group_member")
public class GroupMember {
	/**
	 * Generated on insert: a row saved with id 0 gets a new id, so the same member can be stored
	 * twice unless the group's rows are deleted first.
	 */
	@Id
	private int id;
	private int group_id;
	private int member_id;
	private int company_id;

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	/**
	 * Turns a JSON array into rows. A null string gives null, malformed JSON throws, and keys the
	 * JSON lacks (group_id for a single group's list) stay 0.
	 */
	public static List<GroupMember> json2List(String json) {
		return new Gson().fromJson(json, new TypeToken<List<GroupMember>>() {
		}.getType());
	}
}
