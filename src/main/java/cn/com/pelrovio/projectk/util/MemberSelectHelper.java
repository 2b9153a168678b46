/*
 * Starts the member-selection screen for a result and unpacks what it returns. The three public
 * starters differ only in the flags they put on the intent, and all use REQUEST_CODE. The calling
 * activity's onActivityResult should match that code before it hands the returned Intent and
 * result code to loadSingleMemberData or loadMultiData. Those methods append the returned lists to
 * lists the caller owns.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Activity;
import android.content.Intent;

import cn.com.pelrovio.projectk.act.memberselect2.MemberSelectActivity;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;

import java.util.List;

/**
 * 选人页面启动工具
 */
public class MemberSelectHelper {

	public static final int REQUEST_CODE = 10;

	public static void selectMembers(Activity activity) {
		// The default picker allows multiple choice, shows recent entries and asks for multiple
		// result kinds.
		selectMembers(activity, "@范围", true, true, true);
	}

	/**
	 * 多选
	 * 
	 * @param activity
	 * @param title
	 * @param multiResult
	 *            是否多选结果
	 */
	public static void selectMembersMulti(Activity activity, String title,
			boolean multiResult) {
		selectMembers(activity, title, true, false, multiResult);
	}

	/**
	 * 单选
	 * 
	 * @param activity
	 * @param title
	 * @param multiResult
	 *            未使用
	 */
	public static void selectMemberSingle(Activity activity, String title,
			boolean multiResult) {
		selectMembers(activity, title, false, false, false);
	}

	private static void selectMembers(Activity activity, String title,
			boolean isMutiChoice, boolean isNeedRecent, boolean multiResult) {
		Intent intent = new Intent(activity, MemberSelectActivity.class);
		intent.putExtra("is_multi", isMutiChoice);
		intent.putExtra("need_recent", isNeedRecent);
		intent.putExtra("title", title);
		intent.putExtra("multi_result", multiResult);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void loadSingleMemberData(Intent data, int resultCode,
			List<Member_id_info> members) {

		// Only result code 9 is handled; any other code leaves the caller's list unchanged.
		// Results are appended without clearing, so a non-empty list keeps its old entries next to
		// the new ones.
		if (resultCode == 9) {
			try {
				List<Member_id_info> membersData = data
						.getParcelableArrayListExtra("members");
				if (membersData != null) {
					members.addAll(membersData);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				System.err.print("对象未初始化");
			}
		}
	}

	public static void loadMultiData(Intent data, int resultCode,
			List<Member_id_info> members, List<Department> departments,
			List<Group> groups) {
		if (resultCode == 9) {
			try {
				List<Member_id_info> membersData = data
						.getParcelableArrayListExtra("members");
				List<Department> departmentsData = data
						.getParcelableArrayListExtra("departments");
				List<Group> groupsData = data
						.getParcelableArrayListExtra("groups");
				// Each kind is added on its own, so a missing "departments" extra still lets
				// members and groups through.
				if (membersData != null) {
					members.addAll(membersData);
				}
				if (departmentsData != null) {
					departments.addAll(departmentsData);
				}
				if (groupsData != null) {
					groups.addAll(groupsData);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				System.err.print("对象未初始化");
			}
		}
	}

}
