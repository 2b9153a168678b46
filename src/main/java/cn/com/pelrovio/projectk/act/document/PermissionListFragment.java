/*
 * Shows a pull-to-refresh list of permission entries for one document and lets a caller delete an
 * entry on the server. The document and a numeric type come in through constructor arguments and
 * are read back in onCreateView, which inflates the layout, creates the AQuery helper and wires
 * the list. Pulling down posts the token, document id and type to the auth-list address. A
 * response with code 0 refills the shared data list shown by the adapter. deletePermission posts
 * one auth id and, on code 0, drops the matching row. Both requests rely on onCreateView having
 * run first.
 */
package cn.com.pelrovio.projectk.act.document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Auth_bean;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionListFragment extends Fragment {

    View view;
    PullToRefreshListView permissionlist;
    Auth_Adapter adapter;
    /**
     * Backing list handed to the adapter; refreshes clear and refill this same object instead of
     * assigning a new one, then notify the adapter.
     */
    List<Auth_bean> data = new ArrayList<Auth_bean>();
    AQuery aq;
    Document_bean document_bean;
    int type;
    public PermissionListFragment() {
        super();
    }
    /**
     * The values are also put in the arguments Bundle because Android recreates fragments through
     * the no-arg constructor and restores only their arguments.
     */
    public PermissionListFragment(int type,Document_bean document_bean) {
        super();
        this.type = type;
        this.document_bean = document_bean;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("document_bean", document_bean);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, type stays 0 and document_bean stays null, and both requests read
        // document_bean.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            document_bean = (Document_bean) getArguments().getSerializable("document_bean");
        }
        view = inflater.inflate(R.layout.permissi_list_layout, container,false);
        aq = new AQuery(getActivity());
        initView();
        System.out.println("type：" + type);
        return view;
    }

    private void initView() {
        permissionlist = (PullToRefreshListView)view.findViewById(R.id.permissionlist_lv);
        // Only pull-down is enabled, so the empty pull-up handler below is not reached through
        // this mode.
        permissionlist.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        permissionlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                 // This is the only place in this class that loads the list, so it stays empty
                 // until the user pulls down.
                 getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        permissionlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Returning false leaves the long click unconsumed, so normal item handling still
                // runs.
                return false;
            }
        });
        adapter = new Auth_Adapter(data, getActivity());
        permissionlist.setAdapter(adapter);
    }

    protected void getDataFromServer() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token",Login_util.getInstance().getToken(getActivity()));
        params.put("documents_id",document_bean.getDocuments_id());
        params.put("type",type);
        aq.ajax(HttpAddress.DOCUMENT_AUTH_LIST,params,String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                // Stopped before any status check so the refresh indicator ends on every response,
                // including failures.
                permissionlist.onRefreshComplete();
                Log.i("purviewdetail:", String.valueOf(result));
                if (status.getCode() == 200) {
                    if(result != null){
                        try {
                            JSONObject json_obj = null;
                            // If the raw text does not parse, one retry drops its first character,
                            // for example a stray leading character before "{"; Math.min keeps
                            // substring in range, so an empty result becomes "" again, fails, and
                            // the callback returns.
                            try{
                                json_obj = new JSONObject(result);
                            }catch(Exception e0){
                                try{
                                    Log.getStackTraceString(e0);
                                    json_obj = new JSONObject(result.substring(Math.min(1, result.length())));
                                }catch(Exception e){
                                    Log.getStackTraceString(e);
                                    return;
                                }
                            }
                            // Code 0 is success; any other code is passed as a string to
                            // ShowServiceMessage and the list is left as it was.
                            int code= json_obj.getInt("code");
                            if(code == 0){
                                JSONObject json_data_obj= json_obj.getJSONObject("data");
                                JSONArray json_auth_list= json_data_obj.getJSONArray("auth_list");
                                // Clearing before addAll replaces the old entries instead of
                                // appending duplicates on each refresh.
                                data.clear();
                                data.addAll(Auth_bean.str2List(json_auth_list.toString()));
                                adapter.notifyDataSetChanged();
                            }else{
                                ShowServiceMessage.Show(getActivity(), json_obj.getString("code"));
                            }
                        }catch(Exception e){
                            // A missing "data" or "auth_list" key lands here, leaving the current
                            // list unchanged.
                            Log.e("purviewdetail:", Log.getStackTraceString(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * position indexes the adapter's list at call time. The row object is captured before the
     * request so the later removal is done by identity, not by an index that may have shifted.
     */
    public void deletePermission(final int position,final long auth_id){
        final Object item = adapter.getDatas().get(position);
        // The progress view is hidden again at the start of the callback, whatever the status.
        aq.id(R.id.progress_purview_detail).visibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token",Login_util.getInstance().getToken(getActivity()));
        params.put("documents_id",document_bean.getDocuments_id());
        params.put("auth_id",auth_id);
        aq.ajax(HttpAddress.GL_ADDRESS + "api/documents/documents_auth_delete_do",params,String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                aq.id(R.id.progress_purview_detail).visibility(View.GONE);
                if (status.getCode() == 200) {
                    if(result != null){
                        // Removes every U+FEFF byte-order mark before parsing, unlike the list
                        // refresh, which drops only the first character and only after a failed
                        // parse.
                        String s = result.replace("\uFEFF", "");
                        try {
                            JSONObject jobjet = new JSONObject(s);
                            if (jobjet.getInt("code") == 0) {
                                // The row captured when the delete was requested is removed, if
                                // it is still in the list when the response arrives.
                                adapter.getDatas().remove(item);
                                adapter.notifyDataSetChanged();
                            } else {
                                ShowServiceMessage.Show(getActivity(),jobjet.getString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
