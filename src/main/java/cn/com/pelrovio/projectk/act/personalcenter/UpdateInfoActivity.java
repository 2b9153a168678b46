/*
 * Fetches the latest version information from the version-check endpoint when the screen's data
 * loads and writes the version name and description into one text view. The request is a POST that
 * carries the stored login token; a nonzero code in the reply goes to ShowServiceMessage, and a
 * network failure shows a failed-request message instead. The other FrameActivity hooks only
 * supply the back icon, the title and the layout.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.main.VersionCheack;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** "更新说明": the newest version the server holds, with what it brings. */
public class UpdateInfoActivity extends FrameActivity {

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        // The same fixed "source" value is sent with every request.
        params.addBodyParameter("source", "3");
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, VersionCheack.VERSION_CHECK, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Any code other than 0 is treated as an error, and the code is passed on as a
                    // string for display.
                    if (obj.getInt("code") != 0) {
                        ShowServiceMessage.Show(UpdateInfoActivity.this, obj.getString("code"));
                        return;
                    }
                    // Expects "data" to be an object with "version_name" and "description"; for
                    // version_name "2.1" the text starts with "V 2.1", then a blank line, then the
                    // description.
                    JSONObject version = obj.getJSONObject("data");
                    ((TextView) findViewById(R.id.txt_content)).setText("V " + version.getString("version_name") + "\n\n" + version.getString("description"));
                } catch (JSONException e) {
                    // If the reply is not JSON or lacks one of these keys, the content is left
                    // unchanged.
                    e.printStackTrace();
                }
            }

            // On failure the content is replaced with the network error string, and this class
            // makes no retry.
            @Override
            public void onFailure(HttpException error, String msg) {
                ((TextView) findViewById(R.id.txt_content)).setText(R.string.network_request_failed);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected int getOptionsMenu1() {
        return 0;
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.ic_back;
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click() {
    }

    @Override
    protected void onOptionsMenu2Click() {
    }

    @Override
    protected void setActionBarTitle(TextView txtTitle) {
        txtTitle.setText(R.string.home_update_info);
    }

    @Override
    protected int getContentView() {
        return R.layout.update_info_layout;
    }
}
