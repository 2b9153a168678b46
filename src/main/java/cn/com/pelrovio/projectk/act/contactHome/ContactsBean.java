/*
 * Holds one department member as parsed from a server reply; its fields are filled from outside
 * and only read back through getters, which never change them.
 */
package cn.com.pelrovio.projectk.act.contactHome;

/**
 * One member of a department as the server lists it (CONTACT_SEACH).
 */
public class ContactsBean {

	private String member_id;
	private String avatar;
	private String member_name;
	private String position_name;
	private String mobile;
	private String superior_id;
	/**
	 * The company id is the only numeric field; the member, superior and other ids arrive as
	 * strings.
	 */
	private int company_id;

	public String getMember_id() {
		return member_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getPosition_name() {
		return position_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSuperior_id() {
		return superior_id;
	}

	public int getCompany_id() {
		return company_id;
	}
}
