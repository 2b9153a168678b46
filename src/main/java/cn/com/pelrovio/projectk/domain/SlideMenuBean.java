package cn.com.pelrovio.projectk.domain;

import android.graphics.drawable.Drawable;

/**
 * One row of the sliding menu: text, icon and unread badge.
 */
public class SlideMenuBean {
	/** Read directly by Menu_Adapter; true draws the row highlighted. */
	public boolean isbackgroud;
	private String content;
	private Drawable drawable;
	/** Badge text; null or "0" hides the badge. */
	private String message;
	/**
	 * The sub_id whose push count goes into the badge, as decimal text; null for rows without a
	 * badge.
	 */
	private String messageAppID;

	public String getContent() {
		return content;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageAppID() {
		return messageAppID;
	}
}
