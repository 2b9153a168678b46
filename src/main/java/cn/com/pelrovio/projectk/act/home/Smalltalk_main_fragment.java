/*
 * Hosts the small-talk screen: a title bar whose centre opens a dropdown list, and a frame that
 * shows one child feed fragment at a time. The dropdown entries are the fixed names from the
 * smalltalk_pop_top string array, followed by groups fetched from the server, all kept in
 * mListdata, which the popup also reads. Picking an entry below 5 shows one of five prebuilt feeds
 * from fragmentsList and retitles the bar; an entry above 5 opens a department feed for that
 * group. changeFragment hides every child and then shows or adds the one tagged with the chosen
 * position, and onActivityResult forwards results to the visible child.
 */
package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.small_talk.PopBean;
import cn.com.pelrovio.projectk.act.small_talk.SmallTaklUtil;
import cn.com.pelrovio.projectk.act.small_talk.SmallTalkFragment;
import cn.com.pelrovio.projectk.act.small_talk.SmalltalkMessageActivity;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.PopupSmalltalkUtil;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Smalltalk_main_fragment extends Fragment{
	/**
	 * Tab codes handed to each feed fragment's constructor; MY_DEPARTMENT goes to group feeds
	 * built on demand.
	 */
	public static final int MY_ATTENTION = 14;//我关注的真人
	public static final int MY_FRIENDS = 13;//我的好友
	public static final int ALL_COMPANY = 16;//全所有
	public static final int MY_DEPARTMENT = 12;//我的所在部门
	public static final int MY_SEND_SM = 4;//我发出的闲聊
	public static final int MY_COLLECTION = 8;//我收藏的闲聊
	private View mRootView;
	AQuery aq;
	ImageButton rightImgbtn;
	TextView title_text;
	/**
	 * Names from the smalltalk_pop_top array, set in addList; index 0 is the first title, and
	 * indices 0 to 4 retitle the bar on selection.
	 */
	String[] strA=null;
	ImageView centerIv;
    private PopupWindow popupWindows;
	private HttpUtils mHttpUtils;
	/**
	 * Backs the popup list: fixed names come first, then fetched groups are appended with their
	 * ids, so every group entry sits after every fixed one.
	 */
	private List<PopBean> mListdata = new ArrayList<PopBean>();
	/**
	 * Order matters: index i here is the feed shown for popup position i, for i from 0 to 4.
	 */
	private List<Fragment> fragmentsList=new ArrayList<Fragment>();
	private SmallTalkFragment myatention,myfriends,departfragment,allcompany,mysendsm,mycollection;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.small_talk_listlayout, null);
		return mRootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initWidget must run before initData, which uses rightImgbtn set in initWidget; both must
		// precede the first switch, which needs fragmentsList filled.
		initWidget();
		initData() ;
		changeFragment(R.id.small_talk_frame, fragmentsList.get(0), 0);
	}
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		aq = new AQuery(getActivity());
		// The null checks stop each feed from being built and added twice when the view is created
		// again while this instance lives, so fragmentsList keeps five entries in this order.
		if(myatention==null){
			myatention = new MyAttention(MY_ATTENTION, getString(R.string.my_focus_on_people));
			fragmentsList.add(myatention);
		}
		if(myfriends==null){
			myfriends = new MyFriends(MY_FRIENDS, getString(R.string.my_friends));
			fragmentsList.add(myfriends);
		}
		if(allcompany==null){
			allcompany = new AllCompany(ALL_COMPANY, getString(R.string.all_company));
			fragmentsList.add(allcompany);
		}
		if(mysendsm==null){
			mysendsm = new MySendSmalltalk(MY_SEND_SM, getString(R.string.my_send_smalltalk));
			fragmentsList.add(mysendsm);
		}
		if(mycollection==null){
			mycollection = new MyCollects(MY_COLLECTION, getString(R.string.mycollection));
			fragmentsList.add(mycollection);
		}
		mHttpUtils = BaseApplication.getInstance().getHttpUtils();
		// addList must come before loadData and before strA[0] is read below: it clears the list
		// and fills strA, and the request later appends groups to the same list.
		addList();
		loadData();
		aq.id(R.id.title_left).image(R.drawable.smalltalk_message_img);
		title_text = (TextView) mRootView.findViewById(R.id.title_text);
		title_text.setText(strA[0]);
		centerIv = (ImageView) mRootView.findViewById(R.id.center_img);
		centerIv.setVisibility(View.VISIBLE);
		rightImgbtn = (ImageButton) mRootView.findViewById(R.id.title_right);
		rightImgbtn.setVisibility(View.VISIBLE);
		// The popup is given this same mListdata object, so groups appended later show up after
		// notifyDataChangeSmalltalk.
		popupWindows = PopupSmalltalkUtil.getPopupWindowSmalltalk(getActivity(), mListdata,
				onItemClickListener);
		// Resets the arrow icon whenever the popup closes, however it was closed.
		popupWindows.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				centerIv.setImageResource(R.drawable.daojiao);
			}
		});
	}
	
	/**
	 * 添加初始化数据。分类信息钱添加
	 */
	private void addList() {
		// Clearing first keeps entries from doubling when the view is built again.
		mListdata.clear();
		strA = getResources().getStringArray(R.array.smalltalk_pop_top);
		for (int i = 0; i < strA.length; i++) {
			PopBean pBean = new PopBean();
			pBean.setName(strA[i]);
			LogUtils.erroLog("getString(strA[i])", strA[i]);
			mListdata.add(pBean);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		rightImgbtn.setImageResource(R.drawable.smalltalk_edit_img);
		aq.id(R.id.title_left).visibility(View.VISIBLE);
		rightImgbtn.setOnClickListener(onclickListener);
		aq.id(R.id.title_left).clicked(onclickListener);
		aq.id(R.id.center_lilayout).clicked(onclickListener);
	}

	/**
	 * 拉取数据
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		// Posts the login token with is_group_member set to "0"; the reply is handled in the
		// callback.
		params.addBodyParameter("token", Login_util.getInstance().getToken(getActivity()));
		params.addBodyParameter("is_group_member", "0");
		mHttpUtils.send(HttpMethod.POST, HttpAddress.GET_GROUP, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							if (null != result) {
								JSONObject jsonObject = new JSONObject(result);
								// The numeric code is turned into text and compared to "0"; a
								// missing or non-numeric code throws JSONException, which is only
								// printed.
								String code = jsonObject.getInt("code") + "";
								if ("0".equals(code)) {
									String data = jsonObject.getString("data");
									// An empty string or "[]" means there are no groups, so the
									// list and popup are left as they are.
									if (null != data && !"".equals(data) && !"[]".equals(data)) {
										List<Group> groups = Group.json2List(data);
										if (null != groups && groups.size() != 0) {
											for (Group pBean : groups) {
												PopBean p = new PopBean();
												p.setName(pBean.getGroup_name());
												p.setId(pBean.getGroup_id());
												// Each group becomes an entry carrying its name and
												// id; the id is read back when that entry is picked.
												mListdata.add(p);
											}
											PopupSmalltalkUtil.notifyDataChangeSmalltalk();
										}
									}

								} else {
									// Any non-zero code is shown to the user through
									// ShowServiceMessage, passing the code as text.
									ShowServiceMessage.Show(getActivity(), jsonObject.getString("code"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network failures are ignored; the popup then lists only the fixed names.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	OnClickListener onclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				Intent intent=new Intent(getActivity(),SmalltalkMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.title_right:
			     SmallTaklUtil.newChat(getActivity());
				break;
			case R.id.center_lilayout:
				// The icon is chosen from the state before showing: a closed popup sets
				// daojiaotop, an open one sets daojiao.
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
	
	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.erroLog("position", position+"");
			// Positions 0 to 4 map straight to fragmentsList and strA; for example, position 2
			// shows AllCompany tagged "2" and sets the title to strA[2]. Position 5 switches
			// nothing and only closes the popup.
			if(position<5){
				changeFragment(R.id.small_talk_frame, fragmentsList.get(position), position);
				title_text.setText(strA[position]);
			}else if(position>5){
				   try {
					// Above 5, a new department feed is built from that entry's group id and name
					// each time. changeFragment ignores it when a child tagged with this position
					// already exists, so the first one built is shown again. The title is not
					// changed, and errors such as an out-of-range get are caught and printed.
					departfragment = new DepartSmalltalk(MY_DEPARTMENT, mListdata.get(position).getId(), mListdata.get(position).getName());
				    changeFragment(R.id.small_talk_frame, departfragment, position);
				  } catch (Exception e) {
					  e.printStackTrace();
				    }
				}
			// Closes the popup and resets the icon for every position, including 5.
			if (popupWindows != null) {
				popupWindows.dismiss();
				centerIv.setImageResource(R.drawable.daojiao);
			}
		}
	};
	/**
	 * 
	 * 我关注的真人
	 */
	public static class MyAttention extends SmallTalkFragment{
		/**
		 * The public no-argument constructor lets Android recreate the fragment from saved state;
		 * it passes tab 1 and an empty title, as do the other feeds except MyCollects.
		 */
		public MyAttention() {
			super(1, "");
		}
		public MyAttention(int tab, String title_str) {
			super(tab, title_str);
		}
	}
	/**
	 * 我的好友
	 */
	public static class MyFriends extends SmallTalkFragment{
		public MyFriends() {
			super(1, "");
		}
		public MyFriends(int tab, String title_str) {
			super(tab, title_str);
		}
	}
	/**
	 * 部门闲聊
	 */
	public static class DepartSmalltalk extends SmallTalkFragment{
		public DepartSmalltalk() {
			super(1, "");
		}
		/**
		 * Also passes the group id to the parent, unlike the other feeds.
		 */
		public DepartSmalltalk(int tab,int id, String title_str) {
			super(tab, id,title_str);
		}
	}
	
	/**
	 * 全所有
	 */
	public static class AllCompany extends SmallTalkFragment{
		public AllCompany() {
			super(1, "");
		}
		public AllCompany(int tab, String title_str) {
			super(tab, title_str);
		}
	}
	/**
	 *  我发出的闲聊
	 */
	public static class MySendSmalltalk extends SmallTalkFragment{
		public MySendSmalltalk() {
			super(1, "");
		}
		public MySendSmalltalk(int tab, String title_str) {
			super(tab, title_str);
		}
	}
	/**
	 *  我收藏的闲聊
	 */
	public static class MyCollects extends SmallTalkFragment{
		/**
		 * Unlike the other feeds, this calls the parent's no-argument constructor rather than
		 * passing tab 1 and an empty title.
		 */
		public MyCollects() {
		}
		public MyCollects(int tab, String title_str) {
			super(tab, title_str);
		}
	}
	/** Hands a result on to the feed shown, which asked for it. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Fragment f : getChildFragmentManager().getFragments()) {
			// changeFragment hides all other children, so normally only the selected feed gets the
			// result; null entries in the list are skipped.
			if (f != null && f.isVisible()) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Hides every child, then shows the one tagged with position if it exists, or else adds
	 * fragment under that tag; in the first case the fragment argument is unused. Tags are the
	 * position as text, so each popup position owns one child.
	 */
	public void changeFragment(int resId, Fragment fragment, int position) {
		FragmentManager mFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		Fragment addFragment = mFragmentManager.findFragmentByTag(String.valueOf(position));
		List<Fragment> fragments = mFragmentManager.getFragments();
		// getFragments can return null before any child has been added, as on the first call; the
		// fragment is then simply added.
		if (null != fragments) {
			for (int i = 0; i < fragments.size(); i++) {
				transaction.hide(fragments.get(i));
			}
			if (fragments.contains(addFragment)) {
				transaction.show(addFragment);
			} else {
				transaction.add(resId, fragment, String.valueOf(position));
			}
		} else {
			transaction.add(resId, fragment, String.valueOf(position));
		}
		// commit is asynchronous, so the switch takes effect when the transaction runs, not on
		// return.
		transaction.commit();
	}
}
