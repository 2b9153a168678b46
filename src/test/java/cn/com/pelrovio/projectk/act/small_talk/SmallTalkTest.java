/*
 * Drives the small-talk feature end to end under Robolectric. Each test logs in through the Login
 * screen, opens the small-talk tab of HomeActivity, then clicks through feeds, the compose screen,
 * label lists and editors, the detail and comment screens and the message list. It checks both
 * what the views show and what the server's API returns for the same account. Helpers share state
 * through the homeController, home and tab fields, so openTab must run before feed, compose,
 * labelEditor or labelsOnServer, and closeHome tears the home activity down after each test.
 * Started screens are built by hand from the recorded Intent, and their results are passed back
 * with receiveResult.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.document_center.ShowPDF;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.home.Smalltalk_main_fragment;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.pubv.previewImg.ActPreViewImage;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.face.MyTextViewEx;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallTalkTest {

    static {
        // Runs once when the class loads, so AppTestSupport.server() is called before any test or
        // helper; the same call later gives the base string that upload URLs are checked against.
        AppTestSupport.server();
    }

    /**
     * Held so closeHome can take the home activity through pause, stop and destroy; it stays null
     * in a test that fails before openTab builds it.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    /**
     * The fragment in R.id.home_tab_content after the small-talk tab is clicked; its child
     * fragment manager holds the feed fragments, each tagged with its title menu row number.
     */
    private Smalltalk_main_fragment tab;

    @After
    public void closeHome() {
        // The null check covers a test that stopped before openTab; only the home activity is torn
        // down here, not the Login or other screens the tests build.
        if (homeController != null) homeController.pause().stop().destroy();
    }

    /** Logs in on the login screen and opens home's small-talk tab. */
    private void openTab(String account) throws Exception {
        // setup runs create through resume, so the login views exist before the fields are filled;
        // the password matches the one token() sends to the API.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText("123456");
        login.findViewById(R.id.init_login_login).performClick();
        // The log-in click starts the next activity, and HomeActivity is built from the Intent
        // that waitForNextActivity returns, so it gets the same extras the app would pass.
        homeController = Robolectric.buildActivity(HomeActivity.class, waitForNextActivity(login)).setup();
        home = homeController.get();
        home.findViewById(R.id.home_tab_smalltalk).performClick();
        // Idling the main looper runs the fragment work posted by the tab click; without it
        // findFragmentById may not yet return the small-talk fragment.
        shadowOf(Looper.getMainLooper()).idle();
        tab = (Smalltalk_main_fragment) home.getSupportFragmentManager().findFragmentById(R.id.home_tab_content);
    }

    /** The feed of title menu row {@code row}, once loaded. */
    private SmallTalkFragment feed(int row) throws Exception {
        // A one-element array lets the lambda store the fragment it finds, since a lambda may only
        // capture effectively final locals.
        final SmallTalkFragment[] f = new SmallTalkFragment[1];
        // True only when the fragment tagged with the row number exists, its list view is created
        // and its data has arrived; a feed that stays empty keeps this condition false.
        waitFor(() -> (f[0] = (SmallTalkFragment) tab.getChildFragmentManager().findFragmentByTag(String.valueOf(row))) != null
                && f[0].mListview != null && !f[0].listDatas.isEmpty());
        return f[0];
    }

    /**
     * Linear search by post id. It returns -1 when the id is not loaded; indexOf(f, 1) gives the
     * position wherever the feed placed post 1.
     */
    private static int indexOf(SmallTalkFragment f, int ichatId) {
        for (int i = 0; i < f.listDatas.size(); i++) if (f.listDatas.get(i).getIchat_id() == ichatId) return i;
        return -1;
    }

    private static View row(SmallTalkFragment f, int index) {
        // Binds a fresh row with no view to recycle, so each call reflects the bean's current
        // state; the row is not attached to the list, and the ListView serves only as parent.
        return f.adapter.getView(index, null, f.mListview.getRefreshableView());
    }

    private static String token(String account) throws Exception {
        // Logs in through the API with source 3 and an empty company_id and returns data.token, so
        // a test can query as another account without the UI.
        return post("api/login/login", "email", account, "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
    }

    /**
     * Collects each post's ichat_id in server order, so a membership check can run against a list
     * reply.
     */
    private static List<Integer> ids(JSONArray posts) throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < posts.length(); i++) ids.add(posts.getJSONObject(i).getInt("ichat_id"));
        return ids;
    }

    private static JSONObject detail(String token, int ichatId) throws Exception {
        // One post's detail as seen by the given account; tests read data.mdig, data.mreply and
        // data.isFaved from it, and the top-level code when the post is hidden.
        return post("api/micro/micro_chat_detail", "token", token, "ichat_id", String.valueOf(ichatId));
    }

    /** From the tab's write button through the label list to the compose screen, with the label of that name. */
    private NewSmallTaklActivity compose(String label) throws Exception {
        // On home's title bar, title_right opens the label list first; the compose screen is
        // reached only by picking a label there.
        home.findViewById(R.id.title_right).performClick();
        SelectLabelSmalltalk labels = Robolectric.buildActivity(SelectLabelSmalltalk.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) labels.findViewById(R.id.public_listview)).getRefreshableView();
        // Labels load asynchronously; the wait ends once at least one row exists past the
        // pull-to-refresh header views.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Positions start after the headers because the adapter counts them. Every row with the
        // given name is clicked, so duplicate names would click more than once.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((LabelBean) list.getAdapter().getItem(i)).getName().equals(label)) list.performItemClick(null, i, i);
        }
        // A label click starts the compose screen; building it from that Intent hands
        // NewSmallTaklActivity whatever the label screen put there.
        return Robolectric.buildActivity(NewSmallTaklActivity.class, waitForNextActivity(labels)).setup().get();
    }

    /**
     * Every screen passed here sends from title_right; the wait ends when the screen calls finish,
     * which the tests treat as the send having completed.
     */
    private static void sendAndWait(Activity screen) throws Exception {
        screen.findViewById(R.id.title_right).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void theTabShowsTheFollowedFeedWithItsMentionsAndFacesAndTheTitleMenuSwitchesFeeds() throws Exception {
        openTab("zhangwei");
        SmallTalkFragment followed = feed(0);
        // Row 0 is the followed feed; for this account every loaded post must be by member 102.
        for (SmalltalkListBean b : followed.listDatas) assertEquals(102, b.getMember_id());
        // Post 1's text holds a mention and a face code. MyTextViewEx keeps the plain text but
        // adds one ImageSpan for the face and one ForegroundColorSpan for the mention.
        MyTextViewEx text = (MyTextViewEx) row(followed, indexOf(followed, 1)).findViewById(R.id.content);
        assertEquals("新版本发布了，@张伟 辛苦了[a0]", text.getText().toString());
        Spanned shown = (Spanned) text.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        assertEquals(1, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);

        home.findViewById(R.id.center_lilayout).performClick();
        // The title menu lives in a popup window outside home's view tree, so it is reached
        // through the application's latest popup.
        ListView menu = (ListView) shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.info_details_popup_list);
        waitFor(() -> menu.getAdapter().getCount() == 7); // five feeds, the groups' heading, the one group
        // Row 2 is the whole-company feed, as the title text confirms; its fragment is then tagged
        // "2".
        menu.performItemClick(null, 2, 2);
        assertEquals("全公司", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        List<Integer> company = new ArrayList<Integer>();
        for (SmalltalkListBean b : feed(2).listDatas) company.add(b.getIchat_id());
        // containsAll rather than equality lets posts added by other tests sit in the same feed.
        assertTrue(company.containsAll(Arrays.asList(1, 2, 3)));
        assertFalse(company.contains(4)); // a comment
        assertFalse(company.contains(5)); // another company's
        // Row 6 is the one group under the heading at row 5; its feed may hold only posts by
        // members 101, 102 and 103.
        menu.performItemClick(null, 6, 6);
        for (SmalltalkListBean b : feed(6).listDatas) assertTrue(Arrays.asList(101, 102, 103).contains(b.getMember_id()));
    }

    @Test
    public void aPostWithAMentionAPhotoAFileThePlaceAndALabelShowsInTheCompanyFeed() throws Exception {
        openTab("zhangwei");
        home.findViewById(R.id.center_lilayout).performClick();
        ((ListView) shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.info_details_popup_list))
                .performItemClick(null, 2, 2);
        // Loading the company feed before composing means its fragment already exists and can show
        // the new post when the compose screen finishes.
        SmallTalkFragment company = feed(2);
        NewSmallTaklActivity post = compose("项目");

        // bottom_send_iv opens the member picker; the test answers it with result code 9 and a
        // members list holding member 102, flagged as selected as a picker would return it.
        post.findViewById(R.id.bottom_send_iv).performClick();
        Member_id_info lina = IMDbHelper.loadMemberById(102);
        lina.setIsSelected(true);
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), 9,
                new Intent().putParcelableArrayListExtra("members", new ArrayList<Member_id_info>(Arrays.asList(lina))));
        ((EditText) post.findViewById(R.id.eidttext)).append("新功能上线了[a0]");

        // An 8 by 8 PNG in the cache dir gives the image picker's result a real file path to
        // upload.
        File photo = new File(post.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        post.findViewById(R.id.bottom_img_iv).performClick();
        // select_result carries the chosen paths, here just the one photo; the server later
        // reports one image.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        // A small UTF-8 text file is returned as the file picker's data path, and the server lists
        // it by its file name.
        File plan = new File(post.getCacheDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write("第一季度计划".getBytes("UTF-8"));
        }
        post.findViewById(R.id.bottom_file_iv).performClick();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", plan.getPath()));

        // Granting location permissions and setting a last known GPS fix before the click lets the
        // screen resolve a place without a live provider.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) post.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TextView place = (TextView) post.findViewById(R.id.location_tv);
        place.performClick();
        // The screen formats each coordinate with five decimals, so 31.23 becomes 31.23000, and
        // the server stores that same string as the address.
        waitFor(() -> "31.23000, 121.47000".equals(place.getText().toString()));
        sendAndWait(post);

        // Tab 4 lists this account's own posts with the newest at index 0, so element 0 is the
        // post just sent.
        JSONObject mine = post("api/micro/micro_chat_list", "token", Login_util.getInstance().getToken(home), "tab", "4", "offset", "0")
                .getJSONArray("data").getJSONObject(0);
        // The stored content keeps the mention as a JSON object between KK markers, with its
        // display text, type 1 and member_id 102, ahead of the typed text.
        assertEquals("<KK{\"text\":\"@李娜\",\"type\":1,\"member_id\":102}KK> 新功能上线了[a0]", mine.getString("content"));
        assertEquals("31.23000, 121.47000", mine.getString("address"));
        assertEquals("项目", mine.getString("tag_name"));
        assertEquals(1, mine.getJSONArray("images").length());
        assertEquals("plan.txt", mine.getJSONArray("files").getJSONObject(0).getString("file_name"));
        // Waits for the company feed to show the new post on top; its row shows only the mention's
        // display text, without the markers.
        waitFor(() -> company.listDatas.get(0).getIchat_id() == mine.getInt("ichat_id"));
        assertEquals("@李娜 新功能上线了[a0]", ((MyTextViewEx) row(company, 0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void anEmptyPostOrOneOverFiveHundredCharactersIsNotSent() throws Exception {
        openTab("zhangwei");
        NewSmallTaklActivity post = compose("工作");
        // With an empty field, sending shows a toast and does not finish the screen.
        post.findViewById(R.id.title_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // 501 characters is one over the limit; the counter shows what is left, 500 minus 501, as
        // -1.
        char[] text = new char[501];
        Arrays.fill(text, '长');
        ((EditText) post.findViewById(R.id.eidttext)).setText(new String(text));
        assertEquals("-1", ((TextView) post.findViewById(R.id.txt_word_limit)).getText().toString());
        post.findViewById(R.id.title_right).performClick();
        assertEquals("字数超出限制", ShadowToast.getTextOfLatestToast());
        // Idling runs any work the click posted, so a finish scheduled by it would show in
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(post.isFinishing());
    }

    @Test
    public void anAddedLabelAndARenamedOneShowWithTheirNewNames() throws Exception {
        openTab("zhangwei");
        // The clock-based suffix keeps this run's label names apart from those of other tests and
        // runs on the same server.
        long n = System.nanoTime() % 1000;
        // The label is added through the API, so it appears only once the label screen loads its
        // list from the server.
        post("api/add/add_or_modify_label", "token", Login_util.getInstance().getToken(home), "name", "周报" + n);
        home.findViewById(R.id.title_right).performClick();
        SelectLabelSmalltalk labels = Robolectric.buildActivity(SelectLabelSmalltalk.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) labels.findViewById(R.id.public_listview)).getRefreshableView();
        waitFor(() -> names(list).contains("周报" + n));

        labels.findViewById(R.id.title_right_tv).performClick();
        // title_right_tv opens the label editor; its Intent is kept so the editor's result can be
        // routed back to the label screen.
        Intent editing = shadowOf(labels).getNextStartedActivity();
        EditLabelActivity edit = Robolectric.buildActivity(EditLabelActivity.class, editing).setup().get();
        ListView rows = (ListView) edit.findViewById(R.id.lsitview);
        // Each row matching the old name is bound fresh and its name field edited; the test relies
        // on that edit reaching the label the row shows.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((LabelBean) rows.getAdapter().getItem(i)).getName().equals("周报" + n)) {
                ((EditText) rows.getAdapter().getView(i, null, rows).findViewById(R.id.name_et)).setText("月报" + n);
            }
        }
        // add_label_btn adds a row at the end, so the last position holds the new label's field.
        edit.findViewById(R.id.add_label_btn).performClick();
        ((EditText) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.name_et)).setText("季报" + n);
        sendAndWait(edit);

        // Handing the editor's result to the label screen makes it reload: the old name must be
        // gone and both new names present.
        shadowOf(labels).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> names(list).containsAll(Arrays.asList("月报" + n, "季报" + n)) && !names(list).contains("周报" + n));
    }

    /** Adds labels at the stand-in, then opens the label editor from the tab's label list once that shows them. */
    private EditLabelActivity labelEditor(String... added) throws Exception {
        String token = Login_util.getInstance().getToken(home);
        for (String name : added) post("api/add/add_or_modify_label", "token", token, "name", name);
        home.findViewById(R.id.title_right).performClick();
        SelectLabelSmalltalk labels = Robolectric.buildActivity(SelectLabelSmalltalk.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) labels.findViewById(R.id.public_listview)).getRefreshableView();
        // Waits until every added name is listed, so the editor opens with all of them.
        waitFor(() -> names(list).containsAll(Arrays.asList(added)));
        labels.findViewById(R.id.title_right_tv).performClick();
        // The label screen itself is not kept; only the editor built from the Intent it started is
        // returned.
        return Robolectric.buildActivity(EditLabelActivity.class, shadowOf(labels).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first row with that name. It counts up with no bound, so callers pass a name the
     * adapter holds.
     */
    private static int rowOf(ListView rows, String name) {
        int row = 0;
        while (!name.equals(((LabelBean) rows.getAdapter().getItem(row)).getName())) row++;
        return row;
    }

    private List<String> labelsOnServer() throws Exception {
        // Reads the labels straight from the server, so the checks see what the editor saved
        // rather than what its rows show.
        JSONArray data = post("api/list/list_label", "token", Login_util.getInstance().getToken(home)).getJSONArray("data");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) names.add(data.getJSONObject(i).getString("name"));
        return names;
    }

    @Test
    public void aDeletedLabelStaysDeletedWhenTheOneThatMovesUpIsRenamedAndAnUnsavedOneIsJustDropped() throws Exception {
        openTab("zhangwei");
        long n = System.nanoTime() % 100000;
        EditLabelActivity edit = labelEditor("甲" + n, "乙" + n);
        ListView rows = (ListView) edit.findViewById(R.id.lsitview);
        int first = rowOf(rows, "甲" + n);
        // Deleting the first label moves the second up into that position; a view bound there
        // afterwards belongs to the second label, so the new name renames it, not the deleted one.
        rows.getAdapter().getView(first, null, rows).findViewById(R.id.delete_iv).performClick();
        ((EditText) rows.getAdapter().getView(first, null, rows).findViewById(R.id.name_et)).setText("丙" + n);
        edit.findViewById(R.id.add_label_btn).performClick();
        View added = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        ((EditText) added.findViewById(R.id.name_et)).setText("丁" + n);
        // A row added and deleted before saving must not be sent, so its name never reaches the
        // server.
        added.findViewById(R.id.delete_iv).performClick();
        sendAndWait(edit);

        List<String> names = labelsOnServer();
        assertTrue(names.contains("丙" + n));
        assertFalse(names.contains("甲" + n) || names.contains("乙" + n) || names.contains("丁" + n));
    }

    @Test
    public void aRecycledLabelFieldRenamesOnlyItsNewRowAndTooLongANameGoesBackToItsOwn() throws Exception {
        openTab("zhangwei");
        long n = System.nanoTime() % 100000;
        EditLabelActivity edit = labelEditor("甲" + n, "乙" + n);
        ListView rows = (ListView) edit.findViewById(R.id.lsitview);
        int first = rowOf(rows, "甲" + n);
        View row = rows.getAdapter().getView(first, null, rows);
        // Binding the next row with no convertView only checks that a second row exists.
        rows.getAdapter().getView(first + 1, null, rows);
        EditText field = (EditText) row.findViewById(R.id.name_et);
        // A twelve-character name is refused by the field, which puts back the label's own name.
        field.setText("abcdefghijkl");
        assertEquals("甲" + n, field.getText().toString());

        // the ListView hands the first row's view to the second
        ((EditText) rows.getAdapter().getView(first + 1, row, rows).findViewById(R.id.name_et)).setText("丙" + n);
        // The rebound field now belongs to the next label, so only that label is renamed; the
        // first keeps its name and the second's old name is gone.
        sendAndWait(edit);
        List<String> names = labelsOnServer();
        assertTrue(names.contains("甲" + n) && names.contains("丙" + n));
        assertFalse(names.contains("乙" + n));
    }

    /**
     * Names of the rows past the header views, in list order.
     */
    private static List<String> names(ListView labels) {
        List<String> names = new ArrayList<String>();
        for (int i = labels.getHeaderViewsCount(); i < labels.getAdapter().getCount(); i++) {
            names.add(((LabelBean) labels.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void aPostLimitedToOneGroupIsNotInAnotherMembersCompanyFeed() throws Exception {
        openTab("zhangwei");
        NewSmallTaklActivity post = compose("工作");
        // The scope control opens OpenRangeActivity, whose result sets who may see the post.
        post.findViewById(R.id.select_share_people_tv).performClick();
        Intent choosing = shadowOf(post).getNextStartedActivity();
        OpenRangeActivity range = Robolectric.buildActivity(OpenRangeActivity.class, choosing).setup().get();
        ListView scopes = (ListView) range.findViewById(R.id.listview);
        waitFor(() -> scopes.getAdapter().getCount() == 6); // public, friends, only me, heading, the group, edit groups
        assertEquals(View.VISIBLE, scopes.getAdapter().getView(0, null, scopes).findViewById(R.id.check_cb).getVisibility()); // the post's scope so far
        // Row 4 is the one group, after the three scopes and the heading.
        scopes.performItemClick(null, 4, 4);
        range.findViewById(R.id.title_right_tv).performClick();
        shadowOf(post).receiveResult(choosing, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        // Once the result is delivered, the control shows the group's name in place of a scope.
        assertEquals("研发项目群", ((TextView) post.findViewById(R.id.select_share_people_tv)).getText().toString());
        ((EditText) post.findViewById(R.id.eidttext)).setText("版本计划只在研发群讨论");
        sendAndWait(post);

        int id = post("api/micro/micro_chat_list", "token", Login_util.getInstance().getToken(home), "tab", "4", "offset", "0")
                .getJSONArray("data").getJSONObject(0).getInt("ichat_id");
        // One account outside the group and one inside it, both logged in through the API.
        String outsider = token("liuyang"), member = token("wangqiang");
        // The outsider's tab 16 list lacks the post and its detail request returns code 52100,
        // while the group member's list includes it.
        assertFalse(ids(post("api/micro/micro_chat_list", "token", outsider, "tab", "16", "offset", "0").getJSONArray("data")).contains(id));
        assertEquals(52100, detail(outsider, id).getInt("code"));
        assertTrue(ids(post("api/micro/micro_chat_list", "token", member, "tab", "16", "offset", "0").getJSONArray("data")).contains(id));
    }

    @Test
    public void praiseThenUnpraiseLeavesTheCountAsItWas() throws Exception {
        openTab("zhangwei");
        SmallTalkFragment f = feed(0);
        // The bean is held directly; the click handlers change it in place, so the waits read it
        // without rebinding the row.
        final SmalltalkListBean post = f.listDatas.get(indexOf(f, 1));
        final int before = post.getMdig();
        String token = Login_util.getInstance().getToken(home);
        // priase_layout toggles: the first click praises and raises mdig by one, the second undoes
        // it, so a count of 3 becomes 4 and then 3 again.
        row(f, indexOf(f, 1)).findViewById(R.id.priase_layout).performClick();
        waitFor(() -> post.getIsDiged() == 1 && post.getMdig() == before + 1);
        assertEquals(before + 1, detail(token, 1).getJSONObject("data").getInt("mdig"));
        row(f, indexOf(f, 1)).findViewById(R.id.priase_layout).performClick();
        waitFor(() -> post.getIsDiged() == 0 && post.getMdig() == before);
        assertEquals(before, detail(token, 1).getJSONObject("data").getInt("mdig"));
    }

    @Test
    public void theDropDownFavouritesThePostAndUnfollowsAndFollowsItsAuthor() throws Exception {
        openTab("zhangwei");
        SmallTalkFragment f = feed(0);
        final SmalltalkListBean post = f.listDatas.get(indexOf(f, 1));
        final int before = post.getMfav();
        String token = Login_util.getInstance().getToken(home);
        // dialog_layout opens a dialog list in which item 0 favourites the post and item 1 toggles
        // following its author.
        row(f, indexOf(f, 1)).findViewById(R.id.dialog_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_listitem)).performItemClick(null, 0, 0);
        waitFor(() -> post.getIsFaved() == 1 && post.getMfav() == before + 1);
        assertEquals(1, detail(token, 1).getJSONObject("data").getInt("isFaved"));
        // Two passes: the account starts out following member 102, so item 1 reads as unfollow
        // first and follow second. The fragment's attentionList and the server's attention list
        // for member 101 must agree after each pass.
        for (int follows = 0; follows < 2; follows++) {
            row(f, indexOf(f, 1)).findViewById(R.id.dialog_layout).performClick();
            ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_listitem);
            assertEquals(follows == 0 ? "取消关注" : "关注", items.getAdapter().getItem(1));
            items.performItemClick(null, 1, 1);
            final boolean following = follows == 1;
            waitFor(() -> following == following(f));
            assertEquals(following, ids(post("api/micro/micro_chat_attention_list", "token", token, "member_id", "101", "type", "1")
                    .getJSONArray("data"), "member_id").contains(102));
        }
        // save_layout on the row removes the favourite, bringing mfav back to its earlier value.
        row(f, indexOf(f, 1)).findViewById(R.id.save_layout).performClick();
        waitFor(() -> post.getIsFaved() == 0 && post.getMfav() == before);
    }

    private static boolean following(SmallTalkFragment f) {
        // Scans the fragment's attention list for member 102, the author of post 1.
        for (cn.com.pelrovio.projectk.domain.AttentionBean a : f.attentionList) if (a.getMember_id() == 102) return true;
        return false;
    }

    /**
     * Like the other ids but for any integer key, used here for member_id in the attention list.
     */
    private static List<Integer> ids(JSONArray list, String key) throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.length(); i++) ids.add(list.getJSONObject(i).getInt(key));
        return ids;
    }

    @Test
    public void aCommentRaisesTheReplyCountOfThePostItsDetailAndItsRowAndAForwardQuotesIt() throws Exception {
        openTab("zhangwei");
        SmallTalkFragment f = feed(0);
        int index = indexOf(f, 1);
        // ListView positions count one header ahead of the data, so index plus one opens post 1's
        // detail.
        f.mListview.getRefreshableView().performItemClick(null, index + 1, index + 1);
        Intent opening = shadowOf(home).getNextStartedActivity();
        ActivityController<SmallTalkDetailActivity> detailController = Robolectric.buildActivity(SmallTalkDetailActivity.class, opening).setup();
        SmallTalkDetailActivity detail = detailController.get();
        ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
        String token = Login_util.getInstance().getToken(home);
        // The server's reply count is the number of comment rows the detail must show once loaded.
        final int replies = detail(token, 1).getJSONObject("data").getInt("mreply");
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() && detail.listDatas.size() == replies);

        detail.findViewById(R.id.micro_chat_detail_comment).performClick();
        SmallTaklConmentActivity comment = Robolectric.buildActivity(SmallTaklConmentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) comment.findViewById(R.id.comment_edit)).setText("辛苦了[a0]");
        sendAndWait(comment);
        // Pausing and resuming the detail makes it reload its comments, which is how the new
        // comment appears.
        detailController.pause().resume();
        waitFor(() -> detail.listDatas.size() == replies + 1);
        assertEquals(replies + 1, detail(token, 1).getJSONObject("data").getInt("mreply"));

        detail.findViewById(R.id.title_left).performClick();
        // Going back sets the detail's result; delivering it to home must update the bean at the
        // same index with the new reply count.
        shadowOf(home).receiveResult(opening, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(replies + 1, f.listDatas.get(index).getMreply());

        row(f, index).findViewById(R.id.frowarded_layout).performClick();
        // The forward button opens the comment screen; sending it unchanged posts a forward whose
        // parent is post 1, carrying the default text.
        sendAndWait(Robolectric.buildActivity(SmallTaklConmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());
        JSONObject forward = post("api/micro/micro_chat_list", "token", token, "tab", "4", "offset", "0").getJSONArray("data").getJSONObject(0);
        assertEquals(1, forward.getJSONObject("parent").getInt("ichat_id"));
        assertEquals("转发", forward.getString("content"));
    }

    @Test
    public void aPostsPictureAttachmentAndAuthorOpenTheirScreens() throws Exception {
        openTab("zhangwei");
        SmallTalkFragment f = feed(0);
        View row = row(f, indexOf(f, 1));
        // The image click starts ActPreViewImage with the full-size URL under the server base;
        // building it checks that the screen starts with that Intent.
        row.findViewById(R.id.image).performClick();
        Intent picture = shadowOf(home).getNextStartedActivity();
        assertEquals(ActPreViewImage.class.getName(), picture.getComponent().getClassName());
        assertEquals(AppTestSupport.server() + "upload/micro/1_release.png", picture.getStringExtra("bmp_big"));
        Robolectric.buildActivity(ActPreViewImage.class, picture).setup();
        ((LinearLayout) row.findViewById(R.id.talk_file_layout)).getChildAt(0).performClick();
        Intent file = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowPDF.class.getName(), file.getComponent().getClassName());
        assertEquals(AppTestSupport.server() + "upload/micro/2_notes.pdf", file.getStringExtra("url"));
        // The avatar starts PersonInfoAct with the author's id as a string extra, and the card
        // then loads that member's name.
        row.findViewById(R.id.userIcon).performClick();
        Intent author = shadowOf(home).getNextStartedActivity();
        assertEquals("102", author.getStringExtra("UserID"));
        PersonInfoAct card = Robolectric.buildActivity(PersonInfoAct.class, author).setup().get();
        waitFor(() -> "李娜".equals(((TextView) card.findViewById(R.id.person_name_tv)).getText().toString()));
    }

    @Test
    public void theMessageButtonListsTheThreeKindsOfMessages() throws Exception {
        openTab("zhangwei");
        // title_left opens the message screen, whose list has exactly three kinds, with mentions
        // first.
        home.findViewById(R.id.title_left).performClick();
        SmalltalkMessageActivity messages = Robolectric.buildActivity(SmalltalkMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.listview);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("提到我的", ((PopBean) rows.getAdapter().getItem(0)).getName());
    }
}
