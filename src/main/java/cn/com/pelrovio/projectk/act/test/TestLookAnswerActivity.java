/*
 * Shows the questions of one test, with their answers, for the test_id passed in the Intent.
 * onCreate closes the screen when the id is missing; otherwise it builds the list and adapter and
 * then calls getData. getData posts the request under a progress dialog and parses the reply into
 * a TestTestingBean, walking the questions object key by key and each question's options object by
 * hand. It hands the flat question list to TestLookAnswerAdapter, then signals mHandler: success
 * runs setContent, and a JSON failure shows a toast.
 */
package cn.com.pelrovio.projectk.act.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.test.TestTestingBean.Options;
import cn.com.pelrovio.projectk.act.test.TestTestingBean.Questions;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestLookAnswerActivity extends BaseActivity {
	private ListView listview;
	private TestLookAnswerAdapter madapter;

	private int test_id;

	AQuery maq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.test_look_answer_layout);
		super.onCreate(savedInstanceState);
		// The -1 default makes a missing extra fail the check below; any negative id closes the
		// screen before any request is sent.
		test_id = getIntent().getIntExtra("test_id", -1);
		if (test_id < 0) {
			this.finish();
		} else {
			initWdget();
			getData();
		}
	}

	/**
	 * Must run before getData, which sends its request through maq.
	 */
	private void initWdget() {
		maq = new AQuery(getActivity());
		listview = (ListView) findViewById(R.id.listview);
		madapter = new TestLookAnswerAdapter();
		listview.setAdapter(madapter);

	}

	private final int GETDETAILSUCCESS = 100;
	private final int GETDETAILFAIL = 101;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there, and the network callback uses it to report success or failure.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GETDETAILSUCCESS:
					setContent();
					break;
				case GETDETAILFAIL:
					Toast.makeText(getActivity(),
							getString(R.string.fail_data), Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
			}
		};
	};

	protected void setContent() {

	}

	private void getData() {
		ProgressBar_util.startProgressDialog(getActivity());
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("test_id", test_id);
		maq.ajax(HttpAddress.TEST_SHOW_ANWSER, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, final String object_str,
										 AjaxStatus status) {
                        LogUtils.erroLog("test_lookanswer_str", object_str + ",");
						// Closed before any check, so the dialog goes away on every response,
						// including a null body.
						ProgressBar_util.stopProgressDialog();
						// A null body sends no handler message, so neither setContent nor the
						// failure toast runs.
						if (object_str != null) {
							try {
								JSONObject object = null;
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									// the response may carry one leading junk character
									try {
										object = new JSONObject(object_str
												.substring(Math.min(1, object_str.length())));
									} catch (JSONException e2) {
										e2.printStackTrace();
										return;
									}
								}
								// A missing code key throws JSONException, which the outer catch
								// turns into GETDETAILFAIL; a nonzero code shows the server
								// message instead and sends no message.
								if (object.getInt("code") != 0) {
									ShowServiceMessage.Show(getActivity(),
											object.getString("code"));
									return;
								}
								TestTestingBean testTestingdata = new TestTestingBean();
								Gson gson = new Gson();

								object.getString("data");
								// data must be a JSON object; any other value throws here and
								// leads to the failure toast.
								JSONObject data = object.getJSONObject("data");

								testTestingdata.setResult_id(data
										.getInt("result_id"));
								TestListBean test = gson.fromJson(data
										.get("test").toString(),
										TestListBean.class);
								testTestingdata.setTest(test);
								List<Map<Integer, Questions>> questionslist = new ArrayList<Map<Integer, Questions>>();
								List<Questions> list = new ArrayList<Questions>();
								JSONObject dataStr = null;
								// questions is an object keyed by question number, and each value
								// is one question's JSON; both lists follow the order that keys()
								// returns.
								dataStr = new JSONObject(data
										.getString("questions"));
                                LogUtils.erroLog("dataStr", dataStr.toString() + ",");
                                LogUtils.erroLog("key--", dataStr.keys() + ",");
								for (Iterator it = dataStr.keys(); it.hasNext();) {
									// The per-question try means one malformed question is skipped
									// and logged, and the remaining questions still load.
									try {
										String key = it.next().toString();
										Map<Integer, Questions> map = new HashMap<Integer, Questions>();
                                        LogUtils.erroLog("key", key + ",");
                                        LogUtils.erroLog("key", dataStr.getString(key) + ",");
										Questions b = gson.fromJson(
												dataStr.getString(key),
												Questions.class);
										// options is an object keyed by option number, parsed by hand
										JSONObject bObjec = new JSONObject(
												dataStr.getString(key));
										b.setOptions(bObjec
												.getJSONObject("options"));

										List<Map<Integer, Options>> optionslist = new ArrayList<Map<Integer, Options>>();
										List<Options> optionslistdata = new ArrayList<Options>();
										// Re-parsed from the stored options text, which gives a
										// separate object whose keys are the option numbers.
										JSONObject optionsObject = new JSONObject(
												b.getOptions().toString());
										for (Iterator optionsIt = optionsObject
												.keys(); optionsIt
												.hasNext();) {
											try {
												String childKey = optionsIt
														.next().toString();
                                                LogUtils.erroLog(
                                                        "childKey",
                                                        childKey + ",");
                                                LogUtils.erroLog("childKey", optionsObject.getString(childKey) + ",");
												Map<Integer, Options> optionsMap = new HashMap<Integer, Options>();

												Options options = gson
														.fromJson(
																optionsObject
																		.getString(childKey),
																Options.class);
												// Option keys must be numeric: key "2" becomes map
												// entry 2, while a non-numeric key throws
												// NumberFormatException here, and that option is
												// skipped before it reaches either list.
												optionsMap.put(
														Integer.valueOf(childKey),
														options);
												// Two parallel forms are kept, a list of one-entry
												// maps keyed by number and a flat list in the same
												// order.
												optionslist
														.add(optionsMap);
												optionslistdata
														.add(options);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										b.setOptionsList(optionslist);
										b.setOptionsLists(optionslistdata);

										// If the question key is not numeric, Integer.valueOf
										// throws before list.add, so that question is left out of
										// both lists.
										map.put(Integer.valueOf(key), b);
										list.add(b);
										questionslist.add(map);
                                        LogUtils.erroLog("questionslist", questionslist.size() + "," + list.size());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								testTestingdata.setQuestions(questionslist);
								testTestingdata.setQuestionsList(list);
								// The adapter receives only the flat list, and the keyed maps stay
								// on testTestingdata.
								madapter.setQuestions(list);
								// Posts to mHandler so that setContent runs from the handler on
								// the main thread.
								mHandler.sendEmptyMessage(GETDETAILSUCCESS);

							} catch (JSONException e) {
								e.printStackTrace();
								// Reached for JSON errors outside the per-question loops, such as
								// a missing result_id, test or questions key.
								mHandler.sendEmptyMessage(GETDETAILFAIL);
							}

						}
					}

				});

	}

}
