/*
 * Searches contacts in one of two modes, chosen by the intent. When an "externalList" extra of
 * members is given, each keystroke filters that list locally by name, full spelling or firstSpell,
 * and the matches are shown sorted by first letter; the search button then acts as cancel. Without
 * that extra, the search button sends the typed number, or else the phone book's numbers, to the
 * server and shows the members it returns. Both modes hand their results to the same adapter
 * through updateListView.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索联系人
 */
public class SeachContactActivity extends Activity {
	private TextView seach_tv;
	private ImageButton title_left;
	private ClearEditText cEditText;
	private AQuery mAq;
	private LinearLayout list_seach_result_layout;
	private ImageView list_seach_result_iv;
	private TextView list_seach_result_tv;
	/**
	 * Starts as an empty list but is replaced from the intent in initWidget; if it is null after
	 * that, no extra was given and the server search mode is used.
	 */
	private ArrayList<Member_id_info> mListDate=new ArrayList<Member_id_info>();
	private PinyinComparatorMember pinyinComparator;
	private CharacterParser characterParser;
	private ListView micro_chat_memberlist;
	private ContactMyattentionAdapter 	mAdapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_serch_layout);
		initWidget();
		initListener();
	}

	private void initWidget() {
		mAq = new AQuery(this);
		characterParser=CharacterParser.getInstance();
		pinyinComparator=new PinyinComparatorMember();
		cEditText = (ClearEditText) findViewById(R.id.filter_edit);
		
		list_seach_result_layout = (LinearLayout) findViewById(R.id.list_seach_result_layout);
		list_seach_result_iv = (ImageView) findViewById(R.id.list_seach_result_iv);
		list_seach_result_tv = (TextView) findViewById(R.id.list_seach_result_tv);
		seach_tv = (TextView) findViewById(R.id.seach_tv);
		title_left=(ImageButton) findViewById(R.id.title_left);
		micro_chat_memberlist=(ListView) findViewById(R.id.micro_chat_memberlist);
		// The adapter receives the initial empty list, because it is built before mListDate is
		// replaced from the intent; results reach it later only through updateListView.
		mAdapter=new ContactMyattentionAdapter(this, mListDate, 1);
		
		micro_chat_memberlist.setAdapter(mAdapter);
		
		try{
			// getSerializableExtra returns null when the extra is absent; if the cast throws,
			// mListDate keeps its empty list, so the filter mode is used with nothing to match.
			mListDate=(ArrayList<Member_id_info>) getIntent().getSerializableExtra("externalList");
		}catch(Exception er){
			er.printStackTrace();
		}
		
		// Filter mode hides the back button, sets the filter box's left margin, relabels the
		// search button as cancel and wires typing to filterData.
		if(mListDate!=null){
			
			list_seach_result_iv.setImageResource(R.drawable.contact_seach_phone_img);
			list_seach_result_tv.setText(R.string.on_seach_contactphone);
			title_left.setVisibility(View.GONE);
			mAq.id(R.id.filter_layout).margin(30,0,0,0);
			seach_tv.setText(getString(R.string.cancel));
			cEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// 根据输入的文本过滤列表项目并刷新视图
					filterData(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	private void initListener() {
		seach_tv.setOnClickListener(onclick);
		title_left.setOnClickListener(onclick);
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In filter mode this button leaves with RESULT_OK; in search mode it starts loadData.
			if (v == seach_tv) {
				if(mListDate!=null){
					SeachContactActivity.this.setResult(RESULT_OK);
					SeachContactActivity.this.finish();
				}else{
					loadData();
				}
				
			} else if (v == title_left) {
				SeachContactActivity.this.setResult(RESULT_OK);
				SeachContactActivity.this.finish();
			}
		}
	};
	
	private void loadData(){
		//从本地加载通讯录手机号
		// The number typed in the box, or else the phone book's numbers.
		String mobiles=cEditText.getText().toString().trim().length()>0?cEditText.getText().toString().trim():UploadContactTask.getPhoneNum(this);
		// When mobiles is null, no request is made and the screen stays as it was.
		if(mobiles!=null){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(this));
			params.put("mobile", mobiles);
			LogUtils.erroLog("mobiles", mobiles.toString()+",");
			mAq.ajax(HttpAddress.UPLOAD_CONTACTS, params, String.class,
					new AjaxCallback<String>() {

						@Override
						public void callback(String url, String result,
								AjaxStatus status) {
						
							super.callback(url, result, status);
							LogUtils.erroLog("external_json", result+",");
							// Any HTTP status other than 200 shows the connection error without
							// reading the body.
							if (status.getCode() != 200) {
								Toast.makeText(SeachContactActivity.this,
										R.string.error_connect, Toast.LENGTH_LONG)
										.show();
							} else {
								try {
									JSONObject jsonObject=new JSONObject(result);
									if(jsonObject.getInt("code")==0){
										// On code 0 the hint layout is hidden, even when the
										// returned list is empty.
										list_seach_result_layout.setVisibility(View.GONE);
										List<Member_id_info> contacts=Member_id_info.json2List(jsonObject.getString("data"));
										
										for(Member_id_info newContact:contacts){
											// 汉字转换成拼音
											newContact.setFirstSpell(GB2Alpha.getInstance().String2Alpha(newContact.getMember_name()).toUpperCase());
											
											newContact.setFullSpell(characterParser.getSelling(newContact.getMember_name()).toUpperCase());
											
											// The sort letter is the first letter of the
											// upper-case full spelling: a spelling starting with
											// "L" gives "L", and one starting with a digit fails
											// the A-Z test and gives "#".
											String sortString = newContact.getFullSpell().length() > 0 ? newContact.getFullSpell().substring(0, 1).toUpperCase() : "#";

											// 正则表达式，判断首字母是否是英文字母
											if (sortString.matches("[A-Z]")) {
												newContact.setSortLetters(sortString.toUpperCase());
											} else {
												newContact.setSortLetters("#");
											}
										}
										// These results are passed on unsorted, unlike filterData,
										// which sorts its matches first.
										mAdapter.updateListView(contacts);
										
										
									}else{
										ShowServiceMessage.Show(SeachContactActivity.this, jsonObject.getString("code"));
									}
								}catch(Exception e){
									e.printStackTrace();
									Toast.makeText(SeachContactActivity.this,
											R.string.error_connect, Toast.LENGTH_LONG)
											.show();
								}
								
							}

						}
					});
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Member_id_info> filterDateList = new ArrayList<Member_id_info>();

		// An empty filter shows the hint layout and an empty list rather than every member.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			list_seach_result_layout.setVisibility(View.VISIBLE);
		} else {
			list_seach_result_layout.setVisibility(View.GONE);
			filterDateList.clear();
			// Sort letters are recomputed for each member on every keystroke, because the
			// comparator below reads them.
			for (Member_id_info sortModel : mListDate) {
				String name = sortModel.getMember_name();
				
				String fillSpell=characterParser.getSelling(name).toUpperCase();
				
				String firstSpell=GB2Alpha.getInstance().String2Alpha(name).toUpperCase();
				
				// An empty full spelling is sorted under "#".
				String sortString = fillSpell.length() > 0 ? fillSpell.substring(0, 1).toUpperCase() : "#";

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				
				// A member matches if its name contains the raw filter, or if its full spelling or
				// firstSpell starts with the upper-cased filter; for example, filter "ab" matches
				// a firstSpell beginning "AB".
				if (name.indexOf(filterStr.toString()) != -1
						|| fillSpell.startsWith(filterStr
								.toUpperCase())||firstSpell.startsWith(filterStr.toUpperCase())) {
					filterDateList.add(sortModel);
					
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, new Comparator<Member_id_info>() {
			@Override
			public int compare(Member_id_info o1, Member_id_info o2) {
				if (o1.getSortLetters().equals(o2.getSortLetters())) {
					return 0;
				} else if (o1.getSortLetters().equals("@")
						|| o2.getSortLetters().equals("#")) {
					return 1;
				} else if (o1.getSortLetters().equals("#")
						|| o2.getSortLetters().equals("@")) {
					return -1;
				} else {
					return o1.getSortLetters().compareTo(o2.getSortLetters());
				}
			}
		});
		mAdapter.updateListView(filterDateList);
	}

}
