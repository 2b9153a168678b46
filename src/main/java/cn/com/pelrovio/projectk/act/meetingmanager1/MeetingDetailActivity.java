/*
 * Shows one meeting's details, loaded from the server by the id passed in the launching Intent,
 * and offers a top-right menu whose entries depend on the "type" and "statues" extras. initWidget
 * reads the extras and either closes the page or calls getDetailDatas, whose callback parses the
 * reply into bean with Gson and fills the views through setcontent. From the management menu of a
 * pending or cancelled meeting, a tap either opens the editor or calls deletOrUndoMeet, which
 * posts a delete or cancel request and finishes with RESULT_OK when it succeeds. onResume measures
 * the screen and status bar so the popup can be placed under the title bar, and onActivityResult
 * reloads the details after an edit.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.meetingroom.MeetingDetail;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.DateTools;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.PopupUtil;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailActivity extends BaseActivity {
    private int meeting_id;
    /**
     * Starts at 3 but is replaced in initWidget by the "type" extra, which gives 0 when absent;
     * only the value 1 selects the management menus.
     */
    private int mType = 3;
    /**
     * Meeting status from the caller: 0 is pending and 2 is cancelled in the menu logic, and -1
     * (no extra) means no menu button is added at all.
     */
    private int statues = -1;
    /**
     * Null until the first successful detail response, then replaced on every reload; setcontent
     * and the edit menu entry read it.
     */
    private MeetingDetailBean bean;
    private AQuery mAq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.meeting_detail_layout);
        super.onCreate(savedInstanceState);
        initWidget();
    }

    /**
     * Filled by getScreenSize from onResume; height doubles as the "already measured" flag there,
     * and stataHeigth is the status bar height used to offset the popup.
     */
    int width, height, stataHeigth;

    private void initWidget() {
        setTitle(R.string.meetingdetail);
        mAq = new AQuery(getActivity());
        // The progress view stays visible until the detail callback hides it, whatever the outcome
        // of the request.
        mAq.id(R.id.pub_progress).visibility(View.VISIBLE);
        // If any read here throws, the fields read before it keep their values and the rest keep
        // their defaults, so meeting_id can still be -1 below.
        try {
            mType = getIntent().getIntExtra("type", 0);
            statues = getIntent().getIntExtra("statues", -1);
            meeting_id = getIntent().getIntExtra("meeting_id", -1);
            listBean = (MeetingListItemBean) getIntent().getSerializableExtra("meeting_item");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 当获取的会议ID为－1时，提示关闭页面
        if (meeting_id == -1) {
            Toast.makeText(getActivity(), R.string.toast_meeting_prompt_16, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            getDetailDatas();
        }
        // The menu button exists only when the caller passed a status, so without the extra the
        // page is read-only.
        if (statues != -1) {
            setRightButtonListener(R.drawable.meeting_more_img, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mType == 1) {// 管理状态时 根据会议状态现实不同的菜单
                        if (statues == 0) {// 待开
                            arrayStr = getResources().getStringArray(R.array.meeting_item_1);
                        } else if (statues == 2) {// 取消
                            arrayStr = getResources().getStringArray(R.array.meeting_item_3);
                        } else {// 进行中 和 会议记录 走此项菜单
                            arrayStr = getResources().getStringArray(R.array.meeting_item_2);
                        }
                    } else {// 参加 走此项菜单
                        arrayStr = getResources().getStringArray(R.array.meeting_item_2);
                    }
                    // The popup is rebuilt on every tap from the chosen string array, and the same
                    // onItemClickListener interprets positions in that array.
                    popupWindows = PopupUtil.getPopupWindow(getActivity(), null, arrayStr, onItemClickListener);
                    // Anchored 20 px from the right edge; the y offset is the status bar height
                    // plus the height of the button's grandparent, which must be a RelativeLayout.
                    // With a 60 px status bar and a 120 px bar, the popup top sits at y 180.
                    popupWindows.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 20, stataHeigth + ((RelativeLayout) v.getParent().getParent()).getHeight());

                }
            });
        }
    }

    /**
     * 设置界面内容。
     */
    private void setcontent() {
        mAq.id(R.id.detail_title_tv).text(bean.getTitle());
        // The end part is appended only for a positive end timestamp, which is in seconds: 3600
        // becomes 3,600,000 ms before formatting.
        String date = bean.getStart_date() + " " + bean.getStart_time();
        if (bean.getEnd_timetamp() > 0) {
            date = date + " ~ " + DateTools.getFormatTime(bean.getEnd_timetamp() * 1000L, "yyyy-MM-dd HH:mm");
        }
        bean.getEnd_timetamp();
        mAq.id(R.id.time_tv).text(date);
        mAq.id(R.id.no_notice_tv).text(bean.getRemind_name());
        mAq.id(R.id.type_meet_tv).text(bean.getMeeting_type_name());
        // Type 0 shows the address in address_tv. Any other type shows the meeting code in id_tv,
        // or the typed address when the meeting has no code.
        if (bean.getMeeting_type() == 0) {
            mAq.id(R.id.id_tv).visibility(View.GONE);
            mAq.id(R.id.address_tv).visibility(View.VISIBLE);
            mAq.id(R.id.address_tv).text(bean.getMeeting_address());
        } else {
            mAq.id(R.id.id_tv).visibility(View.VISIBLE);
            mAq.id(R.id.address_tv).visibility(View.GONE);
            mAq.id(R.id.id_tv).text(bean.getMeeting_code().equals("") ? bean.getMeeting_address() : bean.getMeeting_code());
        }
        // Emcee and noter objects are dereferenced directly, so the response must contain both or
        // this throws.
        mAq.id(R.id.impresario_tv).text(bean.getEmcee_info().getMember_name());
        mAq.id(R.id.recorder_tv).text(bean.getNoter_info().getMember_name());
        mAq.id(R.id.salemeet_tv).text(bean.getType_name());
        // Content must be non-null here; an empty string hides the view instead of showing a blank
        // block.
        if (!bean.getContent().equals("")) {
            mAq.id(R.id.content_tv).visibility(View.VISIBLE);
            mAq.id(R.id.content_tv).text(bean.getContent());
        } else {
            mAq.id(R.id.content_tv).visibility(View.GONE);
        }
        LogUtils.erroLog("loop", (bean.getMeeting_loop() != null) + "," + bean.getMeeting_loop());
        if (bean.getMeeting_loop() != null) {
            // Index 0 to 6 holds week_day_1 to week_day_7, so a week entry with id n shows
            // mWeeks[n - 1] and ids outside 1 to 7 throw.
            String[] mWeeks = {
                BaseApplication.getInstance().getString(R.string.week_day_1),
                BaseApplication.getInstance().getString(R.string.week_day_2),
                BaseApplication.getInstance().getString(R.string.week_day_3),
                BaseApplication.getInstance().getString(R.string.week_day_4),
                BaseApplication.getInstance().getString(R.string.week_day_5),
                BaseApplication.getInstance().getString(R.string.week_day_6),
                BaseApplication.getInstance().getString(R.string.week_day_7) };
            MeetingDetail.Loop mLoop = bean.getMeeting_loop();

            if (bean != null && mLoop.loop_type != null && !"".equals(mLoop.loop_type)) {
                // loop_type arrives as a string and is parsed here; a non-numeric value throws
                // NumberFormatException, which the detail callback does not catch. Types other
                // than 1, 2 and 3 leave the repeat text as the layout set it.
                switch (Integer.valueOf(mLoop.loop_type)) {
                case 1:
                    // Daily repeat: day_value 2 means every working day, 1 means every day_data
                    // days, and any other value leaves the text unchanged.
                    if (mLoop.loop_day.day_value == 2) {
                        mAq.id(R.id.norepeat_tv).text("每个工作日");
                    } else {
                        if (mLoop.loop_day.day_value == 1) {
                            mAq.id(R.id.norepeat_tv).text("每" + mLoop.loop_day.day_data + "天重复");
                        }
                    }
                    break;
                case 2:
                    // Weekly repeat, built with a trailing comma after each day that is then
                    // removed. For week_value 2 and day ids 1 and 3 this yields 每2周, then day one,
                    // a comma, day three, then 重复. With no week days, the comma after 周 is the one
                    // removed.
                    StringBuffer repeatText = new StringBuffer();
                    repeatText.append("每");
                    repeatText.append(mLoop.loop_week.week_value);
                    repeatText.append("周,");
                    for (MeetingDetail.Loop.LoopWeek.LoopWeekData weekData : mLoop.loop_week.week_data) {
                        repeatText.append(mWeeks[weekData.id - 1]);
                        repeatText.append(",");
                    }
                    repeatText.deleteCharAt(repeatText.length() - 1);
                    repeatText.append("重复");
                    mAq.id(R.id.norepeat_tv).text(repeatText.toString());
                    break;
                case 3:
                    StringBuffer monthRepeatText = new StringBuffer();
                    monthRepeatText.append("每");
                    // month_type 1 means a fixed day: month_day_value 1 and month_day_data 15 give
                    // 每1个月的第15日. Any other type appends the week ordinal and month_data as they
                    // arrive.
                    if (mLoop.loop_month.month_type == 1) {
                        monthRepeatText.append(mLoop.loop_month.month_day_value);
                        monthRepeatText.append("个月的");
                        monthRepeatText.append("第");
                        monthRepeatText.append(mLoop.loop_month.month_day_data);
                        monthRepeatText.append("日");
                    } else {
                        monthRepeatText.append(mLoop.loop_month.month_week_value);
                        monthRepeatText.append("个月的");
                        monthRepeatText.append("第" + mLoop.loop_month.month_week_data.month_value);
                        monthRepeatText.append("个星期");
                        monthRepeatText.append(mLoop.loop_month.month_week_data.month_data);
                    }
                    mAq.id(R.id.norepeat_tv).text(monthRepeatText.toString());
                    break;
                default:
                    break;
                }
            }
        } else {

            // A meeting with no loop object shows the no-repeat string.
            mAq.id(R.id.norepeat_tv).text(getString(R.string.schedule2_txt_13));
        }
        if (null != bean.getReceipts() && bean.getReceipts().size() > 0) {
            mAq.id(R.id.return_receipt_layout).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Posts the session token, fixed source and version values and the meeting id; called once
     * from initWidget and again after a successful edit.
     */
    public void getDetailDatas() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(getActivity()));
        params.put("source", "3");
        params.put("version", "21");
        params.put("meeting_id", meeting_id);
        LogUtils.erroLog("id_id_id", "" + meeting_id);
        mAq.ajax(HttpAddress.MEETING_DETIAL, params, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String str, AjaxStatus status) {
                mAq.id(R.id.pub_progress).visibility(View.GONE);
                // A null body means the request itself failed, so only a connection error is shown
                // and bean keeps its previous value.
                if (str == null) {
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    // Removes the U+FEFF byte order mark, which would otherwise make the
                    // JSONObject parse fail.
                    str = str.replace("\uFEFF", "");
                    LogUtils.erroLog("MEETING_DETIAL", str);
                    try {
                        JSONObject jobjet = new JSONObject(str);
                        // A code of 0 is success; any other code is passed as a string to
                        // ShowServiceMessage. A missing code field throws JSONException, which is
                        // only logged below.
                        if (jobjet.getInt("code") == 0) {
                            // 成功
                            String jsonData = jobjet.getString("data");
                            /**
                             * 解析数据
                             */
                            Gson gson = new Gson();
                            bean = gson.fromJson(jsonData, MeetingDetailBean.class);
                            setcontent();

                        } else {
                            ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Positions 0 and 1 do nothing in every branch. For a pending meeting 2 edits, 3 cancels and 4
     * deletes; for a cancelled meeting 2 deletes. Outside the management type the tap only reloads
     * arrayStr, and the popup is dismissed in every case.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mType == 1) {
                if (statues == 0) {
                    switch (position) {
                    case 2:
                        // 修改
                        Intent modifyIntent = new Intent(getActivity(), MeetingCreatNewAct.class);
                        modifyIntent.putExtra("MeetingDetailBean", bean);
                        // Request code 0 is not checked in onActivityResult; only the result code
                        // decides whether to reload.
                        startActivityForResult(modifyIntent, 0);
                        break;
                    case 3:
                        // 取消
                        deletOrUndoMeet(1);
                        break;
                    case 4:
                        // 删除
                        deletOrUndoMeet(0);
                        break;

                    default:
                        break;
                    }
                } else if (statues == 2) {
                    switch (position) {

                    case 2:
                        // 删除
                        deletOrUndoMeet(0);
                        break;

                    default:
                        break;
                    }
                } else {
                    switch (position) {
                    default:
                        break;
                    }
                }

            } else {

                arrayStr = getResources().getStringArray(R.array.meeting_item_2);
            }

            if (popupWindows != null) {
                popupWindows.dismiss();
            }
        }

    };

    /**
     * Reassigned each time the menu opens, so it always matches the popup currently shown.
     */
    String[] arrayStr = null;

    /**
     * 获取屏幕尺寸
     */
    private void getScreenSize() {
        // Display.getSize reports the display size in pixels; only height is used afterwards, as a
        // flag.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        getStatusHeight();
    }

    /**
     * 获取通知栏高度
     */
    private void getStatusHeight() {
        try {
            // The status bar height resource id is read by reflection from the platform's internal
            // dimen class, then resolved to pixels. Any failure is swallowed and leaves
            // stataHeigth at 0, so the popup then sits with no status bar offset.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            stataHeigth = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
    }

    private void deletOrUndoMeet(int id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(this));
        params.put("source", "3");
        params.put("version", "21");
        params.put("meeting_id", meeting_id);
        String httpurl = "";
        // Only 0 and 1 select an endpoint; any other id leaves the URL empty.
        if (id == 0) {
            httpurl = HttpAddress.MEETING_DELETE_DO;
        } else if (id == 1) {
            httpurl = HttpAddress.MEETING_CANCEL_DO;
        }
        mAq.ajax(httpurl, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object_str, AjaxStatus status) {
                if (object_str == null) {
                    Toast.makeText(getApplicationContext(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject object;
                        try {
                            object = new JSONObject(object_str);
                        } catch (JSONException e) {
                            // When the body does not parse, one leading character is dropped and
                            // parsing is retried, which handles a body that starts with a single
                            // stray character such as a byte order mark before the brace.
                            object = new JSONObject(object_str.length() > 0 ? object_str.substring(1) : object_str);
                        }
                        int code = object.getInt("code");
                        // On a non-zero code the message is shown and logged, and the page stays
                        // open with no result set.
                        if (code != 0) {
                            ShowServiceMessage.Show(getActivity(), code + "");
                            LogUtils.erroLog("code", code + "");
                            return;
                        }
                        Toast.makeText(getApplicationContext(), R.string.operate_success, Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the opening screen that the meeting changed before this
                        // page closes.
                        MeetingDetailActivity.this.setResult(RESULT_OK);
                        finish();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private MeetingListItemBean listBean;
    /**
     * Created anew on each menu tap and dismissed by onItemClickListener after any item is picked.
     */
    private PopupWindow popupWindows;

    @Override
    protected void onResume() {
        super.onResume();
        // Both values stay 0 only until getScreenSize runs, so measuring happens once. If the
        // status bar lookup fails, height is still non-zero and the lookup is not retried.
        if (stataHeigth == 0 && height == 0) {
            getScreenSize();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited meeting is shown again, and the list that opened this page reloads too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getDetailDatas();
        }
    }
}
