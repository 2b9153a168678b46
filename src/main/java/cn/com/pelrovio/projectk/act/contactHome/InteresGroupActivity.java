/*
 * Shows the groups of group_type 1 for the login token in an expandable list, with each group's
 * members as its children, and opens a member's profile when a child is tapped. onCreate requests
 * the group list. For each group parsed, getGroutMembers fires its own member request, and each
 * member callback posts message 1 to the handler. The handler counts those messages and, once the
 * count reaches groupNum, hides the progress bar and builds the adapter over the shared groups
 * list. The search field opens Organization_serchAct, and the scroll it applies is undone when
 * that screen returns.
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
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteresGroupActivity extends BaseActivity {
	GroupListView listview;
	private List<Contacts_Group> groups = new ArrayList<Contacts_Group>();
	private Group_Adapter addapter;
	ProgressBar progressbar;
	ImageButton back;
	EditText serch;// 搜索
	private View mainView;
	AQuery aq;
	/**
	 * Number of member requests that have finished, whether they succeeded or not; the handler
	 * compares it with groupNum.
	 */
	private int loadedGroupNum;
	/**
	 * Number of member requests the handler waits for; it is set from the group list response, or
	 * from groups.size() if parsing stops partway.
	 */
	private int groupNum;
	/**
	 * 异步交互
	 */
	private Handler handler = new Handler() {
		// Every message first closes the progress dialog. Message 1 marks one more member request
		// as done. With 3 groups, the third message 1 hides the progress bar and creates the
		// adapter. The null check means the adapter is created only once. Messages 4 and 5 both
		// show the connection-error toast.
		public void handleMessage(Message msg) {
			ProgressBar_util.stopProgressDialog();
			switch (msg.what) {
			case 1:
				loadedGroupNum++;
				if (loadedGroupNum == groupNum) {
					progressbar.setVisibility(View.GONE);
					if (addapter == null) {
						addapter = new Group_Adapter(getActivity(),
								listview, groups);
						listview.setAdapter(addapter);
					}
				}
				break;

			case 4:// 没网
				Toast.makeText(getActivity(),
						R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				break;

			case 5:
				Toast.makeText(getActivity(),
						R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group);
		aq = new AQuery(getActivity());
		mainView = findViewById(R.id.contacts_group_main_sublay);
		listview = (GroupListView) findViewById(R.id.contacts_group_listview);
		((TextView)findViewById(R.id.title_text)).setText(R.string.contact_groups);
		// The header row is inflated with no parent and placed above the group rows.
		this.listview.setHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.contact_group_title_addapter, null));
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child's int id is turned into a string for the profile screen. Returning
				// false leaves the click unconsumed.
				starttoPersonInfo(groups.get(groupPosition).getChild()
						.get(childPosition).getId() + "");

				return false;
			}
		});

		serch = (EditText) findViewById(R.id.contacts_group_serch);

		back = (ImageButton) findViewById(R.id.contacts_group_back);
		back.setImageResource(R.drawable.pub_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressbar = (ProgressBar) findViewById(R.id.main_funct_progress);
		getGroups();
		initWidget_Linsener();
	}

	/**
	 * 初始化一下控件的特有的特性
	 */
	private void initWidget_Linsener() {

		serch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the main view up by the measured height of the search field's parent
				// before opening the search screen. Request code 100 is matched in
				// onActivityResult.
				mainView.scrollTo(0,
						((android.view.View) v.getParent()).getMeasuredHeight());
				android.content.Intent intent = new android.content.Intent();
				intent.setClass(getActivity(), Organization_serchAct.class);

				startActivityForResult(intent, 100);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scroll is reset for request 100 whatever the result code, so a cancelled search also
		// restores the view.
		if (requestCode == 100) {
			mainView.scrollTo(0, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取关注组列表
	 */
	private void getGroups() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("group_type", "1");

		aq.ajax(HttpAddress.GROUP_LIST, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object_str,
							AjaxStatus status) {
						// A null body means no usable response, and message 4 shows the
						// connection-error toast.
						if (object_str == null) {
							handler.sendEmptyMessage(4);
						} else {
							JSONObject object;
							try {
								object = new JSONObject(object_str);
							} catch (JSONException e) {
								// If the body does not parse, it is retried without its first
								// character; Math.min keeps substring in range for an empty body.
								// If that parse also fails, the callback returns without posting
								// any message.
								try {
									object = new JSONObject(
											object_str.substring(Math.min(1, object_str.length())));
								} catch (JSONException e2) {
									e2.printStackTrace();
									return;
								}
							}

							try {
								if (object.getInt("code") == 0) {
									JSONArray jsons = object
											.getJSONArray("data");

									// The list is cleared before refilling. groupNum is set before
									// any member request is fired, so the handler has its target
									// before member callbacks can arrive.
									groups.clear();
									groupNum = jsons.length();
									// With no groups, no member request fires and the handler
									// never builds the adapter, so the progress bar is hidden here
									// instead.
									if (jsons.length() == 0) {
										progressbar
												.setVisibility(View.GONE);
									}
									for (int i = 0; i < jsons.length(); i++) {

										JSONObject job = jsons.getJSONObject(i);
										Contacts_Group group = new Contacts_Group();
										group.setId(job.getInt("group_id"));
										group.setName(job
												.getString("group_name"));

										group.setIcon(job
												.getString("group_logo"));
										// The group record keeps create_time in its nickname field
										// and the leader's name in its position field.
										group.setNickname(job
												.getString("create_time"));
										
										group.setPosition(job.getString("group_leader_name"));
										// The member request is fired just before the group is
										// added, so groups.size() always equals the number of
										// requests fired. The catch below relies on this.
										getGroutMembers(group);
										
										groups.add(group);
									}

								} else {
									ShowServiceMessage.Show(getActivity(),
											object.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing key stops the loop partway. The target becomes the
								// number of requests actually fired. For example, if 5 groups
								// arrive and the third lacks group_logo, 2 requests were fired and
								// groupNum becomes 2.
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
		final List<Contacts_Group> childs = new ArrayList<Contacts_Group>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("group_id", group.getId());

		aq.ajax(HttpAddress.GROUP_LIST_MEMBERS, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object_str,
							AjaxStatus status) {
						// Every path of this callback posts exactly one message 1, whether the
						// body is null or fails to parse, or the code is non-zero or a key is
						// missing. This keeps loadedGroupNum in step with groupNum.
						if (object_str == null) {
							handler.sendEmptyMessage(1);
						} else {
							JSONObject object;
							Log.i("========GROUP_LIST_MEMBERS==========",
									object_str);
							try {
								object = new JSONObject(object_str);
							} catch (JSONException e) {
								try {
									object = new JSONObject(
											object_str.substring(Math.min(1, object_str.length())));
								} catch (JSONException e2) {
									e2.printStackTrace();
									handler.sendEmptyMessage(1);
									return;
								}

							}
							try {
								if (object.getInt("code") == 0) {
									JSONArray jsonarray = object
											.getJSONArray("data");

									for (int i = 0; i < jsonarray.length(); i++) {
										Contacts_Group child = new Contacts_Group();
										JSONObject job = jsonarray
												.getJSONObject(i);
										int memberID = job.getInt("member_id");
										
										// A leader (group_leader == 1) is flagged and gets no
										// position from position_name. Any other value clears the
										// flag and reads position_name.
										if (job.getInt("group_leader") == 1) {
											child.setLeader(true);
										} else {
											child.setLeader(false);
											child.setPosition(job.getString("position_name"));
										}
										child.setId(memberID);
										child.setName(job
												.getString("member_name"));
										child.setNickname(job
												.getString("nickname"));
										child.setPosition_id(job
												.getInt("position_id"));
										child.setMessage(job.getString("email"));
										child.setIcon(job.getString("avatar"));
										child.setPhone(job.getString("phone"));
										child.setMobile(job.getString("mobile"));
										childs.add(child);
									}

									// Children are attached only after the whole array parses. If
									// a JSON error occurs partway, no child list is set on the
									// group here.
									group.setChild(childs);
								handler.sendEmptyMessage(1);
								} else {
									ShowServiceMessage.Show(getActivity(),
										object.getString("code"));
									handler.sendEmptyMessage(1);
									return ;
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
	 * Opens PersonInfoAct with the member id passed as the "UserID" string extra.
	 */
	public void starttoPersonInfo(String UserId) {
		Intent intent = new Intent(this, PersonInfoAct.class);
		intent.putExtra("UserID", UserId);
		startActivity(intent);
	}

	

}
