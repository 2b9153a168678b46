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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.xinwang.projectk.act.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RegistrationApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    static {
        AppTestSupport.server();
    }

    /** Waits until {@code from} starts {@code next}, then starts that screen with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> next) throws Exception {
        Intent intent = waitForNextActivity(from);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void toast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the stand-in last "sent" by SMS or mail to the phone, e-mail or account. */
    static String code(String to) {
        return store().codes.get(to).code;
    }

    static int login(String account, String password) throws Exception {
        return post("api/login/login", "email", account, "password", password, "source", "3", "company_id", "").getInt("code");
    }

    static Store.Member memberByMobile(String mobile) {
        for (Store.Member m : store().members) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    private static Login typeAndLogin(String account, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.init_login_username, account);
        type(login, R.id.init_login_password, password);
        login.findViewById(R.id.init_login_login).performClick();
        return login;
    }

    @Test
    public void theDefaultPasswordIsReplacedAtFirstLoginThenTheChainOpensHome() throws Exception {
        ChangeDefaultPasswordActivity change = follow(typeAndLogin("xuming", "888888"), ChangeDefaultPasswordActivity.class);
        type(change, R.id.changedefaultpassword_et, "xm2024!");
        change.findViewById(R.id.changedefaultpassword_sure_bt).performClick();
        follow(change, HomeActivity.class);
        assertEquals(0, store().member(301).change_password);
        assertEquals(10004, login("xuming", "888888"));
        assertEquals(0, login("xuming", "xm2024!"));
    }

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
        FindPasswordInputCodeActivity codeScreen = askCodeFor("13800000302");
        type(codeScreen, R.id.find_psw_input_code_ce, code("zhoujie"));
        codeScreen.findViewById(R.id.find_psw_input_code_next_bt).performClick();
        InputNewPasswordActicity newPassword = follow(codeScreen, InputNewPasswordActicity.class);
        assertEquals(1, ((ListView) newPassword.findViewById(R.id.changepassword_company_lv)).getAdapter().getCount());
        type(newPassword, R.id.changepassword_et, "zj654321");
        newPassword.findViewById(R.id.changepassword_sure_bt).performClick();
        follow(newPassword, Login.class);
        assertTrue(codeScreen.isFinishing());
        assertEquals(10004, login("zhoujie", "123456"));
        assertEquals(0, login("zhoujie", "zj654321"));
    }

    @Test
    public void aWrongOrExpiredCodeIsRefused() throws Exception {
        FindPasswordInputCodeActivity codeScreen = askCodeFor("heyan");
        String right = code("heyan");
        type(codeScreen, R.id.find_psw_input_code_ce, right.equals("000000") ? "111111" : "000000");
        codeScreen.findViewById(R.id.find_psw_input_code_next_bt).performClick();
        toast("验证码错误");
        store().codes.get("heyan").time -= RegistrationApi.CODE_LIFETIME + 1;
        type(codeScreen, R.id.find_psw_input_code_ce, right);
        codeScreen.findViewById(R.id.find_psw_input_code_next_bt).performClick();
        toast("验证码已失效，请重新获取");
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
    }
}
