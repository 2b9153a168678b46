/*
 * Backs an expandable list with Contacts_Group items: each group's child list supplies its rows.
 * Both levels are drawn by row() in the platform's one-line layout, told apart only by left
 * padding, 10 px for groups and 40 px for children. Group rows show the child count in brackets.
 */
package cn.com.pelrovio.projectk.act.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Contacts_Group;
import cn.com.pelrovio.projectk.pubv.grouplist.GroupListView;

import java.util.List;

/** Groups with their members as children. */
public class Group_Adapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<Contacts_Group> groups;

	public Group_Adapter(Context context, GroupListView listView, List<Contacts_Group> groups) {
		this.context = context;
		this.groups = groups;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		List<Contacts_Group> child = groups.get(groupPosition).getChild();
		// A null child list counts as no children, so a group without members still shows, with
		// (0).
		return child == null ? 0 : child.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Reached only for child positions below getChildrenCount, which is 0 for a null list.
		return groups.get(groupPosition).getChild().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		// Ids are plain positions and change when groups are added or removed; false tells the
		// list not to rely on them.
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		return row(view, parent, groups.get(groupPosition).getName() + " (" + getChildrenCount(groupPosition) + ")", 10);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		return row(view, parent, ((Contacts_Group) getChild(groupPosition, childPosition)).getName(), 40);
	}

	private View row(View view, ViewGroup parent, String text, int left) {
		if (view == null) view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		tv.setText(text);
		// Only the left padding is changed. It is set on every bind because a recycled view may
		// have been a row of the other level.
		tv.setPadding(left, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
