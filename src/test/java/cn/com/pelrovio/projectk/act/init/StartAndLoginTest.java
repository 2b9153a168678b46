/*
 * Covers the splash screen's routing and the login screen against the stub server started in the
 * static block: guide on a fresh start, resuming a saved token, remembered names and passwords,
 * refused input and choosing between two companies. Every successful path is recognised by the
 * intent for HomeActivity. Successful logins are also checked by the company data written into the
 * member database.
 */
package cn.com.pelrovio.projectk.act.init;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each activity a JVM-side window, so clicks, toasts and started intents can be
 * inspected directly.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    static {
        // Starts the stub server through AppTestSupport before any test here sends a request to
        // it.
        AppTestSupport.server();
    }

    private static Intent afterSplash() {
        // A new AppStart is built each call, so two calls in one test see the effect the first
        // left behind.
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // 1.6 s of main-looper time lets AppStart's delayed routing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Returns null if AppStart started nothing; callers dereference the result, so that case
        // fails with an exception.
        return shadowOf(start).getNextStartedActivity();
    }

    private static void assertMemberDatabaseSeeded() throws Exception {
        // The member database must hold 5 Member_id_info and 3 Department rows after a login, the
        // seeded company's people and departments.
        assertEquals(5, BaseApplication.getInstance().getMemberDbUtils().findAll(
                com.lidroid.xutils.db.sqlite.Selector.from(Member_id_info.class)).size());
        assertEquals(3, BaseApplication.getInstance().getMemberDbUtils().findAll(
                com.lidroid.xutils.db.sqlite.Selector.from(Department.class)).size());
    }

    private static Login typeAndLogin(String account, String password) {
        // Unlike RegistrationTest's helper, it fills the fields directly; it also returns before
        // the asynchronous reply.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText(password);
        login.findViewById(R.id.init_login_login).performClick();
        return login;
    }

    @Test
    public void aFreshStartShowsTheGuideOnce() {
        // The first start goes to the guide, and the second start in the same test goes to Login,
        // so the guide is shown only once.
        assertEquals(GuideActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(Login.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void aStartWithASavedTokenRunsTheChainToHome() throws Exception {
        // The saved session is prepared exactly as in RegistrationTest: a fresh token, the version
        // code, UN and TOKEN as token~MD5(account), and the static in-memory token cleared.
        String token = post("api/login/login", "email", "zhangwei", "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        BaseApplication app = BaseApplication.getInstance();
        UserPreferenceUtil.getInstance().writeVersionCode(app);
        UserPreferenceUtil.getInstance().getUserPreference(app).edit().putString("UN", "zhangwei")
                .putString("TOKEN", token + "~" + Basic_Util.getInstance().MD5_Encryption("zhangwei")).commit();
        // a new process: no token in memory, only the saved one
        java.lang.reflect.Field inMemory = Login_util.class.getDeclaredField("LoginToken");
        inMemory.setAccessible(true);
        inMemory.set(null, null);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // With a valid saved token, AppStart goes straight to home without showing Login.
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(start).getComponent().getClassName());
        assertMemberDatabaseSeeded();
    }

    @Test
    public void theRightPasswordOpensHomeWithTheCompanyInTheMemberDatabase() throws Exception {
        Login login = typeAndLogin("zhangwei", "123456");
        Intent next = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Login closes itself once home is started.
        assertTrue(login.isFinishing());
        assertMemberDatabaseSeeded();
        // With the box left as it is, the password is remembered under the account name.
        assertEquals("123456", UserPreferenceUtil.getInstance().getPWbyUM(login, "zhangwei"));
        // Opening home from the captured intent runs its setup as the app would after login.
        Robolectric.buildActivity(HomeActivity.class, next).setup();
        // a department changed since: the next login saves it again over the indexed table
        AppTestSupport.store().departments.get(0).last_update_time = System.currentTimeMillis() / 1000 + 60;
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(typeAndLogin("zhangwei", "123456")).getComponent().getClassName());
    }

    @Test
    public void anUntickedRememberPasswordKeepsTheAccountButNotItsPassword() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // One click changes the remember-password box from its initial state; the test expects
        // that to untick it.
        login.findViewById(R.id.init_login_saveinfo).performClick();
        ((EditText) login.findViewById(R.id.init_login_username)).setText("lina");
        ((EditText) login.findViewById(R.id.init_login_password)).setText("123456");
        login.findViewById(R.id.init_login_login).performClick();
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        assertTrue(UserPreferenceUtil.getInstance().getNameList(login).contains("lina"));
        // The account is still remembered, but its password is saved as an empty string.
        assertEquals("", UserPreferenceUtil.getInstance().getPWbyUM(login, "lina"));
    }

    @Test
    public void anAccountLoggedInByEmailAndThenByNameOffersBothNames() throws Exception {
        // The same account logged in once by e-mail and once by name.
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(typeAndLogin("lina@example.com", "123456")).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(typeAndLogin("lina", "123456")).getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ListAdapter names = ((AutoCompleteTextView) login.findViewById(R.id.init_login_username)).getAdapter();
        // The name field's suggestions hold both names, with the name used second at position 1.
        assertEquals(2, names.getCount());
        assertEquals("lina", names.getItem(1));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final Login login = typeAndLogin("zhangwei", "wrong");
        // The refusal text comes from the server, so the test polls for the toast.
        AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        Login login = typeAndLogin("zhangwei", "");
        // An empty password is refused locally: the toast is there at once and nothing is sent.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No account is remembered, because the flow stopped before any login.
        assertNull(UserPreferenceUtil.getInstance().getUserPreference(login).getString("UN", null));
    }

    @Test
    public void anAccountInTwoCompaniesChoosesOneAndOpensHome() throws Exception {
        // chenjing belongs to two companies, so login goes to the chooser instead of home.
        Login login = typeAndLogin("chenjing", "654321");
        Intent choose = waitForNextActivity(login);
        assertEquals(CompanyChooseSingleActivity.class.getName(), choose.getComponent().getClassName());
        CompanyChooseSingleActivity chooser = Robolectric.buildActivity(CompanyChooseSingleActivity.class, choose).setup().get();
        // The pull-to-refresh wrapper holds the real ListView, and its adapter counts header rows.
        ListView list = ((PullToRefreshListView) chooser.findViewById(R.id.list)).getRefreshableView();
        // Subtracting the headers leaves the two companies.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Positions are in adapter terms, headers included, so 2 picks a company row past them.
        list.performItemClick(null, 2, 2);
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(chooser).getComponent().getClassName());
    }
}
