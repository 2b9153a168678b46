package cn.com.pelrovio.projectk.act.im;

import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Two accounts chatting through the IM stand-in; one app process logs in as each in turn. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static {
        AppTestSupport.server();
    }

    @Before
    @After
    public void endImSession() {
        YunSDKCoreHelper.getInstance().logout();
    }

    /** Logs in through the login screen and opens home, which logs in to IM. */
    static void loginAs(String account) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText("123456");
        login.findViewById(R.id.init_login_login).performClick();
        Intent home = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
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
        waitFor(() -> "success".equals(lastMessage("102").getStatus()));
        assertEquals(1, chat.getAdapter().getCount());
        ImMessageItem mine = IMDbHelper.loadImMessageItemById("102");
        assertEquals("下午三点开会", mine.getLastMessage());
        assertEquals(0, mine.getUnreadNum());
        controller.pause().stop().destroy();

        loginAs("lina");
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
        assertNotNull(shadowOf(reply));
    }
}
