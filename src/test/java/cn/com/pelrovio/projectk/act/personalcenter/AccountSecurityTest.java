/*
 * Runs the account-security screens end to end under Robolectric, with the test server started
 * when the class loads. Each test logs in through the real Login screen, builds AccountActivity
 * and then walks a change flow by clicking views and following each activity that gets started.
 * The phone and email flows go through a password dialog, a step-1 screen that takes the new value
 * and a step-2 screen that takes the code held in the server store. They then check both the
 * account screen and the stored member. The password test checks the saved preference and both
 * logins, and the last test checks that rejected input starts nothing and sends no code.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import static cn.com.pelrovio.projectk.AppTestSupport.store;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.code;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.follow;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.login;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.schedule2.ConfirmDialog;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account screens, opened as the profile screen opens them, after a real login. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    static {
        // Runs once when the class loads, so it is in place before any test in this class logs in.
        AppTestSupport.server();
    }

    /**
     * Set by logInAndOpenAccount, which must run first. assertBackOnTheAccountScreen delivers the
     * returning intent through this same controller, so the screen that started the flow is the
     * one whose field and result are checked.
     */
    private ActivityController<AccountActivity> account;

    /**
     * The test fails here unless the login lands on HomeActivity, so a wrong account or password
     * stops at this step rather than at a confusing later one. The parameter shadows the field,
     * which is why the field is written as this.account.
     */
    private AccountActivity logInAndOpenAccount(String account, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.init_login_username, account);
        type(login, R.id.init_login_password, password);
        login.findViewById(R.id.init_login_login).performClick();
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        // The account screen is built directly once the login has gone through, not reached by
        // tapping through home.
        this.account = Robolectric.buildActivity(AccountActivity.class).setup();
        return this.account.get();
    }

    /** Types the login password into the change screen's dialog and confirms it. */
    private static void confirmPassword(ConfirmDialog dialog, String password) {
        // Runs the posted main-looper work first, so the dialog opened by the preceding click has
        // been shown and its edit field can be found.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.getContentView().findViewById(R.id.edit_content)).setText(password);
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** The step-2 screen returns to the account screen, which shows the change and reports it to its opener. */
    private void assertBackOnTheAccountScreen(Activity step2, int field, String value) throws Exception {
        // The step-2 screen must start AccountActivity again rather than only finish. newIntent
        // then hands that intent to the existing account screen.
        Intent back = waitForNextActivity(step2);
        assertEquals(AccountActivity.class.getName(), back.getComponent().getClassName());
        account.newIntent(back);
        assertEquals(value, ((TextView) account.get().findViewById(field)).getText().toString());
        // The result code is read from the account screen, not from step 2.
        assertEquals(Activity.RESULT_OK, shadowOf(account.get()).getResultCode());
    }

    @Test
    public void thePhoneIsChangedAfterThePasswordAndTheSmsCode() throws Exception {
        AccountActivity start = logInAndOpenAccount("sunli", "123456");
        // Reads the number before the change, so the later assertions show a real change.
        assertEquals("13800000303", ((TextView) start.findViewById(R.id.txt_phone)).getText().toString());
        start.findViewById(R.id.phone_wrapper).performClick();
        ChangePhoneAcitivty phone = follow(start, ChangePhoneAcitivty.class);
        phone.findViewById(R.id.button).performClick();
        confirmPassword(phone.mConfirmDialog, "123456");
        ChangePhoneStep1Acitivty step1 = follow(phone, ChangePhoneStep1Acitivty.class);
        type(step1, R.id.edit_phone, "13900002001");
        step1.findViewById(R.id.btn_next).performClick();
        ChangePhoneStep2Acitivty step2 = follow(step1, ChangePhoneStep2Acitivty.class);
        // The code is produced asynchronously. Waiting until the store holds a code keyed by the
        // new number keeps code() from reading too early.
        waitFor(() -> store().codes.containsKey("13900002001"));
        type(step2, R.id.edit_phone, code("13900002001"));
        step2.findViewById(R.id.btn_confirm).performClick();
        assertBackOnTheAccountScreen(step2, R.id.txt_phone, "13900002001");
        // Checks the server's member record as well as the screen.
        assertEquals("13900002001", store().member(303).mobile);
    }

    @Test
    public void theEmailIsChangedAfterThePasswordAndTheMailedCode() throws Exception {
        AccountActivity start = logInAndOpenAccount("heyan", "123456");
        start.findViewById(R.id.email_wrapper).performClick();
        ChangeEmailAcitivty email = follow(start, ChangeEmailAcitivty.class);
        email.findViewById(R.id.button).performClick();
        confirmPassword(email.mConfirmDialog, "123456");
        ChangeEmailStep1Acitivty step1 = follow(email, ChangeEmailStep1Acitivty.class);
        type(step1, R.id.edit_phone, "heyan.new@example.com");
        step1.findViewById(R.id.btn_next).performClick();
        ChangeEmailStep2Acitivty step2 = follow(step1, ChangeEmailStep2Acitivty.class);
        // Same wait as in the phone test, keyed by the new address this time.
        waitFor(() -> store().codes.containsKey("heyan.new@example.com"));
        type(step2, R.id.edit_email, code("heyan.new@example.com"));
        step2.findViewById(R.id.btn_confirm).performClick();
        assertBackOnTheAccountScreen(step2, R.id.txt_email, "heyan.new@example.com");
        assertEquals("heyan.new@example.com", store().member(304).email);
    }

    @Test
    public void thePasswordIsChangedAfterTheOldOneAndOnlyTheNewOneLogsIn() throws Exception {
        AccountActivity start = logInAndOpenAccount("guofang", "123456");
        // The password flow starts from txt_password itself and asks for the old password on a
        // step-1 screen instead of in a dialog.
        start.findViewById(R.id.txt_password).performClick();
        ChangePasswordStep1Activity step1 = follow(start, ChangePasswordStep1Activity.class);
        type(step1, R.id.edit_password, "123456");
        step1.findViewById(R.id.btn_next).performClick();
        ChangePasswordStep2Activity step2 = follow(step1, ChangePasswordStep2Activity.class);
        type(step2, R.id.edit_password, "gf2024new");
        step2.findViewById(R.id.btn_confirm).performClick();
        assertEquals(AccountActivity.class.getName(), waitForNextActivity(step2).getComponent().getClassName());
        // The new password is expected in the user preferences under the account name.
        assertEquals("gf2024new", UserPreferenceUtil.getInstance().getPWbyUM(step2, "guofang"));
        // On the server the old password now gets 10004, while the new one gets 0.
        assertEquals(10004, login("guofang", "123456"));
        assertEquals(0, login("guofang", "gf2024new"));
    }

    @Test
    public void aWrongPasswordOrABadEmailGoesNoFurtherAndSendsNothing() throws Exception {
        AccountActivity start = logInAndOpenAccount("sunli", "123456");
        start.findViewById(R.id.email_wrapper).performClick();
        ChangeEmailAcitivty email = follow(start, ChangeEmailAcitivty.class);
        email.findViewById(R.id.button).performClick();
        // The wrong password is refused with a toast, and no activity is started from the email
        // screen.
        confirmPassword(email.mConfirmDialog, "wrong1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(email).getNextStartedActivity());
        // Step 1 is built directly, since the refused dialog gives no route to it.
        ChangeEmailStep1Acitivty step1 = Robolectric.buildActivity(ChangeEmailStep1Acitivty.class).setup().get();
        type(step1, R.id.edit_phone, "sunli@example");
        step1.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确的email地址", ShadowToast.getTextOfLatestToast());
        // Idles before checking, so any start the click had posted would already show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(step1).getNextStartedActivity());
        // No code was recorded for the malformed address.
        assertNull(store().codes.get("sunli@example"));
    }
}
