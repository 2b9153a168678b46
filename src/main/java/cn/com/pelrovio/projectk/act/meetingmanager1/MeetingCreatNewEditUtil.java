/*
 * Sets up the create/edit meeting screen of MeetingCreatNewAct by writing into its views through
 * the shared AQuery, and into the activity's name lists and MeetingCreatNewActUtil. The
 * constructor picks one of three paths: with no bean and no meeting_id extra it fills start and
 * end with defaults; with a meeting_id extra it downloads the detail first; with a bean it fills
 * the form at once. Both filled paths end in initDatas, which also records meettingID for
 * getMeettingID.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.RichText_Namelist;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.meetingroom.MeetingDetail;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.DateTools;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.SortModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建，编辑页面逻辑处理
 */
public class MeetingCreatNewEditUtil {
	/**
	 * Set to true only by initDatas, so it marks that existing meeting data was loaded into the
	 * form.
	 */
	boolean isTheUpdate = false;
	MeetingDetailBean bean;
	private AQuery mAq;
	private MeetingCreatNewAct meetingCreatThiz;
	/**
	 * Stays 0 for a brand-new meeting; otherwise holds the id from the intent extra or from the
	 * bean.
	 */
	private int meettingID = 0;

	/**
	 * 顶部公共部分UI
	 * 
	 * @param act
	 *            新建/编辑会议页面
	 * @param mAq
	 *            AQuery
	 * @param mbean
	 *            会议详情数据
	 */
	public MeetingCreatNewEditUtil(MeetingCreatNewAct act, AQuery mAq,
			MeetingDetailBean mbean) {
		this.meetingCreatThiz = act;
		this.mAq = mAq;
		this.bean = mbean;

		LogUtils.erroLog("MeetingCreatNewEditUtil", "MeetingCreatNewEditUtil");

		if (null == bean) {
			meetingCreatThiz.setTitle(R.string.create_meeting);

			// getIntExtra returns the default 0 when the extra is absent, which sends control to
			// the defaults branch below.
			meettingID = meetingCreatThiz.getIntent().getIntExtra(
					"meeting_id", 0);

			if (meettingID == 0) {
				mAq.id(R.id.date_date_tv).text(
						DateTools.getFormatDate(System.currentTimeMillis(),
								"yyyy-MM-dd"));

				// The end defaults to 1000*60*60*2 = 7,200,000 ms after now, so a start at 23:00
				// gives an end date on the next day.
				mAq.id(R.id.end_date_date_tv).text(
						DateTools.getFormatDate(
								System.currentTimeMillis() + 1000 * 60 * 60 * 2,
								"yyyy-MM-dd"));
				mAq.id(R.id.date_time_tv).text(
						DateTools.getFormatDate(System.currentTimeMillis(),
								"HH:mm"));

				mAq.id(R.id.end_date_time_tv).text(
						DateTools.getFormatDate(
								System.currentTimeMillis() + 1000 * 60 * 60 * 2,
								"HH:mm"));

				mAq.id(R.id.more_select_layout).visibility(View.VISIBLE);
			} else {
				getDetailDatas();
			}
		} else {
			meetingCreatThiz.setTitle(R.string.edit_meeting);

			// A JSONException is only printed, so the form may stay partly filled.
			try {
				initDatas();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 修改初始化数据
	 * 
	 * @throws JSONException
	 */
	private void initDatas() throws JSONException {
		// Indexed as weekId - 1 in the weekly repeat text, so week ids 1 to 7 map to week_day_1 to
		// week_day_7.
		String[] mWeeks = new String[] { BaseApplication.getInstance()
				.getString(R.string.week_day_1),
				BaseApplication.getInstance().getString(R.string.week_day_2),
				BaseApplication.getInstance().getString(R.string.week_day_3),
				BaseApplication.getInstance().getString(R.string.week_day_4),
				BaseApplication.getInstance().getString(R.string.week_day_5),
				BaseApplication.getInstance().getString(R.string.week_day_6),
				BaseApplication.getInstance().getString(R.string.week_day_7) };
		isTheUpdate = true;
		meettingID = bean.getMeeting_id();
		mAq.id(R.id.more_content_layout).visibility(View.VISIBLE);
		mAq.id(R.id.theme_title_ed).text(bean.getTitle());
		mAq.id(R.id.instructions).text(bean.getContent());
		// The bean's timestamps are in seconds; multiplying by 1000L converts to milliseconds in
		// long arithmetic.
		mAq.id(R.id.date_date_tv).text(
				DateTools.getFormatDate(bean.getStart_timetamp() * 1000L,
						"yyyy-MM-dd"));
		mAq.id(R.id.end_date_date_tv).text(
				DateTools.getFormatDate(bean.getEnd_timetamp() * 1000L,
						"yyyy-MM-dd"));
		mAq.id(R.id.date_time_tv).text(
				DateTools.getFormatDate(bean.getStart_timetamp() * 1000L,
						"HH:mm"));
		mAq.id(R.id.end_date_time_tv).text(
				DateTools.getFormatDate(bean.getEnd_timetamp() * 1000L, "HH:mm"));

		Gson gson = new Gson();
		// 主持人
		if (bean.getEmcee_info() != null) {
			// Gson serialises the emcee object so its fields can be read by key; optString and
			// optInt give "" and 0 for missing keys.
			JSONObject job = new JSONObject(gson.toJson(bean.getEmcee_info()));
			SortModel Modelbean = new SortModel();
			Modelbean.setMember_name(job.optString("member_name"));
			Modelbean.setMember_id(job.optInt("member_id") + "");
			// Appends to the activity's list rather than replacing it, then redraws the name text
			// from the whole list.
			meetingCreatThiz.presenter.add(Modelbean);
			RichText_Namelist.PaseNameList(mAq.id(R.id.presenter_tv)
					.getTextView(), meetingCreatThiz.presenter, true);
		}
		// 记录人
		if (bean.getNoter_info() != null) {
			JSONObject job = new JSONObject(gson.toJson(bean.getNoter_info()));
			SortModel Modelbean = new SortModel();
			Modelbean.setMember_name(job.optString("member_name"));
			Modelbean.setMember_id(job.optInt("member_id") + "");
			meetingCreatThiz.recordder.add(Modelbean);
			RichText_Namelist.PaseNameList(mAq.id(
					R.id.meeting__recordder_tv).getTextView(),
					meetingCreatThiz.recordder, true);
		}
		// 参与人
		if (bean.getMeeting_members_info() != null) {
			for (MeetingListItemBean.Members_info member : bean.getMeeting_members_info()) {
				SortModel Modelbean = new SortModel();
				Modelbean.setMember_name(member.getMember_name());
				Modelbean.setMember_id(member.getMember_id() + "");
				meetingCreatThiz.joinPeople.add(Modelbean);
				// The list is redrawn after every member, so the last pass shows all participants.
				RichText_Namelist.PaseNameList(mAq.id(
						R.id.participation_people_tv).getTextView(),
						meetingCreatThiz.joinPeople, true);
			}
		}

		meetingCreatThiz.MeetingCreatNewActUtil.setMeettingTypeID(bean
				.getType_id());
		mAq.id(R.id.meeting__type_tv).text(bean.getType_name());
		meetingCreatThiz.MeetingCreatNewActUtil.setMeettingJoinWayID(bean
				.getMeeting_type());
		mAq.id(R.id.meeting__id_tv).text(bean.getMeeting_code());
		meetingCreatThiz.MeetingCreatNewActUtil.setProjectID(bean
				.getProject_id());
		mAq.id(R.id.txt_relevance_progjct).text(bean.getProject());
		mAq.id(R.id.remind_content_tv).text(bean.getRemind_name());
		// The remind type is set only for an optionally signed integer string, for example "15"
		// gives 15; null, "" or text leave it unchanged.
		if (bean.getRemind() != null && bean.getRemind().matches("-?\\d+")) {
			meetingCreatThiz.MeetingCreatNewActUtil.setRemind_typeID(Integer.parseInt(bean.getRemind()));
		}
		mAq.id(R.id.participation_address_tv).text(bean.getMeeting_address());
		mAq.id(R.id.participation_way_tv).text(bean.getMeeting_type_name());
		meetingCreatThiz.roomAddressID = bean.getMeeting_room_id();

		// 重复选项
		if (bean.getMeeting_loop() != null) {
			MeetingDetail.Loop mLoop = bean.getMeeting_loop();
			// An empty or null loop_type skips both the repeat text and setLoop.
			if (bean != null && mLoop.loop_type != null
					&& !"".equals(mLoop.loop_type)) {
				switch (Integer.valueOf(mLoop.loop_type)) {
				case 1:
					// A day_value of 2 shows the workday text; a day_value of 1 shows the
					// interval, for example day_data 3 gives "每3天重复".
					if (mLoop.loop_day.day_value == 2) {
						mAq.id(R.id.meeting_repeat_tv).text("每个工作日");
					} else if (mLoop.loop_day.day_value == 1) {
						mAq.id(R.id.meeting_repeat_tv).text("每" + mLoop.loop_day.day_data + "天重复");
					}
					break;
				case 2:
					// For week_value 2 with week ids 1 and 3, this builds "每2周," + day1 + "," +
					// day3 + ",", drops the last comma and appends "重复".
					final StringBuffer repeatText = new StringBuffer();
					repeatText.append("每");
					repeatText.append(mLoop.loop_week.week_value);
					repeatText.append("周,");
					for (MeetingDetail.Loop.LoopWeek.LoopWeekData weekData : mLoop.loop_week.week_data) {
						repeatText.append(mWeeks[weekData.id - 1]);
						repeatText.append(",");
					}
					// With an empty week_data, this removes the comma after "周" instead.
					repeatText.deleteCharAt(repeatText.length() - 1);
					repeatText.append("重复");
					mAq.id(R.id.meeting_repeat_tv).text(repeatText.toString());
					break;
				case 3:
					final StringBuffer monthRepeatText = new StringBuffer();
					monthRepeatText.append("每");
					// For example, month_day_value 1 and month_day_data 15 give "每1个月的第15日"; any
					// other month_type builds the "第N个星期" form.
					if (mLoop.loop_month.month_type == 1) {// 按月中的日期重复
						monthRepeatText.append(mLoop.loop_month.month_day_value);
						monthRepeatText.append("个月的");
						monthRepeatText.append("第");
						monthRepeatText.append(mLoop.loop_month.month_day_data);
						monthRepeatText.append("日");
					} else {
						monthRepeatText.append(mLoop.loop_month.month_week_value);
						monthRepeatText.append("个月的");
						monthRepeatText.append("第"
								+ mLoop.loop_month.month_week_data.month_value);
						monthRepeatText.append("个星期");
						monthRepeatText.append(mLoop.loop_month.month_week_data.month_data);
					}
					mAq.id(R.id.meeting_repeat_tv).text(monthRepeatText.toString());
					break;

				}
				// Runs for any non-empty loop_type, including values that matched no case and left
				// the repeat text unchanged.
				meetingCreatThiz.MeetingCreatNewActUtil.setLoop(mLoop);
			}
		}
	}

	private Activity getActivity() {
		return meetingCreatThiz;
	}

	/**
	 * Package-level accessor; returns 0 while creating a new meeting.
	 */
	int getMeettingID() {
		return meettingID;
	}

	private void getDetailDatas() {
		// The request sends the login token, the fixed source and version values, and the meeting
		// id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("meeting_id", meettingID);
		// The progress view is shown here and hidden first in the callback, whatever the outcome.
		mAq.id(R.id.pub_progress).visibility(View.VISIBLE);
		mAq.ajax(HttpAddress.MEETING_DETIAL, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						Log.i("=---MEETING_DETIAL----", "" + result);
						mAq.id(R.id.pub_progress).visibility(View.GONE);
						// A null result is handled as a connection error: the user gets a toast
						// and the screen closes.
						if (result == null) {
							Toast.makeText(getActivity(),
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
							meetingCreatThiz.finish();
						} else {
							// Strips U+FEFF byte-order marks before parsing.
							String s = result.replace("\uFEFF", "");
							try {
								JSONObject jobjet = new JSONObject(s);
								// Code 0 is success; other codes are passed as strings to
								// ShowServiceMessage, and the screen stays open.
								if (jobjet.getInt("code") == 0) {
									Gson gson = new Gson();
									bean = gson.fromJson(
											jobjet.getString("data"),
											MeetingDetailBean.class);
									// Replaces the null bean and fills the form before the start
									// and end times are stored in milliseconds for the time
									// pickers.
									initDatas();
									meetingCreatThiz.MeetingCreatNewActUtil.mStartTime.set(bean.getStart_timetamp() * 1000L);
									meetingCreatThiz.MeetingCreatNewActUtil.mEndTime.set(bean.getEnd_timetamp() * 1000L);
								} else {
									ShowServiceMessage.Show(getActivity(),
											jobjet.getString("code"));
								}
							} catch (JSONException e) {
								// Any JSONException here, including one from initDatas, shows a
								// parse error and closes the screen.
								Toast.makeText(getActivity(), "数据解析错误",
										Toast.LENGTH_SHORT).show();
								meetingCreatThiz.finish();
								e.printStackTrace();
							}
						}
					}
				});
	}

}
