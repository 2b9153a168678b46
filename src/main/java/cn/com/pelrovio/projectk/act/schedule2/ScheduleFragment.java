/*
 * Shows a month calendar with a list of the selected day's events, loading each month's events
 * from the server when the calendar reports a month change and marking every day an event covers.
 * onCreateView finds the views, builds the embedded calendar fragment and only then attaches its
 * listener, so those steps must keep that order. A month's reply goes through resolveJson, which
 * expands repeating events over that month, adds them to mEvent and mPointMap, and calls
 * addScheduleData to fill the day list when the month is the selected day's month. mLoadedDates
 * keeps a month from being requested twice; the two EventBus handlers and onDateSet clear all
 * three collections before loading again. Offline, only the month current at startup can be shown,
 * from a cached reply.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.schedule.DatePickerDialog;
import cn.com.pelrovio.projectk.act.schedule.Utils;
import cn.com.pelrovio.projectk.act.schedule2.calendar.CaldroidListener;
import cn.com.pelrovio.projectk.act.schedule2.calendar.CalendarHelper;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.CachePreferencesUtils;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.refreshlayout.CustomRefreshLayout;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date picker callback so that choosing a date in the month-title dialog reaches
 * onDateSet.
 */
public class ScheduleFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "zj";
    private static final boolean DEBUG = true;
    private View mRootView;

    private boolean mFirstLoad = true;
    /**
     * Year and one-based month last reported by the calendar's onChangeMonth; onDateSet and the
     * Long event compare against them to decide whether the calendar must move, and createEvent,
     * checkScheduleList and the picker read them.
     */
    protected int mCurrentMonth;
    protected int mCurrentYear;

    private ScheduleAdapter mAdapter;
    private ImageView mImgBack, mImgRight, mImgCheckList, mImgToday;
    private ViewSwitcher mViewSwitcherMonthTitle;
    private CustomRefreshLayout mRefreshLayout;
    private static final String YYYYMM = "YYYY-MM";
    private static final String YYYYMMDD = "YYYY-MM-DD";
    private AQuery mAQuery;

    /**
     * mTodayDateTime is fixed when the fragment is built and only supplies the cached month and
     * the picker's preset day; mCurrentDateTime is the selected moment, which filters the day list
     * and dates new schedules.
     */
    private DateTime mTodayDateTime = DateTime.today(TimeZone.getDefault());
    private DateTime mCurrentDateTime = DateTime.now(TimeZone.getDefault());


    /**
     * Events of every loaded month, with repeating ones already expanded into one copy per
     * occurrence; addScheduleData filters it for the selected day.
     */
    private Set<Event> mEvent = Sets.newHashSet();
    /**
     * Keys are day strings in YYYY-M-D form with null values, so the map acts as a set; the same
     * instance is handed to the calendar fragment through setPointDateTime.
     */
    private HashMap<String, Object> mPointMap = Maps.newHashMap();
    /**
     * Month strings in YYYY-MM form already requested; onChangeMonth skips these, so swiping back
     * to a month does not fetch it again.
     */
    private Set<String> mLoadedDates = Sets.newHashSet();

    /**
     * Month of the day the fragment was created; only this month is written to and read from the
     * cache.
     */
    private String mTodayStr;
    private DatePickerDialog mDatePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";
    private TextView mTxtMySchedule;
    private ScheduleLayout mScheduleLayout;
    private CustomCalendarFragment caldroidFragment;
    private EditText mEditContent;
    private TextView mBtnCreate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener so the views exist, and initData before
        // initListener because initListener sets the listener on the calendar fragment that
        // initData creates.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.schedule2_layout, container, false);

        initVariable();
        initView();
        initData();
        initListener();

        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    protected void initView() {
        mImgBack = getView(R.id.img_back, mRootView);
        mImgRight = getView(R.id.img_right, mRootView);
        mViewSwitcherMonthTitle = getView(R.id.switcher_month_title, mRootView);
        mRefreshLayout = getView(R.id.refresh_layout, mRootView);
        mTxtMySchedule = getView(R.id.txt_my_schedule, mRootView);
        mScheduleLayout = getView(R.id.schedule_list, mRootView);
        mImgCheckList = getView(R.id.img_check_datas, mRootView);
        mImgToday = getView(R.id.img_today, mRootView);
        mEditContent = getView(R.id.edit_content, mRootView);
        mBtnCreate = getView(R.id.btn_create, mRootView);

        mRefreshLayout.setColorSchemeResources(android.R.color.black);
        mViewSwitcherMonthTitle.setFactory(mMonthViewFactory);
    }


    protected void initVariable() {
        mTodayStr = mTodayDateTime.format(YYYYMM, Locale.getDefault());
        mAQuery = new AQuery(getActivity());

        // Seeds the last title time with now, so the first title change slides relative to the
        // current moment.
        mLastDateTime.set(System.currentTimeMillis());
    }

    /**
     * Marks each day covered by the given events in the shared point map and redraws the calendar.
     * Start and end are seconds, hence the factor of 1000. Days are only added here; the reset
     * paths are what clear the map.
     */
    private void addPoints(List<Event> events) {
        for (Event event : events) {
            Date startDate = new Date(event.start * 1000);
            Date endDate = new Date(event.end * 1000);
            DateTime startDateTime = CalendarHelper.convertDateToDateTime(startDate);
            DateTime endDateTime = CalendarHelper.convertDateToDateTime(endDate);
            // Day by day, so an event across the year's end marks its days in both years.
            while (startDateTime.lteq(endDateTime)) {
                mPointMap.put(startDateTime.format("YYYY-M-D"), null);
                startDateTime = startDateTime.plusDays(1);
            }
        }
        caldroidFragment.setPointDateTime(mPointMap);
        caldroidFragment.refreshView();
    }

    /**
     * Picks from all loaded events those whose span, widened to whole days, contains the selected
     * moment. Example: an event from 22:00 to 01:00 the next morning is listed on both days,
     * because start is moved back to its day's start and end forward to its day's end. The heading
     * is shown only when at least one event matches.
     */
    private void addScheduleData() {
        List<Event> dayEvents = Lists.newArrayList();
        for (Event event : mEvent) {
            DateTime startDateTime = CalendarHelper.convertDateToDateTimeAccurate(new Date(event.start * 1000)).getStartOfDay();
            DateTime endDateTime = CalendarHelper.convertDateToDateTimeAccurate(new Date(event.end * 1000)).getEndOfDay();
            if (mCurrentDateTime.gteq(startDateTime) && mCurrentDateTime.lteq(endDateTime)) {
                dayEvents.add(event);
            }
        }
        if (dayEvents.size() != 0) {
            mTxtMySchedule.setVisibility(View.VISIBLE);
        } else {
            mTxtMySchedule.setVisibility(View.GONE);
        }
        mScheduleLayout.addSchedule(dayEvents);
    }

    /**
     * monthOfYear is zero-based here, which is why the click handler passes mCurrentMonth - 1.
     */
    private void showDateTimePicker(int year, int monthOfYear, int dayOfMonth) {
        mDatePickerDialog = DatePickerDialog.newInstance(this, year, monthOfYear, dayOfMonth, false);
        mDatePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeekAsCalendar(getActivity()));
        mDatePickerDialog.setYearRange(1970, 2036);
        mDatePickerDialog.show(getChildFragmentManager(), DATEPICKER_TAG);
    }

    private void initCalendarFragment() {
        caldroidFragment = new CustomCalendarFragment();

        // Setup caldroid as an embedded fragment
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so 1 is added to give the one-based month.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", true);

        caldroidFragment.setArguments(args);
    }


    /**
     * Places the calendar fragment in R.id.calendar as a child fragment; commit is asynchronous,
     * so the fragment is added after this method returns.
     */
    protected void initData() {
        initCalendarFragment();
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar, caldroidFragment);
        t.commit();

    }

    /**
     * Without a network, only the month current at startup is filled, from the cached reply; any
     * other month just stops the spinner and shows nothing new. With a network the month is always
     * fetched.
     */
    private void loadData(final String dateTime) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (dateTime.equals(mTodayStr)) {
                String jsonData = CachePreferencesUtils.getCache(getActivity(), "my_schedule");
                resolveJson(dateTime, jsonData);
            }
            hideRefreshCircle();
        } else {
            loadDataFromServer(dateTime);
        }
    }

    /**
     * Requests one month's events as a single page (offset 0, up to 10000 entries). The month
     * enters mLoadedDates before the request is sent, so a month change arriving while it is
     * pending does not start a second request.
     */
    public void loadDataFromServer(final String dateTime) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(getActivity()));
        params.put("date_time", dateTime);
        params.put("offset", 0);
        params.put("per_page", 10000);
        mLoadedDates.add(dateTime);
        mAQuery.ajax(HttpAddress.CALENDAR_LIST, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // The spinner is stopped on every reply, whatever its status.
                hideRefreshCircle();
                // A reply is used only when the HTTP status is 200 and the body's code is 0; other
                // body codes go to ShowServiceMessage, and malformed JSON is only printed.
                if (status.getCode() == 200) {
                    if (object != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(object);
                            if ( jsonObject.getInt("code") == 0) {
                                String jsonData = jsonObject.getString("data");
                                debug("load calendar list = " + jsonData);
                                if (dateTime.equals(mTodayStr)) {
                                    // Only a non-empty result for the month current at startup is
                                    // cached, so an empty reply never replaces the offline copy.
                                    // The view's context is still there when the reply comes after
                                    // the screen has closed.
                                    if (jsonData != null && jsonData.length() != 0 && !"[]".equals(jsonData)) {
                                        CachePreferencesUtils.writeCache(mRootView.getContext(), "my_schedule", jsonData);
                                    }
                                }
                                resolveJson(dateTime, jsonData);
                            } else {
                                ShowServiceMessage.Show(getActivity(), jsonObject.getString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void failure(int code, String message) {
                super.failure(code, message);
                hideRefreshCircle();
            }
        });
    }

    /**
     * Waits one second before stopping the spinner, so a fast reply still leaves it visible
     * briefly.
     */
    private void hideRefreshCircle() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * EventBus事件
     *
     * @param millis
     */
    @Subscribe
    public void onEventMainThread(final Long millis) {

        // Takes a moment in milliseconds. It drops every loaded event, point and month record,
        // clears the calendar marks and the list, and shows the spinner. If the moment's month is
        // the month shown, that month is reloaded at once; otherwise the calendar is moved there,
        // and because mLoadedDates is now empty, onChangeMonth will fetch any month it reports.
        mEvent.clear();
        mPointMap.clear();
        mLoadedDates.clear();
        caldroidFragment.setPointDateTime(mPointMap);
        caldroidFragment.refreshView();
        mRefreshLayout.setRefreshing(true);
        mScheduleLayout.removeAllViews();
        // The moment is read at the same fixed UTC+8 offset that resolveJson uses for event times.
        final LocalDate localDate = new LocalDate(millis.longValue(), DateTimeZone.forOffsetHours(8));
        if (localDate.getYear() == mCurrentYear && localDate.getMonthOfYear() == mCurrentMonth) {
            String date = localDate.toString(DateTimeFormat.forPattern(YYYYMM));
            loadData(date);
        } else {
            caldroidFragment.moveToDate(localDate.toDate());
        }
    }

    @Subscribe
    public void onEventMainThread(String obj) {

        // Runs the same reset for any String event, ignoring its content, and reloads the month of
        // mCurrentDateTime, the selected day, not necessarily the month shown.
        mEvent.clear();
        mPointMap.clear();
        mLoadedDates.clear();
        caldroidFragment.setPointDateTime(mPointMap);
        caldroidFragment.refreshView();
        mRefreshLayout.setRefreshing(true);
        mScheduleLayout.removeAllViews();
        final String loadMonth = mCurrentDateTime.format(YYYYMM, Locale.getDefault());
        loadData(loadMonth);
    }

    protected void initListener() {
        mImgBack.setOnClickListener(mOnClickListener);
        mImgRight.setOnClickListener(mOnClickListener);
        mViewSwitcherMonthTitle.setOnClickListener(mOnClickListener);

        caldroidFragment.setCaldroidListener(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                mCurrentDateTime = CalendarHelper.convertDateToDateTimeAccurate(date);
                // date4j months run from 1 to 12 while Time.month runs from 0 to 11, hence the +
                // 1; the title slides only when the chosen day lies in a different month from the
                // last title.
                if (mCurrentDateTime.getMonth() != mLastDateTime.month + 1) {
                    showMonthTitle(mCurrentDateTime, true);
                } else {
                    showMonthTitle(mCurrentDateTime, false);
                }
                // showMonthTitle has already read mLastDateTime for its direction; it is
                // overwritten here with the exact selected moment.
                mLastDateTime.set(date.getTime());
                caldroidFragment.setSelectedDateTime(mCurrentDateTime);
                caldroidFragment.refreshView();
                addScheduleData();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);
                // The month is one-based, as DateTime below takes it. Example: swiping forward and
                // then back retitles the earlier month but reuses its events already in mEvent,
                // since its string is in mLoadedDates.
                mCurrentMonth = month;
                mCurrentYear = year;
                DateTime dateTime = new DateTime(year, month, 1, 0, 0, 0, 0);
                showMonthTitle(dateTime, true);
                String date = dateTime.format(YYYYMM, Locale.getDefault());
                if (!mLoadedDates.contains(date)) {
                    mRefreshLayout.setRefreshing(true);
                    if (mFirstLoad) {
                    }
                    loadData(date);
                    mFirstLoad = false;
                }

            }
        });

        mImgCheckList.setOnClickListener(mOnClickListener);
        mImgToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date(System.currentTimeMillis());
                // mCurrentDateTime is set before addScheduleData so the list shows today's events.
                mCurrentDateTime = CalendarHelper.convertDateToDateTimeAccurate(date);
                caldroidFragment.moveToDate(date);
                caldroidFragment.setSelectedDateTime(CalendarHelper.convertDateToDateTimeAccurate(date));
                caldroidFragment.refreshView();
                addScheduleData();

            }
        });

        mBtnCreate.setOnClickListener(mOnClickListener);
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The create button is visible only while the input holds text.
                if (charSequence.length() != 0) {
                    mBtnCreate.setVisibility(View.VISIBLE);
                } else {
                    mBtnCreate.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only hides the spinner again; no reload is started here.
                mRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Builds the title from the year, a resource text, the month and another resource text, styles
     * only the month number, picks a slide direction against the last title time, and shows the
     * result on the switcher's hidden view.
     */
    private void showMonthTitle(DateTime dateTime, boolean showAnim) {
        int year = dateTime.getYear();
        int month = dateTime.getMonth();
        SpannableString dateSpannableString = new SpannableString(year + getString(R.string.schedule2_txt_18) + " " + month + " " + getString(R.string.schedule2_txt_19));
        // The span skips the space after the year text and covers only the month digits: with a
        // four-digit year and a one-character schedule2_txt_18, it runs from 6 to 7 for month 7
        // and from 6 to 8 for month 12.
        dateSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.schedule_month), (year + getString(R.string.schedule2_txt_18)).length() + 1, (year + getString(R.string.schedule2_txt_18) + month).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (showAnim) {
            // A later month slides in from the right; an earlier or equal one slides in from the
            // left.
            if (mLastDateTime.toMillis(true) < dateTime.getMilliseconds(TimeZone.getDefault())) {
                mViewSwitcherMonthTitle.setInAnimation(getActivity(), R.anim.slide_from_right_in_switcher);
                mViewSwitcherMonthTitle.setOutAnimation(getActivity(), R.anim.slide_to_left_out_switcher);
            } else {
                mViewSwitcherMonthTitle.setInAnimation(getActivity(), R.anim.slide_from_left_in_switcher);
                mViewSwitcherMonthTitle.setOutAnimation(getActivity(), R.anim.slide_to_right_out_switcher);
            }
        } else {
            mViewSwitcherMonthTitle.setInAnimation(null);
            mViewSwitcherMonthTitle.setOutAnimation(null);
        }
        // Stored so the next call and onSelectDate compare against this month.
        mLastDateTime.set(dateTime.getMilliseconds(TimeZone.getDefault()));
        // The switcher holds two views made by mMonthViewFactory; writing to the hidden one and
        // then switching lets the old title animate out.
        TextView txtMonthTitle = (TextView) mViewSwitcherMonthTitle.getNextView();
        txtMonthTitle.setText(dateSpannableString);
        mViewSwitcherMonthTitle.showNext();
    }

    /**
     * android.text.format.Time with a zero-based month field; holds the moment of the last title
     * or selection.
     */
    private Time mLastDateTime = new Time();

    private ViewSwitcher.ViewFactory mMonthViewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.schedule_month_title, null);
        }

    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_back:
                    getActivity().finish();
                    break;
                case R.id.img_right:
                    createEvent();
                    break;
                case R.id.switcher_month_title:
                    // The picker takes a zero-based month; the preset day is today's day of the
                    // month, not the selected one.
                    showDateTimePicker(mCurrentYear, mCurrentMonth - 1, mTodayDateTime.getDay());
                    break;
                case R.id.img_check_datas:
                    checkScheduleList();
                    break;
                case R.id.btn_create:
                    createSchedule();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration spans onAttach to onDetach, so both onEventMainThread handlers receive
        // events only during that period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public <T> T getView(int resId, View view) {
        // Unchecked cast: the type comes from the assigned field, so a layout view of another
        // class fails with ClassCastException at that assignment.
        return (T) view.findViewById(resId);
    }

    /**
     * 解析Json
     *
     * @param dateTime
     * @param jsonData
     */
    public void resolveJson(String dateTime, String jsonData) {
        // Parses one month's reply, expands repeating events over that month, stores and marks
        // them, and refreshes the day list when the month is the selected day's month. A null or
        // empty list from Event.json2List changes nothing.
        List<Event> pointEvents = new ArrayList<>();
        List<Event> events = Event.json2List(jsonData);

        if (events == null || events.size() == 0) {
            return;
        }

        // The month string parses to the 1st at 00:00, and 23:59 is added. Example: a daily series
        // starting at 09:00 on the 10th of a 30-day month is 21 days and 14:59 before the 1st at
        // 23:59, so daysBetween gives 21 and the jump lands on the 1st at 09:00. From 00:00 it
        // would give 20 and land on the previous day.
        LocalDateTime loadLocalDateTime = DateTimeFormat.forPattern("yyyy-MM").parseLocalDateTime(dateTime).plusHours(23).plusMinutes(59);


        for (Event event : events) {
            // Repeating events (1 daily, 2 weekly, 3 monthly, 4 Monday to Friday) are expanded into
            // one clone per occurrence, with start and end shifted by the same step so the duration
            // is kept. Any other non-zero type adds nothing.
            if (event.repeat_type != 0) {
                Event repeatEvent = (Event) event.clone();
                // Event times are seconds, read at a fixed UTC+8 offset.
                LocalDateTime startLocalDateTime = new LocalDateTime(event.start * 1000, DateTimeZone.forOffsetHours(8));
                LocalDateTime endLocalDateTime = new LocalDateTime(event.end * 1000, DateTimeZone.forOffsetHours(8));
                // The last day of the loaded month, still at 23:59, bounds every loop below.
                LocalDateTime endDayOfMonthLocalDateTime = loadLocalDateTime.dayOfMonth().withMaximumValue();
                // 1: daily, 2: weekly, 3: monthly, 4: daily on weekdays
                if (event.repeat_type == 1 || event.repeat_type == 4) {
                    // Jumps a series that began in an earlier month forward by whole days, keeping
                    // its time of day, instead of stepping from the original start.
                    if (startLocalDateTime.isBefore(loadLocalDateTime)) {
                        int interval = Days.daysBetween(startLocalDateTime, loadLocalDateTime).getDays();
                        startLocalDateTime = startLocalDateTime.plusDays(interval);
                        endLocalDateTime = endLocalDateTime.plusDays(interval);
                    }
                    while (startLocalDateTime.isBefore(endDayOfMonthLocalDateTime)) {
                        repeatEvent.start = startLocalDateTime.toDate().getTime() / 1000;
                        repeatEvent.end = endLocalDateTime.toDate().getTime() / 1000;
                        // Joda numbers Monday 1 to Sunday 7, so <= 5 keeps weekdays; weekend days
                        // are stepped over but not added.
                        if (event.repeat_type == 1 || startLocalDateTime.getDayOfWeek() <= 5) {
                            pointEvents.add(repeatEvent);
                        }
                        startLocalDateTime = startLocalDateTime.plusDays(1);
                        endLocalDateTime = endLocalDateTime.plusDays(1);
                        // A fresh clone on each pass, so every list entry is its own object with
                        // its own times.
                        repeatEvent = (Event) event.clone();
                    }
                } else if (event.repeat_type == 2) {
                    if (startLocalDateTime.isBefore(loadLocalDateTime)) {
                        // Only whole weeks are counted, so the first clone keeps the original
                        // weekday and can fall in the last days of the previous month; it is still
                        // added, because the loop bounds only the end.
                        int interval = Weeks.weeksBetween(startLocalDateTime, loadLocalDateTime).getWeeks();
                        startLocalDateTime = startLocalDateTime.plusWeeks(interval);
                        endLocalDateTime = endLocalDateTime.plusWeeks(interval);
                    }
                    while (startLocalDateTime.isBefore(endDayOfMonthLocalDateTime)) {
                        repeatEvent.start = startLocalDateTime.toDate().getTime() / 1000;
                        repeatEvent.end = endLocalDateTime.toDate().getTime() / 1000;
                        pointEvents.add(repeatEvent);
                        startLocalDateTime = startLocalDateTime.plusWeeks(1);
                        endLocalDateTime = endLocalDateTime.plusWeeks(1);
                        repeatEvent = (Event) event.clone();
                    }
                } else if (event.repeat_type == 3) {
                    // Counted from the first occurrence, so a series on the 31st keeps the 31st in
                    // the months that have one.
                    LocalDateTime firstStart = startLocalDateTime, firstEnd = endLocalDateTime;
                    int interval = 0;
                    if (startLocalDateTime.isBefore(loadLocalDateTime)) {
                        interval = Months.monthsBetween(startLocalDateTime, loadLocalDateTime).getMonths();
                        startLocalDateTime = firstStart.plusMonths(interval);
                        endLocalDateTime = firstEnd.plusMonths(interval);
                    }
                    while (startLocalDateTime.isBefore(endDayOfMonthLocalDateTime)) {
                        repeatEvent.start = startLocalDateTime.toDate().getTime() / 1000;
                        repeatEvent.end = endLocalDateTime.toDate().getTime() / 1000;
                        pointEvents.add(repeatEvent);
                        interval++;
                        startLocalDateTime = firstStart.plusMonths(interval);
                        endLocalDateTime = firstEnd.plusMonths(interval);
                        repeatEvent = (Event) event.clone();
                    }
                }
            } else {
                // Non-repeating events are added as they are, whatever month they fall in.
                pointEvents.add(event);
            }
        }

        // Adds to what earlier months left; only the reset paths clear mEvent.
        mEvent.addAll(pointEvents);
        addPoints(pointEvents);
        // The day list can change only when this month is the selected day's month.
        if (dateTime.equals(mCurrentDateTime.format(YYYYMM))) {
            addScheduleData();
        }

    }

    private void createEvent() {
        // The start keeps the current time of day at UTC+8 fields, with the year and month taken
        // from the month shown and the day number from the selected day.
        LocalDateTime localDateTime = LocalDateTime.now(DateTimeZone.forOffsetHours(8))
                .year().setCopy(mCurrentYear)
                .monthOfYear().setCopy(mCurrentMonth);
        // The selected day may be missing from the shown month (the 31st, then a 30-day month).
        localDateTime = localDateTime.dayOfMonth().setCopy(Math.min(mCurrentDateTime.getDay(),
                localDateTime.dayOfMonth().getMaximumValue()));
        Intent intent = new Intent(getActivity(), CreateEventActivity.class);
        Event event = new Event();
        // Seconds, like the server's start and end.
        event.start = localDateTime.toDate().getTime() / 1000;
        intent.putExtra("event", event);
        startActivity(intent);
    }

    /**
     * 打开当前月份的日程列表页面
     */
    private void checkScheduleList() {
        Intent intent = new Intent(getActivity(), ScheduleListActivity2.class);
        // Both are passed as strings; the month is one-based.
        intent.putExtra("year", String.valueOf(mCurrentYear));
        intent.putExtra("month", String.valueOf(mCurrentMonth));
        startActivity(intent);
    }

    /**
     * 创建日程
     */
    private void createSchedule() {
        // The check uses the untrimmed text, while the title below is trimmed.
        if (TextUtils.isEmpty(mEditContent.getText().toString())) {
            Toast.makeText(getActivity(), R.string.clocking_check_content, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), CreateEventActivity.class);
            Event event = new Event();
            // The start is the selected moment in seconds, in the default time zone.
            event.start = mCurrentDateTime.getMilliseconds(TimeZone.getDefault()) / 1000;
            event.title = mEditContent.getText().toString().trim();
            intent.putExtra("event", event);
            startActivity(intent);
            // Once the activity is launched, the input is cleared and the button hidden.
            mBtnCreate.setVisibility(View.GONE);
            mEditContent.setText("");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made at the end of onCreateView.
        ButterKnife.unbind(this);
    }

    public void debug(String msg) {
        // Logs under tag TAG only while DEBUG is true.
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, hence the + 1. Picking a day in the month already
        // shown does nothing, not even selecting that day; any other month resets all loaded data
        // and moves the calendar, so the month reported next is loaded afresh.
        LocalDate localDate = new LocalDate(year, month + 1, day);
        if (localDate.getYear() == mCurrentYear && localDate.getMonthOfYear() == mCurrentMonth) {

        } else {
            mEvent.clear();
            mPointMap.clear();
            mLoadedDates.clear();
            caldroidFragment.setPointDateTime(mPointMap);
            caldroidFragment.refreshView();
            mRefreshLayout.setRefreshing(true);
            mScheduleLayout.removeAllViews();
            caldroidFragment.moveToDate(localDate.toDate());
        }

    }

}
