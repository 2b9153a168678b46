/*
 * Shows the signed-in user's project groups as an expandable list, with each group's members as
 * its children. getGroups fetches the group list, fills groups in response order and starts one
 * member request per group through getGroutMembers. Each member request posts message 1 to handler
 * once, whatever its outcome. The handler counts these messages in loadedGroupNum and attaches the
 * adapter once the count equals groupNum, so the list appears only after every member request has
 * answered. Tapping a member opens PersonInfoAct, and tapping the search box scrolls the main
 * layout and opens a search screen.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录模块-分组
 */
public class ProjectTeamActivity extends BaseActivity{
	EditText serch;
	GroupListView listview;
	ImageButton back;
	ProgressBar progressbar;
	AQuery aq;
	/**
	 * Filled by getGroups in server order; each group's children are set later, when that group's
	 * own member request returns.
	 */
	private List<Contacts_Group> groups =new ArrayList<Contacts_Group>();
	private Group_Adapter addapter;
	/**
	 * Number of member requests started, one per group in the list response; the handler compares
	 * loadedGroupNum against it.
	 */
	private int groupNum;
	/**
	 * Counts the member responses delivered as message 1; it is never reset, since getGroups runs
	 * only from onCreate.
	 */
	private int loadedGroupNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group);
		aq = new AQuery(getActivity());
		TextView title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.contact_progectteam);
		
		listview=(GroupListView)findViewById(R.id.contacts_group_listview);
		listview.setHeaderView(getActivity().getLayoutInflater()
				.inflate(R.layout.contact_group_title_addapter, null));
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index groups and its child list directly, so
				// both follow the order the server returned.
				starttoPersonInfo(""+groups.get(groupPosition).getChild()
						.get(childPosition).getId());
				return false;
			}
		});
		
		mainView=findViewById(R.id.contacts_group_main_sublay);
		serch=(EditText)findViewById(R.id.contacts_group_serch);
		
		back=(ImageButton)findViewById(R.id.contacts_group_back);
		back.setImageResource(R.drawable.pub_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProjectTeamActivity.this.finish();
			}
		});
		progressbar=(ProgressBar)findViewById(R.id.main_funct_progress);
		getGroups();
		initWidget_Linsener();
	}

	private void initWidget_Linsener() {
		serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the main layout's content up by the measured height of the search box's
				// parent; request code 100 lets onActivityResult scroll it back.
				mainView.scrollTo(0, ((View)v.getParent()).getMeasuredHeight());
				Intent intent=new Intent();
				intent.setClass(getActivity(), Organization_serchAct.class);
				startActivityForResult(intent, 100);
			}
		});
	}
	private View mainView;
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Only a result for code 100 resets the scroll to the top; every result still goes on to
		// the superclass.
		if(requestCode==100){
			mainView.scrollTo(0, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Every message dismisses the shared progress dialog, the counting message 1 included.
			ProgressBar_util.stopProgressDialog();
			switch (msg.what) {
			case 1:{
				// Example: with 3 groups, the third message 1 makes loadedGroupNum 3, equal to
				// groupNum, so the spinner is hidden and the adapter attached; the null check
				// keeps it from being built twice.
				loadedGroupNum++;
				if(loadedGroupNum==groupNum){
					progressbar.setVisibility(View.GONE);
					if(addapter==null){
						addapter=new Group_Adapter(getActivity(), listview, groups);
						listview.setAdapter(addapter);
					}
				}
				break;
			}
			// Message 4 comes from a null group-list response and message 5 from a group list that
			// failed to parse; both show the same connection-error toast.
			case 4:
				// 连接错误
				Toast.makeText(getActivity(),R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				break;
				case 5:
					// 连接错误
					Toast.makeText(getActivity(),R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
		};
	};
	
	private void getGroups() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The token comes from Login_util for the current user; source "3" is sent by every
		// request in this class.
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("group_type", "0");//0代表项目组
		aq.ajax(HttpAddress.GROUP_LIST, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object_str,
							AjaxStatus status) {
						// A null body shows the connection error through message 4, and no member
						// requests start.
						if (object_str == null)
							handler.sendEmptyMessage(4);
						else {
							try {
								JSONObject object = null;
								// If the body does not parse, the first character is dropped and
								// parsing retried; for an empty body Math.min gives substring(0),
								// so the retry throws again and the outer catch handles it.
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
								}
								if (0==object.getInt("code")) {
									JSONArray jsons=object.getJSONArray("data");
									groups.clear();
									// groupNum is set before the loop starts any member request,
									// since the handler compares each message 1 against it.
									groupNum=jsons.length();
									// With no groups, no member request runs and no message 1
									// arrives, so the spinner is hidden here and the adapter is
									// never created.
									if(jsons.length()==0){
										progressbar.setVisibility(View.GONE);
									}
									for(int i=0;i<jsons.length();i++){
										JSONObject job=jsons.getJSONObject(i);
										Contacts_Group group=new Contacts_Group(); 
										group.setId(job.getInt("group_id"));
										group.setName(job.getString("group_name"));
										group.setIcon(job.getString("group_logo"));
										// The group's create_time is kept through setNickname and
										// the leader's name through setPosition.
										group.setNickname(job.getString("create_time"));
										group.setPosition(job.getString("group_leader_name"));
										// The member request gets this same object, and its
										// callback attaches the children with setChild, so the
										// entry added to groups gains them when the request
										// returns.
										getGroutMembers(group);
										groups.add(group);
									}
								} else {
									// A non-zero code is passed to ShowServiceMessage; no member
									// requests start and the spinner stays visible.
									ShowServiceMessage.Show(getActivity(),object.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// After a parse failure, groupNum is cut to the groups added so
								// far, which equals the member requests already started, so the
								// count can still be met.
								groupNum = groups.size();
								progressbar.setVisibility(View.GONE);
								handler.sendEmptyMessage(5);
							}
						}
					}
				});
	}
	
	/**
	 * 获取群组成员
	 */
	private void getGroutMembers(final Contacts_Group group) {
		// A fresh child list per group, attached with setChild only when the server answers with
		// code 0.
		final List<Contacts_Group> childs = new ArrayList<Contacts_Group>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("group_id", group.getId());
		aq.ajax(HttpAddress.GROUP_LIST_MEMBERS, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object_str,
							AjaxStatus status) {
						// Every path of this callback posts message 1 exactly once: null body,
						// server error, bad JSON and success. That is what lets loadedGroupNum
						// reach groupNum.
						if (object_str == null)
							handler.sendEmptyMessage(1);
						else {
							try {
								JSONObject object = null;
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
								}
								if (0==object.getInt("code")) {
									JSONArray jsonarray = object.getJSONArray("data");
									for (int i = 0; i < jsonarray.length(); i++) {
										Contacts_Group child = new Contacts_Group();
										JSONObject net_object = jsonarray.getJSONObject(i);
										int memberID = net_object.getInt("member_id");
										// A leader (group_leader 1) gets no position name; other
										// members take theirs from position_name.
										if (net_object.getInt("group_leader") == 1) {
											child.setLeader(true);
										} else {
											child.setLeader(false);
											child.setPosition(net_object.getString("position_name"));
										}
										child.setId(memberID);
										child.setName(net_object.getString("member_name"));
										child.setNickname(net_object.getString("nickname"));
										child.setPosition_id(net_object.getInt("position_id"));
										child.setMessage(net_object.getString("email"));
										child.setIcon(net_object.getString("avatar"));
										child.setPhone(net_object.getString("phone"));
										child.setMobile(net_object.getString("mobile"));
										childs.add(child);
									}
									group.setChild(childs);
									handler.sendEmptyMessage(1);
								} else {
									ShowServiceMessage.Show(getActivity(),object.getString("code"));
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}
						}
					}
				});
	}
	/**
	 * Opens the member's profile, passing the id as the String extra "UserID".
	 */
	public void starttoPersonInfo(String UserId) {
		Intent intent = new Intent(this, PersonInfoAct.class);
		intent.putExtra("UserID", UserId);
		startActivity(intent);
	}
}
