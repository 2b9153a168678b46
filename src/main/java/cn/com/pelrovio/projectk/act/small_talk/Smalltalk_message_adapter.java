package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.List;

/**
 * Draws rows straight from the caller's list, sharing the reference with no copy.
 */
public class Smalltalk_message_adapter extends BaseAdapter {
	private Context mContext; 
	 private AQuery mAq ; 
	 private List<PopBean> mListDAta ; 
	 ImageOptions options = new ImageOptions();
	    public Smalltalk_message_adapter(Context context,AQuery  aq ,List<PopBean> list){
	    	this.mContext = context ; 
	    	this.mAq = aq ; 
	    	this.mListDAta = list ;
	    	options.round  = 10; // 圆角
	        options.memCache = true;
	        options.fileCache = true;
	        options.fallback = R.drawable.user_default_avator;
	    }
	@Override
	public int getCount() {
		return mListDAta.size() ; 
	}

	@Override
	public Object getItem(int position) {
		return mListDAta.get(position) ; 
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ; 
		 // Rows are recycled. A holder is built only for a fresh view, so every field set below
		 // must be set on every call.
		 if (convertView == null) {
			 holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.smalltalk_message_adapter, null); 
			holder.nametv = (TextView)convertView.findViewById(R.id.name_tv); 
			holder.numtv =(TextView) convertView.findViewById(R.id.num_tv); 
			holder. lineV = convertView.findViewById(R.id.line_contact);
			holder. endlineV 	 = convertView.findViewById(R.id.line_contact_end);
			holder.imagv= (CircleImageView)convertView.findViewById(R.id.img_avatar);
			 convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder) convertView.getTag(); 
		 }
		 PopBean popb = mListDAta.get(position);
		 holder.imagv.setImageResource(popb.getDrawImg());
		 holder.nametv.setText(popb.getName());
		 // The count is written only when it is positive. For 0 the text view keeps whatever it
		 // last held.
		 if(popb.getNum()>0){
			 holder.numtv.setText(String.valueOf(popb.getNum()));
		 }
		 // Only the last row shows the end divider. With 3 rows, position 2 gets line_contact_end
		 // and positions 0 and 1 get line_contact. Both branches set both views because recycled
		 // rows carry the previous state.
		 if(mListDAta.size()==position+1){
    		 holder.endlineV.setVisibility(View.VISIBLE);
    		 holder.lineV.setVisibility(View.GONE);
    	 }else{
    		 holder.endlineV.setVisibility(View.GONE);
			 holder.lineV.setVisibility(View.VISIBLE);
    	 }
		return convertView;
	}
	
	class ViewHolder { 
		TextView nametv,numtv ;
		 View lineV,endlineV ;
    	 private CircleImageView imagv ;
	}

}
