/*
 * Chat row of view type 8 that shows only the message text in the chatting_item_message layout; it
 * does not look up the shared row views, so the base class's time, name and avatar steps find null
 * views and skip them.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

public class DelChattingRow extends BaseChattingRow {

	private Context mContext;
	private TextView mTxtMessage;
	public DelChattingRow(Context context){
		this.mContext = context;
	}

	@Override
	protected void buildChattingData(Context mContext2,ImMessage imMessage, int pos, boolean isSame) {
		mTxtMessage.setText(imMessage.getText());
	}

	@Override
	public int getChatViewType() {
		// View type values must differ between row classes; 8 is this row's.
		return 8;
	}

	@Override
	public View buildChattingView(LayoutInflater inflater,View convertView) {
		// A recycled view is reused as given, but the text view is looked up again each time so it
		// points at the current row.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.chatting_item_message, null);
		mTxtMessage =(TextView)ViewHolderUtils.get(convertView, R.id.txt_message);

		return convertView;
	}



}
