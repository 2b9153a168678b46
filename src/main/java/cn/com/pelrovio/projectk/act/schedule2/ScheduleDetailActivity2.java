/*
 * Shows one calendar event's details and lets the user mark it finished or unfinished, edit it or
 * delete it. The event arrives serialized in the launch intent or, when absent, is fetched from
 * the server by calendar_id. Either way it lands in mEvent, the shared state that initData
 * renders, and any Event posted on EventBus replaces it. Finish and delete requests post the login
 * token and event id. Only a response code of 0 makes them call AlarmReceiver.setAlarm, post an
 * empty String on EventBus, and refresh or close the screen. The activity registers on EventBus in
 * initVariable and unregisters in onDestroy.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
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
import de.greenrobot.event.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailActivity2 extends FrameActivity implements View.OnClickListener {
    /**
     * Patterns use android.text.format.Time's strftime-style codes; the two spaces separate date
     * from time in the rendered range.
     */
    public static final String DATETIME_FORMAT = "%Y-%m-%d  %H:%M";

    public static final String DATE_FORMAT = "%Y-%m-%d";

    public static final String TIME_FORMAT = "%H:%M";
    /**
     * Indexed directly by Event.repeat_type, so that value must lie in 0 to 4.
     */
    private static final String[] REPEAT_ITEMS = {"不重复", "每天", "每周", "每月", "每周一到周五"};
    /**
     * Ordered to match the cases in getRemindString, which maps alarm_millis_type values onto
     * these indices.
     */
    private static final String[] REMIND_ITEMS = {"无提醒", "正点", "提前5分钟", "提前10分钟", "提前30分钟", "提前1小时", "提前1天"};
    /**
     * Position in this array is the position handled by the popup's item listener in
     * onOptionsMenu1Click.
     */
    public static final String[] OPTIONS_MENU_TITLES = {"发送给同事", "发布到同事圈", "编辑", "删除"};
    @Bind(R.id.txt_content)
    TextView mTxtContent;

    @Bind(R.id.txt_finish_status)
    TextView mTxtFinishStatus;

    @Bind(R.id.txt_date)
    TextView mTxtDate;

    @Bind(R.id.txt_repeat)
    TextView mTxtRepeat;

    @Bind(R.id.txt_remind)
    TextView mTxtRemind;

    @Bind(R.id.progressbar_wrapper)
    View mProgressBar;


    /**
     * Null until the intent extra or the server fetch supplies it. Every method that reads its
     * fields relies on that having happened, or guards against null.
     */
    private Event mEvent;

    /**
     * Created lazily on the first showPopupWindow call and kept for the activity's lifetime.
     */
    private PopupWindow mPopupWindow;

    private HttpUtils mHttpUtils;

    public void showPopupWindow(String[] titles, View anchar, AdapterView.OnItemClickListener onItemClickListener) {
        // The window is built only once. Later calls reuse it, so the titles and listener from the
        // first call stay in effect.
        if (null == mPopupWindow) {
            mPopupWindow = getPopupWindow(titles, onItemClickListener);
        }
        mPopupWindow.showAsDropDown(anchar);
    }

    @Override
    protected void initListener() {
        mTxtFinishStatus.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // While the detail fetch is still pending mEvent is null, so nothing is drawn and the
        // progress indicator stays visible.
        if (mEvent != null) {
            mProgressBar.setVisibility(View.GONE);
            mTxtContent.setText(mEvent.title);
            mTxtDate.setText(getScheduleDateString());
            // An out-of-range repeat_type here throws ArrayIndexOutOfBoundsException.
            mTxtRepeat.setText(REPEAT_ITEMS[mEvent.repeat_type]);
            mTxtRemind.setText(getRemindString());
            setFinishStatus();
        }
    }

    /**
     * Redraws the status button from mEvent.is_finish: 0 shows the mark-complete label and
     * selector, any other value shows the completed label and the uncomplete selector.
     */
    private void setFinishStatus() {
        Drawable leftDrawable;
        if (mEvent.is_finish == 0) {
            leftDrawable = getResources().getDrawable(R.drawable.mark_complete);
            mTxtFinishStatus.setText("标记完成");
            mTxtFinishStatus.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            mTxtFinishStatus.setBackgroundResource(R.drawable.mark_complete_selector);
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.mark_complete);
            mTxtFinishStatus.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            mTxtFinishStatus.setText("已完成");
            mTxtFinishStatus.setBackgroundResource(R.drawable.mark_uncomplete_selector);
        }
    }

    /**
     * Translates the reminder offset into its label. For example, 60 gives index 5, and 1440 (24 ×
     * 60) gives index 6. Any value not listed, such as 15, falls back to index 0, the same as -1.
     */
    private String getRemindString() {
        String string;
        switch (mEvent.alarm_millis_type) {
            case -1:
                string = REMIND_ITEMS[0];
                break;
            case 0:
                string = REMIND_ITEMS[1];
                break;
            case 5:
                string = REMIND_ITEMS[2];
                break;
            case 10:
                string = REMIND_ITEMS[3];
                break;
            case 30:
                string = REMIND_ITEMS[4];
                break;
            case 60:
                string = REMIND_ITEMS[5];
                break;
            case 1440:
                string = REMIND_ITEMS[6];
                break;
            default:
                string = REMIND_ITEMS[0];
                break;
        }
        return string;
    }

    @NonNull
    private String getScheduleDateString() {
        // Renders the start–end range. An all-day event spanning a single calendar day shows its
        // date once, followed by the all-day label. A timed event on a single day shows start date
        // and time, then only the end's hour and minute.
        Time startTime = new Time();
        Time endTime = new Time();
        // start and end are stored in seconds; multiplying by 1000 gives the milliseconds Time.set
        // expects. The long literal keeps the product from overflowing int.
        startTime.set(mEvent.start * 1000l);
        endTime.set(mEvent.end * 1000l);

        StringBuilder dateSB = new StringBuilder();
        if (mEvent.allDay) {
            // Comparing year, month and monthDay together tests for the same calendar day. Equal
            // monthDay values alone would match across different months.
            if (startTime.year == endTime.year && startTime.month == endTime.month && startTime.monthDay == endTime.monthDay) {
                dateSB.append(startTime.format(DATE_FORMAT) + "  全天");
            } else {
                dateSB.append(startTime.format(DATE_FORMAT));
                dateSB.append(" - ");
                dateSB.append(endTime.format(DATE_FORMAT));
                dateSB.append("  全天");
            }

        } else {
            dateSB.append(startTime.format(DATETIME_FORMAT));
            dateSB.append(" - ");
            // When the end falls on a different day, the full end date and time are printed so the
            // range stays unambiguous.
            if (startTime.year == endTime.year && startTime.month == endTime.month && startTime.monthDay == endTime.monthDay) {
                dateSB.append(endTime.format(TIME_FORMAT));
            } else {
                dateSB.append(endTime.format(DATETIME_FORMAT));
            }
        }
        return dateSB.toString();
    }

    /**
     * Returns silently when no event is loaded. Otherwise it shows a blocking progress dialog,
     * which both callbacks hide, before posting the delete.
     */
    private void delEvent() {
        if (mEvent == null) {
            return;
        }
        ProgressDialogUtils.showProgress(getString(R.string.schedule2_delete_ing), ScheduleDetailActivity2.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(ScheduleDetailActivity2.this));
        params.addBodyParameter("calendar_id", String.valueOf(mEvent.id));
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.CALENDAR_DEL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtils.hideProgress();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success. Any other code is passed to
                    // ShowServiceMessage for display and the screen stays open.
                    if (code == 0) {
                        // setAlarm is called with the deleted event and false before the activity
                        // closes, while mEvent is still available.
                        AlarmReceiver.setAlarm(ScheduleDetailActivity2.this, mEvent, false);
                        // The empty String is a notification for other EventBus subscribers of
                        // String; this activity only subscribes to Event.
                        EventBus.getDefault().post("");
                        ScheduleDetailActivity2.this.finish();
                    } else {
                        ShowServiceMessage.Show(ScheduleDetailActivity2.this, jsonObject.getString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ScheduleDetailActivity2.this, "数据解析错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtils.hideProgress();
                Toast.makeText(ScheduleDetailActivity2.this, R.string.error_connect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the requested finish state (1 or 0) to the server. mEvent itself is changed only after
     * the server accepts.
     */
    private void finishRequest(final int isFinish) {
        ProgressDialogUtils.showProgress("操作中...", ScheduleDetailActivity2.this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(ScheduleDetailActivity2.this));
        params.addBodyParameter("calendar_id", String.valueOf(mEvent.id));
        params.addBodyParameter("is_finish", String.valueOf(isFinish));
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.CALENDAR_FINISH, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtils.hideProgress();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    Log.i("zj", "finishRequest result = " + responseInfo.result);
                    int code = jsonObject.getInt("code");
                    // On code 0 the local copy is updated, setAlarm is called with true for the
                    // new state, and the button is redrawn. The UI therefore changes only once the
                    // server agrees.
                    if (code == 0) {
                        EventBus.getDefault().post("");
                        mEvent.is_finish = isFinish;
                        AlarmReceiver.setAlarm(ScheduleDetailActivity2.this, mEvent, true);
                        setFinishStatus();
                        Toast.makeText(ScheduleDetailActivity2.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ShowServiceMessage.Show(ScheduleDetailActivity2.this, jsonObject.getString("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ScheduleDetailActivity2.this, "数据解析错误", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure only hides the dialog; is_finish and the button keep their
            // previous state.
            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtils.hideProgress();
            }
        });
    }

    /**
     * Fetches a single event by id and renders it through initData.
     */
    public void getSchedule(int calendarId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("calendar_id", String.valueOf(calendarId));
        params.addBodyParameter("source", "3");
        // Uses the application's HttpUtils directly because initVariable calls this before
        // mHttpUtils is assigned.
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.CALENDAR_DETAIL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A non-200 status or a null body shows the service-error toast without parsing.
                if (responseInfo.statusCode == 200 && responseInfo.result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            ShowServiceMessage.Show(ScheduleDetailActivity2.this, jsonObject.getString("code"));
                        } else {
                            // A null result from json2Obj leaves mEvent unset, so the progress
                            // indicator stays up.
                            Event event = Event.json2Obj(jsonObject.getString("data"));
                            if (event != null) {
                                mEvent = event;
                                initData();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ScheduleDetailActivity2.this, "数据解析错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ScheduleDetailActivity2.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ScheduleDetailActivity2.this, R.string.error_service, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any Event posted on EventBus replaces the displayed one and redraws every field.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        mEvent = event;
        initData();
    }

    @Override
    protected void initView() {

    }

    /**
     * Sets up data before the screen renders. The intent's serialized event is used first; the
     * calendar_id fetch runs only when it is missing.
     */
    @Override
    protected void initVariable() {
        mEvent = (Event) getIntent().getSerializableExtra("event");
        if (mEvent == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            // With no calendar_id extra the id defaults to 0, and the request is still sent.
            int calendarId = getIntent().getIntExtra("calendar_id", 0);
            getSchedule(calendarId);
        }
        mHttpUtils = BaseApplication.getInstance().getHttpUtils();
        // The registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        mTxtTitle.setText("日程详情");
    }

    @Override
    protected int getContentView() {
        return R.layout.schedule_detail2_layout;
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click() {
        // The menu anchors below the first action-bar icon; each position below matches
        // OPTIONS_MENU_TITLES.
        showPopupWindow(OPTIONS_MENU_TITLES, mImgRight1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before handling the choice, so opening a dialog or
                // activity does not leave it showing.
                mPopupWindow.dismiss();
                switch (position) {
                    case 2:
                        // Passes the current event to CreateEventActivity under the same "event"
                        // key this screen reads in initVariable.
                        Intent intent = new Intent(ScheduleDetailActivity2.this, CreateEventActivity.class);
                        intent.putExtra("event", mEvent);
                        startActivity(intent);
                        break;

                    case 3:
                        ConfirmDialog.newInstance(R.layout.confirm_dialog_title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Only the confirm button triggers deletion; other clicks in
                                    // the dialog do nothing here.
                                    case R.id.btn_confirm:
                                        delEvent();
                                        break;
                                }
                            }
                        }).show(getSupportFragmentManager(), "del");
                        break;

                    case 0:
                        ConfirmDialog.newInstance(R.layout.dialog_schedule_edit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                }
                            }
                        }).show(getSupportFragmentManager(), "send_colleague");
                        break;
                    case 1:
                        ConfirmDialog.newInstance(R.layout.dialog_schedule_edit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                }
                            }
                        }).show(getSupportFragmentManager(), "send_colleagues");
                        break;
                }

            }
        });
    }

    @Override
    protected void onOptionsMenu2Click() {

    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.ic_back;
    }

    @Override
    protected int getOptionsMenu1() {
        return R.drawable.icon_more_white;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_finish_status:
                if (mEvent == null) {
                    break;
                }
                // Requests the opposite state: 0 sends 1, and any other value sends 0.
                if (mEvent.is_finish == 0) {
                    finishRequest(1);
                } else {
                    finishRequest(0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this destroyed activity from receiving further Event posts.
        EventBus.getDefault().unregister(this);
    }
}
