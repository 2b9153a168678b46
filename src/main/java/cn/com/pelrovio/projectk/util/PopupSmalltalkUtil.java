/*
 * Builds a popup list of PopBean names with a button that opens GroupActivity.
 * getPopupWindowSmalltalk stores the list and application context in static fields, inflates a
 * ListView backed by the shared adapter and sizes a PopupWindow from a measuring pass. While
 * drawing, the adapter measures each of the first five rows and, through the handler, widens the
 * window when a row is wider than any seen so far. notifyDataChangeSmalltalk redraws the rows
 * after the stored list changes.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.Intent;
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

import cn.com.pelrovio.projectk.act.group.GroupActivity;
import cn.com.pelrovio.projectk.act.small_talk.PopBean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

/**
 * All state is static and shared by every popup. The application context, list and widest
 * measured item width persist between calls; the window is kept only for the same context until
 * it is dismissed.
 */
public class PopupSmalltalkUtil {
	private static Context mSmalltalkContext;
	private static final int MAXWIDTHSMALLTALK = 200;
	private static int smalltalkWidth = 0;
	private static List<PopBean> mList;
	static PopupWindow smalltalkPop;

	/**
	 * The no-argument constructor ties the handler to the looper of the thread that loads this
	 * class, so setWidth runs later, after getView has returned.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MAXWIDTHSMALLTALK:
				LogUtils.erroLog("maxwidth", PopupSmalltalkUtil.smalltalkWidth
						+ "," + (smalltalkPop == null));
				if (smalltalkPop != null) {
					// The window width is the widest row text plus 160 pixels, so 120 becomes 280.
					smalltalkPop.setWidth(PopupSmalltalkUtil.smalltalkWidth
							+ 160);
				}

				break;

			default:
				break;
			}
		};
	};

	public static BaseAdapter smaltalkPopupAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A fresh row is inflated for every position and convertView is not reused, so each
			// row's text view is measured anew.
			view = LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.info_details_popup_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.info_details_popup_item_img);
			TextView textView = (TextView) view
					.findViewById(R.id.info_details_popup_item_title);
			imageView.setVisibility(View.GONE);
			textView.setText(mList.get(position).getName());
			LogUtils.erroLog("mList.get(position).getName()",
					mList.get(position).getName() + ",");
			LogUtils.erroLog("mSmalltalkContext.getString(R.string.my_group)",
					mSmalltalkContext.getString(R.string.my_group) + ",");
			// The row whose name equals the my_group string is drawn in gray_91 at size 11, with
			// smalltalk_line_img on its left and right.
			if (mList.get(position).getName()
					.equals(mSmalltalkContext.getString(R.string.my_group))) {

				textView.setTextColor(mSmalltalkContext.getResources()
						.getColor(R.color.gray_91));
				textView.setTextSize(11);
				textView.setCompoundDrawablesWithIntrinsicBounds(
						mSmalltalkContext.getResources().getDrawable(
								R.drawable.smalltalk_line_img),
						null,
						mSmalltalkContext.getResources().getDrawable(
								R.drawable.smalltalk_line_img), null);
				LogUtils.erroLog("textView", textView.getText().toString()
						+ ",");
			}

			// measure(0, 0) passes UNSPECIFIED specs, which gives the text's natural width before
			// layout.
			textView.measure(0, 0);
			// Only rows 0 to 4 can widen the window: widths 90, 130 and 110 raise smalltalkWidth
			// to 90, then 130, and send two messages. smalltalkWidth is static and only ever
			// grows, so later lists never shrink it.
			if (PopupSmalltalkUtil.smalltalkWidth < textView.getMeasuredWidth()
					&& position < 5) {
				PopupSmalltalkUtil.smalltalkWidth = textView.getMeasuredWidth();
				mHandler.sendEmptyMessage(MAXWIDTHSMALLTALK);
			}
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
			return mList.size();
		}

		@Override
		public boolean isEnabled(int position) {

			// Row 5 cannot be clicked or selected; every other position is enabled.
			if (position == 5) {
				return false;
			}
			return true;
		}
	};

	public static PopupWindow getPopupWindowSmalltalk(final Context context,
			List<PopBean> list, AdapterView.OnItemClickListener onItemClickListener) {
		mSmalltalkContext = context.getApplicationContext();
		mList = list;
		// A null or empty list is rejected before any view is built.
		if (mList == null || mList.size() == 0) {
			throw new IllegalArgumentException("mList is null or zero");
		}
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.smalltalk_popup_item, null);
		ListView mPopListView = (ListView) contentView
				.findViewById(R.id.info_details_popup_list);
		mPopListView.setAdapter(smaltalkPopupAdapter);
		mPopListView.setOnItemClickListener(onItemClickListener);
		mPopListView.measure(0, 0); // 一定要在获得宽高之前手动测量宽高
		TextView btnTv = (TextView) contentView.findViewById(R.id.edi_mygroup_tv);
		btnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GroupActivity.class);
				v.getContext().startActivity(intent);
			}
		});

		// One PopupWindow is reused across calls for the same context, and its content view is
		// replaced each time.
		if (smalltalkPop == null || smalltalkPop.getContentView() == null
				|| smalltalkPop.getContentView().getContext() != context) {
			final PopupWindow pop = new PopupWindow(context);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Only the window still held in smalltalkPop is cleared, so dismissing an
					// older, replaced window leaves the current one in place.
					if (smalltalkPop == pop) {
						smalltalkPop = null;
					}
				}
			});
			smalltalkPop = pop;
		}
		smalltalkPop.setContentView(contentView);
		// Width is set here only when the measured list is wider than the widest row seen so far.
		// Otherwise the window keeps its earlier width until the handler sets smalltalkWidth plus
		// 160.
		if (mPopListView.getMeasuredWidth() > smalltalkWidth) {

			smalltalkPop.setWidth(mPopListView.getMeasuredWidth()
					+ 160);
		}
		LogUtils.erroLog("popupWindow.width", smalltalkPop.getWidth() + "");
		// Height uses the list's measured height plus one pixel as the row height: a measured 40
		// with 4 rows gives 41 × 4, plus dip2px(context, 9).
		smalltalkPop.setHeight((mPopListView.getMeasuredHeight() + 1)
				* mPopListView.getCount()
				+ DisplayUtil.dip2px(context, 9));
		smalltalkPop.setOutsideTouchable(true);
		// Being focusable and outside-touchable with a background lets a touch outside the window
		// dismiss it, which fires the listener that clears smalltalkPop.
		smalltalkPop.setFocusable(true);
		smalltalkPop.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.notice_more_toast_bg));
		return smalltalkPop;
	}

	public static void notifyDataChangeSmalltalk() {
		smaltalkPopupAdapter.notifyDataSetChanged();
	}

	static View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private static void initListener(View convertView) {
		((TextView) convertView.findViewById(R.id.contacts_companyname_tv))
				.setText(GlobalVar.UserInfo.company_name);
		if (GlobalVar.UserInfo.department_name.equals("")) {
			convertView.findViewById(R.id.external_contacts_linearlayout)
					.setVisibility(View.GONE);
		} else {
			((TextView) convertView
					.findViewById(R.id.contacts_mydepartment_circle_tv))
					.setText(GlobalVar.UserInfo.department_name.trim()
							.substring(0, 1));
			convertView.findViewById(R.id.external_contacts_linearlayout)
					.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.contacts_mydepartment_tv))
					.setText(GlobalVar.UserInfo.department_name);
		}

		convertView.findViewById(R.id.contact_linerlayout).setOnClickListener(
				onclickListener);
		convertView.findViewById(R.id.external_contacts_linearlayout)
				.setOnClickListener(onclickListener);
		convertView.findViewById(R.id.organization_structure_linearlayout)
				.setOnClickListener(onclickListener);
		convertView.findViewById(R.id.my_group_linearlayout)
				.setOnClickListener(onclickListener);
		convertView.findViewById(R.id.project_team_linearlayout)
				.setOnClickListener(onclickListener);
	}
}
