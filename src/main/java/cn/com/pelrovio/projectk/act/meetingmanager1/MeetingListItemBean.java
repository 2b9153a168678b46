/*
 * Describes one meeting as shown in a list and supplies json2List, which turns a JSON array into a
 * list of these beans with Gson. Gson fills fields directly by their snake_case names, so the
 * getters and setters play no part in parsing and serve only later readers and writers.
 * Members_info is the per-person record for applicant, emcee, noter and attendees. It is public
 * and static so MeetingDetailBean reuses it for its roles and receipts.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is a String, a primitive, a Members_info or a List of them, and Members_info is also
 * Serializable, so Java serialization can write the whole bean.
 */
public class MeetingListItemBean implements Serializable {
	
	/**
	 * Fields are spread among the accessors, which does not matter for parsing. Gson binds each
	 * JSON key to the field with the identical name wherever it is declared, ignores keys with no
	 * matching field, and leaves fields with no key at 0 or null.
	 */
	private int company_id;
	
	private long create_time;
	
	private String login_url;
	
	private String meeting_net_url;
	
	private String receipt_content;  // 回执说明
	
	private int is_noter;
	
	public String getMeeting_members() {
		return meeting_members;
	}

	public void setMeeting_members(String meeting_members) {
		this.meeting_members = meeting_members;
	}

	/**
	 * This single String sits alongside the meeting_members_info list, and the two are set
	 * independently.
	 */
	private String meeting_members;
	
	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getLogin_url() {
		return login_url;
	}

	public void setLogin_url(String login_url) {
		this.login_url = login_url;
	}

	public String getMeeting_net_url() {
		return meeting_net_url;
	}

	public void setMeeting_net_url(String meeting_net_url) {
		this.meeting_net_url = meeting_net_url;
	}

	public String getReceipt_content() {
		return receipt_content;
	}

	public void setReceipt_content(String receipt_content) {
		this.receipt_content = receipt_content;
	}

	public int getIs_noter() {
		return is_noter;
	}

	public void setIs_noter(int is_noter) {
		this.is_noter = is_noter;
	}

	private int meeting_id;
	
	private int member_id;
	private String start_time;
	/**
	 * The key in the JSON must use this exact spelling, start_timetamp (and end_timetamp below),
	 * or Gson leaves the field at 0.
	 */
	private long start_timetamp;
	private String end_time;
	private long end_timetamp;
	
	private String title;
	private int type_id; 
	private int emcee_id;

	
	private int noter_id;
	private String type_name;
	private int meeting_room_id;
	private String meeting_address;
	private String meeting_code;
	private int meeting_type;
	private String meeting_type_name;
	private String meeting_status;
	private int status;
	private String url;
	private String max;
	
	private Members_info noter_info;  
	
	
	public int getMeeting_id() {
		return meeting_id;
	}

	public void setMeeting_id(int meeting_id) {
		this.meeting_id = meeting_id;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public long getStart_timetamp() {
		return start_timetamp;
	}

	public void setStart_timetamp(long start_timetamp) {
		this.start_timetamp = start_timetamp;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public long getEnd_timetamp() {
		return end_timetamp;
	}

	public void setEnd_timetamp(long end_timetamp) {
		this.end_timetamp = end_timetamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public int getEmcee_id() {
		return emcee_id;
	}

	public void setEmcee_id(int emcee_id) {
		this.emcee_id = emcee_id;
	}



	public int getNoter_id() {
		return noter_id;
	}

	public void setNoter_id(int noter_id) {
		this.noter_id = noter_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getMeeting_room_id() {
		return meeting_room_id;
	}

	public void setMeeting_room_id(int meeting_room_id) {
		this.meeting_room_id = meeting_room_id;
	}

	public String getMeeting_address() {
		return meeting_address;
	}

	public void setMeeting_address(String meeting_address) {
		this.meeting_address = meeting_address;
	}

	public String getMeeting_code() {
		return meeting_code;
	}

	public void setMeeting_code(String meeting_code) {
		this.meeting_code = meeting_code;
	}

	public int getMeeting_type() {
		return meeting_type;
	}

	public void setMeeting_type(int meeting_type) {
		this.meeting_type = meeting_type;
	}

	public String getMeeting_type_name() {
		return meeting_type_name;
	}

	public void setMeeting_type_name(String meeting_type_name) {
		this.meeting_type_name = meeting_type_name;
	}

	public String getMeeting_status() {
		return meeting_status;
	}

	public void setMeeting_status(String meeting_status) {
		this.meeting_status = meeting_status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public Members_info getNoter_info() {
		return noter_info;
	}

	public void setNoter_info(Members_info noter_info) {
		this.noter_info = noter_info;
	}

	public Members_info getEmcee_info() {
		return emcee_info;
	}

	public void setEmcee_info(Members_info emcee_info) {
		this.emcee_info = emcee_info;
	}

	public List<Members_info> getMeeting_members_info() {
		return meeting_members_info;
	}

	public void setMeeting_members_info(List<Members_info> meeting_members_info) {
		this.meeting_members_info = meeting_members_info;
	}

	public Members_info getMember_info() {
		return member_info;
	}

	public void setMember_info(Members_info member_info) {
		this.member_info = member_info;
	}

	

	private Members_info emcee_info;  //主持人
	private List<Members_info> meeting_members_info; //参会人
	private Members_info member_info;  // 申请人

	
	/**
	 * Parses a JSON array with a fresh Gson. The anonymous TypeToken subclass keeps
	 * List<MeetingListItemBean> available at run time, so each element becomes a
	 * MeetingListItemBean rather than a generic map. Gson returns null for null or empty input and
	 * throws JsonSyntaxException for malformed JSON or a non-array; nothing here catches that. For
	 * example, [{"meeting_id":7,"title":"A"}] yields one bean with meeting_id 7, title A and every
	 * other field at 0 or null.
	 */
	public static List<MeetingListItemBean> json2List(String datas) {
		Gson gson=new Gson();
		List<MeetingListItemBean> list_meetings = gson.fromJson(datas, new TypeToken<List<MeetingListItemBean>>() {
		}.getType());
		return list_meetings;
		
	}
	
	public int getReceipt_status() {
		return receipt_status;
	}

	public void setReceipt_status(int receipt_status) {
		this.receipt_status = receipt_status;
	}

	/**
	 * The numeric receipt_status and the text receipt_status_name are filled separately, and
	 * neither is computed from the other.
	 */
	private int receipt_status;
	
	private int receipt_id;

	public int getReceipt_id() {
		return receipt_id;
	}

	public void setReceipt_id(int receipt_id) {
		this.receipt_id = receipt_id;
	}

	private String receipt_status_name;

	public String getReceipt_status_name() {
		return receipt_status_name;
	}

	public void setReceipt_status_name(String receipt_status_name) {
		this.receipt_status_name = receipt_status_name;
	}


	 /**
	  * Static, so it can be created without an enclosing MeetingListItemBean. It is public so
	  * MeetingDetailBean and its Receipt can use it. Its fields are package-private, but Gson
	  * reads and writes them by reflection regardless of access.
	  */
	 static public class Members_info implements Serializable{
		int company_id;
		String member_name;
		int member_id;
		String avatar;
		public int getCompany_id() {
			return company_id;
		}
		public void setCompany_id(int company_id) {
			this.company_id = company_id;
		}
		public String getMember_name() {
			return member_name;
		}
		public void setMember_name(String member_name) {
			this.member_name = member_name;
		}
		public int getMember_id() {
			return member_id;
		}
		public void setMember_id(int member_id) {
			this.member_id = member_id;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}

}
