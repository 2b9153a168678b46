/*
 * Lets the user pick a meeting location and hands it back to the calling screen as an activity
 * result. The room list cached under "addressKey" is shown at once, and a server request is then
 * sent; a successful reply replaces the shared jsonArrays, rewrites that cache and sets a fresh
 * adapter. Tapping a row returns that room's id and its "name-address" text. The ensure button
 * returns the typed text with id 0. Both the adapter and the row-click listener read jsonArrays,
 * so they always reflect the latest list.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeettingAddressListAct extends BaseActivity {

	AQuery mAq;
	ListView listV;
	/**
	 * Room objects that back the list, indexed by row position; null until the cache or the server
	 * supplies them.
	 */
	JSONArray jsonArrays;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.meetingmanager_creatnew_type);		
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.meeting_address);
		mAq = new AQuery(getActivity());
		listV = (ListView) findViewById(R.id.lstv_list);
		
		// Mode 0 is MODE_PRIVATE, and the same preference file is written after a successful
		// fetch.
		SharedPreferences SHPF = getSharedPreferences("meettingPramsCake",0);
		// room list cached by an earlier request
		if(SHPF.getString("addressKey", null)!=null){
			try {
				// If the cached text does not parse, jsonArrays stays null and no adapter is set,
				// so the list is empty until the server answers.
				jsonArrays = new JSONArray(SHPF.getString("addressKey", null));
				listV.setAdapter(new RoomListAdapter());				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				try {
					Intent intent = new Intent();
					// The row index doubles as the array index because the adapter maps positions
					// straight onto jsonArrays; a room without meeting_room_id yields 0.
					intent.putExtra("meeting_room_id", jsonArrays.getJSONObject(index).optInt("meeting_room_id",0));
					// For example, room_name "A" and room_address "3F" give "A-3F"; missing fields
					// become empty strings, leaving just "-".
					intent.putExtra("meeting_address", jsonArrays.getJSONObject(index).optString("room_name")+"-"+jsonArrays.getJSONObject(index).optString("room_address"));
					// -1 equals Activity.RESULT_OK.
					setResult(-1, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		mAq.id(R.id.bt_ensure).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomStr = mAq.id(R.id.edt_roomaddress).getText().toString();
				Intent intent = new Intent();
				// Id 0 marks a typed address, which is the same value a listed room gets when it
				// lacks an id.
				intent.putExtra("meeting_room_id", 0);
				intent.putExtra("meeting_address", roomStr);
				setResult(-1, intent);
				finish();
			}
		});
		
		getListDatas();
	}
	
	private void getListDatas(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		mAq.ajax(HttpAddress.MEETING_ROOM_LIST,params,String.class,new AjaxCallback<String>() 
		{
			@Override
			public void callback(String url, String str, AjaxStatus status) 
			{

				Log.i("=---MEETING_ROOM_LIST----",String.valueOf(str));
				// A null body means no response text arrived, so only the connection-error toast
				// is shown and the cached list stays.
				if (str == null)
				{
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				}else
				{
					String s = null;
					// strip the byte order mark
					s=str.replace("\ufeff", "");
					try
					{
						JSONObject jobjet = new JSONObject(s);
						// A reply without "code", or with "code" 0 but no "data" array, throws
						// here; the exception is only printed and the list is left unchanged.
						if (jobjet.getInt("code") == 0)
						{
							jsonArrays = jobjet.getJSONArray("data");
							SharedPreferences SHPF = getSharedPreferences("meettingPramsCake",0);
							SharedPreferences.Editor editor = SHPF.edit();
							editor.putString("addressKey", jsonArrays.toString());
							editor.commit();
							listV.setAdapter(new RoomListAdapter());
						}else
						{		
							// Any non-zero code is passed as text to ShowServiceMessage, which
							// shows the message for that code.
							ShowServiceMessage.Show(MeettingAddressListAct.this.getActivity(), jobjet.getString("code"));	
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	class RoomListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return jsonArrays.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return jsonArrays.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener relies on the index instead.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// A recycled TextView keeps its styling, so only the text is set again below.
			if(convertView == null){
				TextView txtV = new TextView(getActivity());
				txtV.setTextColor(getResources().getColor(R.color.black));
				txtV.setTextSize(14);
				txtV.setPadding(10, 20, 20, 10);
				txtV.setGravity(Gravity.CENTER_VERTICAL);
				convertView = txtV;
			}
			((TextView)convertView).setText(getItem(index).optString("room_name"));
			return convertView;
		}
		
	}
	
}
