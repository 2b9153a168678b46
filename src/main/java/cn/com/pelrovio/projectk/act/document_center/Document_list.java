/*
 * Shows the top level of one document category in a pull-to-refresh list. load() sends the
 * category type with folder 0, an empty dir_path and a page of ten, parses data.documents_list
 * with Gson, and replaces the contents of the data list the adapter reads. Pulling down reloads.
 * Tapping a folder row opens AllDocumentListActivity with the folder's id, the type, its name and
 * its path. The type comes from the arguments newInstance sets.
 */
package cn.com.pelrovio.projectk.act.document_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.act.document.AllDocumentListActivity;
import cn.com.pelrovio.projectk.act.document.DocumentListAdapter;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The root of one document category (argument "type": 0 mine, 1 public, 3 shared with me, 4
 * favourites) as a page of a tabbed screen; a folder opens in AllDocumentListActivity.
 */
public class Document_list extends Fragment {

    private final List<Document_bean> data = new ArrayList<Document_bean>();
    private PullToRefreshListView list;
    private DocumentListAdapter adapter;

    public static Document_list newInstance(int type) {
        Document_list fragment = new Document_list();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        // Without arguments, or without the key, the type falls back to 1.
        return getArguments() == null ? 1 : getArguments().getInt("type", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview, container, false);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // data is final and handed to the adapter, so load() changes its contents in place with
        // clear and addAll instead of replacing the list.
        adapter = new DocumentListAdapter(getActivity(), data, list, getType(), "");
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The pull-to-refresh header takes position 0, so item n of data sits at position
                // n+1.
                Document_bean bean = data.get(position - 1);
                // Only folder rows react; the id string is parsed to an int and must be numeric.
                if ("1".equals(bean.getIs_folder())) {
                    startActivity(new Intent(getActivity(), AllDocumentListActivity.class)
                            .putExtra("folder_id", Integer.parseInt(bean.getDocuments_id())).putExtra("type", getType())
                            .putExtra("document_name", bean.getDocuments_name()).putExtra("dir_path", bean.getDir_path()));
                }
            }
        });
        load();
        return view;
    }

    private void load() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(getActivity()));
        params.put("type", getType());
        // Folder 0 with an empty path asks for the category's root.
        params.put("folder_id", 0);
        params.put("dir_path", "");
        params.put("offset", 0);
        // Offset 0 and per_page 10 fetch just the first ten entries on each load.
        params.put("per_page", 10);
        new AQuery(getActivity()).ajax(HttpAddress.DOCUMENT_LIST, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                // Ends the refresh indicator first, so it stops even when parsing fails.
                list.onRefreshComplete();
                try {
                    JSONObject reply = new JSONObject(result);
                    List<Document_bean> page = new Gson().fromJson(reply.getJSONObject("data").getString("documents_list"),
                            new TypeToken<List<Document_bean>>() {
                            }.getType());
                    data.clear();
                    data.addAll(page);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    list.setFailureLoadBg(R.drawable.pub_connectfailed, getString(R.string.load_error_txt));
                }
            }
        });
    }
}
