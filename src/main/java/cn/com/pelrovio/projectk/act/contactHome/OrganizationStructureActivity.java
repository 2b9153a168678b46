/*
 * Shows a company's departments as a pull-to-refresh list, with a search box that opens a separate
 * search screen. onCreate wires the views and starts a refresh, whose listener calls
 * getDepartment. That request's response is flattened, through getRecursiveDepartment, into the
 * class-level listdata_department, then message 1 goes to the handler. The handler copies the root
 * entries into listdata and binds them to a new Org_Structure_Addapter. The static lists and
 * listviewLay live at class level and are emptied or nulled in onDestroy.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.contacts.Organization_serchAct;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Contacts_Org;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationStructureActivity extends BaseActivity {

	EditText serch;
	/**
	 * Every department from the last load, flattened; since the recursive call runs before each
	 * add, a department's descendants appear in the list before the department itself.
	 */
	public static List<Contacts_Org> listdata_department = new ArrayList<Contacts_Org>();
	/**
	 * Cleared together with listdata_department on each load and in onDestroy.
	 */
	public static List<Contacts_Org> listdata_menbers = new ArrayList<Contacts_Org>();
	/**
	 * Class-level reference to the list container, set in onCreate and nulled in onDestroy.
	 */
	public static FrameLayout listviewLay;
	PullToRefreshListView listview;
	/**
	 * Only the root departments (father tag "-1"), rebuilt by handler case 1 and handed to the
	 * adapter.
	 */
	private List<Contacts_Org> listdata = new ArrayList<Contacts_Org>();
	ImageButton back ;

	AQuery aq ;
	/**
	 * Overwritten for each root department in the response, so it ends up holding the last root's
	 * company_id.
	 */
	String company_id ;
private View mainView ;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.contact_organization);
	aq=new AQuery(getActivity());
	/*
	 * 初始化标题栏
	 */
	TextView textView=(TextView) findViewById(R.id.title_text);
	textView.setText(R.string.contact_structure);

	/*
	 * 初始化控件
	 */
	listview = (PullToRefreshListView) findViewById(R.id.contacts_org_listview);
	listviewLay = (FrameLayout) findViewById(R.id.contacts_org_listview_lay);

	mainView = findViewById(R.id.contacts_org_main_sublay);
	serch = (EditText) findViewById(R.id.contacts_org_serch);
	back = (ImageButton) findViewById(R.id.contacts_org_back);
	back.setImageResource(R.drawable.pub_back);
	back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OrganizationStructureActivity.this.finish();
		}
	});
	listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Do work to refresh the list here.
		getDepartment();
		}
	});
	// With no adapter set, setRefreshing makes the library call the onRefresh listener, so the
	// first load takes the same path as a pull-to-refresh.
	listview.setAdapter(null);
	listview.setRefreshing();

	initWidget_Linsener();

}

private void initWidget_Linsener() {
	serch.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Scrolls mainView up by the height of the search box's parent while the search screen
			// is open; onActivityResult scrolls it back when request code 100 returns.
			int searchViewHeight=((View)v.getParent()).getMeasuredHeight();
			mainView.scrollTo(0, searchViewHeight);
			Intent intent = new Intent();
			intent.setClass(getActivity(), Organization_serchAct.class);
			startActivityForResult(intent, 100);
		}
	});
}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode==100){
				mainView.scrollTo(0, 0);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

private void getDepartment() {
	Map<String, Object> param = new HashMap<String, Object>();
	param.put("token", Login_util.getInstance().getToken(getActivity()));
	param.put("department_id ", "0");
	param.put("source", "3");
	// Cleared before the request, so a failed or empty response leaves no departments from an
	// earlier load.
	listdata_department.clear();
	listdata_menbers.clear();
	aq.ajax(HttpAddress.DEPARTMENT, param, String.class, new AjaxCallback<String>() {
		public void callback(String url, String object, AjaxStatus status) {
		// Ends the refresh animation first, whatever the outcome.
		listview.onRefreshComplete();
		if (object == null) {
			listview.setFailureLoadBg(R.drawable.pub_connectfailed,
				getString(R.string.load_error_txt));
		} else {

			Log.e("=================", object);
			try {
				JSONObject responseJsonObject;
				try {
					/*
					 * 判断字符串是否合法并做出相对应的处理
					 */
					responseJsonObject = new JSONObject(object);
				} catch (JSONException e) {
					// If the body doesn't parse, it is parsed again without its first character;
					// an empty body gives substring(0), which is "", so the second parse throws
					// into the outer catch.
					responseJsonObject = new JSONObject(object.substring(Math.min(1, object.length())));
				}

				// A nonzero code shows the server message and returns without messaging the
				// handler, so the adapter is left as it was.
				if (responseJsonObject.getInt("code") != 0) {
					ProgressBar_util.stopProgressDialog();
					ShowServiceMessage.Show(getActivity(),responseJsonObject.getString("code"));// 如果服务器返回状态非0,
					return;
				}

				JSONArray resJsonArray = responseJsonObject.getJSONArray("data");
				for (int i = 0; i < resJsonArray.length(); i++) {
					JSONObject jo = resJsonArray.getJSONObject(i);
					Contacts_Org departmentEntity = new Contacts_Org();
					company_id = jo.getString("company_id");
					// "-1" marks a root; handler case 1 keeps only entries with this tag.
					departmentEntity.setFather_tag("-1");
					departmentEntity.setTag(jo.getString("department_id"));
					departmentEntity.setName(jo.getString("department_name"));
					departmentEntity.setIshaschild(true);
					departmentEntity.setDepartment_leader_name(jo.getString("department_leader_name"));
					departmentEntity.setIs_department_member(jo.getInt("is_department_member"));
					departmentEntity.setDeep_level(jo.getInt("deep_level"));
					JSONArray childrens = jo.getJSONArray("childs");
					// Children are added to listdata_department before this root is.
					getRecursiveDepartment(childrens, jo.getString("department_id"));
					listdata_department.add(departmentEntity);
				}
				if (listdata_department.size() == 0) {
					listview.setFailureLoadBg(R.drawable.pub_fauseload_icon,getString(R.string.no_more_data));
				}
				handler.sendEmptyMessage(1);
				return;
			} catch (JSONException e) {
				// A parse failure logs, shows the load error and lists the root departments read
				// before it.
				e.printStackTrace();
				listview.setFailureLoadBg(R.drawable.pub_connectfailed,
					getString(R.string.load_error_txt));
				handler.sendEmptyMessage(1);
			}
		}
	}
	});


}

private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		ProgressBar_util.stopProgressDialog();

		switch (msg.what) {
		case 1:// 获取根部门成功
			listdata.clear();
			for (int i = 0; i < listdata_department.size(); i++) {
				Contacts_Org c = listdata_department.get(i);
				if (c.getFather_tag().equals("-1")) {
					listdata.add(c);
				}
			}

			Org_Structure_Addapter rootdepartmentaddapter = new Org_Structure_Addapter(getActivity(),listdata,listview.getRefreshableView(), true);
			listview.setAdapter(rootdepartmentaddapter);
			break;
		case 4:
			Toast.makeText(getActivity(),R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getActivity(),R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}
};

	/**
	 * Walks the tree depth-first, tagging each child with its parent's department_id. A child
	 * missing any field, including "childs", is skipped together with its subtree, but its
	 * siblings are still read.
	 */
	public void getRecursiveDepartment(JSONArray childrens, String father_tag) {

		for (int j = 0; j < childrens.length(); j++) {
			JSONObject cjo;
			try {
				cjo = childrens.getJSONObject(j);
				Contacts_Org cchild = new Contacts_Org();
				cchild.setFather_tag(father_tag);
				cchild.setTag(cjo.getString("department_id"));
				cchild.setName(cjo.getString("department_name"));
				cchild.setIshaschild(true);
				cchild.setDepartment_leader_name(cjo.getString("department_leader_name"));
				cchild.setIs_department_member(cjo.getInt("is_department_member"));
				cchild.setDeep_level(cjo.getInt("deep_level"));
				JSONArray cchilds = cjo.getJSONArray("childs");
				getRecursiveDepartment(cchilds, cjo.getString("department_id"));
				listdata_department.add(cchild);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lists are static, so they must be emptied here or they outlive this activity.
		listdata_department.clear();
		listdata_menbers.clear();
		listviewLay = null;
	}

}
