/*
 * Lists the calendar events the member cannot edit and opens the detail screen for a tapped row.
 * onCreateView builds the ListView and adapter and starts loadData, so every new view sends a
 * fresh request. The asynchronous callback refills mEvents in place and notifies the adapter. Row
 * clicks index into the same mEvents list.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events other members shared with me (those I may not edit); a row opens the event.
 */
public class ShareScheduleFragment extends Fragment {

    /**
     * Never replaced, only cleared and refilled, so the instance given to the adapter stays the
     * one being updated.
     */
    private final List<Event> mEvents = Lists.newArrayList();
    private ScheduleListAdapter2 mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new ScheduleListAdapter2(mEvents, getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mEvents directly, so it relies on the adapter showing that
                // list in the same order.
                startActivity(new Intent(getActivity(), ScheduleDetailActivity2.class).putExtra("event", mEvents.get(position)));
            }
        });
        loadData();
        return listView;
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(getActivity()));
        params.put("offset", 0);
        // One request starting at offset 0 with a very large page size asks for all events at once
        // instead of paging.
        params.put("per_page", 10000);
        new AQuery(getActivity()).ajax(HttpAddress.CALENDAR_LIST, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // A non-200 status, a missing body or a detached fragment ends silently, leaving
                // the current rows unchanged.
                if (status.getCode() != 200 || object == null || getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(object);
                    if (json.getInt("code") != 0) {
                        // The numeric server code is passed as a string to ShowServiceMessage, and
                        // the old rows are kept.
                        ShowServiceMessage.Show(getActivity(), json.getString("code"));
                        return;
                    }
                    mEvents.clear();
                    for (Event event : Event.json2List(json.getString("data"))) {
                        // Editable events are dropped here, so only those the member may not edit
                        // are shown.
                        if (!event.editable) {
                            mEvents.add(event);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
