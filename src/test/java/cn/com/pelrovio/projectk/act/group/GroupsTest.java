/*
 * Covers the group flows against the server. These are searching for a group by id, applying to
 * it, a leader agreeing to or refusing applications, a dismissal reaching the group list, and
 * project teams with the organisation tree. Screen steps run under Robolectric after loginAs sets
 * the current account, while inGroup checks the outcome straight over the HTTP API. decide links
 * the two: it reaches the application list through the group list's banner and clicks the chosen
 * button on every row of the applicant.
 */
package cn.com.pelrovio.projectk.act.group;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.act.contactHome.ContactsTest.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.contactHome.OrganizationStructureActivity;
import cn.com.pelrovio.projectk.act.contactHome.ProjectTeamActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.JoinMember;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Logs in afresh over the API as the leader account and scans group_list_members for memberId.
     * It returns false when the list is empty or has no match.
     */
    private static boolean inGroup(int groupId, int memberId) throws Exception {
        String token = post("api/login/login", "email", "liuyang", "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        JSONArray members = post("api/group/group_list_members", "token", token, "group_id", String.valueOf(groupId)).getJSONArray("data");
        for (int i = 0; i < members.length(); i++) if (members.getJSONObject(i).getInt("member_id") == memberId) return true;
        return false;
    }

    /** Opens the leader's applications from the banner of the group list and decides the applicant's. */
    private static void decide(int applicant, int button) throws Exception {
        // Built after loginAs, so it loads the logged-in leader's groups. The banner is waited for
        // because it shows only once the pending applications have loaded.
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup().get();
        final TextView banner = (TextView) groups.findViewById(R.id.txt_new_msg);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The banner must carry the pending-applications phrase before it is tapped.
        assertTrue(banner.getText().toString().contains("条待处理入群申请"));
        banner.performClick();
        Intent next = shadowOf(groups).getNextStartedActivity();
        GroupJoinApplyListActivity applies = Robolectric.buildActivity(GroupJoinApplyListActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) applies.findViewById(R.id.listview)).getRefreshableView();
        // Pull-to-refresh adds header rows, so positions below top are headers and not
        // applications. Waiting for a count above top means at least one application row exists.
        final int top = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() > top);
        // A manual layout with a 4000-pixel height gives each row a child view. With the list at
        // its top, getChildAt(i) then matches adapter position i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Every row of the applicant is clicked, not just the first. The wait that follows needs
        // the success toast, so a failed decision keeps it from succeeding.
        for (int i = top; i < list.getAdapter().getCount(); i++) {
            if (((JoinMember) list.getAdapter().getItem(i)).getMember_id() == applicant) {
                list.getChildAt(i).findViewById(button).performClick();
            }
        }
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedApplicationLeavesTheApplicantOut() throws Exception {
        loginAs("liuyang", "123456");
        // The leader refuses member 103 in group 3, and that member must then be missing from the
        // group's member list.
        decide(103, R.id.btn_refuse);
        assertTrue(!inGroup(3, 103));
    }

    @Test
    public void aGroupFoundByIdIsAppliedToAndTheLeaderAgrees() throws Exception {
        loginAs("zhangwei", "123456");
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("3");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.findViewById(R.id.contentview).getVisibility() == View.VISIBLE);
        Button add = (Button) search.findViewById(R.id.btn_add);
        assertEquals("申请加入", add.getText().toString());
        add.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("group_id", 0));
        GroupApplyActivity apply = Robolectric.buildActivity(GroupApplyActivity.class, next).setup().get();
        ((EditText) apply.findViewById(R.id.edittext)).setText("我是张伟");
        apply.findViewById(R.id.txt_send).performClick();
        // The apply screen finishing marks the request as sent. Membership must still be absent
        // until the leader acts.
        waitFor(apply::isFinishing);
        assertTrue(!inGroup(3, 101));

        // Switches to the leader account, so decide's group list shows the new application in its
        // banner.
        loginAs("liuyang", "123456");
        decide(101, R.id.btn_agree);
        assertTrue(inGroup(3, 101));
    }

    @Test
    public void aDismissedLastGroupLeavesTheListOnRefresh() throws Exception {
        loginAs("zhaolei", "123456");
        // This account must have exactly one group, group 2, which is then dismissed over the API
        // behind the screen.
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup().get();
        final PullToRefreshListView pull = (PullToRefreshListView) groups.findViewById(R.id.listview);
        final ListView list = pull.getRefreshableView();
        final int top = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() - top == 1);
        // Uses the token the app holds, so the delete is made as the logged-in member.
        post("api/group/group_delete_do", "token", Login_util.getInstance().getToken(groups), "group_id", "2");
        final View noData = groups.findViewById(R.id.nodata_wrapper);
        // The first load's join-request reply ends any refresh then running, so the pull is
        // made again (a no-op while one runs) until a reload has come back.
        waitFor(() -> {
            // Each poll either sees the empty-state view or starts another pull for the next poll
            // to check.
            if (noData.getVisibility() == View.VISIBLE) return true;
            pull.setRefreshing();
            return false;
        });
        // Only header rows remain, so the adapter count minus the headers is zero.
        assertEquals(0, list.getAdapter().getCount() - top);
    }

    @Test
    public void aGroupIdThatDoesNotExistShowsNothingFound() throws Exception {
        loginAs("zhangwei", "123456");
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("999");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> "查无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.contentview).getVisibility());
    }

    @Test
    public void projectTeamsListTheirMembersAndTheOrganisationItsDepartments() throws Exception {
        loginAs("zhangwei", "123456");
        ProjectTeamActivity teams = Robolectric.buildActivity(ProjectTeamActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) teams.findViewById(R.id.contacts_group_listview);
        // A non-null adapter is taken to mean the teams have loaded.
        waitFor(() -> list.getExpandableListAdapter() != null);
        int team = -1;
        // Keeps the last group index whose name matches, or -1 if none does.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if ("研发项目群".equals(((cn.com.pelrovio.projectk.domain.Contacts_Group) list.getExpandableListAdapter().getGroup(i)).getName())) team = i;
        }
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(team));

        OrganizationStructureActivity org = Robolectric.buildActivity(OrganizationStructureActivity.class).setup().get();
        final ListView tree = ((PullToRefreshListView) org.findViewById(R.id.contacts_org_listview)).getRefreshableView();
        // The tree must show one top row, and the static listdata_department must then hold three
        // entries.
        waitFor(() -> tree.getAdapter().getCount() - tree.getHeaderViewsCount() == 1);
        assertEquals(3, OrganizationStructureActivity.listdata_department.size());
    }
}
