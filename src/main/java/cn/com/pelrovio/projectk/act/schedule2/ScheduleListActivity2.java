/*
 * Shows the user's calendar events in a pull-to-refresh list, opens a detail screen for a tapped
 * event and opens a create screen from the first action-bar button. initVariable fetches the
 * shared HttpUtils and registers on the default EventBus, initData hands the mEvents list to the
 * adapter and starts the first load, and initListener ties pulls and taps to loadData and mEvents.
 * loadData posts to the calendar list endpoint and, for a first-page result, refills mEvents in
 * place and sorts today's events to the top. A Long or String posted on the bus puts the list back
 * into its refreshing state.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileName ScheduleListActivity2.java
 * @Description 日程列表
 */
public class ScheduleListActivity2 extends FrameActivity
{

    @Bind(R.id.progress_wrapper)
    RelativeLayout mProgressWrapper;
    @Bind(R.id.nodata_wrapper)
    LinearLayout mNodataWrapper;
    @Bind(R.id.listview)
    PullToRefreshListView mListView;

    /**
     * Built over the same list object as mEvents, so mEvents must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ScheduleListAdapter2 mAdapter;
    private List<Event> mEvents = Lists.newArrayList();
    /**
     * Shared client from BaseApplication; it must be set before loadData runs.
     */
    private HttpUtils mHttpUtils;
    private String mYear;
    private String mMonth;

    /**
     * offset is the number of events already loaded, and per_page asks for up to 10000 events at
     * once. Only a successful call with offset 0 and a non-empty result replaces the list;
     * otherwise the current list stays.
     */
    private void loadData(final int offset)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("offset", String.valueOf(offset));
        params.addBodyParameter("per_page", "10000");
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.CALENDAR_LIST, params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Stops the refresh indicator before parsing, so it stops even when the body is
                // not valid JSON.
                mListView.onRefreshComplete();
                mProgressWrapper.setVisibility(View.GONE);
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Log.i("zj", "CALENDAR_LIST result = " + responseInfo.result);
                    // A code of 0 means success; any other code is passed as text to
                    // ShowServiceMessage.
                    if (jsonObject.getInt("code") == 0)
                    {
                        List<Event> events = Event.json2List(jsonObject.getString("data"));
                        if (events != null && events.size() != 0 && offset == 0)
                        {
                            mEvents.clear();
                            mEvents.addAll(events);
                            sortData(mEvents);
                            mAdapter.notifyDataSetChanged();
                            mNodataWrapper.setVisibility(View.GONE);
                        }

                        // Shows the empty view only when nothing has been loaded at all; an empty
                        // answer after an earlier non-empty load keeps the old rows.
                        if (mEvents == null || mEvents.size() == 0)
                        {
                            mNodataWrapper.setVisibility(View.VISIBLE);
                            mProgressWrapper.setVisibility(View.GONE);
                        }

                    } else
                    {
                        ShowServiceMessage.Show(ScheduleListActivity2.this, jsonObject.getString("code"));
                    }
                } catch (JSONException e)
                {
                    // Parse errors are only printed; the spinner is already hidden at this point.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                // On a network failure the empty view is shown and the spinner hidden, while
                // mEvents is left unchanged.
                mNodataWrapper.setVisibility(View.VISIBLE);
                mProgressWrapper.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Collections.sort is stable, so this moves events that start today (in UTC+8) to the front
     * and leaves every other event in server order. For example, [yesterday A, today B, tomorrow
     * C, today D] becomes [B, D, A, C]. The parameter hides the field of the same name.
     */
    private void sortData(List<Event> mEvents)
    {
        // Read once so every comparison tests against the same day.
        final LocalDateTime today = LocalDateTime.now(DateTimeZone.forOffsetHours(8));
        Collections.sort(mEvents, new Comparator<Event>()
        {
            @Override
            public int compare(Event lhs, Event rhs)
            {
                // start is in seconds, so it is scaled to milliseconds before being read as a
                // UTC+8 local time.
                LocalDateTime lhsDateTime = new LocalDateTime(lhs.start * 1000, DateTimeZone.forOffsetHours(8));
                LocalDateTime rhsDateTime = new LocalDateTime(rhs.start * 1000, DateTimeZone.forOffsetHours(8));
                boolean lhsToday = today.getYear() == lhsDateTime.getYear() && today.getDayOfYear() == lhsDateTime.getDayOfYear();
                boolean rhsToday = today.getYear() == rhsDateTime.getYear() && today.getDayOfYear() == rhsDateTime.getDayOfYear();
                if (lhsToday && !rhsToday)
                {
                    return -1;
                } else if (rhsToday && !lhsToday)
                {
                    return 1;
                } else
                {
                    return 0;
                }
            }
        });
    }

    @Override
    protected void initListener()
    {
        // Pull-down reloads from offset 0; pull-up passes the number of rows already shown as the
        // offset.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The last-updated label is the current date and time, formatted with abbreviated
                // names.
                String label = DateUtils.formatDateTime(ScheduleListActivity2.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(ScheduleListActivity2.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(mAdapter.getCount());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(ScheduleListActivity2.this, ScheduleDetailActivity2.class);
                // The pull-to-refresh list counts a header row before the adapter's items, so
                // position 1 maps to mEvents.get(0).
                Event event = mEvents.get(position - 1);
                intent.putExtra("event", event);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData()
    {
        // The adapter keeps this exact list, which loadData later refills.
        mAdapter = new ScheduleListAdapter2(mEvents, this);
        mListView.setAdapter(mAdapter);
        loadData(0);

    }

    @Override
    protected void initView()
    {
        // Separate pull and release labels are set for the top (PULL_FROM_START) and bottom
        // (PULL_FROM_END) ends.
        mListView.setRefreshingLabel(getString(R.string.schedule2_txt_20));
        mListView.setPullLabel(getString(R.string.schedule2_txt_21), PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setPullLabel(getString(R.string.schedule2_txt_22), PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setReleaseLabel(getString(R.string.schedule2_txt_23), PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setReleaseLabel(getString(R.string.schedule2_txt_24), PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void initVariable()
    {
        mYear = getIntent().getStringExtra("year");
        mMonth = getIntent().getStringExtra("month");
        mHttpUtils = BaseApplication.getInstance().getHttpUtils();
        // Paired with the unregister in onDestroy, without which the bus would keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActionBarLeftClick()
    {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click()
    {
        Intent intent = new Intent(this, CreateEventActivity.class);
        Event event = new Event();
        // A blank event starting now is passed to the create screen; start is in seconds, matching
        // the *1000 used when events are displayed.
        event.start = System.currentTimeMillis() / 1000L;
        intent.putExtra("event", event);
        startActivity(intent);
    }

    @Override
    protected void onOptionsMenu2Click()
    {

    }

    @Override
    protected int getActionBarLeft()
    {
        return R.drawable.ic_back;
    }

    @Override
    protected int getOptionsMenu1()
    {
        return R.drawable.ic_add;
    }

    @Override
    protected int getOptionsMenu2()
    {
        return 0;
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle)
    {
        mTxtTitle.setText("日程列表");
    }

    @Override
    protected int getContentView()
    {
        return R.layout.schedule_list_layout2;
    }

    /**
     * Any Long posted on the default bus triggers a refresh; the value itself is ignored.
     */
    @Subscribe
    public void onEventMainThread(Long timeMillis)
    {
        mListView.setRefreshing();
    }

    /**
     * The same holds for any String, whatever the action text is.
     */
    @Subscribe
    public void onEventMainThread(String action)
    {
        mListView.setRefreshing();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
