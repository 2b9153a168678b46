/*
 * Searches members, departments and groups for the typed text and shows all three result kinds in
 * one list, through an adapter that reads three backing lists. Each text change reruns the
 * database search, and results found in the picked lists passed in through the intent are marked
 * selected. Tapping a row flips that item's selected flag, redraws the list and posts the item
 * itself on the default EventBus, so subscribers such as the picker's pages can mirror the change.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's search: members, departments and groups whose names hold the typed text; a tap
 * picks or drops one, like on the picker's pages.
 */
public class SearchActivity extends FragmentActivity {

	private final List<Member_id_info> mMembers = new ArrayList<Member_id_info>();
	private final List<Department> mDepartments = new ArrayList<Department>();
	private final List<Group> mGroups = new ArrayList<Group>();
	/**
	 * Items already picked, from the extras "members", "departments" and "groups"; each may be
	 * null when its extra is absent, and addAll accepts that.
	 */
	private List<Member_id_info> mPickedMembers;
	private List<Department> mPickedDepartments;
	private List<Group> mPickedGroups;
	private SearchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_search_layout);
		mPickedMembers = getIntent().getParcelableArrayListExtra("members");
		mPickedDepartments = getIntent().getParcelableArrayListExtra("departments");
		mPickedGroups = getIntent().getParcelableArrayListExtra("groups");
		ListView list = (ListView) findViewById(R.id.listview);
		// The adapter keeps these same list instances, so search refills them in place instead of
		// replacing them.
		mAdapter = new SearchAdapter(this, mMembers, mDepartments, mGroups);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = mAdapter.getItem(position);
				if (item instanceof Member_id_info) {
					((Member_id_info) item).setIsSelected(!((Member_id_info) item).isSelected());
				} else if (item instanceof Department) {
					((Department) item).setIsSelected(!((Department) item).isSelected());
				} else {
					((Group) item).setIsSelected(!((Group) item).isSelected());
				}
				mAdapter.notifyDataSetChanged();
				// The posted object is the instance that was just toggled, so subscribers read its
				// new selected state from it.
				EventBus.getDefault().post(item);
			}
		});
		((EditText) findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Because of the trim, text made only of spaces counts as empty and clears the
				// results.
				search(s.toString().trim());
			}
		});
		findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void search(String text) {
		// All three lists are cleared first, so an empty query drops the previous results.
		mMembers.clear();
		mDepartments.clear();
		mGroups.clear();
		if (text.length() > 0) {
			try {
				addAll(mMembers, IMDbHelper.searchMembers(text), mPickedMembers);
				addAll(mDepartments, IMDbHelper.searchDepartmentByName(text), mPickedDepartments);
				addAll(mGroups, IMDbHelper.searchGroupByName(text), mPickedGroups);
			} catch (DbException e) {
				// If one query throws, the later queries are skipped; the lists filled before the
				// error stay on screen.
				e.printStackTrace();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Adds the found items, those already picked marked as selected. */
	private <T> void addAll(List<T> into, List<T> found, List<T> picked) {
		// A null result from the helper adds nothing.
		if (found == null) return;
		for (T item : found) {
			// The match uses List.contains and so follows the element type's equals: a found item
			// counts as picked when it equals one in the picked list.
			if (picked != null && picked.contains(item)) {
				if (item instanceof Member_id_info) ((Member_id_info) item).setIsSelected(true);
				else if (item instanceof Department) ((Department) item).setIsSelected(true);
				else ((Group) item).setIsSelected(true);
			}
			into.add(item);
		}
	}
}
