/*
 * Lists the groups loaded from the local database with multiple choice and checks the ones the
 * hosting MemberSelectActivity already holds. Each tap writes the row's checked state into its
 * Group and posts that Group on the default EventBus. Group events from any poster, including the
 * search screen and this page itself, set the matching row's check. The host must be a
 * MemberSelectActivity because of the cast in onCreateView.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/** The picker's "选群组" page: the groups the member belongs to, multi-choice. */
public class SelectGroupFragment extends Fragment {

	private ListView mListview;
	private final List<Group> mGroups = new ArrayList<Group>();

	public static Fragment newInstance() {
		return new SelectGroupFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_layout, container, false);
		mListview = (ListView) view.findViewById(R.id.listview);
		// Multiple-choice mode lets the ListView keep the checked state that the click handler
		// copies into each Group.
		mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListview.setAdapter(new SelectGroupAdapter(getActivity(), mGroups, mListview));
		// The list is cleared before loading, so a failed load leaves it empty instead of keeping
		// groups from an earlier view creation.
		mGroups.clear();
		try {
			List<Group> all = IMDbHelper.loadGroups();
			if (all != null) mGroups.addAll(all);
		} catch (DbException e) {
			e.printStackTrace();
		}
		MemberSelectActivity activity = (MemberSelectActivity) getActivity();
		for (int i = 0; i < mGroups.size(); i++) {
			// A row is checked when the activity's group list contains an equal Group.
			mListview.setItemChecked(i, activity.getGroups().contains(mGroups.get(i)));
		}
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Group group = mGroups.get(position);
				// The row is already toggled by the time this listener runs, so this copies the
				// new state.
				group.setIsSelected(mListview.isItemChecked(position));
				EventBus.getDefault().post(group);
			}
		});
		return view;
	}

	@Subscribe
	public void onEventMainThread(Group changed) {
		// Groups that are not on this page give -1 and are ignored.
		int i = mGroups.indexOf(changed);
		if (i >= 0) mListview.setItemChecked(i, changed.isSelected());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment is subscribed only while it is attached, because it unregisters in
		// onDetach.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}
}
