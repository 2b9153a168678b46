/*
 * A department node of the older picker's tree, carrying its id, name, checked state, expanded
 * flag and sub-departments.
 */
package cn.com.pelrovio.projectk.act.memberselect;

import java.util.List;

/** A department of the old picker's tree, with its sub-departments. */
public class DepartBean {

	private int department_id;
	private String department_name;
	private boolean checked;
	/**
	 * Package-private and without accessors, so only classes in this package can read or set it.
	 */
	boolean isExpanbled;
	/**
	 * Holds the sub-departments, so a department can nest to any depth.
	 */
	private List<DepartBean> childs;

	public boolean isChecked() {
		return checked;
	}

	public int getDepartment_id() {
		return department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public List<DepartBean> getChilds() {
		return childs;
	}
}
