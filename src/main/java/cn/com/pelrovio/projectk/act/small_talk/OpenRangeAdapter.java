/*
 * Renders the share-scope rows and keeps recycled row views through a ViewHolder. Which controls a
 * row shows depends on its position. Rows 0 and 1 show a description. Rows after 3, except the
 * last, show a check image. Any row marked checked shows a tick.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class OpenRangeAdapter extends BaseAdapter{
	private List<PopBean> mList;
	private int index = -1;
	private Context mContext;

	public OpenRangeAdapter() {
		
	}
	
	public OpenRangeAdapter(List<PopBean> mList,Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// A row whose name equals the select_enable_group string cannot be clicked.
		if (mList.get(position).getName().equals(mContext.getString(R.string.select_enable_group))) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		index = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.smalltalk_openrange_adapter_layout, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.detailTv = (TextView) convertView.findViewById(R.id.detail_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.check_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		// Both views are hidden first, because a recycled view keeps whatever visibility it had
		// for its previous row.
		holder.selectIv.setVisibility(View.GONE);
		holder.detailTv.setVisibility(View.GONE);
		if(position >3){
			if(position +1 != mList.size()) {//最后一项不显示选择框
				holder.selectIv.setVisibility(View.VISIBLE);
			} 						
		}else{
			if(position < 2){
				holder.detailTv.setVisibility(View.VISIBLE);
				if(position ==0){
					holder.detailTv.setText(mContext.getString(R.string.public_for_people));
				}else{
					holder.detailTv.setText(mContext.getString(R.string.my_friends_enable));
				}
			}
		}
		holder.nameTv.setText(mList.get(position).getName());
		// Checked rows get the tick whatever their position, so a fixed row holding the current
		// scope shows it too.
		if(mList.get(position).isCheck()){
			holder.selectIv.setVisibility(View.VISIBLE);
			holder.selectIv.setImageResource(R.drawable.label_item_gou_img);
		} else {
			holder.selectIv.setImageResource(R.drawable.label_item_no_gou_img);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTv;
		TextView detailTv;
		ImageView selectIv;
	}

}
