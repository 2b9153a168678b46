/*
 * Loads the user's labels from the server into a pull-to-refresh list and lets the user pick one
 * or open the label editor. onCreate runs initWidget, which reads the label passed in by the
 * caller, and then initData, which wires the refresh and click listeners, binds a select-mode
 * adapter over the shared mListData, and starts the first load. getLabelList fills mListData from
 * the server reply and checks the row whose name matches the passed-in label. A pick is either
 * returned to a calling activity as a result or opened in NewSmallTaklActivity. When the editor
 * returns data, the list is loaded again.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class SelectLabelAdapter extends BaseAdapter{

	 private AQuery mAq;
	 private Context mContext;
	 /**
	  * The caller's list itself, not a copy: delete clicks remove entries and new labels are set
	  * into it, so the owning activity sees these changes.
	  */
	 private ArrayList<LabelBean> mList;
	 /**
	  * 0 shows read-only names with a check mark and 1 shows editable fields with delete buttons;
	  * any other value changes no visibility.
	  */
	 private int mType;
	 /**
	  * Reset and refilled on every getView call, so it only holds the text of the row bound most
	  * recently.
	  */
	 private String editStr = "";
	 public SelectLabelAdapter(){}
	 public SelectLabelAdapter(AQuery mAq,ArrayList<LabelBean> mList,Context mContext,int mType){
		 this.mAq=mAq;
		 this.mList = mList;
		 this.mContext = mContext;
		 this.mType = mType;
		
	 }
	@Override
	public int getCount() {
		return mList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.small_talk_select_label_adapter, null);
			holder.eidt = (EditText) convertView.findViewById(R.id.name_et);
			holder.deletIv =(ImageView)convertView.findViewById(R.id.delete_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		// A recycled field still carries the watcher of the row it showed before.
		holder.eidt.removeTextChangedListener((TextWatcher) holder.eidt.getTag());
		editStr = "";
		LogUtils.erroLog(",,,--,,,", (mList.get(position) == null) + ",");
		// A null entry is an empty slot for a new label, so it shows a hint instead of a name.
		if (mList.get(position) == null) {
			holder.eidt.setText("");
			holder.eidt.setHint(mContext.getResources().getString(
					R.string.input_label_more_5_world));
			holder.eidt.setHintTextColor(R.color.notice_light_gray);

		} else {
			
			editStr = mList.get(position).getName();
			holder.eidt.setText(editStr);
			holder.name_tv.setText(editStr);
			LogUtils.erroLog("editStr", editStr + ",");

		}
		if(mType ==0){   //选择标签
			holder.eidt.setVisibility(View.GONE);
			holder.name_tv.setVisibility(View.VISIBLE);
			// Only rows whose bean is checked show the check icon; the icon is hidden again on
			// recycled views that showed it before.
			if(mList.get(position).isCheck()){
				holder.deletIv.setVisibility(View.VISIBLE);
				holder.deletIv.setBackgroundResource(R.drawable.label_item_gou_img);
			}else{
				holder.deletIv.setVisibility(View.GONE);
			}
		}else if(mType ==1){
			holder.eidt.setVisibility(View.VISIBLE);
			holder.name_tv.setVisibility(View.GONE);
			holder.deletIv.setVisibility(View.VISIBLE);
			holder.deletIv.setBackgroundResource(R.drawable.smalltalk_delete_big_img);
			//点击删除
			holder.deletIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// A stored label is kept in modifyList as type 2 under itself. A null slot or a
					// label not yet stored was only a pending add, so its entry is dropped instead.
					if (mList.get(position) != null && mList.get(position).getTag_id() > 0) {// 原来有标签，现在删除

						mList.get(position).setmType(2);
						EditLabelActivity.modifyList.put(mList.get(position),
								mList.get(position));
					} else {// 原来无标签，现在删除

						EditLabelActivity.modifyList.remove(mList.get(position));
					}
					// The click listener keeps the position from bind time. notifyDataSetChanged
					// rebinds the visible rows, so their listeners then carry the shifted
					// positions.
					mList.remove(position);
					notifyDataSetChanged();
				}
			});
			// Called after setText, so the bound text fires no watcher, and the new watcher's
			// lastStr starts from it.
			textChange(position,holder.eidt);
		}
		
		return convertView;
	}
	
	
	class ViewHolder{
		EditText eidt;
		ImageView deletIv;
		TextView name_tv;
	}
	
	
	/**
	 * edittext实时监听
	 * 
	 * @param index
	 *            代表 某一页中的第几个
	 * @param et
	 */
	private void textChange(final int index, final EditText et) {
		
		
		// The watcher is kept in the tag so the next getView on this recycled field can remove it.
		et.setTag(new TextWatcher() {
			// Counted in half-width units: a Chinese character adds 2 and any other character adds
			// 1.
			private int limit = 10; //最大10个半角
			private int wordNum;
			int remainingWordNum;
			// This row's own last accepted text.
			private String lastStr = et.getText().toString();

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				wordNum = 0;
				char tem_char = 0;
				for (int i = 0; i < s.length(); i++) {
					tem_char = s.charAt(i);
					if (Basic_Util.isChinese(tem_char)) {
						wordNum += 2;
					} else {
						wordNum += 1;
					}
				}
				// Five Chinese characters give 10 units, 5 words and 0 remaining, which is
				// accepted; six give 12, 6 and -1, which is rejected. Integer division lets 11
				// Latin letters through (11/2 = 5, remaining 0), but 12 give -1.
				int current_word_num = wordNum / 2;
				remainingWordNum = limit / 2 - current_word_num;
				LogUtils.erroLog("remainingWordNum", remainingWordNum + ","
						+ current_word_num);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Going over the limit puts lastStr back into the field. That runs the watcher
				// again with unchanged text, which the check below ignores.
				if (remainingWordNum < 0) {
					et.setText(lastStr);
					Toast.makeText(mContext,
							R.string.toast_document_num,
							Toast.LENGTH_SHORT).show();

				} else { // 编辑了 标签名字
					// Cleared text is not recorded and lastStr is kept, so an emptied field leaves
					// the label's last entry in modifyList unchanged.
					if (s.toString().equals("")
							|| s.toString().equals(lastStr)) {
						return;
					}
					LogUtils.erroLog("s", s.toString() + "," + lastStr);

					lastStr = s.toString();
					// Edits are keyed by the label itself in modifyList: type 1 for a renamed
					// label, type 0 for a new label that fills a null slot.
					if (mList.get(index) != null) {
						LogUtils.erroLog("modify", et.getText().toString()
								+ "," + lastStr);

						mList.get(index).setName(et.getText().toString());
						mList.get(index).setmType(1);
						EditLabelActivity.modifyList.put(mList.get(index),
								mList.get(index));
					} else {
						LogUtils.erroLog("add", et.getText().toString() + ","
								+ lastStr);
						LabelBean lBen = new LabelBean();
						lBen.setName(et.getText().toString());
						lBen.setmType(0);
						// Filling the slot means that later edits on this row take the branch
						// above and update this same bean instead of creating another one.
						mList.set(index, lBen);
						EditLabelActivity.modifyList.put(lBen, lBen);
					}
				}

			}
		});
		et.addTextChangedListener((TextWatcher) et.getTag());
	}
}
