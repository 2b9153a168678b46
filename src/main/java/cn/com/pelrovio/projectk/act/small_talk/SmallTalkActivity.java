/*
 * Small-talk list screen: five fixed SmallTalkFragment tabs plus one department tab per server
 * group, picked from a drop-down popup under the title. onCreate builds the fragments and loads
 * the fixed menu names from a string array. It then requests the group list, whose entries are
 * appended to the same menu list and the popup notified. Picking a menu item swaps the fragment in
 * small_talk_frame and closes the popup. The public static flags and USER_IDS are shared with
 * other code, and onResume clears IS_HAS_FORWARD_CHATS.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.BaseFragActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.PopupSmalltalkUtil;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.example.androidwidgetlibrary.imageview.Effect_shade_ImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SmallTalkActivity extends BaseFragActivity {
	/**
	 * Each field is created once per activity instance in initWidget.
	 */
	private SmallTalkFragment myatention;
	private SmallTalkFragment myfriends;
	private SmallTalkFragment mycollection;
	private SmallTalkFragment mysendsm;
	private SmallTalkFragment allcompany;
	private SmallTalkFragment departfragment;
	private HttpUtils mHttpUtils;
	AQuery aq;
	TextView title_text;
	String[] strA = null;
	Effect_shade_ImageView userimage;
	ImageView centerIv;
	/**
	 * Tab codes passed to the fragment constructors to select which list each fragment shows.
	 */
	public  static final int MY_SEND_SM=4;
	public static final int MY_COLLECTION=8;
	public static final int MY_DEPARTMENT=12;
	public static final int MY_FRIENDS=13;
	public static final int MY_ATTENTION=14;
	public static final int ALL_COMPANY=16;
	public static boolean IS_HAS_NEWCHART = false;
	public static boolean IS_HAS_FORWARD_CHATS = false;
	public static Map<String,String> USER_IDS = new HashMap<String, String>();
	private PopupWindow popupWindows;
	private ListView menuListView;
	/**
	 * Popup rows. The fixed names from smalltalk_pop_top come first, and server groups, each with
	 * id and name, are appended later by loadData's callback.
	 */
	private List<PopBean> mListdata = new ArrayList<PopBean>();
	/**
	 * Order must match the first five popup positions and strA: attention, friends, all company,
	 * my sent, collection.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	ImageButton rightImgbtn;

	private String title_str = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.small_talk_listlayout);
		super.onCreate(savedInstanceState);
		mAppId = 14;
		aq = new AQuery(this);
		initWidget();
		initListener();
		// Starts on the first fragment, in step with the title set to strA[0] in initWidget.
		changeFragment(R.id.small_talk_frame, fragmentsList.get(0));
	}

	private void initWidget() {
		if (myatention == null) {
			myatention = new MyAttention(MY_ATTENTION,
					getString(R.string.my_focus_on_people));
			fragmentsList.add(myatention);
		}
		if (myfriends == null) {
			myfriends = new MyFriends(MY_FRIENDS,
					getString(R.string.my_friends));
			fragmentsList.add(myfriends);
		}
		if (allcompany == null) {
			allcompany = new AllCompany(ALL_COMPANY,
					getString(R.string.all_company));
			fragmentsList.add(allcompany);
		}
		if (mysendsm == null) {
			mysendsm = new MySendSmalltalk(MY_SEND_SM,
					getString(R.string.my_send_smalltalk));
			fragmentsList.add(mysendsm);
		}
		if (mycollection == null) {
			mycollection = new MyCollects(MY_COLLECTION,
					getString(R.string.mycollection));
			fragmentsList.add(mycollection);
		}

		mHttpUtils = BaseApplication.getInstance().getHttpUtils();
		// addList clears and refills mListdata before the asynchronous group request, so groups
		// always follow the fixed names. It also fills strA, which the title line below needs.
		addList();
		loadData();

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(strA[0]);
		centerIv = (ImageView) findViewById(R.id.center_img);
		centerIv.setVisibility(View.VISIBLE);
		rightImgbtn = (ImageButton) findViewById(R.id.title_right);
		rightImgbtn.setVisibility(View.VISIBLE);

		popupWindows = PopupSmalltalkUtil.getPopupWindowSmalltalk(this,
				mListdata, onItemClickListener);
		// Resets the arrow whenever the popup closes, including by touching outside it.
		popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				centerIv.setImageResource(R.drawable.daojiao);
			}
		});
	}

	private void initListener() {
		rightImgbtn.setImageResource(R.drawable.smalltalk_edit_img);
		// title_left is hidden, and the click switch has no case for it, so its listener does
		// nothing.
		mAQuery.id(R.id.title_left).visibility(View.GONE);
		rightImgbtn.setOnClickListener(onclickListener);
		mAQuery.id(R.id.title_left).clicked(onclickListener);
		mAQuery.id(R.id.center_lilayout).clicked(onclickListener);
	}

	View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right:
				SmallTaklUtil.newChat(SmallTalkActivity.this);
				break;
			case R.id.center_lilayout:
				// The arrow image reflects the state the popup is leaving. showAsDropDown anchors
				// the popup under the clicked center layout.
				if (popupWindows.isShowing()) {
					centerIv.setImageResource(R.drawable.daojiao);
				} else {
					centerIv.setImageResource(R.drawable.daojiaotop);
				}

				popupWindows.showAsDropDown(v);

				break;

			default:

				break;
			}

		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.erroLog("position", position + "");
			// Positions 0–4 index fragmentsList and strA in parallel. For example, position 3
			// shows the my-sent fragment with title strA[3].
			if (position < 5) {
				changeFragment(R.id.small_talk_frame,
						fragmentsList.get(position));

				title_text.setText(strA[position]);
			} else if (position > 5) {
				try
				{
				departfragment = new DepartSmalltalk(MY_DEPARTMENT,
						mListdata.get(position).getId(),mListdata.get(position).getName());
				changeFragment(R.id.small_talk_frame, departfragment);
				}
				catch(Exception er)
				{
					er.printStackTrace();
				}
			}

			// Closes the popup after any selection.
			if (popupWindows != null) {
				popupWindows.dismiss();
				centerIv.setImageResource(R.drawable.daojiao);
			}
		}
	};

	/**
	 * The nested classes are static with public no-arg constructors so the framework can re-create
	 * them. The no-arg forms pass tab 1 and an empty title.
	 */
	public static class MyAttention extends SmallTalkFragment {

		public MyAttention() {
			super(1,"");
		}

		public MyAttention(int tab, String title_str) {
			super(tab, title_str);
		}
	}

	public static class MyFriends extends SmallTalkFragment {

		public MyFriends() {
			super(1,"");
		}

		public MyFriends(int tab, String title_str) {
			super(tab, title_str);
		}
	}

	public static class AllCompany extends SmallTalkFragment {

		public AllCompany() {
			super(1,"");
		}

		public AllCompany(int tab, String title_str) {
			super(tab, title_str);
		}
	}

	public static class MySendSmalltalk extends SmallTalkFragment {

		public MySendSmalltalk() {
			super(1,"");
		}

		public MySendSmalltalk(int tab, String title_str) {
			super(tab, title_str);
		}
	}

	public static class MyCollects extends SmallTalkFragment {

		/**
		 * Unlike the other no-arg constructors, this relies on SmallTalkFragment's own no-arg
		 * constructor.
		 */
		public MyCollects() {

		}

		public MyCollects(int tab,String title_str) {
			super(tab, title_str);
		}
	}

	public static class DepartSmalltalk extends SmallTalkFragment {

		public DepartSmalltalk() {
			super(1,"");
		}

		/**
		 * Also passes the group id so the fragment can show that department's posts.
		 */
		public DepartSmalltalk(int tab, int id,String title_str) {
			super(tab, id, title_str);
		}
	}

	/**
	 * Posts the login token with is_group_member "0" to the group endpoint. Failures are ignored,
	 * and a non-zero code is passed to ShowServiceMessage.
	 */
	private void loadData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Login_util.getInstance()
				.getToken(this));
		params.addBodyParameter("is_group_member", "0");

		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.GET_GROUP, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						try {
							if (result != null) {
								JSONObject jsonObject = new JSONObject(result);
								// A missing code or data key throws JSONException, which the catch
								// below logs, and the menu keeps only the fixed names.
								if (jsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(
											SmallTalkActivity.this,
											jsonObject.getString("code"));
								} else {
									String data = jsonObject.getString("data");
									// Empty data, or an empty JSON array "[]", adds no rows.
									if (data != null
											&& !"".equals(data)
											&& !"[]".equals(data)) {
										List<Group> groups = Group
												.json2List(data);
										if (groups != null
												&& groups.size() != 0) {
											for (Group pBean : groups) {
												PopBean p = new PopBean();
												p.setName(pBean
														.getGroup_name());
												p.setId(pBean.getGroup_id());
												mListdata.add(p);
											}
											PopupSmalltalkUtil
													.notifyDataChangeSmalltalk();

										}
									}

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Entries built here carry only a name, with no id. Only group entries get an id.
	 */
	private void addList() {
		mListdata.clear();
		strA = getResources().getStringArray(R.array.smalltalk_pop_top);
		for (int i = 0; i < strA.length; i++) {
			PopBean pBean = new PopBean();

			pBean.setName(strA[i]);
			LogUtils.erroLog("getString(strA[i])", strA[i]);
			mListdata.add(pBean);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (userimage == null) {
			return;
		}
		if (GlobalVar.UserInfo.avatar.contains("sdcard")) {
			userimage.setImageBitmap(BitmapFactory
					.decodeFile(GlobalVar.UserInfo.avatar));
		} else {
			Bitmap preset = aq.getCachedImage(GlobalVar.UserInfo.avatar);
			if (preset != null) {
				userimage.setImageBitmap(preset);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		IS_HAS_FORWARD_CHATS = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs, without setIntent, so getIntent still returns the intent that started the
		// activity.
		debug("Micro_chatAct onNewIntent");
	}
}
