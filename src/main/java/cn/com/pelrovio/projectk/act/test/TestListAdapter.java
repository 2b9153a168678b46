/*
 * List adapter that renders each TestListBean row with its name, start and end times, a
 * remaining-attempts label and a status text. The status text is chosen by the list type passed to
 * the constructor. Rows reuse their inflated views through a ViewHolder stored in the view's tag.
 */
package cn.com.pelrovio.projectk.act.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.DateTools;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.List;

public class TestListAdapter extends BaseAdapter {
	private Context mContext;
	private AQuery mAq;
	private List<TestListBean> mList;
	/**
	 * Selects which of the three status branches in getView runs (0, 1 or 2); any other value
	 * leaves the status text as the recycled row had it.
	 */
	private int mType;
	private int type;

	public TestListAdapter(Context mContext, AQuery mAq, List<TestListBean> mList, int mType) {
		super();
		this.mContext = mContext;
		this.mAq = mAq;
		this.mList = mList;
		this.mType = mType;
	}

	public TestListAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;

	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its five views looked up; a recycled row gets its
		// holder back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.test_list_adapter, null);
			holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
			holder.startTimeTv = (TextView) view.findViewById(R.id.starttime_tv);
			holder.endTimeTv = (TextView) view.findViewById(R.id.endtime_tv);
			holder.numTv = (TextView) view.findViewById(R.id.num_tv);
			holder.longTimeTv = (TextView) view.findViewById(R.id.long_test_tv_right);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		TestListBean bean = mList.get(index);
		holder.titleTv.setText(bean.getName());
		holder.startTimeTv.setText(DateTools.getFormatDate(bean.getStart_time() * 1000L, "yy-MM-dd HH:mm"));
		holder.endTimeTv.setText(DateTools.getFormatDate(bean.getEnd_time() * 1000L, "yy-MM-dd HH:mm"));

		String str = "";
		// Visibility is reset on every bind because a recycled row may have hidden the label.
		holder.numTv.setVisibility(View.VISIBLE);
		// Remaining attempts are attend_times minus has_attend_times. Above 1 shows the more-tests
		// text, exactly 1 shows the only-once text, and below 1 hides the label; for example, 3
		// and 1 give 2, so the more-tests text.
		if (bean.getAttend_times() - bean.getHas_attend_times() > 1) {
			str = mContext.getString(R.string.can_more_test);
		} else if (bean.getAttend_times() - bean.getHas_attend_times() < 1) {

			holder.numTv.setVisibility(View.GONE);
		} else {
			str = mContext.getString(R.string.only_once);
		}
		holder.numTv.setText(str);

		if (mType == 0) {// 未测
			// Rows already attempted are marked as taken first. Otherwise an is_continue_time of 0
			// picks the continue text in dark red, and any other value picks the not-tested text.
			if (bean.getHas_attend_times() > 0) {
				holder.longTimeTv.setTextColor(mContext.getResources().getColor(R.color.notice_light_gray));
				holder.longTimeTv.setText(mContext.getString(R.string.already_test));
			} else if (bean.getIs_continue_time() == 0) {
				holder.longTimeTv.setTextColor(mContext.getResources().getColor(R.color.red_dark_d1));
				holder.longTimeTv.setText(mContext.getString(R.string.continue_test));

			} else {
				holder.longTimeTv.setTextColor(mContext.getResources().getColor(R.color.notice_blue_cyan));
				holder.longTimeTv.setText(mContext.getString(R.string.not_test));

			}
		} else if (mType == 1) {// 进行中
			Basic_Util.getInstance().setDrawableView(mContext, holder.longTimeTv, R.drawable.test_ing_time_img);
			holder.longTimeTv.setText(bean.getTime_length() + "分钟");
			holder.longTimeTv.setTextColor(mContext.getResources().getColor(R.color.notice_blue_cyan));
			// In-progress rows show the duration in minutes and always hide the attempts label.
			holder.numTv.setVisibility(View.GONE);

		} else if (mType == 2) { // 已结束
			// Shows the best score with a 分 suffix. Reaching pass_score exactly counts as
			// passed.
			holder.longTimeTv.setText(bean.getLast_max_score() + "分");

			// Picks the finished or not-finished icon and colour; for example, a best score of 59
			// with a pass_score of 60 takes the grey not-finished icon.
			if (bean.getLast_max_score() >= bean.getPass_score()) {

				Basic_Util.getInstance().setDrawableView(mContext, holder.longTimeTv, R.drawable.test_finish_time_img);
				holder.longTimeTv.setTextColor(mContext.getResources().getColor(R.color.notice_blue_cyan));
			} else {

				Basic_Util.getInstance().setDrawableView(mContext, holder.longTimeTv, R.drawable.test_finish_time_un_img);
				holder.longTimeTv.setTextColor(mContext.getResources().getColor(R.color.notice_light_gray));
			}

		}

		return view;
	}

	class ViewHolder {

		TextView titleTv, startTimeTv, endTimeTv, numTv, longTimeTv;
	}
}
