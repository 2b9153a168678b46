/*
 * Shows every member returned by the member search endpoint as a list grouped by spelling
 * initials, with a side letter bar, a filter box, and a tap that opens a member's profile.
 * loadData first parses a cached response if one exists, then asks the server and parses again
 * when it replies. paseJsonStr rebuilds the shared members list, assigns section letters through
 * filledData, sorts it and notifies the adapter. The adapter is built over that same members
 * instance, so in-place changes reach it through notifyDataSetChanged, while filterData hands it a
 * narrowed, sorted list instead.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.contacts.Contact_Allpeople_adapter;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;
import com.example.androidwidgetlibrary.sortlistview.PinyinComparator;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsContactlActivity extends BaseActivity {
	Activity act;
	AQuery mAQuery;
	ListView mSortListView;
	SideBar sideBar;
	ImageButton backImgBtn;
	TextView dialog;
	private Contact_Allpeople_adapter mAdapter;
	ClearEditText mClearEditText;
	/**
	 * Single source list shared with mAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the current data.
	 */
	private ArrayList<SortModel> members = new ArrayList<SortModel>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;

		setContentView(R.layout.contact_allpeople);

		mAQuery = new AQuery(act);

		mSortListView = (ListView) findViewById(R.id.micro_chat_memberlist);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		// Created before loadData so that a cached response parsed synchronously in loadData can
		// be shown at once.
		mAdapter = new Contact_Allpeople_adapter(act, members);
		mSortListView.setAdapter(mAdapter);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		backImgBtn = (ImageButton) findViewById(R.id.contacts_group_back);
		backImgBtn.setImageResource(R.drawable.pub_back);

		loadData();
		initListener();
	}

	private void initListener() {
		backImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Reads the member from the adapter rather than from members, since filterData may have
		// handed the adapter a narrowed list whose positions differ from the full one.
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象

				((ContactsContactlActivity) act).starttoPersonInfo(((SortModel) mSortListView.getAdapter().getItem(position))
						.getMember_id() + "");

			}
		});
		// Jumps to the first row of the touched letter's section; a -1 from getPositionForSection
		// is skipped, so the list stays where it is.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position);
				}

			}
		});

		// Filtering runs on every keystroke from onTextChanged; the other two callbacks do
		// nothing.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * A member matches if its name contains the raw text, case-sensitively, or if its full or
	 * initial spelling starts with the upper-cased text; for example "zh" matches a full spelling
	 * "ZHANGSAN". With empty text the list handed on is members itself, so the sort below reorders
	 * the shared list in place.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = members;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : members) {
				String name = sortModel.getMember_name();
				String fillSpell = sortModel.getFullSpell();
				String firstSpell = sortModel.getFirstSpell();
				if (name.indexOf(filterStr.toString()) != -1 || fillSpell.startsWith(filterStr.toUpperCase())
						|| firstSpell.startsWith(filterStr.toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		mAdapter.updateListView(filterDateList);
	}

	/**
	 * Sets each member's section letter from the first character of its full spelling, e.g.
	 * "ZHANGSAN" gives "Z", and anything outside A-Z, or an empty full spelling, gives "#".
	 * The list is changed in place and the same instance is returned.
	 */
	private List<SortModel> filledData(List<SortModel> members) {

		for (int i = 0; i < members.size(); i++) {
			SortModel sortModel = members.get(i);
			String memberName = members.get(i).getFullSpell();

			String sortString = memberName.length() > 0 ? memberName.substring(0, 1).toUpperCase() : "#";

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
	 * The token is the only request parameter. A response cached in slot 0 is parsed before the
	 * request so the list fills without waiting, and the network reply then replaces it; on a
	 * failed reply the cached rows stay and only a toast is shown.
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("token", Login_util.getInstance().getToken(act));

		String json_str = Cakecontrol.getMemberscake(act, 0);
		if (json_str != null) {
			// Hides the micro_chat_memberlist_ view once cached data is present; the callback
			// hides it as well, whether or not the request succeeded.
			findViewById(R.id.micro_chat_memberlist_).setVisibility(View.GONE);
			paseJsonStr(json_str);
		}

		mAQuery.ajax(HttpAddress.SEARTECH_PERSON, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json_str, AjaxStatus status) {
				findViewById(R.id.micro_chat_memberlist_).setVisibility(View.GONE);
				if (status.getCode() == 200 && json_str != null) {
					paseJsonStr(json_str);

				} else {
					Toast.makeText(act, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Expects an object with a "code" and a "data" array; only code 0 is used, and that raw text
	 * is written back to cache slot 0 so the next start can show it. Any other code is passed to
	 * ShowServiceMessage.
	 */
	private void paseJsonStr(String json_str) {
		try {
			JSONObject jsonObject = new JSONObject(json_str);
			Log.i("SEARTECH_PERSON", json_str);
			if (jsonObject.getInt("code") == 0) {
				Cakecontrol.setMembersCake(act, json_str, 0);
				JSONArray membersJsonArr = jsonObject.getJSONArray("data");
				// An empty or missing data array leaves the current members untouched instead of
				// clearing them.
				if (membersJsonArr != null && membersJsonArr.length() != 0) {
					members.clear();
					int buff_id;
					String buff_name;
					String buff_avatar;
					String buff_department_name;
					for (int i1 = 0; i1 < membersJsonArr.length(); i1++) {

						SortModel member = new SortModel();

						JSONObject item = membersJsonArr.getJSONObject(i1);
						buff_id = item.getInt("member_id");
						buff_name = item.getString("member_name");
						buff_avatar = item.getString("avatar");
						buff_department_name = item.getString("department_name");
						member.setMember_name(buff_name);
						member.setMember_id("" + buff_id);
						member.setAvatar(buff_avatar);

						member.setMobile(item.getString("mobile"));

						member.setDepartment_name(buff_department_name);
						member.setGroup_name(item.getString("position_name"));
						// Both spellings are stored upper-cased so filterData can compare them
						// against filterStr.toUpperCase().
						member.setFirstSpell(GB2Alpha.getInstance().String2Alpha(member.getMember_name()).toUpperCase());
						member.setFullSpell(characterParser.getSelling(member.getMember_name()).toUpperCase());
						members.add(member);
					}
					// filledData returns the same instance, so the cast and assignment keep the
					// adapter's reference intact.
					members = (ArrayList<SortModel>) filledData(members);

					// 根据a-z进行排序源数据
					Collections.sort(members, pinyinComparator);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				ShowServiceMessage.Show(act, jsonObject.getString("code"));
			}
		} catch (JSONException e) {
			// A JSONException can stop the loop after members.clear(), so whatever was added up to
			// that point is still lettered, sorted and shown.
			e.printStackTrace();
			filledData(members);
			Collections.sort(members, pinyinComparator);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the profile screen, passing the id as a String under the "UserID" extra.
	 */
	public void starttoPersonInfo(String UserId) {
		Intent intent = new Intent(this, PersonInfoAct.class);
		intent.putExtra("UserID", UserId);
		startActivity(intent);
	}

}
