/*
 * Feeds a grid with local photo paths, optionally followed by one extra cell for adding a photo.
 * The add cell is always the last position, and getItem returns null for it. setItemSize makes
 * every cell a square of the column width. The delete icon on a photo removes it from the list and
 * recomputes whether the add cell is shown.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 多图gridview适配器
 * 
 */
public class GridImageAdapter extends BaseAdapter {

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_ADD = 1;
	private Context mContext;
	private AbsListView.LayoutParams mItemLayoutParams;
	private int mItemSize;
	private boolean mShowAddButton = true;
	/**
	 * The constructor replaces this with the caller's own list, so deletions here also remove
	 * entries from the caller's list.
	 */
	private List<String> mPhotos = Lists.newArrayList();

	public GridImageAdapter(Context context, List<String> photos) {
		mContext = context;
		mPhotos = photos;
		mItemLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);

	}

	public void setShowAddButton(boolean showAddButton) {
		mShowAddButton = showAddButton;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 photos and the add cell shown there are 4 cells, and the add cell is index 3.
		return mShowAddButton ? mPhotos.size() + 1 : mPhotos.size();
	}

	@Override
	public String getItem(int position) {
		return mShowAddButton ? (position == getCount() - 1) ? null : mPhotos
				.get(position) : mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (mShowAddButton && position == getCount() - 1) ? TYPE_ADD
				: TYPE_NORMAL;
	}

	/**
	 * columnWidth becomes both width and height; an unchanged width returns early to skip a
	 * needless redraw.
	 */
	public void setItemSize(int columnWidth) {

		if (mItemSize == columnWidth) {
			return;
		}

		mItemSize = columnWidth;

		mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		// Each call inflates a new view; convertView is never reused.
		if (getItemViewType(position) == TYPE_ADD) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_add_image, parent, false);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_photo, parent, false);
			ImageView imageView = ViewHolderUtils.get(view, R.id.img);
			ImageView del = ViewHolderUtils.get(view, R.id.img_del);
			TextView tv_progress = ViewHolderUtils.get(view,
					R.id.txt_progress);
			final String photo = getItem(position);
			BaseApplication.getImageLoader().displayImage("file://" + photo, imageView);

			// The position is captured at bind time; notifyDataSetChanged after a delete rebinds
			// every cell, so listeners get the shifted positions.
			del.setOnClickListener(new OnDelClickListener(position));

		}
		// Apply the current item size when the view's height doesn't match it
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
		if (lp.height != mItemSize) {
			view.setLayoutParams(mItemLayoutParams);
		}
		return view;
	}

	class OnDelClickListener implements View.OnClickListener {

		private int mPosition;

		OnDelClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			mPhotos.remove(mPosition);

			// Removing one of 9 photos leaves 8 and turns the add cell on; removing the last photo
			// hides it. With 9 or more left, the flag is left unchanged.
			if (mPhotos != null && mPhotos.size() != 0) {
				if (mPhotos.size() < 9) {
					mShowAddButton = true;
					
				}
			} else {
				mShowAddButton = false;

			}

			notifyDataSetChanged();
		}
	}
}
