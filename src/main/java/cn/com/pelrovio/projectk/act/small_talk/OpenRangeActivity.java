/*
 * Lets the user pick who can see a post and returns the choice as a PopBean in the result intent.
 * The list holds the fixed rows from a string array, then the user's groups loaded from the
 * server, then an edit-group row at the end. Tapping rows 0 to 2 returns at once. Group rows
 * toggle a tick, and the confirm button joins the ticked groups into one comma-separated scope.
 * The current scope is passed in as "popbean" and used to tick the matching rows.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.group.GroupActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenRangeActivity extends BaseActivity {

	/**
	 * Order: arraStr.length fixed rows, then one row per group, then the edit-group row last.
	 */
	private ArrayList<PopBean> mList =new ArrayList<PopBean>();
	private ArrayList<PopBean> resultList =new ArrayList<PopBean>();
	private OpenRangeAdapter mAdapter;
	private ListView mListview;
	private AQuery mAq;
	String[] arraStr=null;
	/**
	 * The caller's current scope; addList and loadData both read it, so the "popbean" extra must
	 * be present.
	 */
	PopBean popbean =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.smalltalk_openrange_layout);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstant().saveActivity(this);
		initWidget();
		initListener();
	}

	private void initWidget() {		
		setTitle(R.string.select_share_scope);
		popbean = (PopBean) getIntent().getSerializableExtra("popbean");		
		mAq = new AQuery(getActivity());	
		arraStr = getResources().getStringArray(R.array.smalltalk_openrange_select);
		addList();		
		loadData();
		mListview = (ListView) findViewById(R.id.listview);		
		mAdapter = new OpenRangeAdapter(mList,getActivity());
		mListview.setAdapter(mAdapter);
		
	}

	private void initListener() {
		hideRightButton();	
		setRighTextviewListener(getString(R.string.sure__), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only group rows count here; a fixed row may carry the tick of the current scope.
				for(int i = arraStr.length; i < mList.size(); i++) {
					if (mList.get(i).isCheck()) {
						resultList.add(mList.get(i));
					}
				}								
				
				if(resultList != null && resultList.size() >0){
					PopBean pb = new PopBean();							
					String name = "";						
					String id = "";			
					// Names and ids are joined with trailing commas, which are cut off below.
					for(int i =0;i<resultList.size();i++){								
						name += resultList.get(i).getName()+",";
						id += resultList.get(i).getId()+",";
					}
					if(name.length() >0){
						// Groups A (id 5) and B (id 7) give name "A,B" and id "5,7".
						name = name.substring(0,name.length()-1);
						id = id.substring(0,id.length()-1);
					}
					pb.setGroup_id(id);
					pb.setGroup_name(name);	
					// Auth type 3 marks a group scope, while rows 0 to 2 use their row index as
					// the type.
					pb.setAuth_type(3);
					pb.setDrawImg(R.drawable.smalltalk_group_new);
					Intent intent  = new Intent();
					intent.putExtra("popbean", pb);
					setResult(RESULT_OK,intent);					
					finish();
				} else {
					Toast.makeText(getActivity(), R.string.no_select_share_scope, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.erroLog("position", position + ",");
				PopBean pb = (PopBean) mAdapter.getItem(position);
				// Rows 0 to 2 return the tapped bean directly, its row being its auth_type. Row 0
				// gets the public icon, and rows 1 and 2 get the friends icon.
				if(position <3){
					resultList.clear();					
					pb.setAuth_type(position);
					if(position ==0){
						pb.setDrawImg(R.drawable.smalltalk_public_new);				
					}else{
						pb.setDrawImg(R.drawable.smalltalk_myfriend_new);
					}
					Intent intent  = new Intent();
					intent.putExtra("popbean", pb);
					setResult(RESULT_OK,intent);					
					finish();
				}else if(position >3) {
					// The last row opens GroupActivity without asking for a result; every other
					// group row just toggles its tick.
					if (position + 1 == mList.size()) {
						Intent intent = new Intent(getActivity(),GroupActivity.class);
						startActivity(intent);
					} else {
						pb.setCheck(!pb.isCheck());
						mList.set(position, pb);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});		
	}
	private void addList(){
		mList.clear();
		for (int i = 0; i < arraStr.length; i++) {
			PopBean bean = new PopBean();
			// A fixed row is pre-ticked only when no group is selected and its text equals the
			// current scope's name.
			if((popbean.getGroup_name() == null || popbean.getGroup_name().equals("")) && arraStr[i].equals(popbean.getName())){
				bean.setCheck(true);
				bean.setName(arraStr[i]);
				mList.add(bean);
			}else{
				bean.setName(arraStr[i]);		
				mList.add(bean);
			}
		}
	}
	private void loadData() {		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("is_group_member", "0");				
		mAq.ajax(HttpAddress.GET_GROUP, params,String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String jsonStr, AjaxStatus status) {
				// The progress view is hidden whatever the response.
				mAq.id(R.id.pub_progress).visibility(View.GONE);
				if(jsonStr == null){
					Toast.makeText(getActivity(),R.string.toast_public_connecterror,Toast.LENGTH_SHORT).show();
				}else{		
					// Removes any U+FEFF byte-order mark, which JSONObject would not parse.
					String jsonString = jsonStr.replace("\ufeff", "");
					try {
						JSONObject jobjet = new JSONObject(jsonString);
						int code = jobjet.getInt("code");	
						if(code ==0){
							// addList clears mList and rebuilds the fixed rows, so the group rows
							// are appended to a fresh list.
							addList();
							String data = jobjet.getString("data");							
							List<Group> groups = Group.json2List(data);							
							if(groups !=null && groups.size() !=0){ 
								String[] idArr = null; 
								// idArr is only built when the current scope names groups; it is
								// the split group_id string.
								if(popbean.getGroup_name() != null && !popbean.getGroup_name().equals("")){
									String name = popbean.getGroup_name();
									idArr = popbean.getGroup_id().split(",");
								}
								for (Group pBean : groups) {
									PopBean p = new PopBean();
									if(idArr !=null && idArr.length >0){
										for (String i:idArr) {
											LogUtils.erroLog("i"+i, idArr + ".");
											// Ids are compared as strings, so "5" matches group id
											// 5.
											if((pBean.getGroup_id() + "").equals(i)){
												LogUtils.erroLog("i"+i, pBean.getGroup_id() + ",");
												p.setCheck(true);
											}
										}
									}
									p.setName(pBean.getGroup_name());
									p.setId(pBean.getGroup_id());
									mList.add(p);
								}
							}
							// Added even when there are no groups, so the edit-group row is always
							// the last position.
							PopBean pb = new PopBean();
							pb.setName(getString(R.string.edit_group));
							mList.add(pb);
							mAdapter.notifyDataSetChanged();
						}else{
							ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	   });
	}		
}
