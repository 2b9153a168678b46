/*
 * Holds one member's profile in two forms: a row of the members table keyed by a caller-supplied
 * member_id, and a Gson-parsed JSON object or list. Equality and hashing use only member_id, so
 * sets and maps collapse members that share an id. Most profile values are kept as strings,
 * including ids and dates, while the @Transient fields hold state that never reaches the table but
 * is parceled. Group parcels its member list through this class, so the field order shared by
 * writeToParcel and the Parcel constructor governs both classes' parcel layouts.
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
import java.util.List;

@Table(name = "members")
public class Member_id_info implements Serializable, Parcelable {
    /**
     * Primary key that the database does not generate, so member_id must be set before the row is
     * saved, for example by Gson or by the four-argument constructor; an unset int id stays 0.
     */
    @Id
    @NoAutoIncrement
    private int member_id;// 成员id
    private int company_id;// 所属企业ID
    /**
     * The remaining profile fields are strings even where they hold ids, flags, scores or dates,
     * so comparing or sorting them follows text order unless the caller converts them; for
     * example, score "10" sorts before "9".
     */
    private String company_name;
    private String phone;
    private String sex;
    private String city_name;
    private String is_director;
    private String department_id;
    private String score;
    private String city_id;
    private String background_images;
    private String details;
    private String name_initial;
    private String delete_date;
    private String role;
    private String registr_date;
    private String qq;
    private String superior_id;
    private String last_update_time;
    private String status;
    private String last_login_time;
    private String nickname;
    private String province_id;
    private String last_login_date;
    private String avatar;
    private String exp;
    private String province_name;
    private String email;
    private String position_id;
    private String work_number;
    private String account;
    private String mobile;
    private String member_name;
    private String im_channel;
    private String position_name;
    private String department_name;
    private String name_quanpin;
    private String birthday;
    private String weibo;
    private String weixin;
    private String access_control;
    /**
     * Transient here only means xUtils skips the column. Gson still fills these fields from
     * matching JSON keys, Java serialization still includes them, and writeToParcel carries them.
     */
    @Transient
    private String sortLetters;
    @Transient
    private String fullSpell;
    /**
     * Two members are equal when their member_id matches, and names, department and selection
     * state are ignored, so a member reloaded with edited details still equals the old copy.
     */
    @Override
    public boolean equals(Object obj) {
		if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Member_id_info that = (Member_id_info) obj;
		if (member_id != that.member_id) return false;
        return true;
	}
        
	/**
	 * Returns member_id directly to stay consistent with equals; changing member_id while the
	 * object is held in a HashSet, or is a HashMap key, makes it unreachable there.
	 */
	@Override
	public int hashCode() {
		return member_id;
	}

	/**
	 * More in-memory fields, declared after the equality methods but treated the same way: they
	 * get no column, yet they are parceled.
	 */
	@Transient
    private String firstSpell;
    @Transient
    private boolean isSelected;
    @Transient
    private int junior;
    @Transient
    private int announce_create;
    @Transient
    private int is_outwrok;
    @Transient
    private int is_kaoqin_dynamically_member;


    /**
     * Builds one member from a JSON object with a new Gson per call, and absent keys leave fields
     * at their defaults: null for strings, 0 for ints, false for isSelected.
     */
    public static Member_id_info json2Obj(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Member_id_info.class);
    }

    /**
     * Parses a JSON array of members; the TypeToken subclass keeps the List<Member_id_info>
     * element type, so each entry becomes a Member_id_info. Malformed input throws
     * JsonSyntaxException.
     */
    public static List<Member_id_info> json2List(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Member_id_info>>() {
        }.getType());
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getIs_director() {
        return is_director;
    }

    public void setIs_director(String is_director) {
        this.is_director = is_director;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getBackground_images() {
        return background_images;
    }

    public void setBackground_images(String background_images) {
        this.background_images = background_images;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getName_initial() {
        return name_initial;
    }

    public void setName_initial(String name_initial) {
        this.name_initial = name_initial;
    }

    public String getDelete_date() {
        return delete_date;
    }

    public void setDelete_date(String delete_date) {
        this.delete_date = delete_date;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRegistr_date() {
        return registr_date;
    }

    public void setRegistr_date(String registr_date) {
        this.registr_date = registr_date;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSuperior_id() {
        return superior_id;
    }

    public void setSuperior_id(String superior_id) {
        this.superior_id = superior_id;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public void setLast_login_date(String last_login_date) {
        this.last_login_date = last_login_date;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getWork_number() {
        return work_number;
    }

    public void setWork_number(String work_number) {
        this.work_number = work_number;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getIm_channel() {
        return im_channel;
    }

    public void setIm_channel(String im_channel) {
        this.im_channel = im_channel;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getName_quanpin() {
        return name_quanpin;
    }

    public void setName_quanpin(String name_quanpin) {
        this.name_quanpin = name_quanpin;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getAccess_control() {
        return access_control;
    }

    public void setAccess_control(String access_control) {
        this.access_control = access_control;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getFullSpell() {
        return fullSpell;
    }

    public void setFullSpell(String fullSpell) {
        this.fullSpell = fullSpell;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public int getJunior() {
        return junior;
    }
    public void setJunior(int junior) {
        this.junior = junior;
    }

    public int getAnnounce_create() {
        return announce_create;
    }

    public void setAnnounce_create(int announce_create) {
        this.announce_create = announce_create;
    }

    public int getIs_outwrok() {
        return is_outwrok;
    }

    public void setIs_outwrok(int is_outwrok) {
        this.is_outwrok = is_outwrok;
    }

    public int getIs_kaoqin_dynamically_member() {
        return is_kaoqin_dynamically_member;
    }

    public void setIs_kaoqin_dynamically_member(int is_kaoqin_dynamically_member) {
        this.is_kaoqin_dynamically_member = is_kaoqin_dynamically_member;
    }

    /**
     * Builds a minimal member with only id, department, name and avatar. Every other field stays
     * null or 0, and that is also what those fields carry if this object is parceled or saved.
     */
    public Member_id_info(int member_id,String department_id,String member_name,String avatar) {
        super();
        this.member_id = member_id;
        this.department_id = department_id;
        this.member_name=member_name;
        this.avatar=avatar;
    }
    /**
     * No-argument constructor kept beside the others so that reflection-based creators such as
     * Gson can instantiate members.
     */
    public Member_id_info() {
        super();
    }

    /**
     * 0 says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including the in-memory ones, in a fixed order that the Parcel
     * constructor must mirror read for read. Group.writeToParcel embeds this output for each list
     * entry, so a mismatch also corrupts parceled groups.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints come first, then the thirty-nine stored profile strings in declaration
        // order.
        dest.writeInt(this.member_id);
        dest.writeInt(this.company_id);
        dest.writeString(this.company_name);
        dest.writeString(this.phone);
        dest.writeString(this.sex);
        dest.writeString(this.city_name);
        dest.writeString(this.is_director);
        dest.writeString(this.department_id);
        dest.writeString(this.score);
        dest.writeString(this.city_id);
        dest.writeString(this.background_images);
        dest.writeString(this.details);
        dest.writeString(this.name_initial);
        dest.writeString(this.delete_date);
        dest.writeString(this.role);
        dest.writeString(this.registr_date);
        dest.writeString(this.qq);
        dest.writeString(this.superior_id);
        dest.writeString(this.last_update_time);
        dest.writeString(this.status);
        dest.writeString(this.last_login_time);
        dest.writeString(this.nickname);
        dest.writeString(this.province_id);
        dest.writeString(this.last_login_date);
        dest.writeString(this.avatar);
        dest.writeString(this.exp);
        dest.writeString(this.province_name);
        dest.writeString(this.email);
        dest.writeString(this.position_id);
        dest.writeString(this.work_number);
        dest.writeString(this.account);
        dest.writeString(this.mobile);
        dest.writeString(this.member_name);
        dest.writeString(this.im_channel);
        dest.writeString(this.position_name);
        dest.writeString(this.department_name);
        dest.writeString(this.name_quanpin);
        dest.writeString(this.birthday);
        dest.writeString(this.weibo);
        dest.writeString(this.weixin);
        dest.writeString(this.access_control);
        // The three transient spelling strings follow, so they survive a parcel round trip even
        // though the table drops them.
        dest.writeString(this.sortLetters);
        dest.writeString(this.fullSpell);
        dest.writeString(this.firstSpell);
        // isSelected goes out as one byte, 1 or 0.
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        // The four transient ints close the layout, and any field added to the class must be
        // written and read at the same position.
        dest.writeInt(this.junior);
        dest.writeInt(this.announce_create);
        dest.writeInt(this.is_outwrok);
        dest.writeInt(this.is_kaoqin_dynamically_member);
    }

    /**
     * Reads the exact sequence that writeToParcel produced; reading a string where an int was
     * written, or skipping a value, shifts every later field.
     */
    protected Member_id_info(Parcel in) {
        this.member_id = in.readInt();
        this.company_id = in.readInt();
        this.company_name = in.readString();
        this.phone = in.readString();
        this.sex = in.readString();
        this.city_name = in.readString();
        this.is_director = in.readString();
        this.department_id = in.readString();
        this.score = in.readString();
        this.city_id = in.readString();
        this.background_images = in.readString();
        this.details = in.readString();
        this.name_initial = in.readString();
        this.delete_date = in.readString();
        this.role = in.readString();
        this.registr_date = in.readString();
        this.qq = in.readString();
        this.superior_id = in.readString();
        this.last_update_time = in.readString();
        this.status = in.readString();
        this.last_login_time = in.readString();
        this.nickname = in.readString();
        this.province_id = in.readString();
        this.last_login_date = in.readString();
        this.avatar = in.readString();
        this.exp = in.readString();
        this.province_name = in.readString();
        this.email = in.readString();
        this.position_id = in.readString();
        this.work_number = in.readString();
        this.account = in.readString();
        this.mobile = in.readString();
        this.member_name = in.readString();
        this.im_channel = in.readString();
        this.position_name = in.readString();
        this.department_name = in.readString();
        this.name_quanpin = in.readString();
        this.birthday = in.readString();
        this.weibo = in.readString();
        this.weixin = in.readString();
        this.access_control = in.readString();
        this.sortLetters = in.readString();
        this.fullSpell = in.readString();
        this.firstSpell = in.readString();
        // Turns the byte back into a boolean: 0 is false and anything else is true.
        this.isSelected = in.readByte() != 0;
        this.junior = in.readInt();
        this.announce_create = in.readInt();
        this.is_outwrok = in.readInt();
        this.is_kaoqin_dynamically_member = in.readInt();
    }

    /**
     * Android looks up this CREATOR by name when unparceling, and Group passes it to
     * createTypedArrayList to rebuild its member list; newArray sizes typed arrays for parceled
     * member arrays.
     */
    public static final Parcelable.Creator<Member_id_info> CREATOR = new Parcelable.Creator<Member_id_info>() {
        @Override
        public Member_id_info createFromParcel(Parcel source) {
            return new Member_id_info(source);
        }

        @Override
        public Member_id_info[] newArray(int size) {
            return new Member_id_info[size];
        }
    };
}
