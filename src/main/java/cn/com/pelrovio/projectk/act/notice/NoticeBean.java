/*
 * Carries one notice's fields as plain strings and ints, with its attached files as a raw
 * JSONArray, all filled through setters. The member, company, creation time, update time and
 * read-flag fields can be set but have no getters, so they cannot be read back through this class.
 */
package cn.com.pelrovio.projectk.act.notice;

import org.json.JSONArray;

/**
 * A notice's detail as NOTIC_DETAIL returns it in "announce_info"; extra_file holds its files
 * ({file_id, file_name, file_url, file_size}).
 */
public class NoticeBean {
	/**
	 * Dates and times are kept as separate strings exactly as they arrive; nothing here parses or
	 * checks them.
	 */
	private String announce_id, member_id, company_id, title, content, create_date, create_time, last_update_date,
			last_update_time;
	/**
	 * view_num is returned as stored; is_read is an int flag that this class never interprets.
	 */
	private int view_num, is_read;
	/**
	 * The array is stored as given, without a copy, so changes made through getExtra_file change
	 * this bean's files.
	 */
	private JSONArray extra_file;

	public String getAnnounce_id() {
		return announce_id;
	}

	public void setAnnounce_id(String announce_id) {
		this.announce_id = announce_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getLast_update_date() {
		return last_update_date;
	}

	public void setLast_update_date(String last_update_date) {
		this.last_update_date = last_update_date;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public int getView_num() {
		return view_num;
	}

	public void setView_num(int view_num) {
		this.view_num = view_num;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public JSONArray getExtra_file() {
		return extra_file;
	}

	public void setExtra_file(JSONArray extra_file) {
		this.extra_file = extra_file;
	}
}
