/*
 * Fills department rows with a name, an optional child count and a check image. The check image
 * follows the list view's checked state rather than the department's own flag.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class SelectDepartmentAdapter extends SimpleBaseAdapter<Department>{

	/**
	 * Checked state is read from this list view at the same position, so it must be the list that
	 * shows this adapter.
	 */
	private ListView mListView = null;
	
	public SelectDepartmentAdapter(Context context, List<Department> items, ListView listView) {
		super(context, items);
		this.mListView = listView;
	}
	
	@Override
	public View getItemView(int position, View convertView) {
		TextView txtName = ViewHolderUtils.get(convertView, R.id.txt_department_name);
		TextView txtCount = ViewHolderUtils.get(convertView, R.id.txt_department_count);
		ImageView checkbox = ViewHolderUtils.get(convertView, R.id.department_checkbox);
		Department department = getItem(position);
		if (mListView.isItemChecked(position)){
			checkbox.setImageResource(R.drawable.event_complete);
		}else {
			checkbox.setImageResource(R.drawable.event_uncomplete);
		}
		txtName.setText(department.getDepartment_name());
		// A zero count clears the text, so a reused row does not keep an earlier count.
		if (department.getChildNum() != 0){
			txtCount.setText("（" + department.getChildNum() + "）");
		}else {
			txtCount.setText("");
		}
		return convertView;
	}
	
	@Override
	public int getItemResource() {
		// getItemView looks up its ids in this layout.
		return R.layout.select_department_item;
	}

}
