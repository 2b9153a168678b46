/*
 * Shows one test's details fetched from the server and offers start, retake or view-answers
 * actions plus a lottery entry. onCreate binds the views and reads test_id from the intent, then
 * getData posts the request. The callback parses the reply into testData and sends a handler
 * message, after which setContent fills the views from testData. setContent stores what the main
 * button means in test_btn_type, which clickes reads, so clickes depends on setContent having run.
 */
package cn.com.pelrovio.projectk.act.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.DateTools;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDetailCreatActivity extends BaseActivity {

	private AQuery mAq;
	private TextView test_date_tv, circle_scores_tv, right_wrong_num_tv,title_tv;
	private RelativeLayout line_go_lottery, drawable_show_score;
	private Button test_again_view_btn;
	/**
	 * Holds -1 when the intent carries no test_id, and is sent as-is in the request and to the
	 * next screens.
	 */
	private int test_id;
	private final int GETDETAILSUCCESS = 100, GETDETAILFAIL = 101;
	TestListBean testData;
	/**
	 * 0 opens the test, 1 reopens it as a retake and 2 opens the answers page; only setContent
	 * sets it.
	 */
	private int test_btn_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.test_detail_creat);
		super.onCreate(savedInstanceState);
		initWidget();
		getData();
	}

	private void initWidget() {
		setTitle(getString(R.string.test_information));
		mAq = new AQuery(getActivity());
		test_id = getIntent().getIntExtra("test_id", -1);
		drawable_show_score = (RelativeLayout) findViewById(R.id.drawable_show_score);
		right_wrong_num_tv = (TextView) findViewById(R.id.right_wrong_num_tv);
		line_go_lottery = (RelativeLayout) findViewById(R.id.line_go_lottery);
		test_again_view_btn = (Button) findViewById(R.id.test_again_view_btn);
		test_date_tv = (TextView) findViewById(R.id.test_date_tv);
		circle_scores_tv = (TextView) findViewById(R.id.circle_scores_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		line_go_lottery.setOnClickListener(clickListen);
	}

	@SuppressWarnings("deprecation")
	private void setContent() {

		// A has_attend_times above zero means a previous attempt exists, so the last score and the
		// right and wrong counts are shown; otherwise they are hidden and the button reads start.
		if (testData.getHas_attend_times() > 0) {
			drawable_show_score.setVisibility(View.VISIBLE);
			right_wrong_num_tv.setVisibility(View.VISIBLE);
			circle_scores_tv.setText(testData.getLast_max_score() + "");
			right_wrong_num_tv.setText(getString(R.string.answer_right) + testData.getLast_correct_num()
					+ getString(R.string.num_answer_wrong_topic) + testData.getLast_error_num()
					+ getString(R.string.topic_num));
			mAq.id(R.id.test_notice_one_tv).text(testData.getAttend_times() + "");
			mAq.id(R.id.test_notice_one_tv).visibility(View.GONE);
		} else {
			drawable_show_score.setVisibility(View.GONE);
			right_wrong_num_tv.setVisibility(View.GONE);
			line_go_lottery.setVisibility(View.GONE);
			mAq.id(R.id.test_notice_one_tv).visibility(View.GONE);
			test_again_view_btn.setText(getString(R.string.start_test));
		}

		// This block sets the lottery row's final visibility and overrides the earlier branch. The
		// row shows only when prizes are on, the best score is strictly above prize_score and
		// has_prized is below 1, so a score equal to prize_score hides it.
		if (testData.getIs_prize() == 1) {
			if (testData.getLast_max_score() > testData.getPrize_score() && testData.getHas_prized() < 1) {
				line_go_lottery.setVisibility(View.VISIBLE);
			} else {
				line_go_lottery.setVisibility(View.GONE);
			}
		} else {
			line_go_lottery.setVisibility(View.GONE);
		}

		// With is_goon at 1, the button allows a new attempt when attend_times is 0 or exceeds
		// has_attend_times. For example, attend_times 3 with has_attend_times 1 gives type 1 and
		// the retake text, while 2 with 2 hides the button.
		if (testData.getIs_goon() == 1) {
			if (testData.getAttend_times() == 0) {
				if (testData.getHas_attend_times() > 0) {
					test_btn_type = 1;
					test_again_view_btn.setText(getString(R.string.again_test));
				} else {
					test_btn_type = 0;
				}

				test_again_view_btn.setVisibility(View.VISIBLE);
			} else {
				if (testData.getAttend_times() > testData.getHas_attend_times()) {
					if (testData.getHas_attend_times() > 0) {
						test_btn_type = 1;
						test_again_view_btn.setText(getString(R.string.again_test));
					} else {
						test_btn_type = 0;
					}
					test_again_view_btn.setVisibility(View.VISIBLE);
				} else {
					test_again_view_btn.setVisibility(View.GONE);
				}
			}
		} else {
			// When is_goon is not 1, the button only views answers, and it is visible only if
			// is_show_answer is 1.
			test_again_view_btn.setText(getString(R.string.view_answer));
			if (testData.getIs_show_answer() == 1) {
				test_btn_type = 2;
				test_again_view_btn.setVisibility(View.VISIBLE);
			} else {
				test_again_view_btn.setVisibility(View.GONE);
			}
		}

		// Start and end times are in seconds and are multiplied by 1000 to get milliseconds; the
		// long literal keeps the product in long arithmetic.
		test_date_tv.setText(getString(R.string.test_date_) + " "
				+ DateTools.getFormatDate(testData.getStart_time() * 1000L, "yyyy-MM-dd") + " " + getString(R.string.to) + " "
				+ DateTools.getFormatDate(testData.getEnd_time() * 1000L, "yyyy-MM-dd"));
		mAq.id(R.id.longtime_time_tv).text(testData.getTime_length() + getString(R.string.minute));
		mAq.id(R.id.fullmark_tv).text(testData.getScore() + getString(R.string.point));
		mAq.id(R.id.through_points_tv).text(testData.getPass_score() + getString(R.string.point));
		mAq.id(R.id.sweepstakes_tv).text(testData.getIs_prize() == 0 ? "无" : "有");
		mAq.id(R.id.random_number_tv).text(testData.getPaper_type() == 0 ? "否" : "是");
		mAq.id(R.id.according_correct_answer_tv).text(testData.getIs_show_answer() == 0 ? "否" : "是");
		mAq.id(R.id.reference_number_tv).text(testData.getAttend_times() + "");
		title_tv.setText(testData.getName());
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETDETAILSUCCESS:
				// testData is assigned before this message is sent, so setContent can read it
				// here.
				mAq.id(R.id.progress_document_detail).visibility(View.GONE);
				setContent();
				break;
			case GETDETAILFAIL:
				Toast.makeText(getActivity(), getString(R.string.fail_data), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	View.OnClickListener clickListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.line_go_lottery:
				// Passes test_id to the lottery screen and starts it for a result with request
				// code 0.
				Intent intent = new Intent(getActivity(), TestLuckdrawActivity.class);
				intent.putExtra("test_id", test_id);
				TestDetailCreatActivity.this.startActivityForResult(intent, 0);
				break;
			default:
				break;
			}

		}
	};

	public void clickes(View v) {
		switch (v.getId()) {
		case R.id.test_again_view_btn:
			// Start and retake open the test with the same extras; view answers opens the answers page.
			switch (test_btn_type) {
			case 0:
				Intent intent = new Intent(getActivity(), TestTestingActivity.class);
				intent.putExtra("test_id", test_id);
				intent.putExtra("testdetailData", testData);
				startActivity(intent);

				break;
			case 1:
				Intent intent_1 = new Intent(getActivity(), TestTestingActivity.class);
				intent_1.putExtra("test_id", test_id);
				intent_1.putExtra("testdetailData", testData);
				startActivity(intent_1);

				break;
			case 2:
				Intent intent_2 = new Intent(getActivity(), TestLookAnswerActivity.class);
				intent_2.putExtra("test_id", test_id);
				intent_2.putExtra("testdetailData", testData);
				startActivity(intent_2);
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	private void getData() {
		// The callback stops this progress dialog first, whatever the outcome.
		ProgressBar_util.startProgressDialog(this, "");
		Map<String, Object> params = new HashMap<String, Object>();
		// The request carries the login token, fixed source and version values, and test_id.
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("test_id", test_id);
		mAq.ajax(HttpAddress.TEST_DETAIL, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				ProgressBar_util.stopProgressDialog();
				LogUtils.erroLog("test_detail_str", object_str + ",");

				if (object_str == null) {
					mHandler.sendEmptyMessage(GETDETAILFAIL);
				} else {
					try {
						JSONObject object;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							// If parsing fails, it retries without the first character. An empty
							// reply stays empty because Math.min gives 0, so it fails again and
							// reaches the outer catch as GETDETAILFAIL.
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}

						if (object.getInt("code") == 0) {
							Gson gson = new Gson();
							String jsons = object.getString("data");
							LogUtils.erroLog("jsons", jsons + ",");
							testData = gson.fromJson(jsons, TestListBean.class);
							mHandler.sendEmptyMessage(GETDETAILSUCCESS);
						} else {
							// Any nonzero code is shown through ShowServiceMessage, and for the
							// three codes below the screen also closes.
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
							if (object.getInt("code") == 20000000 || object.getInt("code") == 20000001
									|| object.getInt("code") == 20000002) {
								finish();
							}
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(GETDETAILFAIL);
						e.printStackTrace();
					}
				}

			}

		});

	}

}
