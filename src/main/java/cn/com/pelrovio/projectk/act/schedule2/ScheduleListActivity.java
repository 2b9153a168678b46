/*
 * Shows one month's events in a pull-to-refresh list, fetched from the server for the year and
 * month passed in the Intent. loadData requests up to 1000 entries. At offset 0 it replaces
 * mEvents, sorts it into today, earlier and later groups, notifies the adapter, and switches the
 * empty and progress views from the result. Pulling down reloads from offset 0, and refreshData
 * does the same for anything posted on the Otto bus while the activity is registered. Tapping a
 * row or the action-bar right button opens CreateEventActivity, with the existing Event or a new
 * one.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.legwork.BusProvider;
import cn.com.pelrovio.projectk.act.legwork.LegWorkBaseActivity;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import hirondelle.date4j.DateTime;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleListActivity extends LegWorkBaseActivity {

    private String mYear;
    private String mMonth;
    private PullToRefreshListView mListView;
    private List<Event> mEvents = Lists.newArrayList();
    private AQuery mAQuery;
    private ScheduleListAdapter mAdapter;
    private View mProgressView;
    private View mNoDateView;
    /**
     * Today's bounds are computed once, when the activity is created, and sortGroup keeps using
     * them for as long as the activity lives.
     */
    private DateTime mTodayStart = DateTime.now(TimeZone.getDefault()).getStartOfDay();
    private DateTime mTodayEnd = DateTime.now(TimeZone.getDefault()).getEndOfDay();
    /**
     * Message 0 ends the refresh animation. Posting it lets onPullUpToRefresh return before the
     * list leaves its refreshing state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                mListView.onRefreshComplete();// 无需加载更多时结束刷新状态
                break;
            }
        };
    };

    @Override
    protected void initView() {
        mListView = (PullToRefreshListView) getView(R.id.listview);
        mListView.setRefreshingLabel(getString(R.string.schedule2_txt_20)); // 全掉刷新时显示文字
        mListView.setPullLabel(getString(R.string.schedule2_txt_21), PullToRefreshBase.Mode.PULL_FROM_START);// 下拉刷新显示文字
        mListView.setPullLabel(getString(R.string.schedule2_txt_22), PullToRefreshBase.Mode.PULL_FROM_END);// 上推加载更多显示文字

        mListView.setReleaseLabel(getString(R.string.schedule2_txt_23), PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setReleaseLabel(getString(R.string.schedule2_txt_24), PullToRefreshBase.Mode.PULL_FROM_END);

        mProgressView = getView(R.id.progress);
        mNoDateView = getView(R.id.nodata_wrapper);
    }

    @Override
    protected void initVariable() {
        mAQuery = new AQuery(this);
        // Registration lets refreshData receive bus events, and onDestroy unregisters the
        // activity.
        BusProvider.getInstance().register(this); // 注册Otto
        // 接收传递数据
        mYear = getIntent().getStringExtra("year");
        mMonth = getIntent().getStringExtra("month");
    }

    @Override
    protected void initData() {
        // The adapter shares the mEvents list itself, so loadData changes that list in place and
        // then needs only notifyDataSetChanged.
        mAdapter = new ScheduleListAdapter(mEvents, this);
        mListView.setAdapter(mAdapter);
        // 加载数据
        loadData(0);
    }

    private void loadData(final int offset) {
        // 请求接口
        HashMap<String, Object> params = new HashMap<String, Object>(); // 接口请求参数
        params.put("token", Login_util.getInstance().getToken(this));
        // The month is sent as the two Intent extras joined by a hyphen, and per_page 1000 asks
        // for the whole month in one response.
        params.put("date_time", mYear + "-" + mMonth);
        params.put("offset", offset);
        params.put("per_page", 1000);
        mAQuery.ajax(HttpAddress.CALENDAR_V3_LIST, params, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // The refresh indicator and the progress view are cleared first, so they stop for
                // every HTTP status and body.
                mListView.onRefreshComplete();
                mProgressView.setVisibility(View.GONE);
                if (status.getCode() == 200 && object != null) {
                    try {
                        JSONObject json = new JSONObject(object);
                        Log.i("zj", "EditEventActivity submit result = " + object);
                        int code = json.getInt("code");
                        if (code == 0) {
                            String dataInfo = json.getString("data");

                            final List<Event> events = Event.json2List(dataInfo);

                            // The list is replaced only when the result is non-empty and offset is
                            // 0. An empty result leaves the previously held events in place.
                            if (events != null && events.size() != 0) {
                                if (offset == 0) {
                                    mEvents.clear();
                                    mEvents.addAll(events);
                                    sortData(mEvents);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            // The empty view follows mEvents after the update, so it appears only
                            // when no events are held at all.
                            if (mEvents == null || mEvents.size() == 0) {
                                mNoDateView.setVisibility(View.VISIBLE);
                                mProgressView.setVisibility(View.GONE);
                            } else {
                                mNoDateView.setVisibility(View.GONE);
                            }

                        } else {
                            ShowServiceMessage.Show(ScheduleListActivity.this, json.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(int code, String message) {
                super.failure(code, message);
                // On a request failure, the empty view is shown and the progress view is hidden.
                mNoDateView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
            }
        });
    }

    // 事件排序
    private void sortData(List<Event> events) {
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event obj1, Event obj2) {

                // Groups decide first: today's events, then earlier ones, then later ones, each
                // ordered by start ascending. Example: events from today at 9:00 and 8:00 (group
                // 0), one from yesterday (group 1) and one from tomorrow (group 2) sort as 8:00,
                // 9:00, yesterday, tomorrow.
                int ret = sortGroup(obj1.start) - sortGroup(obj2.start);
                if (ret != 0) {
                    return ret;
                }

                if (obj1.start < obj2.start) {
                    ret = -1;
                } else if (obj1.start == obj2.start) {
                    ret = 0;
                } else if (obj1.start > obj2.start) {
                    ret = 1;
                }

                return ret;
            }
        });
    }

    private int sortGroup(long start) {
        // start is in seconds, so both bounds are converted from milliseconds. The range is
        // inclusive at both ends, and any start before todayStart lands in group 1.
        long todayStart = mTodayStart.getMilliseconds(TimeZone.getDefault()) / 1000;
        long todayEnd = mTodayEnd.getMilliseconds(TimeZone.getDefault()) / 1000;
        if (start >= todayStart && start <= todayEnd) {
            return 0;
        }
        return start < todayStart ? 1 : 2;
    }

    @Override
    protected void initListener() {
        // 監聽事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新下拉刷新時間
                String label = DateUtils.formatDateTime(ScheduleListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 重新加载列表数据
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新上拉推开刷新时间
                String label = DateUtils.formatDateTime(ScheduleListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // More rows are requested only when the count is a non-zero multiple of 10. For
                // example, 20 events request offset 20 through the adapter count, while 15 ends
                // the pull through mHandler.
                if (mEvents != null && mEvents.size() != 0 && mEvents.size() % 10 == 0) {// 列表为空或者记录数没满一页时，不加载更多
                    loadData(mAdapter.getCount());
                } else {
                    mHandler.sendEmptyMessage(0);
                }

            }
        });

        /*
         * 点击条目
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position runs one ahead of the mEvents index, so the first tappable row,
                // position 1, maps to mEvents[0].
                final Event event = mEvents.get(position - 1);
                Intent intent = new Intent(ScheduleListActivity.this, CreateEventActivity.class);
                intent.putExtra("event", event);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onActionBarRightClick() {
        Intent intent = new Intent(this, CreateEventActivity.class);
        Event event = new Event();
        // A new Event is seeded with the current time in seconds, the same unit loaded events use
        // in start.
        event.start = System.currentTimeMillis() / 1000;
        intent.putExtra("event", event);
        startActivity(intent);
    }

    @Override
    protected void setActionBarTitle(TextView headView) {
        headView.setText(R.string.schedule2_txt_25);

    }

    @Override
    protected int getActionBarLeftImageResource() {
        return R.drawable.pub_back;
    }

    @Override
    protected int getActionBarRightImageResource() {
        return R.drawable.icon_jia;
    }

    @Override
    protected int getContentView() {
        return R.layout.schedule_list_layout;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregistering stops bus events from reaching refreshData once the activity is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Otto delivers a posted event to the handlers for its type and its supertypes, so this Object
     * parameter makes it run for every event posted on the bus. setRefreshing shows the indicator,
     * and loadData's callback ends it.
     */
    @Subscribe
    public void refreshData(Object e) {
        // 下拉刷新
        mListView.setRefreshing();
        // 重新加载列表数据
        loadData(0);
    }
}
