/*
 * Requests CONTACT_FANS with type 1 for the current member_id and parses each returned member into
 * Member_id_info with uppercase pinyin spellings. The members are then shown sorted by first
 * letter, with a side bar for jumping between letters. onCreate builds the widgets and an adapter
 * over the members list before loadData starts the request, so the callback only refills that list
 * and notifies the adapter. Tapping a row opens that member's profile.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseActivity {

	private AQuery mAq;

	private ContactMyattentionAdapter adapter;
	private ArrayList<Member_id_info> members = new ArrayList<Member_id_info>();
	private PinyinComparatorMember pinyinComparatorMember;
	private CharacterParser characterParser;
	private ListView mSortListView;
	private SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_my_attention_layout);
		super.onCreate(savedInstanceState);
		initWidget();
		initListener();
		loadData();

	}

	private void initWidget() {
		this.setTitle(getString(R.string.my_focus_on_people));
		mAq = new AQuery(getActivity());
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		mSortListView = (ListView) findViewById(R.id.micro_chat_memberlist);
		characterParser = CharacterParser.getInstance();
		pinyinComparatorMember = new PinyinComparatorMember();
		// The adapter is given the members list object, which paseJsonStr later refills in place.
		adapter = new ContactMyattentionAdapter(this, members, 0);
		mSortListView.setAdapter(adapter);
	}

	private void initListener() {
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Member_id_info model = (Member_id_info) mSortListView.getAdapter()
						.getItem(position);
				// The row's object comes from the adapter and its int id is passed on as a string.
				int memberId = model.getMember_id();

				((MyAttentionActivity) getActivity())
						.starttoPersonInfo(memberId + "");
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row has the touched letter, so the list is not moved. s.charAt(0)
				// needs a non-empty letter string from the side bar.
				if (position != -1) {
					mSortListView.setSelection(position);
				}

			}
		});
	}

	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("member_id", GlobalVar.UserInfo.member_id);
		params.put("type", 1);
		mAq.ajax(HttpAddress.CONTACT_FANS, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String json_str,
							AjaxStatus status) {
						// The loading view is hidden whatever the outcome. A non-200 status or a
						// null body shows the connection-error toast.
						findViewById(R.id.micro_chat_memberlist_).setVisibility(
								View.GONE);
						if (status.getCode() == 200 && json_str != null) {
							paseJsonStr(json_str);
						} else {
							Toast.makeText(getActivity(),
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void paseJsonStr(String json_str) {
		try {
			JSONObject jsonObject = new JSONObject(json_str);
			LogUtils.erroLog("fans", json_str + ",");
			if (jsonObject.getInt("code") == 0) {

				JSONArray membersJsonArr = jsonObject.getJSONArray("data");
				// An empty array returns before not_date_iv is hidden, so the no-data image stays
				// and the list is untouched.
				if (membersJsonArr == null || membersJsonArr.length() == 0) {
					return;
				}
				mAq.id(R.id.not_date_iv).visibility(View.GONE);

				// Members are parsed into a separate list first. A JSON error partway jumps to the
				// catch before members is cleared, so the shown list stays as it was.
				ArrayList<Member_id_info> parsed = new ArrayList<Member_id_info>();
				for (int i = 0; i < membersJsonArr.length(); i++) {
					Member_id_info member = new Member_id_info();
					JSONObject memberJson = membersJsonArr.getJSONObject(i);
					int id = memberJson.getInt("member_id");
					String name = memberJson.getString("member_name");
					String avatar = memberJson.getString("avatar");
					String department = memberJson.getString("department_name");
					member.setMember_name(name);
					member.setMember_id(id);
					member.setAvatar(avatar);
					member.setMobile(memberJson.getString("mobile"));
					member.setDepartment_name(department);

					member.setPosition_name(memberJson
							.getString("position_name"));

					// 汉字转换成拼音
					member.setFirstSpell(GB2Alpha.getInstance()
							.String2Alpha(member.getMember_name())
							.toUpperCase());
					{
						// 汉字转换成全拼
						{
							String pinyin = characterParser.getSelling(member
									.getMember_name());
							// Only the full spelling feeds filledData's sort letter. The first
							// spelling from GB2Alpha is stored alongside it.
							member.setFullSpell(pinyin.toUpperCase());
						}
					}
					parsed.add(member);

				}
				// Clearing and refilling keeps the same list object the adapter holds. filledData
				// returns its argument, so the reassignment does not change the object either.
				members.clear();
				members.addAll(parsed);
				members = (ArrayList<Member_id_info>) filledData(members);

				// Sorting happens after every member has its sort letter.
				Collections.sort(members, pinyinComparatorMember);

				adapter.notifyDataSetChanged();
			} else {
				ShowServiceMessage.Show(getActivity(),
						jsonObject.getString("code"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets each member's sort letter to the first character of its full spelling when that is A–Z,
	 * otherwise to "#". For example, "LISI" gives "L" and "123" gives "#". The list is changed in
	 * place and returned.
	 */
	private List<Member_id_info> filledData(List<Member_id_info> members) {

		for (int i = 0; i < members.size(); i++) {
			Member_id_info sortModel = members.get(i);
			// An empty full spelling has no first letter and is sorted under "#".
			String sortString = members.get(i).getFullSpell().length() > 0
					? members.get(i).getFullSpell().substring(0, 1).toUpperCase() : "#";
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
		}
		return members;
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
