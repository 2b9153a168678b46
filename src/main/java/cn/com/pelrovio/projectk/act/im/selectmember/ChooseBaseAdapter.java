/*
 * Base adapter that draws the check icon shared by the member-picker lists.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.xinwang.projectk.act.R;

public abstract class ChooseBaseAdapter extends BaseAdapter {
	/**
	 * Members in the NewChattingActivity's disabled set get the preselected icon whatever selected
	 * says, and other items get the complete or uncomplete icon. For member items, the context
	 * must be that activity.
	 */
	void setCheck(Object item, ImageView imgCheck, boolean selected, Context context){
		if (item instanceof Member_id_info){
			Member_id_info member_id_info = (Member_id_info) item;
			if (((NewChattingActivity)context).getDisableMembers().contains(member_id_info)){
				imgCheck.setImageResource(R.drawable.selected_by_default);
				return;
			}
		}
		if(selected)
			imgCheck.setImageResource(R.drawable.event_complete);
		else
			imgCheck.setImageResource(R.drawable.event_uncomplete);
	}
}
