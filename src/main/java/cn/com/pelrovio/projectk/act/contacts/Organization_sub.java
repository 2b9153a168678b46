/*
 * Builds a plain white ListView for one department. It first takes, from the static department
 * list, every entry whose father tag equals the given tag. Then, if is_department_member is 1, it
 * appends the department's members from the local database, each turned into a Contacts_Org row.
 * The caller places getContentView's view over the tree.
 */
package cn.com.pelrovio.projectk.act.contacts;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import cn.com.pelrovio.projectk.act.contactHome.Org_Structure_Addapter;
import cn.com.pelrovio.projectk.act.contactHome.OrganizationStructureActivity;
import cn.com.pelrovio.projectk.domain.Contacts_Org;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows under one department of the organisation tree: its sub-departments and, when it has
 * members (is_department_member 1), its members from the local database, shown as a list laid over the tree.
 */
public class Organization_sub {

	private final ListView list;

	public Organization_sub(Context context, String tag, ListView parentList, int is_department_member) {
		List<Contacts_Org> rows = new ArrayList<Contacts_Org>();
		for (Contacts_Org org : OrganizationStructureActivity.listdata_department) {
			if (tag.equals(org.getFather_tag())) rows.add(org);
		}
		if (is_department_member == 1) {
			try {
				// The tag is parsed as the department id here, so it must be numeric; a
				// NumberFormatException is not covered by the catch below.
				for (Member_id_info m : IMDbHelper.loadMembers(Integer.parseInt(tag))) {
					Contacts_Org org = new Contacts_Org();
					org.setFather_tag(tag);
					org.setTag(String.valueOf(m.getMember_id()));
					org.setName(m.getMember_name());
					org.setPosition(m.getPosition_name());
					org.setIcon(m.getAvatar());
					org.setMobile(m.getMobile());
					rows.add(org);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		list = new ListView(context);
		list.setBackgroundColor(0xffffffff);
		list.setAdapter(new Org_Structure_Addapter(context, rows, list, false));
	}

	public View getContentView() {
		return list;
	}
}
