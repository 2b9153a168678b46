/*
 * Shows the groups the signed-in user belongs to as an expandable list, with each group's members
 * as its children. getGroups requests the group list, and for each group it fills a Contacts_Group
 * and starts a separate member request through getGroutMembers. Each member callback posts message
 * 1 to the handler, which counts replies against groupNum and sets the adapter once the two match,
 * so groups and groupNum are shared between the network callbacks and the handler. Tapping a
 * member opens their profile, and the search field opens a search screen with request code 100,
 * after which the view is scrolled back.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.contacts.Group_Adapter;
import cn.com.pelrovio.projectk.act.contacts.Organization_serchAct;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.Contacts_Group;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.grouplist.GroupListView;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends BaseActivity {

	GroupListView listview;
	private Group_Adapter addapter;
	ImageButton back;
	EditText serch;

	/**
	 * Parent rows of the list; each entry's child list holds its members once its member request
	 * succeeds. Shared between the callbacks and the adapter.
	 */
	private List<Contacts_Group> groups = new ArrayList<Contacts_Group>();
	/**
	 * Number of member replies expected before the adapter is built; set from the group list
	 * response.
	 */
	private int groupNum;
	/**
	 * Count of member replies received so far, raised once per message 1.
	 */
	private int loadedGroupNum;
	ProgressBar progressbar;
	AQuery aq;
	private View mainView;

	/**
	 * Every message hides the progress bar, whatever its type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressbar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				// the adapter is built once every group's members have been loaded
				loadedGroupNum += 1;
				// Builds the adapter only once. It happens when the count of type 1 messages
				// equals the number of groups. For example, 3 groups need 3 messages.
				if (loadedGroupNum == groupNum && addapter == null) {
					addapter = new Group_Adapter(getActivity(), listview, groups);
					listview.setAdapter(addapter);
				}
				break;
			// Message 4 is sent when the group list request returns no body.
			case 4:
				Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_group);
		aq = new AQuery(getActivity());
		listview = (GroupListView) findViewById(R.id.contacts_group_listview);
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(R.string.contact_addgroups);
		listview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.contact_group_title_addapter, null));
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The positions index straight into groups and the group's child list, so the
				// adapter must show groups and members in the same order as these lists.
				starttoPersonInfo(groups.get(groupPosition).getChild().get(childPosition).getId()
						+ "");

				return false;
			}
		});
		serch = (EditText) findViewById(R.id.contacts_group_serch);
		back = (ImageButton) findViewById(R.id.contacts_group_back);
		back.setImageResource(R.drawable.pub_back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mainView = findViewById(R.id.contacts_group_main_sublay);
		progressbar = (ProgressBar) findViewById(R.id.main_funct_progress);
		getGroups();
		initWidget_Linsener();
	}

	private void initWidget_Linsener() {
		serch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the main layout up by the height of the search field's parent before the
				// search screen opens; onActivityResult undoes this for request code 100.
				mainView.scrollTo(0, ((View) v.getParent()).getMeasuredHeight());
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity(), Organization_serchAct.class);
				startActivityForResult(mIntent, 100);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			// Resets the scroll made when the search screen was opened, whatever the result code.
			mainView.scrollTo(0, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getGroups() {
		Map<String, Object> params = new HashMap<String, Object>();
		// source, group_type and group_owner are fixed filter values sent with every group list
		// request.
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("group_type", "2");
		params.put("group_owner", "2");
		aq.ajax(HttpAddress.GROUP_LIST, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				if (object_str == null) {
					handler.sendEmptyMessage(4);
				} else {
					Log.i("======i-joined===", object_str.toString());
					try {
						JSONObject object;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							// retry without the first character
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						// A nonzero code ends handling here, so groupNum keeps its earlier value
						// and no member requests start.
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
							return;
						}
						JSONArray jsons = object.getJSONArray("data");
						groups.clear();

						// Must be set before member replies are counted; with 0 groups no member
						// request is made, so only the progress bar is hidden here.
						groupNum = jsons.length();
						if (jsons.length() == 0) {
							progressbar.setVisibility(View.GONE);
						}
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject job = jsons.getJSONObject(i);
							Contacts_Group group = new Contacts_Group();
							group.setId(job.getInt("group_id"));
							group.setName(job.getString("group_name"));
							group.setIcon(job.getString("group_logo"));
							// create_time is stored in the nickname field and group_leader_name in
							// the position field.
							group.setNickname(job.getString("create_time"));
							group.setPosition(job.getString("group_leader_name"));
							// The member request is only started here; its callback arrives later
							// and fills this same group object, which is added to groups on the
							// next line.
							getGroutMembers(group);
							groups.add(group);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// If an entry fails to parse, only the groups added so far have member
						// requests, so groupNum is lowered to that count; for example 5 entries
						// failing at the third gives 2, letting the handler still reach its
						// target.
						groupNum = groups.size();
						if (groupNum == 0) {
							progressbar.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	private void getGroutMembers(final Contacts_Group group) {

		// Members collect in a list local to this request and are attached to the group only after
		// every entry has parsed.
		final List<Contacts_Group> childs = new ArrayList<Contacts_Group>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("group_id", group.getId());

		aq.ajax(HttpAddress.GROUP_LIST_MEMBERS, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				// Even a request with no body posts message 1, so the reply count still reaches
				// groupNum.
				if (object_str == null) {
					handler.sendEmptyMessage(1);

				} else {
					try {
						JSONObject object;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							// retry without the first character
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						Log.i("======i-GROUP_LIST_MEMBERS===", object_str.toString());

						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
							handler.sendEmptyMessage(1);
							return;
						}
						JSONArray jsonarray = object.getJSONArray("data");
						for (int j = 0; j < jsonarray.length(); j++) {
							Contacts_Group child = new Contacts_Group();
							JSONObject job = jsonarray.getJSONObject(j);
							int memberID = job.getInt("member_id");
							int is_leader = job.getInt("group_leader");
							// A leader's entry is not read for position_name; every other member's
							// entry must contain it, or parsing stops in the catch below.
							if (is_leader == 1) {
								child.setLeader(true);
							} else {
								child.setLeader(false);
								String position = job.getString("position_name");
								child.setPosition(position);
							}
							child.setId(memberID);
							child.setName(job.getString("member_name"));
							child.setNickname(job.getString("nickname"));
							child.setPosition_id(job.getInt("position_id"));
							child.setMessage(job.getString("email"));
							child.setIcon(job.getString("avatar"));
							child.setPhone(job.getString("phone"));
							child.setMobile(job.getString("mobile"));
							childs.add(child);
						}
						// Set only when every entry parsed; on a parse error the group keeps
						// whatever child list it had.
						group.setChild(childs);
						handler.sendEmptyMessage(1);

					} catch (JSONException e) {
						e.printStackTrace();
						// As in the other branches, a failed parse still posts message 1 so the
						// count is not left short.
						handler.sendEmptyMessage(1);
					}
				}
			}
		});
	}

	/**
	 * Opens the profile screen, passing the member id as a string extra named UserID.
	 */
	public void starttoPersonInfo(String UserId) {
		Intent mIntent = new Intent(this, PersonInfoAct.class);
		mIntent.putExtra("UserID", UserId);
		startActivity(mIntent);
	}

}
