/*
 * An xUtils-mapped row for the db_update table, holding an int id and four long timestamps, one
 * for each synced table, with plain getters and setters.
 */
package cn.com.pelrovio.projectk.domain;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 存放所有表格动态信息全部更新的时间
 */
@Table(name="db_update")
public class DbUpdate {
	/**
	 * This is the only int field besides the timestamps, and no annotation marks a key in this
	 * class.
	 */
	int id;
	/**
	 * A freshly built object reports 0 for every timestamp until a setter runs, so 0 is the value
	 * before any update has been recorded.
	 */
	long department_last_update_time;// 部门表最后更新的时间
	long member_last_update_time;      // 员工表最后更新的时间
	long group_last_update_time;      // 群组表最后更新的时间
	long friend_last_update_time;      // 好友表最后更新的时间

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public long getMember_last_update_time() {
		return member_last_update_time;
	}
	public void setMember_last_update_time(long member_last_update_time) {
		this.member_last_update_time = member_last_update_time;
	}
	public long getDepartment_last_update_time() {
		return department_last_update_time;
	}
	public void setDepartment_last_update_time(long department_last_update_time) {
		this.department_last_update_time = department_last_update_time;
	}
	public long getGroup_last_update_time() {
		return group_last_update_time;
	}
	public void setGroup_last_update_time(long group_last_update_time) {
		this.group_last_update_time = group_last_update_time;
	}
	public long getFriend_last_update_time() {
		return friend_last_update_time;
	}
	public void setFriend_last_update_time(long friend_last_update_time) {
		this.friend_last_update_time = friend_last_update_time;
	}

}
