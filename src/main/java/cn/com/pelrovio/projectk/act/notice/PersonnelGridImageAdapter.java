/*
 * Shows a list of local photo file paths as a grid of thumbnails, optionally followed by one extra
 * add-image cell. When mShowAddButton is true, that cell is the last position: getCount includes
 * it, getItem maps it to null, and it has its own view type. Each photo cell has a delete control
 * that removes the path from the caller's list and recomputes whether the add cell shows.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class PersonnelGridImageAdapter extends BaseAdapter {

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_ADD = 1;

	private boolean mShowAddButton = true;

	private List<String> mPhotos = Lists.newArrayList();

	private Context mContext;

	private int mItemSize;

	private AbsListView.LayoutParams mItemLayoutParams;

	public PersonnelGridImageAdapter(Context context, List<String> photos) {
		this.mContext = context;
		// Keeps the caller's list itself, so deletions made here change that list too.
		this.mPhotos = photos;
		mItemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
	}

	public void setShowAddButton(boolean showAddButton) {
		mShowAddButton = showAddButton;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShowAddButton ? mPhotos.size() + 1 : mPhotos.size();
	}

	@Override
	public String getItem(int position) {
		// With the add cell shown and two photos, position 2 is the add cell and returns null,
		// while positions 0 and 1 map straight to the list.
		return mShowAddButton ? ((position == getCount() - 1) ? null : mPhotos.get(position)) : mPhotos.get(position);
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
		return mShowAddButton && (position == getCount() - 1) ? TYPE_ADD : TYPE_NORMAL;
	}

	/**
	 * Given a column width of 240, every cell becomes 240x240 and Picasso resizes and center-crops
	 * thumbnails to that size. Calling again with the same width does nothing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		if (getItemViewType(position) == TYPE_ADD) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_add_image, parent, false);
		} else {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_photo, parent, false);
			ImageView imageView = ViewHolderUtils.get(itemView, R.id.img);
			ImageView del = ViewHolderUtils.get(itemView, R.id.img_del);
			TextView txt_progress = ViewHolderUtils.get(itemView, R.id.txt_progress);
			String photoUri = getItem(position);
			RequestCreator request = Picasso.with(mContext).load(new File(photoUri))
					.error(R.drawable.default_error);
			if (mItemSize > 0) {
				request.resize(mItemSize, mItemSize).centerCrop();
			}
			request.into(imageView);
			del.setOnClickListener(new OnDelClickListener(position));
		}

		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) itemView.getLayoutParams();
		// Cells whose height differs from mItemSize get the shared params; before setItemSize is
		// called, those params fill the parent.
		if (lp.height != mItemSize) {
			itemView.setLayoutParams(mItemLayoutParams);
		}

		return itemView;
	}

	class OnDelClickListener implements View.OnClickListener {
		private int mPosition;

		OnDelClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			mPhotos.remove(mPosition);
			if(mPhotos == null || mPhotos.size() == 0){
				mShowAddButton = false;
			}else{
				// Shows the add cell again while fewer than nine photos remain; at nine or more,
				// its previous state is kept.
				if(mPhotos.size() < 9){
					mShowAddButton = true;
				}
			}
			notifyDataSetChanged();
		}
	}

}
