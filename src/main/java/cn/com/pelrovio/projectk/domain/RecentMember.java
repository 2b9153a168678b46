package cn.com.pelrovio.projectk.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A member recently chatted with, stored in table recent_member. IMDbHelper joins it to members
 * on members.member_id = recent_member.id.
 */
@Table(name = "recent_member")
public class RecentMember {
	/**
	 * The member id, set by the caller. Saving the same member again replaces its row, so only
	 * the latest updateTime is kept.
	 */
	@Id
	@NoAutoIncrement
	private int id;
	/** Milliseconds since the epoch. */
	private long updateTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
