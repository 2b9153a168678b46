/*
 * Holds a group's id, name and checked flag, which can only be read through getters; the class
 * declares no setters or constructor.
 */
package cn.com.pelrovio.projectk.act.memberselect;

/** A group of the old picker. */
public class GroupBean {

	private int group_id;
	private String group_name;
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public int getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}
}
