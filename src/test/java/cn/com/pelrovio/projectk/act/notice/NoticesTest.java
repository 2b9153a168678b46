/*
 * Robolectric tests of the notice screens against a test server that is started when the class
 * loads. They mix UI clicks with direct API calls made through post() to create, find and inspect
 * notices. position() scans the list adapter for a title, while listed() and detail() read notices
 * back from the API. publish() fills the new-notice form and attaches documents through feed(),
 * and open() waits for a row, clicks it and waits for the page to load. Loading is asynchronous,
 * so each check on data still arriving goes through waitFor polling. The tests cover attachments
 * and the picture limit, read marks and read lists, file edits, deletion, offline paging and the
 * older compose and detail screens.
 */
package cn.com.pelrovio.projectk.act.notice;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.feed;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.file;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.fromHome;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.login;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.menu;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.next;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.rows;
import static cn.com.pelrovio.projectk.act.meetingmanager1.MeetingsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.domain.Noticeslist_bean;
import cn.com.xinwang.projectk.act.R;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    static {
        // The server is started once, before any test in the class runs.
        AppTestSupport.server();
    }

    /** The list position (header included) of the notice titled so; -1 when not shown. */
    static int position(ListView list, String title) {
        // getView with a null convert view inflates a fresh row for each position. Header and
        // footer rows without a titile_tv are passed over by the null check, and the first trimmed
        // exact match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.titile_tv);
            if (t != null && t.getText().toString().trim().equals(title)) return i;
        }
        return -1;
    }

    static JSONObject listed(String token, String title) throws Exception {
        // Only the rows in this single response are searched. A notice outside it returns null
        // here just as a deleted one does.
        JSONArray rows = post("api/notic/notic_get_list", "token", token, "min_id", "").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("title").equals(title)) return rows.getJSONObject(i);
        return null;
    }

    static JSONObject detail(String token, String id) throws Exception {
        // A response without data.announce_info throws a JSONException instead of returning null.
        return post("api/notic/notic_detail", "token", token, "announce_id", id).getJSONObject("data").getJSONObject("announce_info");
    }

    /** Publishes from the list's new-notice button with the files picked as documents. */
    static NoticeCreateNewActivity publish(NoticeActivity notices, String title, String... files) throws Exception {
        // The form is only filled in, never submitted. Each caller presses the submit button
        // itself, so it can add pictures or other steps first.
        notices.findViewById(R.id.title_right).performClick();
        NoticeCreateNewActivity form = next(notices, NoticeCreateNewActivity.class);
        ((EditText) form.findViewById(R.id.notice_title_et)).setText(title);
        ((EditText) form.findViewById(R.id.notice_content_et)).setText(title + "的内容");
        for (String name : files) {
            form.findViewById(R.id.file_select_iv).performClick();
            // Each document click must open ActDocList for a result. feed() then answers it with
            // the file path in the "data" extra.
            assertEquals(ActDocList.class.getName(), shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName());
            feed(form, new Intent().putExtra("data", file(name).getPath()));
        }
        return form;
    }

    static NoticeCreateNewActivity open(NoticeActivity notices, String title) throws Exception {
        ListView list = rows(notices);
        // The row is looked up twice because the list fills asynchronously: first to wait until it
        // appears, then to click its current position.
        waitFor(() -> position(list, title) >= 0);
        list.performItemClick(null, position(list, title), 0);
        NoticeCreateNewActivity page = next(notices, NoticeCreateNewActivity.class);
        // The page opens before its detail has loaded, so it is ready only once the title field
        // holds the expected title.
        waitFor(() -> ((EditText) page.findViewById(R.id.notice_title_et)).getText().toString().equals(title));
        return page;
    }

    @Test
    public void aNoticeWithFilesAndAPictureIsPublishedAndListed() throws Exception {
        String token = login("zhangwei");
        NoticeActivity notices = fromHome("公告", NoticeActivity.class);
        NoticeCreateNewActivity form = publish(notices, "带附件的公告", "plan.txt", "budget.txt");
        form.findViewById(R.id.phone_select_iv).performClick();
        // With no picture chosen yet, the picture picker is asked for at most 5.
        assertEquals(5, shadowOf(form).peekNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));
        feed(form, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(file("photo.png").getPath()))));
        // Three children are the two documents plus the one picture.
        assertEquals(3, ((android.view.ViewGroup) form.findViewById(R.id.file_show_layout)).getChildCount());
        // a removed document gives back no picture slot
        ((android.view.ViewGroup) form.findViewById(R.id.file_show_layout)).getChildAt(0).findViewById(R.id.item_delet_img).performClick();
        form.findViewById(R.id.phone_select_iv).performClick();
        // The limit falls to 4 because one picture is already in the layout. getNext also takes
        // this request off the queue, unlike the peek above.
        assertEquals(4, shadowOf(form).getNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));
        form.findViewById(R.id.title_right).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject row = listed(token, "带附件的公告");
        assertEquals(1, row.getInt("with_file"));
        JSONArray files = detail(token, row.getString("announce_id")).getJSONArray("extra_file_json");
        // Two files remain on the server, the three attachments less the one removed.
        assertEquals(2, files.length());
        // The list started the form for a result. Handing RESULT_OK back to the list is what makes
        // it reload and show the new notice.
        shadowOf(notices).receiveResult(shadowOf(notices).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> position(rows(notices), "带附件的公告") >= 0);
    }

    @Test
    public void openingANoticeMarksItReadAndItsPublisherSeesTheReaderInTheReadList() throws Exception {
        String publisher = token("zhangwei");
        // The notice is created directly through the API, so the reader sees it without any UI
        // step by the publisher.
        post("api/notic/notic_create_new", "token", publisher, "title", "阅读统计公告", "content", "请大家阅读");
        login("lina");
        NoticeActivity notices = fromHome("公告", NoticeActivity.class);
        ListView list = rows(notices);
        waitFor(() -> position(list, "阅读统计公告") >= 0);
        // The red dot marks the notice as unread for this reader.
        assertEquals(View.VISIBLE, list.getAdapter().getView(position(list, "阅读统计公告"), null, list).findViewById(R.id.circle_red).getVisibility());
        NoticeCreateNewActivity page = open(notices, "阅读统计公告");
        assertEquals("请大家阅读", ((EditText) page.findViewById(R.id.notice_content_et)).getText().toString());
        // The read-count field stays hidden for a reader who did not publish the notice.
        assertEquals(View.GONE, page.findViewById(R.id.notice_read_number_tv).getVisibility());
        // The list row is rebuilt from the adapter until its dot disappears, which shows that
        // opening the notice updated the list's data.
        waitFor(() -> list.getAdapter().getView(position(list, "阅读统计公告"), null, list).findViewById(R.id.circle_red).getVisibility() == View.GONE);

        login("zhangwei");
        NoticeCreateNewActivity own = open(fromHome("公告", NoticeActivity.class), "阅读统计公告");
        // The count of 1 is the single read by lina above.
        assertEquals("1", ((TextView) own.findViewById(R.id.notice_read_number_tv)).getText().toString());
        own.findViewById(R.id.notice_read_number_tv).performClick();
        NoticeReadpeopleNumActivity readers = next(own, NoticeReadpeopleNumActivity.class);
        GridView grid = readers.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("李娜", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_membername)).getText().toString());
    }

    @Test
    public void anEditDropsTheRemovedServerFileAndAddsTheNewOne() throws Exception {
        String token = login("zhangwei");
        NoticeActivity notices = fromHome("公告", NoticeActivity.class);
        NoticeCreateNewActivity form = publish(notices, "待编辑的公告", "old.txt");
        form.findViewById(R.id.title_right).performClick();
        waitFor(form::isFinishing);
        NoticeCreateNewActivity page = open(fromHome("公告", NoticeActivity.class), "待编辑的公告");
        menu(page, 2);
        // This layout holds the files already stored with the notice, here only old.txt.
        android.view.ViewGroup kept = page.findViewById(R.id.file_show_layout_add);
        assertEquals(1, kept.getChildCount());
        kept.getChildAt(0).findViewById(R.id.item_delet_img).performClick();
        page.findViewById(R.id.file_select_iv).performClick();
        feed(page, new Intent().putExtra("data", file("new.txt").getPath()));
        ((EditText) page.findViewById(R.id.notice_title_et)).setText("编辑过的公告");
        page.findViewById(R.id.title_right).performClick();
        waitFor(page::isFinishing);
        // After the server file is removed and new.txt is added, only the new file is stored.
        JSONArray files = detail(token, listed(token, "编辑过的公告").getString("announce_id")).getJSONArray("extra_file_json");
        assertEquals(1, files.length());
        assertEquals("new.txt", files.getJSONObject(0).getString("file_name"));
    }

    @Test
    public void aDeletedNoticeLeavesTheListThatOpenedIt() throws Exception {
        String token = login("zhangwei");
        post("api/notic/notic_create_new", "token", token, "title", "要删除的公告", "content", "内容");
        NoticeActivity notices = fromHome("公告", NoticeActivity.class);
        NoticeCreateNewActivity page = open(notices, "要删除的公告");
        menu(page, 3);
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // As with publishing, passing RESULT_OK back to the list triggers the reload that removes
        // the deleted row.
        shadowOf(notices).receiveResult(shadowOf(notices).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> position(rows(notices), "要删除的公告") == -1);
        assertNull(listed(token, "要删除的公告"));
    }

    @Test
    public void theListPagesOnAndOfflineThePullDownShowsTheFirstPageLastLoaded() throws Exception {
        String publisher = token("zhangwei");
        // Eleven notices are one more than the list's first page of 10, so a second page exists.
        for (int i = 0; i < 11; i++) post("api/notic/notic_create_new", "token", publisher, "title", "分页公告" + i, "content", "内容");
        login("lina");
        NoticeActivity notices = fromHome("公告", NoticeActivity.class);
        ListView list = rows(notices);
        int header = list.getHeaderViewsCount(), footer = list.getFooterViewsCount();
        // Header and footer views are subtracted so that only notice rows are counted.
        assertEquals(10, list.getAdapter().getCount() - header - footer);
        // Selecting the last row scrolls to the end, which must load the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() - header - footer > 10);
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((PullToRefreshListView) notices.findViewById(R.id.notice_listview)).setRefreshing();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount() - header - footer);
        // Offline, the refresh shows the first page from its last load again. 分页公告10 was created
        // last and sits in the first notice row, at offset 0 after the header.
        assertEquals(0, position(list, "分页公告10") - header);
    }

    @Test
    public void theOlderScreensPublishAndShowANoticeAndCloseTheirProgressOnAnError() throws Exception {
        String token = login("zhangwei");
        Notice_New compose = Robolectric.buildActivity(Notice_New.class).setup().get();
        ((EditText) compose.findViewById(R.id.notice_publish_title)).setText("简单公告");
        ((EditText) compose.findViewById(R.id.notice_publish_content)).setText("<p>简单内容</p>");
        compose.findViewById(R.id.title_right).performClick();
        waitFor(compose::isFinishing);
        String id = listed(token, "简单公告").getString("announce_id");
        // The bean carries only an id, a title and a publisher name, and the detail screen must
        // load the rest from the server.
        Noticeslist_bean bean = new Gson().fromJson("{\"announce_id\":\"" + id + "\",\"title\":\"简单公告\",\"member_id_info\":{\"member_name\":\"张伟\"}}", Noticeslist_bean.class);
        NoticeDetialAct shown = Robolectric.buildActivity(NoticeDetialAct.class, new Intent().putExtra("NoticeBean", bean)).setup().get();
        android.webkit.WebView web = shown.findViewById(R.id.notice_detial_content);
        // The content is loaded into the WebView asynchronously, so the check waits until
        // loadDataWithBaseURL has been called.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>简单内容</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // Id 99999 was never created in these tests, so the detail request has to fail.
        Noticeslist_bean gone = new Gson().fromJson("{\"announce_id\":\"99999\",\"title\":\"不存在\"}", Noticeslist_bean.class);
        Robolectric.buildActivity(NoticeDetialAct.class, new Intent().putExtra("NoticeBean", gone).putExtra("sendMemberName", "张伟")).setup();
        waitFor(() -> "公告不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Once the error toast appears, the progress dialog must have been closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
