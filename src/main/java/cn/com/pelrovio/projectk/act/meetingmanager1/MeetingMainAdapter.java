/*
 * Fills each row of a meeting list from a shared list of MeetingListItemBean. Each row shows the
 * title, a date range formatted one of two ways depending on its length, the address and code, a
 * colored status label with an optional countdown, and the user's receipt state. Tapping the row
 * starts MeetingDetailActivity for a result through the held Activity. Tapping one of the three
 * answers opens an ApprovalDialog, whose confirmed text goes to receiptDo. receiptDo posts the
 * answer with the login token; on server code 0 it writes the answer into that list item and calls
 * notifyDataSetChanged, so getView redraws the row from the updated bean.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ApprovalDialog;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.DateTools;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:
 *    我的 参加的 我代录的Adapter
 */
public class MeetingMainAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, read strings, build the dialog and show toasts.
	 */
	private Context mContext;
	/**
	 * Held by reference, not copied: receiptDo changes items in place, and the list's owner can
	 * add or clear rows before calling notifyDataSetChanged.
	 */
	private List<MeetingListItemBean> mList;
	private AQuery aq;
	/**
	 * Compared with 2 in getView to decide whether answer controls may show, and passed on to the
	 * detail screen as the "type" extra.
	 */
	private int type;
	/**
	 * Overwritten on every getView with the status of the most recently bound row.
	 */
	private int statues;
	/**
	 * Activity that starts the detail screen, so its result returns to that activity under request
	 * code 100.
	 */
	Activity ac;

	/**
	 * The only constructor that sets the fields getCount and getView read; the no-argument
	 * constructor leaves mList null, so getCount would throw on it.
	 */
	public MeetingMainAdapter(Context context, List<MeetingListItemBean> listdata,int variable,Activity ac) {
		this.mContext = context;
		this.mList = listdata;
		this.type=variable;
		this.ac=ac;
		aq = new AQuery(mContext);
	}

	public MeetingMainAdapter() {
	};

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MeetingListItemBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are addressed by position everywhere in this adapter.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Row views are recycled, so each view below has its text and visibility set on every
		// bind; any branch that skipped one would leave the previous row's state showing.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.meeting_my_main_adapter, null);
			holder.titleContentTv = (TextView) convertView.findViewById(R.id.title_content_tv);
			holder.residue_time_tv=(TextView) convertView.findViewById(R.id.residue_time_tv);
			holder.convene_statue_tv=(TextView) convertView.findViewById(R.id.convene_statue_tv);
			holder.date_meet_time_tv=(TextView) convertView.findViewById(R.id.date_meet_time_tv);//会议时间
			holder.meeting_statue_tv=(TextView) convertView.findViewById(R.id.meeting_statue_tv);//会议状态
			holder.meeting_address_tv=(TextView) convertView.findViewById(R.id.meeting_address_tv);
			holder.meeting_id_tv=(TextView) convertView.findViewById(R.id.meeting_id_tv);
			
			
			holder.receipt_return_tv=(TextView) convertView.findViewById(R.id.receipt_return_tv);//回执
			holder.not_join_tv=(TextView) convertView.findViewById(R.id.not_join_tv);//不参加
			holder.undetermined_tv=(TextView) convertView.findViewById(R.id.undetermined_tv);//待定
			holder.join_tv=(TextView) convertView.findViewById(R.id.join_tv);//参加
			holder.receipt_return_im=(ImageView) convertView.findViewById(R.id.receipt_return_im);
			holder.item_layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.receipt_return_layout=(RelativeLayout) convertView.findViewById(R.id.receipt_return_layout);
			holder.bottom_statues_join_layout=(LinearLayout) convertView.findViewById(R.id.bottom_statues_join_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MeetingListItemBean bean = getItem(position);
		bean.getMeeting_type();
		holder.titleContentTv.setText(bean.getTitle());
		
		String date="";
		// Timestamps are in seconds, and 24*60*60 = 86400 is one day. Both branches multiply by
		// 1000 because dates take milliseconds, e.g. 1700000000 s becomes 1700000000000 ms.
		if((bean.getEnd_timetamp()-bean.getStart_timetamp())>24*60*60){
			date=DateTools.getFormatTime(bean.getStart_timetamp()*1000)+"  "+DateTools.getFormatTime(bean.getEnd_timetamp()*1000);
		}else{
			// Spans of one day or less, including exactly 86400 s, take this branch. A 09:00 to
			// 11:30 meeting reads as start date, weekday from pattern E in the default locale,
			// 09:00, " - ", end date and 11:30.
			Date startdate=new Date(bean.getStart_timetamp()*1000);
			Date enddate=new Date(bean.getEnd_timetamp()*1000);
			date+=DateTools.getFormatDate(bean.getStart_timetamp()*1000);
			date+="  "+new SimpleDateFormat("E").format(startdate);
			date+="  "+new SimpleDateFormat("HH:mm").format(startdate);
			date+=" - "+DateTools.getFormatDate(bean.getEnd_timetamp()*1000);
			date+=" "+new SimpleDateFormat("HH:mm").format(enddate);
			}
		
		holder.date_meet_time_tv.setText(date);
		holder.meeting_statue_tv.setText(bean.getMeeting_type_name());
		// Address and code must be non-null, since equals is called on them. An empty string hides
		// the view, but its text is still set.
		if(bean.getMeeting_address().equals("")){
			holder.meeting_address_tv.setVisibility(View.GONE);
			}else{
			holder.meeting_address_tv.setVisibility(View.VISIBLE);
			}
		holder.meeting_address_tv.setText(bean.getMeeting_address());
		if(bean.getMeeting_code().equals("")){
			holder.meeting_id_tv.setVisibility(View.GONE);
			}else{
			holder.meeting_id_tv.setVisibility(View.VISIBLE);
			}
		holder.meeting_id_tv.setText(bean.getMeeting_code());

		// Each name is followed by the separator 、 and the last one is then removed, so members A
		// and B give "A、B". A list with no members leaves the builder empty.
		StringBuilder joinPeoplsStr = new StringBuilder();//参会人员名称
		
		if (bean.getMeeting_members_info() != null) {
			for (MeetingListItemBean.Members_info meetingembers : bean.getMeeting_members_info()) {
				joinPeoplsStr.append(meetingembers.getMember_name() + "、");
			}
			if (joinPeoplsStr.length() != 0) {
				joinPeoplsStr.deleteCharAt(joinPeoplsStr.length() - 1);
			}
		}
		
		LogUtils.erroLog("bean.getStatus()", bean.getStatus()+",");
		//Receipt_status  0:未回执，1:参加，2:不 参加，3:待定
		if(bean.getReceipt_status()==0){
			//Status  0:未开始，1:进行中，2:已结束
			if(bean.getStatus()==0){
				holder.receipt_return_layout.setVisibility(View.GONE);
				holder.bottom_statues_join_layout.setVisibility(View.VISIBLE);
			}else{
				holder.receipt_return_layout.setVisibility(View.GONE);
				holder.bottom_statues_join_layout.setVisibility(View.GONE);
			}
		}else{//有回执
			// Any nonzero receipt status shows the receipt line. Codes 1 to 3 pick a label; any
			// other code leaves the label empty, giving the prefix followed by "(content)".
			holder.receipt_return_layout.setVisibility(View.VISIBLE);
			holder.bottom_statues_join_layout.setVisibility(View.GONE);
			String receiptStr="";
			if(bean.getReceipt_status()==1){
				receiptStr=mContext.getString(R.string.join);
			}else if(bean.getReceipt_status()==2){
				receiptStr=mContext.getString(R.string.nojoin);
			}else if(bean.getReceipt_status()==3){
				receiptStr=mContext.getString(R.string.undetermined);
			}
			holder.receipt_return_tv.setText(mContext.getString(R.string.my_receipt_)+receiptStr+"("+bean.getReceipt_content()+")");
		}
		
		// Applied after the receipt branch and overriding it. Answer areas survive only when type
		// is 2 and the meeting has status 0; for type 1, both are hidden whatever the receipt is.
		if(type!=2 || bean.getStatus()!=0){
			holder.receipt_return_layout.setVisibility(View.GONE);
			holder.bottom_statues_join_layout.setVisibility(View.GONE);
			}
		
		
		statues=bean.getStatus();//Status  0:未开始，1:进行中，2:已结束
		holder.convene_statue_tv.setText(bean.getMeeting_status());
		
		// Times are compared in milliseconds. A future start with status 0 shows the countdown and
		// yellow. A start already passed with the end still ahead, or status 1 whatever the clock,
		// gives blue. The remaining cases give gray, so a future start with status 2 lands in the
		// third or last branch.
		if (bean.getStart_timetamp()*1000-System.currentTimeMillis() > 0&&bean.getStatus()==0) { // 即将召开
			holder.residue_time_tv.setVisibility(View.VISIBLE);
			holder.receipt_return_im.setVisibility(View.VISIBLE);
			calculateTime(holder.residue_time_tv,bean.getStart_time());
			Basic_Util.getInstance().setColorTextView(mContext, holder.convene_statue_tv, R.color.yellow_f7);
		} else if ((bean.getStart_timetamp()*1000-System.currentTimeMillis() <= 0 && bean.getEnd_timetamp()*1000-System.currentTimeMillis() > 0)||(bean.getStatus()==1)) { // 正在召开
			holder.residue_time_tv.setVisibility(View.GONE);
			holder.receipt_return_im.setVisibility(View.GONE);
			Basic_Util.getInstance().setColorTextView(mContext, holder.convene_statue_tv, R.color.notice_blue_cyan);
		} else if(bean.getEnd_timetamp()*1000-System.currentTimeMillis() >= 0 && bean.getStatus()!=2) { // 已结束
			holder.residue_time_tv.setVisibility(View.GONE);
			holder.receipt_return_im.setVisibility(View.GONE);
			Basic_Util.getInstance().setColorTextView(mContext, holder.convene_statue_tv, R.color.notice_file_select_gray);
		}else{
		holder.residue_time_tv.setVisibility(View.GONE);
		holder.receipt_return_im.setVisibility(View.GONE);
		Basic_Util.getInstance().setColorTextView(mContext, holder.convene_statue_tv, R.color.notice_file_select_gray);
	}
		// Final copy so the click handler below toggles the views of this row view.
		final ViewHolder clickHolder =holder;
		
		// Swaps the receipt line for the three answer buttons so an existing answer can be
		// changed.
		holder.receipt_return_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickHolder.receipt_return_layout.setVisibility(View.GONE);
				clickHolder.bottom_statues_join_layout.setVisibility(View.VISIBLE);
			}
		});

		
		// Listeners are set again on every bind so they capture this bind's position; a recycled
		// view would otherwise act on the row it showed before.
		holder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("item_layout","item_layout");
				Intent i = new Intent(mContext, MeetingDetailActivity.class);
                i.putExtra("meeting_id", getItem(position).getMeeting_id());
                i.putExtra("meeting_item", getItem(position));
                i.putExtra("type", type);
                i.putExtra("statues", getItem(position).getStatus());
            	ac.startActivityForResult(i, 100);
			}
		});
		
		// Answer codes match the receipt statuses: join 1, not join 2, undetermined 3.
		holder.join_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("join_tv","join_tv");
				feedbackOperate(position, mContext.getString(R.string.join),1);
			}
		});
		
		holder.undetermined_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("undetermined_tv","undetermined_tv");
				feedbackOperate(position, mContext.getString( R.string.undetermined),3);
			}
		});
		
		holder.not_join_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("not_join_tv","not_join_tv");
				feedbackOperate(position, mContext.getString(R.string.nojoin),2);
			}
		});

		return convertView;
	}

	/**
	 * Attaches the same four click actions as getView, but through aq, which selects views by id
	 * from its own root rather than from a given row view.
	 */
	private void listener(final int position) {
		LogUtils.erroLog("position",position+"");
		aq.id(R.id.item_layout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("item_layout","item_layout");
				Intent i = new Intent(mContext, MeetingDetailActivity.class);
                i.putExtra("meeting_id", getItem(position).getMeeting_id());
                i.putExtra("meeting_item", getItem(position));
                i.putExtra("type", type);
                i.putExtra("statues", getItem(position).getStatus());
                ac.startActivityForResult(i, 100);
			}
		});
		
		aq.id(R.id.join_tv).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("join_tv","join_tv");
				feedbackOperate(position, mContext.getString(R.string.join),1);
			}
		});
		
		aq.id(R.id.undetermined_tv).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("undetermined_tv","undetermined_tv");
				feedbackOperate(position, mContext.getString( R.string.undetermined),3);
			}
		});
		
		aq.id(R.id.not_join_tv).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("not_join_tv","not_join_tv");
				feedbackOperate(position, mContext.getString(R.string.nojoin),2);
			}
		});
		
	}

	/**
	 * Caches one row view's children; stored as that view's tag so a recycled view skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView titleContentTv,residue_time_tv,convene_statue_tv,
		date_meet_time_tv,meeting_statue_tv,meeting_address_tv,meeting_id_tv,receipt_return_tv,not_join_tv,undetermined_tv,join_tv;
		ImageView receipt_return_im;
		LinearLayout item_layout,bottom_statues_join_layout;
		RelativeLayout receipt_return_layout;
	}
	
	
	/**
	 * @Description: 对会议操作
	 */
	private void feedbackOperate(final int position, final String title,final int feedbackType) {
		// Nothing is sent until the dialog's confirm callback runs; it passes the typed message to
		// receiptDo with the chosen code and title. The hint and title are set after show().
		final ApprovalDialog dialog = new ApprovalDialog(mContext, false);
		dialog.setConfirmCallBack(new ApprovalDialog.ConfirmCallBack() {
			@Override
			public void clickdo(String content) {
				receiptDo(position, content,feedbackType,title);
			}
		});
		dialog.show();
		dialog.mEditText.setHint(R.string.meeting_edit_hint_1);
		dialog.setTitle(title);
	}
	
	/**
	 * @Description: 填写回执操作
	 * receipt_id:回执ID
	 *  status:操作(1:参加 2:不参加 3:待定)
	 *  content:附言
	 */
	private void receiptDo(final int position, final String content,final int receiptType,final String title) {
		LogUtils.erroLog("receiptType",receiptType+","+mList.get(position).getReceipt_id());
		LogUtils.erroLog("member_id",mList.get(position).getMember_info().getMember_id()+"");
		// receipt_id comes from the row's bean and status is the answer code 1, 2 or 3; content is
		// the typed message.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(mContext));
		params.put("source", "3");
		params.put("version", "21");
		params.put("receipt_id", mList.get(position).getReceipt_id());
		params.put("status", receiptType);
		params.put("content", content);
		
		// The progress dialog is hidden as the callback's first step, on success and on failure
		// alike.
		ProgressDialogUtils.showProgress(mContext.getString(R.string.operating), mContext);
		// The callback looks up position in mList when the response arrives, so it updates
		// whatever item sits at that index at that moment.
		aq.ajax(HttpAddress.MEETING_INVITE_DO, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String jsonData, AjaxStatus status) {
				ProgressDialogUtils.hideProgress();
				if (jsonData == null) {
					Toast.makeText(mContext,
							R.string.toast_public_connecterror,
							Toast.LENGTH_SHORT).show();
				} else {
					// Removes the Unicode byte order mark U+FEFF, which JSONObject does not accept
					// before the opening brace.
					jsonData=jsonData.replace("\uFEFF","");
					try {
						JSONObject jobjet = new JSONObject(jsonData);
						// Code 0 is success: the bean is updated to match what was sent, and the
						// rebind shows the receipt line because the status is now nonzero. Other
						// codes are handed to ShowServiceMessage as strings.
						if (jobjet.getInt("code") == 0) {
							mList.get(position).setReceipt_status_name(title);
							mList.get(position).setReceipt_status(receiptType);
							mList.get(position).setReceipt_content(content);
							//刷新
							notifyDataSetChanged();
						} else {
							ShowServiceMessage.Show(mContext, jobjet.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext,
								R.string.toast_public_connecterror,
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		
		
	}
	
	/**计算时间差*/
	private void calculateTime(TextView tv,String dateStr){
		try {
			DateTools.getFormatDateTimeMillis(dateStr, "yyyy-MM-dd HH:mm");
			// Milliseconds left until the start, parsed from dateStr with pattern yyyy-MM-dd
			// HH:mm; a parse failure is caught below and leaves the text unchanged.
			long l=DateTools.getFormatDateTimeMillis(dateStr, "yyyy-MM-dd HH:mm")-System.currentTimeMillis();
			LogUtils.erroLog("l",DateTools.getFormatDateTimeMillis(dateStr, "yyyy-MM-dd HH:mm")+","+System.currentTimeMillis());
			// 24*60*60*1000*7 = 604800000 fits in an int. Text is written only when under a week
			// is left; otherwise the view is emptied, as it may hold another row's countdown.
			if(l<24*60*60*1000*7){
				// Integer division truncates. 90,000,000 ms (25 h) shows "-1" plus the day label;
				// 7,200,000 ms shows "-2" hours; 1,800,000 ms shows "-30" minutes. Exactly one day
				// falls to the hours branch as "-24".
				if(l>24*60*60*1000){
					tv.setText("-"+l/1000/60/60/24+mContext.getString(R.string.day));
					LogUtils.erroLog("tv.setText天", tv.getText()+","+l);
					}else if(l>60*60*1000){
						tv.setText("-"+l/1000/60/60+mContext.getString(R.string.hours));
						LogUtils.erroLog("tv.setText时", tv.getText()+","+l);
					}else{
						tv.setText("-"+l/1000/60+mContext.getString(R.string.minute));
						LogUtils.erroLog("tv.setText分", tv.getText()+","+l);
						}
				}else{
					tv.setText("");
				}
			} catch (Exception er) {
			er.printStackTrace();
		}
		
	}
}
