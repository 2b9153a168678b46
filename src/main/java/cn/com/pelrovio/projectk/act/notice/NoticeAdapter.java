/*
 * Binds announcement beans to list rows, reusing inflated rows through a ViewHolder stored in each
 * view's tag. Each row shows the title, with an image marker added after it when with_file is 1.
 * It also shows a red dot while unread, the publisher name and a yyyy-MM-dd date. The view count
 * appears only for users whose announce_create flag is 1. The list is held by reference, so the
 * caller's changes appear after notifyDataSetChanged.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Noticeslist_bean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	Context mContext;
	List<Noticeslist_bean> mListDatas;

	public NoticeAdapter() {

	}

	public NoticeAdapter(Context context, List<Noticeslist_bean> listDatas) {
		mContext = context;
		mListDatas = listDatas;
	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vHolder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.notice_adapter_item, null);
			vHolder = new ViewHolder();
			vHolder.redView = view.findViewById(R.id.circle_red);
			vHolder.titleTv = (TextView) view.findViewById(R.id.titile_tv);
			vHolder.usernameTv = (TextView) view
					.findViewById(R.id.username_tv);
			vHolder.readTv = (TextView) view
					.findViewById(R.id.read_number_tv);
			vHolder.dateTv = (TextView) view.findViewById(R.id.date_tv);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		Noticeslist_bean mNoticeslist_bean = mListDatas.get(position);

		// A space is appended so setTextView has a last character to cover with the marker image.
		if (mNoticeslist_bean.getWith_file() == 1)
			setTextView(vHolder.titleTv, mNoticeslist_bean.getTitle() + " ");

		else
			vHolder.titleTv.setText(mNoticeslist_bean.getTitle());

		if (mNoticeslist_bean.getIs_read() == 0)
			vHolder.redView.setVisibility(View.VISIBLE);
		else
			vHolder.redView.setVisibility(View.GONE);

		vHolder.usernameTv.setText(mNoticeslist_bean.getMember_id_info().getMember_name());

		if (GlobalVar.UserInfo.announce_create == 1) {
			vHolder.readTv.setVisibility(View.VISIBLE);
			vHolder.readTv.setText(mNoticeslist_bean.getView_num()+"");

		} else {
			vHolder.readTv.setVisibility(View.GONE);
		}

		try {
			// last_update_date is used unless it is null, "0" or empty; otherwise create_date is
			// used. Parsing with the same pattern reads only the leading year-month-day and
			// ignores any text after it. If parsing throws, the date view keeps the text it
			// already had, which for a reused row is the previous item's date.
			if (mNoticeslist_bean.getLast_update_date() != null
					&& !mNoticeslist_bean.getLast_update_date().equals("0")
					&& !mNoticeslist_bean.getLast_update_date().equals("")) {
				vHolder.dateTv.setText(sd.format(sd.parse(mNoticeslist_bean
						.getLast_update_date())));
			} else {
				vHolder.dateTv.setText(sd.format(sd.parse(mNoticeslist_bean
						.getCreate_date())));
			}
		} catch (Exception er) {
			er.printStackTrace();
		}

		return view;
	}

	/**
	 * The same pattern both parses the server string and formats the displayed date.
	 */
	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

	class ViewHolder {
		View redView;
		TextView titleTv;
		TextView usernameTv;
		TextView readTv;
		TextView dateTv;
	}

	/**
	 * 给文字插入图片
	 */
	private void setTextView(TextView tv, String str) {
		SpannableString sbs = new SpannableString(str);
		Drawable d = mContext.getResources().getDrawable(
				R.drawable.notice_item_mark);
		// Bounds must be set for ImageSpan to draw; the marker is fixed at 40 by 40 pixels.
		d.setBounds(0, 0, 40, 40);// 设置图片大小
		// The span replaces only the final character, the space the caller appended, so the title
		// text stays readable.
		sbs.setSpan(new ImageSpan(d), str.length() - 1, str.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(sbs);
	}

}
