/*
 * Drives the first-login password change, password recovery and the two registration paths through
 * real Robolectric activities, all talking to the stub server that the static block starts. Each
 * flow moves screen to screen with follow, which waits for the started intent, checks its target
 * and builds that screen from it so its extras arrive. Each flow then checks the outcome in the UI
 * (toasts, finishing screens, views), in the stub's Store (members, companies, sent codes) or by
 * calling login, which returns the server's code without touching app state. These tests rely on
 * seeded Store data such as members 301 to 303, company 3 and the company names and codes typed
 * below.
 */
package cn.com.pelrovio.projectk.act.init;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.store;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;

import java.time.Duration;
import cn.com.xinwang.projectk.act.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RegistrationApi;
import stubserver.Store;

/**
 * Robolectric runs each activity in the JVM, so the tests click views and read started intents
 * instead of driving a device.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    static {
        // Starts the stub server through AppTestSupport when the class loads, before any test
        // sends a request to it.
        AppTestSupport.server();
    }

    /** Waits until {@code from} starts {@code next}, then starts that screen with the intent it was given. */
    public static <T extends Activity> T follow(Activity from, Class<T> next) throws Exception {
        // Blocks until from has started some activity, so a flow can go on after an asynchronous
        // server reply.
        Intent intent = waitForNextActivity(from);
        // Fails the test if from started a different screen than the one the flow expects.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen the extras the previous one put
        // in; setup runs it up to resumed.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * The cast means id must name an EditText or a subclass such as AutoCompleteTextView, or this
     * throws ClassCastException.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void toast(final String text) throws Exception {
        // Polls until the latest toast carries exactly this text; toasts that follow a server
        // reply appear only after the reply, so a direct assert would race it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the stand-in last "sent" by SMS or mail to the phone, e-mail or account. */
    public static String code(String to) {
        // Throws NullPointerException when the stub holds no code for that key, so it must be
        // called after the screen has asked for one.
        return store().codes.get(to).code;
    }

    public static int login(String account, String password) throws Exception {
        // Sends the same form fields the app's login sends, with source 3 and an empty company_id.
        // The tests read code 0 as accepted and 10004 as a refused password.
        return post("api/login/login", "email", account, "password", password, "source", "3", "company_id", "").getInt("code");
    }

    static Store.Member memberByMobile(String mobile) {
        // Linear scan of the stub's members: the first one with that mobile wins, and null means
        // none was created.
        for (Store.Member m : store().members) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    private static Login typeAndLogin(String account, String password) {
        // A new Login each time, so nothing typed in an earlier test carries over in its fields.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.init_login_username, account);
        type(login, R.id.init_login_password, password);
        // Returns at once after the click; callers wait for the next screen themselves because the
        // login reply arrives asynchronously.
        login.findViewById(R.id.init_login_login).performClick();
        return login;
    }

    @Test
    public void theDefaultPasswordIsReplacedAtFirstLoginThenTheChainOpensHome() throws Exception {
        // Logging in as xuming with 888888 lands on ChangeDefaultPasswordActivity instead of home,
        // which is what this test is about.
        ChangeDefaultPasswordActivity change = follow(typeAndLogin("xuming", "888888"), ChangeDefaultPasswordActivity.class);
        type(change, R.id.changedefaultpassword_et, "xm2024!");
        change.findViewById(R.id.changedefaultpassword_sure_bt).performClick();
        follow(change, HomeActivity.class);
        // Member 301 is the account logged in above, and its change_password flag drops to 0 once
        // the new password is saved.
        assertEquals(0, store().member(301).change_password);
        // The replaced password is now refused with 10004, while the new one is accepted with 0.
        assertEquals(10004, login("xuming", "888888"));
        assertEquals(0, login("xuming", "xm2024!"));
    }

    @Test
    public void aSavedSessionStillOnTheDefaultPasswordReplacesItForTheSavedAccount() throws Exception {
        // The test's own login call supplies a valid token to save as if an earlier run had left
        // it.
        String token = post("api/login/login", "email", "wangfei", "password", "666666", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        BaseApplication app = BaseApplication.getInstance();
        // Records the version code as an earlier run of the app would have, the same preparation
        // StartAndLoginTest uses before a saved-token start.
        UserPreferenceUtil.getInstance().writeVersionCode(app);
        // The saved TOKEN is the token, a "~", then MD5_Encryption of the account name, with the
        // account under UN; AppStart reads this pair to resume the session.
        UserPreferenceUtil.getInstance().getUserPreference(app).edit().putString("UN", "wangfei")
                .putString("TOKEN", token + "~" + Basic_Util.getInstance().MD5_Encryption("wangfei")).commit();
        // LoginToken is a static field, hence set(null, ...). Clearing it forces AppStart to fall
        // back on the saved preference.
        java.lang.reflect.Field inMemory = Login_util.class.getDeclaredField("LoginToken"); // a new process
        inMemory.setAccessible(true);
        inMemory.set(null, null);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // Advances the main looper's clock by 1.6 s so work AppStart posted with a delay runs and
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The resumed account still has its default password, so the start chain stops at the
        // change screen before home.
        ChangeDefaultPasswordActivity change = follow(start, ChangeDefaultPasswordActivity.class);
        type(change, R.id.changedefaultpassword_et, "wf2024!");
        change.findViewById(R.id.changedefaultpassword_sure_bt).performClick();
        follow(change, HomeActivity.class);
        assertEquals(0, login("wangfei", "wf2024!"));
    }

    /**
     * Walks Login's find-back link, types the account on the name screen and presses next; the
     * stub has then issued a code for the account, which the caller reads back with code.
     */
    private static FindPasswordInputCodeActivity askCodeFor(String account) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.init_login_findbackpw).performClick();
        FindPasswordInputNameActivity name = follow(login, FindPasswordInputNameActivity.class);
        type(name, R.id.find_psw_input_name_ce, account);
        name.findViewById(R.id.find_psw_input_next_bt).performClick();
        return follow(name, FindPasswordInputCodeActivity.class);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCodeAndOnlyTheNewOneLogsIn() throws Exception {
        // The request is made with a phone number, but the code is read under the account name
        // zhoujie, the key the stub stored it under.
        FindPasswordInputCodeActivity codeScreen = askCodeFor("13800000302");
        type(codeScreen, R.id.find_psw_input_code_ce, code("zhoujie"));
        codeScreen.findViewById(R.id.find_psw_input_code_next_bt).performClick();
        InputNewPasswordActicity newPassword = follow(codeScreen, InputNewPasswordActicity.class);
        // The new-password screen lists the account's companies; this account has exactly one.
        assertEquals(1, ((ListView) newPassword.findViewById(R.id.changepassword_company_lv)).getAdapter().getCount());
        type(newPassword, R.id.changepassword_et, "zj654321");
        newPassword.findViewById(R.id.changepassword_sure_bt).performClick();
        // A reset ends back on Login rather than home, and the code screen behind it has been
        // closed.
        follow(newPassword, Login.class);
        assertTrue(codeScreen.isFinishing());
        // The old password 123456 is refused with 10004 after the reset.
        assertEquals(10004, login("zhoujie", "123456"));
        assertEquals(0, login("zhoujie", "zj654321"));
    }

    @Test
    public void aWrongCodeOrAnExpiredResentOneIsRefused() throws Exception {
        FindPasswordInputCodeActivity codeScreen = askCodeFor("heyan");
        String right = code("heyan");
        // Picks a code sure to differ from the real one: if the real code is 000000 it types
        // 111111, otherwise 000000.
        type(codeScreen, R.id.find_psw_input_code_ce, right.equals("000000") ? "111111" : "000000");
        codeScreen.findViewById(R.id.find_psw_input_code_next_bt).performClick();
        toast("验证码错误");
        // Keeps the current Code object so the resend can be detected by identity: the stub
        // replaces the map entry with a new object.
        final Store.Code sent = store().codes.get("heyan");
        codeScreen.findViewById(R.id.find_psw_input_code_send_again_bt).performClick();
        waitFor(() -> store().codes.get("heyan") != sent);
        // Backdates the new code by one unit more than CODE_LIFETIME, so the server treats it as
        // expired although it is the latest one sent.
        store().codes.get("heyan").time -= RegistrationApi.CODE_LIFETIME + 1;
        type(codeScreen, R.id.find_psw_input_code_ce, code("heyan"));
        codeScreen.findViewById(R.id.find_psw_input_code_next_bt).performClick();
        toast("验证码已失效，请重新获取");
        // Neither refusal may move the flow on to another screen.
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
    }

    /** Login's register link, the company step and the form; returns the code screen. */
    private static PhoneVerificationCodeActivity registerUpToTheCode(Login login, String company, String cdkey, String phone)
            throws Exception {
        // cdkey null follows the create-a-company path; a non-null cdkey switches to join and
        // types the company code. On the form, et_company_name takes the password: for 13900000701
        // substring(7) is 0701, giving pw0701, the password the tests log in with later. rb_woman
        // is expected to store sex 1. The TOS link must open TosActivity before next is pressed.
        // The verification code is read under the phone number. The returned screen has already
        // submitted the code.
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        if (cdkey != null) {
            register.findViewById(R.id.rb_join).performClick();
            type(register, R.id.et_cdkey, cdkey);
        }
        type(register, R.id.et_company_name, company);
        register.findViewById(R.id.btn_create_or_join).performClick();
        RegisterFillInformatinActivity form = follow(register, RegisterFillInformatinActivity.class);
        type(form, R.id.et_input_phonenumber, phone);
        type(form, R.id.et_company_name, "pw" + phone.substring(7));
        type(form, R.id.et_name, "新同事");
        form.findViewById(R.id.rb_woman).performClick();
        form.findViewById(R.id.tv_tos).performClick();
        follow(form, TosActivity.class);
        form.findViewById(R.id.btn_nex).performClick();
        PhoneVerificationCodeActivity verify = follow(form, PhoneVerificationCodeActivity.class);
        type(verify, R.id.edit_phone, code(phone));
        verify.findViewById(R.id.btn_submit).performClick();
        return verify;
    }

    @Test
    public void creatingACompanyEndsOnHomeLoggedInAsItsFirstMember() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // A null cdkey means the company is created rather than joined.
        PhoneVerificationCodeActivity verify = registerUpToTheCode(login, "星河设计", null, "13900000701");
        follow(verify, HomeActivity.class);
        Store.Member head = memberByMobile("13900000701");
        assertEquals("星河设计", store().companyName(head.company_id));
        assertEquals("1", head.sex);
        // The creating member comes out with junior 1, and GlobalVar holds its id, which shows the
        // app is logged in as that member.
        assertEquals(1, head.junior);
        assertEquals(String.valueOf(head.member_id), GlobalVar.UserInfo.member_id);
        // The password typed in the form field, pw plus the last four digits, logs in.
        assertEquals(0, login("13900000701", "pw0701"));
    }

    @Test
    public void joiningWithTheCompanyCodeShowsTheLoginDataAndClosesTheRegistrationButNotLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // QM5180 is the company code that joins 青木工作室.
        PhoneVerificationCodeActivity verify = registerUpToTheCode(login, "青木工作室", "QM5180", "13900000801");
        JoinCompanySuccessActivity done = follow(verify, JoinCompanySuccessActivity.class);
        // The code screen closes, but Login stays open under the success page.
        waitFor(verify::isFinishing);
        assertFalse(login.isFinishing());
        assertEquals("登录手机号码：13900000801", ((TextView) done.findViewById(R.id.tv_phone)).getText().toString());
        // The joined member is attached to company 3, the seeded company behind that name and
        // code.
        assertEquals(3, memberByMobile("13900000801").company_id);
        assertEquals(0, login("13900000801", "pw0801"));
    }

    @Test
    public void aTakenCompanyNameOrAWrongCompanyCodeIsRefused() throws Exception {
        // Built directly, since the refusals happen on this screen and need no login.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // 蓝湾科技 already exists in the seeded store, so creating it is refused.
        type(register, R.id.et_company_name, "蓝湾科技");
        register.findViewById(R.id.btn_create_or_join).performClick();
        toast("该公司或团队名称已被注册");
        register.findViewById(R.id.rb_join).performClick();
        type(register, R.id.et_company_name, "青木工作室");
        // LW2046 is not 青木工作室's code, so joining is refused.
        type(register, R.id.et_cdkey, "LW2046");
        register.findViewById(R.id.btn_create_or_join).performClick();
        toast("公司不存在或识别码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theFormRefusesABadPhoneBeforeAnyRequestAndTheServerAShortPassword() throws Exception {
        RegisterFillInformatinActivity form = Robolectric.buildActivity(RegisterFillInformatinActivity.class).setup().get();
        // Ten digits, one short of a mobile number; the check is local, so the toast is already
        // there without waiting.
        type(form, R.id.et_input_phonenumber, "1390000070");
        type(form, R.id.et_company_name, "pw123456");
        type(form, R.id.et_name, "新同事");
        form.findViewById(R.id.btn_nex).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_input_phonenumber, "13900000702");
        // A three-character password passes the local check but the server refuses it, hence the
        // wait for its toast.
        type(form, R.id.et_company_name, "pw1");
        form.findViewById(R.id.btn_nex).performClick();
        toast("密码须为6到16位，且不能含空格");
        assertNull(shadowOf(form).getNextStartedActivity());
        // No code was stored for the phone, which shows the refused form never got as far as
        // sending one.
        assertNull(store().codes.get("13900000702"));
    }

    @Test
    public void loginsTeamButtonRegistersATeamInvitesColleaguesAndEntersTheApp() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The older team-registration chain starting from Login's init_login_register button.
        login.findViewById(R.id.init_login_register).performClick();
        final Register_AuthAct auth = follow(login, Register_AuthAct.class);
        type(auth, R.id.register_phonenumb, "13900000901");
        auth.findViewById(R.id.register_bt_authcode).performClick();
        // The request for a code is asynchronous; the code can be read only once the stub has
        // stored it.
        waitFor(() -> store().codes.containsKey("13900000901"));
        type(auth, R.id.register_authcode, code("13900000901"));
        auth.findViewById(R.id.register_bt_next).performClick();
        // A correct code reveals register_lay, which holds the team button.
        waitFor(() -> auth.findViewById(R.id.register_lay).getVisibility() == View.VISIBLE);
        auth.findViewById(R.id.register_bt_team).performClick();
        Register_BaseInfoAct form = follow(auth, Register_BaseInfoAct.class);
        type(form, R.id.register_complany, "晨光小组");
        type(form, R.id.register_username, "chenguang");
        type(form, R.id.register_email, "chenguang@example.com");
        type(form, R.id.register_password, "cg123456");
        type(form, R.id.register_repassword, "cg123456");
        form.findViewById(R.id.register_bt_next).performClick();
        UserInvitedListAct invite = follow(form, UserInvitedListAct.class);
        type(invite, R.id.invited_et_mobile, "13900000902");
        invite.findViewById(R.id.invited_bt_add).performClick();
        invite.findViewById(R.id.invited_bt_send).performClick();
        InvitedSucessPageAct page = follow(invite, InvitedSucessPageAct.class);
        page.findViewById(R.id.invited_bt_contitune).performClick();
        // getBooleanExtra returns false here only if the continue button put isDefault in
        // explicitly as false, since the default passed is true.
        assertFalse(waitForNextActivity(page).getBooleanExtra("isDefault", true));
        page.findViewById(R.id.register_bt_enterMain).performClick();
        follow(page, HomeActivity.class);
        Store.Member head = memberByMobile("13900000901");
        assertEquals("chenguang", head.account);
        assertEquals("晨光小组", store().companyName(head.company_id));
    }

    @Test
    public void theInvitedUserSetsAColleagueAsDirectSuperior() throws Exception {
        // A token from the test's own login is passed in the intent just as the previous screen
        // would hand it over.
        String token = post("api/login/login", "email", "sunli", "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        final Register_SetLeaderAct leader = Robolectric.buildActivity(Register_SetLeaderAct.class,
                new Intent().putExtra("token", token).putExtra("userName", "sunli")).setup().get();
        final ListView list = (ListView) leader.findViewById(R.id.setleader_lv);
        // Waits for at least four colleagues to be loaded before scanning for the wanted one.
        waitFor(() -> list.getAdapter().getCount() >= 4);
        int row = 0;
        while (!"周杰".equals(list.getAdapter().getItem(row))) row++;
        list.performItemClick(null, row, row);
        waitFor(leader::isFinishing);
        // Choosing the colleague makes member 302 the superior of member 303 in the store.
        assertEquals(302, store().member(303).superior_id);
    }

    @Test
    public void leavingTheInvitePageEarlyAndChoosingToEnterLogsIn() throws Exception {
        // Built with the account and password extras the earlier screens would pass, so the page
        // can log in on its own.
        UserInvitedListAct invite = Robolectric.buildActivity(UserInvitedListAct.class,
                new Intent().putExtra("userName", "heyan").putExtra("password", "123456")).setup().get();
        // The back key is consumed (true) and opens a dialog instead of closing the page.
        assertTrue(invite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pub_dialog_ok).performClick();
        follow(invite, HomeActivity.class);
        // Entering the app this way saves heyan as the remembered account.
        assertEquals("heyan", UserPreferenceUtil.getInstance().getUserPreference(invite).getString("UN", null));
    }
}
