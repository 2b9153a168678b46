package cn.com.pelrovio.projectk.act.contacts;

/** A phone contact who uses the app, as a pick in the old picker. */
public class NewContact {

	private int member_id, company_id;
	private String member_name, company_name, avatar, sortLetters = "#";
	private boolean seleced;

	public boolean isSeleced() {
		return seleced;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
