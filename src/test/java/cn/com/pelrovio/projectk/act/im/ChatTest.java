/*
 * Runs end-to-end IM scenarios in one Robolectric process. One account logs in through the login
 * screen and acts in the chat, group and settings screens. Another account then logs in within the
 * same process, and the test reads that account's local message store through IMDbHelper to see
 * what arrived. Messages from a second device go straight to the test server through imSession and
 * post. The helpers loginAs, openChat, send, pick, choose and confirm build and drive the screens,
 * and waitFor polls for background results such as a send's status or an incoming row. Each test
 * starts and ends with the shared YunSDKCoreHelper session logged out.
 */
package cn.com.pelrovio.projectk.act.im;

import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.selectmember.NewChattingActivity;
import cn.com.pelrovio.projectk.act.im.setting.ChattingSettingActivity;
import cn.com.pelrovio.projectk.act.im.setting.SelectBackgroundListActivity;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.act.group.GroupActivity;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.home.MySetActivity;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Two accounts chatting through the IM stand-in; one app process logs in as each in turn. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static {
        // The server is started once, when the class loads, before any screen calls it.
        AppTestSupport.server();
    }

    @Before
    public void mountStorage() {
        // The picture, file and voice tests keep their files on external storage, which needs
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logging out before each test keeps a session left by another test class from receiving
        // this test's messages.
        YunSDKCoreHelper.getInstance().logout();
    }

    @After
    public void endImSession() {
        YunSDKCoreHelper.getInstance().logout();
    }

    /** Logs in through the login screen and opens home, which logs in to IM. */
    static void loginAs(String account) throws Exception {
        // Clears queued activity starts so waitForNextActivity returns the home intent from this
        // login and not one left by an earlier login in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText("123456");
        login.findViewById(R.id.init_login_login).performClick();
        Intent home = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // setup runs home through its start-up callbacks, where the IM login happens; the
        // controller is then dropped.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    static ActivityController<ChattingActivity> openChat(String toId) {
        return Robolectric.buildActivity(ChattingActivity.class, new Intent().putExtra("to_id", toId)).setup();
    }

    static ListView list(ChattingActivity chat) {
        return (ListView) chat.findViewById(R.id.listview);
    }

    static void send(ChattingActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_content)).setText(text);
        chat.findViewById(R.id.txt_send).performClick();
    }

    static ImMessage lastMessage(String toId) throws Exception {
        // Messages come back in send order, so the last one is the newest. lastMessage returns
        // null when no messages are stored, which lets the waitFor lambdas test for arrival.
        List<ImMessage> messages = IMDbHelper.loadImMessage(toId, 0);
        return messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Test
    public void aTextSentInAOneToOneChatReachesTheOtherAccountsChatAndList() throws Exception {
        loginAs("zhangwei");
        ActivityController<ChattingActivity> controller = openChat("102");
        final ChattingActivity chat = controller.get();
        assertEquals("李娜", ((android.widget.TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        send(chat, "下午三点开会");
        // The send finishes in the background, so the test polls until the stored status becomes
        // "success".
        waitFor(() -> "success".equals(lastMessage("102").getStatus()));
        assertEquals(1, chat.getAdapter().getCount());
        ImMessageItem mine = IMDbHelper.loadImMessageItemById("102");
        assertEquals("下午三点开会", mine.getLastMessage());
        // The sender's own conversation item counts no unread messages.
        assertEquals(0, mine.getUnreadNum());
        // The chat is destroyed before the account switch so it does not stay open during the
        // second login.
        controller.pause().stop().destroy();

        loginAs("lina");
        // The message reaches the second account's local store only after its login, so the test
        // waits for the row from id 101.
        waitFor(() -> lastMessage("101") != null);
        ImMessage got = lastMessage("101");
        assertEquals("receive", got.getDirection());
        assertEquals("下午三点开会", got.getText());
        assertEquals("张伟", got.getSenderName());
        ImMessageItem theirs = IMDbHelper.loadImMessageItemById("101");
        assertEquals("张伟", theirs.getName());
        assertEquals(1, theirs.getUnreadNum());
        ChattingActivity reply = openChat("101").get();
        assertEquals(1, reply.getAdapter().getCount());
        assertEquals(0, IMDbHelper.loadImMessageItemById("101").getUnreadNum());
    }

    /** The other account's phone: an IM session of its own, through the test's HTTP client. */
    static String imSession(String account) throws Exception {
        String token = AppTestSupport.post("api/login/login", "email", account, "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        // The returned session is what im/send takes as its sender.
        return AppTestSupport.post("im/login", "token", token).getJSONObject("data").getString("session");
    }

    static void confirm(FragmentActivity activity, String dialogTag) throws Exception {
        // The dialog is a fragment added in the background, so it is found by tag only after
        // waiting; then its confirm button is clicked.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(dialogTag) != null);
        activity.getSupportFragmentManager().findFragmentByTag(dialogTag).getView().findViewById(R.id.btn_confirm).performClick();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void pick(ChattingActivity chat, int menuItem, Intent result) {
        ((GridView) chat.findViewById(R.id.footer_menu)).performItemClick(null, menuItem, menuItem);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // Feeds the given intent back as RESULT_OK to the activity started for result, as the real
        // picker would.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void aVoiceRowBoundAgainStillPlaysAThreeFrameLoop() throws Exception {
        loginAs("zhangwei");
        ImMessage voice = new ImMessage();
        voice.setDirection("receive");
        voice.setSenderId("102");
        voice.setReceiveId("101");
        voice.setMsgType("voice");
        voice.setStatus("receive");
        voice.setDuration(3);
        voice.setDateTime(System.currentTimeMillis());
        // The message is stored straight into the member database, so the test needs no network
        // round trip to get a voice row.
        IMDbHelper.saveDataAndBindId(BaseApplication.getInstance().getMemberDbUtils(), voice);
        ChattingActivity chat = openChat("102").get();
        // Passing the returned row back as convertView on the next line repeats the binding that a
        // real list does when it recycles a row.
        View row = chat.getAdapter().getView(0, null, list(chat));
        chat.getAdapter().getView(0, row, list(chat)); // the list binds the row again on a refresh
        // The click starts playback on that same row view, whose bubble drawable is then checked.
        list(chat).performItemClick(row, 1, 1);
        TextView bubble = (TextView) row.findViewById(R.id.txt_voice);
        assertEquals(3, ((AnimationDrawable) bubble.getCompoundDrawables()[0]).getNumberOfFrames());
    }

    @Test
    public void aPictureAndAFileArriveAndTheFileDownloads() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        Files.write(doc.toPath(), "第一季度计划".getBytes("UTF-8"));
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "team.png");
        photo.getParentFile().mkdirs();
        // Only the bytes matter: after the round trip they are compared with what the receiver
        // downloads.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        loginAs("zhangwei");
        ChattingActivity chat = openChat("102").get();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        pick(chat, 0, new Intent().putStringArrayListExtra("select_result", picked));
        pick(chat, 1, new Intent().putExtra("data", doc.getPath()));
        // Both rows must exist and both must be "success". Index 0 is the picture, sent first, and
        // the last row is the file.
        waitFor(() -> IMDbHelper.loadImMessage("102", 0).size() == 2
                && "success".equals(IMDbHelper.loadImMessage("102", 0).get(0).getStatus()) && "success".equals(lastMessage("102").getStatus()));
        ImMessage sentPicture = IMDbHelper.loadImMessage("102", 0).get(0);
        assertEquals("img", sentPicture.getMsgType());
        byte[] pictureBytes = Files.readAllBytes(new File(sentPicture.getLocalPath()).toPath());

        loginAs("lina");
        waitFor(() -> IMDbHelper.loadImMessage("101", 0) != null && IMDbHelper.loadImMessage("101", 0).size() == 2);
        ImMessage picture = IMDbHelper.loadImMessage("101", 0).get(0), file = lastMessage("101");
        assertEquals("img", picture.getMsgType());
        // fetch downloads the receiver's origin url from the server, and the bytes must match the
        // sender's local copy.
        assertTrue(java.util.Arrays.equals(pictureBytes, fetch(picture.getOriginImgUrl())));
        assertEquals("plan.txt", file.getFileName());
        assertEquals(doc.length(), file.getFileLength());
        FileCheckActivity check = Robolectric.buildActivity(FileCheckActivity.class,
                new Intent().putExtra("id", file.getId())).setup().get();
        check.findViewById(R.id.btn_download).performClick();
        // The download runs in the background; its end is seen when the stored message's
        // downloadStatus becomes 1.
        waitFor(() -> IMDbHelper.loadImMessage(file.getId()).getDownloadStatus() == 1);
        assertEquals("点击打开", ((TextView) check.findViewById(R.id.btn_download)).getText().toString());
        // The file is saved under the IM file path with its original name.
        assertEquals("第一季度计划", new String(Files.readAllBytes(
                new File(cn.com.pelrovio.projectk.util.SDCardUtils.getImFilePath() + "plan.txt").toPath()), "UTF-8"));
    }

    /** Picks a member through the picker's search box. */
    static void choose(NewChattingActivity picker, String name) throws Exception {
        EditText search = (EditText) picker.findViewById(R.id.edit_search);
        // Focusing the search box adds the "search" fragment, which has to exist before typing.
        search.requestFocus();
        waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("search") != null);
        search.setText(name);
        ListView results = (ListView) picker.getSupportFragmentManager().findFragmentByTag("search").getView().findViewById(R.id.listview);
        // The first result's view is built so the click has a real row to act on.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
    }

    static List<String> systemRows(String groupImId) throws Exception {
        List<String> texts = new ArrayList<String>();
        List<ImMessage> rows = IMDbHelper.loadImMessage(groupImId, 0);
        // A conversation with no stored rows gives an empty list instead of null.
        if (rows != null) for (ImMessage m : rows) texts.add(m.getText());
        return texts;
    }

    @Test
    public void aGroupMadeByChoosingMembersTellsEachAndAMemberRemovedByTheLeaderIsTold() throws Exception {
        loginAs("zhangwei");
        NewChattingActivity picker = Robolectric.buildActivity(NewChattingActivity.class).setup().get();
        choose(picker, "李娜");
        choose(picker, "王强");
        // The confirm button shows how many members are picked so far.
        assertEquals("确定(2)", ((TextView) picker.findViewById(R.id.txt_confirm)).getText().toString());
        picker.findViewById(R.id.txt_confirm).performClick();
        Intent opened = waitForNextActivity(picker);
        final String groupId = opened.getStringExtra("to_id");
        assertTrue(groupId.startsWith("g"));
        JSONObject group = AppTestSupport.post("api/group/group_search", "token",
                Login_util.getInstance().getToken(picker), "im_group_id", groupId).getJSONObject("data");
        // Three members: the two picks plus the creator, who becomes leader, as id 101.
        assertEquals(3, group.getInt("group_member_number"));
        assertEquals(101, group.getInt("group_leader"));

        ChattingSettingActivity settings = Robolectric.buildActivity(ChattingSettingActivity.class,
                new Intent().putExtra("to_id", groupId)).setup().get();
        final GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // Five cells: the three members, then "+" at position 3 and "-" at position 4.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 4, 4); // "-": delete mode
        int wang = -1;
        // Member order in the grid is not fixed, so the index of id 103 is searched among the
        // first three cells.
        for (int i = 0; i < 3; i++) if (((Member_id_info) grid.getAdapter().getItem(i)).getMember_id() == 103) wang = i;
        grid.performItemClick(null, wang, wang);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(systemRows(groupId).contains("王强已被移除该群"));

        loginAs("wangqiang");
        // The removed account learns of the removal only after its own login syncs, when its local
        // group status records isKick 1.
        waitFor(() -> IMDbHelper.loadGroupStatusById(groupId) != null && IMDbHelper.loadGroupStatusById(groupId).getIsKick() == 1);
        assertTrue(systemRows(groupId).contains("李娜加入该群"));
        assertTrue(systemRows(groupId).contains("您已被移除该群"));
        ChattingActivity kicked = openChat(groupId).get();
        waitFor(() -> IMDbHelper.loadGroupByImId(groupId) != null); // the chat loads the group from the server
        send(kicked, "还在吗");
        // The server refuses the send from a removed member, so the app shows a toast and marks
        // the row failed.
        waitFor(() -> "你没有在该群内".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("failed", lastMessage(groupId).getStatus());

        loginAs("lina");
        // The removal notice reaches the remaining member, alongside the earlier join notice.
        waitFor(() -> systemRows(groupId).contains("王强已被移除该群"));
        assertTrue(systemRows(groupId).contains("王强加入该群"));
    }

    @Test
    public void aNewGroupStartedFromTheGroupListWithOnePickHoldsThePickAndMe() throws Exception {
        loginAs("zhangwei");
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup().get();
        // This button opens a popup list; the test takes it from the application's latest popup
        // window.
        groups.findViewById(R.id.img_right1).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.info_details_popup_list)).performItemClick(null, 0, 0); // 新建群组
        NewChattingActivity picker = Robolectric.buildActivity(NewChattingActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        choose(picker, "李娜");
        picker.findViewById(R.id.txt_confirm).performClick();
        String groupId = waitForNextActivity(picker).getStringExtra("to_id");
        assertTrue(groupId.startsWith("g"));
        // The group holds two members: the single pick and the creator.
        assertEquals(2, IMDbHelper.loadMemberByGroupId(IMDbHelper.loadGroupByImId(groupId).getGroup_id()).size());
    }

    @Test
    public void theLeaderAddsAMemberToAGroupNobodyHasWrittenInYet() throws Exception {
        loginAs("lina");
        ChattingSettingActivity settings = Robolectric.buildActivity(ChattingSettingActivity.class,
                new Intent().putExtra("to_id", "g10001")).setup().get();
        final GridView grid = (GridView) settings.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // Position 3 is the "+" cell, which starts the member picker for this group.
        grid.performItemClick(null, 3, 3); // "+"
        NewChattingActivity picker = Robolectric.buildActivity(NewChattingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        choose(picker, "刘洋");
        picker.findViewById(R.id.txt_confirm).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picker.isFinishing());
        // After the add, the member list stored locally for the group has four members.
        assertEquals(4, IMDbHelper.loadMemberByGroupId(1).size());
    }

    @Test
    public void aFailedSendIsResentAndMuteKeepsNotificationsAwayAndClearingEmptiesTheChat() throws Exception {
        loginAs("zhangwei");
        YunSDKCoreHelper.getInstance().logout(); // no IM session: the send fails at once
        ActivityController<ChattingActivity> controller = openChat("102");
        ChattingActivity chat = controller.get();
        send(chat, "收到请回复");
        waitFor(() -> lastMessage("102") != null);
        ImMessage failed = lastMessage("102");
        assertEquals("failed", failed.getStatus());
        // No conversation item may exist yet after a failed send, so that case counts as 0 unread.
        assertEquals(0, IMDbHelper.loadImMessageItemById("102") == null ? 0 : IMDbHelper.loadImMessageItemById("102").getUnreadNum());
        // Logging back in to IM lets the resend succeed.
        YunSDKCoreHelper.getInstance().login(chat);
        ListView list = list(chat);
        // Row 0's resend icon opens a confirmation dialog tagged "resend".
        chat.getAdapter().getView(0, null, list).findViewById(R.id.img_resend).performClick();
        confirm(chat, "resend");
        waitFor(() -> "success".equals(lastMessage("102").getStatus()));
        // The resend reuses the failed row's id instead of adding a row, so the chat still holds
        // one message.
        assertEquals(failed.getId(), lastMessage("102").getId());
        assertEquals(1, IMDbHelper.loadImMessage("102", 0).size());
        controller.pause().stop().destroy();

        // lina answers from her phone while this chat is not open: counted and notified unless muted
        NotificationManager notifications = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        String lina = imSession("lina");
        ActivityController<ChattingSettingActivity> settings = Robolectric.buildActivity(ChattingSettingActivity.class,
                new Intent().putExtra("to_id", "102")).setup();
        // Each click on the wrapper toggles mute; silence 1 means muted.
        settings.get().findViewById(R.id.switch_silence_wrapper).performClick();
        assertEquals(1, IMDbHelper.loadImMessageItemById("102").getSilence());
        AppTestSupport.post("im/send", "session", lina, "to", "101", "type", "TXT", "text", "好的");
        waitFor(() -> "好的".equals(lastMessage("102").getText()));
        // A muted chat still counts the message as unread but posts no notification.
        assertEquals(1, IMDbHelper.loadImMessageItemById("102").getUnreadNum());
        assertEquals(0, shadowOf(notifications).size());
        settings.get().findViewById(R.id.switch_silence_wrapper).performClick();
        AppTestSupport.post("im/send", "session", lina, "to", "101", "type", "TXT", "text", "马上到");
        waitFor(() -> "马上到".equals(lastMessage("102").getText()));
        assertEquals(2, IMDbHelper.loadImMessageItemById("102").getUnreadNum());
        // After unmute the next reply both counts and notifies.
        assertEquals(1, shadowOf(notifications).size());

        ChattingActivity open = openChat("102").get();
        // Three rows: the resent message and the two replies.
        assertEquals(3, open.getAdapter().getCount());
        settings.get().findViewById(R.id.txt_clear_history).performClick();
        confirm(settings.get(), "del");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the history goes a second later
        waitFor(() -> open.getAdapter().getCount() == 0);
        assertEquals(0, IMDbHelper.loadImMessage("102", 0).size());
    }

    @Test
    public void signingInElsewhereEndsTheSessionAndTheChatSendsBackToLogin() throws Exception {
        loginAs("zhangwei");
        ActivityController<ChattingActivity> chat = openChat("102");
        // Logging the same account in to IM from outside the app sets mKickOff.
        imSession("zhangwei");
        waitFor(() -> YunSDKCoreHelper.getInstance().mKickOff);
        // The kick dialog, tagged "kick", is shown when the chat resumes.
        chat.pause().resume();
        confirm(chat.get(), "kick");
        assertEquals(Login.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, YunSDKCoreHelper.getECChatManager());
    }

    @Test
    public void theBackgroundChosenInTheChatSettingsColoursTheOpenChat() throws Exception {
        loginAs("zhangwei");
        AppTestSupport.post("im/send", "session", imSession("lina"), "to", "101", "type", "TXT", "text", "好的");
        waitFor(() -> lastMessage("102") != null);
        ChattingActivity chat = openChat("102").get();
        ChattingSettingActivity settings = Robolectric.buildActivity(ChattingSettingActivity.class,
                new Intent().putExtra("to_id", "102")).setup().get();
        settings.findViewById(R.id.txt_set_background).performClick();
        SelectBackgroundListActivity backgrounds = Robolectric.buildActivity(SelectBackgroundListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((ListView) backgrounds.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        assertTrue(backgrounds.isFinishing());
        assertEquals(Color.parseColor("#E3F0FB"), ((ColorDrawable) list(chat).getBackground()).getColor());
    }

    @Test
    public void aNotificationOpensItsLatestSendersChatAndNoneShowsWithPushOff() throws Exception {
        loginAs("zhangwei");
        NotificationManager notifications = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        String lina = imSession("lina");
        AppTestSupport.post("im/send", "session", lina, "to", "101", "type", "TXT", "text",
                "好的<KK{\"text\":\"[a2]\",\"type\":4}KK><KK{\"text\":\"[a5]\",\"type\":4}KK>");
        waitFor(() -> lastMessage("102") != null);
        Notification shown = shadowOf(notifications).getNotification(GlobalVar.IM_NOTIFY_ID);
        assertEquals("好的[a2][a5] 好的[a2][a5]", shown.tickerText + " " + shadowOf(shown).getContentText());
        AppTestSupport.post("im/send", "session", imSession("wangqiang"), "to", "101", "type", "TXT", "text", "收到");
        waitFor(() -> lastMessage("103") != null);
        // The notification keeps the same IM_NOTIFY_ID, so a newer message replaces it. The second
        // saved intent opens the chat of the latest sender, id 103.
        Intent[] opens = shadowOf(shadowOf(notifications).getNotification(GlobalVar.IM_NOTIFY_ID).contentIntent).getSavedIntents();
        assertEquals("103", opens[1].getStringExtra("to_id"));
        assertEquals("收到", shadowOf(shadowOf(notifications).getNotification(GlobalVar.IM_NOTIFY_ID)).getContentText());

        // A fresh settings screen's push switch turns push off for the whole app.
        Robolectric.buildActivity(MySetActivity.class).setup().get().findViewById(R.id.main_set_push_switch).performClick();
        // Existing notifications are cleared so the count afterwards reflects only what arrives
        // with push off.
        notifications.cancelAll();
        AppTestSupport.post("im/send", "session", lina, "to", "101", "type", "TXT", "text", "在吗");
        waitFor(() -> "在吗".equals(lastMessage("102").getText()));
        assertEquals(0, shadowOf(notifications).size());
    }
}
