package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One to-do item, parsed by Gson from the to-do list reply. Besides the server fields it keeps
 * the swipe state of the list row and, while an edit is pending, the values it started from
 * (the _c fields) so the edit can be undone.
 */
public class Todo_DoEvent {
	private int todolist_id;
	private String content;
	/** 1 when done. */
	private int status;
	private int is_important;
	private int is_urgent;
	private String tip_time;
	private int is_important_c;
	private int is_urgent_c;
	private String tip_time_c;
	private boolean is_importantChange;
	private boolean is_urgentChange;
	/** True while the reminder time has an unsaved change. */
	private boolean is_tip_time;
	/** 0 idle, otherwise the swipe direction the row was moved in. */
	private int operateStatue;

	/**
	 * Turns a JSON array into items. A null string gives null; malformed JSON throws.
	 */
	public static List<Todo_DoEvent> json2list(String json) {
		return new Gson().fromJson(json, new TypeToken<List<Todo_DoEvent>>() {
		}.getType());
	}

	public int getTodolist_id() {
		return todolist_id;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_important() {
		return is_important;
	}

	public int getIs_urgent() {
		return is_urgent;
	}

	public void setIs_important(int is_important) {
		this.is_important = is_important;
	}

	public void setIs_urgent(int is_urgent) {
		this.is_urgent = is_urgent;
	}

	public void setTip_time(String tip_time) {
		this.tip_time = tip_time;
	}

	public int getIs_important_c() {
		return is_important_c;
	}

	public void setIs_important_c(int is_important_c) {
		this.is_important_c = is_important_c;
	}

	public int getIs_urgent_c() {
		return is_urgent_c;
	}

	public void setIs_urgent_c(int is_urgent_c) {
		this.is_urgent_c = is_urgent_c;
	}

	public String getTip_time_c() {
		return tip_time_c;
	}

	public boolean getIs_importantChange() {
		return is_importantChange;
	}

	public void setIs_importantChange(boolean is_importantChange) {
		this.is_importantChange = is_importantChange;
	}

	public boolean getIs_urgentChange() {
		return is_urgentChange;
	}

	public void setIs_urgentChange(boolean is_urgentChange) {
		this.is_urgentChange = is_urgentChange;
	}

	public boolean getIs_tip_time() {
		return is_tip_time;
	}

	public void setIs_tip_time(boolean is_tip_time) {
		this.is_tip_time = is_tip_time;
	}

	public int getOperateStatue() {
		return operateStatue;
	}

	public void setOperateStatue(int operateStatue) {
		this.operateStatue = operateStatue;
	}
}
