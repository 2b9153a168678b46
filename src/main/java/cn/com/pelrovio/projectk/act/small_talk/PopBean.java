package cn.com.pelrovio.projectk.act.small_talk;

import java.io.Serializable;

/**
 * One row of the small-talk pop-ups and scope lists: a name with an icon, a count or a group id.
 * As a post's visible scope: auth_type 0 public, 1 friends, 2 only me, 3 the groups in group_id
 * ("1,2") named group_name.
 */
public class PopBean implements Serializable {
	private String name;
	private int id;
	private int auth_type;
	private boolean check;
	private int drawImg;
	private String group_id;
	private String group_name;
	private int num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAuth_type() {
		return auth_type;
	}

	public void setAuth_type(int auth_type) {
		this.auth_type = auth_type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getDrawImg() {
		return drawImg;
	}

	public void setDrawImg(int drawImg) {
		this.drawImg = drawImg;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
