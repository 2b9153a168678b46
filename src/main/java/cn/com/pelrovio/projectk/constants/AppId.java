/*
 * Fixed set of modules, each pairing a numeric id with a display label; SCHEDULE alone uses -1.
 */
package cn.com.pelrovio.projectk.constants;

public enum AppId {
	MEETING(14, "会议"),
	DOC(4,"文档"),
	SCHEDULE(-1,"日程"),
	NOTICE(1,"公告"),
	
	EXAM(28, "考试"),
	WEILIAO(5,"同事圈");
	
	
	private int id;
	private String name;
	
	private AppId(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
}
