/*
 * Holds the data for one row of a pick list or chosen set as plain get/set properties, with type
 * telling which id and name pair applies. Serializable lets an entry be written whole through Java
 * serialization. No setter checks that the filled fields match type.
 */
package com.example.androidwidgetlibrary.sortlistview;

import java.io.Serializable;

/**
 * One entry of a sorted pick list or of a chosen set: type 0 member, 1 department, 2 group,
 * 3 external contact.
 */
public class SortModel implements Serializable {

	/**
	 * Every string field starts null until its setter runs, so callers reading a name or id for
	 * the wrong type get null rather than an error.
	 */
	private String member_id, member_name, avatar, mobile, department_id, department_name, group_id,
			group_name, firstSpell, fullSpell, sortLetters, company_name;
	/**
	 * Both ints default to 0, so a fresh entry counts as type 0 (a member) until setType runs.
	 */
	private int type, company_id;
	/**
	 * A new entry starts usable and unselected, so only the flags a caller changes differ from
	 * these defaults.
	 */
	private boolean userful = true, isSelected;

	public String getMember_id() { return member_id; }
	public void setMember_id(String member_id) { this.member_id = member_id; }
	public String getMember_name() { return member_name; }
	public void setMember_name(String member_name) { this.member_name = member_name; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getDepartment_id() { return department_id; }
	public void setDepartment_id(String department_id) { this.department_id = department_id; }
	public String getDepartment_name() { return department_name; }
	public void setDepartment_name(String department_name) { this.department_name = department_name; }
	public String getGroup_id() { return group_id; }
	public void setGroup_id(String group_id) { this.group_id = group_id; }
	public String getGroup_name() { return group_name; }
	public void setGroup_name(String group_name) { this.group_name = group_name; }
	public String getFirstSpell() { return firstSpell; }
	public void setFirstSpell(String firstSpell) { this.firstSpell = firstSpell; }
	public String getFullSpell() { return fullSpell; }
	public void setFullSpell(String fullSpell) { this.fullSpell = fullSpell; }
	public String getSortLetters() { return sortLetters; }
	public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
	public int getCompany_id() { return company_id; }
	public void setCompany_id(int company_id) { this.company_id = company_id; }
	public String getCompany_name() { return company_name; }
	public void setCompany_name(String company_name) { this.company_name = company_name; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public boolean isUserful() { return userful; }
	public void setUserful(boolean userful) { this.userful = userful; }
	/**
	 * The getter is named getIsSelected rather than isSelected, so JavaBeans-style tools that
	 * derive a property from isX or getX see a property called isSelected, not selected.
	 */
	public boolean getIsSelected() { return isSelected; }
	public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
}
