/*
 * Describes a group record in three forms: a row of the group_ table stored by xUtils DbUtils, an
 * object Gson builds from JSON through the two static helpers, and a Parcelable that Android can
 * pass between components. Identity rests only on group_id: equals and hashCode both use it, so
 * collections treat two instances with the same id as one group whatever their other fields hold.
 * The member list and selection flag stay out of the table but still travel in the parcel. Members
 * are written through Member_id_info's own parcel code, so writeToParcel and the Parcel
 * constructor must list fields in the same order.
 */
package cn.com.pelrovio.projectk.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name="group_")
public class Group implements Serializable,Parcelable {
	
	/**
	 * Primary key that the database does not generate, so each Group must carry its id, for
	 * example from the parsed JSON, before it is saved.
	 */
	@Id
	@NoAutoIncrement
	private int group_id;// 群id
    private String group_logo;// 群组封面
    private String group_name;// 群名称
    private String group_leader_name;
    private int group_leader;// 群主id
    private int group_creator;// 创建者
    private int group_permission;// 群禁言权限
    private int group_member_number;// 群组成员数
    private long create_time;// 创建时间
    private String im_group_id;// 群号
    private String other1;// 备用字段1
    private String other2;// 备用字段2
    /**
     * Kept out of the table, so a selection made in memory is lost when the row is reloaded, but
     * it is still written to the parcel.
     */
    @Transient
    private boolean isSelected;
    /**
     * Also kept out of the table, and it starts as an empty list rather than null; setGroup_member
     * can replace it with null, which the parcel code writes and reads back as null.
     */
    @Transient
    private List<Member_id_info> group_member = new ArrayList<Member_id_info>();
    
    
    public static List<Group> json2List(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Group>>() {
        }.getType());
    }
    /**
     * Parses one JSON object into a Group with a fresh Gson instance per call, and keys that match
     * no field are ignored.
     */
    public static Group json2Obj(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Group.class);
    }
	/**
	 * Two groups are equal when their group_id values match, regardless of name, members or any
	 * other field; for example, two groups with id 7 and different names compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Group group = (Group) obj;

        if (group_id != group.group_id) return false;

        return true;
	}
    public int getGroup_id() {
        return group_id;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public String getGroup_logo() {
        return group_logo;
    }
    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }
    public String getGroup_name() {
        return group_name;
    }
    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
    public String getGroup_leader_name() {
        return group_leader_name;
    }
    public void setGroup_leader_name(String group_leader_name) {
        this.group_leader_name = group_leader_name;
    }
    public int getGroup_leader() {
        return group_leader;
    }
    public void setGroup_leader(int group_leader) {
        this.group_leader = group_leader;
    }
    public int getGroup_creator() {
        return group_creator;
    }
    public void setGroup_creator(int group_creator) {
        this.group_creator = group_creator;
    }
    public int getGroup_permission() {
        return group_permission;
    }
    public void setGroup_permission(int group_permission) {
        this.group_permission = group_permission;
    }
    public int getGroup_member_number() {
        return group_member_number;
    }
    public void setGroup_member_number(int group_member_number) {
        this.group_member_number = group_member_number;
    }
    public long getCreate_time() {
        return create_time;
    }
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
    public String getIm_group_id() {
        return im_group_id;
    }
    public void setIm_group_id(String im_group_id) {
        this.im_group_id = im_group_id;
    }
    public String getOther1() {
        return other1;
        
    }
    public void setOther1(String other1) {
        this.other1 = other1;
    }
    public String getOther2() {
        return other2;
    }
    public void setOther2(String other2) {
        this.other2 = other2;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    
    public List<Member_id_info> getGroup_member() {
        return group_member;
    }
    public void setGroup_member(List<Member_id_info> group_member) {
        this.group_member = group_member;
    }
	/**
	 * Keeps a no-argument constructor beside the Parcel constructor, because reflection-based
	 * builders such as Gson use it when it is present.
	 */
	public Group() {
		super();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, and a reordered or missing read
	 * would shift every later value into the wrong field. The member list is rebuilt with
	 * Member_id_info.CREATOR, so this also depends on that class reading back what it writes.
	 */
	protected Group(Parcel in) {
	    group_id = in.readInt();
	    group_logo = in.readString();
	    group_name = in.readString();
	    group_leader_name = in.readString();
	    group_leader = in.readInt();
	    group_creator = in.readInt();
	    group_permission = in.readInt();
	    group_member_number = in.readInt();
	    create_time = in.readLong();
	    im_group_id = in.readString();
	    other1 = in.readString();
	    other2 = in.readString();
	    // The flag travels as a single byte, and any nonzero byte reads as true.
	    isSelected = in.readByte() != 0;
	    group_member = in.createTypedArrayList(Member_id_info.CREATOR);
	}

	/**
	 * Android finds this public static field by name to rebuild Groups from a parcel, and newArray
	 * supplies typed arrays for parceled Group arrays.
	 */
	public static final Creator<Group> CREATOR = new Creator<Group>() {
	    @Override
	    public Group createFromParcel(Parcel in) {
	        return new Group(in);
	    }

	    @Override
	    public Group[] newArray(int size) {
	        return new Group[size];
	    }
	};

	/**
	 * Returns group_id itself, which matches equals, so hash-based sets and maps key groups purely
	 * by id.
	 */
	@Override
	public int hashCode(){
		return group_id;
	}

	/**
	 * 0 says the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is a contract with the Parcel constructor, so a new field has to be added at the
	 * same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(group_id);
	    dest.writeString(group_logo);
	    dest.writeString(group_name);
	    dest.writeString(group_leader_name);
	    dest.writeInt(group_leader);
	    dest.writeInt(group_creator);
	    dest.writeInt(group_permission);
	    dest.writeInt(group_member_number);
	    dest.writeLong(create_time);
	    dest.writeString(im_group_id);
	    dest.writeString(other1);
	    dest.writeString(other2);
	    dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
	    // writeTypedList writes the size and then each member's own writeToParcel output, and a
	    // null list is written as a marker that reads back as null.
	    dest.writeTypedList(group_member);
	}
}
