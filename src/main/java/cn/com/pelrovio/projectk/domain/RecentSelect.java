package cn.com.pelrovio.projectk.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A recent pick of the member selector, stored in table recent_select: a member (type 0), a
 * department (type 1) or a group (type 2) with the time it was picked.
 */
@Table(name = "recent_select")
public class RecentSelect {
	/**
	 * Key made of type and id, e.g. "1_5" for department 5. Member, department and group ids
	 * overlap, so the id alone would let one kind overwrite another; picking the same item again
	 * replaces its row.
	 */
	@Id
	@NoAutoIncrement
	private String recent_key;
	private int id;
	private int type;
	/** Milliseconds since the epoch; IMDbHelper.loadRecentSelect orders by it. */
	private long updateTime;

	RecentSelect() {
	}

	public RecentSelect(int id, int type, long updateTime) {
		this.recent_key = type + "_" + id;
		this.id = id;
		this.type = type;
		this.updateTime = updateTime;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
