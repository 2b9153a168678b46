/*
 * Runs one timed test. It fetches the paper from the server, shows each question as a ViewPager
 * page of tappable option rows, and stores every choice on its Questions object. On submit, back
 * or timeout it scores the answers and posts them. Data flows from getData to the handler, then to
 * iniListener, which builds the pages and the adapter. Choices flow from addListener into each
 * question's result and isSRight, then to calculateScore and submit. Everything after loading
 * reads testData, so it must be set first. The countdown's remaining milliseconds are saved in
 * preferences per test, so a reopened test continues its clock.
 */
package cn.com.pelrovio.projectk.act.test;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.test.TestTestingBean.Options;
import cn.com.pelrovio.projectk.act.test.TestTestingBean.Questions;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.CustomDialog;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.PreferencesUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestTestingActivity extends BaseActivity {

	/**
	 * Defaults to -1 when the intent lacks it, which stops loading. It is also the suffix of the
	 * preferences key for the saved time.
	 */
	private int test_id;
	
	/**
	 * Message code posted to mHandler once the paper is parsed and testData is set.
	 */
	private final int GETDATASUCCESS = 100;
	
	/**
	 * Null until getData's callback succeeds. The back key and every scoring step depend on it.
	 */
	private TestTestingBean testData;
	
	/**
	 * One page view per question, in the order of the questions list. The adapter reads this list,
	 * so it is replaced before setAdapter.
	 */
	private List<View> mView = new ArrayList<View>();

	private ViewPager mViewPager;
	
	/**
	 * Pages come from mView. Each map entry pairs a page index with that page's option rows, so
	 * single-choice clicks can clear the rows beside the one tapped.
	 */
	private TestPaperAdapter mPaperAdp = new TestPaperAdapter();
	
	/**存放答案当前页选中的答案**/
	private Map<Integer, List<View>>  mAnswerMap = new HashMap<Integer, List<View>>();
	
	private Button subBtn;
	
	private CountDownTimer mTimer;
	
	/**
	 * Milliseconds left as of the last tick. It is saved on pause and destroy only while positive,
	 * and zeroed after a successful submit.
	 */
	private long  remainingTime =  0 ;
	
	CustomDialog edialog;
	
	AQuery mAq;
	
	/**
	 * Test details from the intent. They supply the time length and the score for each question
	 * type.
	 */
	private TestListBean testDetailData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.test_testing);
		super.onCreate(savedInstanceState);
		LogUtils.erroLog("onCreate", "onCreate");
		
		// Used both for the HTTP requests and for finding the progress view.
		mAq = new AQuery(getActivity());
		// 1.0 接收数据
		test_id = getIntent().getIntExtra("test_id", -1);
		testDetailData = (TestListBean) getIntent().getSerializableExtra("testdetailData");
		// Both extras are required. Without them nothing loads, testData stays null, and the back
		// key keeps its default behaviour.
		if (test_id >= 0 && testDetailData != null) {
			
			// getData only starts a request. initWidget runs at once, so mViewPager and subBtn
			// exist before the callback reaches iniListener.
			getData();
			initWidget();

			LogUtils.erroLog("onCreate1", "onCreate1");
		}
	}

	/**
	 * Finishes the work that getData's callback defers to it. It hides the progress view and wires
	 * the loaded paper.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETDATASUCCESS:
				mAq.id(R.id.progress_document_detail).visibility(View.GONE);
				iniListener();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Index of the page on screen, set by onPageSelected. It starts at 0, which matches the first
	 * page, so that page needs no event.
	 */
	private int mPagerPosition;


	
	/**
	 * Sets the counter to 0 of N, starts the countdown, then builds the pages before setting the
	 * adapter, because the adapter's count comes from mView.
	 */
	private void iniListener() {
		setRightTvStr("0/"+testData.getQuestions().size());
		startTimer();
		
		mView = getViews();
		mViewPager.setAdapter(mPaperAdp);
		mViewPager.setOnPageChangeListener(onpageChangeListener);
		
		setLeftButtonListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// calculateScore also fills the score fields and answers JSON that submit sends,
				// so it must run first. If any question is unanswered, the dialog shows how many.
				boolean flagb = calculateScore();
				if (flagb) {
					submit("");
					
				}else {
					showDialogExit(testData.getCount());
				}
				
			}
		});
		
		setRightTvListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the bottom sheet showing every question's answer state.
				showBottom();
			}
		});
		
		subBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flagb = calculateScore();
				if (flagb) {
					submit("");
					
				}else {
					showDialogExit(testData.getCount());
				}
				
			}
		});
		
	};
	
	
	
	//ViewPager.OnPageChangeListener
		ViewPager.OnPageChangeListener onpageChangeListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Recounts answered questions by a non-null isSRight, which only a selection sets.
				LogUtils.erroLog("position = ", position+",");
				mPagerPosition = position;
				int num = 0;
				List<TestTestingBean.Questions> questionsL = testData.getQuestionsList();
				for (int i = 0; i < questionsL.size(); i++) {
					if (questionsL.get(i).getIsSRight()!= null) {//已答
						num++;
					}
				}
				setRightTvStr(num+"/"+testData.getQuestions().size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
	
	
	/**
	 * Only finds views. The listeners wait for the data in iniListener.
	 */
	private void initWidget() {
		// 1.0 Title
		tv_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		// 3.0 试卷试题
		mViewPager = (ViewPager) findViewById(R.id.course_test_viewpager);
		subBtn = (Button) findViewById(R.id.test_submit_btn);
	
	}

	/**
	 * Uses the saved time when it is positive, otherwise the test length in minutes. A time_length
	 * of "30" gives 30*60*1000 = 1,800,000 ms, ticking once a second.
	 */
	private void startTimer() {
		long remainTime = 0;
		remainingTime = PreferencesUtils.getLong(getActivity(), "remainingTime" + test_id, 0);
		if (remainingTime > 0) {
			remainTime = remainingTime;
		}else{
			remainTime = 60*1000*Integer.valueOf(testDetailData.getTime_length());
		}
		mTimer = new CountDownTimer(remainTime, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				remainingTime = millisUntilFinished;
				// Under a minute only seconds are shown: 59,000 ms shows 59. Otherwise
				// minutes:seconds without zero padding: 125,000 ms gives 2 minutes and 5,000/1000
				// = 5, shown as "2:5".
				if (millisUntilFinished/(1000*60) == 0) {//分
					setTitle("剩余时间："+(millisUntilFinished%(1000*60)/1000));
				}else {
					setTitle("剩余时间："+millisUntilFinished/(1000*60)+":"+(millisUntilFinished%(1000*60)/1000));//秒
				}
				
			}
			
			@Override
			public void onFinish() {
				setTitle("剩余时间："+0);
				// Scores and submits whether or not every question is answered. The returned flag
				// is ignored here.
				calculateScore();
				submit("");
			}
		}.start();
	}

	/**
	 * Sends the values calculateScore last stored on testData, along with the login token.
	 */
	protected void submit(String extra) {
		ProgressBar_util.startProgressDialog(getActivity());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version","21");
		params.put("result_id", testData.getResult_id());
		params.put("score", testData.getScore());
		params.put("correct_num", testData.getCorrect_num());
		params.put("error_num", testData.getError_num());
		params.put("answers", testData.getJsonarraystr());
		
		LogUtils.erroLog("result_id", testData.getResult_id()+",");
		LogUtils.erroLog("score", testData.getScore()+",");
		LogUtils.erroLog("correct_num", testData.getCorrect_num()+",");
		LogUtils.erroLog("error_num", testData.getError_num()+",");
		LogUtils.erroLog("answers", testData.getJsonarraystr()+",");
		

		mAq.ajax(HttpAddress.TEST_SUBMIT, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object_str,
							AjaxStatus status) {
						LogUtils.erroLog("submit_str", object_str + ",");
						ProgressBar_util.stopProgressDialog();
						if (object_str != null) {
							JSONObject object = null;
							try {
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									// If the body does not parse, retries without its first
									// character. Math.min keeps substring valid on an empty body,
									// whose parse then fails into the outer catch.
									object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
								}
								// A non-zero code shows the server message and keeps the activity
								// open, except code 20000002, which also closes it.
								if (object.getInt("code") != 0) {
									ShowServiceMessage.Show(getActivity(),object.getString("code"));
									if (object.getInt("code") == 20000002 ) {
										finish();
									}
									return;
								}else {
									// the attempt is over: its time is not carried to the next one
									mTimer.cancel();
									remainingTime = 0;
									PreferencesUtils.putLong(getActivity(), "remainingTime" + test_id, 0);
									finish();
									Toast.makeText(getActivity(), getString(R.string.notice_sure_succese), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

	}

	/** 绑定数据，获取测试试题数据 */
	private void getData() {

		// The progress dialog is stopped first thing in the callback, whatever the response.
		ProgressBar_util.startProgressDialog(getActivity());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("test_id", test_id);
		
		// The response holds data.result_id and data.test, plus data.questions as a string that
		// holds a JSON object of questions keyed by number. Each question carries an options
		// object keyed by number. Both levels are built into two parallel forms: a list of
		// single-entry number-to-object maps and a plain list.
		mAq.ajax(HttpAddress.TEST_JOIN, params, String.class, new AjaxCallback<String>(){
			public void callback(String url, String object_str, com.androidquery.callback.AjaxStatus status) {
				LogUtils.erroLog("test_test_str", object_str+","); 
				ProgressBar_util.stopProgressDialog();
				if (object_str != null) {
					JSONObject object = null;
					try {
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(),object.getString("code"));
							return;
						}else {
							Gson gson = new Gson();
							object.getString("data");
							JSONObject data = object.getJSONObject("data");
							
							TestTestingBean testTestingdata = new TestTestingBean();
							testTestingdata.setResult_id(data.getInt("result_id"));
							TestListBean test = gson.fromJson(data.get("test").toString(), TestListBean.class);
						
							testTestingdata.setTest(test);
							List<Map<Integer,Questions>> questionslist = new ArrayList<Map<Integer,Questions>>();
							List<Questions> list = new ArrayList<Questions>();
							//这里获取到的是一个String类型的JSONObject数据，需要将它再转换成jsonobject数据
							JSONObject dataStr = new JSONObject(data.getString("questions"));
							LogUtils.erroLog("dataStr", dataStr.toString() +",");
							
							Iterator it = dataStr.keys(); 
							LogUtils.erroLog("key--", dataStr.keys() +",");
							while(it.hasNext()){ //遍历JSONObject  
								// Any exception inside a question drops just that question and
								// parsing goes on. A key that is not a number throws at
								// Integer.valueOf before the add calls, so both lists stay
								// aligned.
								try {
									String key = it.next().toString();  
									Map<Integer,Questions> map = new HashMap<Integer,Questions>();
									LogUtils.erroLog("key", key+",");
									LogUtils.erroLog("key", dataStr.getString(key) +",");
									
									Questions b = gson.fromJson(dataStr.getString(key), Questions.class);
									JSONObject bObjec = new JSONObject(dataStr.getString(key));
									b.setOptions(bObjec.getJSONObject("options"));

									List<Map<Integer,Options>> optionslist = new ArrayList<Map<Integer,Options>>();
									List<Options> optionslistdata = new ArrayList<Options>();
									//这里获取到的是一个String类型的JSONObject数据，需要将它再转换成jsonobject数据
									JSONObject optionsObject = new JSONObject(b.getOptions().toString());
									Iterator optionsIt = optionsObject.keys();  
									while(optionsIt.hasNext()){
										// Same rule for options: an option that fails, including
										// one with a key that is not a number, is left out of both
										// option lists.
										try {
											String childKey = optionsIt.next().toString();  
											LogUtils.erroLog("childKey", childKey+",");
											LogUtils.erroLog("childKey", optionsObject.getString(childKey) +",");
											Map<Integer,Options> optionsMap  = new HashMap<Integer,Options>();
											Options options = gson.fromJson(optionsObject.getString(childKey), Options.class);
											optionsMap.put(Integer.valueOf(childKey),options);
											optionslist.add(optionsMap);
											optionslistdata.add(options);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									b.setOptionsList(optionslist);//option map
									b.setOptionsLists(optionslistdata);//option list
									
									map.put(Integer.valueOf(key),b);
									list.add(b);
									questionslist.add(map);
									LogUtils.erroLog("questionslist", questionslist.size()+","+list.size());

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							testTestingdata.setQuestions(questionslist);//question map
							testTestingdata.setQuestionsList(list);//question list
							// testData is set before the message is sent, so the handler and
							// iniListener see the full paper. The per-type scores come from the
							// intent's test details.
							testData = testTestingdata;
							testData.setQuestion_single_score(testDetailData.getQuestion_single_score());
							testData.setQuestion_multi_score(testDetailData.getQuestion_multi_score());
							testData.setQuestion_judge_score(testDetailData.getQuestion_judge_score());
							mHandler.sendEmptyMessage(GETDATASUCCESS);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});

	}
	
	private void parseJsonQuestions(){
		
	}
	private void parseJsonOptions(Gson gson,Questions b) {
		List<Map<Integer,Options>> optionslist = new ArrayList<Map<Integer,Options>>();
		JSONObject optionsObject = null;
		Iterator optionsIt = optionsObject.keys();  
		while(optionsIt.hasNext()){
			try {
				Map<Integer,Options> optionsMap  = new HashMap<Integer,Options>();
				Options options = gson.fromJson(optionsObject.getString(optionsIt.next().toString()), Options.class);
				optionsMap.put(Integer.valueOf(optionsIt.next().toString()),options);
				optionslist.add(optionsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		b.setOptionsList(optionslist);
	}

	/**
	 * 添加试题
	 */
	private List<View> getViews() {
		// Pages follow the order of the question list. Index i becomes both the "i+1." numbering
		// and the mAnswerMap key, which matches the ViewPager position.
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < testData.getQuestionsList().size(); i++) {
			final Questions question = testData.getQuestionsList().get(i);
			LogUtils.erroLog("question"+i, question.getSubject()+",");
			View view = getLayoutInflater().inflate(R.layout.test_testing_item, null);
			TextView questionTitle = (TextView) view.findViewById(R.id.test_num_tv);
			LinearLayout questionWrapper = (LinearLayout) view.findViewById(R.id.test_listtopic_addlayout);
			TextView test_decide_tv =  (TextView) view.findViewById(R.id.test_decide_tv);
			final TextView submit_btn = (TextView) view.findViewById(R.id.submit_btn);
			questionTitle.setText((i + 1) + "." + question.getSubject());
			test_decide_tv.setText(question.getType() == 0?"(单选)":question.getType() == 1?"(多选)":"判断");//0.单项,1.多项,2.判断
			// Only multi-choice questions get a next button. Single-choice and true/false pages
			// advance on their own after a selection.
			if(question.getType() == 1){ //多项,需要提交
				submit_btn.setVisibility(View.VISIBLE);
				submit_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//1.多选
						if (mPagerPosition != mPaperAdp.getCount() - 1) {
							// Stays put on the last page, since mPagerPosition + 1 would be past
							// the adapter's count.
							mViewPager.setCurrentItem(mPagerPosition + 1, true);
						}						
					}
				});
			}else {
				submit_btn.setVisibility(View.GONE);
			}
				
			ArrayList<View> answers = new ArrayList<View>();
			for (int j = 0; j < question.getOptionsLists().size(); j++) {
				View optView = getLayoutInflater().inflate(R.layout.test_listtopic_add, null);
				answers.add(optView);
				question.getOptionsLists().get(j).getOption_id();
				
				// The option index j is passed so the listener can look up that option's id and
				// correctness.
				addListener(submit_btn,optView,question,j);

				TextView option = (TextView) optView.findViewById(R.id.subtitle_tv);
				TextView hidden = (TextView) optView.findViewById(R.id.content_tv);
				
				// Letters come from Utils.letter by option index, so a question can have no more
				// options than that array holds.
				option.setText(Utils.letter[j]);
				hidden.setText(question.getOptionsLists().get(j).getSubject()+"");
				LogUtils.erroLog("Utils.letter[j]", Utils.letter[j]+",");
				LogUtils.erroLog("Options", question.getOptionsLists().get(j).getSubject()+",");

				LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels: 10 above and 30 below each row.
				layoutParams.setMargins(0, 10, 0, 30);
				questionWrapper.addView(optView, layoutParams);
			}

			mAnswerMap.put(i, answers);
			views.add(view);
		}

		return views;
	}

	private void addListener(final TextView submit_btn,View view,final Questions question,final int index) {
		// A row's tag holds its state: "selected" when chosen, null when not. Each tap toggles it.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//0.单项
				if (question.getType() == 0 || question.getType() == 2) {
					// For single-choice and true/false questions, every other row on the current
					// page is reset first. This relies on the tapped row being on the page at
					// mPagerPosition.
					for (View answerView : mAnswerMap.get(mPagerPosition)) {
						if (answerView != v) {
							answerView.setBackgroundResource(R.drawable.answer_item_bg_normal);
							answerView.setTag(null);
						}
					}
				}
				
				if (v.getTag() == null) { // 未选中
					
					v.setBackgroundResource(R.drawable.answer_item_bg_pressed);
					v.setTag("selected");
					
					// 2. 保存选择的答案
					if (question.getResult() == null) {
						question.setResult(new LinkedList<Integer>());
					}
					//0.单项，1.多项,2.判断
					if (question.getType() == 0 || question.getType() == 2) {
						// One id at a time. isSRight comes straight from the chosen option's
						// is_correct, so 1 gives "1" and anything else gives "0".
						question.getResult().clear();
						question.getResult().add(question.getOptionsLists().get(index).getOption_id());
						if (question.getOptionsLists().get(index).getIs_correct() == 1) {
							question.setIsSRight("1");
						}else{
							question.setIsSRight("0");
						}
					}else {
						// Multi-choice adds the id and recomputes correctness over the whole
						// selection with checkAnswer.
						submit_btn.setEnabled(true);
						Basic_Util.getInstance().setColorTextView(getActivity(), submit_btn, R.color.notice_blue_cyan);
						question.getResult().add(question.getOptionsLists().get(index).getOption_id());
						question.setIsSRight(checkAnswer(question,index));
					} 
					
				} else { // 选中->取消选中
					v.setBackgroundResource(R.drawable.answer_item_bg_selector);
					v.setTag(null);
					
					// 2. 删除选中的答案
					if (question.getResult() == null) {
						question.setResult(new LinkedList<Integer>());
					}

					//0.单项，1.多项,2.判断
					if (question.getType() == 0 || question.getType() == 2) {
						// Deselecting a single-choice answer clears it and recounts. It returns
						// early, so the page does not auto-advance.
						question.setIsSRight(null);
						question.getResult().clear();
						List<Questions> questionsL = testData.getQuestionsList();
						int num = 0;
						for (int i = 0; i < questionsL.size(); i++) {
							if (questionsL.get(i).getResult() != null && questionsL.get(i).getResult().size() > 0) {//已答
								num++;
							}
						}
						setRightTvStr(num+"/"+testData.getQuestions().size());
						return;
					}else {
						if (question.getResult() != null) {
							// Wrapping the id as an Integer makes LinkedList remove that value
							// instead of the element at that index.
							question.getResult().remove(new Integer(question.getOptionsLists().get(index).getOption_id()));
							question.setIsSRight(checkAnswer(question,index));

							// The next button is enabled only while at least one option stays
							// selected.
							if (question.getResult().size() > 0) {
								submit_btn.setEnabled(true);
								Basic_Util.getInstance().setColorTextView(getActivity(), submit_btn, R.color.notice_blue_cyan);
							}else {
								submit_btn.setEnabled(false);
								Basic_Util.getInstance().setColorTextView(getActivity(), submit_btn, R.color.gray_c1);
							}
						}else {
							submit_btn.setEnabled(false);
							Basic_Util.getInstance().setColorTextView(getActivity(), submit_btn, R.color.gray_c1);
						}
						
					}
					
				}
				
				// Auto-advance after a single-choice or true/false tap, except on the last page.
				if (question.getType() == 0 || question.getType() == 2) {
					//1.单选判断直接跳
					if (mPagerPosition != mPaperAdp.getCount() - 1) {
						mViewPager.setCurrentItem(mPagerPosition + 1, true);
					}
				}
				// Counts a question as answered when its result list is non-empty.
				List<Questions> questionsL = testData.getQuestionsList();
				int num = 0;
				for (int i = 0; i < questionsL.size(); i++) {
					if (questionsL.get(i).getResult() != null && questionsL.get(i).getResult().size() > 0) {//已答
						num++;
					}
				}
				setRightTvStr(num+"/"+testData.getQuestions().size());
				
			}
		});
	}
	/**
	 * 题目答案判断
	 * @param question
	 * @return
	 */
	private String checkAnswer(Questions question,int index) {
		// Returns null when nothing is chosen, "1" when the chosen ids match the correct ids
		// exactly, and "0" otherwise. With correct ids {3,5}: [5,3] gives equal sizes and
		// containsAll, so "1"; [3] gives "0" on size; [3,4] gives "0" on containsAll.
		LinkedList<Integer> results = question.getResult();
		String result = null;
		if (results == null || results.size() == 0 || results.isEmpty()) {
			result = null;
		}else {			
			List<Integer> answerLists = new ArrayList<Integer>();
			for (int i = 0; i < question.getOptionsLists().size(); i++) {
				if (question.getOptionsLists().get(i).getIs_correct() == 1) {
					answerLists.add(question.getOptionsLists().get(i).getOption_id());
				}
			}
			if (results.size() != answerLists.size()) {//个数不等
				result = "0";
			} else {
				if (results.containsAll(answerLists)) {
					result = "1";
				} else {
					result = "0";
				}
			}				
		}
		return result;
	}
	/**
	 * Builds one answers entry per question with its id, chosen option ids and is_correct. It sums
	 * the per-type score for correct ones and stores the totals on testData. It returns true only
	 * when every question has a non-empty result. Example: 10 questions, 8 answered, 6 correct
	 * single-choice worth 2 gives score 12, correct 6, error 4, count 2, and returns false.
	 */
	private boolean calculateScore() {
		boolean isSubmitable = true;
		try {
			List<Questions> questions = testData.getQuestionsList();
			int answerRight = 0,score = 0,correct_num = 0;

			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < questions.size(); i++) {
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("question_id", questions.get(i).getQuestion_id());
				if (questions.get(i).getResult() == null) {//没有做答
					// Unanswered questions get an empty list, so every question is still sent.
					questions.get(i).setResult(new LinkedList<Integer>());
				}
				
				jsonobject.put("option_id", questions.get(i).getResult());
				
				if(questions.get(i).getIsSRight() != null){//没有做答
					if (questions.get(i).getIsSRight().equals("1")) {
						correct_num ++;
						jsonobject.put("is_correct", 1);
						if (questions.get(i).getType() == 0) {
							score += testData.getQuestion_single_score();
						}else if (questions.get(i).getType() == 1) {
							score += testData.getQuestion_multi_score();
						}else if (questions.get(i).getType() == 2) {
							score += testData.getQuestion_judge_score();
						}
					} else {
						jsonobject.put("is_correct", 0);
					}
				}else{
					jsonobject.put("is_correct", 0);
				}
				jsonarray.put(jsonobject);
				if (questions.get(i).getResult() == null) {//没有做答
					
			    } else if (questions.get(i).getResult().size() > 0) {//0.做答
					answerRight++;
				} else {//无答案
					
				}
			}
			testData.setJsonarraystr(jsonarray.toString());
			// The count of unanswered questions, shown by the exit dialog.
			testData.setCount(questions.size() - answerRight);
			testData.setScore(score);
			testData.setCorrect_num(correct_num);
			testData.setError_num(questions.size() - correct_num);
			isSubmitable = answerRight != questions.size()?false:true;

		} catch (Exception er) {
			er.printStackTrace();
			// On any exception it reports submittable, so the caller submits instead of opening
			// the dialog.
			isSubmitable = true;
		}

		return isSubmitable;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Once the paper is loaded, back runs the same submit-or-dialog logic as the buttons and
		// consumes the key. Before that, the default back behaviour applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && testData != null) {
			boolean flagb = calculateScore();
			if (flagb) {
				submit("");
				
			}else {
				showDialogExit(testData.getCount());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 退出对话框
	 */
	private void showDialogExit(int count) {
		// The dialog gets the unanswered count and both button listeners. Its width is 80% of the
		// screen: 1080 px gives 864.
		edialog = new CustomDialog(getActivity(), count,
				showtOclick, exitOclick);
		Window window = edialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
		lp.width = (int) (size.x * 0.8);
		window.setAttributes(lp);
		edialog.show();
	}

	/**
	 * 确定,返回
	 */
	View.OnClickListener exitOclick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismisses the dialog and submits even with unanswered questions.
			edialog.dismiss();
			submit("");
		}
	};

	/**
	 * 取消
	 */
	View.OnClickListener showtOclick = new View.OnClickListener() {
		// 底部弹出对话框显示做题情况
		public void onClick(View v) {
			// Dismisses the dialog and shows the answer sheet instead, so the user can go on
			// answering.
			edialog.dismiss();
			showBottom();
		}
	};
	
	public void showBottom() {
		// The sheet receives the pager, presumably to move to a question, and the live question
		// list. It is full width, 40% of screen height (1920 px gives 768), with half window
		// alpha.
		TestBottomDialog dialog = new TestBottomDialog(getActivity(), mViewPager,testData.getQuestionsList());
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mybottom_test);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
		lp.width = size.x;
		lp.height = (int) (size.y*0.4);
		lp.alpha = 0.5f;
		window.setAttributes(lp);

		dialog.show();		
	}

	@Override
	// 恢复
	protected void onResume() {
		super.onResume();
		LogUtils.erroLog("onResume", "onResume");
		// mTimer exists only after the paper has loaded and startTimer has run.
		if (mTimer != null) {
			mTimer.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.erroLog("onPause", "onPause");
		// Saves the time left so a reopened test continues it. A zero is never written here, so
		// the zero stored by a successful submit stays.
		if (remainingTime > 0) {
			PreferencesUtils.putLong(getActivity(), "remainingTime" + test_id, remainingTime);
		}
		if (mTimer != null) {
			mTimer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.erroLog("onDestroy", "onDestroy");
		// Since submit zeroes remainingTime before finishing, a submitted test does not write its
		// old time back here.
		if (remainingTime > 0) {
			PreferencesUtils.putLong(getActivity(), "remainingTime" + test_id, remainingTime);
		}
		if (testData != null) {
			// Stores the whole paper as JSON under one "testdata" key, which is shared by every
			// test.
			String jsonstr = Basic_Util.getInstance().getJsonStringByEntity(getActivity(), testData);
			PreferencesUtils.putString(getActivity(), "testdata", jsonstr);
		}
		
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	/**
	 * Pages are the views in mView themselves, so identity is enough to match a view to its item.
	 */
	class TestPaperAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mView.get(position));
			return mView.get(position);
		}

		/**
		 * Removes the same view instantiateItem added for that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mView.get(position));
		}
	}
}
