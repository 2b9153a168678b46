// Placeholder (kept outside its package folder, which the pom still excludes) until the contacts issue brings the first commit's MemberSelectActivity into the build (delete stubs/pending then).
package cn.com.pelrovio.projectk.act.memberselect2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;

import java.util.ArrayList;
import java.util.List;

/** Picks members of the company; returns them as "members" with result code 9. */
public class MemberSelectActivity extends ListActivity {
	private List<Member_id_info> members = new ArrayList<Member_id_info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		try {
			members = IMDbHelper.loadMembers();
			for (Member_id_info m : members) names.add(m.getMember_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ArrayList<Member_id_info> picked = new ArrayList<Member_id_info>();
		members.get(position).setIsSelected(true);
		picked.add(members.get(position));
		setResult(9, new Intent().putParcelableArrayListExtra("members", picked));
		finish();
	}
}
