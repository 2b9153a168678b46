/*
 * Runs the meeting-creation form for MeetingCreatNewAct. It handles the form's clicks, opens list
 * dialogs, date and time pickers and selection screens, and keeps the chosen IDs and recurrence,
 * which it hands out through package-private accessors. Construction starts two requests: project
 * names fill groups, and the meeting-settings JSON is written to SharedPreferences, where
 * getMeettingSettingParms parses it lazily with Gson. Date editing is a chain: the date listener
 * updates mStartTime and mEndTime in place, opens the matching time picker, and both listeners
 * redraw the labels through setDate. Selection screens are started on the activity with the
 * request-code constants, so their results arrive at the activity.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import be.billington.calendar.recurrence.RecurrenceDialog;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.act.email.RichText_Namelist;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.meetingroom.MeetingDetail;
import cn.com.pelrovio.projectk.act.memberselect.ActMemberSelect;
import cn.com.pelrovio.projectk.act.schedule.DatePickerDialog;
import cn.com.pelrovio.projectk.act.schedule.RadialPickerLayout;
import cn.com.pelrovio.projectk.act.schedule.TimePickerDialog;
import cn.com.pelrovio.projectk.act.schedule.Utils;
import cn.com.pelrovio.projectk.domain.Contacts_Group;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.DateTimePicker;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.SortModel;
import com.google.gson.Gson;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingCreatNewUtil {

	/**
	 * Shared by all list dialogs. Each show method replaces it, and each item listener dismisses
	 * the one it created.
	 */
	private ListItemDialog listDialog;

	private AQuery mAq;
	/**
	 * Used as the Context for requests, preferences and dialogs, and as the host for
	 * startActivityForResult and the support fragment manager.
	 */
	private MeetingCreatNewAct meetingCreatThiz;	//持有activity的引用
	private LinearLayout addNewShowFileLayou=null;
	/**
	 * Filled only by the getGroups response, which clears the list before refilling it; stays
	 * empty until that response succeeds.
	 */
	private List<Contacts_Group> groups = new ArrayList<Contacts_Group>();
	/**
	 * The four IDs below use -1 for nothing chosen; getMeeting_setting may give MeettingJoinWayID
	 * a default before the user picks.
	 */
	private int projectID = -1;
	private int meettingTypeID = -1;
	private int MeettingJoinWayID = -1;
	private int Remind_typeID = -1;
	/**
	 * Null until a recurrence is set in showRecurrencepicker or through setLoop; each recurrence
	 * result replaces it with a fresh object.
	 */
	private MeetingDetail.Loop mLoop;
	/**
	 * Tracks whether more_content_layout is expanded, so showOrdimissMoreLayout can flip it.
	 */
	private boolean  moreFlag=false;
	/**
	 * Parsed once from the preferences cache and then reused; a later response that rewrites the
	 * cache does not refresh it.
	 */
	private MeettingSeettingBean meetingSetParams;
	/**
	 * Preferences file name; SHPF_KEY holds the raw "data" JSON of the meeting-settings response.
	 */
	public static final String	SharedPreferenceCake = "meettingPramsCake";
	public static final String	SHPF_KEY = "pramsKey";		//插件参数的key
	public static final String	SHPF_ADDRESS_KEY = "addressKey";		//会议室参数的key
	/**
	 * Request codes for startActivityForResult; each selection screen's result is told apart by
	 * these values.
	 */
	public static final int SELECTED_FILE_CODE=200;
	public static final int SELECTED_MENBER_CODE_01=101;		//选择人的回调处理
	public static final int SELECTED_MENBER_CODE_02=102;		//选择人的回调处理
	public static final int SELECTED_MENBER_CODE_03=103;		//选择人的回调处理
	public static final int SELECTED_ROOM_CODE=104;		//选择会议室的回调处理
	
	/**
	 * The meeting being edited, or null when a new one is created; only its start and end
	 * timestamps are read here.
	 */
	MeetingDetailBean bean;

	/**
	 * Created on first use and reused, so later openings only reset the shown hour and minute.
	 */
	private TimePickerDialog mStartTimePickerDialog;
	private TimePickerDialog mEndTimePickerDialog;
	

	/**
	 * The working start and end of the meeting. The picker listeners change these objects in
	 * place, and setDate renders them.
	 */
	public Time mStartTime = new Time();
	public Time mEndTime = new Time();

	
	private ProgressDialog mProgressDialog;
	
	private DatePickerDialog mDatePickerDialog;
	
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	  
	/**
	 * Patterns for Time.format: DATE_FORMAT gives zero-padded year-month-day separated by dashes,
	 * and TIME_FORMAT gives 24-hour hour:minute.
	 */
	public static final String DATE_FORMAT = "%Y-%m-%d";
    public static final String TIME_FORMAT = "%H:%M";
	/**
	 * Fields are assigned before getGroups and getMeeting_setting, because both read mAq and the
	 * activity.
	 */
	public MeetingCreatNewUtil(MeetingCreatNewAct act, AQuery mAq,
			LinearLayout addNewShowFileLayou,MeetingDetailBean bean){
		this.meetingCreatThiz = act;
		this.mAq = mAq;
		this.addNewShowFileLayou = addNewShowFileLayou;
		this.bean = bean;
		getGroups();
		getMeeting_setting();
		if(this.bean!=null){
			// The bean holds seconds and Time.set takes milliseconds; for example, a stored 3600
			// becomes 3,600,000 ms.
			mStartTime.set(this.bean.getStart_timetamp() * 1000L);
			mEndTime.set(this.bean.getEnd_timetamp() * 1000L);
		}
		else{
			mStartTime.set(System.currentTimeMillis());
			// A new meeting defaults to now through now plus 2 × 3,600,000 = 7,200,000 ms, which
			// is two hours.
			mEndTime.set(System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS * 2L);
		}
	}

	private int CurrentClickBtID;
	private DateTimePicker mDateTimePicker;

	/**
	 * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.start_time_layout:
			LogUtils.erroLog("会议开始时间", "会议开始时间");
			// Opens the picker on the current start date. Time months are 0-based, which is the
			// form the date listener writes back.
			showDateTimePicker(v,mStartTime.year,mStartTime.month,mStartTime.monthDay);
			break;
		case R.id.end_time_layout:
			showDateTimePicker(v,mEndTime.year,mEndTime.month,mEndTime.monthDay);
			break;
		case R.id.remiind_layout:
			showRemind_typeList();
			break;
		case R.id.participation_people_layout :

			// Multi-choice picker that also allows external contacts but not departments; its
			// result comes back to the activity with code 103.
			Intent intent0 = new Intent(meetingCreatThiz,ActMemberSelect.class);
			intent0.putExtra("isMultiChoice", true);
			intent0.putExtra("chose_external", true);
			intent0.putExtra("is_select_depart", false);
			meetingCreatThiz.startActivityForResult(intent0, SELECTED_MENBER_CODE_03);
			break;

		case R.id.participation_way_layout:
			showMeettingJoinWayList();
			break;
		case R.id.participation_address_layout:
			Intent intent = new Intent(meetingCreatThiz, MeettingAddressListAct.class);
			meetingCreatThiz.startActivityForResult(intent,SELECTED_ROOM_CODE);
			break;
		case R.id.more_select_layout:
			showOrdimissMoreLayout();
			break;
		case R.id.presenter_layout:
			// Presenter and recorder selection start the same screen without extras, and only the
			// request code tells them apart.
			Intent intent_select_presenter = new Intent(meetingCreatThiz,ActMemberSelect.class);
			meetingCreatThiz.startActivityForResult(intent_select_presenter, SELECTED_MENBER_CODE_01);
			break;
		case R.id.meeting__recordder_layout:
			Intent intent_select_recordder = new Intent(meetingCreatThiz,ActMemberSelect.class);
			meetingCreatThiz.startActivityForResult(intent_select_recordder,  SELECTED_MENBER_CODE_02);
			break;
		case R.id.meeting__type_layout:
			showMeettingTypeList();
			break;
		case R.id.meeting_repeat_layout:
			showRecurrencepicker();
			break;
		//添加文档
		case R.id.meeting_add_document:
			Intent intentSelectFile = new Intent();
			intentSelectFile.setClass(getActivity(), ActDocList.class);
			// Passed as the "filterString" extra so the document list can limit which files it
			// offers.
			String mFilterDoc = "xlsx、docx、pptx、pdf、bmp、png、jpeg、txt、mp4、mp3、rar、zip";
			intentSelectFile.putExtra("filterString", mFilterDoc);
			meetingCreatThiz.startActivityForResult(intentSelectFile,SELECTED_FILE_CODE);
			break;
		case R.id.relevance_progjct_wrapper:
			// getGroups hides this progress view in its callback, so taps on the project row are
			// ignored until the project request has answered.
			if (mAq.id(R.id.approvalprocessitem_progress).getView().getVisibility()!=View.GONE) {//正在加载中 ,禁用下拉框
				break;
			}
			// With no loaded project, a toast is shown instead of the list.
			if (groups.size() == 0) {
				Toast.makeText(getActivity(), R.string.toast_meeting_prompt_12, Toast.LENGTH_SHORT).show();
			}else{
				showProjectList();
			}
			break;
		}
	}


	private void showTimeDialog(){
		if(null == mDateTimePicker){

			mDateTimePicker = new DateTimePicker(getActivity(), new DateTimePicker.OnPositiveButtonClickListener() {

				@Override
				public void onStartDatePositiveClick(DatePicker datePicker, TimePicker timePicker) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth();
					int hour = timePicker.getCurrentHour();
					int minute = timePicker.getCurrentMinute();
					DateTime DateTime1 = new DateTime(year,month,day,hour,minute,0, 0);
					String DateTimeFormat = DateTime1.format("YYYY-MM-DD hh:mm",Locale.getDefault());
					mAq.id(CurrentClickBtID).text(DateTimeFormat);

				}
			}, true);

		}
		mDateTimePicker.show();
	}
	/**
	 * Each call flips more_content_layout between VISIBLE and GONE and swaps the arrow image to
	 * match.
	 */
	private void showOrdimissMoreLayout(){
		if(!moreFlag){
			mAq.id(R.id.more_content_layout).visibility(View.VISIBLE);
			mAq.id(R.id.more_select_im).image(R.drawable.meeting_more_select_up);
			moreFlag=true;
		}else{
			mAq.id(R.id.more_content_layout).visibility(View.GONE);
			mAq.id(R.id.more_select_im).image(R.drawable.meeting_more_select_down);
			moreFlag=false;
		}
	}
	private void showOrdimissMoreItem() {
		ViewGroup vGroupSelectPeoples=(ViewGroup) mAq.id(R.id.wrapper_selectpeoples).getView();
		ViewGroup vGroupmeetings=(ViewGroup) mAq.id(R.id.select_participation_way_wrapper).getView().getParent();
		int VISIBLEOrGone=View.VISIBLE;
		if(vGroupSelectPeoples.getChildAt(0).getVisibility()==View.VISIBLE){
			VISIBLEOrGone=View.GONE;
			mAq.id(R.id.txt_showmore).text(R.string.meeting_more_txt);
			mAq.id(R.id.txt_showmore).textColorId(R.color.orange);
		}else {
			VISIBLEOrGone=View.VISIBLE;
			mAq.id(R.id.txt_showmore).text(R.string.meeting_txt_1);
			mAq.id(R.id.txt_showmore).textColorId(R.color.centry_green);
		}
		for (int i = 0; i < vGroupSelectPeoples.getChildCount()-1; i++) {
			vGroupSelectPeoples.getChildAt(i).setVisibility(VISIBLEOrGone);
		}
		for (int i = 0; i < vGroupmeetings.getChildCount()-1; i++) {
			vGroupmeetings.getChildAt(i).setVisibility(VISIBLEOrGone);
		}
		((View)mAq.id(R.id.relevance_progjct_wrapper).getView().getParent()).setVisibility(VISIBLEOrGone);
		((View)mAq.id(R.id.meeting_remind_wrapper).getView().getParent()).setVisibility(VISIBLEOrGone);
		((View)mAq.id(R.id.repeat_wrapper).getView().getParent()).setVisibility(VISIBLEOrGone);
	}

	/***
	 * 关联项目列表
	 */
	private void showProjectList() {
		// The items array has one extra slot at the end for the "none" entry. With 3 groups there
		// are 4 items, and position 3 equals groups.size(), so that entry resets projectID to -1.
		listDialog = new ListItemDialog(getActivity());
		listDialog.setTitle(R.string.meeting_dialog_title_1);
		String[] items = new String[groups.size() + 1];
		for (int i = 0; i < groups.size(); i++) {
			items[i] = groups.get(i).getName();
		}
		items[items.length - 1] = BaseApplication.getInstance().getString(R.string.meeting_item_no_txt);
		listDialog.setItems(items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != groups.size()) {
					projectID = groups.get(position).getId();
					mAq.id(R.id.txt_relevance_progjct).text(groups.get(position).getName());
				} else {
					projectID = -1;
					mAq.id(R.id.txt_relevance_progjct).text(BaseApplication.getInstance().getString(R.string.meeting_item_no_txt));

				}
				listDialog.dismiss();

			}
		});
		listDialog.show();
	}

	/**
	 * 参会方式列表
	 */
	private void showMeettingJoinWayList() {
		 // Loads meetingSetParams from the cache if it is not parsed yet; without cached settings
		 // only a toast is shown.
		 getMeettingSettingParms();
		if (meetingSetParams == null) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_13, Toast.LENGTH_SHORT).show();
			return;
		}
		listDialog = new ListItemDialog(getActivity());
		listDialog.setTitle(R.string.meeting_select_txt1);
		String[] items = new String[meetingSetParams.getMeeting_type().size()];
		for (int i = 0; i < meetingSetParams.getMeeting_type().size(); i++) {
			items[i] = meetingSetParams.getMeeting_type().get(i).getTitle();
		}
		listDialog.setItems(items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Handling by ID runs first. ID 3 makes the meeting-id field non-editable and
				// fills it with a code, fetched from the server only when the static
				// MeetingCreatNewAct.meetingId is still empty. Any other ID makes the field
				// editable again.
				MeettingJoinWayID = meetingSetParams.getMeeting_type().get(position).getId();

				if(MeettingJoinWayID == 3){
					mAq.id(R.id.participation_address_tv).getTextView().setHint("");
					mAq.id(R.id.meeting__id_tv).getEditText().setInputType(InputType.TYPE_NULL);
					if(MeetingCreatNewAct.meetingId.equals("")){
						getMeeting_Code();
					}else{
						mAq.id(R.id.meeting__id_tv).text(MeetingCreatNewAct.meetingId);
					}

				}else {
					mAq.id(R.id.meeting__id_tv).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					mAq.id(R.id.meeting__id_tv).getEditText().setHint(R.string.please_enter_meeting_id);
					// Only IDs other than 0 and 3 hide the address notice and switch the address
					// hint.
					if (MeettingJoinWayID != 0) {
						mAq.id(R.id.meeting_address_notice_tv).visibility(View.GONE);
						mAq.id(R.id.participation_address_tv).getEditText().setHint(R.string.input_phonemeet_type);
					}
				}
				// The title checks below run after the ID branch and can overwrite the meeting-id
				// text it set. A pending getMeeting_Code response still writes its code when it
				// arrives. Only the first title that contains one of the localized strings decides
				// the outcome.
				mAq.id(R.id.participation_way_tv).text(meetingSetParams.getMeeting_type().get(position).getTitle());
				if (meetingSetParams.getMeeting_type()
						.get(position).getTitle().contains(BaseApplication.getInstance().getString(R.string.meetingmanager_txt_1))) {//线下会议 填写地址
					mAq.id(R.id.participation_address_tv).getTextView().setHint(BaseApplication.getInstance().getString(R.string.input_meeting_address));
					mAq.id(R.id.meeting__id_tv).text("");
				}else if(meetingSetParams.getMeeting_type()
						.get(position).getTitle().contains(BaseApplication.getInstance().getString(R.string.meeting_network_txt))){
					mAq.id(R.id.participation_address_tv).getTextView().setHint("");
					if(!MeetingCreatNewAct.meetingId.equals("")){
						mAq.id(R.id.meeting__id_tv).text(MeetingCreatNewAct.meetingId);
					}
				}else if (meetingSetParams.getMeeting_type()
						.get(position).getTitle().contains(BaseApplication.getInstance().getString(R.string.meeting_network_txt_2))){
					mAq.id(R.id.participation_address_tv).getTextView().setHint("");
					if(!MeetingCreatNewAct.meetingId.equals("")){
						mAq.id(R.id.meeting__id_tv).text(MeetingCreatNewAct.meetingId);
					}
				}else if (meetingSetParams.getMeeting_type()
						.get(position).getTitle().contains(BaseApplication.getInstance().getString(R.string.meeting_network_txt_3))){
					mAq.id(R.id.participation_address_tv).getTextView().setHint("");
					if(!MeetingCreatNewAct.meetingId.equals("")){
						mAq.id(R.id.meeting__id_tv).text(MeetingCreatNewAct.meetingId);
					}
				}else {
					mAq.id(R.id.participation_address_tv).getTextView().setHint("");
					mAq.id(R.id.meeting__id_tv).text("");
				}
				listDialog.dismiss();

			}
		});
		listDialog.show();
	}

	/**
	 * 会议类型列表
	 */
	private void showMeettingTypeList() {
		 // Same cache-then-toast rule as the join-way list; the stored value here comes from
		 // getType_id, not getId.
		 getMeettingSettingParms();
		if (meetingSetParams == null) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_14, Toast.LENGTH_SHORT).show();
			return;
		}
		listDialog = new ListItemDialog(getActivity());
		listDialog.setTitle(R.string.meeting_dialog_txt_type);
		String[] items = new String[meetingSetParams.getType().size()];
		for (int i = 0; i < meetingSetParams.getType().size(); i++) {
			items[i] = meetingSetParams.getType().get(i).getName();
		}
		listDialog.setItems(items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				meettingTypeID = meetingSetParams.getType().get(position).getType_id();
				mAq.id(R.id.meeting__type_tv).text(meetingSetParams.getType().get(position).getName());
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}
	
	/**
	 * 提醒方式列表
	 */
	private void showRemind_typeList() {
		 // Unlike the other list dialogs, this one also refuses to open when the settings carry no
		 // remind_type list.
		 getMeettingSettingParms();
		if (meetingSetParams == null || meetingSetParams.getRemind_type() == null) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_15, Toast.LENGTH_SHORT).show();
			return;
		}
		listDialog = new ListItemDialog(getActivity());
		listDialog.setTitle(R.string.meeting_dialog_select_txt1);
		String[] items = new String[meetingSetParams.getRemind_type().size()];
		for (int i = 0; i < meetingSetParams.getRemind_type().size(); i++) {
			items[i] = meetingSetParams.getRemind_type().get(i).getTitle();
		}
		listDialog.setItems(items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Remind_typeID = meetingSetParams.getRemind_type().get(position).getId();
				mAq.id(R.id.remind_content_tv).text(meetingSetParams.getRemind_type().get(position).getTitle());
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}

	/***
	 * 获取项目组名称
	 */
	private void getGroups() {

		// Every request here sends the login token with source "3" and version "21". A non-zero
		// "code" is passed as text to ShowServiceMessage, and a JSON error only prints a stack
		// trace, leaving groups as it was.
		String url = HttpAddress.PROJECT_PROJECTNAMES;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");

		mAq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// Hidden before the null check, so a failed request still unlocks the project row,
				// which then shows the empty-list toast.
				mAq.id(R.id.approvalprocessitem_progress).visibility(View.GONE);
				if (object != null) {
					// Strips U+FEFF byte-order marks, since a leading one makes JSONObject reject
					// the text.
					object = object.replace("\ufeff", "");
					JSONObject jsonMain;
					try {
						jsonMain = new JSONObject(object);
						if (jsonMain.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), jsonMain.getString("code"));
						} else {// 没异常

							JSONArray jsons = jsonMain.getJSONArray("data");
							groups.clear();
							for (int i = 0; i < jsons.length(); i++) {
								JSONObject job = jsons.getJSONObject(i);
								Contacts_Group group = new Contacts_Group();
								group.setId(job.getInt("project_id"));
								group.setName(job.getString("project_name"));
								groups.add(group);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		});

	}
	
	/**
	 * First applies cached settings: any join type whose title contains the offline-meeting string
	 * becomes the default, and if several match the last one wins. The request then refreshes the
	 * cache, but meetingSetParams keeps what was already parsed. When no cache existed, the field
	 * stays null and is parsed from the stored JSON the next time a list asks for it.
	 */
	private void getMeeting_setting() {
		 getMeettingSettingParms();

		if (meetingSetParams != null) {
			for (MeettingSeettingBean.Meeting_type meeting_type : meetingSetParams.getMeeting_type()) {
				if (meeting_type.getTitle().contains(BaseApplication.getInstance().getString(R.string.meetingmanager_txt_1))) {//线下会议 填写地址
					mAq.id(R.id.participation_address_tv).getTextView().setHint(BaseApplication.getInstance().getString(R.string.input_meeting_address));
					MeettingJoinWayID = meeting_type.getId();//默认设置为线下会议
					mAq.id(R.id.participation_way_tv).text(meeting_type.getTitle());
				}
			}
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");

		String url = HttpAddress.GL_ADDRESS + "api/meeting/meeting_setting";
		mAq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.i("======meeting_setting========", String.valueOf(object));
				if (object != null) {
					object = object.replace("\ufeff", "");
					JSONObject jsonMain;
					try {
						jsonMain = new JSONObject(object);
						if (jsonMain.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), jsonMain.getString("code"));
						} else {
							String jsonStr = jsonMain.getString("data");
							SharedPreferences settings;
							SharedPreferences.Editor editor;
							settings = meetingCreatThiz.getSharedPreferences(SharedPreferenceCake, Context.MODE_PRIVATE);
							editor = settings.edit();
							editor.putString(SHPF_KEY, jsonStr);
							// commit writes synchronously, so a list opened after this callback
							// finds the new JSON.
							editor.commit();
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

		});

	}

	/**
	 * Shows a progress dialog that the callback hides before parsing. On success the code goes
	 * both to the field and to the static MeetingCreatNewAct.meetingId, so later join-way choices
	 * reuse it without another request.
	 */
	private void getMeeting_Code() {
		String url = HttpAddress.GL_ADDRESS + "api/meeting/meeting_get_netid";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		
		ProgressDialogUtils.showProgress(BaseApplication.getInstance().getString(R.string.meeting_get_ing), meetingCreatThiz);

		mAq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.i("======meeting_get_netid========", String.valueOf(object));
				ProgressDialogUtils.hideProgress();
				if (object != null) {
					object = object.replace("\ufeff", "");
					JSONObject jsonMain;
					try {
						jsonMain = new JSONObject(object);
						if (jsonMain.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), jsonMain.getString("code"));
						} else {
							mAq.id(R.id.meeting__id_tv).text(jsonMain.getJSONObject("data").getString("meeting_code"));
							MeetingCreatNewAct.meetingId = jsonMain.getJSONObject("data").getString("meeting_code");
							Log.e("meetingId",MeetingCreatNewAct.meetingId);
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

		});

	}
	/**
	 * 解析并在界面上显示选择的参会人
	 * @param loaded2Datas 返回界面上原来的参会人
	 * @param data	   选择人的界面返回结果
	 * @param showNamesTxtV 显示参会人的TextView
	 */
	protected void paseSelectPeople(HashSet<SortModel> loaded2Datas,Intent data,TextView showNamesTxtV) {
		// A null or empty selection returns early and leaves the shown names and loaded2Datas
		// untouched.
		HashSet<SortModel> memberData = (HashSet<SortModel>) data.getExtras().getSerializable("selectMembers");
		if(null == memberData || 0 == memberData.size())
			return;
		
		//过滤数据，防止重复select
		for (SortModel bean : loaded2Datas) {
			for (SortModel bean_add : memberData) {
				if(bean.getType() == bean_add.getType()){
					//过滤处相同的类型
					if(bean.getType() != 0 && bean.getType() != 3){
						if(bean.getType() == 1){
							//部门比较部门ID
							if(bean.getDepartment_id().equals(bean_add.getDepartment_id()))
								bean_add.setUserful(false);
						}else if(bean.getType() == 2){
							//组比较组ID
							if(bean.getGroup_id().equals(bean_add.getGroup_id()))
								bean_add.setUserful(false);
						}
					}else{
						//比较MEMBER ID
						if(bean.getMember_id().equals(bean_add.getMember_id()))
							bean_add.setUserful(false);
					}
				}
			}
		}
		
		
		// Merges into the caller's set in place, so loaded2Datas keeps growing over repeated
		// selections. Matching is by type: type 1 compares department_id, type 2 group_id, types 0
		// and 3 member_id, and other types are never flagged. For example, an incoming type-0
		// member "7" already in the set is flagged and skipped.
		for (SortModel bean_add : memberData) {
			if(bean_add.isUserful())
				loaded2Datas.add(bean_add);
		}
		
		// Redraws the TextView from the full merged set, not only the new picks.
		RichText_Namelist.PaseNameList(showNamesTxtV, loaded2Datas,
				true);
	}
	/**
	 * 获取插件参数
	 */
	public MeettingSeettingBean getMeettingSettingParms() {
		// Memoized: the first successful parse is returned on every later call, and null is
		// returned while nothing is cached.
		if(this.meetingSetParams != null)
			return this.meetingSetParams;
		
		SharedPreferences shpf_cake = meetingCreatThiz.getSharedPreferences(SharedPreferenceCake, Context.MODE_PRIVATE);
		String jsonStr = shpf_cake.getString(SHPF_KEY, null);
		if(jsonStr != null){
			Gson mGson = new Gson();
			this.meetingSetParams = mGson.fromJson(jsonStr, MeettingSeettingBean.class);
			return this.meetingSetParams;
		}
		
		return null;
	}
	
	/**
	 * Last RRULE string returned by the dialog; it is passed back in the bundle so the dialog
	 * reopens on the previous rule.
	 */
	String recurrenceRule;
	private void showRecurrencepicker(){
		RecurrenceDialog recurrencePickerDialog = new RecurrenceDialog();
		if(recurrenceRule!=null && recurrenceRule.length()>0){
			Bundle args = new Bundle();
			args.putString("bundle_event_rrule", recurrenceRule);
			recurrencePickerDialog.setArguments(args);
		}
		recurrencePickerDialog.setOnRecurrenceSetListener(new RecurrenceDialog.OnRecurrenceSetListener() {

			@Override
			public void onRecurrenceSet(String rrule,RecurrenceDialog.RecurrenceModel model) {
				// A non-empty rule builds a new Loop from the four date and time labels written by
				// setDate. The date split keeps the text before the first space, which is the
				// whole label for the %Y-%m-%d format.
				recurrenceRule = rrule;
				if(recurrenceRule!=null && recurrenceRule.length()!=0){//有设置循环项
					mLoop = new MeetingDetail.Loop();
					
					String startdate = mAq.id(R.id.date_date_tv).getText().toString();
					String enddate = mAq.id(R.id.end_date_date_tv).getText().toString();
					String starttime = mAq.id(R.id.date_time_tv).getText().toString();
					String enddtime = mAq.id(R.id.end_date_time_tv).getText().toString();
					
					mLoop.start_date = startdate.split(" ")[0];
					mLoop.end_date = enddate.split(" ")[0];
					mLoop.start_time = starttime;
					mLoop.end_time = enddtime;
					
					// freq 0, 1 and 2 map to loop_type "1", "2" and "3". Other values leave the
					// new Loop with only dates and times, and the repeat label unchanged.
					switch (model.freq) {
					case 0:// 天
							mLoop.loop_type = "1";
							mLoop.loop_day.day_value = 1;
							mLoop.loop_day.day_data = model.interval;	//每* 天
							mAq.id(R.id.meeting_repeat_tv).text(BaseApplication.getInstance().getString(R.string.each)+model.interval+BaseApplication.getInstance().getString(R.string.meeting_day_repeat));
						break;
					case 1:// 周
							StringBuffer repeatText=new StringBuffer();
							repeatText.append(BaseApplication.getInstance().getString(R.string.each));
							repeatText.append(model.interval);
							repeatText.append(BaseApplication.getInstance().getString(R.string.meeting_week));
						 
							mLoop.loop_type = "2";
							mLoop.loop_week.week_value = model.interval;
							
							// Index 0 of the picker's weekday array is stored as 7, and every
							// other index keeps its number. For example, checked indexes 0 and 3
							// become entries 7 and 3.
							boolean[] dayOfWeek = model.weeklyByDayOfWeek;
							for (int i = 0; i < dayOfWeek.length; i++) {
								if(dayOfWeek[i]){
									MeetingDetail.Loop.LoopWeek.LoopWeekData weekData;
									if(i==0){
										weekData = new MeetingDetail.Loop.LoopWeek.LoopWeekData(7);
									}else{
										weekData = new MeetingDetail.Loop.LoopWeek.LoopWeekData(i);
									}
									mLoop.loop_week.week_data.add(weekData);
								}
							}
							repeatText.append(BaseApplication.getInstance().getString(R.string.meeting_repeat));
							mAq.id(R.id.meeting_repeat_tv).text(repeatText.toString());
						break;
					case 2:// 月
							mLoop.loop_type = "3";
						
						// monthlyRepeat 0 repeats by day of month (month_type 1), and 1 by nth
						// weekday (month_type 2); other values set only loop_type.
						switch (model.monthlyRepeat) {
						case 0:
							mLoop.loop_month.month_type = 1;
							mLoop.loop_month.month_day_value = model.interval;
							mLoop.loop_month.month_day_data = model.monthlyByMonthDay;
							mAq.id(R.id.meeting_repeat_tv).text(BaseApplication.getInstance().getString(R.string.each)+model.interval+BaseApplication.getInstance().getString(R.string.meeting_util_txt_1));
							break;
						case 1:
							mLoop.loop_month.month_type = 2;
							mLoop.loop_month.month_week_value = model.interval;
							mLoop.loop_month.month_week_data.month_value= model.monthlyByNthDayOfWeek;
							// Weekday 0 is stored as 7 here too, matching the weekly mapping.
							mLoop.loop_month.month_week_data.month_data = model.monthlyByDayOfWeek == 0 ? 7:model.monthlyByDayOfWeek;

							StringBuffer monthRepeatText=new StringBuffer();
							monthRepeatText.append(BaseApplication.getInstance().getString(R.string.each));
							monthRepeatText.append(model.interval);
							monthRepeatText.append(BaseApplication.getInstance().getString(R.string.meeting_util_txt_2));

							// An nth value of 5 uses its own string; any other value appends the
							// number after meeting_util_txt_6.
							monthRepeatText.append(String.valueOf(model.monthlyByNthDayOfWeek== 5 ?
									BaseApplication.getInstance().getString(R.string.meeting_util_txt_5) :
									BaseApplication.getInstance().getString( R.string.meeting_util_txt_6)+model.monthlyByNthDayOfWeek));

								monthRepeatText.append(BaseApplication.getInstance().getString(R.string.meeting_util_txt_3));

							monthRepeatText.append(String.valueOf(model.monthlyByDayOfWeek== 0 ?
									BaseApplication.getInstance().getString(R.string.schedule_week_sunday):model.monthlyByDayOfWeek));

							mAq.id(R.id.meeting_repeat_tv).text(monthRepeatText.toString());
							break;

						}
						break;
					}
				}else{//无循环设置
					// An empty or null rule still replaces mLoop with a fresh Loop and shows the
					// "nothing" label.
					mLoop = new MeetingDetail.Loop();
					mAq.id(R.id.meeting_repeat_tv).text(R.string.nothing);
				}
			}			
		});
		
		// Shown as a fragment on the activity's support fragment manager, so the listener above
		// fires after this method has returned.
		recurrencePickerDialog.show(meetingCreatThiz.getSupportFragmentManager(), "recurrencePicker");
	}
	
	/**
	 * Lets the calls written for an activity run here; it always returns the host activity.
	 */
	private Activity getActivity() {
		return meetingCreatThiz;
	}

    /**
     * Accessors for the selection state the form keeps; -1 means nothing chosen.
     */
    int getProjectID() {
		return projectID;
	}
    int getMeettingTypeID() {
		return meettingTypeID;
	}
    int getMeettingJoinWayID() {
		return MeettingJoinWayID;
	}
    void setProjectID(int projectID) {
		this.projectID = projectID;
	}
    void setMeettingTypeID(int meettingTypeID) {
		this.meettingTypeID = meettingTypeID;
	}
    void setMeettingJoinWayID(int meettingJoinWayID) {
		MeettingJoinWayID = meettingJoinWayID;
	}
	int getRemind_typeID() {
		return Remind_typeID;
	}
	void setRemind_typeID(int remind_typeID) {
		Remind_typeID = remind_typeID;
	}
	MeetingDetail.Loop getLoop() {
		return mLoop;
	}
	void setLoop(MeetingDetail.Loop loop) {
		mLoop = loop;
	}
	
	private void getNetworkMeeting_id() {
		 
		String url = HttpAddress.MEETING_GET_NETWORK_MEETINGID ;
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		
		ProgressDialogUtils.showProgress(BaseApplication.getInstance().getString(R.string.meeting_get_ing), meetingCreatThiz);

		mAq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				Log.i("======meeting_get_netid========", String.valueOf(object));
				ProgressDialogUtils.hideProgress();
				if (object != null) {
					object = object.replace("\ufeff", "");
					JSONObject jsonMain;
					try {
						jsonMain = new JSONObject(object);
						if (jsonMain.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), jsonMain.getString("code"));
						} else {
							mAq.id(R.id.meeting__id_tv).text(jsonMain.getJSONObject("data").getString("meeting_code"));
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

		});

	}
	/**
	 * The dialog is built once with the first message. Later calls only replace the message, and a
	 * dialog already showing is dismissed and shown again.
	 */
	public void showProgress(String msg){
		if(mProgressDialog == null) {
			mProgressDialog =  new ProgressDialog(meetingCreatThiz);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(msg);
		if(mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}
	/**
	 * Does nothing if showProgress was never called.
	 */
	public void hideProgress(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}
	/**
	 * A new date dialog is built on each click, with a listener bound to the clicked view, and
	 * years are limited to 1970 through 2036.
	 */
	private void showDateTimePicker(View view,int year,int month,int monthDay){
		mDatePickerDialog = DatePickerDialog.newInstance(new DateListener(view),
				year,
				month,
				monthDay,
                false);

		mDatePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeekAsCalendar(meetingCreatThiz));
		mDatePickerDialog.setYearRange(1970, 2036);
		mDatePickerDialog.show(meetingCreatThiz.getSupportFragmentManager(), DATEPICKER_TAG);
	}
	/**
	 * Writes all four labels from mStartTime and mEndTime; showRecurrencepicker later reads these
	 * same labels back.
	 */
	private void setDate() {
		mAq.id(R.id.date_time_tv).text(mStartTime.format(TIME_FORMAT));
		mAq.id(R.id.date_date_tv).text(mStartTime.format(DATE_FORMAT));
		mAq.id(R.id.end_date_time_tv).text(mEndTime.format(TIME_FORMAT));
		mAq.id(R.id.end_date_date_tv).text(mEndTime.format(DATE_FORMAT));
	}
	/**
	 * Tells start from end by comparing its view with start_time_layout by identity, so it must be
	 * given the exact view that was clicked.
	 */
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		private View mView;

		public DateListener(View view) {
			mView = view;
		}

		@Override
		public void onDateSet(DatePickerDialog view,
				int year, int month, int day) {
			Time startTime = mStartTime;
			Time endTime = mEndTime;
			long startMillis;
			long endMillis;
			if (mView == mAq.id(R.id.start_time_layout).getView()) {
				// Cache the start and end millis so that we can preserve the
				// date/time difference between the start and end dates.
				int dayDuration = Time.getJulianDay(endTime.toMillis(true), endTime.gmtoff)
						- Time.getJulianDay(startTime.toMillis(true), startTime.gmtoff);

				// The end keeps the number of days it had from the old start.
				// Example: start on day 10 and end on day 12 give an offset of 2. Moving the start
				// to day 30 of a 30-day month gives an end monthDay of 32, which normalize turns
				// into day 2 of the next month. Months are 0-based, as in Time.
				startTime.year = year;
				startTime.month = month;
				startTime.monthDay = day;
				startMillis = startTime.normalize(true);
				mStartTime.set(startMillis);

				// Reuses the picked month and year and adds the day offset, relying on normalize
				// to roll the day over.
				endTime.year = year;
				endTime.month = month;
				endTime.monthDay = day + dayDuration;
				endMillis = endTime.normalize(true);
				mEndTime.set(endMillis);
			}
			else{
				// For the end date only the date fields change and the end's own hour and minute
				// stay. If the result is earlier than the start, the end becomes a copy of the
				// start; for example, start on day 15 and an end picked on day 10 gives an end
				// equal to the start.
				startMillis = startTime.toMillis(true);
				LogUtils.erroLog("zj", "1startMillis: "+startMillis);
				LogUtils.erroLog("zj", "2startMillis: "+startTime.normalize(true));
				endTime.year = year;
				endTime.month = month;
				endTime.monthDay = day;
				endMillis = endTime.normalize(true);

				// Do not allow an event to have an end time before the start
				// time.
				if (endTime.before(startTime)) {
					endTime.set(startTime);
					endMillis = startMillis;
				}
				mEndTime.set(endMillis);
			}

			// The time picker opens right after setDate shows the new date; its listener later
			// redraws the labels again with the chosen time.
			showTimePickerDialog(mView);
			setDate();
		}
	}


	/**
	 * The same view-identity test chooses between moving the start, which keeps the gap to the
	 * end, and setting the end directly.
	 */
	private class TimeListener implements TimePickerDialog.OnTimeSetListener {
		private View mView;

		public TimeListener(View view) {
			mView = view;
		}

		@Override
		public void onTimeSet(RadialPickerLayout view,
				int hourOfDay, int minute) {
			Time startTime = mStartTime;
			Time endTime = mEndTime;

			if (mView == mAq.id(R.id.start_time_layout).getView()) {
				// The gap is kept field by field. For example, 9:00 to 11:30 gives 2 hours and 30
				// minutes. Moving the start to 10:45 sets the end to 12 hours and 75 minutes,
				// which normalize turns into 13:15.
				int hourDuration = endTime.hour - startTime.hour;
				int minuteDuration = endTime.minute - startTime.minute;

				startTime.hour = hourOfDay;
				startTime.minute = minute;
				long startMillis = startTime.normalize(true);
				mStartTime.set(startMillis);
				endTime.hour = hourOfDay + hourDuration;
				endTime.minute = minute + minuteDuration;
			}
			else{
				startTime.toMillis(true);
				// Only the end's hour and minute change here; its date is the one chosen in the
				// date step.
				endTime.hour = hourOfDay;
				endTime.minute = minute;

				// Do not allow an event to have an end time before the start
				// time.
				if (endTime.before(startTime)) {
					// An end before the start moves to the day after the start's day at the picked
					// time. For example, start 22:00 with an end of 21:00 on the same day becomes
					// 21:00 the next day.
					endTime.monthDay = startTime.monthDay + 1;
				}
			}

			// normalize carries overflowing minutes, hours and days into the larger fields before
			// mEndTime takes the result.
			long endMillis = endTime.normalize(true);
			mEndTime.set(endMillis);

			setDate();
		}
	}

	/**
	 * Each of the two dialogs is created once, with the current hour and minute and the system
	 * 24-hour setting. Later calls only reset its shown time, so the TimeListener keeps the view
	 * it was created with.
	 */
	public void showTimePickerDialog(View v) {
		TimePickerDialog dialog = null;
		if (v == mAq.id(R.id.start_time_layout).getView()) {
			if (mStartTimePickerDialog == null) {
				mStartTimePickerDialog = TimePickerDialog.newInstance(
						new TimeListener(v),
						mStartTime.hour,
						mStartTime.minute,
						DateFormat.is24HourFormat(meetingCreatThiz),
						false);
			} else {
				mStartTimePickerDialog.setStartTime(mStartTime.hour, mStartTime.minute);
			}

			// dialog is always assigned in one of the two branches, so the null check below never
			// skips showing.
			dialog = mStartTimePickerDialog;
		} else {
			if (mEndTimePickerDialog == null) {
				mEndTimePickerDialog =TimePickerDialog.newInstance(
						new TimeListener(v),
						mEndTime.hour,
						mEndTime.minute,
						DateFormat.is24HourFormat(meetingCreatThiz),
						false);
			} else {
				mEndTimePickerDialog.setStartTime(mEndTime.hour, mEndTime.minute);
			}

			dialog = mEndTimePickerDialog;
		}

		if(dialog != null) {
			dialog.show(meetingCreatThiz.getSupportFragmentManager(), TIMEPICKER_TAG);
		}
	}

}
