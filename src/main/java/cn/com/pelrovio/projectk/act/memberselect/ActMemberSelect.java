/*
 * Acts as a bridge from the older pick contract to MemberSelectActivity. On first creation it
 * starts the picker with the old extras renamed. On return it turns each picked member, department
 * and group into a SortModel and puts them all in one HashSet as "selectMembers". Whatever the
 * outcome, the screen finishes; without SELECT_RESULT and data, no result is set, so the caller
 * receives RESULT_CANCELED.
 */
package cn.com.pelrovio.projectk.act.memberselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pelrovio.projectk.act.memberselect2.MemberSelectActivity;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;

import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The older pick screen's entry (extra "isMultiChoice", default single choice): runs the member
 * picker and returns the picks as "selectMembers", a HashSet of SortModel (type 0 member,
 * 1 department, 2 group), with RESULT_OK. With "is_select_depart" false the picker turns the
 * departments and groups into their members.
 */
public class ActMemberSelect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated screen does not launch a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, MemberSelectActivity.class);
			intent.putExtra("is_multi", getIntent().getBooleanExtra("isMultiChoice", false));
			intent.putExtra("need_recent", false);
			// is_select_depart maps to multi_result. Its default of true keeps departments and
			// groups as picks.
			intent.putExtra("multi_result", getIntent().getBooleanExtra("is_select_depart", true));
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's SELECT_RESULT with data counts. Any other code falls through to finish
		// with no result.
		if (resultCode == MemberSelectActivity.SELECT_RESULT && data != null) {
			HashSet<SortModel> picks = new HashSet<SortModel>();
			ArrayList<Member_id_info> members = data.getParcelableArrayListExtra("members");
			ArrayList<Department> departments = data.getParcelableArrayListExtra("departments");
			ArrayList<Group> groups = data.getParcelableArrayListExtra("groups");
			for (Member_id_info m : members) {
				SortModel s = new SortModel();
				s.setMember_id(String.valueOf(m.getMember_id()));
				s.setMember_name(m.getMember_name());
				s.setAvatar(m.getAvatar());
				picks.add(s);
			}
			// A missing departments or groups list is treated as empty.
			for (Department d : departments == null ? new ArrayList<Department>() : departments) {
				SortModel s = new SortModel();
				s.setDepartment_id(String.valueOf(d.getDepartment_id()));
				s.setDepartment_name(d.getDepartment_name());
				s.setType(1);
				picks.add(s);
			}
			for (Group g : groups == null ? new ArrayList<Group>() : groups) {
				SortModel s = new SortModel();
				s.setGroup_id(String.valueOf(g.getGroup_id()));
				s.setGroup_name(g.getGroup_name());
				s.setType(2);
				picks.add(s);
			}
			// The HashSet goes into the intent as a Serializable.
			setResult(RESULT_OK, new Intent().putExtra("selectMembers", picks));
		}
		finish();
	}
}
