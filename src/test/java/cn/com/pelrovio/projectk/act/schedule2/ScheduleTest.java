/*
 * Exercises the calendar screens under Robolectric against the test server, in the Asia/Shanghai
 * time zone. Most tests log in straight through the server API, put the token into Login_util by
 * reflection and create events through the same API. They then drive the screens by clicks and
 * through dialog fragments found by tag. Results are read back from the server, the calendar's
 * dotted day cells, the alarm manager and the notification manager. Controllers built through
 * start, and the few built by hand, are kept in started so the @After method can tear them all
 * down.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.init.AppStart;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.gl.FunctionList;
import cn.com.pelrovio.projectk.util.Address;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    static {
        // Called once when the class loads, ahead of every test.
        AppTestSupport.server();
    }

    /**
     * Minute-precision pattern for the start and end strings posted to calendar_do, for example
     * "2025-01-06 09:00".
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * Every screen a test opened is paused, stopped and destroyed after it, so none of them
     * lingers into the next test.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Token of the member logged in through login(...), sent with every calendar API call. It
     * stays null in a test that logs in through the Login screen instead.
     */
    private String token;

    @Before
    public void chinaTime() {
        // Runs before each test, so the local-time conversions on the screens match the
        // ZoneOffset.ofHours(8) the tests use to compute epoch seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private void login(String account) throws Exception {
        // Uses the shared default password and an empty company_id.
        login(account, "123456", "");
    }

    private void login(String account, String password, String company) throws Exception {
        token = post("api/login/login", "email", account, "password", password, "source", "3", "company_id", company)
                .getJSONObject("data").getString("token");
        // LoginToken is a static field (set is passed null as the instance). Writing the API token
        // into it lets the screens call the server as this member without going through the Login
        // screen.
        Field inMemory = Login_util.class.getDeclaredField("LoginToken");
        inMemory.setAccessible(true);
        inMemory.set(null, token);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Going through this helper records the controller for closeScreens. setup drives the
        // activity through to resumed before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    /** An event of the logged-in member through the server; returns it. */
    private JSONObject create(String title, LocalDateTime start, int repeat, int reminder) throws Exception {
        // The end is always one hour after the start, and calendar_id and all_day are always "0".
        // repeat and reminder are posted as their numbers unchanged.
        return post("api/calendar/calendar_do", "token", token, "title", title, "start", start.format(MINUTE),
                "end", start.plusHours(1).format(MINUTE), "calendar_id", "0", "all_day", "0",
                "alarm_millis", String.valueOf(reminder), "repeat_type", String.valueOf(repeat)).getJSONObject("data");
    }

    private JSONArray month(String yyyyMm) throws Exception {
        // offset 0 and per_page 1000 ask for the month in a single page, so every event a test
        // creates is in this one array.
        return post("api/calendar/calendar_list", "token", token, "date_time", yyyyMm, "offset", "0", "per_page", "1000")
                .getJSONArray("data");
    }

    private static JSONObject titled(JSONArray events, String title) throws Exception {
        // Returns the first event whose title matches, or null if there is none. The deletion test
        // relies on that null.
        for (int i = 0; i < events.length(); i++) if (events.getJSONObject(i).getString("title").equals(title)) return events.getJSONObject(i);
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search that returns the root itself when it matches, otherwise the first match
     * in child order, or null if there is none.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AlertDialog dialog(FragmentManager fm, String tag) {
        // Showing a DialogFragment is committed asynchronously. Without this idle,
        // findFragmentByTag would return null and getDialog would throw.
        idle();
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    private static ListView listOf(FragmentManager fm, String tag) {
        idle();
        // The list is taken as the first child of the fragment's root view, so this depends on
        // that layout.
        return (ListView) ((android.view.ViewGroup) fm.findFragmentByTag(tag).getView()).getChildAt(0);
    }

    /**
     * month0 is zero-based, as DatePicker expects, so pickDate(fm, 2024, 2, 1) selects 1 March
     * 2024. The positive button confirms the date and the idle lets the follow-up work run.
     */
    private static void pickDate(FragmentManager fm, int year, int month0, int day) {
        AlertDialog d = dialog(fm, "datepicker");
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ScheduleFragment schedule(FragmentActivity activity) {
        return (ScheduleFragment) activity.getSupportFragmentManager().findFragmentByTag("schedule");
    }

    /** The calendar's day cells of the given month (1-based). */
    private static List<TextView> days(ScheduleFragment f, int month) {
        List<TextView> cells = new ArrayList<TextView>();
        // Searches the calendar child fragment's view, not the whole screen.
        collect(f.getChildFragmentManager().findFragmentById(R.id.calendar).getView(), month, cells);
        return cells;
    }

    private static void collect(View v, int month, List<TextView> cells) {
        // A cell is recognised by its DateTime tag. The month filter drops cells of other months
        // that share the grid.
        if (v.getTag() instanceof DateTime && ((DateTime) v.getTag()).getMonth() == month) cells.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), month, cells);
    }

    private static TreeSet<Integer> dotted(ScheduleFragment f, int month) {
        TreeSet<Integer> dots = new TreeSet<Integer>();
        // Index 3 of getCompoundDrawables is the bottom drawable, and its presence counts as a
        // dot. The set holds the days of the month, for example 4, 11, 18, 25, 28.
        for (TextView cell : days(f, month)) if (cell.getCompoundDrawables()[3] != null) dots.add(((DateTime) cell.getTag()).getDay());
        return dots;
    }

    private static void tapDay(ScheduleFragment f, int month, int day) {
        // Clicks every cell of that month with that day number. The month filter leaves one per
        // day.
        for (TextView cell : days(f, month)) if (((DateTime) cell.getTag()).getDay() == day) cell.performClick();
    }

    /** Titles of the day list under the calendar. */
    private static List<String> dayList(ScheduleFragment f) {
        List<String> titles = new ArrayList<String>();
        ViewGroup rows = (ViewGroup) f.getView().findViewById(R.id.schedule_list);
        // Reads each row's title view, trimmed so padding in the text does not break comparisons.
        for (int i = 0; i < rows.getChildCount(); i++) titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString().trim());
        return titles;
    }

    private ScheduleFragment openMonth(int year, int month) throws Exception {
        // Opens the schedule with an empty intent, then picks the 1st of the month in the title's
        // date picker. month here is 1-based, so 1 is subtracted for the picker.
        final ScheduleFragment f = schedule(start(ScheduleActivity.class, new Intent()));
        idle();
        f.getView().findViewById(R.id.switcher_month_title).performClick();
        pickDate(f.getChildFragmentManager(), year, month - 1, 1);
        return f;
    }

    @Test
    public void theHomeEntryOpensTheMonthAndAWeeklyEventDotsJustItsWeekdays() throws Exception {
        // This test logs in through the Login screen rather than the API helper, so token stays
        // null and the screens rely on the app's own login.
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.init_login_username)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.init_login_password)).setText("123456");
        login.findViewById(R.id.init_login_login).performClick();
        HomeActivity home = start(HomeActivity.class, waitForNextActivity(login));
        int entry = 0;
        while (!ScheduleActivity.class.getName().equals(FunctionList.fuctionlist.get(entry).getF_invokeTo())) entry++;
        ((GridView) home.findViewById(R.id.home_function_grid)).performItemClick(null, entry, entry);
        Intent open = waitForNextActivity(home);
        assertEquals(ScheduleActivity.class.getName(), open.getComponent().getClassName());
        final ScheduleFragment f = schedule(start(ScheduleActivity.class, open));
        idle();
        f.getView().findViewById(R.id.switcher_month_title).performClick();
        // Month 2 is zero-based, so this opens March 2024.
        pickDate(f.getChildFragmentManager(), 2024, 2, 1);
        // the weekly meeting from January on March's Mondays, the one-off review on the 28th
        waitFor(() -> dotted(f, 3).equals(new TreeSet<Integer>(Arrays.asList(4, 11, 18, 25, 28))));
        tapDay(f, 3, 28);
        assertEquals(Arrays.asList("季度总结"), dayList(f));
        tapDay(f, 3, 18);
        assertEquals(Arrays.asList("周例会"), dayList(f));
    }

    @Test
    public void aNewEventGoesToTheServerAndItsAlarmIsDueAtItsStartLessTheReminder() throws Exception {
        login("liuyang");
        ScheduleFragment f = schedule(start(ScheduleActivity.class, new Intent()));
        idle();
        f.getView().findViewById(R.id.img_right).performClick();
        CreateEventActivity create = start(CreateEventActivity.class, waitForNextActivity(f.getActivity()));
        ((EditText) create.findViewById(R.id.edit_content)).setText("客户拜访");
        // A date in the next year keeps the event in the future whatever day the test runs.
        int year = LocalDateTime.now().getYear() + 1;
        create.findViewById(R.id.start_datetime_picker).performClick();
        // Zero-based 5 is June, which matches the "-06" query and LocalDateTime.of(year, 6, 10,
        // ...) below.
        pickDate(create.getSupportFragmentManager(), year, 5, 10);
        AlertDialog time = dialog(create.getSupportFragmentManager(), "timepicker");
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(15);
        picker.setCurrentMinute(0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.remind_wrapper).performClick();
        // Position 2 of the reminder list gives the 5-minute choice checked on screen and stored
        // as alarm_millis_type 5. Position 2 of the repeat list is stored as repeat_type 2.
        listOf(create.getSupportFragmentManager(), "remind_dialog").performItemClick(null, 2, 2);
        create.findViewById(R.id.repeat_wraper).performClick();
        listOf(create.getSupportFragmentManager(), "repeat_dialog").performItemClick(null, 2, 2);
        assertEquals("提前5分钟", ((TextView) create.findViewById(R.id.txt_remind)).getText().toString());
        create.findViewById(R.id.img_right1).performClick();
        // Saving finishes the editor only after the event is sent, so waiting for that is enough
        // before querying.
        waitFor(create::isFinishing);

        JSONObject made = titled(month(year + "-06"), "客户拜访");
        // Epoch seconds of 15:00 on 10 June in UTC+8, the value the server should store as start.
        long start = LocalDateTime.of(year, 6, 10, 15, 0).toEpochSecond(ZoneOffset.ofHours(8));
        assertEquals("客户拜访", made.getString("title"));
        assertEquals(start, made.getLong("start"));
        assertEquals(start + 3600, made.getLong("end"));
        assertEquals(2, made.getInt("repeat_type"));
        assertEquals(5, made.getInt("alarm_millis_type"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The alarm is due 300 s before the start, in milliseconds. With the start at 15:00 it
        // fires at 14:55, that is (start - 300) * 1000.
        assertEquals((start - 5 * 60) * 1000, alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aChoiceListOpenWhenTheEditorIsRecreatedClosesAsTheAppStartsAgain() throws Exception {
        login("liuyang");
        // Opens the editor on an empty Event and shows the reminder list before the activity is
        // recreated.
        ActivityController<CreateEventActivity> c = Robolectric.buildActivity(CreateEventActivity.class, new Intent().putExtra("event", new Event()));
        started.add(c);
        c.setup().get().findViewById(R.id.remind_wrapper).performClick();
        idle();
        CreateEventActivity create = c.recreate().get();
        idle();
        assertNull(create.getSupportFragmentManager().findFragmentByTag("remind_dialog"));
        // After recreation the application's next started activity is AppStart, and the reminder
        // list is not restored.
        assertEquals(AppStart.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEventOverAMonthsEndKeepsItsLengthWhenItsStartMovesToTheNextMonth() throws Exception {
        login("liuyang");
        int year = LocalDateTime.now().getYear() + 1;
        Event event = new Event();
        // The start is 31 January at 10:00 local time.
        event.start = LocalDateTime.of(year, 1, 31, 10, 0).toEpochSecond(ZoneOffset.ofHours(8));
        CreateEventActivity create = start(CreateEventActivity.class, new Intent().putExtra("event", event));
        ((EditText) create.findViewById(R.id.edit_content)).setText("跨月出差");
        // ends the next day, Feb 1, at 11:00; then the start moves to Feb 28
        create.findViewById(R.id.end_datetime_picker).performClick();
        // Zero-based month 1 with day 1 sets the end date to 1 February, and the time dialog is
        // accepted as shown.
        pickDate(create.getSupportFragmentManager(), year, 1, 1);
        dialog(create.getSupportFragmentManager(), "timepicker").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.start_datetime_picker).performClick();
        // The start now moves to 28 February, again keeping the time shown in the dialog.
        pickDate(create.getSupportFragmentManager(), year, 1, 28);
        dialog(create.getSupportFragmentManager(), "timepicker").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.img_right1).performClick();
        waitFor(create::isFinishing);
        JSONObject made = titled(month(year + "-02"), "跨月出差");
        // The original length, from 31 January 10:00 to 1 February 11:00, is 25 hours. Moving the
        // start to 28 February 10:00 must therefore give an end of 1 March 11:00, written here as
        // 28 February 11:00 plus one day.
        assertEquals(LocalDateTime.of(year, 2, 28, 11, 0).plusDays(1).toEpochSecond(ZoneOffset.ofHours(8)), made.getLong("end"));
    }

    @Test
    public void finishingInTheDayListCancelsTheReminderUnfinishingSetsItAndItsNotificationOpensTheEvent() throws Exception {
        login("wangqiang");
        // Exactly 10:00:00 a year ahead, so the reminder lies in the future and the expected
        // trigger time has no stray seconds.
        LocalDateTime at = LocalDateTime.now().plusYears(1).withHour(10).withMinute(0).withSecond(0).withNano(0);
        // Posted with repeat 0 and reminder 10. The server's id is kept for the detail lookup and
        // the notification id.
        JSONObject event = create("拜访客户", at, 0, 10);
        final int id = event.getInt("id");
        final ScheduleFragment f = openMonth(at.getYear(), at.getMonthValue());
        waitFor(() -> dotted(f, at.getMonthValue()).contains(at.getDayOfMonth()));
        tapDay(f, at.getMonthValue(), at.getDayOfMonth());
        ViewGroup rows = (ViewGroup) f.getView().findViewById(R.id.schedule_list);
        // The row is found by the position of its title in dayList, since the day may hold other
        // events.
        View row = rows.getChildAt(dayList(f).indexOf("拜访客户"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));

        // The first click marks the event finished. The wait polls the server until is_finish
        // becomes 1.
        row.findViewById(R.id.chk).performClick();
        waitFor(() -> post("api/calendar/calendar_detail", "token", token, "calendar_id", "" + id).getJSONObject("data").getInt("is_finish") == 1);
        // The second click clears the finish, and the reminder is expected to be scheduled again.
        row.findViewById(R.id.chk).performClick();
        waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is 600 s (10 minutes) before the start, in milliseconds.
        assertEquals((at.toEpochSecond(ZoneOffset.ofHours(8)) - 600) * 1000, alarm.triggerAtTime);
        // The third click finishes the event again, and every scheduled alarm must be gone.
        row.findViewById(R.id.chk).performClick();
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());

        // The alarm captured before the cancel is still fired by hand. Its PendingIntent makes the
        // app post the notification checked below under the event's id.
        alarm.operation.send();
        idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(id);
        assertEquals("拜访客户", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The sound URI ends in the numeric resource id of R.raw.msg.
        assertEquals(String.valueOf(R.raw.msg), shown.sound.getLastPathSegment());
        // The notification's content intent is started directly, to show that it opens the detail
        // for this event.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        ScheduleDetailActivity2 detail = start(ScheduleDetailActivity2.class, opens);
        assertEquals("拜访客户", ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void theDetailLoadsByIdAndItsFinishButtonTogglesBack() throws Exception {
        login("lina");
        // Three days ahead, no repeat, with a 10-minute reminder; the detail is opened only by
        // calendar_id.
        final JSONObject event = create("周报", LocalDateTime.now().plusDays(3), 0, 10);
        final ScheduleDetailActivity2 detail = start(ScheduleDetailActivity2.class,
                new Intent().putExtra("calendar_id", event.getInt("id")));
        final TextView status = (TextView) detail.findViewById(R.id.txt_finish_status);
        // The detail loads the event asynchronously, so the wait lasts until the title appears.
        waitFor(() -> "周报".equals(((TextView) detail.findViewById(R.id.txt_content)).getText().toString()));
        assertEquals("不重复", ((TextView) detail.findViewById(R.id.txt_repeat)).getText().toString());
        assertEquals("提前10分钟", ((TextView) detail.findViewById(R.id.txt_remind)).getText().toString());
        status.performClick();
        // Each tap on the status toggles it, and the server's is_finish follows, first to 1 and
        // then back to 0.
        waitFor(() -> "已完成".equals(status.getText().toString()));
        assertEquals(1, post("api/calendar/calendar_detail", "token", token, "calendar_id", event.getString("id")).getJSONObject("data").getInt("is_finish"));
        status.performClick();
        waitFor(() -> "标记完成".equals(status.getText().toString()));
        assertEquals(0, post("api/calendar/calendar_detail", "token", token, "calendar_id", event.getString("id")).getJSONObject("data").getInt("is_finish"));
    }

    @Test
    public void editingFromTheDetailChangesTheEventOnTheServerAndOnTheDetail() throws Exception {
        login("lina");
        JSONObject event = create("需求讨论", LocalDateTime.now().plusDays(5), 1, 0);
        // Here the whole event is passed, parsed through Event.json2Obj, instead of an id.
        final ScheduleDetailActivity2 detail = start(ScheduleDetailActivity2.class,
                new Intent().putExtra("event", Event.json2Obj(event.toString())));
        detail.findViewById(R.id.img_right1).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_details_popup_list);
        // Position 2 of the detail's popup menu opens the editor in edit mode.
        menu.performItemClick(null, 2, 2);
        CreateEventActivity edit = start(CreateEventActivity.class, waitForNextActivity(detail));
        assertEquals("编辑日程", ((TextView) edit.findViewById(R.id.txt_title)).getText().toString());
        // Repeat type 1, set when the event was created, is shown as daily.
        assertEquals("每天", ((TextView) edit.findViewById(R.id.txt_repeat)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_content)).setText("需求评审");
        edit.findViewById(R.id.img_right1).performClick();
        // The detail screen, still open, shows the new title once the save completes.
        waitFor(() -> "需求评审".equals(((TextView) detail.findViewById(R.id.txt_content)).getText().toString()));
        JSONObject saved = post("api/calendar/calendar_detail", "token", token, "calendar_id", event.getString("id")).getJSONObject("data");
        assertEquals("需求评审", saved.getString("title"));
        // Only the title was edited, so the start and the repeat must be unchanged on the server.
        assertEquals(event.getLong("start"), saved.getLong("start"));
        assertEquals(1, saved.getInt("repeat_type"));
    }

    @Test
    public void deletingFromTheDetailTakesTheEventOutOfTheMonth() throws Exception {
        login("zhaolei");
        // Two years ahead on the 12th, posted with reminder -1.
        final LocalDateTime at = LocalDateTime.now().plusYears(2).withDayOfMonth(12);
        create("年会筹备", at, 0, -1);
        final ScheduleFragment f = openMonth(at.getYear(), at.getMonthValue());
        waitFor(() -> dotted(f, at.getMonthValue()).contains(12));
        tapDay(f, at.getMonthValue(), 12);
        ((ViewGroup) f.getView().findViewById(R.id.schedule_list)).getChildAt(0).performClick();
        ScheduleDetailActivity2 detail = start(ScheduleDetailActivity2.class, waitForNextActivity(f.getActivity()));
        // Position 3 of the popup menu asks for deletion through a confirm dialog fragment tagged
        // "del".
        detail.findViewById(R.id.img_right1).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_details_popup_list))
                .performItemClick(null, 3, 3);
        idle();
        Dialog confirm = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("del")).getDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(detail::isFinishing);
        // The dot goes away on the month that is still open, and the server month no longer lists
        // the event.
        waitFor(() -> dotted(f, at.getMonthValue()).isEmpty());
        assertNull(titled(month(at.format(DateTimeFormatter.ofPattern("yyyy-MM"))), "年会筹备"));
    }

    @Test
    public void theListShowsTheMembersOwnAndSharedEventsAndOpensOne() throws Exception {
        login("wangqiang");
        // Three months and three days ahead, which the list should show as 3 months away.
        create("远期计划", LocalDateTime.now().plusMonths(3).plusDays(3), 0, -1);
        ScheduleFragment f = schedule(start(ScheduleActivity.class, new Intent()));
        idle();
        f.getView().findViewById(R.id.img_check_datas).performClick();
        final ScheduleListActivity2 list = start(ScheduleListActivity2.class, waitForNextActivity(f.getActivity()));
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // Adapter position 0 is not an event, so the events start at 1 and indices from titles get
        // 1 added back.
        waitFor(() -> rows.getAdapter().getCount() > 1);
        List<String> titles = new ArrayList<String>();
        for (int i = 1; i < rows.getAdapter().getCount(); i++) titles.add(((Event) rows.getAdapter().getItem(i)).title);
        assertTrue(titles.contains("周例会"));
        assertFalse(titles.contains("季度总结"));
        // The row view is built straight from the adapter, so the interval text can be read
        // without scrolling.
        View ahead = rows.getAdapter().getView(titles.indexOf("远期计划") + 1, null, rows);
        assertEquals("3个月后", ((TextView) ahead.findViewById(R.id.txt_interval)).getText().toString());
        int meeting = titles.indexOf("周例会") + 1;
        rows.performItemClick(null, meeting, meeting);
        Intent open = waitForNextActivity(list);
        assertEquals(ScheduleDetailActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("周例会", ((Event) open.getSerializableExtra("event")).title);
    }

    @Test
    public void aWeekdaySeriesDotsMondayToFridayAndAMonthlyOneKeepsThe31st() throws Exception {
        // This member logs in with a different password and company_id "1".
        login("chenjing", "654321", "1");
        // Repeat type 4 starts on Monday 6 January 2025. Repeat type 3 starts on 31 January 2025,
        // so its May occurrence falls on the 31st.
        create("晨会", LocalDateTime.of(2025, 1, 6, 9, 0), 4, -1);
        create("月结", LocalDateTime.of(2025, 1, 31, 20, 0), 3, -1);
        final TreeSet<Integer> expected = new TreeSet<Integer>(Arrays.asList(31));
        for (int day = 1; day <= 31; day++) {
            // getDayOfWeek values 1 to 5 are Monday to Friday. 31 May 2025 is a Saturday, so only
            // the monthly event dots it.
            if (LocalDateTime.of(2025, 5, day, 0, 0).getDayOfWeek().getValue() <= 5) expected.add(day);
        }
        final ScheduleFragment f = openMonth(2025, 5);
        waitFor(() -> dotted(f, 5).equals(expected));
    }

    @Test
    public void anEventEndingBeforeItStartsIsRefused() throws Exception {
        login("liuyang");
        // on the screen an end date before the start is held at the start, which is refused there
        Event event = new Event();
        // The start is now, in epoch seconds.
        event.start = System.currentTimeMillis() / 1000;
        CreateEventActivity create = start(CreateEventActivity.class, new Intent().putExtra("event", event));
        ((EditText) create.findViewById(R.id.edit_content)).setText("倒序");
        create.findViewById(R.id.end_datetime_picker).performClick();
        // The end is set to 1 January 2020, well before the start.
        pickDate(create.getSupportFragmentManager(), 2020, 0, 1);
        dialog(create.getSupportFragmentManager(), "timepicker").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.img_right1).performClick();
        // The save is refused with the equal-times toast, and the editor stays open.
        assertEquals("开始时间和结束时间不能相同", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void theSharedTabShowsWhatOthersShareAndTheOldDetailNamesTheMembers() throws Exception {
        login("lina");
        // Index 1 opens the tab with the events others share with this member.
        FragmentActivity tabs = start(ScheduleBaseActivity.class, new Intent().putExtra("index", 1));
        final ListView shared = find(tabs.findViewById(R.id.replace_holder), ListView.class);
        waitFor(() -> shared.getAdapter().getCount() > 0);
        Event meeting = (Event) shared.getAdapter().getItem(0);
        assertEquals("周例会", meeting.title);
        // Exactly one shared event is expected.
        assertEquals(1, shared.getAdapter().getCount());
        ScheduleDetailActivity old = start(ScheduleDetailActivity.class, new Intent().putExtra("event", meeting));
        // The old detail screen lists the sharing members' names, comma-separated, in one text
        // view.
        assertEquals("李娜,王强", ((TextView) old.findViewById(R.id.add_user_wrapper)).getText().toString());
        assertEquals("提前10分钟", ((TextView) old.findViewById(R.id.edit_event_remind_value)).getText().toString());
    }

    @Test
    public void aRecreatedScheduleScreenKeepsItsTitleAndStillOpensTheSharedTab() throws Exception {
        login("lina");
        ActivityController<ScheduleBaseActivity> c = Robolectric.buildActivity(ScheduleBaseActivity.class, new Intent());
        started.add(c);
        // The activity is recreated straight after setup, before any interaction.
        ScheduleBaseActivity tabs = c.setup().recreate().get();
        assertEquals("我的日程", ((TextView) tabs.findViewById(R.id.head_title)).getText().toString());
        // The head arrow opens a popup list, and position 1 selects the shared tab, whose fragment
        // is tagged "1".
        tabs.findViewById(R.id.clocking_head_arrow_wrapper).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        idle();
        final ListView shared = find(tabs.getSupportFragmentManager().findFragmentByTag("1").getView(), ListView.class);
        waitFor(() -> shared.getAdapter().getCount() == 1);
        assertEquals("周例会", ((Event) shared.getAdapter().getItem(0)).title);
    }

    @Test
    public void theMonthListOpensItsEventsInTheEditor() throws Exception {
        login("zhangwei");
        // year and month are passed as strings, and month is 1-based here.
        final ScheduleListActivity list = start(ScheduleListActivity.class, new Intent().putExtra("year", "2024").putExtra("month", "3"));
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // Three adapter rows, with position 0 not an event, as in the other pull-to-refresh list.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        Event first = (Event) rows.getAdapter().getItem(1);
        // Clicking a row in this month list opens the editor rather than the detail, carrying the
        // same event.
        rows.performItemClick(null, 1, 1);
        Intent edit = waitForNextActivity(list);
        assertEquals(CreateEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(first.id, ((Event) edit.getSerializableExtra("event")).id);
    }

    @Test
    public void aPlaceIsPickedFromTheFilteredList() throws Exception {
        ArrayList<Address.Place> places = new ArrayList<Address.Place>();
        for (String name : new String[]{"北京", "上海", "广州", "深圳"}) places.add(new Address.Place(name));
        // The picker gets its places as a serializable list in the intent.
        AddressListActivity picker = start(AddressListActivity.class, new Intent().putExtra("place", places));
        ListView list = (ListView) picker.findViewById(R.id.listview);
        assertEquals("北京", ((Address.Place) list.getAdapter().getItem(0)).getAddress());
        ((EditText) picker.findViewById(R.id.filter_edit)).setText("sh");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Picking an entry finishes the picker, with the chosen place in its result intent.
        assertEquals("深圳", ((Address.Place) shadowOf(picker).getResultIntent().getSerializableExtra("place")).getAddress());
    }
}
