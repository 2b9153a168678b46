// Placeholder (kept outside its package folder, which the pom still excludes) until the contacts and chat issues bring the first commit's GroupActivity into the build (delete stubs/pending then).
package cn.com.pelrovio.projectk.act.group;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.util.IMDbHelper;

import java.util.ArrayList;
import java.util.List;

/** The member's groups, by name. */
public class GroupActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		try {
			for (Group g : IMDbHelper.loadGroups()) names.add(g.getGroup_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
