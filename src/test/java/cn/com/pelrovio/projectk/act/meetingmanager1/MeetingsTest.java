/*
 * Exercises the meeting list, create and edit form, detail page and room booking against the stub
 * server. Two kinds of login are used: login goes through the Login screen so the app itself holds
 * the token, and token gets a separate token for the test's own calls that stays valid when the
 * app switches user. addMeeting, detail and listed post straight to the meeting API to set data up
 * or check what the form really sent. UI flows move on with next. feed answers a screen started
 * for a result, choose and shownDialog/ok tap dialogs, and rows/row find the shown list and bind
 * its rows fresh.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.ActMemberSelect;
import cn.com.pelrovio.projectk.act.memberselect2.MemberPickerTest;
import cn.com.pelrovio.projectk.act.memberselect2.MemberSelectActivity;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SortModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activities and dialogs in the JVM, so tests can read started intents,
 * results and the latest toast, dialog or popup.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    static {
        // Starts the stub server through AppTestSupport before any test here makes a request.
        AppTestSupport.server();
    }

    /**
     * The L makes DAY a long: 300 * DAY is 25,920,000,000, which would overflow an int product.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** Logs in through the login screen, as the app does; the token is the one the app keeps. */
    public static String login(String account) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText(account.equals("chenjing") ? "654321" : "123456");
        login.findViewById(R.id.init_login_login).performClick();
        // Fails unless the login reaches home, so a caller always starts with a logged-in app.
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        // The token the app kept from this login, the same one its screens send.
        return Login_util.getInstance().getToken(login);
    }

    /** A token of the test's own client, which stays valid when the app logs in as someone else. */
    public static String token(String account) throws Exception {
        // Always sends 123456, so it suits every account used here but chenjing.
        return post("api/login/login", "email", account, "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
    }

    static String minute(long millis) {
        // Minute precision in the default time zone; seconds are dropped, so 09:30:45 is sent as
        // 09:30.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** A meeting called by the token's member, as another client would send it. */
    static int addMeeting(String token, String title, long start, String members) throws Exception {
        // The meeting always lasts one hour, as an offline meeting at 3F, and the new meeting_id
        // is returned.
        return post("api/meeting/meeting_add_do", "token", token, "title", title, "start_time", minute(start),
                "end_time", minute(start + 3600000), "meeting_members", members, "meeting_type", "0",
                "meeting_address", "3F").getJSONObject("data").getInt("meeting_id");
    }

    static JSONObject detail(String token, int id) throws Exception {
        return post("api/meeting/meeting_detial", "token", token, "meeting_id", "" + id);
    }

    static JSONObject listed(String token, int type, String title) throws Exception {
        // Reads the first 100 rows of the list of that type; the tests use type 1 for meetings the
        // member called and type 2 for those they attend. Returns the first row with the title, or
        // null.
        JSONArray rows = post("api/meeting/meeting_index", "token", token, "type", "" + type, "offset", "0", "per_page", "100").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("title").equals(title)) return rows.getJSONObject(i);
        return null;
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = waitForNextActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Same as RegistrationTest.follow: waits, checks the target and builds the screen from the
        // captured intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the home screen's entry of that name and opens the screen it starts. */
    public static <T extends Activity> T fromHome(String entry, Class<T> type) throws Exception {
        // A new HomeActivity each call, so the entry grid reflects the current login.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.widget.GridView grid = home.findViewById(R.id.home_function_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is inflated fresh with a null convertView just to read its label.
            View item = grid.getAdapter().getView(i, null, grid);
            // Every matching entry is clicked, not just the first; if none matches, next fails
            // waiting.
            if (((TextView) item.findViewById(R.id.home_function_name)).getText().toString().equals(entry)) grid.performItemClick(item, i, i);
        }
        return next(home, type);
    }

    static MyMeetingActivity openMyMeetings() throws Exception {
        return fromHome("会议", MyMeetingActivity.class);
    }

    /** The list of the shown tab, once its rows have arrived. */
    public static ListView rows(Activity screen) throws Exception {
        // getCount counts the header and footer views the list wraps around its rows, so more than
        // one item is needed before rows are counted as arrived.
        waitFor(() -> visibleList(screen.getWindow().getDecorView()) != null && visibleList(screen.getWindow().getDecorView()).getCount() > 1);
        return visibleList(screen.getWindow().getDecorView());
    }

    private static ListView visibleList(View v) {
        // A hidden view cuts off its whole subtree, so the list of a tab that is not shown is
        // never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only the pull-to-refresh wrapper is recognised, and its inner ListView is returned; a
        // plain ListView is passed over.
        if (v instanceof PullToRefreshListView) return ((PullToRefreshListView) v).getRefreshableView();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = visibleList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row view showing the meeting titled so. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Binds a fresh view for each position, so the row reflects current data and its own
            // click listeners.
            View row = list.getAdapter().getView(i, null, list);
            // Header and footer rows lack title_content_tv, hence the null check.
            TextView t = row.findViewById(R.id.title_content_tv);
            if (t != null && t.getText().toString().equals(title)) return row;
        }
        return null;
    }

    @Test
    public void theHomeEntryListsTheMeetingsICalledAndPagesOnWithTheNextTen() throws Exception {
        String token = login("zhangwei");
        // Eleven meetings a day apart from 300 days ahead, one more than the ten the first page
        // should show.
        for (int i = 0; i < 11; i++) addMeeting(token, "分页会议" + i, System.currentTimeMillis() + 300 * DAY + i * DAY, "102");
        MyMeetingActivity my = openMyMeetings();
        ListView list = rows(my);
        // Rows only: header and footer views are taken out of the adapter count.
        int first = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(10, first);
        // Scrolling to the last item is what asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 10);
    }

    @Test
    public void aMeetingCalledOnTheFormIsStoredWithItsRoomPeopleTypeProjectAndTheFilesLeftAttached() throws Exception {
        String token = login("zhangwei");
        MyMeetingActivity my = openMyMeetings();
        // The list screen's title_right button opens the create form for a result.
        submit(my);
        Intent open = shadowOf(my).getNextStartedActivityForResult().intent;
        MeetingCreatNewAct form = Robolectric.buildActivity(MeetingCreatNewAct.class, open).setup().get();
        // The form is usable once its parameters are cached in the meettingPramsCake preferences
        // and its progress view is gone.
        waitFor(() -> form.getSharedPreferences("meettingPramsCake", 0).getString("pramsKey", null) != null
                && form.findViewById(R.id.approvalprocessitem_progress).getVisibility() == View.GONE);
        ((EditText) form.findViewById(R.id.theme_title_ed)).setText("季度评审会");
        ((EditText) form.findViewById(R.id.instructions)).setText("带上季度报表");
        // start: the day after tomorrow at 09:30; the end keeps its two hours
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        form.findViewById(R.id.start_time_layout).performClick();
        // The date picker is a DialogFragment tagged datepicker; shownDialog idles first so it has
        // been added.
        AlertDialog date = (AlertDialog) shownDialog(form, "datepicker");
        // The first DatePicker under the dialog's window takes the date two days on.
        find(date.getWindow().getDecorView(), android.widget.DatePicker.class, null)
                .updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        ok(date);
        AlertDialog time = (AlertDialog) shownDialog(form, "timepicker");
        android.widget.TimePicker picker = find(time.getWindow().getDecorView(), android.widget.TimePicker.class, null);
        picker.setCurrentHour(9);
        picker.setCurrentMinute(30);
        ok(time);
        assertEquals("09:30", ((TextView) form.findViewById(R.id.date_time_tv)).getText().toString());
        assertEquals("11:30", ((TextView) form.findViewById(R.id.end_date_time_tv)).getText().toString());
        form.findViewById(R.id.participation_way_layout).performClick();
        choose("线下会议");
        form.findViewById(R.id.participation_address_layout).performClick();
        MeettingAddressListAct rooms = next(form, MeettingAddressListAct.class);
        ListView roomList = rooms.findViewById(R.id.lstv_list);
        // The room list loads from the server; the stub offers exactly two rooms.
        waitFor(() -> roomList.getAdapter() != null && roomList.getAdapter().getCount() == 2);
        roomList.performItemClick(null, 0, 0);
        // Hands the room screen's result to the form as its answer for the address request.
        feed(form, shadowOf(rooms).getResultIntent());
        form.findViewById(R.id.participation_people_layout).performClick();
        // Peeked rather than taken, so feed can still take this same request once the picker's
        // result is ready.
        Intent picker2 = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(ActMemberSelect.class.getName(), picker2.getComponent().getClassName());
        assertTrue(picker2.getBooleanExtra("isMultiChoice", false));
        // the department 研发部 comes back as its members 李娜 and 王强
        ActMemberSelect select = Robolectric.buildActivity(ActMemberSelect.class, picker2).setup().get();
        // ActMemberSelect itself only forwards to MemberSelectActivity, so the real pick happens
        // one screen deeper.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        MemberSelectActivity people = MemberPickerTest.picker(pick);
        MemberPickerTest.page(people, 1).performItemClick(null, 1, 0);
        people.findViewById(R.id.txt_confirm).performClick();
        // The picker's result goes back to ActMemberSelect first, which then builds the result the
        // form receives.
        shadowOf(select).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        feed(form, shadowOf(select).getResultIntent());
        form.findViewById(R.id.presenter_layout).performClick();
        // Presenter and recorder are answered with ready-made member intents instead of going
        // through the picker.
        feed(form, members("102", "李娜"));
        form.findViewById(R.id.meeting__recordder_layout).performClick();
        feed(form, members("104", "刘洋"));
        form.findViewById(R.id.meeting__type_layout).performClick();
        choose("项目评审");
        form.findViewById(R.id.relevance_progjct_wrapper).performClick();
        choose("官网改版");
        // files a, b and c; a and b taken off again; then d
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            form.findViewById(R.id.meeting_add_document).performClick();
            feed(form, new Intent().putExtra("data", file(name).getPath()));
        }
        ViewGroup files = form.findViewById(R.id.add_document_layout);
        // Deleting child 0 twice removes a, then b, because the remaining children shift down
        // after each removal.
        files.getChildAt(0).findViewById(R.id.item_delete_iv).performClick();
        files.getChildAt(0).findViewById(R.id.item_delete_iv).performClick();
        form.findViewById(R.id.meeting_add_document).performClick();
        feed(form, new Intent().putExtra("data", file("d.txt").getPath()));
        assertEquals(2, files.getChildCount());
        submit(form);
        waitFor(form::isFinishing);
        // A saved meeting closes the form with RESULT_OK for the list that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Read back through the API to check what the form sent, not just what it shows.
        JSONObject row = listed(token, 1, "季度评审会");
        JSONObject d = detail(token, row.getInt("meeting_id")).getJSONObject("data");
        assertEquals("09:30", d.getString("start_time"));
        assertEquals(1, d.getInt("meeting_room_id"));
        assertEquals("一号会议室-3楼东侧", d.getString("meeting_address"));
        // Compared as sets, because the order of the comma-separated ids is not asserted.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("102", "103")),
                new HashSet<String>(java.util.Arrays.asList(d.getString("meeting_members").split(","))));
        assertEquals(102, d.getInt("emcee_id"));
        assertEquals("刘洋", d.getJSONObject("noter_info").getString("member_name"));
        assertEquals("项目评审", d.getString("type_name"));
        assertEquals("官网改版", d.getString("project"));
        assertEquals("带上季度报表", d.getString("content"));
        JSONArray documents = d.getJSONArray("documents");
        assertEquals(2, documents.length());
        assertEquals("c.txt", documents.getJSONObject(0).getString("name"));
        // Only c and d are stored, in the order they were attached.
        assertEquals("d.txt", documents.getJSONObject(1).getString("name"));
        // the list that opened the form reloads
        shadowOf(my).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> row(rows(my), "季度评审会") != null);
    }

    @Test
    public void aFileTakenOffAfterARefusedSubmitIsNotSentWithTheMeeting() throws Exception {
        String token = login("zhangwei");
        // Hours since the epoch plus 24 * 230 hours, multiplied back to milliseconds: an instant
        // 230 days ahead cut down to the whole hour, so 10:47 today becomes 10:00 then.
        long taken = (System.currentTimeMillis() / 3600000 + 24 * 230) * 3600000;
        // Books room 2 for that hour from the test's side, so the form's request for the same hour
        // collides.
        post("api/meeting/meeting_add_do", "token", token, "title", "占用二号室", "start_time", minute(taken), "end_time", minute(taken + 3600000),
                "meeting_members", "102", "meeting_type", "0", "meeting_room_id", "2", "meeting_address", "二号会议室");
        MeetingCreatNewAct form = newForm();
        fill(form, "撤下附件的会议");
        // Sets the form's times straight through MeetingCreatNewActUtil instead of going through
        // the pickers.
        form.MeetingCreatNewActUtil.mStartTime.set(taken);
        form.MeetingCreatNewActUtil.mEndTime.set(taken + 3600000);
        form.findViewById(R.id.participation_address_layout).performClick();
        feed(form, new Intent().putExtra("meeting_room_id", 2).putExtra("meeting_address", "二号会议室"));
        form.findViewById(R.id.meeting_add_document).performClick();
        feed(form, new Intent().putExtra("data", file("draft.txt").getPath()));
        submit(form);
        // The server refuses the booking because room 2 is already taken for that hour.
        waitFor(() -> "会议室在该时间段已被预订".equals(ShadowToast.getTextOfLatestToast()));
        // the file is taken off and the meeting moved to a free hour
        ((ViewGroup) form.findViewById(R.id.add_document_layout)).getChildAt(0).findViewById(R.id.item_delete_iv).performClick();
        // Two to three hours after the booked slot, clear of the hour that ends at taken + 1 h.
        form.MeetingCreatNewActUtil.mStartTime.set(taken + 2 * 3600000);
        form.MeetingCreatNewActUtil.mEndTime.set(taken + 3 * 3600000);
        submit(form);
        waitFor(form::isFinishing);
        JSONObject d = detail(token, listed(token, 1, "撤下附件的会议").getInt("meeting_id")).getJSONObject("data");
        // The file removed after the refusal is not sent with the second submit.
        assertEquals(0, d.getJSONArray("documents").length());
    }

    @Test
    public void theFormRefusesEachMissingOrWrongValueInTurnAndSendsNothing() throws Exception {
        String token = login("zhangwei");
        MeetingCreatNewAct form = newForm();
        // The form's checks in the order it applies them; each step fixes exactly one problem, so
        // the next submit must show the following message.
        String[] refusals = {"开始时间不能早于现在", "开始时间和结束时间不能相同", "请填写会议主题", "请选择参会方式",
                "线下会议请填写会议地点", "请选择参会人"};
        for (int step = 0; step < refusals.length; step++) {
            if (step == 1) {
                // Start and end set equal a day ahead: no longer in the past, but now the same.
                form.MeetingCreatNewActUtil.mStartTime.set(System.currentTimeMillis() + DAY);
                form.MeetingCreatNewActUtil.mEndTime.set(System.currentTimeMillis() + DAY);
            } else if (step == 2) {
                form.MeetingCreatNewActUtil.mEndTime.set(System.currentTimeMillis() + DAY + 3600000);
            } else if (step == 3) {
                ((EditText) form.findViewById(R.id.theme_title_ed)).setText("被拒的会议");
            } else if (step == 4) {
                form.findViewById(R.id.participation_way_layout).performClick();
                choose("线下会议");
            } else if (step == 5) {
                form.findViewById(R.id.participation_address_layout).performClick();
                MeettingAddressListAct address = next(form, MeettingAddressListAct.class);
                ((EditText) address.findViewById(R.id.edt_roomaddress)).setText("5楼大厅");
                address.findViewById(R.id.bt_ensure).performClick();
                // A typed address instead of a picked room comes back with room id 0.
                assertEquals(0, shadowOf(address).getResultIntent().getIntExtra("meeting_room_id", -1));
                feed(form, shadowOf(address).getResultIntent());
            }
            submit(form);
            assertEquals(refusals[step], ShadowToast.getTextOfLatestToast());
        }
        // Gives any request the form may have sent time to arrive, and lets posted main-thread
        // work run, before checking that nothing was stored.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(listed(token, 1, "被拒的会议"));
    }

    @Test
    public void aDailyAWeeklyAndAMonthlyRuleAreSentAsTheLoopTheFormBuilds() throws Exception {
        String token = login("zhangwei");
        // Each pair is the label of the rule's radio button and the interval typed into the first
        // EditText of the dialog.
        String[][] rules = {{"每天", "2"}, {"每周", "1"}, {"每月", "2"}};
        for (String[] rule : rules) {
            MeetingCreatNewAct form = newForm();
            fill(form, "重复会议" + rule[0]);
            form.findViewById(R.id.meeting_repeat_layout).performClick();
            AlertDialog dialog = (AlertDialog) shownDialog(form, "recurrencePicker");
            View root = dialog.getWindow().getDecorView();
            find(root, android.widget.RadioButton.class, rule[0]).performClick();
            find(root, EditText.class, null).setText(rule[1]);
            if (rule[0].equals("每周")) {
                // Sunday and Wednesday, sent in the order 7 then 3 as the assertion below shows.
                find(root, android.widget.CheckBox.class, "日").setChecked(true);
                find(root, android.widget.CheckBox.class, "三").setChecked(true);
            }
            ok(dialog);
            submit(form);
            waitFor(form::isFinishing);
            JSONObject loop = detail(token, listed(token, 1, "重复会议" + rule[0]).getInt("meeting_id")).getJSONObject("data").getJSONObject("meeting_loop");
            if (rule[0].equals("每天")) {
                assertEquals("每2天重复", ((TextView) form.findViewById(R.id.meeting_repeat_tv)).getText().toString());
                // The stub stores loop_type 1 for daily and 2 for weekly.
                assertEquals("1", loop.getString("loop_type"));
                assertEquals(1, loop.getJSONObject("loop_day").getInt("day_value"));
                assertEquals(2, loop.getJSONObject("loop_day").getInt("day_data"));
            } else if (rule[0].equals("每月")) {
                assertEquals(1, loop.getJSONObject("loop_month").getInt("month_type"));
                android.text.format.Time today = new android.text.format.Time();
                today.setToNow();
                // The monthly rule carries today's day of the month as Time.setToNow reads it.
                assertEquals(today.monthDay, loop.getJSONObject("loop_month").getInt("month_day_data"));
            } else {
                assertEquals("2", loop.getString("loop_type"));
                assertEquals(1, loop.getJSONObject("loop_week").getInt("week_value"));
                assertEquals("[{\"id\":7},{\"id\":3}]", loop.getJSONObject("loop_week").getJSONArray("week_data").toString());
            }
        }
    }

    @Test
    public void aRecreatedMyMeetingsScreenShowsItsTab() throws Exception {
        login("zhangwei");
        // The meeting is added with a separate token so the app's own session is left as it is.
        addMeeting(token("zhangwei"), "重建后的会议", System.currentTimeMillis() + 6 * DAY, "102");
        // recreate() destroys and rebuilds the screen, which must still load and show its tab.
        MyMeetingActivity again = Robolectric.buildActivity(MyMeetingActivity.class).setup().recreate().get();
        waitFor(() -> row(rows(again), "重建后的会议") != null);
    }

    /** Opens the meeting's page from its row in the shown tab, as a tap does. */
    static MeetingDetailActivity openRow(MyMeetingActivity my, String title) throws Exception {
        // The tap target is item_layout inside the freshly bound row.
        row(rows(my), title).findViewById(R.id.item_layout).performClick();
        MeetingDetailActivity detail = next(my, MeetingDetailActivity.class);
        // The page counts as open only once its title has loaded from the server.
        waitFor(() -> ((TextView) detail.findViewById(R.id.detail_title_tv)).getText().toString().equals(title));
        return detail;
    }

    /** Taps the entry of the page's menu at the position. */
    public static void menu(Activity page, int position) {
        // title_right opens a popup, and the last popup window the application shows carries the
        // entry list; the tests use 2 to edit, 3 to cancel and 4 to delete.
        page.findViewById(R.id.title_right).performClick();
        ListView items = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_details_popup_list);
        items.performItemClick(null, position, position);
    }

    @Test
    public void aCancelledMeetingShowsAsCancelledToAParticipantWhoCanNoLongerReply() throws Exception {
        String token = login("zhangwei");
        addMeeting(token, "取消的会议", System.currentTimeMillis() + 2 * DAY, "102");
        MyMeetingActivity my = openMyMeetings();
        MeetingDetailActivity detail = openRow(my, "取消的会议");
        assertEquals("3F", ((TextView) detail.findViewById(R.id.address_tv)).getText().toString());
        // Entry 3 cancels the meeting; the page then closes with RESULT_OK.
        menu(detail, 3);
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        login("lina");
        MyMeetingActivity hers = openMyMeetings();
        // Lina is a participant, so the meeting appears under the my_join tab; idling lets the tab
        // switch run.
        hers.findViewById(R.id.my_join_rb).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> row(rows(hers), "取消的会议") != null);
        View row = row(rows(hers), "取消的会议");
        assertEquals("已取消", ((TextView) row.findViewById(R.id.convene_statue_tv)).getText().toString());
        // A cancelled meeting keeps its row but hides the reply buttons.
        assertEquals(View.GONE, row.findViewById(R.id.bottom_statues_join_layout).getVisibility());
    }

    @Test
    public void anEditedMeetingKeepsItsReminderAndItsPageShowsTheChange() throws Exception {
        String token = login("zhangwei");
        // The meeting is created with a 15-minute reminder and two members, so it should have two
        // receipts.
        int id = post("api/meeting/meeting_add_do", "token", token, "title", "待改的会议", "start_time", minute(System.currentTimeMillis() + 3 * DAY),
                "end_time", minute(System.currentTimeMillis() + 3 * DAY + 3600000), "meeting_members", "102,103", "meeting_type", "0",
                "meeting_address", "3F", "remind", "15").getJSONObject("data").getInt("meeting_id");
        // These are the extras a tapped row passes: the id, type 1 and state 0.
        Intent open = new Intent().putExtra("meeting_id", id).putExtra("type", 1).putExtra("statues", 0);
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.no_notice_tv)).getText().toString().equals("提前15分钟"));
        menu(detail, 2);
        // Entry 2 opens the create form prefilled for editing.
        MeetingCreatNewAct form = next(detail, MeetingCreatNewAct.class);
        assertEquals("待改的会议", ((EditText) form.findViewById(R.id.theme_title_ed)).getText().toString());
        assertEquals("提前15分钟", ((TextView) form.findViewById(R.id.remind_content_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.theme_title_ed)).setText("改过的会议");
        submit(form);
        waitFor(form::isFinishing);
        JSONObject d = detail(token, id).getJSONObject("data");
        assertEquals("改过的会议", d.getString("title"));
        // The reminder survives an edit that only changed the title.
        assertEquals("15", d.getString("remind"));
        assertEquals(2, d.getJSONArray("receipts").length());
        // Returns the form's RESULT_OK to the page, which reloads and then reports RESULT_OK to
        // its own caller.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> ((TextView) detail.findViewById(R.id.detail_title_tv)).getText().toString().equals("改过的会议"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aDeletedMeetingLeavesTheOrganisersAndTheParticipantsLists() throws Exception {
        String token = login("zhangwei");
        addMeeting(token, "删除的会议", System.currentTimeMillis() + 4 * DAY, "102");
        MeetingDetailActivity detail = openRow(openMyMeetings(), "删除的会议");
        menu(detail, 4);
        waitFor(detail::isFinishing);
        assertNull(listed(token, 1, "删除的会议"));
        assertNull(listed(login("lina"), 2, "删除的会议"));
    }

    @Test
    public void aParticipantRepliesWithANoteThatTheRowAndTheOrganiserSee() throws Exception {
        // A separate organiser token, so it stays valid after the app logs in as lina below.
        String organiser = token("zhangwei");
        int id = addMeeting(organiser, "回执会议", System.currentTimeMillis() + 5 * DAY, "102");
        login("lina");
        MyMeetingActivity my = openMyMeetings();
        my.findViewById(R.id.my_join_rb).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> row(rows(my), "回执会议") != null);
        ListView list = rows(my);
        View row = row(list, "回执会议");
        assertEquals(View.VISIBLE, row.findViewById(R.id.bottom_statues_join_layout).getVisibility());
        row.findViewById(R.id.join_tv).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.approval_confirm).performClick();
        // An empty note is refused locally, and the dialog stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.approval_edit)).setText("准时到");
        note.findViewById(R.id.approval_confirm).performClick();
        // receipt_status 1 is what the stub stores for an accepted reply with a note.
        waitFor(() -> detail(organiser, id).getJSONObject("data").getJSONArray("receipts").getJSONObject(0).getInt("receipt_status") == 1);
        // row rebinds on each poll, so the text is read from current data.
        waitFor(() -> "我的回执：参加(准时到)".equals(((TextView) row(list, "回执会议").findViewById(R.id.receipt_return_tv)).getText().toString()));
        assertEquals("准时到", detail(organiser, id).getJSONObject("data").getJSONArray("receipts").getJSONObject(0).getString("receipt_content"));
    }

    @Test
    public void aTappedRowHandsItsOwnStateToThePage() throws Exception {
        String token = login("zhangwei");
        // Dates 90 and 91 days out keep both rows clear of meetings from other tests.
        addMeeting(token, "状态甲", System.currentTimeMillis() + 90 * DAY, "102");
        int cancelled = addMeeting(token, "状态乙", System.currentTimeMillis() + 91 * DAY, "102");
        post("api/meeting/meeting_cancel_do", "token", token, "meeting_id", "" + cancelled);
        MyMeetingActivity my = openMyMeetings();
        ListView list = rows(my);
        View pending = row(list, "状态甲"), gone = row(list, "状态乙");
        gone.findViewById(R.id.item_layout).performClick();
        // getNextStartedActivity takes the intent off the queue, so each assert sees only its own
        // tap; a cancelled row passes state 2, a pending one 0.
        assertEquals(2, shadowOf(my).getNextStartedActivity().getIntExtra("statues", -1));
        pending.findViewById(R.id.item_layout).performClick();
        assertEquals(0, shadowOf(my).getNextStartedActivity().getIntExtra("statues", -1));
    }

    @Test
    public void theNetworkWayFillsInACodeFromTheServerThatCannotBeEdited() throws Exception {
        login("zhangwei");
        MeetingCreatNewAct form = newForm();
        form.findViewById(R.id.participation_way_layout).performClick();
        choose("网络会议");
        EditText code = form.findViewById(R.id.meeting__id_tv);
        // The code is filled in from the server asynchronously; nine digits is its expected shape.
        waitFor(() -> code.getText().toString().matches("\\d{9}"));
        // TYPE_NULL means the code field cannot be typed into.
        assertEquals(android.text.InputType.TYPE_NULL, code.getInputType());
    }

    @Test
    public void theRoomsEntryBooksARoomThatCannotBeBookedTwiceForTheSameHour() throws Exception {
        String token = login("zhangwei");
        cn.com.pelrovio.projectk.act.meetingroom.MeetingRoomActivity rooms = fromHome("会议室", cn.com.pelrovio.projectk.act.meetingroom.MeetingRoomActivity.class);
        ListView cards = rooms.findViewById(R.id.room_list);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        View card = cards.getAdapter().getView(0, null, cards);
        // The card text combines the stub room's area and capacity.
        assertEquals("40平方米，可容纳12人", ((TextView) card.findViewById(R.id.txt_area)).getText().toString());
        card.findViewById(R.id.btn_reserve).performClick();
        Intent book = shadowOf(rooms).getNextStartedActivity();
        // Room 1 is the first card's room, passed to the booking screen.
        assertEquals(1, book.getIntExtra("room_id", 0));
        long start = (System.currentTimeMillis() / 3600000 + 24 * 200) * 3600000;
        for (int i = 0; i < 2; i++) {
            // CreateRoomActivity is built twice from the same intent, so both bookings start from
            // room 1.
            MeetingCreatNewAct form = Robolectric.buildActivity(cn.com.pelrovio.projectk.act.meetingroom.CreateRoomActivity.class, book).setup().get();
            waitFor(() -> form.getSharedPreferences("meettingPramsCake", 0).getString("pramsKey", null) != null);
            assertEquals("一号会议室", ((TextView) form.findViewById(R.id.participation_address_tv)).getText().toString());
            ((EditText) form.findViewById(R.id.theme_title_ed)).setText("预订会议" + i);
            form.MeetingCreatNewActUtil.mStartTime.set(start + i * 1800000);
            // The second booking starts 30 minutes into the first one's hour, so it overlaps and
            // must be refused.
            form.MeetingCreatNewActUtil.mEndTime.set(start + i * 1800000 + 3600000);
            form.findViewById(R.id.participation_way_layout).performClick();
            choose("线下会议");
            form.findViewById(R.id.participation_people_layout).performClick();
            feed(form, members("102", "李娜"));
            submit(form);
            if (i == 0) waitFor(form::isFinishing);
            else waitFor(() -> "会议室在该时间段已被预订".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(1, listed(token, 1, "预订会议0").getInt("meeting_room_id"));
        // The refused booking was never stored.
        assertNull(listed(token, 1, "预订会议1"));
    }

    /** The first view of the type under root whose text is the given one (any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, checking the root itself first. A non-null text casts to TextView, so type
        // must then be a TextView subclass. Returns null when nothing matches.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the entry of the list dialog the form just opened. */
    static void choose(String item) {
        // Uses the latest dialog, so the caller must have just opened the list dialog.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_listitem);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks every item equal to the text, comparing the adapter items as objects.
            if (list.getAdapter().getItem(i).equals(item)) list.performItemClick(null, i, i);
        }
    }

    /** Answers the screen the activity last started for a result with RESULT_OK and the data. */
    public static Intent feed(Activity a, Intent data) {
        // Takes the pending started-for-result request off the queue; a NullPointerException
        // follows if the screen started none.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    static Intent members(String... idsAndNames) {
        HashSet<SortModel> picked = new HashSet<SortModel>();
        // Arguments come in id, name pairs, so ("102", "李娜") is one member; an odd count runs past
        // the array's end.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            SortModel m = new SortModel();
            m.setMember_id(idsAndNames[i]);
            m.setMember_name(idsAndNames[i + 1]);
            picked.add(m);
        }
        // The set travels under selectMembers, the key the form reads its pickers' results from.
        return new Intent().putExtra("selectMembers", picked);
    }

    static MeetingCreatNewAct newForm() throws Exception {
        MeetingCreatNewAct form = Robolectric.buildActivity(MeetingCreatNewAct.class).setup().get();
        // Waits for the cached parameters, without which the form's choices are not ready.
        waitFor(() -> form.getSharedPreferences("meettingPramsCake", 0).getString("pramsKey", null) != null);
        return form;
    }

    /** Title, a start tomorrow for an hour, offline at a typed address, with Li Na invited. */
    static void fill(MeetingCreatNewAct form, String title) {
        ((EditText) form.findViewById(R.id.theme_title_ed)).setText(title);
        // Start tomorrow for one hour, set through the util object as in the tests above.
        form.MeetingCreatNewActUtil.mStartTime.set(System.currentTimeMillis() + DAY);
        form.MeetingCreatNewActUtil.mEndTime.set(System.currentTimeMillis() + DAY + 3600000);
        form.findViewById(R.id.participation_way_layout).performClick();
        choose("线下会议");
        form.findViewById(R.id.participation_address_layout).performClick();
        // Room id 0 with a typed address, the same result a hand-typed address gives.
        feed(form, new Intent().putExtra("meeting_room_id", 0).putExtra("meeting_address", "5楼大厅"));
        form.findViewById(R.id.participation_people_layout).performClick();
        feed(form, members("102", "李娜"));
    }

    static void submit(Activity form) {
        // Both the list screen and the form use title_right: on the list it opens the form, on the
        // form it submits.
        form.findViewById(R.id.title_right).performClick();
    }

    static Dialog shownDialog(android.support.v4.app.FragmentActivity a, String tag) {
        // Idles first so the DialogFragment's transaction has run; an unknown tag makes the lookup
        // null and the call throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    public static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callbacks update the form before the caller looks at it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static File file(String name) throws Exception {
        // Placed in the app's own files directory and overwritten on each call, so the form gets a
        // readable path.
        File f = new File(BaseApplication.getInstance().getFilesDir(), name);
        try (FileWriter w = new FileWriter(f)) {
            w.write("content of " + name);
        }
        return f;
    }
}
