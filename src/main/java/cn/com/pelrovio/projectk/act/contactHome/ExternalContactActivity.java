/*
 * Shows the phone contacts that match registered members. On create it reads the device's phone
 * numbers and posts them with the login token. Each returned member gets uppercase pinyin
 * spellings and a sort letter, is sorted with "#" ahead of A–Z, and replaces the contents of
 * mContacts, the list handed to the adapter. Members missing from the local database are collected
 * as company and member id pairs and sent in a second request. A side bar jumps to a letter, a row
 * tap opens details, and the title button opens search with the whole list.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.contacts.ExternalContactDetailsActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;
import com.example.androidwidgetlibrary.sortlistview.PinyinComparator;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalContactActivity extends BaseActivity {
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ListView mSortListView;
	private SideBar mSideBar;
	private ContactMyattentionAdapter mAdapter;
	private PinyinComparatorMember pinyinComparatorMember;
	private AQuery mAq;
	/**
	 * The initial 1 is replaced in initVariable by the intent extra, which becomes 0 when the
	 * extra is absent.
	 */
	private int addOrShowtype = 1;

	/**
	 * Kept as one instance: loadData clears and refills it in place, and row clicks and search
	 * read it by position.
	 */
	private ArrayList<Member_id_info> mContacts = new ArrayList<Member_id_info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_my_friends_layout);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.phone_people));
		// Order matters here: initVariable creates mAq and reads the mode before initView and
		// initData use them, and the views must be found before initListener attaches handlers to
		// them.
		initVariable();
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化是否上传通讯录
	 */
	private void checkUploadContact() {
		int res_code = Cakecontrol.getContactCount(this);
		// An upload runs only when the stored contact count is -1 or 0.
		if (res_code == -1 || res_code == 0) {
			UploadContactTask.upload_contact(getActivity());
		}
	}

	private void initListener() {
		setRightButtonListener(R.drawable.contact_in_seach_img, onclicklistener);
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
				Intent intent = new Intent(getActivity(), ExternalContactDetailsActivity.class);
				// Passes the member id as a string together with the whole member as a
				// Serializable extra.
				intent.putExtra("UserID", String.valueOf(mContacts.get(position).getMember_id()));
				intent.putExtra("member", (Serializable) mContacts.get(position));
				startActivity(intent);
			}
		});
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Uses the first character of the touched letter. A result of -1 means no section
				// starts with that letter, so the list does not move.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position);
				}
			}
		});
	}

	View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right:
				Intent intent = new Intent(ExternalContactActivity.this, SeachContactActivity.class);
				// Sends the full contact list, which is an ArrayList and so Serializable. Request
				// code 0 returns through onActivityResult.
				intent.putExtra("externalList", mContacts);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		mAdapter = new ContactMyattentionAdapter(getActivity(), mContacts, addOrShowtype);
		mSortListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		String mobiles = UploadContactTask.getPhoneNum(getActivity());
		// When no phone numbers can be read, nothing is requested and the list stays empty.
		if (mobiles != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(getActivity()));
			params.put("mobile", mobiles);
			LogUtils.erroLog("mobiles", mobiles.toString() + ",");
			mAq.ajax(HttpAddress.UPLOAD_CONTACTS, params, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String result, AjaxStatus status) {
					super.callback(url, result, status);
					LogUtils.erroLog("external_json", result + ",");
					// Only HTTP 200 is parsed. Any exception during parsing is printed and leaves
					// mContacts unchanged.
					if (status.getCode() != 200) {
						Toast.makeText(getActivity(), R.string.error_connect, Toast.LENGTH_LONG).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("code") == 0) {
								List<Member_id_info> contacts = Member_id_info.json2List(jsonObject.getString("data"));
								JSONArray jsonArray =  new JSONArray();
								// Counts only the members missing from the database, so the pair
								// array stays dense from index 0.
								int indexI=0;
								for (Member_id_info contact : contacts) {
									// 数据库是否存在
									Member_id_info bean=null;
									try {
										// A failed database lookup is treated as "not stored", so
										// that member joins the batch for the second request.
										bean = IMDbHelper.loadMemberById(Integer.valueOf(contact.getMember_id()));
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(bean!=null){
										LogUtils.erroLog("bean_", bean.getMember_name()+","+bean.getMember_id());
									}else{
										JSONObject job =new JSONObject();
										try {
											job.put("company_id", contact.getCompany_id());
											job.put("member_id", contact.getMember_id());
											jsonArray.put(indexI, job);
											indexI++;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										 
									}
									// The sort letter is the first character of the full spell
									// when it is A–Z, else "#". A full spell of "ZHANGSAN" gives
									// "Z". An empty full spell sorts under "#".
									contact.setFirstSpell(GB2Alpha.getInstance().String2Alpha(contact.getMember_name()).toUpperCase());
									// Both spellings are uppercased, so filterData can match them
									// against an uppercased query.
									contact.setFullSpell(characterParser.getSelling(contact.getMember_name()).toUpperCase());
									String sortString = contact.getFullSpell().length() > 0 ? contact.getFullSpell().substring(0, 1).toUpperCase() : "#";
									if (sortString.matches("[A-Z]")) {
										contact.setSortLetters(sortString.toUpperCase());
									} else {
										contact.setSortLetters("#");
									}
								}
								// The second request is made only when at least one member was
								// missing locally.
								if(jsonArray!=null&&jsonArray.length()!=0){
									getDataEmployee(jsonArray);
								}
								Collections.sort(contacts, new Comparator<Member_id_info>() {
									@Override
									public int compare(Member_id_info lhs, Member_id_info rhs) {
										// Equal letters compare as 0. Otherwise "#" sorts before
										// every A–Z letter, "@" sorts last, and the remaining
										// letters sort alphabetically, so "#", "A", "B" is the
										// result order.
										if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
											return 0;
										}
										if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
											return 1;
										} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
											return -1;
										} else {
											return lhs.getSortLetters().compareTo(rhs.getSortLetters());
										}
									}
								});
								// Refills the existing list in place rather than replacing it,
								// then tells the adapter to redraw.
								mContacts.clear();
								mContacts.addAll(contacts);
								mAdapter.notifyDataSetChanged();
							} else {
								ShowServiceMessage.Show(getActivity(), jsonObject.getString("code"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Posts the token, source "3" and the id-pair array as request_member. It then reads
	 * data.all_member and parses each entry with Gson into a NewFriendsBean.
	 */
	private void getDataEmployee(JSONArray jsonArray) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("request_member", jsonArray);
		mAq.ajax(HttpAddress.GET_DIFERENT_COMPANYEMPLOYEE, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object == null) {
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
					return;
				} else {
					LogUtils.erroLog("====取不同公司员工数据========",object.toString());
					try {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(object);
						} catch (JSONException e) {
							// Same fallback as the other requests: when the body does not parse,
							// it retries without the first character.
							jsonObject = new JSONObject(object.substring(Math.min(1, object.length())));
						}
						if (jsonObject.getInt("code") == 0) {
							Gson gson = new Gson();
							String jsons = jsonObject.getString("data");
							JSONObject oAllmember = new JSONObject(jsons);
							LogUtils.erroLog("oAllmember", oAllmember+",");
							try {
								JSONArray data = oAllmember.getJSONArray("all_member");
								LogUtils.erroLog("data", data+",");
								if (data != null && data.length() > 0) {
									for (int i = 0; i < data.length(); i++) {
										NewFriendsBean bean = gson.fromJson(data.get(i).toString(), NewFriendsBean.class);
										
									 }
								}
							} catch (Exception e) {
							}
						} else {
							ShowServiceMessage.Show(getActivity(), jsonObject.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * 初始化变量
	 */
	private void initVariable() {
		mAq = new AQuery(getActivity());
		addOrShowtype = getIntent().getIntExtra("addOrShowtype", 0);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Hides the add-friends section that the shared layout contains.
		mAq.id(R.id.add_friends_layout).visibility(View.GONE);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		mSortListView = (ListView) findViewById(R.id.micro_chat_memberlist);
	}

	/**
	 * 为ListView填充数据
	 */
	private void filterData(final String filterStr) {
		List<Member_id_info> filterDateList = new ArrayList<Member_id_info>();
		// An empty query uses mContacts itself, so the sort below reorders the backing list in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mContacts;
		} else {
			filterDateList.clear();
			for (Member_id_info sortModel : mContacts) {
				String name = sortModel.getMember_name();
				String fillSpell = sortModel.getFullSpell();
				String firstSpell = sortModel.getFirstSpell();
				// An item matches when its name contains the raw query, or when either spelling
				// starts with the uppercased query. For example, "zs" matches a first spell of
				// "ZS".
				if (name.indexOf(filterStr.toString()) != -1 || fillSpell.startsWith(filterStr.toUpperCase()) || firstSpell.startsWith(filterStr.toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, new Comparator<Member_id_info>() {
			@Override
			public int compare(Member_id_info lhs, Member_id_info rhs) {
				// Without an equality check, "#" ends up before A–Z and "@" ends up last.
				if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
					return 1;
				} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
					return -1;
				} else {
					return lhs.getSortLetters().compareTo(rhs.getSortLetters());
				}
			}
		});
		mAdapter.updateListView(filterDateList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result only redraws the current list; the data is not fetched again.
		if (resultCode == RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
