/*
 * Drives the settings screen reached from home's personal centre under Robolectric, against the
 * test server, and checks what each action leaves behind: preferences, broadcasts, started
 * services and activities, notifications, toasts and dialogs. Each test logs in through
 * AppTestSupport, reaches settings with openSettings, clicks views, and uses waitFor wherever the
 * app finishes its work in the background. The IM session lives in the YunSDKCoreHelper singleton,
 * so every test logs it out afterwards. The update test changes the server store's version code
 * and sets it back to 2 before it returns, because other tests expect a newer version to be
 * offered.
 */
package cn.com.pelrovio.projectk.act.home;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.store;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static cn.com.pelrovio.projectk.act.home.HomeTest.idle;
import static cn.com.pelrovio.projectk.act.home.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.AppStart;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.personalcenter.UpdateInfoActivity;
import cn.com.pelrovio.projectk.customview.CheckVersionDialog;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.service.UpdateService;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings from the personal centre: push, the version check and update, logout and exit, about, and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static {
        // The server is started once, when the class loads, before any test builds an activity
        // that calls it.
        AppTestSupport.server();
    }

    @After
    public void endImSession() {
        // YunSDKCoreHelper is a singleton, so without this logout one test's IM session and its
        // kick-off flag would carry into the next test.
        YunSDKCoreHelper.getInstance().logout();
    }

    /** Home's personal centre, then its settings row. */
    static MySetActivity openSettings(HomeActivity home) throws Exception {
        home.findViewById(R.id.home_tab_me).performClick();
        // idle runs the main looper so the fragment tagged "me" is attached and has a view;
        // without it findFragmentByTag on the next line would find nothing.
        idle();
        home.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.settings).performClick();
        // The settings row only queues an intent, so the activity is built from that intent and
        // set up by hand.
        return Robolectric.buildActivity(MySetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pushSwitchesOffAndANewerServerVersionIsOfferedAndDownloadedWhileTheSameVersionIsNot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MySetActivity settings = openSettings(AppTestSupport.logInToHome("zhangwei", "123456"));
        assertEquals("V 1.0", text(settings, R.id.main_set_versionname));
        settings.findViewById(R.id.main_set_push_switch).performClick();
        assertFalse(UserPreferenceUtil.getInstance().getPushSetting(settings));
        // Only the last recorded broadcast is checked, so any broadcasts sent earlier, during
        // login, do not affect the assertion.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.pelrovio.projectk.connect", sent.get(sent.size() - 1).getAction());

        settings.findViewById(R.id.main_set_version).performClick();
        // The version check answers in the background, so the dialog is polled for rather than
        // expected at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckVersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.0", text(offer.getWindow().getDecorView(), R.id.check_version_current_tv));
        assertEquals("->1.1  (0.02KB)", text(offer.getWindow().getDecorView(), R.id.check_version_new_tv));
        offer.findViewById(R.id.check_version_download_now).performClick();
        assertFalse(offer.isShowing());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HttpAddress.GL_ADDRESS + "download/projectk_1.1.apk", download.getStringExtra("url"));
        AppTestSupport.forgetFileProviderRoots();
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // While isDloading stays true, a second click on the version row only shows a toast and
        // opens no new dialog.
        assertTrue(UpdateService.isDloading);
        settings.findViewById(R.id.main_set_version).performClick();
        assertEquals("新版本正在下载", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !UpdateService.isDloading);
        // The apk is saved under the app's name rather than the version, so the file name comes
        // from R.string.app_name.
        File apk = new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile), settings.getString(R.string.app_name) + ".apk");
        assertEquals("projectk 1.1 package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("下载完成,点击安装。", shadowOf(notifications).getNotification(0).extras.getCharSequence("android.text").toString());
        // The notification's content intent installs through a content uri with read permission
        // granted, not through a file uri.
        Intent install = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        store().app_version.version_code = 1;
        settings.findViewById(R.id.main_set_version).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(offer, ShadowDialog.getLatestDialog());
        store().app_version.version_code = 2;
    }

    @Test
    public void switchingAccountEndsTheSessionSoTheNextStartShowsLoginAndExitLeavesForTheLauncher() throws Exception {
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        MySetActivity settings = openSettings(home);
        final String token = Login_util.getInstance().getToken(settings);
        settings.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_ok).performClick();
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Home is finished as well as settings, so nothing logged in is left on the back stack.
        assertTrue(home.isFinishing());
        assertEquals("", UserPreferenceUtil.getInstance().getUserPreference(settings).getString("TOKEN", null));
        // Polled rather than asserted once, because the server's answer for the old token changes
        // only after the app's logout work has run.
        waitFor(() -> post("api/get/get_userinfo", "token", token, "source", "3").getInt("code") == 10001);

        UserPreferenceUtil.getInstance().writeVersionCode(settings); // an earlier start of this version
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // idleFor moves the main looper's clock forward 1.6 seconds so AppStart's delayed step
        // runs and starts its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(Login.class.getName(), waitForNextActivity(start).getComponent().getClassName());

        // The earlier session ended, so the test logs in again before testing exit.
        settings = openSettings(AppTestSupport.logInToHome("zhangwei", "123456"));
        settings.findViewById(R.id.login_out).performClick();
        // Cancel on the same dialog means exit: it starts the launcher's home intent and finishes
        // settings without going to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_cancel).performClick();
        Intent launcher = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsThisVersionChecksForANewOneAndShowsTheUpdateNotes() throws Exception {
        MySetActivity settings = openSettings(AppTestSupport.logInToHome("zhangwei", "123456"));
        settings.findViewById(R.id.main_set_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("够用云销 1.0", text(about, R.id.txt_version_code));
        about.findViewById(R.id.check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckVersionDialog);
        // "Later" dismisses the offer without starting UpdateService.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_version_download_latter).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Queued main-thread work from the dismissal runs before the update-notes button is
        // clicked.
        idle();
        about.findViewById(R.id.btn_update_info).performClick();
        final UpdateInfoActivity notes = Robolectric.buildActivity(UpdateInfoActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // The notes load in the background, so the test waits for text before comparing it.
        waitFor(() -> text(notes, R.id.txt_content).length() > 0);
        // The expected text is the new version name, a blank line, then the server's notes.
        assertEquals("V 1.1\n\n新增消息和个人中心\n修复已知问题", text(notes, R.id.txt_content));
    }

    @Test
    public void signingInToImElsewhereShowsTheForcedLogoutWhichReturnsToLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.init_login_username)).setText("zhangwei");
        ((android.widget.EditText) login.findViewById(R.id.init_login_password)).setText("123456");
        login.findViewById(R.id.init_login_login).performClick();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, waitForNextActivity(login)).setup();
        // A second login through the test's HTTP client gets a fresh token; logging in to IM with
        // it from outside the app sets mKickOff on this app's helper.
        String elsewhere = post("api/login/login", "email", "zhangwei", "password", "123456", "source", "3", "company_id", "")
                .getJSONObject("data").getString("token");
        post("im/login", "token", elsewhere);
        waitFor(() -> YunSDKCoreHelper.getInstance().mKickOff);
        // The forced-logout dialog appears when the activity resumes, so home is paused and
        // resumed once the flag is set.
        home.pause().resume();
        AlertDialog kick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        // The positive button starts Login with FLAG_ACTIVITY_CLEAR_TASK, finishes home, empties
        // the stored token and drops the IM chat manager, as the following lines check.
        kick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.get().isFinishing());
        assertEquals("", UserPreferenceUtil.getInstance().getUserPreference(BaseApplication.getInstance()).getString("TOKEN", null));
        assertEquals(null, YunSDKCoreHelper.getECChatManager());
    }
}
