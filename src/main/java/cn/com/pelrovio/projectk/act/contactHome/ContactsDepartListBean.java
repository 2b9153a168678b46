/*
 * Holds one row of the department contact list, which is either a department or a person.
 * Department rows carry the fields parsed from the server's department JSON plus the nested
 * `childs` array. Person rows have only `member_id_info` or `contactsBean` set. The list screen
 * treats a row as a department exactly when `getMember_id_info()` returns null.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import cn.com.pelrovio.projectk.domain.Member_id_info;

import java.io.Serializable;

import org.json.JSONArray;

public class ContactsDepartListBean implements Serializable {
	/**
	 * When non-null, clicking the row opens that member's info screen instead of drilling into a
	 * department.
	 */
	private Member_id_info member_id_info;
	/**
	 * Filled only for rows built from the per-department member search response.
	 */
	private ContactsBean contactsBean;
	
	public Member_id_info getMember_id_info() {
		return member_id_info;
	}

	public void setMember_id_info(Member_id_info member_id_info) {
		this.member_id_info = member_id_info;
	}

	public ContactsBean getContactsBean() {
		return contactsBean;
	}

	public void setContactsBean(ContactsBean contactsBean) {
		this.contactsBean = contactsBean;
	}

	private String department_leader_id;
	private String department_id;
	private String department_pid;
	private String company_id;
	private String department_name;
	/**
	 * The only numeric field, read with getInt; every other department field is kept as a string.
	 */
	private int deep_level;
	private String department_order;
	private String department_leader_name;
	private String is_department_member;
	
	/**
	 * Nested department objects in the same JSON shape as this row. A non-empty array makes a
	 * click expand them in place; null or empty opens the department's contact list.
	 */
	private JSONArray childs;
	
	
	public String getDepartment_leader_id() {
		return department_leader_id;
	}
	public void setDepartment_leader_id(String department_leader_id) {
		this.department_leader_id = department_leader_id;
	}
	public String getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public String getDepartment_pid() {
		return department_pid;
	}
	public void setDepartment_pid(String department_pid) {
		this.department_pid = department_pid;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getDepartment_name() {
		return department_name;
	}
	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}
	public int getDeep_level() {
		return deep_level;
	}
	public void setDeep_level(int deep_level) {
		this.deep_level = deep_level;
	}
	
	public String getDepartment_order() {
		return department_order;
	}
	public void setDepartment_order(String department_order) {
		this.department_order = department_order;
	}
	public String getDepartment_leader_name() {
		return department_leader_name;
	}
	public void setDepartment_leader_name(String department_leader_name) {
		this.department_leader_name = department_leader_name;
	}
	public String getIs_department_member() {
		return is_department_member;
	}
	public void setIs_department_member(String is_department_member) {
		this.is_department_member = is_department_member;
	}
	public JSONArray getChilds() {
		return childs;
	}
	public void setChilds(JSONArray childs) {
		this.childs = childs;
	}

	
	
}
