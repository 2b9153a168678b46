/*
 * Shows a sent voice message. buildChattingView stores the voice view and the duration label.
 * buildChattingData sets the label to the duration with a double-prime mark, widens the voice view
 * in proportion to the duration, and sets up message-state handling with a ChattingListener.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.view.VoiceTextView;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

public class VoiceRChattingRow extends BaseChattingRow {

	private VoiceTextView mTxtVoice;
	
	private TextView mTxtTimeLength;
	
	/**
	 * Pixel difference between the maximum and minimum voice widths. Rounding differs between the
	 * two resource getters.
	 */
	public int range;

	public VoiceRChattingRow(Context context) {
		mContext = context;
		int max = context.getResources().getDimensionPixelSize(
				R.dimen.im_voice_max_width);
		int min = context.getResources().getDimensionPixelOffset(
				R.dimen.im_voice_min_width);
		range = max - min;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg, int position, boolean showTimer) {
	
		if(msg == null){
			return;
		}
		int duration = msg.getDuration();
		mTxtTimeLength.setText(String.valueOf(duration) + "″");
		setVoiceViewWidth(duration);
		
		// 消息状态监听
		super.setMessageStateRes(msg, new ChattingListener(msg));
	}
	
	private void setVoiceViewWidth(int duration){
		mTxtVoice.setIsFrom(false);
		// measure(0, 0) gives the view's natural width with UNSPECIFIED specs. The duration-based
		// increment is added on top of that width.
		mTxtVoice.measure(0, 0);
		// For example, a 15-second clip with a range of 100px gives scale 0.25 and 25 extra
		// pixels. A clip of 0 seconds keeps the natural width.
		double scale = duration / 60.0;
		int increment = (int) (range * scale);
		ViewGroup.LayoutParams lp = mTxtVoice.getLayoutParams();
		lp.width = mTxtVoice.getMeasuredWidth() + increment;
		mTxtVoice.setLayoutParams(lp);

	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatting_item_voice_to, null);
		}
		super.getParentView(convertView);
		mTxtVoice = (VoiceTextView) ViewHolderUtils.get(convertView, R.id.txt_voice);
		mTxtTimeLength = (TextView) convertView.findViewById(R.id.txt_time_length);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 3;
	}

}
