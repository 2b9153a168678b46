/*
 * Chat input footer whose hold-to-talk button drives a voice-recording flow. On press, drag and
 * release, the touch listener checks storage, updates the button, and asks the registered
 * OnChattingFooterLinstener to init, cancel or stop recording. The hint views live in a popup that
 * showVoiceRecordWindow builds lazily, so that method must run before showVoiceRecording or
 * displayAmplitude use those views. Whether a release means cancel or stop is read from the cancel
 * view's visibility, which ACTION_MOVE sets. A Handler re-enables the button one second after a
 * too-short recording, and onDestory clears that Handler and the listeners.
 */
package cn.com.pelrovio.projectk.act.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xinwang.projectk.act.R;

import java.io.File;

public class ImFooterView extends LinearLayout{
	EditText editContent;
	ImageButton btnEmoji;
	ImageButton btnSwitch;
	TextView txtSend;
	TextView mVoiceRecord;
	ImageView btnAdd;
	 private OnChattingFooterLinstener mChattingFooterLinstener;

	private static final boolean DEBUG = true;
	long currentTimeMillis=0;
	private View mVoiceRcdHitCancelView;
	private boolean mVoiceButtonTouched;
	private PopupWindow mPopupWindow;
	private ImageView mVoiceHintAnim;
	private View mVoiceHintAnimArea;
	private TextView mVoiceHintCancelText;
	private View mVoiceHintLoading;
	private View mVoiceHintRcding;
	private View mVoiceHintTooshort;
	private TextView mVoiceNormalWording;
	private ImageView mVoiceHintCancelIcon;
    /**
     * Static, so every instance shares the value most recently computed by a constructor: 90 dp in
     * pixels, for example 180 px at density 2.
     */
    private static int CANCLE_DISTANCE ;

	OnTouchListener mOnVoiceRecTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Checks run in order: free space under 10 MB (only when storage is mounted), then a
			// 300 ms gap, then whether storage is mounted. A failed check returns before the
			// recording states are touched.
			if(isExistExternalStore() && getAvailaleSize()<10){
				debug("sdcard 空间不足");
				Toast.makeText(getContext(), "sd卡空间不足", Toast.LENGTH_SHORT).show();
				return false;
			}else if(System.currentTimeMillis()-currentTimeMillis<=300){
				debug("Invalid click");
				currentTimeMillis=System.currentTimeMillis();
				return false;
			}else if(!isExistExternalStore()){
				Toast.makeText(getContext(), "储存卡已拔出，语音功能将暂时不可用", Toast.LENGTH_SHORT).show();
				return false;
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Set here and cleared again on release or by dismissPopuWindow.
				mVoiceButtonTouched = true;
				// 暂停正在播放的声音
				onPause();
				if(mChattingFooterLinstener != null){
					mChattingFooterLinstener.OnVoiceRcdInitReuqest();
				}
			
				mVoiceRecord.setBackgroundResource(R.drawable.im_voice_bg_pressed);
				mVoiceRecord.setText("松开 结束");
				break;
			case MotionEvent.ACTION_MOVE:
				// Without a popup no cancel state can appear, so a release then always counts as a
				// stop.
				if (mPopupWindow != null) {
					// The cancel zone is left of the left edge, past the right edge, or more than
					// CANCLE_DISTANCE above the top. At density 2, a finger at y = -200 px is past
					// -180 and shows the cancel hint.
					if (event.getX() <= 0 || event.getY() <= -CANCLE_DISTANCE ||
							event.getX() >= mVoiceRecord.getWidth()) {
						debug("show 取消");
						mVoiceHintCancelText.setText(R.string.chatfooter_cancel_rcd_release);
						mVoiceRecord.setText(R.string.chatfooter_cancel_rcd_release);
						mVoiceRcdHitCancelView.setVisibility(View.VISIBLE);
						mVoiceHintAnimArea.setVisibility(View.GONE);
					} else {
						debug("show normal");
						mVoiceHintCancelText.setText(R.string.chatfooter_cancel_rcd);
						mVoiceRecord.setText(R.string.chatfooter_releasetofinish);
						mVoiceRcdHitCancelView.setVisibility(View.GONE);
						mVoiceHintAnimArea.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A system cancel is handled like a release, and resetVoiceRecordingButton chooses
				// between cancel and stop.
				resetVoiceRecordingButton();
				debug("action up resetVoiceRecordingButton");
				break;

			}
			// Returning false lets the view's own touch handling receive each event too.
			return false;
		}
	};
	public ImFooterView(Context context )
	{
		// Passes null attributes and default style 0 to the three-argument constructor, which does
		// all the setup.
		this(context,null);
	}
	public ImFooterView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ImFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Children are inflated straight into this LinearLayout, so findViewById on this view
		// finds them.
		LayoutInflater.from(getContext()).inflate(R.layout.chatting_footer_layout, this);
		CANCLE_DISTANCE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()) ;

		
	}



	@Override
	public void setDividerDrawable( Drawable divider) {
		super.setDividerDrawable(divider);
	}

	@Override
	protected void onFinishInflate() {
		// Runs only when this view is itself inflated from XML. An instance built with new keeps
		// null child fields and never gets the touch listener.
		super.onFinishInflate();
		btnSwitch = (ImageButton) findViewById(R.id.btn_switch);
		editContent = (EditText) findViewById(R.id.edit_content);
		btnEmoji = (ImageButton) findViewById(R.id.btn_emoji);
		mVoiceRecord =  (TextView) findViewById(R.id.txt_voice);
		txtSend = (TextView) findViewById(R.id.txt_send);
		btnAdd = (ImageView) findViewById(R.id.btn_add);
		
		setListener();
	
	}
	
	private void setListener(){
		mVoiceRecord.setOnTouchListener(mOnVoiceRecTouchListener);
	}
	private void resetVoiceRecordingButton() {
		mVoiceButtonTouched = false;
		mVoiceRecord.setBackgroundResource(R.drawable.im_voice_bg);
		mVoiceRecord.setText("按住说话");
		// The cancel view is visible only after a drag into the cancel zone, so its state at
		// release picks cancel over stop. If no popup exists yet, the view is null and stop is
		// sent.
		if (mVoiceRcdHitCancelView != null && mVoiceRcdHitCancelView.getVisibility() == View.VISIBLE) {
			if(mChattingFooterLinstener != null){
				mChattingFooterLinstener.OnVoiceRcdCancelRequest();
			}
		} else {
			if(mChattingFooterLinstener != null){
				mChattingFooterLinstener.OnVoiceRcdStopRequest();
			}
		}
	}
	
	public final void showVoiceRecordWindow() {
		// Built once and reused, and the hint views are cached here for the other methods.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(View.inflate(getContext(),
					R.layout.voice_popup_layout, null),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mVoiceHintAnim = (ImageView) mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_hint_anim);
			mVoiceHintAnimArea = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_anim_area);
			mVoiceRcdHitCancelView = mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_hint_cancel_area);
			mVoiceHintCancelText = (TextView) mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_hint_cancel_text);
			mVoiceHintCancelIcon = (ImageView) mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_hint_cancel_icon);
			mVoiceHintLoading = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_loading);
			mVoiceHintRcding = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_rcding);
			mVoiceHintTooshort = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_tooshort);
			mVoiceNormalWording = (TextView) mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_normal_wording);
		}
		// Each show starts in the loading state, whatever state the last recording left behind.
		mVoiceHintTooshort.setVisibility(View.GONE);
		mVoiceHintRcding.setVisibility(View.GONE);
		mVoiceHintLoading.setVisibility(View.VISIBLE);
		// Anchors on the parent, so the footer must already be attached.
		mPopupWindow.showAtLocation((View)getParent(), Gravity.CENTER, 0, 0);
	}
	private static final int WHAT_ON_DIMISS_DIALOG = 1;
	
	 private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // Ignores msg.what: any message dismisses the popup and re-enables the button that
	            // tooShortPopuWindow disabled.
	            mPopupWindow.dismiss();
	            mVoiceRecord.setBackgroundResource(R.drawable.im_voice_bg);
	            mVoiceRecord.setEnabled(true);
	        }
	    };

	public synchronized void tooShortPopuWindow() {
		debug("CCPChatFooter voice to short , then set enable false");
		// The button stays disabled until the handler message fires 1000 ms later, which blocks a
		// new press while the too-short hint shows.
		mVoiceRecord.setEnabled(false);
		mVoiceRecord.setBackgroundResource(R.drawable.im_voice_bg_pressed);
		if (mPopupWindow != null) {
			mVoiceHintTooshort.setVisibility(View.VISIBLE);
			mVoiceHintRcding.setVisibility(View.GONE);
			mVoiceHintLoading.setVisibility(View.GONE);
		}
		if(mHandler != null){
			mHandler.sendEmptyMessageDelayed(WHAT_ON_DIMISS_DIALOG, 1000);
		}
	}
	
	public void showVoiceRecording() {
		if(mChattingFooterLinstener != null){
			// The listener hears start before the hint switches from loading to recording.
			mChattingFooterLinstener.OnVoiceRcdStartRequest();
		}
		mVoiceHintLoading.setVisibility(View.GONE);
		mVoiceHintRcding.setVisibility(View.VISIBLE);
		
	}


	public final void dismissPopuWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			// Resets the hints to the non-cancel layout so that a cancel state from the last drag
			// cannot carry into the next release check.
			mVoiceHintRcding.setVisibility(View.VISIBLE);
			mVoiceHintLoading.setVisibility(View.GONE);
			mVoiceHintTooshort.setVisibility(View.GONE);
			mVoiceRcdHitCancelView.setVisibility(View.GONE);
			mVoiceHintAnimArea.setVisibility(View.VISIBLE);
		}
		mVoiceRecord.setBackgroundResource(R.drawable.im_voice_bg);
		mVoiceRecord.setText(R.string.chatfooter_presstorcd);
		mVoiceButtonTouched = false;
	}
	
	void onPause(){
		if(mChattingFooterLinstener != null){
			mChattingFooterLinstener.onPause();
		}
	}
	public long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space in whole megabytes, truncated. 2,560 available blocks of 4,096 bytes give
        // 10,485,760 bytes, which is exactly 10 and passes the under-10 check.
        return availableBlocks * blockSize/1024/1024;
    }
	
	boolean isExistExternalStore() {
		// Only MEDIA_MOUNTED counts; read-only or removed storage reads as absent.
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

	}
	
	public final void setOnChattingFooterLinstener(OnChattingFooterLinstener l) {
		this.mChattingFooterLinstener = l;
	}
	
	void debug(String msg){
		Log.i("zj",msg);
	}

	/**
     * Class cycle release
     */
    public void onDestory() {
    	if(mHandler != null){
    		// A null token removes every pending message, so a queued dismiss cannot run after
    		// teardown.
    		mHandler.removeCallbacksAndMessages(null);
    	}
    	
        txtSend.setOnClickListener(null);
        mVoiceRecord.setOnTouchListener(null);
        mVoiceRecord.setOnKeyListener(null);
        mVoiceRecord.removeTextChangedListener(null);
        // mVoiceRecord is nulled here, so this must be the last call made on the view.
        mVoiceRecord = null ;
       
        mChattingFooterLinstener = null;
    }
    /**
     * Eight bounds define seven ranges, one per icon: range i runs from ampValue[i] up to but not
     * including ampValue[i + 1].
     */
    private static final int ampValue[] = { 0, 15, 30, 45, 60, 75, 90, 100 };
	private static final int ampIcon[] = { R.drawable.amp1, R.drawable.amp2,
			R.drawable.amp3, R.drawable.amp4, R.drawable.amp5,
			R.drawable.amp6, R.drawable.amp7 };
	public void displayAmplitude(double amp){
		for (int i = 0; i < ampIcon.length; i++) {
			// An amplitude of 50 skips i = 0 to 2 and matches i = 3 (45 to 60), which shows amp4.
			// Values below 0 or at 100 and above match no range and leave the icon unchanged.
			if (amp< ampValue[i] || amp>= ampValue[i + 1]) {
				continue;
			}
			debug("Voice rcd amplitude =" + amp);
			Drawable _Drawable = getContext().getResources().getDrawable(
					ampIcon[i]);
			mVoiceHintAnim.setBackgroundDrawable(_Drawable);
			
			if (amp== -1.0) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mVoiceHintLoading.setVisibility(View.VISIBLE);
					mVoiceHintRcding.setVisibility(View.GONE);
					mVoiceHintTooshort.setVisibility(View.GONE);
					}
				}
			break;
			} 
	}
}
