/*
 * Renders a day's events as a vertical timeline of inflated rows inside this LinearLayout, and
 * lets the user open or complete each one. addSchedule clears the layout and sorts the list in
 * place. It then builds one row per Event, setting the time, the title with an optional meeting
 * icon, the connector lines and the finished or unfinished styling. Each row gets two listeners:
 * tapping the row opens ScheduleDetailActivity2 with its Event, and tapping the check image flips
 * is_finish, restyles that row at once and calls finishRequest. finishRequest posts the new state
 * to the server and, when the server accepts it, calls AlarmReceiver.setAlarm for that event.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.schedule2.calendar.CalendarHelper;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.common.collect.Maps;

import hirondelle.date4j.DateTime;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLayout extends LinearLayout {

    private Context mContext;
    /**
     * One AQuery per layout serves every finishRequest call made from its rows.
     */
    private AQuery mAQuery;
    private AlarmManager mAlarmManager;
    private Resources mResources;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance gets its AQuery, the application's
     * AlarmManager and the context's Resources before any rows are built.
     */
    public ScheduleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mAQuery = new AQuery(context);
        this.mAlarmManager = BaseApplication.getInstance().getAlarmManager();
        this.mResources = this.mContext.getResources();
    }

    /**
     * Sorts the caller's list in place through sortData, so the caller sees it reordered
     * afterwards. removeAllViews runs first, so calling again replaces every row, and an empty
     * list leaves the layout empty.
     */
    public void addSchedule(List<Event> data) {
        removeAllViews();
        sortData(data);

        // Picks the circle drawable icon_event_N. It is incremented before use, so the first row
        // asks for icon_event_2. A row that finds 9 resets to 1, and the increment makes it
        // 2 again. The reset is checked on every row.
        int resIndex = 1;
        for (int i = 0; i < data.size(); i++) {
            View child = LayoutInflater.from(mContext).inflate(R.layout.schedule_item_layout, null);
            TextView date_tv = (TextView) child.findViewById(R.id.date);
            TextView title_tv = (TextView) child.findViewById(R.id.title);
            ImageView circleIv = (ImageView) child.findViewById(R.id.circle);
            ImageView checkBox = (ImageView) child.findViewById(R.id.chk);

            View line_iv1 = child.findViewById(R.id.top_line);
            View line_iv2 = child.findViewById(R.id.bottom_line);

            Event curData = data.get(i);

            // Event.start holds seconds since the epoch, and multiplying by 1000L turns it into
            // the long milliseconds Date expects.
            Date date = new Date(curData.start * 1000L);
            DateTime dateTime = CalendarHelper.convertDateToDateTimeAccurate(date);
            if (curData.allDay) {// 过滤全天事件时间
                date_tv.setText(R.string.scheduledetail_allday_txt);
            } else {
                date_tv.setText(dateTime.format("hh:mm", Locale.getDefault()));
            }
            if (resIndex > 8) {
                resIndex = 1;
            }

            resIndex++;
            // The three trailing spaces make room for the meeting icon. The span covers only the
            // last character, so for title "AB" the text "AB   " has length 5, the icon replaces
            // index 4, and two spaces remain as a gap.
            SpannableString spannableString = new SpannableString(curData.title + "   ");
            if (curData.is_meeting == 1) {
                ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.icon_small_huiyi);
                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            title_tv.setText(spannableString);

            // Only editable events show the check image, so only they can reach ChkClickListener.
            if (curData.editable) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // The check listener set just below keeps this row's already incremented resIndex, so
            // unchecking later restores the same icon_event_N drawable the row got here.
            addView(child, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            /**
             * 点击事件
             */
            checkBox.setOnClickListener(new ChkClickListener(curData, resIndex, circleIv, checkBox, title_tv, date_tv));
            child.setOnClickListener(new ScheduleItemClickListener(curData));

            if (data.size() == 0) {
                line_iv1.setVisibility(View.INVISIBLE);
                line_iv2.setVisibility(View.INVISIBLE);
                break;
            }

            // Connector lines join neighbouring rows. With three rows, row 0 hides its top line,
            // row 2 hides its bottom line and row 1 shows both, while a lone row hides both.
            if (i == 0) {
                line_iv1.setVisibility(View.INVISIBLE);

            } else {

                line_iv1.setVisibility(View.VISIBLE);
            }
            if (i == data.size() - 1) {
                line_iv2.setVisibility(View.INVISIBLE);
            } else {
                line_iv2.setVisibility(View.VISIBLE);
            }

            // 文体
            if (curData.is_finish == 1) {
                // Finished events get strike-through on both texts, the faded colour pair, the
                // all-day circle and the completed check image. ChkClickListener applies these
                // same two styles when a row is toggled.
                title_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                date_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                date_tv.setTextColor(0xffa8abb1);
                title_tv.setTextColor(0xffa8abb1);
                circleIv.setImageResource(R.drawable.icon_all_day_event);
                checkBox.setImageResource(R.drawable.event_complete);
            } else {
                // setFlags(0) replaces the whole flag set, so it clears strike-through together
                // with every other paint flag, anti-aliasing included.
                title_tv.getPaint().setFlags(0);
                date_tv.getPaint().setFlags(0);
                date_tv.setTextColor(0xff000000);
                title_tv.setTextColor(0xff000000);
                // The drawable is looked up by name at run time, so drawables icon_event_2 through
                // icon_event_9 must exist for the values resIndex can take. getIdentifier returns
                // 0 for a missing name.
                int resId = mResources.getIdentifier("icon_event_" + resIndex, "drawable", mContext.getPackageName());
                circleIv.setImageResource(resId);
                checkBox.setImageResource(R.drawable.event_uncomplete);
            }

            // Paint flags changed directly on getPaint() bypass the TextView setters, so
            // invalidate is what asks for the redraw.
            title_tv.invalidate();
            date_tv.invalidate();
        }

    }

    /**
     * 全天事件在前，其余按开始时间升序
     * 
     * @param events
     */
    private void sortData(List<Event> events) {
        // All-day events compare equal to each other and come before every timed event, and timed
        // events order by start ascending. Example: an all-day event, one at start 200 and one at
        // 100 sort as all-day, 100, 200. Collections.sort is stable, so ties keep their incoming
        // order.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event obj1, Event obj2) {

                int ret = -1;

                if (obj1.allDay) {
                    return obj2.allDay ? 0 : ret;
                }

                if (obj2.allDay) {
                    ret = 1;
                    return ret;
                }

                if (obj1.start < obj2.start) {
                    ret = -1;
                } else if (obj1.start == obj2.start) {
                    ret = 0;
                } else if (obj1.start > obj2.start) {
                    ret = 1;
                }

                return ret;
            }
        });
    }

    /**
     * Holds the row's views so that a tap can restyle just that row without rebuilding the layout.
     */
    public class ChkClickListener implements OnClickListener {
        private Event event;
        private int resIndex;
        private ImageView img;
        private ImageView checkBox;
        private TextView txtTitle;
        private TextView txtDate;

        ChkClickListener(Event event, int resIndex, ImageView img, ImageView checkBox, TextView txtTitle,
                TextView txtDate) {
            this.event = event;
            this.resIndex = resIndex;
            this.img = img;
            this.checkBox = checkBox;
            this.txtTitle = txtTitle;
            this.txtDate = txtDate;
        }

        @Override
        public void onClick(View v) {
            // Offline taps only show a toast, leaving is_finish and the row unchanged.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                Toast.makeText(mContext, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                return;
            } else {

                // Any value other than 0 becomes 0, so after one tap the flag is always 0 or 1.
                event.is_finish = (event.is_finish == 0 ? 1 : 0);

                if (event.is_finish == 0) {
                    txtTitle.getPaint().setFlags(0);
                    txtDate.getPaint().setFlags(0);
                    txtDate.setTextColor(0xff000000);
                    txtTitle.setTextColor(0xff000000);
                    checkBox.setImageResource(R.drawable.event_uncomplete);
                    int resId = mResources.getIdentifier("icon_event_" + resIndex, "drawable", mContext.getPackageName());
                    img.setImageResource(resId);
                } else {
                    txtTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    txtDate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    txtDate.setTextColor(0xffa8abb1);
                    txtTitle.setTextColor(0xffa8abb1);
                    checkBox.setImageResource(R.drawable.event_complete);
                    img.setImageResource(R.drawable.icon_all_day_event);
                }

                txtTitle.invalidate();
                txtDate.invalidate();

                // The request goes out after the row is restyled and carries the new is_finish
                // value.
                finishRequest(event);
            }
        }
    }

    public class ScheduleItemClickListener implements OnClickListener {

        private Event event;

        public ScheduleItemClickListener(Event event) {
            this.event = event;

        }

        @Override
        public void onClick(View view) {
            // The whole Event travels as the "event" extra for ScheduleDetailActivity2 to read.
            Intent intent = new Intent(mContext, ScheduleDetailActivity2.class);
            intent.putExtra("event", event);
            mContext.startActivity(intent);
        }
    }

    /**
     * 请求完成状态接口
     * 
     * @param event
     */
    public void finishRequest(final Event event) {

        /* 接口请求参数 */
        HashMap<String, Object> params = Maps.newHashMap();
        // The server identifies the entry by calendar_id and receives is_finish as a string, "0"
        // or "1" after a toggle.
        params.put("token", Login_util.getInstance().getToken(mContext));
        params.put("calendar_id", String.valueOf(event.id));
        params.put("is_finish", String.valueOf(event.is_finish));

        mAQuery.ajax(HttpAddress.CALENDAR_FINISH, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // Only HTTP 200 is handled. Other statuses and unparsable bodies are dropped, and
                // the callback never touches the row's views.
                if (status.getCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(object);
                        Log.i("zj", "EditEventActivity submit result = " + object);
                        int code = json.getInt("code");
                        // A body code of 0 means the change was accepted. Any other code is passed
                        // as a string to ShowServiceMessage.
                        if (code == 0) {
                            // 完成待办后取消闹钟; marked unfinished, its reminder is set again.
                            AlarmReceiver.setAlarm(mContext, event, true);
                        } else {
                            ShowServiceMessage.Show(mContext, json.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
