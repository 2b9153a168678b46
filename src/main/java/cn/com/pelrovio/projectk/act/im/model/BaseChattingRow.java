/*
 * Shared base for chat list rows. A subclass inflates or reuses a row view and caches its child
 * views in buildChattingView, calling getParentView for the common ones. buildChattingBaseData
 * then fills the row: first the subclass's own content, then the time header, the sender name in
 * group chats and the avatar. Helpers map a message's send status to the resend icon and progress
 * bar, pick a file-type icon and format file sizes. ChattingListener turns taps on the file body,
 * resend icon or image into opening the file, posting the message on EventBus or launching the
 * gallery.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.app.ActivityOptions;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.gallery.GalleryActivity;
import cn.com.pelrovio.projectk.act.im.FileCheckActivity;
import cn.com.pelrovio.projectk.act.im.utils.OpenFileUtils;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public abstract class BaseChattingRow implements IChattingRow{
	protected CircleImageView mImgAvatar;
	protected TextView mTxtChattingTime;
	protected Context mContext;
	protected ImageView mImgResend;
	protected ProgressBar mProgressBar;
	protected View mTimeWrapper;
	protected View mBaseView;
	protected TextView mTxtChattingUsername;
	/**
	 * Fills the subclass-specific views; it runs before the shared time, name and avatar steps in
	 * buildChattingBaseData.
	 */
	abstract protected void buildChattingData(Context mContext2,ImMessage imMessage, int pos, boolean isSame);

	/** Looks up the views that all chat rows share, like the time and the send state. */

	public void getParentView(View root){
		mProgressBar=(ProgressBar)ViewHolderUtils.get(root, R.id.progressbar);
		mImgAvatar=(CircleImageView)ViewHolderUtils.get(root, R.id.img_avatar);
		mTxtChattingTime=(TextView)ViewHolderUtils.get(root, R.id.txt_time);
		mTimeWrapper=ViewHolderUtils.get(root, R.id.time_wrapper);
		mImgResend=(ImageView)ViewHolderUtils.get(root, R.id.img_resend);
		mTxtChattingUsername=(TextView)ViewHolderUtils.get(root, R.id.txt_username);
	}





	/**
	 * Acts only on outgoing messages. "failed" shows the resend icon, "success" or "receive" hides
	 * both icon and spinner, "sending" shows only the spinner, and any other status just hides the
	 * spinner.
	 */
	protected 	void setMessageStateRes(ImMessage imMessage, final View.OnClickListener listener){

		if (imMessage!=null&&imMessage.getDirection().equals("send")) {
			String state2=imMessage.getStatus();
			// A null status throws here and lands in the catch, which shows the message as failed
			// with the resend icon.
			try {
				if (state2.equals("failed")) {

					this.mImgResend.setImageResource(R.drawable.msg_state_fail_resend);

					this.mImgResend.setVisibility(View.VISIBLE);
					if (mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
				}else if (state2.equals("success")||state2.equals("receive")) {
					this.mImgResend.setImageResource(0);
					this.mImgResend.setVisibility(View.GONE);
					if (mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
				}else if (state2.equals("sending")) {
					mImgResend.setImageResource(0);
					mImgResend.setVisibility(View.GONE);
					if (mProgressBar!=null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}

				}else {
					if (mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.mImgResend.setImageResource(R.drawable.msg_state_fail_resend);
				this.mImgResend.setVisibility(View.VISIBLE);
				if (mProgressBar!=null) {
					mProgressBar.setVisibility(View.GONE);
				}

			}
			// The listener is attached whatever the status, though the icon is only visible for
			// failed messages.
			mImgResend.setOnClickListener(listener);
		}
	}

	/**
	 * Falls back to the generic file icon when no rule matches or the extension is null, since the
	 * resulting exception is caught.
	 */
	protected int getFileTypeRes(ImMessage msg){
		int res=R.drawable.chatting_item_file;
		try {
			// Matching uses contains on the lowercased extension in this order, so "DOCX" matches
			// "doc" and "pptx" matches "ppt".
			if (msg.getFileExt().toLowerCase().contains("ppt")) {
				res=R.drawable.chatting_item_file_ppt;
			}else if (msg.getFileExt().toLowerCase().contains("doc")) {
				res=R.drawable.chatting_item_file_doc;
			}else if (msg.getFileExt().toLowerCase().contains("xls")) {
				res=R.drawable.chatting_item_file_xls;
			}else if (msg.getFileExt().toLowerCase().contains("jpg")||msg.getFileExt().toLowerCase().contains("png")||msg.getFileExt().toLowerCase().contains("gif")) {
				res=R.drawable.chatting_item_file_img;
			}else if (msg.getFileExt().toLowerCase().contains("pdf")) {
				res=R.drawable.chatting_item_file_pdf;
			}else if (msg.getFileExt().toLowerCase().contains("txt")) {
				res=R.drawable.chatting_item_file_txt;
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return res;


	}
	/**
	 * Sizes below 1024 are plain bytes; larger ones are divided by 1024 or 1024*1024 and given two
	 * decimals. For example 500 gives "500B", 1536 gives "1.50KB" and 1048576 gives "1.00MB".
	 */
	@NonNull
	protected String getFileSizeConversionString(ImMessage msg) {
		DecimalFormat format=new DecimalFormat("#.00");
		long unit=msg.getFileLength();
		String res="";
		if (unit<1024) {
			res=unit+"B";
		}else if (unit>=1024&&unit<1024*1024) {
			res=format.format(unit/1024d)+"KB";
		}else if (unit>=1024*1024) {
			res=format.format(unit/(1024d*1024d))+"MB";
		}
		return res;
	}

	/**
	 * An empty or null name hides the label instead of showing blank text; rows without a username
	 * view are skipped.
	 */
	public void setUserName(String username){
		if (mTxtChattingUsername!=null) {
			if (TextUtils.isEmpty(username)) {
				mTxtChattingUsername.setVisibility(View.GONE);
				return;
			}
			mTxtChattingUsername.setText(username);
			mTxtChattingUsername.setVisibility(View.VISIBLE);
		}
	}
	public void setAvatar(String url){
		if (mImgAvatar!=null&&TextUtils.isEmpty(url)) {
		}
	}

	/**
	 * Resets the avatar to the default drawable, if the row has an avatar view.
	 */
	private void setAvatarClickListener(Context mContext,ImMessage imMessage){
		if (mImgAvatar!=null) {
			mImgAvatar.setImageResource(R.drawable.user_default_avator);

		}

	}

	/**
	 * Holds the message of the row it was made for, so each bind creates a new listener for the
	 * current message.
	 */
	class ChattingListener implements View.OnClickListener{
		ImMessage imMessage;

		public ChattingListener(ImMessage msg){
			imMessage=msg;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Outgoing files open from their local path, and only if one is set; incoming
				// files open FileCheckActivity with the message id.
				case R.id.file_wrapper:
					if ("send".equals(imMessage.getDirection())) {
						if (imMessage.getLocalPath()!=null&&imMessage.getLocalPath().length()!=0) {
							OpenFileUtils.openFile(mContext, imMessage.getLocalPath(), imMessage.getFileExt());
						}
					}else if ("receive".equals(imMessage.getDirection())) {
						Intent intent=new Intent(mContext, FileCheckActivity.class);
						intent.putExtra("id", imMessage.getId());
						mContext.startActivity(intent);
					}
					break;
				case R.id.img_resend:
					// The message is wrapped in a one-element array before posting, so subscribers
					// must take an ImMessage[].
					EventBus.getDefault().post(new ImMessage[]{imMessage});
					break;
				case R.id.img_content:
					// The gallery gets a one-item list: the original image URL for received
					// messages, the local path otherwise.
					Intent intent=new Intent(mContext,GalleryActivity.class);
					ArrayList<String > imgs=new ArrayList<String>();
					if (imMessage.getDirection().equals("receive")) {
						imgs.add(imMessage.getOriginImgUrl());
					}else {
						imgs.add(imMessage.getLocalPath());
					}

					intent.putExtra("img_list", imgs);
					// Both calls cast mContext to Activity, so rows using this case must be built
					// with an Activity context; the shared element name is "imageview".
					ActivityOptions optionsCompat= ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, v, "imageview");
					ActivityCompat.startActivity((Activity)mContext,intent,optionsCompat.toBundle());
					break;
				default:
					break;
			}

		}
	}
	/**
	 * Runs the subclass content first, then shared parts; views a subclass never looked up stay
	 * null and are skipped by the null checks.
	 */
	@Override
	public void buildChattingBaseData(Context context, ImMessage imMessage, int pos, boolean isSame,boolean isGroup) {
		buildChattingData(context, imMessage, pos, isSame);
		// When isSame is true the time header is shown; a date of 0 leaves the text as it was but
		// still shows the wrapper.
		if (isSame) {
			if (imMessage.getDateTime()!=0&&mTxtChattingTime!=null) {
				// The timestamp is read in a fixed UTC+8 offset; for example, 0 ms since the epoch
				// would read "01-01 08:00", but 0 is skipped above.
				LocalDateTime ldt=new LocalDateTime(imMessage.getDateTime(), DateTimeZone.forOffsetHours(8));
				mTxtChattingTime.setText(ldt.toString(DateTimeFormat.forPattern("MM-dd HH:mm")));
			}
			if (mTimeWrapper!=null) {
				mTimeWrapper.setVisibility(View.VISIBLE);
			}
		}else {
			if (mTimeWrapper!=null) {
				mTimeWrapper.setVisibility(View.GONE);
			}
		}
		// The sender name is set only for received messages in group chats.
		if (isGroup&&"receive".equals(imMessage.getDirection())) {
			setUserName(imMessage.getSenderName());
		}
		setAvatarClickListener(context, imMessage);
	}
}
