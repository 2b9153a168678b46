/*
 * Builds one shared popup list of titles with optional icons and sizes it to its content. Each
 * getPopupWindow call puts its icons and titles into static fields that the shared popupAdapter
 * reads, inflates the list layout, measures it, and applies size, touch and background settings to
 * the reused static window. As rows are drawn, getView measures each title, and a title wider than
 * any seen so far is posted to mHandler, which widens the window to that width plus 120 pixels.
 * The window lives until it is dismissed, when its listener clears the field so the next call
 * builds a new one.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class PopupUtil {
	/**
	 * Shared by every call and cleared by the dismiss listener, so one window is reused until it
	 * is dismissed and then rebuilt on the next call.
	 */
	static PopupWindow popupWindow;
	/**
	 * Used only as the Message what code for the widen request, not as a size.
	 */
	private static final int MAXWIDTH = 100;
	/**
	 * Widest title width measured by getView so far; it is only ever raised, and it keeps its
	 * value across popups.
	 */
	private static int width = 0;
	private static Context mContext;
	private static int[] resId;
	private static String[] titles;
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that first loads
	 * this class, which therefore needs one. A MAXWIDTH message sets the window to the widest
	 * title plus 120 pixels, so a 180-pixel title gives 300. If the window was dismissed in the
	 * meantime, the message does nothing.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MAXWIDTH:
				LogUtils.erroLog("maxwidth", width + "," + (popupWindow == null));
				if(popupWindow != null){
					popupWindow.setWidth(width + 120);
				}
				break;

			default:
				break;
			}
		};
	};

	public static BaseAdapter popupAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater newInflater = LayoutInflater.from(parent.getContext());
			View view = newInflater.inflate(R.layout.info_details_popup_item,null);
			ImageView imageView = (ImageView) view.findViewById(R.id.info_details_popup_item_img);
			TextView textView = (TextView) view.findViewById(R.id.info_details_popup_item_title);
			// With no icon array every icon is hidden; otherwise resId is indexed by position and
			// needs at least as many entries as titles.
			if (resId == null) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(resId[position]);
			}
			textView.setText(titles[position]);
			// Measuring with 0,0 (unspecified) gives the title's natural width, independent of the
			// list width.
			textView.measure(0, 0);
			// Widen the popup once a wider title has been measured
			if (width < textView.getMeasuredWidth()) {
				width = textView.getMeasuredWidth();
				mHandler.sendEmptyMessage(MAXWIDTH);
			}
			LogUtils.erroLog("titles" + position, titles[position]);

			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Reads the static titles set by the last getPopupWindow call, so the list must not be
			// laid out before one has run.
			return titles.length;
		}
	};
	/**
	 * Stores icons and titles in the static fields first, so the shared adapter, and any list
	 * already open, now shows this call's items. rid may be null; labels may not.
	 */
	public static PopupWindow getPopupWindow(Context context, int[] rid,
			String[] labels, AdapterView.OnItemClickListener itemlistener) {
		mContext = context.getApplicationContext();
		resId = rid;
		titles = labels;
		if(labels == null){
			throw new IllegalArgumentException("图标和标题不能为null");
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.info_details_popup, null);
		ListView mPopListView = (ListView) view
				.findViewById(R.id.info_details_popup_list);
		mPopListView.setAdapter(popupAdapter);
		mPopListView.setOnItemClickListener(itemlistener);
		// Measures the list unconstrained so the window can be sized before it is shown.
		mPopListView.measure(0, 0);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
		}
		popupWindow.setContentView(view);
		// Sets the width only when the list is wider than the widest title seen so far; a
		// 200-pixel list with width 150 gives 320. Otherwise the window keeps its earlier or
		// default width until a MAXWIDTH message arrives.
		if(mPopListView.getMeasuredWidth()>width){
			popupWindow.setWidth(mPopListView.getMeasuredWidth()+120);
		}
		
		LogUtils.erroLog("popupWindow.width", popupWindow.getWidth()+"");
		// Height is the measured height plus one, times the row count, plus 9dp in pixels; a
		// measured 40 with 3 rows gives 123 plus the converted 9dp.
		popupWindow.setHeight((mPopListView.getMeasuredHeight() + 1)
				* mPopListView.getCount()
				+ DisplayUtil.dip2px(context, 9));
		// Outside touches and focus let the user dismiss the window without choosing an item.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.notice_more_toast_bg));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the static field makes the next call build a new window instead of
				// reusing a dismissed one.
				popupWindow = null;
			}
		});

		return popupWindow;
	}
	
	/**
	 * Works like the four-argument version, except that the list width gets 160 pixels of padding
	 * instead of 120 and locationType picks the background.
	 */
	public static PopupWindow getPopupWindow(Context context, int[] rid,String[] labels, AdapterView.OnItemClickListener itemlistener,int locationType) {
		mContext = context.getApplicationContext();
		resId = rid;
		titles = labels;
		if(labels == null){
			throw new IllegalArgumentException("图标和标题不能为null");
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.info_details_popup, null);
		ListView mPopListView = (ListView) view
				.findViewById(R.id.info_details_popup_list);
		mPopListView.setAdapter(popupAdapter);
		mPopListView.setOnItemClickListener(itemlistener);
		mPopListView.measure(0, 0);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
		}
		popupWindow.setContentView(view);
		if(mPopListView.getMeasuredWidth()>width){
			popupWindow.setWidth(mPopListView.getMeasuredWidth()+160);
		}
		
		LogUtils.erroLog("popupWindow.width", popupWindow.getWidth()+"");
		popupWindow.setHeight((mPopListView.getMeasuredHeight() + 1)
				* mPopListView.getCount()
				+ DisplayUtil.dip2px(context, 9));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		Drawable bg = context.getResources().getDrawable(
				R.drawable.notice_more_toast_bg);
		// Only 2 selects the right-hand background; any other value keeps the default one.
		if(locationType == 2){
			bg = context.getResources().getDrawable(
					R.drawable.notice_more_toast_bg_right);
		}
		popupWindow.setBackgroundDrawable(bg);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		return popupWindow;
	}
	/**
	 * Redraws the rows from the current static titles and icons, for example after the arrays
	 * passed in were changed in place.
	 */
	public static void notifyDataChange(){
		popupAdapter.notifyDataSetChanged();
	}
}
