/*
 * Represents a department row in the xUtils-mapped department table, keyed by a department_id that
 * comes from the data rather than being generated. The same class is parsed from JSON with Gson,
 * passed between Android components as a Parcelable and is Serializable. The isSelected flag is
 * kept out of the table but still travels through parcels.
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

/**
 * 部门类型
 */
@Table(name="department")
public class Department implements Serializable,Parcelable{

	private int company_id;
	/**
	 * The key comes from the object rather than the database, so department_id must be set before
	 * saving; if it never is, it stays 0.
	 */
	@Id
	@NoAutoIncrement
	private int department_id; // 部门id
	private String department_name; // 部门名字
	private int department_pid; // 部门父类id
	private int childNum; // 部门子员工数量
	private int department_leader_id; // 部门领导id
	private String department_leader_name;
	private String department_subset; // 部门数集（多个父类部门id）
	private int deep_level; // 该部门层级
	private int department_order; // 每个部门顺序
	private long create_time;
	private int status;
	/**
	 * Transient keeps this UI selection flag out of the table, so a department freshly built from
	 * storage starts with it false.
	 */
	@Transient
	private boolean isSelected;

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public int getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
	}

	public String getDepartment_leader_name() {
		return department_leader_name;
	}

	public void setDepartment_leader_name(String department_leader_name) {
		this.department_leader_name = department_leader_name;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public int getChildNum() {
		return childNum;
	}

	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}

	public int getDepartment_pid() {
		return department_pid;
	}

	public void setDepartment_pid(int department_pid) {
		this.department_pid = department_pid;
	}

	public int getDepartment_leader_id() {
		return department_leader_id;
	}

	public void setDepartment_leader_id(int department_leader_id) {
		this.department_leader_id = department_leader_id;
	}

	public String getDepartment_subset() {
		return department_subset;
	}

	public void setDepartment_subset(String department_subset) {
		this.department_subset = department_subset;
	}

	public int getDeep_level() {
		return deep_level;
	}

	public void setDeep_level(int deep_level) {
		this.deep_level = deep_level;
	}

	public int getDepartment_order() {
		return department_order;
	}

	public void setDepartment_order(int department_order) {
		this.department_order = department_order;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Department that = (Department) o;
		// Only department_id decides equality. For example, two objects that both have id 12 are
		// equal in sets and maps even if their names differ.
		return (department_id == that.department_id);
	}

	public int hashCode() {
		// Returning the id itself keeps hashCode consistent with equals.
		return department_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}



	/**
	 * Gson fills fields by name, including isSelected when the JSON contains that key, because the
	 * xUtils Transient annotation has no effect on Gson. A null input yields null.
	 */
	public static List<Department> json2List(String json){
		List<Department> member_lists = new Gson().fromJson(json,new TypeToken<List<Department>>(){}.getType());
		return member_lists;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.department_id);
		dest.writeInt(this.company_id);
		dest.writeInt(this.department_pid);
		dest.writeInt(this.childNum);
		dest.writeInt(this.department_leader_id);
		dest.writeString(this.department_leader_name);
		dest.writeString(this.department_name);
		dest.writeString(this.department_subset);
		dest.writeInt(this.deep_level);
		dest.writeInt(this.department_order);
		dest.writeLong(this.create_time);
		dest.writeInt(this.status);
		// The boolean travels as one byte: 1 for true and 0 for false.
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
	}


	public static final Creator<Department> CREATOR = new Creator<Department>() {
		public Department createFromParcel(Parcel source) {
			return new Department(source);
		}

		public Department[] newArray(int size) {
			return new Department[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, with department_id first and the
	 * flag byte last; any nonzero byte becomes true.
	 */
	protected Department(Parcel in) {
		this.department_id = in.readInt();
		this.company_id = in.readInt();
		this.department_pid = in.readInt();
		this.childNum = in.readInt();
		this.department_leader_id = in.readInt();
		this.department_leader_name = in.readString();
		this.department_name = in.readString();
		this.department_subset = in.readString();
		this.deep_level = in.readInt();
		this.department_order = in.readInt();
		this.create_time = in.readLong();
		this.status = in.readInt();
		this.isSelected = in.readByte() != 0;
	}

	/**
	 * Declaring the Parcel constructor removes the implicit default constructor, so this one
	 * restores a public no-argument constructor.
	 */
	public Department() {
	}
}
