/*
 * Holds the full record of one meeting as a serializable data holder. It keeps scalar fields for
 * timing, people, room, type, status and receipt state, plus lists of attachments and receipts, a
 * summary, and Members_info records borrowed from MeetingListItemBean for each role. It does no
 * computation: every getter returns its field unchanged and every setter overwrites it, so whoever
 * fills the bean decides which fields are set, and the rest keep Java defaults (0 or null).
 * Summary, Receipt and Document describe the nested parts, and Receipt's audit accessors share one
 * field with its receiver accessors.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import cn.com.pelrovio.projectk.act.meetingroom.MeetingDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this bean also writes every referenced object, which is why Summary,
 * Receipt, Document and Members_info implement Serializable as well. The MeetingDetail.Loop value
 * held in meeting_loop must also be serializable, or writing the bean fails with
 * NotSerializableException.
 */
public class MeetingDetailBean implements Serializable {

	/**
	 * 详情的BEAN
	 */
	
	 private String login_session_id;
	 private int meeting_id;
	 private int company_id;
	 private int member_id;
	 private String start_date;//开始日期
	 
	 /**
	  * The start is stored three ways: start_date, start_time and start_timetamp. Each is set on
	  * its own and nothing here keeps them consistent, so changing one setter does not update the
	  * others.
	  */
	 private String start_time;//开始小时和分钟
	 private long start_timetamp;//开始时间戳
	 /**
	  * The end is split the same way, with end_date declared further down; the same rule applies,
	  * and the values are not cross-checked against the start.
	  */
	 private String end_time;//结束小时分钟
	 
	 private long end_timetamp;//结束时间戳
	 private String title;
	 private String content;
	 /**
	  * emcee_id and noter_id are plain ids held apart from emcee_info and noter_info below;
	  * setting an id does not change the matching info record.
	  */
	 private int emcee_id;
	 
	 private int noter_id;
	 private int type_id;
	 private String remind;
	 private int project_id;
	
	 private int can_receipt;
	 private String project;
	 private int meeting_room_id;
	 private String meeting_address;
	 
	 private String meeting_code;
	 private int meeting_type;
	 /**
	  * The attendees appear twice: here as a single String and in meeting_members_info as a list
	  * of records. The two are independent and nothing derives one from the other.
	  */
	 private String meeting_members;
	 private String meeting_status;
	 
	 private long last_delay_time;
	 private long cancel_time;
	 private long create_time;
	 private String type_name;
	 private String type_tagging;
	 
	 /**
	  * These status and role flags are ints, not booleans, and nothing here limits the values they
	  * can hold.
	  */
	 private int status;
	 private int is_draft;
	 private int is_del;
	 private int is_creator;
	 private int is_noter;
	 
	 /**
	  * Document is a non-static inner class, so each element is tied to an enclosing
	  * MeetingDetailBean instance.
	  */
	 private List<Document> documents;  //附件List
	 /**
	  * Every role record reuses MeetingListItemBean.Members_info, so a change to that class alters
	  * this bean and the list bean together.
	  */
	 private List<MeetingListItemBean.Members_info> meeting_members_info;  //参会人 members_info
	 private MeetingListItemBean.Members_info member_info; //申请人 member_info
	 private MeetingListItemBean.Members_info noter_info;  //记录人 noter_info
	 private MeetingListItemBean.Members_info emcee_info;  //主持人 emcee_info
	 private MeetingDetail.Loop meeting_loop;
	 private Summary summary;
	 /**
	  * receipt_status holds a number and receipt_status_name holds text. Both are stored as given,
	  * and neither is computed from the other.
	  */
	 private int receipt_status;
	 private int receipt_id;
	 private String receipt_status_name; // 回执说明
	 private String meeting_type_name;
	 
	 public String getReceipt_status_name() {
		return receipt_status_name;
	}

	public void setReceipt_status_name(String receipt_status_name) {
		this.receipt_status_name = receipt_status_name;
	}

	public String getLogin_session_id() {
		return login_session_id;
	}

	public void setLogin_session_id(String login_session_id) {
		this.login_session_id = login_session_id;
	}

	public int getMeeting_id() {
		return meeting_id;
	}

	public void setMeeting_id(int meeting_id) {
		this.meeting_id = meeting_id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public int getProject_id() {
		return project_id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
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

	public String getMeeting_members() {
		return meeting_members;
	}

	public void setMeeting_members(String meeting_members) {
		this.meeting_members = meeting_members;
	}

	public String getMeeting_status() {
		return meeting_status;
	}

	public void setMeeting_status(String meeting_status) {
		this.meeting_status = meeting_status;
	}

	public long getLast_delay_time() {
		return last_delay_time;
	}

	public void setLast_delay_time(long last_delay_time) {
		this.last_delay_time = last_delay_time;
	}

	public long getCancel_time() {
		return cancel_time;
	}

	public void setCancel_time(long cancel_time) {
		this.cancel_time = cancel_time;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_tagging() {
		return type_tagging;
	}

	public void setType_tagging(String type_tagging) {
		this.type_tagging = type_tagging;
	}

	public int getCan_receipt() {
		return can_receipt;
	}

	public void setCan_receipt(int can_receipt) {
		this.can_receipt = can_receipt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_draft() {
		return is_draft;
	}

	public void setIs_draft(int is_draft) {
		this.is_draft = is_draft;
	}

	public int getIs_del() {
		return is_del;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	public int getIs_creator() {
		return is_creator;
	}

	public void setIs_creator(int is_creator) {
		this.is_creator = is_creator;
	}

	public int getIs_noter() {
		return is_noter;
	}

	public void setIs_noter(int is_noter) {
		this.is_noter = is_noter;
	}

	public List<Document> getDocuments() {
		return documents;
	}

	public void setDocuments(List<Document> documents) {
		this.documents = documents;
	}

	public List<MeetingListItemBean.Members_info> getMeeting_members_info() {
		return meeting_members_info;
	}

	public void setMeeting_members_info(List<MeetingListItemBean.Members_info> meeting_members_info) {
		this.meeting_members_info = meeting_members_info;
	}

	public MeetingListItemBean.Members_info getMember_info() {
		return member_info;
	}

	public void setMember_info(MeetingListItemBean.Members_info member_info) {
		this.member_info = member_info;
	}

	public MeetingListItemBean.Members_info getNoter_info() {
		return noter_info;
	}

	public void setNoter_info(MeetingListItemBean.Members_info noter_info) {
		this.noter_info = noter_info;
	}

	public MeetingListItemBean.Members_info getEmcee_info() {
		return emcee_info;
	}

	public void setEmcee_info(MeetingListItemBean.Members_info emcee_info) {
		this.emcee_info = emcee_info;
	}

	public MeetingDetail.Loop getMeeting_loop() {
		return meeting_loop;
	}

	public void setMeeting_loop(MeetingDetail.Loop meeting_loop) {
		this.meeting_loop = meeting_loop;
	}

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public String getMeeting_type_name() {
		return meeting_type_name;
	}

	public void setMeeting_type_name(String meeting_type_name) {
		this.meeting_type_name = meeting_type_name;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getRemind_name() {
		return remind_name;
	}

	public void setRemind_name(String remind_name) {
		this.remind_name = remind_name;
	}

	/**
	 * These fields are declared after the accessors that read them. end_date pairs with start_date
	 * above, and remind_name is a separate field from remind, not derived from it.
	 */
	private String end_date;
	 private String remind_name;
	
	 /**
	  * The elements are the static Receipt type below, unlike documents, whose elements are inner
	  * Document instances.
	  */
	 private List<Receipt> receipts;  //回执List
	 
	 public int getReceipt_id() {
		return receipt_id;
	}

	public void setReceipt_id(int receipt_id) {
		this.receipt_id = receipt_id;
	}

	public int getReceipt_status() {
		return receipt_status;
	}

	public void setReceipt_status(int receipt_status) {
		this.receipt_status = receipt_status;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}

	public void setReceipts(List<Receipt> receipts) {
		this.receipts = receipts;
	}

	/**
	 * Non-static inner class: each instance carries a hidden reference to its enclosing
	 * MeetingDetailBean and is created as outer.new Summary(). Java serialization of a Summary
	 * therefore writes that enclosing bean as well.
	 */
	class Summary implements Serializable {
		 public int company_id;
		 public String content;
		 /**
		  * This is the summary's own attachment list, separate from the bean-level documents list.
		  */
		 private List<Document> documents;
		 int meeting_id;
		 int member_id;
		 public int summary_id;
		public int getCompany_id() {
			return company_id;
		}
		public void setCompany_id(int company_id) {
			this.company_id = company_id;
		}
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
		public int getSummary_id() {
			return summary_id;
		}
		public void setSummary_id(int summary_id) {
			this.summary_id = summary_id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public List<Document> getDocuments() {
			return documents;
		}
		public void setDocuments(List<Document> documents) {
			this.documents = documents;
		}
	 }
	 
	 /**
	  * Static nested class with package-private access, so it needs no enclosing bean and can be
	  * named only within this package.
	  */
	 static class Receipt implements Serializable{
		 long add_time;
		 int company_id;
		 int is_del;
		 
		 int meeting_id;
		 int meeting_member_id;
		 /**
		  * Attachments here are a single String, not a list of Document objects as in the bean and
		  * Summary.
		  */
		 String receipt_attachments;
		 
		 String receipt_content;
		 int receipt_status;
		 long receipt_time;
		 
		 /**
		  * receiver_id and receiver_info are stored separately, and setting one does not change
		  * the other.
		  */
		 int receiver_id;
		 MeetingListItemBean.Members_info receiver_info;
		 int record_id;
		public int getRecord_id() {
			return record_id;
		}
		public void setRecord_id(int record_id) {
			this.record_id = record_id;
		}
		public int getCompany_id() {
			return company_id;
		}
		public void setCompany_id(int company_id) {
			this.company_id = company_id;
		}
		public int getMeeting_id() {
			return meeting_id;
		}
		public void setMeeting_id(int meeting_id) {
			this.meeting_id = meeting_id;
		}
		public int getMeeting_member_id() {
			return meeting_member_id;
		}
		public void setMeeting_member_id(int meeting_member_id) {
			this.meeting_member_id = meeting_member_id;
		}
		public int getReceiver_id() {
			return receiver_id;
		}
		public void setReceiver_id(int receiver_id) {
			this.receiver_id = receiver_id;
		}
		public String getReceipt_attachments() {
			return receipt_attachments;
		}
		public void setReceipt_attachments(String receipt_attachments) {
			this.receipt_attachments = receipt_attachments;
		}
		public long getReceipt_time() {
			return receipt_time;
		}
		public void setReceipt_time(long receipt_time) {
			this.receipt_time = receipt_time;
		}
		public long getAdd_time() {
			return add_time;
		}
		public void setAdd_time(long add_time) {
			this.add_time = add_time;
		}
		public int getIs_del() {
			return is_del;
		}
		public void setIs_del(int is_del) {
			this.is_del = is_del;
		}
		public MeetingListItemBean.Members_info getReceiver_info() {
			return receiver_info;
		}
		public void setReceiver_info(MeetingListItemBean.Members_info receiver_info) {
			this.receiver_info = receiver_info;
		}
		public int getReceipt_status() {
			return receipt_status;
		}
		public void setReceipt_status(int receipt_status) {
			this.receipt_status = receipt_status;
		}
		public String getReceipt_content() {
			return receipt_content;
		}
		public void setReceipt_content(String receipt_content) {
			this.receipt_content = receipt_content;
		}
		/**
		 * These audit accessors read and write the same receiver_info field as getReceiver_info
		 * and setReceiver_info, so setting audit info replaces receiver info and vice versa.
		 */
		public MeetingListItemBean.Members_info getAudit_info() {
			return receiver_info;
		}
		public void setAudit_info(MeetingListItemBean.Members_info receiver_info) {
			this.receiver_info = receiver_info;
		}

		
		 
	 }
	 
	 /**
	  * Like Summary, this is a non-static inner class, so creating one requires an enclosing
	  * MeetingDetailBean instance. It holds plain values and performs no checks on them.
	  */
	 class Document implements Serializable {
		 private int document_id;
		 private int permission;
		 private String name;
		 private String path;
		 private long size;
		 private int view;
		public int getDocument_id() {
			return document_id;
		}
		public void setDocument_id(int document_id) {
			this.document_id = document_id;
		}
		public int getPermission() {
			return permission;
		}
		public void setPermission(int permission) {
			this.permission = permission;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public long getSize() {
			return size;
		}
		public void setSize(long size) {
			this.size = size;
		}
		public int getView() {
			return view;
		}
		public void setView(int view) {
			this.view = view;
		}

		 
	 }
	 
}
