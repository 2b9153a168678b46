package cn.com.pelrovio.projectk.act.memberselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;

import com.example.androidwidgetlibrary.sortlistview.SortModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Picks members of the company (one, or several with the extra "isMultiChoice") and returns them
 * as "selectMembers", a HashSet of SortModel, with RESULT_OK.
 */
public class ActMemberSelect extends Activity {
	private List<Member_id_info> members = new ArrayList<Member_id_info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean multi = getIntent().getBooleanExtra("isMultiChoice", false);
		try {
			if (IMDbHelper.loadMembers() != null) members = IMDbHelper.loadMembers();
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<String> names = new ArrayList<String>();
		for (Member_id_info m : members) names.add(m.getMember_name());
		final ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, names));
		if (multi) {
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			Button ok = new Button(this);
			ok.setText(android.R.string.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SparseBooleanArray checked = list.getCheckedItemPositions();
					HashSet<SortModel> picks = new HashSet<SortModel>();
					for (int i = 0; i < members.size(); i++) if (checked.get(i)) picks.add(pick(i));
					done(picks);
				}
			});
			list.addFooterView(ok);
		} else {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashSet<SortModel> picks = new HashSet<SortModel>();
					picks.add(pick(position));
					done(picks);
				}
			});
		}
		setContentView(list);
	}

	private SortModel pick(int position) {
		SortModel s = new SortModel();
		s.setMember_id(String.valueOf(members.get(position).getMember_id()));
		s.setMember_name(members.get(position).getMember_name());
		return s;
	}

	private void done(HashSet<SortModel> picks) {
		setResult(RESULT_OK, new Intent().putExtra("selectMembers", picks));
		finish();
	}
}
