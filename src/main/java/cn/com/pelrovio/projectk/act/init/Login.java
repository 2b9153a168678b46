/*
 * Shows the login screen, and on creation first clears any earlier session. It deletes the local
 * persons table and schedule events, logs out through YunSDKCoreHelper and Login_util, clears
 * notifications and member data, and sends a stop broadcast. It then applies the saved language
 * and wires the views. The username box suggests saved account names, and picking one fills in
 * that account's saved password. One shared click listener handles the save-info toggle, login,
 * password recovery and registration, and passes isSave into Login_util.login.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.act.schedule.DbHelper;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.DbUtil;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Locale;

public class Login extends BaseAboutRegisterActivity {

    /** 是否保存密码 */
    boolean isSave = true;
    /**
     * Saved account names read in onCreate; the autocomplete adapter is built over this list.
     */
    ArrayList<String> NameList;
    AQuery aq;
    AutoCompleteTextView acEditV_UM;
    EditText acEditV_PW;
    View name_delete;
    ImageView init_login_password_show_iv;
    View saveLoginInfo;
    Button login;
    View findbackpw;
    Button register;



    private TextView tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_login);
        ActivityManager.getInstant().saveActivity(this);

        // A DbException from either delete is only printed, so the remaining logout steps still
        // run; if the first delete throws, the schedule events are left in place.
        try
        {
            DbUtil.deletePersonsTable(this);
            DbHelper.deleteAllEvent(BaseApplication.getInstance().mSchedulUtils);
        } catch (DbException e)
        {
            e.printStackTrace();
        }
        YunSDKCoreHelper.getInstance().logout();
        NotificationUtil.getInstance(this).clearAllNotifications();
        Login_util.getInstance().loginOut(this);
        Cakecontrol.clearMembersData(this);
        // A plain broadcast carrying only an action string, so any receiver registered for that
        // action gets it.
        Intent intent = new Intent("android.intent.action.stopself");
        sendBroadcast(intent);
        getprefences();
        aq = new AQuery(this);

        acEditV_UM = (AutoCompleteTextView) findViewById(R.id.init_login_username);
        acEditV_PW = (EditText) findViewById(R.id.init_login_password);
        name_delete = findViewById(R.id.init_login_username_delete);
        init_login_password_show_iv = (ImageView) findViewById(R.id.init_login_password_show_iv);
        tv_register = (TextView) findViewById(R.id.tv_register);
        // This text link opens RegisterActivity, while the register button handled in
        // Onclicklistener opens Register_AuthAct.
        tv_register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, RegisterActivity.class);

                startActivity(intent);

            }
        });
        name_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                acEditV_UM.getEditableText().clear();
            }
        });
        init_login_password_show_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 144 and 0x90 are the same value, so this test is true only after the else branch
                // has run. The first branch then sets a different input type, so each click flips
                // between the two states and swaps the icon with them.
                if (acEditV_PW.getInputType() == 144) {
                    acEditV_PW.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    init_login_password_show_iv.setImageResource(R.drawable.show_pwd);
                } else {
                    init_login_password_show_iv.setImageResource(R.drawable.password_show);
                    acEditV_PW.setInputType(0x90);
                }
            }
        });
        init_widget();
        // Suggestions appear once a single character has been typed.
        acEditV_UM.setThreshold(1);
        NameList = UserPreferenceUtil.getInstance().getNameList(this);
        Adp_Login_EditText com_adapter = new Adp_Login_EditText(this, NameList);
        acEditV_UM.setAdapter(com_adapter);
        acEditV_UM.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The name comes from the tapped row's text rather than from NameList, trimmed,
                // and is used as the key to look up the saved password; the keyboard is then
                // hidden.
                TextView tv = (TextView) arg1.findViewById(R.id.login_adp_name);
                acEditV_PW.setText(UserPreferenceUtil.getInstance().getPWbyUM(getBaseContext(), tv.getText().toString().trim()));
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(acEditV_PW.getWindowToken(), 0);
            }
        });
        acEditV_UM.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete button shows only while the box is focused and non-empty: focusing an
                // empty box sets it visible, then hides it again at once.
                if (hasFocus) {
                    name_delete.setVisibility(View.VISIBLE);
                    if (Utils.StringIsNull(acEditV_UM.getText().toString()))
                        name_delete.setVisibility(View.GONE);
                } else {
                    name_delete.setVisibility(View.GONE);
                }
            }
        });
        acEditV_UM.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the delete button in step with the text as it is typed or cleared,
                // including the clear done by name_delete itself.
                if (Utils.StringIsNull(acEditV_UM.getText().toString()))
                    name_delete.setVisibility(View.GONE);
                else
                    name_delete.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //读取语言设置并应用
    public void getprefences() {
        // The empty default matches none of the branches, so the current locale is kept and only
        // reapplied below.
        String languageString = UserPreferenceUtil.getInstance().getUserPreference(this).getString("language", "");
        Resources resources = this.getResources();// 获得res
        Configuration configuration = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();

        if ("EN".equals(languageString)) {

            configuration.locale = Locale.US;// english
            resources.updateConfiguration(configuration, dm);

        } else if ("CN".equals(languageString)) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;// chinese
            resources.updateConfiguration(configuration, dm);

        } else if ("TW".equals(languageString)) {
            configuration.locale = Locale.TAIWAN;// chinese
        }

        // Runs for every value, so EN and CN are applied twice; TW is applied only here, with null
        // display metrics.
        resources.updateConfiguration(configuration, null);
    }

    private void init_widget() {
        saveLoginInfo = findViewById(R.id.init_login_saveinfo);
        login = (Button) findViewById(R.id.init_login_login);
        register = (Button) findViewById(R.id.init_login_register);
        findbackpw = findViewById(R.id.init_login_findbackpw);
        // One listener instance serves all four views; its onClick tells them apart by reference,
        // so these fields must be assigned here before any click arrives.
        Onclicklistener onclick = new Onclicklistener();
        saveLoginInfo.setOnClickListener(onclick);
        login.setOnClickListener(onclick);
        register.setOnClickListener(onclick);
        findbackpw.setOnClickListener(onclick);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.init_login_deletecount);
        menu.add(0, 1, 0, R.string.init_login_loginout);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0 and 1 match the items added in onCreateOptionsMenu: 0 clears saved account data
        // and 1 closes this screen; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case 0:
                UserPreferenceUtil.getInstance().clearCountData(getBaseContext());
                break;
            case 1:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class Onclicklistener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == saveLoginInfo) {
                // isSave starts true, so the first tap shows the unchecked image and turns saving
                // off.
                if (isSave) {
                    aq.id(R.id.init_login_checkbox).getImageView().setImageResource(R.drawable.botton_danxuan);
                    isSave = false;
                } else {
                    // The checked image depends on the package of R.
                    if (R.class.getPackage().getName().equals("cn.com.xinwang.projectk.act"))
                        aq.id(R.id.init_login_checkbox).getImageView().setImageResource(R.drawable.botton_danxuan_press);
                    else if (R.class.getPackage().getName().equals("cn.pelrovio.mobileoffice.act"))
                        aq.id(R.id.init_login_checkbox).getImageView().setImageResource(R.drawable.botton_danxuan_ctcc_press);
                    // isSave becomes true even when R's package matches neither name; in that case
                    // the checkbox image is left as it was.
                    isSave = true;
                }
            } else if (v == login) {
                String un = aq.id(R.id.init_login_username).getEditText().getText().toString();
                String pw = aq.id(R.id.init_login_password).getEditText().getText().toString();
                // The username is checked first, so with both boxes empty only the username toast
                // appears and login is not attempted.
                if (un == null || un.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.toast_login_umerror, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pw == null || pw.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.toast_login_pwerror, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Count data for this name is cleared before the login call; isSave is passed
                // through so Login_util decides whether to keep the credentials.
                Login_util.getInstance().clearCountData(Login.this, un);
                Login_util.getInstance().login(un, pw, "", Login.this, isSave);
            } else if (v == findbackpw) {
                Intent int_ResetPW = new Intent();
                int_ResetPW.setClass(Login.this, FindPasswordInputNameActivity.class);
                startActivity(int_ResetPW);
            } else if (v == register) {
                Intent int_register = new Intent(Login.this, Register_AuthAct.class);
                startActivity(int_register);

            }
        }

    }

}
