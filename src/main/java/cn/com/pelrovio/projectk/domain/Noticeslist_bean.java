package cn.com.pelrovio.projectk.domain;

import java.io.Serializable;

/**
 * One notice of the notice list, parsed by Gson and passed between screens as a Serializable
 * extra.
 */
public class Noticeslist_bean implements Serializable {
	private String announce_id;
	private String title;
	/** 0 unread, 1 read. */
	private int is_read;
	/** 1 when files are attached. */
	private int with_file;
	private int view_num;
	/** Date text starting "yyyy-MM-dd"; "0" or empty when never updated. */
	private String last_update_date;
	private String create_date;
	/** The publisher; may be null. */
	private Member_id_info member_id_info;

	public String getAnnounce_id() {
		return announce_id;
	}

	public String getTitle() {
		return title;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public int getWith_file() {
		return with_file;
	}

	public int getView_num() {
		return view_num;
	}

	public String getLast_update_date() {
		return last_update_date;
	}

	public String getCreate_date() {
		return create_date;
	}

	public Member_id_info getMember_id_info() {
		return member_id_info;
	}
}
