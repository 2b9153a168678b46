/*
 * Binds to-do rows and turns their controls into edits. The done box saves at once through
 * SetServerChange.changeEvent. The important and urgent boxes only change the item until the save
 * button sends it. The delete button sends deleteEvent and then asks the DragSortListView to
 * remove the row, so its RemoveListener decides what follows. The panels follow each item's
 * operate status and change only when the adapter is refreshed.
 */
package cn.com.pelrovio.projectk.act.todo;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.Todo_DoEvent;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

/**
 * Rows of the to-do list: the text and a done box. A row swiped right (operate status 1) shows its
 * important and urgent switches with a save button; swiped left (2), a delete button.
 */
public class ToDoListAdp extends SimpleBaseAdapter<Todo_DoEvent> {

	/**
	 * Deletes go through the list view's removeItem rather than straight to the data, so the
	 * list's remove listener handles them the same way as a swipe, with direction 0.
	 */
	private final DragSortListView mListView;

	public ToDoListAdp(List<Todo_DoEvent> list, Context context, DragSortListView listView) {
		super(context, list);
		mListView = listView;
	}

	/**
	 * Drops the item at this index and redraws; it does not contact the server.
	 */
	public void removeItem(int position) {
		mItems.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemResource() {
		return R.layout.todo_list_item;
	}

	@Override
	public View getItemView(final int position, View convertView) {
		final Todo_DoEvent item = getItem(position);
		TextView content = ViewHolderUtils.get(convertView, R.id.todo_content);
		content.setText(item.getContent());
		// Status 1 marks an item as done, which is drawn grey.
		content.setTextColor(mContext.getResources().getColor(item.getStatus() == 1 ? R.color.gray : R.color.black));

		CheckBox done = ViewHolderUtils.get(convertView, R.id.todo_done);
		// The listener is detached before setChecked because a recycled row still holds the
		// previous item's listener; without this, binding would fire it and send a spurious change
		// for the wrong item.
		done.setOnCheckedChangeListener(null);
		done.setChecked(item.getStatus() == 1);
		done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The done box saves immediately, unlike the flags below, and the refresh re-greys
				// the text.
				item.setStatus(checked ? 1 : 0);
				SetServerChange.changeEvent(mContext, item);
				notifyDataSetChanged();
			}
		});

		ViewHolderUtils.get(convertView, R.id.todo_set_panel).setVisibility(item.getOperateStatue() == 1 ? View.VISIBLE : View.GONE);
		CheckBox important = ViewHolderUtils.get(convertView, R.id.todo_important);
		important.setOnCheckedChangeListener(null);
		important.setChecked(item.getIs_important() == 1);
		important.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Only the first toggle since the last save records the value held before editing
				// began; later toggles leave that record alone.
				if (!item.getIs_importantChange()) {
					item.setIs_important_c(item.getIs_important());
					item.setIs_importantChange(true);
				}
				item.setIs_important(checked ? 1 : 0);
			}
		});
		CheckBox urgent = ViewHolderUtils.get(convertView, R.id.todo_urgent);
		urgent.setOnCheckedChangeListener(null);
		urgent.setChecked(item.getIs_urgent() == 1);
		urgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (!item.getIs_urgentChange()) {
					item.setIs_urgent_c(item.getIs_urgent());
					item.setIs_urgentChange(true);
				}
				item.setIs_urgent(checked ? 1 : 0);
			}
		});
		ViewHolderUtils.get(convertView, R.id.todo_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetServerChange.changeEvent(mContext, item);
				// After saving, the change flags are reset and operate status 0 hides the panel on
				// the next refresh.
				item.setIs_importantChange(false);
				item.setIs_urgentChange(false);
				item.setOperateStatue(0);
				notifyDataSetChanged();
			}
		});

		View delete = ViewHolderUtils.get(convertView, R.id.todo_delete);
		// The delete button shows only for operate status 2.
		delete.setVisibility(item.getOperateStatue() == 2 ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetServerChange.deleteEvent(mContext, item.getTodolist_id());
				// The server delete is sent before the row is removed locally, and its reply is
				// not awaited.
				mListView.removeItem(position);
			}
		});
		return convertView;
	}
}
