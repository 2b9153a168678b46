/*
 * Shows the add-friends entry screen, where each of three rows opens another screen with
 * startActivityForResult and request code 0. The two contact-list rows pass addOrShowtype 1, and
 * the number-search row passes no extra. getData posts a friend request built from the login token
 * and source "3" to HttpAddress.SEND_FRIEND_REQUEST through the shared AQuery, then parses the
 * JSON reply.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class AddFriendsActivity extends BaseActivity {

    private AQuery mAq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载 内容
        setContentView(R.layout.contact_addfriends_layout);
        super.onCreate(savedInstanceState);

        // initWidget must run first because initListener looks up views through mAq, which would
        // still be null otherwise.
        initWidget();
        initListener();
    }

    private void initWidget() {
        mAq = new AQuery(getActivity());
        setTitle(getString(R.string.add_friends));
    }

    private void initListener() {
        /* 手机通讯录 按钮点击事件 */
        mAq.id(R.id.add_phonecontact_linearlayout).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExternalContactActivity.class);
                // Value 1 is the one the friend-list code marks as entry from this add-friends
                // screen.
                intent.putExtra("addOrShowtype", 1);
                startActivityForResult(intent, 0);
            }
        });
        /* 企业通讯 按钮点击事件 */
        mAq.id(R.id.add_company_contact_layout).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 转入企业通讯录分组页面
                Intent intent = new Intent(getActivity(), ContactsDepartmentListActivity.class);
                intent.putExtra("addOrShowtype", 1);
                startActivityForResult(intent, 0);
            }
        });
        /* 号码搜索 按钮点击事件 */
        mAq.id(R.id.filter_edit).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFriendsActivity.this, SeachContactActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void getData() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(getActivity()));
        params.put("source", "3");
        params.put("to_member_id", "");
        params.put("", "");
        // AQuery sends the params map as the request body and delivers the reply as a String on
        // the callback.
        mAq.ajax(HttpAddress.SEND_FRIEND_REQUEST, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object_str, AjaxStatus status) {

                // A null body means the request got no usable reply, so only the connection-error
                // toast shows.
                if (object_str == null) {
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.erroLog("====SEND_REQUEST_MESSAGE========", object_str.toString());
                    JSONObject object;
                    try {
                        try {
                            object = new JSONObject(object_str);
                        } catch (JSONException e) {
                            // Retries once without the first character, so a reply with one stray
                            // leading character before the JSON still parses; Math.min keeps an
                            // empty reply from throwing StringIndexOutOfBounds, and the second
                            // JSONException falls to the outer catch.
                            object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
                        }
                        // Code 0 is success; getString throws if "data" is absent, which lands in
                        // the outer catch like any parse error.
                        if (object.getInt("code") == 0) {
                            object.getString("data");

                        } else {
                            // Any other code is passed as text to ShowServiceMessage, which turns
                            // it into a user message.
                            ShowServiceMessage.Show(getActivity(), object.getString("code"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            };
        });

    }

}
