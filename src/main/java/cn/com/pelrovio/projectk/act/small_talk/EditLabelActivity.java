/*
 * Shows a list of labels handed in by the caller and sends the user's label edits to the server
 * one request at a time. The list arrives as an intent extra and is given to a SelectLabelAdapter;
 * the add button appends a blank row to that same list. Pressing the title's right button copies
 * the values of the static modifyList into resultList. The requests are then chained: each success
 * callback starts the request for the next index. After the last one succeeds, the activity
 * returns RESULT_OK and finishes.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditLabelActivity extends BaseActivity{
	private ArrayList<LabelBean> mListData ;
	private TextView addBtn;
	private ListView mListView ;
	private SelectLabelAdapter mAdapter;
	private final int SUCESS =100 ;
	private AQuery mAq;
	private int mType=1 ;
	/**
	 * Public and static, so every instance and any other class share one map. It is cleared in
	 * onResume and onDestroy, so submit only sees entries put after the latest resume. A second
	 * put with an equal key replaces the earlier value.
	 */
	public static HashMap<LabelBean, LabelBean> modifyList = new HashMap<LabelBean, LabelBean>();
	private List<LabelBean> resultList = new ArrayList<LabelBean>();
	/**
	 * Index in resultList of the request in flight; submit resets it to 0 and each step increments
	 * it before starting the next request.
	 */
	int sum=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.small_talk_edit_label_layout);
		super.onCreate(savedInstanceState);
		// initWidget must run first, because initListener passes mAq, mListData and mListView, all
		// set there, to the adapter.
		initWidget();	
		initListener();				
	}
	
	
	private void initListener() {		
		addBtn = (TextView) this.findViewById(R.id.add_label_btn);
		addBtn.setOnClickListener(onclickRight);
		LogUtils.erroLog("mListData", (mListData==null) +"");
		// The adapter gets this same list instance, so adding to mListData and calling
		// notifyDataSetChanged is enough to show a new row.
		mAdapter = new SelectLabelAdapter(mAq, mListData, getActivity(), mType);		
		mListView.setAdapter(mAdapter);
		
	}
	private void initWidget() {		
		mListData = (ArrayList<LabelBean>) getIntent().getSerializableExtra("mListData");
		mAq = new AQuery(getActivity());
		setTitle(getString(R.string.edit_label));
		// One listener serves both the title's right button and the add button; onClick tells them
		// apart by view id.
		setRightButtonListener(R.drawable.button_ensure_xml, onclickRight);
		mListView = (ListView) findViewById(R.id.lsitview);
	}
	
	View.OnClickListener onclickRight = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right:
				submit();
				break;
			case R.id.add_label_btn:
                LogUtils.erroLog("mListData",mListData.size()+"");
				// A null element appends an empty row to the shared list.
				mListData.add(null);
				mAdapter.notifyDataSetChanged();
                LogUtils.erroLog("mListData",mListData.size()+"");
				break;
			}
			
		}
	};
	//新增、修改或删除标签
	private void addOrModifyLabel(final int num){
		// Each call sends the request for resultList[num] only; the next index is requested from
		// inside the success callback, so requests never overlap. A non-zero server code, a parse
		// error or a failed connection ends the chain, leaving later entries unsent.
		String url = "";		
		String name ="";
		int tag_id = -1;
		if(resultList ==null || resultList.size() <=0){
			Toast.makeText(getActivity(), "无数据更改", Toast.LENGTH_SHORT).show();
			return;
		}
		// If anything here throws, url stays "" and tag_id stays -1, and the request below is
		// still built.
		try {
			
			name = resultList.get(num).getName();
			tag_id = resultList.get(num).getTag_id();
			int mType = resultList.get(num).getmType();
			LogUtils.erroLog("mType",mType+",");
			// Entries of this type are not sent; the chain moves on to the next entry, or finishes
			// after the last one.
			if(mType==-1){
				if(num < resultList.size()-1){
					sum++;
					addOrModifyLabel(sum);
				}else{
					mAdapter.notifyDataSetChanged();
					setResult(RESULT_OK, new Intent());
					finish();
				}
				return;
			}
			// Type 2 uses the delete endpoint; every other type except -1 goes to the
			// add-or-modify endpoint.
			if(mType==2){//delete
				url = HttpAddress.DELETE_LABEL;
			}else{//add or modify
				url = HttpAddress.ADD_OR_MODIFY_LABEL;
			
			}
		} catch (Exception er) {
			er.printStackTrace();
		}	
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("version", "21");
		params.put("source", "3");
		// tag_id is only sent when positive, so an entry whose id is -1 is sent with its name
		// alone.
		if(tag_id >0){//add = -1,modify = >0	
			params.put("tag_id", tag_id);
			LogUtils.erroLog("tag_id",tag_id + ",");
		}
		params.put("name", name);	
		LogUtils.erroLog("name",name + ",");
		mAq.ajax(url, params,String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String jsonStr, AjaxStatus status) {
				
				if (status.getCode()==200 && jsonStr != null) {
					 LogUtils.erroLog("delet json = ", jsonStr.toString()+",");
					 JSONObject jsonObject =null;
					 try {
						try{
							jsonObject = new JSONObject(jsonStr);
					    }catch(JSONException erro){
					    	// If the body does not parse, one retry drops its first character.
					    	// Math.min keeps substring valid on an empty body, which then throws
					    	// again and lands in the outer catch.
					    	jsonObject = new JSONObject(jsonStr.substring(Math.min(1, jsonStr.length())));
						}
						int code = jsonObject.getInt("code");						
						if (code == 0) {								
							LogUtils.erroLog("num",num+","+(resultList.size()-1));
							// With three entries, num 0 and 1 start requests 1 and 2, and num 2
							// finishes the activity.
							if(num < resultList.size()-1){
								sum++;
								addOrModifyLabel(sum);
							}else{
								mAdapter.notifyDataSetChanged();
								setResult(RESULT_OK, new Intent());
								finish();	
							}
						} else {
							LogUtils.erroLog("add_or_modify_erro:", resultList.get(num).getName());
							ShowServiceMessage.Show(getActivity(), jsonObject.getString("code"));
							
						}																	
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				} else {
					// A non-200 status or null body only shows a toast; sum is not advanced, so
					// the chain stops here.
					Toast.makeText(getActivity(), getResources().getString(R.string.toast_public_connecterror), Toast.LENGTH_LONG).show();
				}
			}
			
		});
}
		
	private void submit() {
		LogUtils.erroLog("modifylist.size",modifyList.size()+ ",");
		try {
			resultList.clear();
			// resultList takes the map's iteration order, not the on-screen order of the labels.
			Iterator<Map.Entry<LabelBean, LabelBean>> iter = modifyList.entrySet().iterator();
			 while (iter.hasNext()) {
				  Map.Entry<LabelBean, LabelBean> entry = iter.next();
				  resultList.add(entry.getValue());
				 }
			 sum =0;
			 addOrModifyLabel(sum);		 								
						
		} catch (Exception erro) {
			erro.printStackTrace();
		} 
	}
	
	/**
	 * A message whose what is SUCESS (100) returns RESULT_OK without an intent and finishes.
	 */
	Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				setResult(RESULT_OK);
				finish();
				break;
				
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		modifyList.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		modifyList.clear();
	}
}
