/*
 * Maps a friend entry to the xUtils friend table, keyed by the friend's member id, with a company
 * id, an add time as a long and an add date as text. Also parses a JSON array of entries into a
 * list with Gson.
 */
package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 好友类型
 */
@Table(name="friend")
public class Friend {
	/**
	 * The key comes from the data instead of being generated, so friend_member_id must be set
	 * before saving, and two entries with the same id share one key.
	 */
	@Id
	@NoAutoIncrement
	private int friend_member_id;
	private int friend_company_id;
	private long add_time;
	private String add_date;

	public int getFriend_member_id() {
		return friend_member_id;
	}
	public void setFriend_member_id(int friend_member_id) {
		this.friend_member_id = friend_member_id;
	}
	public int getFriend_company_id() {
		return friend_company_id;
	}
	public void setFriend_company_id(int friend_company_id) {
		this.friend_company_id = friend_company_id;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public static List<Friend> json2List(String json){
		List<Friend> followerList = new Gson().fromJson(json,new TypeToken<List<Friend>>(){}.getType());
		return followerList;
	}
}
