/*
 * A list adapter that shows each CompanyBean's company name in a single-TextView row. Recycled
 * rows keep a ViewHolder in their tag. The list is held by reference, so changes to it appear
 * after notifyDataSetChanged.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class ChangePasswordCompanyAdapter extends BaseAdapter{
	List<CompanyBean> temdata;
	Context context;
	public ChangePasswordCompanyAdapter(Context context,List<CompanyBean> tem){
		this.temdata = tem;
		this.context = context;
	}
	@Override
	public int getCount() {
		return temdata.size();
	}

	@Override
	public Object getItem(int arg0) {
		return temdata.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		 ViewHolder holder;
	        // A new row is inflated only when none is recycled. Its holder is kept in the tag, so
	        // reused rows skip findViewById.
	        if(convertView==null){
	        		convertView=LayoutInflater.from(arg2.getContext()).inflate(R.layout.list_item_13_tv, null);
	                holder = new ViewHolder();
	                holder.change_psw_company_name_tv = (TextView) convertView.findViewById(R.id.change_psw_company_name_tv);
	                convertView.setTag(holder);
	        }else{
	                holder = (ViewHolder) convertView.getTag();
	        }
	        holder.change_psw_company_name_tv.setText(temdata.get(position).getCompany_name());
		return convertView;
	}
	class  ViewHolder{
		TextView change_psw_company_name_tv;
	}

}
