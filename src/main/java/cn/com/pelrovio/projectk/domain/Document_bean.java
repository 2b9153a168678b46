/*
 * Carries one document or folder entry as parsed from JSON, with every attribute except the child
 * list and isOnfold kept as a String, including ids, flags, sizes and times. Entries can nest:
 * childsBeans holds child entries of the same type, and isOnfold holds a state the JSON does not
 * have to supply. str2List turns a JSON array into an ArrayList of these entries with Gson. The
 * class is Serializable, so entries can be written with Java serialization.
 */
package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no serialVersionUID, so the JVM computes one from the class shape; changing the fields
 * makes previously serialized entries unreadable.
 */
public class Document_bean implements Serializable {
	/**
	 * Field names must match the JSON keys that Gson reads, so spellings such as comment_totle
	 * must stay as they are or parsing stops filling those fields.
	 */
	private String comment_totle;
	private String documents_id;
	private String folder_id;
	private String file_type;
	private String file_ext;
	private String file_path;
	private String file_path_thumb;
	/**
	 * Flag-like fields such as is_folder, is_share and is_favorite are strings, so callers compare
	 * text values rather than booleans.
	 */
	private String is_folder;
	private String documents_name;
	private String is_share;
	private String share_url;
	/**
	 * Times such as create_time and last_update_time stay as the text the JSON gave; nothing here
	 * parses them.
	 */
	private String create_time;
	private String group_id;
	private String department_id;
	private String auth_member_id;
	private String dir_path;
	private String is_favorite;
	private String file_size;
	private String member_auth_name;
	private String is_auth;
	private String member_id;
	private String is_all_member;
	private String last_update_member_id;
    private String last_update_member_name;
	private String member_name;
	private String last_update_time;
	private String file_read;
	/**
	 * Nested entries of the same type. This stays null unless the JSON has an array under this key
	 * or a caller sets it.
	 */
	private List<Document_bean> childsBeans;
	private String share_type;
	/**
	 * Gson builds instances through the implicit no-argument constructor, so this default survives
	 * when the JSON lacks download_auth and is replaced when the key is present.
	 */
	private String download_auth = "1000";
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}
	public String getShare_lost_time() {
		return share_lost_time;
	}
	public void setShare_lost_time(String share_lost_time) {
		this.share_lost_time = share_lost_time;
	}
	/**
	 * Although it is declared among the accessors, Gson and serialization treat this like any
	 * other field.
	 */
	private String share_lost_time;
	private String auth_type;  // 1 没有 2只读 3可编辑
	/**
	 * Starts false and is changed in this class only through setOnfold; Gson also overwrites it
	 * when the JSON has a key named isOnfold.
	 */
	private boolean isOnfold = false;
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getAuth_type() {
		return auth_type;
	}
	public void setAuth_type(String auth_type) {
		this.auth_type = auth_type;
	}
	public String getFolder_id() {
		return folder_id;
	}
	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	public String getIs_all_member() {
		return is_all_member;
	}
	public void setIs_all_member(String is_all_member) {
		this.is_all_member = is_all_member;
	}
	public String getFile_path_thumb() {
		return file_path_thumb;
	}
	public void setFile_path_thumb(String file_path_thumb) {
		this.file_path_thumb = file_path_thumb;
	}
	public String getMember_auth_name() {
		return member_auth_name;
	}
	public void setMember_auth_name(String member_auth_name) {
		this.member_auth_name = member_auth_name;
	}
	public String getIs_auth() {
		return is_auth;
	}
	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}
	public String getDocuments_id() {
		return documents_id;
	}
	public void setDocuments_id(String documents_id) {
		this.documents_id = documents_id;
	}
	public String getIs_folder() {
		return is_folder;
	}
	public void setIs_folder(String is_folder) {
		this.is_folder = is_folder;
	}
	
	public String getDocuments_name() {
		return documents_name;
	}
	public void setDocuments_name(String documents_name) {
		this.documents_name = documents_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIs_share() {
		return is_share;
	}
	public void setIs_share(String is_share) {
		this.is_share = is_share;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getAuth_member_id() {
		return auth_member_id;
	}
	public void setAuth_member_id(String auth_member_id) {
		this.auth_member_id = auth_member_id;
	}
	public String getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public String getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}
	public String getDir_path() {
		return dir_path;
	}
	public void setDir_path(String dir_path) {
		this.dir_path = dir_path;
	}
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getLast_update_member_id() {
		return last_update_member_id;
	}
	public void setLast_update_member_id(String last_update_member_id) {
		this.last_update_member_id = last_update_member_id;
	}
	public String getLast_update_time() {
		return last_update_time;
	}
	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public String getLast_update_member_name() {
		return last_update_member_name;
	}
	public void setLast_update_member_name(String last_update_member_name) {
		this.last_update_member_name = last_update_member_name;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getFile_ext() {
		return file_ext;
	}
	public void setFile_ext(String file_ext) {
		this.file_ext = file_ext;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public String getFile_read() {
		return file_read;
	}
	public void setFile_read(String file_read) {
		this.file_read = file_read;
	}
	public String getDownload_auth() {
		return download_auth;
	}
	public void setDownload_auth(String download_auth) {
		this.download_auth = download_auth;
	}
	
	public String getComment_totle() {
		return comment_totle;
	}
	public void setComment_totle(String comment_totle) {
		this.comment_totle = comment_totle;
	}
	public List<Document_bean> getChildsBeans() {
		return childsBeans;
	}
	public void setChildsBeans(List<Document_bean> childsBeans) {
		this.childsBeans = childsBeans;
	}

	public boolean isOnfold() {
		return isOnfold;
	}
	public void setOnfold(boolean isOnfold) {
		this.isOnfold = isOnfold;
	}
	/**
	 * The type token asks for a List but the result is assigned to an ArrayList, which works
	 * because Gson builds an ArrayList for a List target. A null or empty input string yields
	 * null.
	 */
	public static ArrayList<Document_bean> str2List(String jsonstr){
		ArrayList<Document_bean> documentList = new Gson().fromJson(jsonstr, new TypeToken<List<Document_bean>>(){}.getType());
	    return documentList;
	}
	
}
