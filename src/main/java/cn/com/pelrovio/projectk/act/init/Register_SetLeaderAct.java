/*
 * Shows the colleagues of the newly registered user and saves the one tapped as that user's
 * superior. onCreate sends one request for the company's members. post's callback fills members
 * and adapter side by side, leaving out the user's own account. A tap sends the picked member_id
 * to the profile update, and a successful update closes the screen. Both requests go through the
 * same post method, which tells the replies apart by url.
 */
package cn.com.pelrovio.projectk.act.init;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * After registration: lists the other members of the new company (with the token from the
 * registration login) and saves the one tapped as the user's direct superior.
 */
public class Register_SetLeaderAct extends BaseActivity {

    /**
     * Runs parallel to the adapter's rows: both get one entry per kept member in the same loop, so
     * a list position is also an index here.
     */
    private final List<Member_id_info> members = new ArrayList<Member_id_info>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.init_register_setleader);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.set_leader));
        // Built with no backing list, so rows are added only through adapter.add in post.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.setleader_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position picks the member from members. This holds only because
                // nothing but the loading loop adds to either list.
                RequestParams params = token();
                params.addBodyParameter("superior_id", String.valueOf(members.get(position).getMember_id()));
                post(HttpAddress.PROFILE_UPDATE_DO, params);
            }
        });
        RequestParams params = token();
        // Only three fields per member are asked for, and the reply is read for just those: id,
        // account and name.
        params.addBodyParameter("need_filed", "member_id,account,member_name");
        params.addBodyParameter("member_last_update_time", "0");
        params.addBodyParameter("department_last_update_time", "0");
        post(HttpAddress.GET_MEMBER_AND_DEPARTMENT, params);
    }

    /**
     * Every request carries the token passed in the "token" extra, read again from the intent on
     * each call.
     */
    private RequestParams token() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", getIntent().getStringExtra("token"));
        return params;
    }

    /** The member list fills the screen; a saved superior closes it. */
    private void post(final String url, RequestParams params) {
        // One callback serves both requests: the url it was given decides whether the reply is a
        // saved superior or the member list.
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject reply = new JSONObject(responseInfo.result);
                    // A non-zero code is passed as text to ShowServiceMessage for either request,
                    // and nothing else happens.
                    if (reply.getInt("code") != 0) {
                        ShowServiceMessage.Show(Register_SetLeaderAct.this, reply.getString("code"));
                    } else if (url.equals(HttpAddress.PROFILE_UPDATE_DO)) {
                        Toast.makeText(Register_SetLeaderAct.this, R.string.set_leader_done, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Reads data.all_member through Member_id_info.json2List. A member whose
                        // account equals the "userName" extra is skipped, so the user cannot pick
                        // themselves.
                        for (Member_id_info m : Member_id_info.json2List(reply.getJSONObject("data").getString("all_member"))) {
                            if (!m.getAccount().equals(getIntent().getStringExtra("userName"))) {
                                members.add(m);
                                adapter.add(m.getMember_name());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches any failure in reading the reply, including a member with a null
                    // account. Members added before that failure stay in the list.
                    e.printStackTrace();
                    Toast.makeText(Register_SetLeaderAct.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(Register_SetLeaderAct.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
