/*
 * Shows pending requests to join groups as a pull-to-refresh list. initVariable takes the shared
 * HTTP client, builds the adapter over mJoinMembers and registers on the default EventBus; it has
 * to run before initData, which sets that adapter and starts a refresh. A refresh runs loadData,
 * which posts the token to the join-list endpoint and replaces the list's contents with the parsed
 * data. Any String event on the bus, such as the one the adapter posts after an agree or refuse,
 * starts a new refresh, so the list reloads after each handled request.
 */
package cn.com.pelrovio.projectk.act.group;

import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.JoinMember;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinApplyListActivity extends FrameActivity {
    @Bind(R.id.listview)
    PullToRefreshListView mListview;
    HttpUtils mHttpUtils;
    /**
     * The adapter holds this same list object, so loadData clears and refills it and never
     * reassigns it; notifyDataSetChanged then redraws the rows.
     */
    List<JoinMember> mJoinMembers = new ArrayList<>();
    GroupJoinApplyListAdapter mAdapter;

    /**
     * Both callbacks end the refresh first so the list never stays in its loading state.
     */
    void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", Login_util.getInstance().getToken(this));
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_JOIN_LIST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mListview.onRefreshComplete();
                // A null body returns quietly and leaves the current rows in place.
                if (responseInfo.result == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("code") != 0) {
                        ShowServiceMessage.Show(GroupJoinApplyListActivity.this, jsonObject.getString("code"));
                    } else {
                        String data = jsonObject.getString("data");
                        // Empty data empties the list too, so a handled last application goes away.
                        mJoinMembers.clear();
                        // Empty text or "[]" skip parsing: data "[]" leaves the list cleared and
                        // the adapter shows zero rows; a null result from json2List does the same.
                        List<JoinMember> joinMembers = data == null || "".equals(data) || "[]".equals(data) ? null : JoinMember.json2List(data);
                        if (joinMembers != null) {
                            mJoinMembers.addAll(joinMembers);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; no toast is shown, unlike a network failure.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mListview.onRefreshComplete();
                Toast.makeText(GroupJoinApplyListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label records when this refresh started, as an abbreviated date and time.
                String label = DateUtils.formatDateTime(
                        GroupJoinApplyListActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData();

            }
        });
    }

    @Override
    protected void initData() {
        mListview.setAdapter(mAdapter);
        // Puts the list into its refreshing state, through which the pull-to-refresh library calls
        // the refresh listener and so the first loadData.
        mListview.setRefreshing();

    }

    @Override
    protected void initView() {

    }

    @Subscribe
    public void onEventMainThread(String message) {
        mListview.setRefreshing();
    }

    @Override
    protected void initVariable() {
        mHttpUtils = BaseApplication.getInstance().getHttpUtils();
        mAdapter = new GroupJoinApplyListAdapter(this, mJoinMembers);
        // Registered here and unregistered in onDestroy, so bus events stop reaching the activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
    protected int getActionBarLeft() {
        return R.drawable.pub_back;
    }

    @Override
    protected int getOptionsMenu1() {
        // 0 is returned for both option menus, and their click handlers are empty.
        return 0;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        mTxtTitle.setText("入群申请");
    }

    @Override
    protected int getContentView() {
        return R.layout.group_join_apply_layout;
    }
}
