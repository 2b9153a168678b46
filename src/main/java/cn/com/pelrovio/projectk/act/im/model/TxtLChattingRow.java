/*
 * Shows a received text message. buildChattingView inflates or reuses the layout and stores the
 * text view. buildChattingData then sets that view to the message text after ExpressionUtils turns
 * it into a SpannableString, and passes a ChattingListener to the inherited message-state setup.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.text.SpannableString;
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
public class TxtLChattingRow extends BaseChattingRow {

	private TextView mTxtContent;

	public TxtLChattingRow(Context context) {
		mContext = context;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg,
			int position, boolean showTime) {
		if (msg == null) {
			return;
		}
		// 设置消息体的属性
		try {
			// If the conversion throws, the exception is only printed. setText is skipped and a
			// reused view keeps its old text, but the state setup below still runs.
			SpannableString spannableString = ExpressionUtils
					.getExpressionText(msg.getText(), mContext);

			mTxtContent.setText(spannableString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setMessageStateRes(msg, new ChattingListener(msg));
	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.chatting_item_from, null);
		}
		super.getParentView(convertView);
		mTxtContent = (TextView) ViewHolderUtils.get(convertView,
				R.id.txt_content);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 1;
	}

}
