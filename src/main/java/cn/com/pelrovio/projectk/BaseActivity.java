/*
 * Base screen for activities that use a shared title bar. It registers each instance with
 * ActivityManager on create and removes it on destroy, so finish_all can close them together. In
 * onCreate it looks up the left and right image buttons and the two title text views by id, and
 * the other methods configure those views. It also shows or hides a progress dialog, opens other
 * screens and offers small helpers for popups, screen size, random badge colors and
 * pull-to-refresh lists.
 */
package cn.com.pelrovio.projectk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.PopupUtil;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseActivity extends FragmentActivity{

	public TextView tv_Title,right_tv;
	ImageButton Ibt_TitleL,Ibt_TitleR;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		ActivityManager.getInstant().saveActivity(this);
		
		// These lookups run once, right after super.onCreate, so a field stays null if the layout
		// holding that id is not in place yet; only the left button is null-checked here and in
		// the padding setters, while the other setters use their view directly.
		Ibt_TitleL = (ImageButton) findViewById(R.id.title_left);
		Ibt_TitleR = (ImageButton) findViewById(R.id.title_right);
		tv_Title  = (TextView) findViewById(R.id.title_text);
		right_tv = (TextView) findViewById(R.id.title_right_tv);
		if(Ibt_TitleL != null)
		{
			// The left button closes the screen by default; setLeftButtonListener replaces this
			// listener.
			setDefaultLeftClick();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstant().removeActivity(this);
	}
	
	protected BaseActivity getActivity()
	{
		return this;
	}
	
	public void showProgreessDialog(String msg)
	{
		// A null or empty message falls back to the dialog without text.
		if(msg !=null && !msg.equals("")){
			ProgressBar_util.startProgressDialog(getActivity(),msg);
		}else{
			ProgressBar_util.startProgressDialog(getActivity());
		}
	}
	
	public void dismissProgressDialog()
	{
		ProgressBar_util.stopProgressDialog();
	}
	
	
	protected void turnToActivity(Class<?> calz)
	{
		Intent intent = new Intent();
		intent.setClass(this, calz);
		startActivity(intent);
	}
	
	protected void finish_all()
	{
		// Delegates to the ActivityManager registry that onCreate adds to and onDestroy removes
		// from.
		ActivityManager.getInstant().finishAll();
	}
	
	protected void finish_all(Activity act)
	{
		ActivityManager.getInstant().finishAll(act);
	}
	/**
	 * 设置左按钮的默认点击效果：隐藏键盘并关闭页面
	 */
	private void setDefaultLeftClick()
	{
		Ibt_TitleL.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				// The keyboard is hidden using the button's window token before finish() closes
				// the screen.
				imm.hideSoftInputFromWindow(Ibt_TitleL.getWindowToken(), 0);//强制隐藏键盘
				finish();
			}
		});
	}
	
	@Override
	public void setTitle(int resId) 
	{
		// Throws if the layout had no title_text view when onCreate ran, because tv_Title is then
		// null.
		tv_Title.setText(resId);
	}
	
	public void setTitle(String str)
	{
		tv_Title.setText(str);
	}
	public TextView getTitleTextView(){
		return tv_Title;
	}
	
	/**
	 * Makes the right image button visible even if hideRightButton or goneRightBtnShowRightTv hid
	 * it earlier.
	 */
	public void setRightButtonListener(int resId,OnClickListener onclick){
		Ibt_TitleR.setVisibility(View.VISIBLE);
		Ibt_TitleR.setImageResource(resId);
		Ibt_TitleR.setOnClickListener(onclick);
	}
	
	
	
	public void setRighTextviewListener(String res,OnClickListener onclick){
		
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(res);
		right_tv.setOnClickListener(onclick);
	}
	public void hideRightButton(){
		// INVISIBLE keeps the button's space in the title bar, unlike the GONE used by
		// goneRightBtnShowRightTv.
		Ibt_TitleR.setVisibility(View.INVISIBLE);
	}
	
	public void showRightButtton(){
		Ibt_TitleR.setVisibility(View.VISIBLE);
	}
	
	public void setLeftButtonListener(int resId,OnClickListener onclick){
		
		Ibt_TitleL.setVisibility(View.VISIBLE);
		Ibt_TitleL.setImageResource(resId);
		Ibt_TitleL.setOnClickListener(onclick);
	}
	
	public void setLeftButtonListener(OnClickListener onclick)
	{
		Ibt_TitleL.setVisibility(View.VISIBLE);
		Ibt_TitleL.setOnClickListener(onclick);
	}
	
	public void setLeftButtonVisible(int visible){
		Ibt_TitleL.setVisibility(visible);
	}

	
	/** A drop-down list of the titles (no icons); a row goes to the listener. */
	public PopupWindow getPopupWindow(String[] titles, AdapterView.OnItemClickListener listener) {
		return PopupUtil.getPopupWindow(this, null, titles, listener);
	}

	public int[] getSCREEN(){
		// Returns {widthPixels, heightPixels} of the default display, e.g. {1080, 1920} on a
		// 1080x1920 screen.
		int[]screens = new int[2];
		DisplayMetrics dm = new DisplayMetrics();   
	    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);   
	    wm.getDefaultDisplay().getMetrics(dm); 
	    screens[0] = dm.widthPixels;
	    screens[1] = dm.heightPixels;
	    return screens;
	}
	/**设置左按钮的Padding*/
	public void setLeftButtonPad(int l,int t,int r,int b){
		if(Ibt_TitleL!=null){
			Ibt_TitleL.setPadding(l, t, r, b);
		}
	}
	public void setRightButtonPad(int l,int t,int r,int b){
		if(Ibt_TitleR!=null){
			Ibt_TitleR.setPadding(l, t, r, b);
		}
	}
	/**
	 * 设置右边文字按钮
	 * 同时右边图片按钮消失，right_tv显示
	 * */
	public void setRightTvListener(OnClickListener restv){
		// Hides the image button with GONE so the text button takes its place; the text itself is
		// set separately with setRightTvStr.
		goneRightBtnShowRightTv();
		right_tv.setOnClickListener(restv);
	}
	public void goneRightBtnShowRightTv(){
		Ibt_TitleR.setVisibility(View.GONE);
		right_tv.setVisibility(View.VISIBLE);
	}
	
	public void setRightTvStr(String txt){
		right_tv.setText(txt);
	}	
	/***
	 * 设置给定txt的颜色随机
	 */
	public void setColorTextView(TextView txt){
		int color_type[] = {R.color.blue_dark_4c,R.color.blue_dark_ed_29,R.color.blue_light_54,
				R.color.green_04,R.color.green_light_7a,R.color.red_dd,R.color.red_dark_d1,R.color.yellow_f7};
		// Math.random() lies in [0,1), so the index is 0..7, matching the eight colors above; e.g.
		// 0.93*8 = 7.44 truncates to 7. The view's background must be a GradientDrawable or the
		// cast throws.
		int random = (int) (Math.random()*8);
		GradientDrawable  myGrad = (GradientDrawable)txt.getBackground();
		myGrad.setColor(getResources().getColor(color_type[random]));
	}
	
	
	public static void closeOnRefreshComplete(final  PullToRefreshListView listview)
	{
			   // Waits 1000 ms before ending the refresh, so the header or footer stays visible
			   // for at least a second after this call.
			   listview.postDelayed(new Runnable(){
				   public void run(){        
				    listview.onRefreshComplete();   //刷新完毕后隐藏Header或Foot  
				    }                  
				   }, 1000);
	}
	
	
	
}
