/*
 * Lets a user linked to several companies pick one before logging in. The login reply passed in as
 * "str" is parsed for data.company_info, whose keys go to one list and whose values to another,
 * index for index. The list shows the values. A tap stores the chosen value as the company name in
 * preferences, then calls login with the matching key as the company id.
 */
package cn.com.pelrovio.projectk.act.init;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.PreferenceUtilUse;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyChooseSingleActivity extends BaseActivity2{
	
	PullToRefreshListView list;
	String pw ,un ,str;
	CompanyChooseSingleAdapter adapter;
	boolean isSave;
	/**
	 * keys and values stay parallel: index i in both comes from the same company_info entry, and
	 * the adapter displays values.
	 */
	List<String> keys = new ArrayList<String>();
	List<String> values = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.companysingle_choose);
		str = getIntent().getStringExtra("str");
		un = getIntent().getStringExtra("un");
		pw = getIntent().getStringExtra("pw");
		isSave = getIntent().getBooleanExtra("isSave", false);
		initTitle();
		initView();
	}

	private void initView() {
		list = (PullToRefreshListView) findViewById(R.id.list);
		// Pull-to-refresh is turned off, so it behaves as a plain list.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			// The pull-to-refresh list puts a header row at position 0, so a tap at position 1
			// maps to index 0 in keys and values.
			String id2 = keys.get(position-1);
			
			// The chosen name is cached before login starts.
			PreferenceUtilUse.getInstance().setPreferenceCach(PreferenceUtilUse.COMPANYNAME, PreferenceUtilUse.COMPANYNAME, CompanyChooseSingleActivity.this, values.get(position-1));
			LogUtils.erroLog("items----", values.get(position-1));
			Login_util.getInstance().login(un, pw,id2, CompanyChooseSingleActivity.this,isSave);
			}
		});
		
		initData();
	}

	private void initData() {
		try {
			// Expects {"data":{"company_info":{key:name,...}}}. A missing or wrongly typed part
			// throws JSONException, which is only logged, so the list stays empty.
			JSONObject jobj = new JSONObject(str).getJSONObject("data").getJSONObject("company_info");
			Iterator<String> Itkeys = jobj.keys();
			while (Itkeys.hasNext()) {
				String key = Itkeys.next();
				keys .add(key);
				values .add(jobj.getString(key));
			}
			// The adapter is created on the first call; later calls only refresh it, since it
			// holds the same values list.
			if(adapter == null){
				adapter = new CompanyChooseSingleAdapter(this, values);
				list.setAdapter(adapter);
			}else
			{
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitle() {
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.pub_back);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_title.setText("选择公司");
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.GONE);
	}
}
