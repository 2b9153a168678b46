package com.example.androidwidgetlibrary.sortlistview;

import java.io.Serializable;

/**
 * One entry of a pick list or of a chosen set: type 0 member, 1 department, 2 group, 3 external
 * contact. "userful" is cleared for an entry that is already chosen.
 */
public class SortModel implements Serializable {

	private String member_id, member_name, department_id, department_name, group_id, group_name;
	private int type;
	private boolean userful = true;

	public String getMember_id() { return member_id; }
	public void setMember_id(String member_id) { this.member_id = member_id; }
	public String getMember_name() { return member_name; }
	public void setMember_name(String member_name) { this.member_name = member_name; }
	public String getDepartment_id() { return department_id; }
	public String getDepartment_name() { return department_name; }
	public String getGroup_id() { return group_id; }
	public String getGroup_name() { return group_name; }
	public int getType() { return type; }
	public boolean isUserful() { return userful; }
	public void setUserful(boolean userful) { this.userful = userful; }
}
