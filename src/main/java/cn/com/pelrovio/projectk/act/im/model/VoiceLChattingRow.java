/*
 * Shows a received voice message. buildChattingView stores the voice view, the duration label and
 * an unplayed marker. buildChattingData writes the duration with a double-prime mark, shows the
 * marker only while the message is unread, and widens the voice view in proportion to the
 * duration.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.view.VoiceTextView;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

public class VoiceLChattingRow extends BaseChattingRow {

	private VoiceTextView mTxtVoice;

	private TextView mTxtTimeLength;

	private ImageView mImgUnPlay;

	/**
	 * The extra width available beyond the minimum, in pixels, computed once from dimension
	 * resources.
	 */
	public int range;

	public VoiceLChattingRow(Context context) {
		mContext = context;
		int max = context.getResources().getDimensionPixelSize(
				R.dimen.im_voice_max_width);
		// getDimensionPixelOffset truncates, while getDimensionPixelSize rounds and keeps at least
		// 1px. The range can therefore be a pixel larger than the plain difference.
		int min = context.getResources().getDimensionPixelOffset(
				R.dimen.im_voice_min_width);
		range = max - min;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg,
			int position, boolean showTimer) {

		if (msg == null) {
			return;
		}

		int duration = msg.getDuration();
		mTxtTimeLength.setText(String.valueOf(duration) + "″");
		setPlayStatus(msg);
		setVoiceViewWidth(duration);
	}

	private void setPlayStatus(ImMessage msg) {
		// isRead 0 counts as unplayed and shows the marker. Any other value hides it.
		boolean isPlay = msg.getIsRead() == 0 ? false : true;
		if (isPlay) {
			mImgUnPlay.setVisibility(View.GONE);
		} else {
			mImgUnPlay.setVisibility(View.VISIBLE);
		}
	}

	private void setVoiceViewWidth(int duration) {
		mTxtVoice.setIsFrom(true);
		mTxtVoice.measure(0, 0);
		// The increment is range times duration/60. For example, with a range of 120px and 30
		// seconds, scale is 0.5 and the view gets 60px added to its natural width. Durations over
		// 60 add more than the full range.
		double scale = duration / 60.0;
		int increment = (int) (range * scale);
		ViewGroup.LayoutParams lp = mTxtVoice.getLayoutParams();
		lp.width = mTxtVoice.getMeasuredWidth() + increment;
		mTxtVoice.setLayoutParams(lp);

	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.chatting_item_voice_from, null);
		}
		super.getParentView(convertView);
		mTxtVoice = (VoiceTextView) ViewHolderUtils.get(convertView,
				R.id.txt_voice);
		mTxtTimeLength = (TextView) ViewHolderUtils.get(convertView,
				R.id.txt_time_length);
		mImgUnPlay = (ImageView) ViewHolderUtils.get(convertView,
				R.id.img_unplay);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 2;
	}

}
