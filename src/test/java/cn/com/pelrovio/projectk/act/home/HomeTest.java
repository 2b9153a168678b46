/*
 * Exercises the home screen after a real login through the test server. It covers the conversation
 * list with its ordering, unread badges and swipe menu, the quick-action panel, app notifications
 * pushed through the IM helper, the personal centre and more pages, and the my-files screen.
 * Conversations are either stored straight into the local IM database by conversation, or arrive
 * through im/send or push. Tests then call conversations, which idles the main looper and lays the
 * list out so row views exist. swipe feeds a hand-made touch sequence to the list to open a row's
 * menu, and after each test the IM session is logged out.
 */
package cn.com.pelrovio.projectk.act.home;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.contactHome.NewFriendsListActivity;
import cn.com.pelrovio.projectk.act.document.DocumentLoadActivity;
import cn.com.pelrovio.projectk.act.document.ShowImageViewActivity;
import cn.com.pelrovio.projectk.act.home.message.AppMessageListActivity;
import cn.com.pelrovio.projectk.act.home.message.MessageHistoryActivity;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.im.selectmember.NewChattingActivity;
import cn.com.pelrovio.projectk.act.meetingmanager1.MeetingCreatNewAct;
import cn.com.pelrovio.projectk.act.meetingmanager1.MeetingDetailActivity;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.act.person.PersonScoreList;
import cn.com.pelrovio.projectk.act.personalcenter.ChangePasswordStep1Activity;
import cn.com.pelrovio.projectk.act.personalcenter.file.MyFileActivity;
import cn.com.pelrovio.projectk.act.schedule2.CreateEventActivity;
import cn.com.pelrovio.projectk.act.schedule2.Event;
import cn.com.pelrovio.projectk.act.small_talk.SelectLabelSmalltalk;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.util.IMChattingHelper;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen's tabs: conversations with their swipe menu and quick actions, app messages, the personal centre and "more". */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static {
        // Runs once when the class loads, before any test uses the login and message helpers.
        AppTestSupport.server();
    }

    @After
    public void endImSession() {
        // Ends the IM session the test opened, so the next test's login does not start with one
        // already open.
        YunSDKCoreHelper.getInstance().logout();
    }

    static void idle() {
        // Runs every task queued on the main looper, such as posted UI updates, before the test
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the list inside the fragment tagged message, after idling so pending adapter updates
     * have reached it.
     */
    static ListView conversations(HomeActivity home) {
        idle();
        return layout((ListView) home.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.listview));
    }

    static ListView layout(ListView list) {
        // Measures the list at exactly 480 by 2000 pixels and lays it out, so rows become child
        // views that getChildAt can return. Callers repeat this after the data changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Collects each row's toId in adapter order; the ordering checks compare these ids.
     */
    static List<String> toIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((ImMessageItem) list.getAdapter().getItem(i)).getToId());
        return ids;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, which also reaches views inside fragments.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Stores a conversation whose sender is its peer and whose last message is fixed. dateTime is
     * in seconds, as callers pass currentTimeMillis()/1000.
     */
    static ImMessageItem conversation(String toId, String name, long dateTime, int unread) throws Exception {
        ImMessageItem item = new ImMessageItem();
        item.setToId(toId);
        item.setSenderId(toId);
        item.setName(name);
        item.setLastMessage("好的");
        item.setDateTime(dateTime);
        item.setUnreadNum(unread);
        IMDbHelper.saveImMessageItem(item);
        return item;
    }

    /** The IM SDK hands on an app notification (sender "0") to the member, as the server pushes it. */
    static void push(String userData, String text) {
        // Sender 0 marks an app notification, and the list keys these conversations by the app_id
        // in userData, as ids 14, 4 and 5 later show.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setForm("0");
        msg.setTo("101");
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setUserData(userData);
        msg.setBody(new ECTextMessageBody(text));
        // Goes through the same receive callback the SDK calls, so the app's own handling stores
        // and counts it.
        IMChattingHelper.getInstance().OnReceivedMessage(msg);
    }

    /** Drags the row at {@code position} to the left, as a finger does, and returns its menu button titled {@code title}. */
    static View swipe(ListView list, int position, String title) {
        // Turns the adapter position into a child index, since only visible rows have child views.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = System.currentTimeMillis();
        // Down at x 450, then moves to 300 and 100 over 150 ms before lifting: a 350-pixel drag to
        // the left.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
        // Lays out again so getLeft reflects where the menu ended up.
        layout(list);
        // The row's second child is the menu. A left edge under 480, the list width, means part of
        // it is on screen.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertTrue("the menu shows", menu.getLeft() < 480);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(((TextView) menu.getChildAt(i)).getText().toString())) return menu.getChildAt(i);
        }
        // No button carried the title, so either the swipe or the menu labels differ from what the
        // test expects.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Logs another account in over HTTP and opens an IM session for it, so a test can send
     * messages as that member.
     */
    static String imSession(String account) throws Exception {
        String token = post("api/login/login", "email", account, "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        return post("im/login", "token", token).getJSONObject("data").getString("session");
    }

    @Test
    public void theConversationsTabComesFirstPinnedThenNewestWithUnreadCountsAndATapOpensTheChat() throws Exception {
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        // The function grid stays hidden while the conversations tab is showing.
        assertEquals(View.GONE, home.findViewById(R.id.home_function_grid).getVisibility());
        assertEquals("张伟", text(home, R.id.txt_username));
        long now = System.currentTimeMillis() / 1000;
        conversation("103", "王强", now - 600, 0);
        conversation("104", "刘洋", now - 3600, 0);
        // Pins 104, with the current time as its pin time.
        IMDbHelper.updateImMessageItemTop("104", 1, System.currentTimeMillis());
        // A message sent to member 101 from another account's session arrives as conversation 102.
        post("im/send", "session", imSession("lina"), "to", "101", "type", "TXT", "text", "下午开会");
        final ListView list = conversations(home);
        waitFor(() -> list.getAdapter().getCount() == 3);
        layout(list);
        // Pinned 104 leads although it is the oldest. Of the rest, 102 (just sent) comes before
        // 103 (ten minutes old).
        assertEquals(java.util.Arrays.asList("104", "102", "103"), toIds(list));
        // Only the new message is unread: its badge shows 1, row 103 with 0 unread hides its
        // badge, and the tab badge totals 1.
        assertEquals("1", text(list.getChildAt(1), R.id.txt_circle_red));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.txt_circle_red).getVisibility());
        assertEquals("1", text(home, R.id.home_unread));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("to_id"));
        // Opening the chat must also clear its unread count in the database.
        assertEquals(0, IMDbHelper.loadImMessageItemById("102").getUnreadNum());

        // Removes the active network and sends the connectivity broadcast; after idling, the
        // offline banner must show.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.wifi_wrapper).getVisibility());
    }

    @Test
    public void theSwipeMenuMarksAConversationReadOrUnreadOrDeletesItAndTheBadgeFollows() throws Exception {
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        long now = System.currentTimeMillis() / 1000;
        conversation("102", "李娜", now, 3);
        conversation("103", "王强", now - 60, 0);
        // After this event the badge must read 3, the sum of the stored unread counts 3 and 0.
        EventBus.getDefault().post("0");
        ListView list = conversations(home);
        assertEquals("3", text(home, R.id.home_unread));

        // Marking 102 read sets its count to 0, and with nothing unread left the tab badge hides.
        swipe(list, 0, "标记为已读").performClick();
        assertEquals(0, IMDbHelper.loadImMessageItemById("102").getUnreadNum());
        assertEquals(View.GONE, home.findViewById(R.id.home_unread).getVisibility());

        // The list is fetched and laid out again after each action, since the previous action
        // changed its rows.
        list = conversations(home);
        // Marking 103 unread gives it a count of 1, which the badge then shows.
        swipe(list, 1, "标记为未读").performClick();
        assertEquals(1, IMDbHelper.loadImMessageItemById("103").getUnreadNum());
        assertEquals("1", text(home, R.id.home_unread));

        list = conversations(home);
        // Row 0 is 102, the newer one. Deleting it leaves only 103 in the list and in
        // loadAllImMessageItem, while loadImMessageItemById still finds 102 with a count of 0.
        swipe(list, 0, "删除").performClick();
        assertEquals(java.util.Arrays.asList("103"), toIds(list));
        assertEquals(1, IMDbHelper.loadAllImMessageItem().size());
        assertEquals("kept, marked deleted", 0, IMDbHelper.loadImMessageItemById("102").getUnreadNum());
    }

    @Test
    public void eachQuickActionOpensItsScreenAndClosesThePanel() throws Exception {
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        // Parallel arrays: each action id pairs by index with the screen it must start.
        int[] actions = {R.id.new_chat, R.id.new_weiliao, R.id.add_friend, R.id.new_schedule, R.id.new_meeting};
        Class<?>[] screens = {NewChattingActivity.class, SelectLabelSmalltalk.class, NewFriendsListActivity.class,
                CreateEventActivity.class, MeetingCreatNewAct.class};
        for (int i = 0; i < actions.length; i++) {
            // The panel is reopened each round because every action closes it.
            home.findViewById(R.id.btn_right).performClick();
            idle();
            DialogFragment panel = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ShortCutDialog");
            panel.getView().findViewById(actions[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The new-event screen must get an Event whose start, in seconds, lies within a minute
            // of now.
            if (actions[i] == R.id.new_schedule) {
                Event event = (Event) next.getSerializableExtra("event");
                assertTrue(Math.abs(event.start - System.currentTimeMillis() / 1000) < 60);
            }
            // Advances the main looper by 400 ms so the panel's delayed dismissal runs before the
            // check that it is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertNull(home.getSupportFragmentManager().findFragmentByTag("ShortCutDialog"));
        }
    }

    @Test
    public void anAppNotificationOpensItsListWhoseRowsOpenTheMeetingOrTheDocumentViewer() throws Exception {
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        // Four pushes across three apps: a meeting (14), two documents (4) and a comment (5). The
        // two document pushes share one conversation, hence 3 rows and a badge of 2 on app 4.
        push("{\"app_id\":14,\"send_time\":1700000000,\"message\":{\"title\":\"周会\",\"add_date\":\"2024-05-06 10:00\","
                + "\"meeting_type_name\":\"现场会议\",\"meeting_address\":\"三楼会议室\",\"meeting_id\":7}}", "【会议】周会");
        push("{\"app_id\":4,\"send_time\":1700000000,\"type_id\":1,\"message\":{\"documents_name\":\"计划.doc\","
                + "\"member_name\":\"李娜\",\"is_folder\":0,\"documents_id\":\"31\"}}", "【文档】计划.doc");
        push("{\"app_id\":4,\"send_time\":1700000100,\"type_id\":2,\"message\":{\"documents_name\":\"合影.jpg\","
                + "\"member_name\":\"李娜\",\"is_folder\":0,\"documents_id\":\"32\"}}", "【文档】合影.jpg");
        push("{\"app_id\":5,\"send_time\":1700000000,\"type_id\":1,\"message\":{\"member_name\":\"李娜\",\"ichat_id\":9}}", "【同事圈】评论");
        final ListView list = conversations(home);
        waitFor(() -> list.getAdapter().getCount() == 3);
        layout(list);
        List<String> ids = toIds(list);
        assertEquals("同事圈", text(list.getChildAt(ids.indexOf("5")), R.id.txt_title));
        assertEquals("2", text(list.getChildAt(ids.indexOf("4")), R.id.txt_circle_red));

        // Tapping a notification conversation starts AppMessageListActivity for that app, and the
        // started intent is then built into a real screen.
        list.performItemClick(list.getChildAt(ids.indexOf("14")), ids.indexOf("14"), 0);
        AppMessageListActivity meetings = Robolectric.buildActivity(AppMessageListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("会议", text(meetings, R.id.txt_title));
        ListView rows = (ListView) meetings.findViewById(R.id.listview);
        // getView with no convertView builds row 0 directly, without a layout pass.
        View row = rows.getAdapter().getView(0, null, rows);
        // The meeting row puts the quoted title first, then the time, mode and place from the
        // pushed message, one per line.
        assertEquals("“周会”\n时间: 2024-05-06 10:00\n方式: 现场会议\n地点: 三楼会议室", text(row, R.id.txt_content));
        rows.performItemClick(row, 0, 0);
        Intent meeting = shadowOf(meetings).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(7, meeting.getIntExtra("meeting_id", 0));

        list.performItemClick(list.getChildAt(ids.indexOf("4")), ids.indexOf("4"), 0);
        AppMessageListActivity docs = Robolectric.buildActivity(AppMessageListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows = (ListView) docs.findViewById(R.id.listview);
        // Rows come newest first, so the type 2 push sent at 1700000100 is row 0, a public
        // document. The type 1 push is row 1, a personal one.
        assertEquals("李娜给你共享了公共文档“合影.jpg”", text(rows.getAdapter().getView(0, null, rows), R.id.txt_content));
        assertEquals("李娜给你共享了个人文档“计划.doc”", text(rows.getAdapter().getView(1, null, rows), R.id.txt_content));
        // The image document must open the image viewer, and the other the document loader with
        // its documents_id.
        rows.performItemClick(null, 0, 0);
        assertEquals(ShowImageViewActivity.class.getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 1, 1);
        Intent doc = shadowOf(docs).getNextStartedActivity();
        assertEquals(DocumentLoadActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("31", doc.getStringExtra("document_id"));
        // Opening the app's list must clear that app's unread count.
        assertEquals(0, IMDbHelper.loadImMessageItemById("4").getUnreadNum());
    }

    @Test
    public void thePersonalCentreAndTheMorePageShowTheMemberAndOpenTheirScreens() throws Exception {
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        // Switches to the me tab; idling lets the fragment change complete.
        home.findViewById(R.id.home_tab_me).performClick();
        idle();
        assertEquals("张伟", text(home, R.id.txt_member));
        assertEquals("总经理", text(home, R.id.txt_position));
        // Each row id pairs by index with the screen it must start, and the avatar's intent must
        // mark the profile as the member's own.
        int[] rows = {R.id.img_avatar, R.id.files, R.id.settings};
        Class<?>[] screens = {PersonalInfoActivity.class, MyFileActivity.class, MySetActivity.class};
        View me = home.getSupportFragmentManager().findFragmentByTag("me").getView();
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            idle();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 0) assertTrue(next.getBooleanExtra("is_me", false));
        }

        home.findViewById(R.id.home_tab_more).performClick();
        idle();
        // Switching tabs removes the me page's view from the window, so lookups by shared ids such
        // as img_avatar now find the more page's views.
        assertNull("the personal centre has left the window", me.getParent());
        assertEquals("张伟", text(home, R.id.txt_member));
        assertEquals("3", text(home, R.id.txt_level));
        assertEquals("120", text(home, R.id.txt_score));
        assertEquals("蓝湾科技", text(home, R.id.current_enterprise_edit_tv));
        View more = home.getSupportFragmentManager().findFragmentByTag("more").getView();
        int[] moreRows = {R.id.img_avatar, R.id.modify_pwd_linearlayout, R.id.seting_linearLayout};
        Class<?>[] moreScreens = {PersonInfoAct.class, ChangePasswordStep1Activity.class, MySetActivity.class};
        for (int i = 0; i < moreRows.length; i++) {
            more.findViewById(moreRows[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(moreScreens[i].getName(), next.getComponent().getClassName());
            // This screen's own-profile flag is isME, not is_me.
            if (i == 0) assertTrue(next.getBooleanExtra("isME", false));
        }
        home.findViewById(R.id.integral_ranking_linearlayout).performClick();
        PersonScoreList ranking = Robolectric.buildActivity(PersonScoreList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView ranks = (ListView) ranking.findViewById(R.id.listview);
        // Ranking rows are preformatted strings: rank, name, four spaces, score.
        assertEquals("1. 李娜    260", ranks.getAdapter().getItem(0));
        assertEquals("2. 张伟    120", ranks.getAdapter().getItem(1));
    }

    @Test
    public void myFilesListTheFilesReceivedInChatsByTypeAndATapDownloadsThenOpensOne() throws Exception {
        // Mounts external storage so the files can be read and downloads can be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        folder.mkdirs();
        File plan = new File(folder, "plan.txt"), report = new File(folder, "report.xlsx"), photo = new File(folder, "team.png");
        Files.write(plan.toPath(), "第一季度计划".getBytes("UTF-8"));
        // Three files of Excel, text and image type, each sent in the chat with member 102.
        Files.write(report.toPath(), new byte[]{1, 2, 3});
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        AppTestSupport.logInToHome("zhangwei", "123456");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, new Intent().putExtra("to_id", "102")).setup().get();
        for (File file : new File[]{plan, report, photo}) {
            ((GridView) chat.findViewById(R.id.footer_menu)).performItemClick(null, 1, 1);
            // The footer menu's second cell starts a file picker for a result, and the result
            // returns the chosen path in data, as a picker would.
            ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", file.getPath()));
        }
        // Waits for three stored messages with the third at status success, so all have gone out
        // before the logout.
        waitFor(() -> IMDbHelper.loadImMessage("102", 0).size() == 3 && "success".equals(IMDbHelper.loadImMessage("102", 0).get(2).getStatus()));
        YunSDKCoreHelper.getInstance().logout();

        // Drops the queued picker intents, so the next started activity checked belongs to the
        // home screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the pickers
        // Logs in as the receiving member, whose file list must fill with the three received
        // files.
        HomeActivity home = AppTestSupport.logInToHome("lina", "123456");
        waitFor(() -> IMDbHelper.loadUserFiles() != null && IMDbHelper.loadUserFiles().size() == 3);
        home.findViewById(R.id.home_tab_me).performClick();
        idle();
        home.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.files).performClick();
        MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // Finds headers by id anywhere in the window: Excel comes first, TXT second, and the image
        // is on the pictures page.
        List<View> headers = all(files.getWindow().getDecorView(), R.id.header_text);
        assertEquals("Excel", ((TextView) headers.get(0)).getText().toString());
        assertEquals("TXT", ((TextView) headers.get(1)).getText().toString());
        // The second content list is the TXT section, matching the second header.
        ListView txt = (ListView) all(files.getWindow().getDecorView(), R.id.content_listview).get(1);
        View row = txt.getAdapter().getView(0, null, txt);
        assertEquals("plan.txt", text(row, R.id.file_name));
        // A file not yet downloaded shows the download mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());
        // The first tap downloads into the storage root and records the local path. The second tap
        // on the same row then opens that file with a view intent.
        txt.performItemClick(row, 0, 0);
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        File downloaded = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        assertEquals("第一季度计划", new String(Files.readAllBytes(downloaded.toPath()), "UTF-8"));
        assertEquals(downloaded.getPath(), IMDbHelper.loadUserFiles().get(0).getLocalPath());
        txt.performItemClick(row, 0, 0);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(downloaded), open.getData());

        // The pictures page is the ViewPager's second fragment, found by the tag a fragment pager
        // adapter gives page 1, and the grid is its first child.
        GridView pictures = (GridView) ((ViewGroup) files.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView()).getChildAt(0);
        View cell = pictures.getAdapter().getView(0, null, pictures);
        pictures.performItemClick(cell, 0, 0);
        // The wait ends once row 2, the image, is marked downloaded, and the next tap opens it
        // from the storage root.
        waitFor(() -> IMDbHelper.loadUserFiles().get(2).getDownloadStatus() == 1);
        pictures.performItemClick(cell, 0, 0);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "team.png")), shadowOf(files).getNextStartedActivity().getData());
    }

    /**
     * Depth-first walk from root that returns every view with the id, in tree order. This is
     * needed because the sections reuse the same ids.
     */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<View>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    @Test
    public void theMessageHistoryScreenIsTitledNotices() {
        // Built without extras; the back image must finish the screen.
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class).setup().get();
        assertEquals("公告", text(history, R.id.txt_title));
        history.findViewById(R.id.img_back).performClick();
        assertTrue(history.isFinishing());
    }
}
