/*
 * Adapts a list of chat messages to a ListView. For each position it picks one of nine shared row
 * renderers from the message type and direction. That renderer builds or reuses the item view and
 * then fills it with the message, and the adapter decides whether a timestamp header is shown. The
 * renderer list also defines the view types, so the ListView only hands a recycled view back to a
 * renderer of the same kind. The message list is kept by reference, not copied.
 */
package cn.com.pelrovio.projectk.act.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.pelrovio.projectk.act.im.model.BaseChattingRow;
import cn.com.pelrovio.projectk.act.im.model.DelChattingRow;
import cn.com.pelrovio.projectk.act.im.model.FileLChattingRow;
import cn.com.pelrovio.projectk.act.im.model.FileRChattingRow;
import cn.com.pelrovio.projectk.act.im.model.ImageLChattingBubbleRow;
import cn.com.pelrovio.projectk.act.im.model.ImageRChattingBubbleRow;
import cn.com.pelrovio.projectk.act.im.model.TxtLChattingRow;
import cn.com.pelrovio.projectk.act.im.model.TxtRChattingRow;
import cn.com.pelrovio.projectk.act.im.model.VoiceLChattingRow;
import cn.com.pelrovio.projectk.act.im.model.VoiceRChattingRow;
import cn.com.pelrovio.projectk.domain.ImMessage;

import java.util.ArrayList;
import java.util.List;

public class ChattingAdapter extends BaseAdapter {

	/**
	 * 600,000 ms; the gap between two messages must be strictly greater than this for the time
	 * header to repeat.
	 */
	private static final long TEN_MINUTE = 1000 * 60 * 10;

	private Context mContext;
	private List<ImMessage> mImMessages;
	/**
	 * Insertion order in the constructor fixes the indices getChattingRow uses, so reordering the
	 * adds changes which renderer handles which message.
	 */
	private List<BaseChattingRow> mChattingRows = new ArrayList<>();
	private boolean mIsGroup;

	public ChattingAdapter(Context context, List<ImMessage> msg, boolean isGroup) {
		this.mContext = context;
		this.mImMessages = msg;
		this.mIsGroup = isGroup;
		mChattingRows.add(new TxtRChattingRow(context));
		mChattingRows.add(new TxtLChattingRow(context));
		mChattingRows.add(new VoiceLChattingRow(context));
		mChattingRows.add(new VoiceRChattingRow(context));
		mChattingRows.add(new ImageLChattingBubbleRow(context));
		mChattingRows.add(new ImageRChattingBubbleRow(context));
		mChattingRows.add(new FileLChattingRow(context));
		mChattingRows.add(new FileRChattingRow(context));
		mChattingRows.add(new DelChattingRow(context));
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return mImMessages == null ? 0 : mImMessages.size();
	}

	@Override
	public ImMessage getItem(int position) {
		return mImMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImMessage imMessage = mImMessages.get(position);
		// The first row always shows the time; later rows show it only after a long pause.
		// Example: previous message at 1,000,000 and this one at 1,600,000 gives w = 600,000, not
		// greater than TEN_MINUTE, so no header; at 1,600,001 the header appears.
		boolean isShowTime = false;
		if (position == 0) {
			isShowTime = true;
		} else {
			ImMessage imMessage2 = getItem(position - 1);
			long w = imMessage.getDateTime() - imMessage2.getDateTime();
			if (w > TEN_MINUTE) {
				isShowTime = true;
			}
		}
		// The same renderer instance serves every message of its kind, so on each call its view is
		// built or reused first and then filled with this message's data.
		BaseChattingRow row = getChattingRow(imMessage.getMsgType(), imMessage.getDirection());
		View chattingView = row.buildChattingView(LayoutInflater.from(mContext), convertView);
		row.buildChattingBaseData(mContext, imMessage, position, isShowTime, mIsGroup);
		return chattingView;
	}

	/**
	 * R rows serve "send" and L rows serve "receive". del, kick, exit, join, invite, video and location
	 * share the DelChattingRow at index 8, whatever the direction. Any other pair returns null, and both
	 * arguments must be non-null.
	 */
	BaseChattingRow getChattingRow(String msgType, String direction) {
		BaseChattingRow chattingRow = null;
		if (msgType.equals("txt") && direction.equals("send")) {
			chattingRow = mChattingRows.get(0);
		} else if (msgType.equals("txt") && direction.equals("receive")) {
			chattingRow = mChattingRows.get(1);
		} else if (msgType.equals("voice") && direction.equals("receive")) {
			chattingRow = mChattingRows.get(2);
		} else if (msgType.equals("voice") && direction.equals("send")) {
			chattingRow = mChattingRows.get(3);
		} else if (msgType.equals("img") && direction.equals("receive")) {
			chattingRow = mChattingRows.get(4);
		}else if (msgType.equals("img") && direction.equals("send")) {
			chattingRow = mChattingRows.get(5);
		} else if (msgType.equals("file") && direction.equals("receive")) {
			chattingRow = mChattingRows.get(6);
		}else if (msgType.equals("file") && direction.equals("send")) {
			chattingRow = mChattingRows.get(7);
		}  else if (msgType.equals("del")) {
			chattingRow = mChattingRows.get(8);
		} else if (msgType.equals("kick")) {
			chattingRow = mChattingRows.get(8);
		}else if (msgType.equals("exit")) {
			chattingRow = mChattingRows.get(8);
		}else if (msgType.equals("join")) {
			chattingRow = mChattingRows.get(8);
		}else if (msgType.equals("invite") || msgType.equals("video") || msgType.equals("location")) {
			chattingRow = mChattingRows.get(8);
		} 
		return chattingRow;
	}

	@Override
	public int getViewTypeCount() {
		// Nine renderers give nine view types; ListView requires every getItemViewType result to
		// lie in 0 to 8.
		return mChattingRows.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same selection as getView, so a recycled convertView always comes from the
		// renderer that will fill it.
		ImMessage imMessage = mImMessages.get(position);
		BaseChattingRow row = getChattingRow(imMessage.getMsgType(), imMessage.getDirection());
		return row.getChatViewType();
	}

}
