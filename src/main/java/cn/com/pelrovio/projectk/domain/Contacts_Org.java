package cn.com.pelrovio.projectk.domain;

/**
 * A row of the organization tree: a department, or a member when ishaschild is false.
 */
public class Contacts_Org {
	/** The parent department's id, "-1" for a root department. */
	private String father_tag;
	/** The department id (or member id) as text. */
	private String tag;
	private String name;
	private boolean ishaschild;
	/**
	 * Nothing in the tree clears it, so departments can be expanded; false would show a loading
	 * indicator in place of the arrow.
	 */
	private boolean expandAble = true;
	private boolean isexpand;
	private String department_leader_name;
	private int is_department_member;
	/** 1 for a root department; each level indents the row further. */
	private int deep_level;
	private String position;
	private String icon;
	private String mobile;

	public String getFather_tag() {
		return father_tag;
	}

	public void setFather_tag(String father_tag) {
		this.father_tag = father_tag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIshaschild() {
		return ishaschild;
	}

	public void setIshaschild(boolean ishaschild) {
		this.ishaschild = ishaschild;
	}

	public boolean isExpandAble() {
		return expandAble;
	}

	public boolean isIsexpand() {
		return isexpand;
	}

	public void setIsexpand(boolean isexpand) {
		this.isexpand = isexpand;
	}

	public String getDepartment_leader_name() {
		return department_leader_name;
	}

	public void setDepartment_leader_name(String department_leader_name) {
		this.department_leader_name = department_leader_name;
	}

	public int getIs_department_member() {
		return is_department_member;
	}

	public void setIs_department_member(int is_department_member) {
		this.is_department_member = is_department_member;
	}

	public int getDeep_level() {
		return deep_level;
	}

	public void setDeep_level(int deep_level) {
		this.deep_level = deep_level;
	}

	public String getPosition() {
		return position;
	}

	public String getIcon() {
		return icon;
	}

	public String getMobile() {
		return mobile;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
