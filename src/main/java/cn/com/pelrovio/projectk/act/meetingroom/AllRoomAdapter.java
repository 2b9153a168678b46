/*
 * Binds MeetingRoom objects to list rows showing name, description, area and capacity, equipment,
 * phone, address and a grid of thumbnails. Empty text fields fall back to the "nothing" string.
 * The reserve button starts CreateRoomActivity with the room's name and id, and the check button
 * calls the owning AllRoomFragment's checkDetail with the row position. Tapping any thumbnail
 * opens GalleryActivity with all of that room's image paths. The adapter uses the list passed to
 * its constructor, so the caller's later changes to that list show up after a data-set change
 * notification.
 */
package cn.com.pelrovio.projectk.act.meetingroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.gallery.GalleryActivity;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class AllRoomAdapter extends BaseAdapter{
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<MeetingRoom> mRooms = Lists.newArrayList(); 
    private Context mContext;	
    private AllRoomFragment mFragment;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.graphics.Color.TRANSPARENT);

	public AllRoomAdapter(Context mContext, AllRoomFragment fragment,
			List<MeetingRoom> mRooms) {
		this.mContext = mContext;
		this.mRooms = mRooms;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mRooms.size();
	}

	@Override
	public MeetingRoom getItem(int position) {
		return mRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set again, including the "nothing" branches
		// and the thumbnail grid; otherwise a previous room's values would remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.all_room_list_item, null);
		}
		
		TextView txtName = ViewHolderUtils.get(convertView,R.id.txt_meeting_room);
		TextView txtArea = ViewHolderUtils.get(convertView,R.id.txt_area);
		TextView txtDevice = ViewHolderUtils.get(convertView,R.id.txt_device);
		TextView txtTel = ViewHolderUtils.get(convertView,R.id.txt_tel);
		TextView txtAddress = ViewHolderUtils.get(convertView,R.id.txt_address);
		TextView txtContent = ViewHolderUtils.get(convertView,R.id.txt_content);
		GridLayout gridThumb = ViewHolderUtils.get(convertView, R.id.img_thumb_gridlayout);
		Button btnReserve = ViewHolderUtils.get(convertView, R.id.btn_reserve);
		Button btnCheck = ViewHolderUtils.get(convertView,R.id.btn_check);
		
		MeetingRoom room = getItem(position);
		
		txtName.setText(room.getRoom_name());
		txtContent.setText(room.getRoom_content());
		
		// Capacity is only shown when an area is present; for example, area "50" with 20 members
		// gives "50", the meeting_allroom_txt string, then "20人".
		if (room.getRoom_area() != null && !"".equals(room.getRoom_area())) {
			txtArea.setText(room.getRoom_area()
					+ mContext.getString(R.string.meeting_allroom_txt)
					+ room.getRoom_max_member() + "人");
		} else {
			txtArea.setText(R.string.nothing);
		}
		// Only the equipment text is trimmed, so a blank equipment value shows "nothing", while
		// blank phone or address strings are shown as they are.
		if (room.getRoom_device() != null
				&& !"".equals(room.getRoom_device().trim())) {
			txtDevice.setText(room.getRoom_device());
		} else
			txtDevice.setText(R.string.nothing);

		if (room.getRoom_tel() != null && !"".equals(room.getRoom_tel())) {
			txtTel.setText(room.getRoom_tel());
		} else
			txtTel.setText(R.string.nothing);

		if (room.getRoom_address() != null && !"".equals(room.getRoom_address())) {
			txtAddress.setText(room.getRoom_address());
		} else
			txtAddress.setText(R.string.nothing);
		
		addThumbImage(gridThumb,room.getRoom_file(),position);
		// New listeners are attached on each bind so the captured position matches the item now in
		// this recycled row.
		btnReserve.setOnClickListener(new BtnClickListener(position));
		btnCheck.setOnClickListener(new BtnClickListener(position));
		return convertView;
	}
	
	/**
	 * One listener class serves both buttons and chooses the action by the clicked view's id.
	 */
	class BtnClickListener implements View.OnClickListener{
		private int position;

		public BtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reserve:
				Intent intent = new Intent(mContext,CreateRoomActivity.class);
				MeetingRoom meetingRoom = mRooms.get(position);
				intent.putExtra("room_name", meetingRoom.getRoom_name());
				intent.putExtra("room_id", meetingRoom.getMeeting_room_id());
				mContext.startActivity(intent);
				break;
			case R.id.btn_check:
				check(position);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Thumbnails from the row's previous room are removed first; a null or empty list leaves the
	 * grid empty. Exactly 4 images give 2 columns, a 2x2 grid; any other count uses 3 columns, so
	 * 5 images make rows of 3 and 2.
	 */
	private void addThumbImage(GridLayout gridThumb,List<MeetingRoom.ImageFile> thumbs,int position){
		gridThumb.removeAllViews();
		if(thumbs == null || thumbs.size() == 0)
			return;
		if(thumbs.size() == 4){
			gridThumb.setColumnCount(2);
		}
		else{
			gridThumb.setColumnCount(3);
		}
		int thumbsNum = thumbs.size();
		for (int i =0; i < thumbsNum; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout wrapper = (RelativeLayout) LayoutInflater.from(
					mContext).inflate(R.layout.room_thumb_wrapper,null);
			wrapper.setLayoutParams(layoutParams);
			ImageView thumbImg = (ImageView) wrapper.findViewById(R.id.img_thumb);
			thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gridThumb.addView(wrapper);
			// The loader URL is GL_ADDRESS plus the file path, while the gallery is given the bare
			// paths.
			setImageview(thumbImg,
					HttpAddress.GL_ADDRESS + thumbs.get(i).getFile_path(),position);
		}
	}

	/**
	 * ofm_photo_icon is the drawable passed in the image options for this load.
	 */
	private void setImageview(ImageView img, String url,int position) {
		BaseApplication.getImageLoader().displayImage(url, img,
				BaseApplication.getImageOptions(R.drawable.ofm_photo_icon));
		checkOriginalImage(img,position);
	}
	
	private void checkOriginalImage(View view,int position) {
		view.setOnClickListener(new ViewOriginalImageListener(position));
	}
	
	private void check(int positon){
		mFragment.checkDetail(positon);
	}

	/**
	 * Every thumbnail in a row opens the same full list for that room; which thumbnail was tapped
	 * is not passed on.
	 */
	class ViewOriginalImageListener implements View.OnClickListener {

		int position;

		public ViewOriginalImageListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, GalleryActivity.class);
			// The list is read again at click time by position, so it reflects mRooms as it is
			// then.
			List<MeetingRoom.ImageFile> images = mRooms.get(position).getRoom_file();
			ArrayList<String> imageList = new ArrayList<String>();
			for (int i = 0; i < images.size(); i++) {
				imageList.add(images.get(i).getFile_path());
			}
			intent.putExtra("img_list", imageList);
			mContext.startActivity(intent);
		}
	}
	
	
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(300);
	}

}
