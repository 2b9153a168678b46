/*
 * Drives the member's own profile screen under Robolectric against the test server and checks that
 * each edit reaches the server's store, the stored user info and the screen. openProfile logs in,
 * reaches home and follows the conversations tab's avatar to build the profile activity. choose
 * and typeInDialog work the list and text dialogs that the screen opens, finding each by its
 * fragment tag after settling pending work with idle. userInfo reads the member back from the
 * server using the session token. The last test runs registration from the login screen through to
 * home and its offer dialog.
 */
package cn.com.pelrovio.projectk.act.home;

import static cn.com.pelrovio.projectk.AppTestSupport.post;
import static cn.com.pelrovio.projectk.AppTestSupport.store;
import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.act.home.HomeTest.idle;
import static cn.com.pelrovio.projectk.act.home.HomeTest.text;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.code;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.follow;
import static cn.com.pelrovio.projectk.act.init.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.init.PhoneVerificationCodeActivity;
import cn.com.pelrovio.projectk.act.init.RegisterActivity;
import cn.com.pelrovio.projectk.act.init.RegisterFillInformatinActivity;
import cn.com.pelrovio.projectk.act.init.RegisterSuccessDialog;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The member's own profile: its fields and avatar, and the offer to complete it after registering a company. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        // Runs once, when the class loads, before any test logs in.
        AppTestSupport.server();
    }

    /**
     * Runs after every test, passed or failed, so the session held by the shared YunSDKCoreHelper
     * instance does not carry into the next test.
     */
    @After
    public void endImSession() {
        YunSDKCoreHelper.getInstance().logout();
    }

    /** The profile as the conversations tab's avatar opens it. */
    static PersonalInfoActivity openProfile() throws Exception {
        // The tests read this account back from the store as member 101.
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        // Lets pending work finish, so the message fragment has a view before it is looked up.
        idle();
        // The fragment tagged "message" holds the avatar, and clicking it starts the profile
        // through an intent that is read back on the next line.
        home.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.img_avatar).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // is_me must be true, which marks the profile as the logged-in member's own.
        assertTrue(intent.getBooleanExtra("is_me", false));
        // setup takes the activity through create, start and resume with the same intent the home
        // screen built.
        return Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
    }

    /**
     * The list is taken to be the first child of the "dialog" fragment's view. Row 0 sets the sex
     * to male or takes a photo, and row 1 picks from the gallery.
     */
    static void choose(FragmentManager fm, int row) {
        idle();
        ((ListView) ((ViewGroup) fm.findFragmentByTag("dialog").getView()).getChildAt(0)).performItemClick(null, row, row);
    }

    /**
     * The text goes in exactly as given, surrounding spaces included, before confirm is clicked.
     */
    static void typeInDialog(FragmentManager fm, String tag, String text) {
        idle();
        View dialog = fm.findFragmentByTag(tag).getView();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Searches depth first in pre-order, root included, and returns the first view of the type, so
     * an outer match wins over an inner one. Returns null when no view matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JSONObject userInfo(Activity activity) throws Exception {
        // Uses the token held for this activity and source "3", and returns only the reply's data
        // object.
        return post("api/get/get_userinfo", "token", Login_util.getInstance().getToken(activity), "source", "3").getJSONObject("data");
    }

    @Test
    public void sexBirthdayQqAndWechatAreSavedOnTheServerAndInTheStoredInfoAndAShortQqIsRefused() throws Exception {
        PersonalInfoActivity info = openProfile();
        FragmentManager fm = info.getSupportFragmentManager();
        // Starting values, as the server holds them for member 101.
        assertEquals("张伟", text(info, R.id.txt_nickname));
        assertEquals("总经理", text(info, R.id.txt_position));

        info.findViewById(R.id.sex_wrapper).performClick();
        choose(fm, 0);
        // The save goes through the server, so waitFor waits first for the store and then for the
        // label to show it.
        waitFor(() -> "1".equals(store().member(101).sex));
        waitFor(() -> "男".equals(text(info, R.id.txt_sex)));

        idle();
        info.findViewById(R.id.qq_wrapper).performClick();
        // " 12345 " is refused with a toast and leaves qq empty in the store. The eight-digit
        // number that follows is accepted.
        typeInDialog(fm, "edit_qq", " 12345 ");
        assertEquals("请输入正确的qq号码", ShadowToast.getTextOfLatestToast());
        assertEquals("", store().member(101).qq);
        typeInDialog(fm, "edit_qq", "10001000");
        waitFor(() -> "10001000".equals(store().member(101).qq));

        // Settles the previous save's work before the next row is clicked.
        idle();
        info.findViewById(R.id.birthday_wrapper).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("datepicker")).getDialog();
        // DatePicker months count from zero, so month 5 with day 20 is saved as 1985-06-20.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1985, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1985-06-20".equals(store().member(101).birthday));

        idle();
        info.findViewById(R.id.weichat_wrapper).performClick();
        typeInDialog(fm, "edit_weixin", "zhangwei_wx");
        waitFor(() -> "zhangwei_wx".equals(store().member(101).weixin));
        waitFor(() -> "zhangwei_wx".equals(text(info, R.id.txt_weichat)));

        // The server must hold sex, qq and birthday, and the user info kept in preferences must
        // also carry qq and weixin.
        JSONObject server = userInfo(info);
        assertEquals("1", server.getString("sex"));
        assertEquals("10001000", server.getString("qq"));
        assertEquals("1985-06-20", server.getString("birthday"));
        JSONObject stored = new JSONObject(UserPreferenceUtil.getInstance().getUserInfo(info));
        assertEquals("10001000", stored.getString("qq"));
        assertEquals("zhangwei_wx", stored.getString("weixin"));
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // External storage is reported as mounted before the profile opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalInfoActivity info = openProfile();
        info.findViewById(R.id.img_avatar).performClick();
        choose(info.getSupportFragmentManager(), 1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick targets external image content.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Returning a content URI makes the screen start a crop request that asks for output 200
        // pixels wide.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the "data" extra. The screen uploads it and shows
        // 修改头像成功 once that is done.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));

        // The server keeps a relative path that starts with upload/avatar/101_.
        String avatar = store().member(101).avatar;
        assertTrue(avatar, avatar.startsWith("upload/avatar/101_"));
        assertEquals(avatar, userInfo(info).getString("avatar"));
        // The uploaded file must be readable over HTTP at GL_ADDRESS plus that path.
        try (InputStream in = new URL(HttpAddress.GL_ADDRESS + avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // The stored user info and GlobalVar.UserInfo hold the full address, not the relative
        // path.
        assertEquals(HttpAddress.GL_ADDRESS + avatar, new JSONObject(UserPreferenceUtil.getInstance().getUserInfo(info)).getString("avatar"));
        assertEquals(HttpAddress.GL_ADDRESS + avatar, GlobalVar.UserInfo.avatar);
    }

    @Test
    public void aPhotoForTheAvatarReachesTheCameraAndTheCropperByTheAppsOwnAddress() throws Exception {
        // Clears the file provider roots before the external storage and public folder are set for
        // this test.
        AppTestSupport.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public folders lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        PersonalInfoActivity info = openProfile();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for IMAGE_CAPTURE so that the capture intent resolves to
        // something.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        info.findViewById(R.id.img_avatar).performClick();
        choose(info.getSupportFragmentManager(), 0);
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        // The photo's output location must be a content URI, and the intent must grant write
        // permission on it.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((shot.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // No data comes back, because the camera writes to the output URI.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The cropper receives the same URI with read permission granted.
        assertEquals(output, crop.getData());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void registeringACompanyEndsOnHomeWithTheOfferToCompleteTheProfile() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        // A company name is entered before create or join is clicked.
        type(register, R.id.et_company_name, "晨光设计");
        register.findViewById(R.id.btn_create_or_join).performClick();
        RegisterFillInformatinActivity form = follow(register, RegisterFillInformatinActivity.class);
        type(form, R.id.et_input_phonenumber, "13900000801");
        type(form, R.id.et_company_name, "pw0801");
        type(form, R.id.et_name, "新同事");
        form.findViewById(R.id.btn_nex).performClick();
        PhoneVerificationCodeActivity verify = follow(form, PhoneVerificationCodeActivity.class);
        // code gives back the verification code sent to that number.
        type(verify, R.id.edit_phone, code("13900000801"));
        verify.findViewById(R.id.btn_submit).performClick();
        HomeActivity home = follow(verify, HomeActivity.class);

        // On arrival at home, the latest dialog must be the registration offer.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof RegisterSuccessDialog);
        // Its complete-information button closes the offer and opens the profile marked as the
        // member's own.
        offer.findViewById(R.id.btn_completer_information).performClick();
        assertFalse(offer.isShowing());
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("is_me", false));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, profile).setup().get();
        // The name typed in the form shows as the new member's nickname.
        assertEquals("新同事", text(info, R.id.txt_nickname));
        // A second home screen shows no new dialog, because the latest dialog stays the same
        // object, so the offer appears only once.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame("offered once", offer, ShadowDialog.getLatestDialog());
    }
}
