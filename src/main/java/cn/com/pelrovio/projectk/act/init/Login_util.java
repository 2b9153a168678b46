/*
 * Drives sign-in for the app. A credential login or a stored-token auto-login leads to loading the
 * user profile, then a chain of incremental syncs (members and departments, then friends, then
 * groups) into the member database, and finally opens HomeActivity. Each sync step posts the token
 * and a last-update time from the shared DbUpdate record, checks the response on the callback
 * thread, and does parsing and database writes on a private HandlerThread. It then posts the next
 * step back through mMainHandler, so the steps must run in that order. Any failure along the chain
 * hides the progress dialog and shows a toast instead of continuing. The token lives both in the
 * static LoginToken cache and in preferences as token~MD5(username).
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.domain.DbUpdate;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Friend;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.GroupMember;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept as one lazily created instance, so the HandlerThread, both handlers and the mDbUpdate sync
 * record are shared by every login step.
 */
public class Login_util {
    private static Login_util instant;
    /**
     * Static cache of the server token. It is filled by enter2App, by login(Activity) from
     * preferences, or lazily by getToken, and every request in the chain reads it through
     * getToken.
     */
    private static String LoginToken = null;
    ListItemDialog listDialog;

    private Login_util() {

    }

    /**
     * Set to true when cached user info is found in setUserInfo2GlobalVal, then overwritten with
     * the result of parsing the fresh profile.
     */
    private boolean hasUserInfoCake = false;

    /**
     * The null check and the creation happen under one lock on Basic_Util.class, so two threads
     * cannot each build an instance.
     */
    public static Login_util getInstance() {
        synchronized (Basic_Util.class) {
            if (instant == null) {
                instant = new Login_util();
            }
        }
        return instant;

    }

    /**
     * Credential login: posts the trimmed email and password with source 3 and the chosen company,
     * then routes on the response code. Code 0 stores the token through enter2App. Code 10007
     * opens CompanyChooseSingleActivity with the raw response and credentials, and any other code
     * shows the server message.
     */
    public void login(final String un, final String pw, final String companyID,
                      final Activity act, final boolean isSave) {
        // The dialog shown here stays up on success; whichever later step ends the chain hides it.
        ProgressDialogUtils.showProgress("正在登录...", act);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", un.trim());
        params.put("password", pw.trim());
        params.put("source", "3");
        params.put("company_id", companyID);
        System.out.println(HttpAddress.LOGIN + ":" + params.get("email") + "," + params.get("company_id"));
        // The username is kept globally untrimmed, while the request uses the trimmed form.
        GlobalVar.USER_EMAIL = un;
        AQuery aq = new AQuery(act);
        aq.ajax(HttpAddress.LOGIN, params, String.class,
                new AjaxCallback<String>() {

                    @Override
                    public void callback(String url, String str, AjaxStatus status) {
                        // A null body means no response arrived, which is reported as a connection
                        // error.
                        if (str == null) {
                            ProgressDialogUtils.hideProgress();
                            Toast.makeText(act, R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            try {
                                Log.i("=========LOGIN========", "response length=" + str.length());
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(str);
                                } catch (JSONException e) {
                                    // If the body does not parse, the first character is dropped
                                    // and parsing is retried. For an empty body Math.min(1, 0) is
                                    // 0, so the retry sees the same empty string, throws, and
                                    // lands in the outer catch, which only hides the dialog.
                                    jsonObject = new JSONObject(str.substring(Math.min(1, str.length())));
                                }
                                // Routing example: code 0 goes to enter2App, 10007 goes to the
                                // company chooser, and any other value is passed as a string to
                                // ShowServiceMessage.
                                if (jsonObject.getInt("code") != 0 && jsonObject.getInt("code") != 10007) {
                                    ProgressDialogUtils.hideProgress();
                                    ShowServiceMessage.Show(act, jsonObject.getString("code"));
                                } else {
                                    if (jsonObject.getInt("code") == 0) {
                                        enter2App(jsonObject, un, pw, act, isSave, str, companyID);
                                    } else {
                                        ProgressDialogUtils.hideProgress();
                                        Intent intent = new Intent(act, CompanyChooseSingleActivity.class);
                                        intent.putExtra("str", str);
                                        intent.putExtra("un", un);
                                        intent.putExtra("pw", pw);
                                        intent.putExtra("isSave", isSave);
                                        act.startActivity(intent);
                                    }
                                }

                            } catch (JSONException e) {
                                // Covers a missing code, data or token field as well as text that
                                // still does not parse after the retry.
                                e.printStackTrace();
                                ProgressDialogUtils.hideProgress();
                            }
                        }
                    }
                });

    }

    /**
     * 供注册页面用的登录接口
     *
     * @param un
     * @param pw
     * @param companyID
     * @param act
     * @param isSave
     * @param isRegister
     */
    public void loginRegister(final String un, final String pw, final String companyID,
                              final Activity act, final boolean isSave, final boolean isRegister) {
        // Same request, parsing and routing as the credential login above, so a change to one
        // should be mirrored in the other.
        ProgressDialogUtils.showProgress("正在登录...", act);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", un.trim());
        params.put("password", pw.trim());
        params.put("source", "3");
        params.put("company_id", companyID);
        System.out.println(HttpAddress.LOGIN + ":" + params.get("email") + "," + params.get("company_id"));
        GlobalVar.USER_EMAIL = un;
        AQuery aq = new AQuery(act);
        aq.ajax(HttpAddress.LOGIN, params, String.class,
                new AjaxCallback<String>() {

                    @Override
                    public void callback(String url, String str, AjaxStatus status) {
                        if (str == null) {
                            ProgressDialogUtils.hideProgress();
                            Toast.makeText(act, R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            try {
                                Log.i("=========LOGIN========", "response length=" + str.length());
                                JSONObject jsonObject;

                                try {
                                    jsonObject = new JSONObject(str);
                                } catch (JSONException e) {
                                    // Same one-character retry as in login; an empty body again
                                    // ends in the outer catch.
                                    jsonObject = new JSONObject(str.substring(Math.min(1, str.length())));
                                }
                                if (jsonObject.getInt("code") != 0 && jsonObject.getInt("code") != 10007) {
                                    ProgressDialogUtils.hideProgress();
                                    ShowServiceMessage.Show(act, jsonObject.getString("code"));
                                } else {
                                    if (jsonObject.getInt("code") == 0) {
                                        enter2App(jsonObject, un, pw, act, isSave, str, companyID);
                                    } else {
                                        ProgressDialogUtils.hideProgress();
                                        Intent intent = new Intent(act, CompanyChooseSingleActivity.class);
                                        intent.putExtra("str", str);
                                        intent.putExtra("un", un);
                                        intent.putExtra("pw", pw);
                                        intent.putExtra("isSave", isSave);
                                        act.startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressDialogUtils.hideProgress();
                            }
                        }
                    }
                });

    }

    /**
     * Persists the login. It saves the username and records it in the saved-name list with the
     * password only when isSave is true (an empty string otherwise). It then caches the token and
     * stores TOKEN as token~MD5(username), and commits synchronously so the stored pair is in
     * place before setUserInfo2GlobalVal starts the profile request.
     */
    private void enter2App(JSONObject jsonObject, String un, String pw,
                           Activity act, boolean isSave, String str, String companyID) throws JSONException {
        SharedPreferences preferences = UserPreferenceUtil
                .getInstance().getUserPreference(act);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("UN", un);
        UserPreferenceUtil.getInstance().setNameList(act, un, isSave ? pw : "");
        // Throws JSONException if data or token is missing; the caller's catch then hides the
        // progress dialog.
        LoginToken = jsonObject.getJSONObject("data").getString("token");
        // Example: token abc for user u is stored as "abc~" followed by the MD5 of u.
        // login(Activity) later splits on ~ and compares the second part with a fresh MD5 of the
        // stored UN.
        edit.putString(
                "TOKEN",
                LoginToken
                        + "~"
                        + Basic_Util.getInstance().MD5_Encryption(
                        un));
        edit.commit();
        setUserInfo2GlobalVal(act, un, pw, isSave, str, companyID);

    }

    /**
     * Auto-login from stored preferences. With no UN, or a TOKEN without a ~ part, the login
     * screen is shown and this activity is finished; an empty TOKEN left by logout splits into one
     * element and takes this path. If the stored hash matches MD5 of UN, the profile chain starts
     * without credentials. Otherwise the token part is cached and the login screen is shown.
     */
    public void login(Activity act) {
        SharedPreferences preferences = UserPreferenceUtil
                .getInstance().getUserPreference(act);
        String un = preferences.getString("UN", null);
        String[] strs = preferences.getString("TOKEN", "").split("~");
        if (un == null || strs.length == 0 || strs.length == 1) {
            act.startActivity(new Intent(act, Login.class));
            act.overridePendingTransition(R.anim.translate_show,
                    R.anim.translate_hide);
            act.finish();
        } else if (Basic_Util.getInstance().MD5_Encryption(un)
                .equals(strs[1])) {
            // setUserInfo2GlobalVal applies cached user info synchronously before sending its
            // request, so member_id is already filled from the cache when initMemberDb runs on the
            // next line.
            setUserInfo2GlobalVal(act, un, "", false, "", "");
            BaseApplication.getInstance().initMemberDb(GlobalVar.UserInfo.member_id);
        } else {
            LoginToken = strs[0];
            act.startActivity(new Intent(act, Login.class));
            act.overridePendingTransition(R.anim.translate_show,
                    R.anim.translate_hide);
            act.finish();
        }

    }

    /**
     * Returns the cached token, or reads TOKEN from preferences and keeps the part before ~. A
     * missing TOKEN returns "" without caching anything. An empty stored TOKEN splits into one
     * empty element, so "" is cached, and the preference is read again on the next call.
     */
    public String getToken(Context context) {
        if (LoginToken == null || LoginToken.equals("")) {
            String token = UserPreferenceUtil
                    .getInstance().getUserPreference(context).getString("TOKEN", null);
            if (token == null) {
                return "";
            } else {
                LoginToken = token.split("~")[0];
                return LoginToken;
            }
        } else {
            return LoginToken;
        }
    }

    /**
     * Logs out. The token is read before TOKEN is blanked, so the logout request still carries it.
     * The stored value is cleared at once whatever the server answers, and the request's callback
     * ignores the result.
     */
    public void loginOut(Context context) {
        SharedPreferences preferences = UserPreferenceUtil
                .getInstance().getUserPreference(context);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", getToken(context));
        SharedPreferences.Editor edit = preferences.edit();
        // An empty TOKEN sends the user to the login screen on the next login(Activity).
        edit.putString("TOKEN", "");
        edit.commit();
        AQuery aq = new AQuery(context);
        aq.ajax(HttpAddress.LOGIN_OUT, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
            }
        });
    }

    /**
     * Callback with one no-argument method, for signalling a completed logout.
     */
    public interface LoginOutSucessListener {
        public void sucess();
    }

    /**
     * Both overloads delegate to UserPreferenceUtil; this one runs before the forced password
     * change in setUserInfo2GlobalVal.
     */
    public void clearCountData(Context context) {
        UserPreferenceUtil
                .getInstance().clearCountData(context);
    }

    public void clearCountData(Context context, String member_id) {
        UserPreferenceUtil
                .getInstance().clearCountData(context, member_id);
    }

    /**
     * 获取用户资料
     *
     * @param context
     * @param un
     * @param pw
     * @param isSave
     * @param str
     * @param companyID
     */

    private void setUserInfo2GlobalVal(final Activity context, final String un, final String pw, final boolean isSave, final String str, final String companyID) {
        // Loads the user profile. Cached JSON from preferences is applied to GlobalVar.UserInfo
        // first, then GET_USERINFO is posted with the token. A server error code shows its
        // message, and change_password equal to 1 clears saved account data and opens
        // ChangeDefaultPasswordActivity. Otherwise the fresh profile replaces the cache, the
        // member database for that member_id is opened, and the member and department sync starts;
        // a network failure goes to loginError.
        final AQuery aq = new AQuery(context);
        String jsonStr = UserPreferenceUtil.getInstance().getUserInfo(context);
        if (jsonStr != null) {
            hasUserInfoCake = true;
            try {
                JSONObject jsonobj = new JSONObject(jsonStr);
                GlobalVar.UserInfo.insertData(jsonobj);
                int is_outwrok = GlobalVar.UserInfo.is_outwrok;

            } catch (JSONException e) {
                // A parse error in the cached JSON is only logged, and the network request below
                // still runs.
                e.printStackTrace();
            }
        }
        final RequestParams params = new RequestParams();
        // Here getToken returns the value set by enter2App, or the one read back from preferences
        // on auto-login.
        params.addBodyParameter("token", getInstance().getToken(context));
        params.addBodyParameter("source", "3");
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GET_USERINFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result != null && responseInfo.statusCode == 200) {
                    Log.i("zj", "GET_USERINFO result=" + responseInfo.result);
                    try {
                        final JSONObject object = new JSONObject(responseInfo.result);
                        if (object.getInt("code") != 0) {
                            ShowServiceMessage.Show(context, object.getString("code"));
                            ProgressDialogUtils.hideProgress();
                            return;
                        }
                        JSONObject jsonobj = object.getJSONObject("data");
                        if (jsonobj.getInt("change_password") == 1) {
                            ProgressDialogUtils.hideProgress();
                            getInstance().clearCountData(context);

                            // Passes on the raw login response, the credentials, the company and
                            // the isSave flag, taken from this method's arguments.
                            Intent intent = new Intent(context, ChangeDefaultPasswordActivity.class);
                            intent.putExtra("str", str);
                            intent.putExtra("un", un);
                            intent.putExtra("pw", pw);
                            intent.putExtra("companyID", companyID);
                            intent.putExtra("isSave", isSave);
                            context.startActivity(intent);
                        } else {
                            // 解析用户信息
                            hasUserInfoCake = GlobalVar.UserInfo.insertData(jsonobj);
                            // 存入用户信息JsonString 到UserPreferenceUtil
                            UserPreferenceUtil.getInstance().setUserInfo(context, object.getString("data"));
                            // Opened here, before getMembersAndDepartmentData writes through
                            // getMemberDbUtils().
                            BaseApplication.getInstance().initMemberDb(GlobalVar.UserInfo.member_id);
                            getMembersAndDepartmentData(context);
                        }
                    } catch (Exception e) {
                        // Also catches the DbException that getMembersAndDepartmentData may throw,
                        // and reports it with the same toast.
                        e.printStackTrace();
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loginError(context);
            }
        });
    }

    /**
     * Sync timestamps for members, departments, friends and groups. getMembersAndDepartmentData
     * loads the record, and each step updates it on the worker thread.
     */
    private DbUpdate mDbUpdate;//数据更新

    /**
     * Worker thread for parsing and database writes, created on the first sync and reused by every
     * later step and every later sync.
     */
    HandlerThread mThread;
    Handler mThreadHandler;

    /**
     * 获取人员，部门列表
     *
     * @param context
     */
    public void getMembersAndDepartmentData(final Context context) throws DbException {
        // Only the first call creates and starts the thread; later calls reuse mThreadHandler.
        if (mThread == null) {
            mThread = new HandlerThread("");
            mThread.start();
            mThreadHandler = new Handler(mThread.getLooper());
        }
        mDbUpdate = IMDbHelper.getMemberLastUpdateTime();
        // With no stored record a fresh DbUpdate is used, and its default times are sent.
        if (mDbUpdate == null) mDbUpdate = new DbUpdate();
        final RequestParams params = new RequestParams();

        params.addBodyParameter("token", getInstance().getToken(context));
        params.addBodyParameter("need_filed", "member_id,account,company_id,avatar,member_name,name_quanpin,name_initial," +
                "nickname,sex,department_name,department_name,department_id,position_name,email,mobile,phone," +
                "superior_id,details,exp,score,background_images,im_channe,last_update_time");
        // mDbUpdate is non-null after the line above, so the stored member and department times
        // are always sent.
        params.addBodyParameter("member_last_update_time", String.valueOf(mDbUpdate == null ? 0 : mDbUpdate.getMember_last_update_time()));
        params.addBodyParameter("department_last_update_time", String.valueOf(mDbUpdate == null ? 0 : mDbUpdate.getDepartment_last_update_time()));
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GET_MEMBER_AND_DEPARTMENT, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Runs on the callback thread; only the status and code checks happen here, and
                // the parsing and saving are posted to the worker.
                if (responseInfo.statusCode != 200 || responseInfo.result == null) {
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                debug("GET_MEMBER_AND_DEPARTMENT=" + responseInfo.result);
                try {
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("code") != 0) {
                        ShowServiceMessage.Show(context, jsonObject.getString("code"));
                        ProgressDialogUtils.hideProgress();
                        return;
                    }
                    final JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    // Bulk parsing and saves run on mThreadHandler. The next step is posted back
                    // to mMainHandler rather than called from the worker thread.
                    mThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String allMember = dataJsonObject.getString("all_member");
                                String allDepartmemt = dataJsonObject.getString("all_department");
                                long now = dataJsonObject.getLong("now");

                                // A now of 0 leaves the stored times unchanged, so the next sync
                                // sends the old times again.
                                if (now != 0) {
                                    mDbUpdate.setDepartment_last_update_time(now);
                                    mDbUpdate.setMember_last_update_time(now);
                                    IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(), mDbUpdate);
                                }
                                // An empty string or "[]" keeps the existing rows; otherwise the
                                // returned members are upserted, not replaced.
                                if (allMember != null && !"".equals(allMember) && !"[]".equals(allMember)) {
                                    List<Member_id_info> members = Member_id_info.json2List(allMember);
                                    if (members != null && members.size() != 0) {
                                        IMDbHelper.saveOrUpdateAllMembers(BaseApplication.getInstance().getMemberDbUtils(), members);
                                    }
                                }
                                // Departments follow the same rule as members: upsert when the
                                // list is non-empty, and keep existing rows otherwise.
                                if (allDepartmemt != null && !"".equals(allDepartmemt) && !"[]".equals(allDepartmemt)) {
                                    List<Department> departments = Department.json2List(allDepartmemt);
                                    if (departments != null && departments.size() != 0) {
                                        IMDbHelper.saveOrUpdateAllDepartment(BaseApplication.getInstance().getMemberDbUtils(), departments);
                                    }
                                }
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getFriends(context);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Errors on the worker go through loginError, which posts the
                                // toast back to the main handler.
                                loginError(context);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loginError(context);
            }
        });
    }

    /**
     * Created when the singleton is built, so it binds to the looper of the thread that first
     * calls getInstance; UI steps and loginError run there.
     */
    Handler mMainHandler = new Handler();

    /**
     * Second sync step: sends the token and the friend update time, then on the worker replaces
     * the Friend table with the returned list and moves on to getGroup.
     */
    public void getFriends(final Context context) {
        final RequestParams params = new RequestParams();
        params.addBodyParameter("token", getInstance().getToken(context));
        // Reads mDbUpdate with no null check, so getMembersAndDepartmentData must have set it
        // before this method runs.
        params.addBodyParameter("last_update_time", String.valueOf(mDbUpdate.getFriend_last_update_time()));
        BaseApplication.
                getInstance().
                getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GET_FRIEND, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode != 200 || responseInfo.result == null) {
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                debug("GET_FRIEND = " + responseInfo.result);
                try {
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("code") != 0) {
                        ShowServiceMessage.Show(context, jsonObject.getString("code"));
                        ProgressDialogUtils.hideProgress();
                    } else {
                        mThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    long now = dataJsonObject.getLong("now");
                                    if (now != 0) {
                                        mDbUpdate.setFriend_last_update_time(now);
                                        IMDbHelper.saveOrUpdate(BaseApplication
                                                .getInstance()
                                                .getMemberDbUtils(), mDbUpdate);
                                    }
                                    String friendString = dataJsonObject.getString("my_friend_list");
                                    // An empty or "[]" list keeps the existing friends. A
                                    // non-empty one deletes all Friend rows before saving, so the
                                    // table holds exactly the returned friends; for example, 3
                                    // stored and 2 returned leaves 2.
                                    if (friendString != null && !"".equals(friendString) && !"[]".equals(friendString)) {
                                        List<Friend> friends = Friend.json2List(friendString);
                                        if (friends != null && friends.size() != 0){
                                            IMDbHelper.deleteData(BaseApplication.getInstance().getMemberDbUtils(), Friend.class);
                                            IMDbHelper.saveOrUpdateAll(BaseApplication.getInstance().getMemberDbUtils(), friends);
                                        }
                                    }
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getGroup(context);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loginError(context);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loginError(context);
            }
        });
    }

    /**
     * Last sync step, sent through AQuery rather than xUtils. It upserts groups, rebuilds the
     * group members, then hides the dialog, opens HomeActivity and finishes the context, which
     * must therefore be an Activity.
     */
    public void getGroup(final Context context) {
        final AQuery aQuery = new AQuery(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", getInstance().getToken(context));
        // Reads the group time from the same mDbUpdate record that the earlier steps updated.
        params.put("group_last_update_time", String.valueOf(mDbUpdate == null ? 0 : mDbUpdate.getGroup_last_update_time()));
        aQuery.ajax(HttpAddress.GET_GROUP_DATA, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                super.callback(url, result, status);
                // status.getCode() supplies the HTTP status used in the 200 test.
                if (status.getCode() != 200 || result == null) {
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                debug("GET_GROUP_DATA =" + result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 0) {
                        ShowServiceMessage.Show(context, jsonObject.getString("code"));
                        ProgressDialogUtils.hideProgress();
                    } else {
                        mThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    long now = dataJsonObject.getLong("now");
                                    // As in the other steps, a now of 0 leaves the stored group
                                    // time unchanged.
                                    if (now != 0) {
                                        mDbUpdate.setGroup_last_update_time(now);
                                        IMDbHelper.saveOrUpdate(BaseApplication
                                                .getInstance()
                                                .getMemberDbUtils(), mDbUpdate);
                                    }
                                    String group = dataJsonObject.getString("group");
                                    String groupMember = dataJsonObject.getString("group_member");
                                    if (group != null && !"".equals(group) && !"[]".equals(group)) {
                                        List<Group> groups = Group.json2List(group);
                                        if (groups != null && groups.size() != 0) {
                                            IMDbHelper.saveOrUpdateAll(BaseApplication.getInstance().getMemberDbUtils(), groups);
                                        }
                                    }
                                    // Group members are deleted whatever the response holds. An
                                    // empty or "[]" group_member therefore leaves that table
                                    // empty, whereas an empty group list keeps the old group rows.
                                    IMDbHelper.deleteData(BaseApplication.getInstance().getMemberDbUtils(), GroupMember.class);
                                    if (groupMember != null && !"".equals(groupMember) && !"[]".equals(groupMember)) {
                                        List<GroupMember> groupMembers = GroupMember.json2List(groupMember);
                                        if (groupMembers != null && groupMembers.size() != 0) {
                                            IMDbHelper.saveOrUpdateAll(BaseApplication.getInstance().getMemberDbUtils(), groupMembers);
                                        }
                                    }
                                    // Navigation is posted to the main handler because it starts
                                    // an activity and finishes the current one.
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressDialogUtils.hideProgress();
                                            Intent intent = new Intent(context, HomeActivity.class);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loginError(context);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Called from both callback and worker threads, so the dialog and toast work is posted through
     * mMainHandler.
     */
    private void loginError(final Context context) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.hideProgress();
                Toast.makeText(context, "获取数据失败,请重新登录", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs under tag zj and skips null messages.
     */
    public void debug(String msg) {
        if (msg != null) {
            Log.i("zj", msg);
        }
    }
}
