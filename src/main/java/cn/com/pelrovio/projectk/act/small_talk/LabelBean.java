package cn.com.pelrovio.projectk.act.small_talk;

import java.io.Serializable;

/**
 * A post label from LIST_LABEL: type 0 the member's own (editable), 1 everyone's. mType is the
 * pending edit: -1 none, 0 add, 1 rename, 2 delete.
 */
public class LabelBean implements Serializable {
	private int tag_id;
	private String name;
	private int type;
	private boolean check;
	private int mType = -1;

	public int getTag_id() {
		return tag_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
}
