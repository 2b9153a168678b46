/*
 * Robolectric tests of the to-do list screen against the server. They cover adding, finishing and
 * swiping away an item, the 50-character limit on a new item, and a dragged order that is kept
 * when the screen is rebuilt offline. contents reads the list's items as one comma-joined string,
 * so each check compares the whole order at once. serverTodos fetches the account's items from the
 * server to confirm what the screen sent, and move and middle fake a finger drag between given
 * rows.
 */
package cn.com.pelrovio.projectk.act.todo;

import static cn.com.pelrovio.projectk.AppTestSupport.logInToHome;
import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.signIn;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Todo_DoEvent;
import cn.com.pelrovio.projectk.gl.FunctionList;
import cn.com.xinwang.projectk.act.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {

    private static ActivityController<ToDoListAct> openFromHome(HomeActivity home) {
        int entry = 0;
        while (!FunctionList.fuctionlist.get(entry).getF_invokeTo().endsWith("ToDoListAct")) entry++;
        ((GridView) home.findViewById(R.id.home_function_grid)).performItemClick(null, entry, entry);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ToDoListAct.class, next).setup();
    }

    private static DragSortListView list(ToDoListAct act) {
        return (DragSortListView) act.findViewById(R.id.todo_list);
    }

    private static String contents(DragSortListView list) {
        // Advancing the clock 100 ms first lets posted list updates land, so the read reflects the
        // last action. Items are joined as "a,b,c".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i > 0 ? "," : "").append(((Todo_DoEvent) list.getAdapter().getItem(i)).getContent());
        }
        return s.toString();
    }

    private static JSONArray serverTodos(String token) throws Exception {
        return post("api/todolist/todolist", "token", token, "source", "3", "status", "-1").getJSONArray("data");
    }

    /** A finger from (x1, y1) to (x2, y2) on the list. */
    private static void move(View v, float x1, float y1, float x2, float y2) {
        // Sends one down event, four moves at quarter steps 10 ms apart, and an up at 50 ms. For a
        // drag from y 30 to y 130, the moves land at 55, 80, 105 and 130.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        // Idling runs what the gesture posted, such as a removal or a drop, before the caller
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float middle(DragSortListView list, int row) {
        // Converts the adapter position to a child index using the first visible position; a row
        // that is off screen has no child, and the call fails here.
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        return (child.getTop() + child.getBottom()) / 2f;
    }

    @Test
    public void homeOpensTheListWhereAToDoIsAddedDoneAndSwipedAway() throws Exception {
        HomeActivity home = logInToHome("lina", "123456");
        // The token comes from the login helper because this test logs in through the home screen
        // rather than through signIn.
        final String token = Login_util.getInstance().getToken(home);
        ToDoListAct act = openFromHome(home).get();
        final DragSortListView list = list(act);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("预约体检,提交报销单,整理上周会议纪要", contents(list));

        ((EditText) act.findViewById(R.id.todo_new)).setText("购买打印纸");
        act.findViewById(R.id.title_right).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("购买打印纸,预约体检,提交报销单,整理上周会议纪要", contents(list));
        final int id = ((Todo_DoEvent) list.getAdapter().getItem(0)).getTodolist_id();
        // The server's first item carries the same id, so both lists put the newest item first,
        // and the server checks below read that item at index 0.
        assertEquals(id, serverTodos(token).getJSONObject(0).getInt("todolist_id"));

        // Marks the first row, the new item, as done; the next line waits for the server to store
        // status 1 for it.
        list.getChildAt(0).findViewById(R.id.todo_done).performClick();
        waitFor(() -> serverTodos(token).getJSONObject(0).getInt("status") == 1);

        // A swipe across row 0 from its middle to near the right edge removes the new item. The
        // list goes back to the three original items, and the server count then drops to 3.
        move(list, list.getWidth() / 2f, middle(list, 0), list.getWidth() - 5, middle(list, 0));
        assertEquals("预约体检,提交报销单,整理上周会议纪要", contents(list));
        waitFor(() -> serverTodos(token).length() == 3);
    }

    @Test
    public void aToDoOfFiftyOneCharactersIsNotSent() throws Exception {
        String token = signIn("wangqiang", "123456", "");
        // Built with no intent after signIn alone. This account holds no items beforehand, as the
        // count of 1 below shows.
        ToDoListAct act = Robolectric.buildActivity(ToDoListAct.class).setup().get();
        final DragSortListView list = list(act);
        EditText edit = (EditText) act.findViewById(R.id.todo_new);
        // This string has fifty characters; the "多" appended below makes 51.
        String fifty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        edit.setText(fifty + "多");
        // At 51 characters the text turns gray, and the tap that follows must send nothing.
        assertEquals(act.getResources().getColor(R.color.gray), edit.getCurrentTextColor());
        act.findViewById(R.id.title_right).performClick();
        edit.setText(fifty);
        act.findViewById(R.id.title_right).performClick();
        // Only the 50-character text arrives: the server holds that single item with its full
        // content.
        waitFor(() -> list.getAdapter().getCount() == 1);
        JSONArray onServer = serverTodos(token);
        assertEquals(1, onServer.length());
        assertEquals(fifty, onServer.getJSONObject(0).getString("content"));
    }

    @Test
    public void theOrderAfterADragSurvivesARestartOffline() throws Exception {
        signIn("liuyang", "123456", "");
        ActivityController<ToDoListAct> first = Robolectric.buildActivity(ToDoListAct.class).setup();
        final DragSortListView list = list(first.get());
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("更新市场周报,回复合作邮件,准备客户方案", contents(list));
        // Drags near the left edge from row 0 to row 2, which moves the first item to the end.
        move(list, 5, middle(list, 0), 5, middle(list, 2));
        assertEquals("回复合作邮件,准备客户方案,更新市场周报", contents(list));
        // Tears the first screen down fully so the restart below starts from a new instance.
        first.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the new screen must still show the dragged order, so that order
        // does not come from the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        ToDoListAct again = Robolectric.buildActivity(ToDoListAct.class).setup().get();
        assertEquals("回复合作邮件,准备客户方案,更新市场周报", contents(list(again)));
    }
}
