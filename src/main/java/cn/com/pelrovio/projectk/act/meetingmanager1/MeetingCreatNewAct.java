/*
 * Collects the fields of a meeting form, optionally uploads attached files one at a time, then
 * posts the meeting to the server as a new meeting or an update. Pickers return through
 * onActivityResult with their request code, filling the presenter, recorder and participant sets,
 * the room, or a file path. The confirm button runs checkValues, which both validates the form and
 * copies its values into fields that submitMeeting reads, so it must run first. With attached
 * files, uploadPhoto sends them in sequence, collects each returned file id, and calls
 * submitMeeting after the last one; without files submitMeeting is called at once.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.legwork.BusProvider;
import cn.com.pelrovio.projectk.act.micro_chat.MicroSubmitStatus;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.GetFileSizeUtil;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.SortModel;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.squareup.otto.Produce;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingCreatNewAct extends BaseActivity
{
	MeetingCreatNewUtil MeetingCreatNewActUtil;
	MeetingCreatNewEditUtil meetingCreatNewEditUtil;
	/**
	 * Only one element of this set is read when submitting; an empty set makes the current user
	 * the presenter.
	 */
	protected HashSet<SortModel> presenter = new HashSet<SortModel>();// 主持人
	protected HashSet<SortModel> recordder = new HashSet<SortModel>();// 记录人
	protected HashSet<SortModel> joinPeople = new HashSet<SortModel>();// 参与人
	/**
	 * Stays 0 unless a room is picked through request code 104.
	 */
	int roomAddressID = 0;
	String startDate, endDate, title, meettingstate;
	private LinearLayout addNewShowFileLayou;
	/**
	 * Ordered paths of the attached files; rebuilt from mSelectPathMap before rows are redrawn and
	 * before uploading.
	 */
	private ArrayList<String> mSelectPath = Lists.newArrayList();
	/**
	 * One map per uploaded file with file_id, file_name and file_url; only file_id is sent with
	 * the meeting.
	 */
	private ArrayList<Map<String, String>> mUploadPhotoPath = Lists.newArrayList();
	AQuery mAq;
	int meettingType, meettingJoinWayID, projectID;
	/**
	 * Static, so it is shared by every instance; reset after a successful submit and in onDestroy.
	 */
	static String meetingId = "";
	/**
	 * Row index to file path for the rows currently shown; a delete button removes its own key, so
	 * deleted files drop out of the upload.
	 */
	HashMap<Integer, String> mSelectPathMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.meeting_creatnew);
		super.onCreate(savedInstanceState);
		mAq = new AQuery(this);
		// Null when the intent has no such extra; it is passed as is to both helpers.
		bean = (MeetingDetailBean) getIntent().getSerializableExtra("MeetingDetailBean");
		addNewShowFileLayou = (LinearLayout) this.findViewById(R.id.add_document_layout);
		MeetingCreatNewActUtil = new MeetingCreatNewUtil(MeetingCreatNewAct.this, mAq, addNewShowFileLayou, bean);
		meetingCreatNewEditUtil = new MeetingCreatNewEditUtil(MeetingCreatNewAct.this, mAq, bean);

		initWidget();
	}

	private void initWidget() {
		mAq.id(R.id.meeting_right_arrow_im).visibility(View.GONE);
		setRightButtonListener(R.drawable.button_ensure_xml, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No attached rows means nothing to upload, so the meeting is posted directly.
				if (mSelectPathMap == null || mSelectPathMap.size() == 0) {
					if (checkValues()) {
						// Cleared so ids from an earlier, failed attempt are not sent again.
						mUploadPhotoPath.clear();
						submitMeeting();
					}
				} else {
					if (checkValues()) {
						// Rebuilds mSelectPath from the map so rows deleted in the list are not
						// uploaded.
						addList();
						mUploadPhotoPath.clear();
						uploadPhoto(0, mSelectPath, mUploadPhotoPath);
					}
				}
			}
		});

	}

	public void onclick(View v) {
		MeetingCreatNewActUtil.onclick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (requestCode == 101) {// 主持人
				// Cleared before parsing so only the latest pick is kept.
				presenter.clear();
				MeetingCreatNewActUtil.paseSelectPeople(presenter, data, mAq.id(R.id.presenter_tv).getTextView());
			} else if (requestCode == 102) {// 记录人
				recordder.clear();
				MeetingCreatNewActUtil.paseSelectPeople(recordder, data, mAq.id(R.id.meeting__recordder_tv).getTextView());
			} else if (requestCode == 103) {// 参与人
				// Unlike the two branches above, joinPeople is not cleared here before parsing the
				// result.
				MeetingCreatNewActUtil.paseSelectPeople(joinPeople, data, mAq.id(R.id.participation_people_tv).getTextView());
			} else if (requestCode == 104) {// 会议室
				// Falls back to 0 when the result carries no room id.
				roomAddressID = data.getIntExtra("meeting_room_id", 0);

				mAq.id(R.id.participation_address_tv).text(data.getStringExtra("meeting_address"));
			} else if (requestCode == 200) {
				String dataStr = data.getStringExtra("data");
				// A null or empty path leaves the file list untouched.
				if (dataStr == null || dataStr.equals("")) {

				} else {
					// Clears the rows and map and copies the remaining paths back into mSelectPath
					// before the new path is appended.
					showFile();
					mSelectPath.add(dataStr);
					if (mSelectPath.size() > 0) {
						addNewShowFileLayou.setVisibility(View.VISIBLE);
						// Every row is redrawn with keys 0..n-1; for example, rows keyed 0 and 2
						// plus a new file become keys 0, 1 and 2.
						for (int i = 0; i < mSelectPath.size(); i++) {
							addFilelist(mSelectPath.get(i), i);
						}
					}
				}
			}
		}
	}

	private void submitMeeting() {
		Map<String, Object> params = new HashMap<String, Object>();

		// Every request carries the login token plus fixed source and version values.
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("title", title);
		params.put("content", meettingstate);
		// Times are sent to minute precision as year-month-day hour:minute text.
		params.put("start_time", MeetingCreatNewActUtil.mStartTime.format("%Y-%m-%d %H:%M"));
		params.put("end_time", MeetingCreatNewActUtil.mEndTime.format("%Y-%m-%d %H:%M"));
		LogUtils.erroLog("starttime", MeetingCreatNewActUtil.mStartTime.format("%Y-%m-%d %H:%M") + ",");
		LogUtils.erroLog("endtime", MeetingCreatNewActUtil.mEndTime.format("%Y-%m-%d %H:%M") + ",");

		// title and the other form fields were filled by checkValues, which must have passed
		// before this point.
		if (presenter.size() == 0) {// 主持人为空 默认为自己
			params.put("emcee_id", GlobalVar.UserInfo.member_id);
		} else {
			params.put("emcee_id", presenter.iterator().next().getMember_id());// 主持人
		}

		if (recordder.size() == 0) {// 记录人为空 默认为自己
			params.put("noter_id", GlobalVar.UserInfo.member_id);
		} else {
			SortModel bean;
			bean = recordder.iterator().next();
			params.put("noter_id", bean.getMember_id());// 记录人
		}
		params.put("type_id", meettingType);
		String memberIDs = "";
		// Builds a comma-separated id list; checkValues rejects an empty participant set, so at
		// least one trailing comma exists for the substring below to drop.
		for (Iterator iterator = joinPeople.iterator(); iterator.hasNext();) {
			SortModel bean = (SortModel) iterator.next();
			memberIDs = memberIDs + bean.getMember_id() + ",";
		}
		memberIDs = memberIDs.substring(0, memberIDs.length() - 1);
		params.put("meeting_members", memberIDs);
		params.put("meeting_room_id", roomAddressID);
		params.put("meeting_address", mAq.id(R.id.participation_address_tv).getText().toString());
		params.put("meeting_code", mAq.id(R.id.meeting__id_tv).getText().toString());
		params.put("project_id", projectID);
		params.put("meeting_type", meettingJoinWayID);
		LogUtils.erroLog("loop", (MeetingCreatNewActUtil.getLoop() != null) + "");
		LogUtils.erroLog("gson_loop", "," + new Gson().toJson(MeetingCreatNewActUtil.getLoop()));
		// The loop setting is sent as Gson JSON only when the helper has one.
		if (MeetingCreatNewActUtil.getLoop() != null) {
			params.put("loop", new Gson().toJson(MeetingCreatNewActUtil.getLoop()));
		}
		LogUtils.erroLog("loop", "" + new Gson().toJson(MeetingCreatNewActUtil.getLoop()));
		params.put("remind", MeetingCreatNewActUtil.getRemind_typeID());
		// 文件id
		if (mUploadPhotoPath != null && mUploadPhotoPath.size() != 0) {
			String documentsIDs = "";
			// Each uploaded file contributes its file_id followed by a comma; the final comma is
			// stripped below.
			for (Map<String, String> path : mUploadPhotoPath) {
				if (path != null && path.size() != 0) {
					documentsIDs = documentsIDs + path.get("file_id") + ",";
				}
			}
			documentsIDs = documentsIDs.substring(0, documentsIDs.length() - 1);
			params.put("documents", documentsIDs);
		}

		ProgressDialogUtils.showProgress(getString(R.string.dialog_submiting), getActivity());
		String requestURL;
		// The update flag picks the endpoint, and only updates send meeting_id.
		if (meetingCreatNewEditUtil.isTheUpdate) { // 修改会议
			params.put("meeting_id", meetingCreatNewEditUtil.getMeettingID());
			requestURL = HttpAddress.MEETING_UPDATE_DO;
		} else { // 新建会议
			requestURL = HttpAddress.MEETING_ADD_DO;
		}
		mAq.ajax(requestURL, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				LogUtils.erroLog("======MEETING_ADD_DO========", object_str);
				ProgressDialogUtils.hideProgress();
				// A null body only hides the progress dialog; no message is shown.
				if (object_str != null) {
					// Removes U+FEFF byte order mark characters, which JSONObject would reject.
					object_str = object_str.replace("\uFEFF", "");
					try {
						JSONObject object = new JSONObject(object_str);

						// A non-zero code is passed as text to ShowServiceMessage and the screen
						// stays open.
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
						} else {
							if (meetingCreatNewEditUtil.isTheUpdate) { // 修改会议
								Toast.makeText(getActivity(), R.string.toast_meeting_prompt_9, Toast.LENGTH_SHORT).show();
							} else { // 新建会议
								Toast.makeText(getActivity(), R.string.toast_meeting_prompt_10, Toast.LENGTH_SHORT).show();
							}
							meetingId = "";
							// Signals success to the caller before closing.
							setResult(RESULT_OK);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.network_request_failed_later_try_again, Toast.LENGTH_SHORT).show();
					}

				}
			};

		});

	}

	/**
	 * Uploads mSelectPath[index] and, on success, calls itself with index + 1, so files go one
	 * after another and the meeting is submitted only after the last one.
	 */
	void uploadPhoto(final int index, final ArrayList<String> mSelectPath, final ArrayList<Map<String, String>> mUploadPhotoPath) {
		LogUtils.erroLog("=======meeting_upload========", "" + mSelectPath.size());
		// changeEvent returns its argument, so this posts the UPLOAD status on the bus.
		BusProvider.getInstance().post(changeEvent(MicroSubmitStatus.UPLOAD));
		// The counter shows files already done, e.g. "0/3" while sending the first of three.
		MeetingCreatNewActUtil.showProgress(index + "/" + mSelectPath.size() + " " + "上传文件中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("imgFile", new File(mSelectPath.get(index)));

		mAq.ajax(HttpAddress.MEETING_UPLOAD_FILE, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				// Any HTTP status other than 200 hides progress and stops the chain.
				if (status.getCode() == 200) {
					LogUtils.erroLog("=======meeting_upload========", object_str);
					try {
						JSONObject object = null;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							// On a parse failure the first character is dropped and parsing is
							// tried once more; Math.min keeps the start index within the string.
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						// A server error stops the chain; results of earlier files stay in the
						// list until the next confirm clears them.
						if (object.getInt("code") != 0) {
							MeetingCreatNewActUtil.hideProgress();
							ShowServiceMessage.Show(getActivity(), object.getInt("code") + "");
						} else {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject jobData = object.getJSONObject("data");
							String fileId = jobData.getString("file_id");
							String fileName = jobData.getString("file_name");
							String fileUrl = jobData.getString("file_url");
							map.put("file_id", fileId);
							map.put("file_name", fileName);
							map.put("file_url", fileUrl);
							mUploadPhotoPath.add(map);
							// With three files, indexes 0 and 1 recurse and index 2 hides the
							// progress and submits.
							if (index < mSelectPath.size() - 1) {// 逐个上传文件，上传完毕后提交会议
								uploadPhoto(index + 1, mSelectPath, mUploadPhotoPath);
							} else {
								MeetingCreatNewActUtil.hideProgress();
								submitMeeting();
							}
						}
					} catch (JSONException e) {
						MeetingCreatNewActUtil.hideProgress();
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.network_request_failed_later_try_again, Toast.LENGTH_SHORT).show();
					}
				} else {
					MeetingCreatNewActUtil.hideProgress();
					Toast.makeText(getActivity(), R.string.network_request_failed_later_try_again, Toast.LENGTH_SHORT).show();
				}
			};

		});
	}

	/**
	 * Reads the form into fields and returns false at the first failed rule, after showing its
	 * toast; later rules are not checked.
	 */
	private boolean checkValues() {
		boolean isRight = true;
		title = mAq.id(R.id.theme_title_ed).getText().toString();
		startDate = mAq.id(R.id.date_date_tv).getText().toString();
		endDate = mAq.id(R.id.end_date_date_tv).getText().toString();
		meettingstate = mAq.id(R.id.instructions).getText().toString();
		meettingType = MeetingCreatNewActUtil.getMeettingTypeID();
		meettingJoinWayID = MeetingCreatNewActUtil.getMeettingJoinWayID();
		projectID = MeetingCreatNewActUtil.getProjectID();
		// A start time earlier than now is rejected.
		if (MeetingCreatNewActUtil.mStartTime.toMillis(true) < System.currentTimeMillis()) {
			Toast.makeText(getActivity(), R.string.time_select_wrong, Toast.LENGTH_SHORT).show();
			isRight = false;
		} else if (MeetingCreatNewActUtil.mStartTime.format("%Y%m%d%H%M").equals(MeetingCreatNewActUtil.mEndTime.format("%Y%m%d%H%M"))) {
			Toast.makeText(getActivity(), R.string.toast_schedule_prompt_2, Toast.LENGTH_SHORT).show();
			isRight = false;
		} else if (title.equals("")) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_1, Toast.LENGTH_SHORT).show();
			isRight = false;
		}
		else if (meettingJoinWayID == -1) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_3, Toast.LENGTH_SHORT).show();
			isRight = false;
		}
		else if (mAq.id(R.id.participation_way_tv).getText().toString().contains(getString(R.string.meetingmanager_txt_1))
				&& mAq.id(R.id.participation_address_tv).getText().toString().equals("")) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_5, Toast.LENGTH_SHORT).show();
			isRight = false;
		} else if (joinPeople.size() == 0) {
			Toast.makeText(getActivity(), R.string.toast_meeting_prompt_7, Toast.LENGTH_SHORT).show();
			isRight = false;
		}
		return isRight;
	}

	/**
	 * 添加文件
	 * @param path
	 * @param index
	 */
	private void addFilelist(String path, final int index) {

		// The index is captured by the delete listener below and is this row's key in
		// mSelectPathMap.
		final View child = getLayoutInflater().inflate(R.layout.meeting_add_document_layout, null);
		TextView tvName = (TextView) child.findViewById(R.id.item_name_tv);
		ImageView iconIv = (ImageView) child.findViewById(R.id.item_icon_iv);
		ImageView deletIv = (ImageView) child.findViewById(R.id.item_delete_iv);
		TextView  sizeTv=(TextView) child.findViewById(R.id.item_size_tv);
		sizeTv.setText(getFileSize(path));
		 LogUtils.erroLog("sizeTv_size",sizeTv.getText().toString()+"?");
		// The text from the last slash on includes the slash, which the next line drops, e.g.
		// "/sdcard/a/b.pdf" gives "b.pdf".
		String fileName = path.substring(path.lastIndexOf("/"));
		tvName.setText(fileName.substring(1, fileName.length()));
		setIcons(fileName.substring(1, fileName.length()), iconIv);
		mSelectPathMap.put(index, path);
		deletIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.erroLog("delet_tv", "deletet_tv");
				addNewShowFileLayou.removeView(child);
				try {
					// Removing the last key hides the now empty file layout.
					mSelectPathMap.remove(index);
					if (mSelectPathMap.size() < 1)
						addNewShowFileLayou.setVisibility(View.GONE);
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
		});
		addNewShowFileLayou.addView(child);
	}

	/**
	 * Picks an icon by case-sensitive file name ending; names with no listed ending get the
	 * generic file icon.
	 */
	void setIcons(String fileName, View view) {
		Drawable draw = getResources().getDrawable(R.drawable.icon_excel);

		if (fileName.endsWith("xlsx") || fileName.endsWith("xls")) {
			draw = getResources().getDrawable(R.drawable.icon_excel);
		} else if (fileName.endsWith("txt")) {
			draw = getResources().getDrawable(R.drawable.icon_tex);
		} else if (fileName.endsWith("docx") || fileName.endsWith("doc")) {
			draw = getResources().getDrawable(R.drawable.icon_word);
		} else if (fileName.endsWith("pptx") || fileName.endsWith("ppt")) {
			draw = getResources().getDrawable(R.drawable.icon_ppt1);
		} else if (fileName.endsWith("pdf")) {
			draw = getResources().getDrawable(R.drawable.chatting_item_file_ppt);
		} else if (fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("png") || fileName.endsWith("bmp") || fileName.endsWith("gif")) {
			draw = getResources().getDrawable(R.drawable.icon_pic);
		} else {
			draw = getResources().getDrawable(R.drawable.icon_file2);
		}

		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		((ImageView) view).setImageDrawable(draw);
	}

	/**
	 * 获取文件大小
	 * @param path
	 * @return
	 */
	private String getFileSize(String path) {
		// Returns an empty string when the size cannot be read or formatted.
		String size="";
		long blockSize=0;
		try {
			blockSize=GetFileSizeUtil.getInstance().getFileSizes(new File(path));
			size=GetFileSizeUtil.getInstance().FormetFileSize(blockSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Otto producer method; also called directly to build the event that uploadPhoto posts.
	 */
	@Produce
	public Enum changeEvent(MicroSubmitStatus status) {
		return status;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		meetingId = "";
	}

	MeetingDetailBean bean;

	/**
	 * Empties the file layout and moves the shown paths into mSelectPath in the map's iteration
	 * order.
	 */
	private void showFile() {

		try {
			if (addNewShowFileLayou.getChildCount() > 0) {
				// 从后往前移除，避免下标偏移漏删
				for (int i = addNewShowFileLayou.getChildCount() - 1; i >= 0; i--) {
					addNewShowFileLayou.removeView(addNewShowFileLayou.getChildAt(i));
				}
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		mSelectPath.clear();

		Iterator<Map.Entry<Integer, String>> iter = mSelectPathMap.entrySet().iterator();
		@SuppressWarnings("rawtypes")
		Map.Entry entry = null;
		while (iter.hasNext()) {

			entry = iter.next();

			mSelectPath.add(entry.getValue().toString());

		}
		// The rows are added again under keys 0..n-1, so the old keys must go.
		mSelectPathMap.clear();

	}

	/**
	 * Copies the current map values into mSelectPath without touching views or keys, so only rows
	 * still shown are uploaded.
	 */
	private void addList() {

		Iterator<Map.Entry<Integer, String>> iter = mSelectPathMap.entrySet().iterator();
		@SuppressWarnings("rawtypes")
		Map.Entry entry = null;
		mSelectPath.clear();
		while (iter.hasNext()) {

			entry = iter.next();

			mSelectPath.add(entry.getValue().toString());
		}
	}

}
