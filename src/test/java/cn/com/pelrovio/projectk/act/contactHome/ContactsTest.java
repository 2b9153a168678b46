/*
 * Exercises the contact screens against the test backend. Each test logs an account in through the
 * real login screen and builds the screen under test with Robolectric. It then idles the main
 * looper until the list, filled over HTTP, reaches an expected size, and checks row names and the
 * intents that clicks start. names reads display names from whichever row classes an adapter
 * holds. rows forces a layout so row child views exist to click. token and friendIds query the
 * backend directly, so friendship changes are checked at the server and not only on screen. Counts
 * and names follow the backend's seeded accounts and members.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.contacts.ExternalContactDetailsActivity;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.domain.RecentMember;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** Logs in through the login screen, which fills the member database, and returns the home intent. */
    public static Intent loginAs(String account, String password) throws Exception {
        // Touching AppTestSupport runs its static setup, which starts the backend and sets the
        // server property before the login screen is built.
        AppTestSupport.server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText(password);
        login.findViewById(R.id.init_login_login).performClick();
        // The click posts to the backend, and the returned intent is the one the login screen
        // starts once the reply arrives; the first test builds it as HomeActivity.
        return waitForNextActivity(login);
    }

    /**
     * Logs in again directly with an empty company id, bypassing the app; this token is only used
     * for the test's own backend queries.
     */
    static String token(String account, String password) throws Exception {
        return post("api/login/login", "email", account, "password", password, "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
    }

    /**
     * Adapters here hold three different row classes, so each is checked in turn; items of any
     * other class add no name, which also keeps list headers out.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Member_id_info) names.add(((Member_id_info) item).getMember_name());
            else if (item instanceof ContactsBean) names.add(((ContactsBean) item).getMember_name());
            else if (item instanceof com.example.androidwidgetlibrary.sortlistview.SortModel)
                names.add(((com.example.androidwidgetlibrary.sortlistview.SortModel) item).getMember_name());
        }
        return names;
    }

    static ListView rows(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        // ListView creates row views only during layout. A 480-by-4000 layout gives these short
        // lists room for every row, so getChildAt(i) returns the view of row i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void theContactsTabShowsTheCompanyRecentContactsAndSearchesByPinyin() throws Exception {
        Intent home = loginAs("zhangwei", "123456");
        RecentMember recent = new RecentMember();
        recent.setId(102);
        recent.setUpdateTime(System.currentTimeMillis());
        IMDbHelper.saveRecentMember(recent);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        activity.findViewById(R.id.home_tab_contacts).performClick();
        // Idles once so the work posted by the tab click runs before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lsitview_frequent_contacts)).getRefreshableView();
        // The header rows of the refreshable list come before the data, so every position and
        // count below is offset by top.
        final int top = list.getHeaderViewsCount();
        // Two data rows are expected: the company row first, then the one recent contact saved
        // above with id 102.
        waitFor(() -> list.getAdapter().getCount() - top == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals("蓝湾科技", ((TextView) list.getChildAt(top).findViewById(R.id.contacts_companyname_tv)).getText().toString());
        assertEquals("李娜", ((TextView) list.getChildAt(top + 1).findViewById(R.id.contact_org_addapter_name)).getText().toString());
        // The row's message button starts a chat whose to_id is the saved member id as a string.
        list.getChildAt(top + 1).findViewById(R.id.contact_org_addapter_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("to_id"));
        list.getChildAt(top + 1).findViewById(R.id.contact_org_addapter_phone).performClick();
        // The phone button starts a dial intent whose data is a tel: URI with the member's number.
        assertEquals("tel:13800000002", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.title_right_im).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The search screen is built from the intent the title button started, so any extras it
        // carries are kept.
        SeachContactActivity seach = Robolectric.buildActivity(SeachContactActivity.class, search).setup().get();
        ((EditText) seach.findViewById(R.id.filter_edit)).setText("li");
        // The check follows setText with no looper idle, so filtering by typed letters must happen
        // synchronously.
        assertEquals(java.util.Arrays.asList("李娜", "刘洋"), names((ListView) seach.findViewById(R.id.micro_chat_memberlist)));
    }

    @Test
    public void theDepartmentTreeLeadsToADepartmentsMembers() throws Exception {
        loginAs("zhangwei", "123456");
        ContactsDepartmentListActivity tree = Robolectric.buildActivity(ContactsDepartmentListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) tree.findViewById(R.id.lsitview_departmentlist_contacts)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        // After this click the same list shows three rows, so expanding a department replaces the
        // adapter's contents in place instead of opening another screen.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);   // 总经办: its sub-departments and its own member
        ContactsDepartmentListAdapter adapter = (ContactsDepartmentListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, adapter.getCount());
        // The same position now holds the first child department, which has nothing below it, so a
        // member list screen is started instead.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);   // 研发部 has no sub-departments
        Intent next = shadowOf(tree).getNextStartedActivity();
        assertEquals(ContactsContactlistActivity.class.getName(), next.getComponent().getClassName());
        ContactsContactlistActivity members = Robolectric.buildActivity(ContactsContactlistActivity.class, next).setup().get();
        final ListView memberList = ((PullToRefreshListView) members.findViewById(R.id.lsitview_departmentlist_contacts)).getRefreshableView();
        // names also walks the header items, which add nothing, and subList(0, 2) keeps only the
        // first two member names.
        waitFor(() -> memberList.getAdapter().getCount() - memberList.getHeaderViewsCount() == 2);
        assertEquals(java.util.Arrays.asList("李娜", "王强"), names(memberList).subList(0, 2));
    }

    @Test
    public void everyoneAToZFiltersByInitials() throws Exception {
        loginAs("zhangwei", "123456");
        ContactsContactlActivity all = Robolectric.buildActivity(ContactsContactlActivity.class).setup().get();
        final ListView list = (ListView) all.findViewById(R.id.micro_chat_memberlist);
        // This list has no header, so the raw count is the five members, expected in
        // initial-letter order.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(java.util.Arrays.asList("陈静", "李娜", "刘洋", "王强", "张伟"), names(list));
        ((EditText) all.findViewById(R.id.filter_edit)).setText("wq");
        assertEquals(java.util.Arrays.asList("王强"), names(list));
    }

    @Test
    public void friendsAndFollowsListTheirPeopleAndOpenTheirProfiles() throws Exception {
        loginAs("zhangwei", "123456");
        ContactMyFriendsActivity friends = Robolectric.buildActivity(ContactMyFriendsActivity.class).setup().get();
        // Asserted right after setup with no wait, so the friends list must be filled during
        // creation.
        assertEquals(java.util.Arrays.asList("李娜", "刘洋"), names((ListView) friends.findViewById(R.id.micro_chat_memberlist)));
        // rows lays the list out first, so the first row's phone button exists as a child view.
        rows(friends, R.id.micro_chat_memberlist).getChildAt(0).findViewById(R.id.contact_org_addapter_phone).performClick();
        assertEquals("tel:13800000002", shadowOf(friends).getNextStartedActivity().getDataString());
        MyAttentionActivity follows = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        final ListView list = (ListView) follows.findViewById(R.id.micro_chat_memberlist);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(java.util.Arrays.asList("陈静", "王强"), names(list));
        // Position 1 is the second followed member; its profile opens with the id as a string
        // extra named UserID.
        list.performItemClick(null, 1, 0);
        Intent profile = shadowOf(follows).getNextStartedActivity();
        assertEquals(PersonInfoAct.class.getName(), profile.getComponent().getClassName());
        assertEquals("103", profile.getStringExtra("UserID"));
    }

    @Test
    public void anAcceptedRequestMakesBothFriendsOnce() throws Exception {
        loginAs("liuyang", "123456");
        // The target member and company go in as int extras, not strings.
        Intent send = new Intent().putExtra("memberId", 103).putExtra("companyId", 1);
        SendFriendRequestActivity request = Robolectric.buildActivity(SendFriendRequestActivity.class, send).setup().get();
        ((EditText) request.findViewById(R.id.send_request_et)).setText("我是刘洋");
        request.findViewById(R.id.title_right_tv).performClick();
        // The screen finishes once sending is done, which is the signal that the request reached
        // the backend.
        waitFor(request::isFinishing);

        // A second login replaces the session, so the request list shown next belongs to the
        // receiving account.
        loginAs("wangqiang", "123456");
        NewFriendsListActivity requests = Robolectric.buildActivity(NewFriendsListActivity.class).setup().get();
        final ListView list = rows(requests, R.id.micro_chat_memberlist);
        // Waits for the rows and also for the sender's details on the first row, because the shown
        // name is read from that nested info.
        waitFor(() -> list.getAdapter().getCount() > 0 && ((NewFriendsBean) list.getAdapter().getItem(0)).getFrom_member_id_info() != null);
        assertEquals("刘洋", ((TextView) list.getChildAt(0).findViewById(R.id.contact_org_addapter_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.add_accept_ibt).performClick();
        // Waits until the first row's deal_result changes to 1 after the accept click.
        waitFor(() -> ((NewFriendsBean) list.getAdapter().getItem(0)).getDeal_result() == 1);
        // Each side's friend list is read from the backend, so both directions of the friendship
        // are checked.
        assertTrue(friendIds("liuyang").contains(103));
        assertTrue(friendIds("wangqiang").contains(104));
    }

    static List<Integer> friendIds(String account) throws Exception {
        // Takes a fresh token for every call, using the password all these accounts share, and
        // collects each entry's friend_member_id.
        JSONArray list = post("api/get/get_friend", "token", token(account, "123456")).getJSONObject("data").getJSONArray("my_friend_list");
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.length(); i++) ids.add(list.getJSONObject(i).getInt("friend_member_id"));
        return ids;
    }

    @Test
    public void aSearchedNumberFindsItsMemberToAdd() throws Exception {
        loginAs("zhangwei", "123456");
        SeachContactActivity search = Robolectric.buildActivity(SeachContactActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.filter_edit)).setText("13800000006");
        search.findViewById(R.id.seach_tv).performClick();
        final ListView list = (ListView) search.findViewById(R.id.micro_chat_memberlist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("赵磊", names(list).get(0));
    }

    /** The phone book: two numbers, one of them of a member of another company. */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * Returning true marks the provider ready; it keeps no state to set up.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the selection and returns the same two one-value rows for any query.
         * MatrixCursor accepts these rows only when the projection names exactly one column.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // One number is written with spaces and the other plain; the test below expects both
            // to match members.
            c.addRow(new Object[]{"138 0000 0002"});
            c.addRow(new Object[]{"13800000006"});
            return c;
        }

        public String getType(android.net.Uri uri) {
            return null;
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsWhoUseTheAppAreListedToAdd() throws Exception {
        loginAs("zhangwei", "123456");
        // Registers the phone book under the contacts authority, so the app's contacts queries
        // reach it instead of the device's data.
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        ExternalContactActivity phone = Robolectric.buildActivity(ExternalContactActivity.class,
                new Intent().putExtra("addOrShowtype", 1)).setup().get();
        final ListView list = (ListView) phone.findViewById(R.id.micro_chat_memberlist);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(java.util.Arrays.asList("李娜", "赵磊"), names(list));
        list.performItemClick(null, 1, 0);   // 赵磊, of another company: not in the member database
        ExternalContactDetailsActivity profile = Robolectric.buildActivity(ExternalContactDetailsActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        assertEquals("赵磊", ((TextView) profile.findViewById(R.id.person_name_tv)).getText().toString());
        profile.findViewById(R.id.add_friends_tv).performClick();
        // The add button starts an intent carrying that member's id, 202, as the int extra
        // memberId.
        assertEquals(202, shadowOf(profile).getNextStartedActivity().getIntExtra("memberId", 0));
    }

    @Test
    public void aFriendsProfileDeletesTheFriendship() throws Exception {
        loginAs("lina", "123456");
        PersonInfoAct profile = Robolectric.buildActivity(PersonInfoAct.class, new Intent().putExtra("UserID", "103")).setup().get();
        assertEquals("王强", ((TextView) profile.findViewById(R.id.person_name_tv)).getText().toString());
        assertEquals("删除好友", ((TextView) profile.findViewById(R.id.add_friends_tv)).getText().toString());
        profile.findViewById(R.id.add_friends_tv).performClick();
        // Deleting asks for confirmation in a dialog, and its OK button performs the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_ok).performClick();
        waitFor(profile::isFinishing);
        // The removal is checked on the backend, not on the app's screens.
        assertTrue(!friendIds("lina").contains(103));
    }
}
