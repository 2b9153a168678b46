/*
 * Shows a sent text message. buildChattingView stores the layout's text view. buildChattingData
 * sets the message text after ExpressionUtils turns it into a SpannableString, then makes the
 * view's clickable spans respond to taps. Message-state handling gets a ChattingListener for the
 * message.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.utils.ExpressionUtils;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

/**
 * 文本显示样式封装类
 * 
 */
public class TxtRChattingRow extends BaseChattingRow {

	private TextView mTxtContent;

	public TxtRChattingRow(Context context) {
		mContext = context;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg,
			int position, boolean showTime) {
		if (msg == null) {
			return;
		}
		// Any exception from conversion or setup is printed and swallowed. The state setup after
		// the block still runs.
		try {
			SpannableString spannableString = ExpressionUtils
					.getExpressionText(msg.getText(), mContext);
			mTxtContent.setText(spannableString);
			// LinkMovementMethod routes touch events to clickable spans in the text, so they react
			// to taps.
			mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setMessageStateRes(msg, new ChattingListener(msg));
	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatting_item_to, null);
		}
		super.getParentView(convertView);
		mTxtContent = (TextView) ViewHolderUtils
				.get(convertView, R.id.txt_content);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 0;
	}
}
