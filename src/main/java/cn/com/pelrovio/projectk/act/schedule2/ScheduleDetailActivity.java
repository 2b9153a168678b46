/*
 * Shows an existing or new Event received as the Serializable extra "event". It fills the title,
 * start and end date and time buttons in the user's time zone, and for saved events also the
 * all-day switch image, reminder label, finish status and the comma-joined names of shared
 * members. initData reads views found in initView and times built in initVariable, so both must
 * run before it. The reminder dialog keeps its choice in mAlarmType using the same value-to-label
 * mapping that initData applies to alarm_millis_type.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.legwork.LegWorkBaseActivity;
import cn.com.pelrovio.projectk.act.schedule.Utils;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleDetailActivity extends LegWorkBaseActivity implements View.OnClickListener{
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	private AlarmManager mAlarmManager;
	/**
	 * -1 means no reminder; the other values used are 0, 5, 10, 30, 60 and 1440 (60 * 24), each
	 * tied to one label.
	 */
	private int mAlarmType = -1;
	
	private Event mEvent;
	
	private ProgressDialog mProgressDialog;
	
	private Button mBtnStartDate, mBtnEndDate, mBtnStartTime, mBtnEndTime;
	
	private ImageView mSwichAllday;
	
	private TextView mTxtUserList,mTxtRemind, mTxtFinishStatus;
	
	private EditText mEditTitle;
	
	private View mBtnBack, mBtnSubmit;
	
	private String mTimeZone;
	private Time mStartTime;
	private Time mEndTime;
	
	private String mTitle;
	private String mShareMemberSplitString;
	
	private int mEventId;
	
	int mLastPosition;
	/**
	 * Filled with one SortModel per shared member parsed in initData.
	 */
	private HashSet<SortModel> mSelectMembers = new HashSet<SortModel>();
	
	@Override
	protected void initView() {
		mBtnStartDate = (Button) findViewById(R.id.start_date);
		mBtnStartTime = (Button) findViewById(R.id.start_time);
		mBtnEndDate = (Button) findViewById(R.id.end_date);
		mBtnEndTime = (Button) findViewById(R.id.end_time);
		mTxtUserList = (TextView) findViewById(R.id.add_user_wrapper);
		mTxtRemind = (TextView) findViewById(R.id.edit_event_remind_value);
		mTxtFinishStatus = (TextView) findViewById(R.id.txt_finish_status);
		mEditTitle = (EditText) findViewById(R.id.title);
		mBtnBack = findViewById(R.id.head_left);
		mBtnSubmit = findViewById(R.id.head_right);
		mSwichAllday = (ImageView) findViewById(R.id.edit_event_switch_allday);
	}

	@Override
	protected void initVariable() {
		
		mAlarmManager = BaseApplication.getInstance().getAlarmManager();
		// Without this extra mEvent is null, and the lines below dereference it.
		mEvent = (Event) getIntent().getSerializableExtra("event");
		mTimeZone = Utils.getTimeZone(this, null);
		mStartTime = new Time(mTimeZone);
		mEndTime = new Time(mTimeZone);
		
		// Event times are in seconds while Time.set takes milliseconds, so a start of 3600 becomes
		// 3,600,000.
		mStartTime.set(mEvent.start * 1000);
		// An end of 0 means unset and becomes one hour after start: start 1000 gives end 4600. The
		// default is written into mEvent itself.
		if(mEvent.end == 0){
			mEvent.end = mEvent.start + 3600;
		}
		mEndTime.set(mEvent.end * 1000);
		
		StringBuilder sb = new StringBuilder();
		sb.append("timeZone = " + mTimeZone);
		sb.append(",year = " + mStartTime.year);
		// Time.month is zero-based, hence the +1.
		sb.append("month = " + (mStartTime.month + 1));
		sb.append("monthDay = " + mStartTime.monthDay);
		sb.append("hour = " + mStartTime.hour);
		sb.append("minute = " + mStartTime.minute);
		sb.append("second = " + mStartTime.second);
		
	}

	@Override
	protected void initData() {
		// An id of 0 is treated as a new event, so only saved events fill the switch, reminder,
		// status and members. Title and times are filled in either case.
		if(mEvent.id != 0){
			
			if(mEvent.allDay){
				mSwichAllday.setImageResource(R.drawable.botton_kai);
			}else{
				mSwichAllday.setImageResource(R.drawable.botton_guan);
			}
			
			mAlarmType = mEvent.alarm_millis_type;
			// An alarm type outside these cases leaves the label as the layout set it.
			switch (mAlarmType) {
			case -1:
				mTxtRemind.setText(getString(R.string.todo_notip));
				break;
			case 0:
				mTxtRemind.setText(R.string.schedule2_txt_3);
				break;
			case 5:
				mTxtRemind.setText(R.string.schedule2_txt_4);
				break;
			case 10:
				mTxtRemind.setText(R.string.schedule2_txt_5);
				break;
			case 30:
				mTxtRemind.setText(R.string.schedule2_txt_6);
				break;
			case 60:
				mTxtRemind.setText(R.string.schedule2_txt_7);
				break;
			case 1440:
				mTxtRemind.setText(R.string.schedule2_txt_8);
				break;
			}
			
			if (mEvent.is_finish == 0) {
				mTxtFinishStatus.setText(R.string.schedule2_txt_9);
			}else{
				mTxtFinishStatus.setText(R.string.title_workorder_complete);
				Drawable drawable = getResources().getDrawable(R.drawable.botton_danxuan_press);
				// setCompoundDrawables draws nothing unless bounds are set, so the drawable is
				// given its intrinsic minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTxtFinishStatus.setCompoundDrawables(drawable, null, null, null);
			}
			if(mEvent.share_member_id != null && mEvent.share_member_id.size() != 0)
			{
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < mEvent.share_member_id.size(); i++) {
					Map<String, String> map = mEvent.share_member_id.get(i);
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
					// Reads only the first entry of each map, as one member id to name pair.
					// Further entries are ignored, and an empty map makes next throw
					// NoSuchElementException.
					Map.Entry<String, String> entry = iterator.next();
					String member_id = entry.getKey();
					String member_name = entry.getValue();
					builder.append(member_name);
					builder.append(",");
					SortModel sortModel = new SortModel();
					sortModel.setMember_id(member_id);
					sortModel.setMember_name(member_name);
					mSelectMembers.add(sortModel);
				}
				// Removes the trailing comma, for example "A,B," becomes "A,B". The non-empty
				// check above guarantees there is at least one character to remove.
				builder.replace(builder.length() -1 ,builder.length(), "");
				mTxtUserList.setText(builder.toString());
			}
		}
		if(mEvent.title != null) mEditTitle.setText(mEvent.title);
		
		// normalize(true) recomputes the fields and returns UTC milliseconds, ignoring the isDst
		// flag.
		setDate(mBtnStartDate, mStartTime.normalize(true));
		setDate(mBtnEndDate, mEndTime.normalize(true));
		setTime(mBtnStartTime, mStartTime.normalize(true));
		setTime(mBtnEndTime, mEndTime.normalize(true));
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void onActionBarLeftClick() {
		finish();
	}

	@Override
	protected void onActionBarRightClick() {
		
	}

	@Override
	protected void setActionBarTitle(TextView headView) {
		headView .setText(R.string.schedule2_txt_10);
	}

	@Override
	protected int getActionBarLeftImageResource() {
		return R.drawable.pub_back;
	}

	@Override
	protected int getActionBarRightImageResource() {
		return 0;
	}

	@Override
	protected int getContentView() {
		return R.layout.schedule_detail_layout;
	}

	private void setDate(TextView view, long millis) {
	        // Shows weekday, date and year, with weekday and month abbreviated.
	        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
	                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY
	                | DateUtils.FORMAT_ABBREV_MONTH;
	        String dateString;
	        // formatted with the event's time zone temporarily set as the default
	        synchronized (TimeZone.class) {
	            TimeZone.setDefault(TimeZone.getTimeZone(mTimeZone));
	            dateString = DateUtils.formatDateTime(this, millis, flags);
	            // setDefault(null) resets to the system zone rather than any default set earlier,
	            // and the lock only excludes other code that also synchronizes on TimeZone.class.
	            TimeZone.setDefault(null);
	        }
	        view.setText(dateString);
	    }

	 private void setTime(TextView view, long millis) {
	        int flags = DateUtils.FORMAT_SHOW_TIME;
	        flags |= DateUtils.FORMAT_CAP_NOON | DateUtils.FORMAT_CAP_MIDNIGHT;
	        // Follows the user's system 12- or 24-hour preference.
	        if (DateFormat.is24HourFormat(this)) {
	            flags |= DateUtils.FORMAT_24HOUR;
	        }
	        String timeString;
	    	synchronized (TimeZone.class) {
	            TimeZone.setDefault(TimeZone.getTimeZone(mTimeZone));
	            timeString = DateUtils.formatDateTime(this, millis, flags);
	            TimeZone.setDefault(null);
	        }
	        view.setText(timeString);

	    }


	/**
	 * Maps list position to alarm type as 0 to -1, 1 to 0, 2 to 5, 3 to 10, 4 to 30, 5 to 60 and 6
	 * to 1440, the reverse of the label mapping in initData.
	 */
	private void showRemindDialog() 
    {
    	new AlertDialog.Builder(this)
		.setTitle(R.string.schedule2_txt_11)
		.setItems(new String[]{getString(R.string.todo_notip),
				getString(R.string.schedule2_txt_3),
				getString(R.string.schedule2_txt_4),
				getString(R.string.schedule2_txt_5),
				getString(R.string.schedule2_txt_6),
				getString(R.string.schedule2_txt_7),
				getString(R.string.schedule2_txt_8)},
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mTxtRemind.setText(R.string.todo_notip);
					mAlarmType = -1;
					break;
				case 1:
					mTxtRemind.setText(R.string.schedule2_txt_3);
					mAlarmType = 0;
					break;
				case 2:
					mTxtRemind.setText(R.string.schedule2_txt_4);
					mAlarmType = 5;
					break;
				case 3:
					mTxtRemind.setText(R.string.schedule2_txt_5);
					mAlarmType = 10;
					break;
				case 4:
					mTxtRemind.setText(R.string.schedule2_txt_6);
					mAlarmType = 30;
					break;
				case 5:
					mTxtRemind.setText(R.string.schedule2_txt_7);
					mAlarmType = 60;
					break;
				case 6:
					mTxtRemind.setText(R.string.schedule2_txt_8);
					mAlarmType = 60 * 24;
					break;
				}
				
			}
		}).show();
    }
    
    /**
     * Offers five repeat options, and a choice changes only the text of mTxtRemind; no field
     * records which option was picked.
     */
    private void showRepeatDialog() 
    {
    	new AlertDialog.Builder(this)
		.setTitle(R.string.schedule2_txt_12)
		.setItems(new String[]{getString(R.string.schedule2_txt_13),
				getString(R.string.schedule2_txt_14),
				getString(R.string.schedule2_txt_15),
				getString(R.string.schedule2_txt_16),
				getString(R.string.schedule2_txt_17)},
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mTxtRemind.setText(R.string.schedule2_txt_13);
					break;
				case 1:
					mTxtRemind.setText(R.string.schedule2_txt_14);
					break;
				case 2:
					mTxtRemind.setText(R.string.schedule2_txt_15);
					break;
				case 3:
					mTxtRemind.setText(R.string.schedule2_txt_16);
					break;
				case 4:
					mTxtRemind.setText(R.string.schedule2_txt_17);
					break;
				}
				
			}
		}).show();
    }

	@Override
	public void onClick(View v) {
		// Only R.id.title_left is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
		
	}
}
