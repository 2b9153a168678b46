/*
 * Persists per-group deletion and kick flags in the group_status table, keyed by a caller-supplied
 * string group id that the database does not generate.
 */
package cn.com.pelrovio.projectk.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="group_status")
public class GroupStatus {
	@Id
	@NoAutoIncrement
	private String group_id;
	
	private int isDel;
	private int isKick;
	public GroupStatus() {
	}
	/**
	 * Fills every column in one call, ready to be saved as a complete row.
	 */
	public GroupStatus(String group_id, int isDel, int isKick) {
		super();
		this.group_id = group_id;
		this.isDel = isDel;
		this.isKick = isKick;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public int getIsDel() {
		return isDel;
	}
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
	public int getIsKick() {
		return isKick;
	}
	public void setIsKick(int isKick) {
		this.isKick = isKick;
	}
	
	
}
