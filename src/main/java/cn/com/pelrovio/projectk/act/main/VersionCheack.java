/*
 * Checks the server for a newer version of the app and, when one exists, offers it in a
 * CheckVersionDialog. Choosing download starts UpdateService with the app name and the package
 * url. The check runs asynchronously through the shared xUtils HttpUtils, so cheackVersion returns
 * at once. Only a type of 1 reports an up-to-date app or a network failure.
 */
package cn.com.pelrovio.projectk.act.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.CheckVersionDialog;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.service.UpdateService;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version of the app; when its version code is above this one's it offers
 * the package, which {@link UpdateService} downloads.
 */
public class VersionCheack {

    /** The newest version the server holds: version_code, version_name, size, description and url. */
    public static final String VERSION_CHECK = HttpAddress.GL_ADDRESS + "api/version/version_check";

    /**
     * Created lazily on the first getInstance call. The method is synchronized, so concurrent
     * first calls share one instance.
     */
    private static VersionCheack instance;

    public static synchronized VersionCheack getInstance() {
        if (instance == null) {
            instance = new VersionCheack();
        }
        return instance;
    }

    /**
     * Gives "" when the package manager cannot find this package.
     */
    public String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** type 1: the user asked, so an up-to-date app and a failed request are told too. */
    public void cheackVersion(final Activity activity, final int type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(activity));
        params.addBodyParameter("source", "3");
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, VERSION_CHECK, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // A non-zero code is shown through ShowServiceMessage whatever the type, so
                    // even a silent check can show it.
                    if (obj.getInt("code") != 0) {
                        ShowServiceMessage.Show(activity, obj.getString("code"));
                    } else if (obj.getJSONObject("data").getInt("version_code") > Basic_Util.getAppVersion(activity)) {
                        offer(activity, obj.getJSONObject("data"));
                    } else if (type == 1) {
                        Toast.makeText(activity, R.string.home_version_latest, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is silent unless the user started the check.
                if (type == 1) {
                    Toast.makeText(activity, R.string.network_request_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void offer(final Activity activity, JSONObject version) throws JSONException {
        String url = version.getString("url");
        // A url that starts with "http" is used as given. Any other url is taken as relative to
        // GL_ADDRESS, so "apk/app.apk" becomes GL_ADDRESS + "apk/app.apk".
        final String apk = url.startsWith("http") ? url : HttpAddress.GL_ADDRESS + url;
        CheckVersionDialog dialog = new CheckVersionDialog(activity, version.getString("version_name"),
                version.getString("size"), version.getString("description"));
        // Cancelling only closes the dialog, so the next check offers the same version again.
        dialog.setCancel(new CheckVersionDialog.MC_DialogClick() {
            @Override
            public void click(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        dialog.setDownLoad(new CheckVersionDialog.MC_DialogClick() {
            @Override
            public void click(Dialog dialog, View v) {
                dialog.dismiss();
                // The service gets the app-name string id as "titleId" and the resolved package
                // url as "url".
                activity.startService(new Intent(activity, UpdateService.class)
                        .putExtra("titleId", R.string.app_name).putExtra("url", apk));
            }
        });
        dialog.show();
    }
}
