/*
 * Base for the main fragment-based screens. It registers with ActivityManager, keeps a sliding
 * side menu whose rows (menuBeans shown through menuAdapter) carry notification counts, and
 * listens for push broadcasts while it is alive. Each incoming push is handed to NotificationUtil,
 * the menu counts are recomputed, and an optional FragmentActivityCallBack is told. Switching
 * fragments with changeFragment hides the previous one and clears the notifications that belong to
 * the newly shown one. For this reason subclasses must set menuAdapter before a push arrives or a
 * counted fragment is shown.
 */
package cn.com.pelrovio.projectk;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import cn.com.pelrovio.projectk.act.document_center.Document_list;
import cn.com.pelrovio.projectk.act.micro_chat.Micro_chatAct;
import cn.com.pelrovio.projectk.domain.PushNotification;
import cn.com.pelrovio.projectk.domain.SlideMenuBean;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.service.PushReceiver;
import cn.com.pelrovio.projectk.util.MessageUpdateUtil;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.example.androidwidgetlibrary.slidingmenu2.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class BaseFragActivity extends FragmentActivity {
	public AQuery mAQuery;
	/**
	 * Fragments already added by changeFragment, compared by identity so the same instance is
	 * never added twice.
	 */
	private List<Fragment> addedFrags;
	public List<SlideMenuBean> menuBeans = new ArrayList<SlideMenuBean>();
	public Menu_Adapter menuAdapter;
	public int mCurrentIndex;

	/**
	 * Fragment currently shown by changeFragment; null until the first call.
	 */
	private Fragment pub_fg;
	public SlidingMenu menu;
	public int mAppId;
	public NotificationUtil mNotificationUtil;
	
	public FragmentActivityCallBack fragmentActivityCallBack;
	
	private PushReceiver mReceiver;
	
	public static final String TAG = "BaseFragActivity";
	public static final boolean DEBUG = true;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		mAQuery = new AQuery(this);
		mNotificationUtil =NotificationUtil.getInstance(this);
		ActivityManager.getInstant().saveActivity(this);
		
		// Registered here and unregistered in onDestroy, so pushes are handled only while this
		// activity exists.
		registerPushReceiver();
	}

	/**
	 * 主Activity可用，切换界面时固定效果
	 * 
	 * @param res_id
	 *            ：切换Fragment的View id
	 * @param fg
	 *            ：跳转的Fragment
	 */
	protected void changeFragment(int res_id, Fragment fg) {
		if (addedFrags == null) {
			addedFrags = new ArrayList<Fragment>();
		}
		boolean isAdd = false;
		for (Fragment fg_added : addedFrags) {
			if (fg_added == fg) // 找到fragment List中有没有之前add过的对象，有则不重复add
			{
				isAdd = true;
			}
		}

		FragmentManager fr_manage = getSupportFragmentManager();
		FragmentTransaction fr_tran = fr_manage.beginTransaction();

		if (!isAdd) {
			fr_tran.add(res_id, fg);
			addedFrags.add(fg);
		}

		// Selecting the fragment that is already shown matches neither branch, so no transaction
		// is committed, but updateMessageNum still runs.
		if (pub_fg == null) // 第一进入时
		{
			pub_fg = fg;
			fr_tran.show(pub_fg);
			fr_tran.commit();

		} else if (pub_fg != fg) // 切换fragment
		{

			fr_tran.hide(pub_fg);
			fr_tran.show(fg);
			fr_tran.commit();
			pub_fg = fg;

		}
		
		updateMessageNum(fg);
	}
	
	/**
	 * 隐藏所有已添加的Fragment，显示以which为tag的Fragment，未添加过则添加
	 */
	public void changeFragment3(int rId, Fragment fragment,int which){
		FragmentManager fr_manage = getSupportFragmentManager();
		FragmentTransaction fr_tran = fr_manage.beginTransaction();

		// Fragments are found by the tag String.valueOf(which), e.g. which 2 looks up tag "2"; the
		// fragment argument is used only when no fragment with that tag is among the manager's
		// fragments.
		Fragment currentShowFrag = getSupportFragmentManager().findFragmentByTag(String.valueOf(which));
		List<Fragment> frags = getSupportFragmentManager().getFragments();
		if(frags!=null){
			for(int i=0;i<frags.size();i++){
				fr_tran.hide(frags.get(i));
			}
			if(frags.contains(currentShowFrag)){
				fr_tran.show(currentShowFrag);
			}else{
				// The add happens in the same transaction that hid all the others, so only the new
				// fragment is visible after commit.
				fr_tran.add(rId, fragment,String.valueOf(which));
			}
		}else{
			fr_tran.add(rId, fragment,String.valueOf(which));
		}
		fr_tran.commit();
	}

	/**
	 * 初始化SlidingMenu并设置默认格式
	 * 
	 * @return
	 */
	protected SlidingMenu initSlidMenu() {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(1);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setMode(0);
		menu.setFadeDegree(0.0f);
		menu.attachToActivity(this, 1);
		menu.setMenu(R.layout.slidlingmenu_menu);
		menu.showContent();
		return menu;
	}

	/**
	 * 初始化SlidingMenu并设置menu页面的布局
	 * 
	 * @return
	 */
	protected SlidingMenu initSlidMenu(int res_lay) {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(1);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.0f);
		menu.attachToActivity(this, 1);
		menu.setMenu(res_lay);
		// Unlike the other variant, this one starts with the menu page shown instead of the
		// content.
		menu.showMenu(false);
		return menu;
	}

	/**
	 * 获取当前显示的Fragment
	 * 
	 * @return
	 */
	protected Fragment getTopShowFrag() {
		return pub_fg;
	}

	public void showSlidmenuContent(boolean is_show) {
		if (menu != null)
			menu.showContent(is_show);

	}

	public void showSlidmenuMenu() {
		if (menu != null)
			menu.showMenu();

	}

	/**
	 * 获取SlidingMenu下的具体控件
	 * 
	 * @param id
	 * @return
	 */
	public View getSlidChildView(int id) {
		if (menu != null) {
			return menu.findViewById(id);
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstant().removeActivity(this);
		if(mReceiver!=null){
			// Skipped when registration never ran, since only registerPushReceiver sets mReceiver.
			unregisterReceiver(mReceiver);
		}
	}
	
	private void registerPushReceiver(){
		mReceiver = new PushReceiver(mReceiveCallBack);
        IntentFilter filter = new IntentFilter("cn.com.pelrovio.projectk.service.PushReceiver");
        registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 收到推送时回调给Activity
	 */
	public interface FragmentActivityCallBack
	{
		public void onReceive();
	}
	
	
	
	
	
	/**
	 * Runs for each broadcast that PushReceiver delivers. It stores the notification, recomputes
	 * the counts into menuBeans, redraws the menu list and then notifies the optional callback;
	 * menuAdapter must already be set or this throws.
	 */
	private PushReceiver.ReceiveCallBack mReceiveCallBack = new PushReceiver.ReceiveCallBack() {
		
		@Override
		public void onReceiverCallBackListener(PushNotification pushNotification) {
			mNotificationUtil.addPushNotification(pushNotification);
			mNotificationUtil.setNotificationCount(mAppId,menuBeans);
			menuAdapter.notifyDataSetChanged();
			
			if(fragmentActivityCallBack!=null){
				fragmentActivityCallBack.onReceive();
			}
		}
	};
	public void setFragmentActivityCallBack(
			FragmentActivityCallBack fragmentActivityCallBack) {
		this.fragmentActivityCallBack = fragmentActivityCallBack;
	}
	private void updateMessageNum(Fragment fragment) {
		int fromApp = 0;
		int toSub = 0;
		// For the home page, sub-types 1 to 9 of source 5 are all updated, but toSub stays 0, so
		// no notification is cleared and the menu is not redrawn.
		if (fragment.getClass().equals(Micro_chatAct.HomePage.class)) {
			fromApp = 5;
			MessageUpdateUtil.getInstance(this).update(fromApp, 1);
			MessageUpdateUtil.getInstance(this).update(fromApp, 2);
			MessageUpdateUtil.getInstance(this).update(fromApp, 3);
			MessageUpdateUtil.getInstance(this).update(fromApp, 4);
			MessageUpdateUtil.getInstance(this).update(fromApp, 5);
			MessageUpdateUtil.getInstance(this).update(fromApp, 6);
			MessageUpdateUtil.getInstance(this).update(fromApp, 7);
			MessageUpdateUtil.getInstance(this).update(fromApp, 8);
			MessageUpdateUtil.getInstance(this).update(fromApp, 9);
		}else if (fragment.getClass().equals(Micro_chatAct.ReferToMe.class)) {
			fromApp = 5;
			toSub = 7;
		} else if(fragment.getClass().equals(Micro_chatAct.CommentToMe.class)){
			fromApp = 5;
			toSub = 5;
		} else if(fragment.getClass().equals(Document_list.class)){
			fromApp = 4;
			// Document types 0, 1 and 3 map to sub-types 16, 17 and 18; any other type leaves
			// toSub at 0 and nothing further happens.
			switch (((Document_list)fragment).getType()) {
			case 0:
				toSub = 16;
				break;
			case 1:
				toSub = 17;
				break;
			case 3:
				toSub = 18;
				break;
			default:
				break;
			}
		}
		if(fromApp!=0&&toSub!=0){
			MessageUpdateUtil.getInstance(this).update(fromApp, toSub);
			NotificationUtil.getInstance(this).clearNotification(fromApp, toSub);
			// Showing ReferToMe (5,7) also clears the (5,6) notifications.
			if(fromApp==5&&toSub==7){
				NotificationUtil.getInstance(this).clearNotification(fromApp, 6);
			}
			mNotificationUtil.setNotificationCount(mAppId,menuBeans);
			menuAdapter.notifyDataSetChanged();
		}
	}
	
	
	public void debug(String msg){
		// Logs only while the DEBUG constant is true.
		if(DEBUG)
		Log.i(TAG, msg);
	}

}
