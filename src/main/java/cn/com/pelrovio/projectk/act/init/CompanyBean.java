package cn.com.pelrovio.projectk.act.init;

/**
 * One company of the account, as the password reset lists it.
 */
public class CompanyBean {

	private String company_name;
	private String member_id;

	public String getCompany_name() {
		return company_name;
	}

	public String getMember_id() {
		return member_id;
	}
}
