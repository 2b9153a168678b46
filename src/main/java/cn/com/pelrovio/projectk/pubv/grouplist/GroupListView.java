package cn.com.pelrovio.projectk.pubv.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/** An expandable list with a heading row above its groups. */
public class GroupListView extends ExpandableListView {

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
		addHeaderView(view, null, false);
	}
}
