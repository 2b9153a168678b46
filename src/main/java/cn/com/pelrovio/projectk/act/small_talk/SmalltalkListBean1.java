/*
 * Holds the fields of one post as plain strings and ints with getters and setters, plus an
 * optional parent post of the same type that can chain further. The three JSONArray attachment
 * lists are transient, so default serialization skips them and writeObject adds each as its JSON
 * text after the default fields. readObject reads the default fields and then those three strings
 * in the same order, and rebuilds each array through toJSONArray. Any change to the order or
 * number of extra values has to be made in both methods, or reading stops matching what was
 * written.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class SmalltalkListBean1 implements Serializable{
	private String content;  //微聊内容            
	/**
	 * Transient, like media and files below: each reaches the stream only as the JSON string that
	 * writeObject adds.
	 */
	private transient JSONArray images;  //	图片附件列表，json数组格式                 
	private transient JSONArray media; //	语音或视频附加地址
	private transient JSONArray files; //	非图片文件附件
	
	private String source; // 	来源
	private String address;//	 地址名
	private String create_time; //	发布时间毫秒数
	private String create_date; //	时间描述
	private int	ichat_id; //	微聊id
	private String member_id; //	用戶ｉd
	private String member_name; //	用户名
	private String nickname;  //昵称
	private String avatar; // 	头像
	
	private String source_parent_id;
	private String parent_id; //	引用上一级内容
	private String permission; //	权限：0可查看，1不可查看
	private String present_longitude; //	经度
	private String present_latitude;// 	纬度
	private int viewnum;// 	浏览数
    private String thetype;
    private String expand_type;
    private String expand_id;
    private String share_http;//共享文件的get地址
    private String share_title;
    private String company_id;
    
    private int mfav ;//		收藏数
    private int mdig ;//		点赞数
    private int mreply ;//		评论数
    private int transnum ;//		转发数
    private int reply_id;
    /**
     * Set independently of images, so nothing here keeps this flag and the images array in step;
     * the same holds for is_media and media.
     */
    private int	is_image;  //	是否有图片，1：是，0：否
    private int is_topic;  //	是否为话题
    private int is_media;  //	是否有录音
    private int isDiged;
    private int isFaved;
    
    /**
     * Not transient, so default serialization writes the parent with this object, and its own
     * parent too, along the whole chain.
     */
    private SmalltalkListBean1 parent;
    
    /**
     * defaultWriteObject must come first, because readObject calls defaultReadObject before
     * reading the three extra strings.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null array is written as null rather than "[]", so reading restores null and not an
        // empty array.
        out.writeObject(images == null ? null : images.toString());
        out.writeObject(media == null ? null : media.toString());
        out.writeObject(files == null ? null : files.toString());
    }
    
    /**
     * Reads images, media and files in exactly the order writeObject wrote them; swapping any two
     * would load one list into another field.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast expects a String or null; a stream that holds any other object at this point
        // fails with ClassCastException.
        images = toJSONArray((String) in.readObject());
        media = toJSONArray((String) in.readObject());
        files = toJSONArray((String) in.readObject());
    }
    
    /**
     * Turns null into null and any other text into a parsed array, for example
     * "[\"a.jpg\",\"b.jpg\"]" gives a two-element array.
     */
    private static JSONArray toJSONArray(String s) throws IOException {
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            // readObject may only throw IOException or ClassNotFoundException, so the parse
            // failure is rethrown as an IOException carrying the JSONException text, and the whole
            // read fails.
            throw new IOException(e.toString());
        }
    }
    
    
	public int getReply_id() {
		return reply_id;
	}
	
	public int getIchat_id() {
		return ichat_id;
	}
	public void setIchat_id(int ichat_id) {
		this.ichat_id = ichat_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getSource_parent_id() {
		return source_parent_id;
	}
	public void setSource_parent_id(String source_parent_id) {
		this.source_parent_id = source_parent_id;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public String getThetype() {
		return thetype;
	}
	public void setThetype(String thetype) {
		this.thetype = thetype;
	}
	public String getExpand_type() {
		return expand_type;
	}
	public void setExpand_type(String expand_type) {
		this.expand_type = expand_type;
	}
	public String getExpand_id() {
		return expand_id;
	}
	public void setExpand_id(String expand_id) {
		this.expand_id = expand_id;
	}
	
	public String getShare_http() {
		return share_http;
	}
	public void setShare_http(String share_http) {
		this.share_http = share_http;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	
	
	/**
	 * Returns the stored array itself, so changing it changes this bean; setImages likewise keeps
	 * the reference it is given.
	 */
	public JSONArray getImages() {
		return images;
	}
	public void setImages(JSONArray images) {
		this.images = images;
	}
	public JSONArray getFiles() {
		return files;
	}
	public void setFiles(JSONArray files) {
		this.files = files;
	}
	public JSONArray getMedia() {
		return media;
	}
	public void setMedia(JSONArray media) {
		this.media = media;
	}

	
	
	public String getPresent_longitude() {
		return present_longitude;
	}
	public void setPresent_longitude(String present_longitude) {
		this.present_longitude = present_longitude;
	}
	public String getPresent_latitude() {
		return present_latitude;
	}
	public void setPresent_latitude(String present_latitude) {
		this.present_latitude = present_latitude;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
	
	public int getMfav() {
		return mfav;
	}
	public void setMfav(int mfav) {
		this.mfav = mfav;
	}
	public int getMdig() {
		return mdig;
	}
	public void setMdig(int mdig) {
		this.mdig = mdig;
	}
	public int getMreply() {
		return mreply;
	}
	public void setMreply(int mreply) {
		this.mreply = mreply;
	}
	public int getTransnum() {
		return transnum;
	}
	public void setTransnum(int transnum) {
		this.transnum = transnum;
	}
	public int getViewnum() {
		return viewnum;
	}
	public void setViewnum(int viewnum) {
		this.viewnum = viewnum;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	/**
	 * May be null when the post has no parent; the parent's own getParent can go up a further
	 * level.
	 */
	public SmalltalkListBean1 getParent() {
		return parent;
	}
	public void setParent(SmalltalkListBean1 parent) {
		this.parent = parent;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getIsDiged() {
		return isDiged;
	}
	public void setIsDiged(int isDiged) {
		this.isDiged = isDiged;
	}
	public int getIsFaved() {
		return isFaved;
	}
	public void setIsFaved(int isFaved) {
		this.isFaved = isFaved;
	}
	
	public int getIs_image() {
		return is_image;
	}
	public void setIs_image(int is_image) {
		this.is_image = is_image;
	}
	public int getIs_topic() {
		return is_topic;
	}
	public void setIs_topic(int is_topic) {
		this.is_topic = is_topic;
	}
	public int getIs_media() {
		return is_media;
	}
	public void setIs_media(int is_media) {
		this.is_media = is_media;
	}
}
