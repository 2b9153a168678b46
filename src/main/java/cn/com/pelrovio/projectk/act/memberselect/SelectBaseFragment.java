/*
 * Gathers what the user has ticked on a member-selection page into one set of SortModel entries.
 * Each page fills one of the protected lists, and getSelectDatas picks the collector for the
 * page's runtime class. Every collector adds into the shared mSelectMembers. Entries built here
 * carry a type code: 1 for a department, 2 for a group and 3 for an external contact, while member
 * entries are added as they are.
 */
package cn.com.pelrovio.projectk.act.memberselect;

import android.support.v4.app.Fragment;

import cn.com.pelrovio.projectk.act.contacts.NewContact;

import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectBaseFragment extends Fragment {
	
	protected List<DepartBean> mDepartments = new ArrayList<DepartBean>();
	protected List<GroupBean> mGroups = new ArrayList<GroupBean>();
	protected List<NewContact> mContacts = new ArrayList<NewContact>();
	protected HashSet<SortModel> mSelectMembers = new HashSet<SortModel>();
	protected ArrayList<SortModel> members = new ArrayList<SortModel>();
	
	/**
	 * Subclasses are matched by exact class-name string, so renaming or moving one makes it fall
	 * through and return an empty set. mSelectMembers is cleared at the start of each call, so
	 * only the current selection is returned.
	 */
	public HashSet<SortModel> getSelectDatas(){
		mSelectMembers.clear();
		if(this.getClass().getName().equals("cn.com.pelrovio.projectk.act.memberselect.AllPeopleFragment"))
			getPeople();
		else if(this.getClass().getName().equals("cn.com.pelrovio.projectk.act.memberselect.DepartmentFragment"))
			getDepartmentDatas(mDepartments);
		else if(this.getClass().getName().equals("cn.com.pelrovio.projectk.act.memberselect.ChooseGroupFragment"))
			getGroupDatas();
		else if(this.getClass().getName().equals("cn.com.pelrovio.projectk.act.memberselect.SelectContackExternalFragment"))
			getExternalContactData();
		return mSelectMembers;
	}
	
	/**
	 * Adds the list's own SortModel objects rather than new ones, so later changes to them show in
	 * the returned set.
	 */
	public void getPeople(){
		for(SortModel bean : members){
			if(bean.getIsSelected())
				mSelectMembers.add(bean);
		}
	 }
	
	/**
	 * Recursive: a checked department becomes one entry and the continue skips its children, while
	 * an unchecked, collapsed one with children is searched below. Example: unchecked collapsed A
	 * with checked child B gives one entry, for B; if A were expanded, B would not be reached
	 * through A.
	 */
	public HashSet<SortModel> getDepartmentDatas(List<DepartBean> listdata){
		for (DepartBean bean : listdata) {
			if(bean.isChecked()){
				SortModel sortbean = new SortModel();
				sortbean.setDepartment_id(""+bean.getDepartment_id());
				sortbean.setDepartment_name(bean.getDepartment_name());
				sortbean.setType(1);
				mSelectMembers.add(sortbean);
				continue;
			}
			if(!bean.isExpanbled && bean.getChilds() != null && bean.getChilds().size()>0)
				getDepartmentDatas(bean.getChilds());
		}
		// Returns the shared set, which also holds whatever was added before this call, including
		// by outer recursion levels.
		return mSelectMembers;
	}
	
	public void getGroupDatas(){
		for (GroupBean bean : mGroups) {
			if(bean.isChecked()){
				SortModel sortbean = new SortModel();
				sortbean.setGroup_id(""+bean.getGroup_id());
				sortbean.setGroup_name(bean.getGroup_name());
				sortbean.setType(2);
				mSelectMembers.add(sortbean);
			}
		}
		
	}
	/**
	 * External contacts are marked usable and carry their company id and name along with the
	 * member fields.
	 */
	public void getExternalContactData(){
		for (NewContact bean : mContacts) {
			if(bean.isSeleced()){
				SortModel sortModel = new SortModel();
				sortModel.setUserful(true);
				sortModel.setMember_id(String.valueOf(bean.getMember_id()));
				sortModel.setMember_name(bean.getMember_name());
				sortModel.setCompany_id(bean.getCompany_id());
				sortModel.setCompany_name(bean.getCompany_name());
				sortModel.setType(3);
				mSelectMembers.add(sortModel);
			}
		}
		
	}

}
