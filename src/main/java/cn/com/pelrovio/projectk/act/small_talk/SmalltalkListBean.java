/*
 * Holds one feed post as plain fields with getters and setters. It is filled either field by field
 * by SmallTalkFragment.getChatBeanSmalltalk or in bulk by str2List through Gson. Because it is
 * Serializable, the fragment can put it in an Intent extra under microChatBean and read an edited
 * copy back in onActivityResult. The optional parent post is a bean of the same type, so it is
 * serialized along with it. Most fields mirror keys of the post JSON, and absent keys leave zero,
 * empty text or null, depending on which of the two fill paths was used.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmalltalkListBean implements Serializable
{
	private int tag_id;//关联的标签id
	
	private String tag_name;//关联的标签名

	private int parent_id;// 回复和转发的ID

	private int member_id;// 发送微聊的成员

	private String permission;// 查看权限
	private int ichat_id;// 微聊id
	/**
	 * Kept as a number beside the create_date text. The fragment's parser reads both straight from
	 * the post JSON, and absent keys give 0 and an empty string.
	 */
	private long create_time;// 微聊时间
	private int is_topic;// 是否话题
	private int company_id;
	private String content;

	private int is_image;

	private String nickname;
	private String avatar;

	private String address;// 地址
	private String share_title;// 分享标题
	private String share_http;// 分享链接
	private String thetype;// 分享的类型
	private String present_longitude;// 当前地经度
	private String present_latitude;// 当前纬度

	private int reply_id;// 回复（评论）的那条微聊id
	private int transnum;// 转发数量
	private int mreply;// 评论 数量
	private int viewnum;// 阅读数量

	private String source;// 类型
	private int is_media;// 通话录音

	private int expand_type;// 微聊知识库区分类型
	private int expand_id;// 系统拓展id

	/**
	 * files, images and media hold the raw JSON array text as received. The fragment's parser
	 * turns an empty array into an empty string and leaves the field null when the key is missing.
	 */
	private String files;// 附件图片
	private String images;// 微聊图片
	private String media;// 微聊录音

	/**
	 * A String, unlike parent_id, and the fragment's parser does not fill it.
	 */
	private String source_parent_id;

	/**
	 * The fragment's parser does not set this, so it stays false until setAttentiono is called.
	 */
	private boolean isAttentiono;//关注该微聊人未关注
	
	public boolean isAttentiono() {
		return isAttentiono;
	}

	public void setAttentiono(boolean isAttentiono) {
		this.isAttentiono = isAttentiono;
	}

	public int getTag_id() {
		return tag_id;
	}

	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	/**
	 * Gson maps JSON keys directly onto these field names, so keys must match them exactly. For
	 * example, it reads is_media, not the media_type key that the fragment's parser uses. A null
	 * or empty string returns null.
	 */
	public static ArrayList<SmalltalkListBean> str2List(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, new TypeToken<List<SmalltalkListBean>>() {
		}.getType());
	}

	private String member_name;// 发表成员的名字

	/**
	 * Counts and the isDiged and isFaved flags are ints as the server sends them. The fragment's
	 * parser sets absent ones to 0.
	 */
	private int mdig;// 赞的数量
	private int mfav;// 收藏数量
	private int isDiged;// 是否赞了
	private String create_date;
	private int isFaved;// 是否收藏了

	/**
	 * A forwarded or replied post carries its source post here, and that post may have its own
	 * parent in turn.
	 */
	private SmalltalkListBean parent;// 评论或者转发的微聊的信息

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getExpand_type() {
		return expand_type;
	}

	public void setExpand_type(int expand_type) {
		this.expand_type = expand_type;
	}

	public int getExpand_id() {
		return expand_id;
	}

	public void setExpand_id(int expand_id) {
		this.expand_id = expand_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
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

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getSource_parent_id() {
		return source_parent_id;
	}

	public void setSource_parent_id(String source_parent_id) {
		this.source_parent_id = source_parent_id;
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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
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

	public SmalltalkListBean getParent() {
		return parent;
	}

	public void setParent(SmalltalkListBean parent) {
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
