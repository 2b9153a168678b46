/*
 * Lets the user create or edit a calendar event and sends it to the server. The Event passed in
 * the intent seeds two Time fields for start and end, plus the remind and repeat choices;
 * initVariable must run first because it binds the views and loads mEvent, which the title, the
 * action bar icon and initData all read. Clicks open a date picker whose DateListener updates the
 * shared times and then, unless the event is all-day, chains into a time picker whose TimeListener
 * adjusts them again. List dialogs set the repeat index and remind type, and the confirm button
 * validates and posts everything, then on success schedules an alarm, broadcasts on EventBus and
 * closes.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.ListDialogFragment;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.schedule.DatePickerDialog;
import cn.com.pelrovio.projectk.act.schedule.RadialPickerLayout;
import cn.com.pelrovio.projectk.act.schedule.TimePickerDialog;
import cn.com.pelrovio.projectk.act.schedule.Utils;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventActivity extends FrameActivity implements View.OnClickListener {


    /**
     * With DEBUG true, every debug() call writes to the log under TAG.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "zj";

    /**
     * Patterns for Time.format: the date and the 24-hour time are shown in separate views in the
     * start and end rows.
     */
    public static final String DATE_FORMAT = "%Y-%m-%d";
    public static final String TIME_FORMAT = "%H:%M";

    // start_date *
    @Bind(R.id.edit_content)
    EditText mEditContent;
    @Bind(R.id.switch_all_day)
    ImageView mSwitchAllDay;
    @Bind(R.id.txt_startdate)
    TextView mTxtStartdate;
    @Bind(R.id.txt_starttime)
    TextView mTxtStarttime;
    @Bind(R.id.start_datetime_picker)
    LinearLayout mStartDatetimePicker;

    // end_date *
    @Bind(R.id.txt_enddate)
    TextView mTxtEnddate;
    @Bind(R.id.txt_endtime)
    TextView mTxtEndtime;
    @Bind(R.id.end_datetime_picker)
    LinearLayout mEndDatetimePicker;

    // repeat *
    @Bind(R.id.img_repeat_arrow)
    ImageView mImgRepeatArrow;
    @Bind(R.id.txt_repeat)
    TextView mTxtRepeat;
    @Bind(R.id.repeat_wraper)
    RelativeLayout mRepeatWraper;

    // remind *
    @Bind(R.id.img_remind_arrow)
    ImageView mImgRemindArrow;
    @Bind(R.id.txt_remind)
    TextView mTxtRemind;
    @Bind(R.id.remind_wrapper)
    RelativeLayout mRemindWrapper;

    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;

    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    private HttpUtils mHttpUtils;

    //------------------------variable

    private Event mEvent;
    /**
     * Index into mRepeatItems; the same number is sent as repeat_type, so the order of
     * mRepeatItems fixes what each value means in the request.
     */
    private int mRepeatType;
    private String[] mRepeatItems = {"不重复", "每天", "每周", "每月", "每周一到周五"};
    /**
     * Position i here pairs with one mAlarmType value in both mRemindItemClickListener and
     * setRemind, so reordering this array requires changing both switches.
     */
    private String[] mRemindItems = {"无提醒", "正点", "提前5分钟", "提前10分钟",
            "提前30分钟", "提前1小时", "提前1天"};

    /**
     * Hold the event's start and end as local Times; the pickers edit their fields in place and
     * setDate renders them.
     */
    private Time mStartTime = new Time();
    private Time mEndTime = new Time();
    /**
     * Starts at index 1, which matches mAlarmType 0, so a new event shows the second remind label
     * until the user picks another.
     */
    private int mSelectedRemindIndex = 1;
    private int mAlarmType = 0;

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click() {
        // Checks run in order: blank title after trimming, then start equal to end, then
        // connectivity; only when all pass is the request sent. Comparing the formatted strings
        // ignores seconds, so two times within the same minute count as equal.
        if (TextUtils.isEmpty(mEditContent.getText().toString().trim())) {
            Toast.makeText(this, R.string.toast_schedule_prompt_1, Toast.LENGTH_SHORT).show();
        } else if (mStartTime.format("%Y%m%d%H%M").equals(mEndTime.format("%Y%m%d%H%M"))) {
            Toast.makeText(this, R.string.toast_schedule_prompt_2, Toast.LENGTH_SHORT).show();
        } else {
            if (!NetworkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
            } else {
                submitToServer();
            }
        }
    }

    @Override
    protected void onOptionsMenu2Click() {

    }

    @Override
    protected int getActionBarLeft() {
        // An id of 0 marks a new event. mEvent is null until initVariable runs, so this needs that
        // call first.
        return mEvent.id == 0 ? R.drawable.ic_back : R.drawable.icon_finish_white;
    }

    @Override
    protected int getOptionsMenu1() {
        return R.drawable.icon_confirm_white;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initVariable() {
        // The view fields are null until this bind runs, so initListener and initData depend on
        // it.
        ButterKnife.bind(this);

        mHttpUtils = BaseApplication.getInstance().getHttpUtils();

        // The caller must supply a Serializable Event under "event"; without it mEvent is null and
        // the next line throws.
        mEvent = (Event) getIntent().getSerializableExtra("event");

        // start and end are stored in seconds
        if (mEvent.start == 0) {
            // A zero start means unset, so it becomes the current time in seconds; Time.set takes
            // milliseconds, hence the factor of 1000.
            mEvent.start = System.currentTimeMillis() / 1000L;
        }
        mStartTime.set(mEvent.start * 1000L);

        if (mEvent.end == 0) {
            // An unset end defaults to one hour after the start; for example, a start of 1000000
            // gives an end of 1003600 seconds.
            mEvent.end = mEvent.start + 3600;
        }

        mEndTime.set(mEvent.end * 1000L);
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        if (mEvent.id != 0) {
            mTxtTitle.setText("编辑日程");
        } else {
            mTxtTitle.setText("新建日程");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.create_event_layout;
    }

    @Override
    public void initListener() {
        mStartDatetimePicker.setOnClickListener(this);
        mEndDatetimePicker.setOnClickListener(this);
        mRepeatWraper.setOnClickListener(this);
        mRemindWrapper.setOnClickListener(this);
        mSwitchAllDay.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Only an existing event (nonzero id) restores its saved remind value, repeat index and
        // all-day state. A new event keeps mAlarmType 0 and repeat index 0, and setAllDay is not
        // called for it.
        if (mEvent.id != 0) {
            mAlarmType = mEvent.alarm_millis_type;
            mRepeatType = mEvent.repeat_type; //重复类型
            mTxtRepeat.setText(mRepeatItems[mRepeatType]);
            mEditContent.setText(mEvent.title); //标题
            setAllDay();//全天类型
        }

        // A new event can still carry a preset title, so the title is also applied outside the id
        // check.
        if (mEvent.title != null) {
            mEditContent.setText(mEvent.title);
        }

        // These run for new and existing events alike, turning mAlarmType and the two Times into
        // labels.
        setRemind(); //提醒类型
        setDate();

    }

    private void setRemind() {
        // Inverse of mRemindItemClickListener: turns a stored alarm value into a dialog index. Any
        // value not listed leaves mSelectedRemindIndex unchanged, which is 1 unless the user has
        // already picked another.
        switch (mAlarmType) {
            case -1: //无提醒
                mSelectedRemindIndex = 0;
                break;
            case 0: //正点
                mSelectedRemindIndex = 1;
                break;
            case 5: //提前5分钟
                mSelectedRemindIndex = 2;
                break;
            case 10: //提前10分钟
                mSelectedRemindIndex = 3;
                break;
            case 30: //提前30分钟
                mSelectedRemindIndex = 4;
                break;
            case 60: //提前1小时
                mSelectedRemindIndex = 5;
                break;
            case 1440: //提前1天
                mSelectedRemindIndex = 6;
                break;
        }

        mTxtRemind.setText(mRemindItems[mSelectedRemindIndex]);
    }

    private void setAllDay() {
        // All-day events hide the time texts, but the hour and minute stay inside the Times and
        // are still submitted.
        if (mEvent.allDay) {
            mSwitchAllDay.setImageResource(R.drawable.switch_on);
            mTxtStarttime.setVisibility(View.GONE);
            mTxtEndtime.setVisibility(View.GONE);
        } else {
            mSwitchAllDay.setImageResource(R.drawable.switch_off);
            mTxtStarttime.setVisibility(View.VISIBLE);
            mTxtEndtime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_all_day:
                // Toggling flips mEvent.allDay directly, so both the submitted all_day value and
                // whether a time picker follows a date pick depend on this flag.
                mEvent.allDay = !mEvent.allDay;
                setAllDay();
                break;
            case R.id.start_datetime_picker:
                // The picker opens on the current date of the side that was clicked; the view is
                // passed along so the listener knows which side to change.
                showDateTimePicker(v, mStartTime.year, mStartTime.month, mStartTime.monthDay);
                break;
            case R.id.end_datetime_picker:
                showDateTimePicker(v, mEndTime.year, mEndTime.month, mEndTime.monthDay);
                break;
            case R.id.repeat_wraper:
                showRepeatDialog();
                break;
            case R.id.remind_wrapper:
                showRemindDialog();
                break;
        }
    }

    private void showDateTimePicker(View v, int year, int month, int monthDay) {
        // A new date dialog is built on every click, unlike the time dialogs, which are cached.
        mDatePickerDialog = DatePickerDialog.newInstance(new DateListener(v),
                year,
                month,
                monthDay,
                false);
        mDatePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeekAsCalendar(this));
        mDatePickerDialog.setYearRange(1970, 2036);
        mDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    private void setDate() {
        mTxtStartdate.setText(mStartTime.format(DATE_FORMAT));
        mTxtEnddate.setText(mEndTime.format(DATE_FORMAT));

        mTxtStarttime.setText(mStartTime.format(TIME_FORMAT));
        mTxtEndtime.setText(mEndTime.format(TIME_FORMAT));
    }

    /**
     * Handles a picked date for whichever side mView is. startTime and endTime below alias
     * mStartTime and mEndTime, so assigning their fields edits the shared state directly.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        private View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {

            Time startTime = mStartTime;
            Time endTime = mEndTime;
            long startMillis;
            long endMillis;
            if (mView == mStartDatetimePicker) {
                // The span is counted in whole days. For example, Jan 30 to Feb 1 is two days, so
                // moving the start to Mar 10 puts the end on Mar 12, keeping the two-day span.
                int dayDuration = Time.getJulianDay(endTime.toMillis(true), endTime.gmtoff)
                        - Time.getJulianDay(startTime.toMillis(true), startTime.gmtoff);

                // Adjust the start date
                startTime.year = year;
                startTime.month = monthOfYear;
                startTime.monthDay = dayOfMonth;
                // normalize folds any out-of-range day into a real date and returns the millis,
                // which are then written back to the same object.
                startMillis = startTime.normalize(true);
                mStartTime.set(startMillis);

                // Maintain the same duration on the end date
                endTime.year = year;
                endTime.month = monthOfYear;
                // Adding dayDuration can run past the end of the month; for example, day 30 plus 3
                // in a 31-day month gives 33, which normalize rolls into day 2 of the next month.
                endTime.monthDay = dayOfMonth + dayDuration;
                endMillis = endTime.normalize(true);
                mEndTime.set(endMillis);
            } else {
                // Only the end date changes in this branch; the start is read but not moved.
                startMillis = startTime.toMillis(true);
                debug("1startMillis: " + startMillis);
                debug("2startMillis: " + startTime.normalize(true));

                // Adjust the end date. If it is before startMillis, use startMillis.
                endTime.year = year;
                endTime.month = monthOfYear;
                endTime.monthDay = dayOfMonth;
                endMillis = endTime.normalize(true);
                // An end before the start snaps to the full start, time included, so after a date
                // pick the end does not precede the start.
                if (endTime.before(startTime)) {
                    endTime.set(startTime);
                    endMillis = startMillis;
                }
                mEndTime.set(endMillis);
            }

            setDate();
            // All-day events stop after the date; otherwise the matching time picker opens next,
            // so one tap edits the date and then the time.
            if (!mEvent.allDay) {
                showTimePickerDialog(mView);
            }
        }

    }

    public void showTimePickerDialog(View v) {

        TimePickerDialog dialog = null;
        // Each side keeps one dialog, created on first use. Later opens only reset its initial
        // hour and minute from the current Time, and its TimeListener stays bound to the view it
        // was first given.
        if (v == mStartDatetimePicker) {
            if (mStartTimePickerDialog == null) {
                mStartTimePickerDialog = TimePickerDialog.newInstance(new TimeListener(v),
                        mStartTime.hour,
                        mStartTime.minute,
                        DateFormat.is24HourFormat(this),
                        false);
            } else {
                mStartTimePickerDialog.setStartTime(mStartTime.hour, mStartTime.minute);
            }
            dialog = mStartTimePickerDialog;
        } else {
            if (mEndTimePickerDialog == null) {
                mEndTimePickerDialog = TimePickerDialog.newInstance(
                        new TimeListener(v),
                        mEndTime.hour,
                        mEndTime.minute,
                        DateFormat.is24HourFormat(this),
                        false);
            } else {
                mEndTimePickerDialog.setStartTime(mEndTime.hour, mEndTime.minute);
            }
            dialog = mEndTimePickerDialog;
        }
        // Show a TimePickerDialog for the selected day.
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
        }
    }

    /**
     * Like DateListener, works on the shared Times through aliases and tells the two sides apart
     * by the view it was created with.
     */
    private class TimeListener implements TimePickerDialog.OnTimeSetListener {

        private View mView;

        public TimeListener(View v) {
            mView = v;
        }

        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {


            Time startTime = mStartTime;
            Time endTime = mEndTime;
            long startMillis;
            long endMillis;
            // For a start pick, the hour and minute differences are kept separately and may be
            // negative, and the end's date fields are not shifted. For example, 09:30 to 10:15
            // gives 1 and -15, so a new start of 14:00 sets the end to 15:-15, which normalize
            // turns into 14:45.
            if (mView == mStartDatetimePicker) {
                // Cache the duration

                int hourDuration = endTime.hour - startTime.hour;
                int miniteDuration = endTime.minute - startTime.minute;

                // Adjust the start time
                startTime.hour = hourOfDay;
                startTime.minute = minute;
                startMillis = startTime.normalize(true);
                mStartTime.set(startMillis);

                // Maintain the same duration on the end date
                endTime.hour = hourOfDay + hourDuration;
                endTime.minute = minute + miniteDuration;

            } else {
                // Picking an end time keeps the end date and replaces only its hour and minute.
                startMillis = startTime.toMillis(true);
                endTime.hour = hourOfDay;
                endTime.minute = minute;

                // If end is before start
                if (endTime.before(startTime)) {
                    // An end time earlier than the start moves the end to the day after the start.
                    // For example, a start at 22:00 with an end picked at 01:00 gives 01:00 the
                    // next day; normalize handles the end of a month.
                    endTime.monthDay = startTime.monthDay + 1;
                }
            }

            // Both branches share this normalize, so out-of-range hours, minutes and days from the
            // arithmetic above become a valid time.
            endMillis = endTime.normalize(true);
            mEndTime.set(endMillis);

            setDate();
        }
    }

    public void showRemindDialog() {
        // Opens with the current choice preselected; the listener applies the pick.
        ListDialogFragment.newInstance(mRemindItems,
                mSelectedRemindIndex,
                mRemindItemClickListener)
                .show(getSupportFragmentManager(), "remind_dialog");
    }

    public void showRepeatDialog() {
        ListDialogFragment.newInstance(mRepeatItems, mRepeatType, mRepeatItemClickListener)
                .show(getSupportFragmentManager(), "repeat_dialog");
    }

    AdapterView.OnItemClickListener mRepeatItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The list position is used as the repeat type unchanged, both for the label and for
            // the request.
            mRepeatType = position;
            mTxtRepeat.setText(mRepeatItems[mRepeatType]);
        }
    };

    AdapterView.OnItemClickListener mRemindItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mSelectedRemindIndex = position;
            mTxtRemind.setText(mRemindItems[mSelectedRemindIndex]);

            // Must stay in step with setRemind, which maps these values back to positions.
            switch (position) {
                case 0: //不提醒，传-1
                    mAlarmType = -1;
                    break;
                case 1: //正点， 传0
                    mAlarmType = 0;
                    break;
                case 2: //提前5分钟, 传5
                    mAlarmType = 5;
                    break;
                case 3: //提前10分钟，传10
                    mAlarmType = 10;
                    break;
                case 4: //提前30分钟，传30
                    mAlarmType = 30;
                    break;
                case 5: //提前1小时，传60
                    mAlarmType = 60;
                    break;
                case 6: //提前1天，传1440
                    mAlarmType = 1440;
                    break;
            }
        }
    };

    /**
     * Sends all fields as a form POST. Times go out as local date-and-minute strings, calendar_id
     * carries mEvent.id, and all_day is 1 or 0.
     */
    private void submitToServer() {
        ProgressDialogUtils.showProgress("操作中", this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("title", mEditContent.getText().toString());
        params.addBodyParameter("start", mStartTime.format("%Y-%m-%d %H:%M"));
        params.addBodyParameter("end", mEndTime.format("%Y-%m-%d %H:%M"));
        params.addBodyParameter("calendar_id", String.valueOf(mEvent.id));
        params.addBodyParameter("all_day", String.valueOf(mEvent.allDay ? 1 : 0));
        params.addBodyParameter("alarm_millis", String.valueOf(mAlarmType));
        params.addBodyParameter("repeat_type", String.valueOf(mRepeatType));

        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.CALENDAR_DO, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The progress dialog is hidden before parsing, so it closes even when the JSON is
                // malformed; in that case the activity stays open and only a stack trace is
                // printed.
                ProgressDialogUtils.hideProgress();

                try {
                    Log.i(TAG, "create_schedule result=" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A code of 0 means success: the returned Event gets its alarm set, the
                    // normalized start millis and the event are posted on EventBus, and the
                    // keyboard is closed before finishing. Any other code is passed to
                    // ShowServiceMessage.
                    if (jsonObject.getInt("code") == 0) {
                        Event event = Event.json2Obj(jsonObject.getString("data"));
                        AlarmReceiver.setAlarm(CreateEventActivity.this, event, true);
                        EventBus.getDefault().post(mStartTime.normalize(true));
                        EventBus.getDefault().post(event);
                        InputMethodUtils.closeInputMethod(CreateEventActivity.this);
                        finish();
                    } else {
                        ShowServiceMessage.Show(CreateEventActivity.this, jsonObject.getString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only hides the progress dialog; the activity stays open with
                // its entries intact, so confirm can be pressed again.
                ProgressDialogUtils.hideProgress();
            }
        });
    }

    private void debug(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

}
