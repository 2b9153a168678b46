/*
 * Shows the user's to-do items in a drag-sort list. Items come from the server, which also caches
 * the raw data under "daiban", or from that cache when offline. A locally saved id order is then
 * reapplied. The title button posts a new item of at most 50 characters and inserts the reply at
 * the top. Dragging from the left fifth of a row reorders items, and swiping moves an item through
 * operate states or deletes it. onDestroy stores the current id order for the next load.
 */
package cn.com.pelrovio.projectk.act.todo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Todo_DoEvent;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.CachePreferencesUtils;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToDoListAct extends BaseActivity {

	AQuery aq;
	List<Todo_DoEvent> mListdata = new ArrayList<Todo_DoEvent>();

	ToDoListAdp mAdapter;
	EditText mEdt_new;
	DragSortController mController;
	DragSortListView mListView;

	private static final String SPF_TODO_ORDER = "todo_order";
	private static final String SPF_FIELD = "order";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.todo_list);
		super.onCreate(savedInstanceState);

		setTitle(R.string.todo_thing);

		aq = new AQuery(getActivity());
		mEdt_new = (EditText) findViewById(R.id.todo_new);
		mListView = (DragSortListView) aq.id(R.id.todo_list).getView();

		// The same controller serves as float-view manager and touch listener, so its
		// startDragPosition decides which touches begin a drag.
		mController = buildController(mListView);
		mListView.setFloatViewManager(mController);
		mListView.setOnTouchListener(mController);
		mListView.setDragEnabled(true);
		mListView.setDropListener(onDrop);
		mListView.setRemoveListener(onRemove);

		// Runs before the adapter exists. Cached data loaded offline is therefore already in
		// mListdata when the adapter is built, while a server reply arrives later and notifies the
		// adapter.
		getToDoList();
		mAdapter = new ToDoListAdp(mListdata, this, mListView);
		mListView.setAdapter(mAdapter);

		// 添加新的待办事宜
		setRightButtonListener(R.drawable.button_ensure_xml,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String content = mEdt_new.getText().toString();
						// Text of 0 to 50 characters is posted. Longer text sends nothing,
						// matching the gray color the watcher below applies past 50 characters.
						if (content.length() <= 50) {
							ProgressBar_util.startProgressDialog(getActivity());
							Map<String, Object> params = new HashMap<String, Object>();

							params.put("token", Login_util.getInstance()
									.getToken(getActivity()));
							// New items are always posted as important and urgent, with source
							// "3".
							params.put("source", "3");
							params.put("is_important", 1);// 是否重要
							params.put("is_urgent", 1);// 是否紧急
							params.put("content", content);
							aq.ajax(HttpAddress.TODOLIST_ADD, params,
									String.class, new AjaxCallback<String>() {

										@Override
										public void callback(String url,
												String object,
												AjaxStatus status) {
											ProgressBar_util
													.stopProgressDialog();
											if (object != null) {
												Log.i("====TODOLIST_ADD===",
														object.toString());
												JSONObject jsonobj;
												try {

													// If the body is not valid JSON, parsing is retried
													// without its first character; Math.min keeps the
													// substring in range, so an empty body stays empty
													// and fails into the outer catch.
													try {
														jsonobj = new JSONObject(
																object);
													} catch (JSONException e1) {
														jsonobj = new JSONObject(
																object.substring(Math.min(1, object.length())));
													}

													int code = jsonobj
															.getInt("code");
													if (code == 0) {
														String data = jsonobj
																.getString("data");
														Todo_DoEvent todo_bean = new Gson()
																.fromJson(
																		data,
																		Todo_DoEvent.class);
														// The created item goes to index 0, the top of the
														// list, and the input is cleared for the next entry.
														mListdata
																.add(0,
																		todo_bean);
														mAdapter.notifyDataSetInvalidated();
														mEdt_new.setText("");
													} else {
														// A non-zero code is passed as a string to
														// ShowServiceMessage.
														ShowServiceMessage
																.Show(getActivity(),
																		code
																				+ "");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									});
						}
					}
				});

		// Hidden at start because the input begins empty; the watcher shows it once text is
		// entered.
		aq.id(R.id.title_right).visibility(View.GONE);
		mEdt_new.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().equals("")) {
					aq.id(R.id.title_right).visibility(View.GONE);
				} else {
					aq.id(R.id.title_right).visibility(View.VISIBLE);
				}

				if (s.toString().length() > 50) {
					mEdt_new.setTextColor(getResources().getColor(R.color.gray));
				} else {
					mEdt_new.setTextColor(getResources()
							.getColor(R.color.black));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The order is saved only for a non-empty list, so an empty list leaves the previously
		// saved order in place.
		if (!mListdata.isEmpty()) {
			settoDoOrder(mListdata);
		}

	}

	/* **********************待办事务************************* */
	private void getToDoList() {

		// Offline, the data string cached by getDataFromServer under "daiban" is parsed instead of
		// making a request.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {

			String cache = CachePreferencesUtils.getCache(getActivity(),
					"daiban");
			resolveData(cache);
		} else {
			getDataFromServer();
		}
	}

	// 从网络获取数据
	public void getDataFromServer() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("status", -1);
		// Asks for up to 100000 items from offset 0, so the whole list arrives in one request.
		params.put("offset", 0);// 偏移量
		params.put("per_page", 100000);// 每页数量
		aq.ajax(HttpAddress.TODOLIST, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {
							JSONObject jsonobj;
							try {
								try {
									jsonobj = new JSONObject(object);
								} catch (JSONException e1) {

									jsonobj = new JSONObject(
											object.substring(Math.min(1, object.length())));
								}

								int code = jsonobj.getInt("code");
								if (code == 0) {
									String string_data = jsonobj
											.getString("data");
									// Only a non-empty data string overwrites the cache, but
									// resolveData still runs on whatever was returned.
									if (string_data != null) {
										if (string_data.length() != 0) {
											CachePreferencesUtils.writeCache(
													getActivity(), "daiban",
													string_data);
										}
									}
									resolveData(string_data);

								} else {
									ShowServiceMessage.Show(getActivity(),
											code + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	public DragSortController buildController(DragSortListView dslv) {
		MyDSController mDSController = new MyDSController(dslv);
		mDSController.setRemoveMode(1);// 左右滑动
		mDSController.setRemoveEnabled(true);
		mDSController.setSortEnabled(true);
		return mDSController;
	}

	// listener
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the item out of from and into to; a drop at its own position changes nothing.
			if (from != to) {
				Todo_DoEvent item = mListdata.get(from);
				mListdata.remove(from);
				mListdata.add(to, item);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which, int direction) {// which 表示是第几个item被移除掉

			// Swipes drive a small state machine on operateStatue. In state 0, a completed item
			// (status 1) is removed and deleted on the server; otherwise a non-zero direction
			// becomes the new state. In state 2, a swipe with direction 0 removes the item through
			// the adapter alone, and the state returns to 0. In state 1, pending edits are rolled
			// back to their saved copies. For example, an open item swiped with direction 2 enters
			// state 2, and a later direction-0 swipe removes it.
			Todo_DoEvent itembean = mAdapter.getItem(which);
			if (itembean.getOperateStatue() == 0) {
				if (itembean.getStatus() == 1) {// 完成事务
					mAdapter.removeItem(which);

					// 把删除的信息在server上也执行
					SetServerChange.deleteEvent(getActivity(),
							itembean.getTodolist_id());

				} else if (direction != 0) {// 滑动方向即为操作状态
					itembean.setOperateStatue(direction);
				}

			} else if (itembean.getOperateStatue() == 2) {
				if (direction == 0) {
					mAdapter.removeItem(which);
				}
				itembean.setOperateStatue(0);
			} else if (itembean.getOperateStatue() == 1) {// 设置事务
				if (itembean.getIs_importantChange()) {// 取消设置项是否重要
					itembean.setIs_important(itembean.getIs_important_c());
				}
				if (itembean.getIs_urgentChange()) {// 取消设置项是否紧急
					itembean.setIs_urgent(itembean.getIs_urgent_c());
				}
				if (itembean.getIs_tip_time()) {// 取消设置提醒时间
					itembean.setTip_time(itembean.getTip_time_c());
				}

				// Clears all three pending flags and returns to state 0, so the next swipe starts
				// from the idle case.
				itembean.setIs_importantChange(false);
				itembean.setIs_urgentChange(false);
				itembean.setIs_tip_time(false);
				itembean.setOperateStatue(0);
			}
			mAdapter.notifyDataSetChanged();

		}
	};

	private class MyDSController extends DragSortController {

		DragSortListView mDslv;

		public MyDSController(DragSortListView dslv) {
			super(dslv);
			mDslv = dslv;
		}

		@Override
		public View onCreateFloatView(int position) {
			// The dragged copy is a fresh row built by the adapter, with no view passed in for
			// reuse.
			View v = mAdapter.getView(position, null, mDslv);
			return v;
		}

		@Override
		public void onDestroyFloatView(View floatView) {
		}

		@Override
		public int startDragPosition(MotionEvent ev) {

			// The drag-handle position is kept only for touches in the left fifth. For example,
			// with a width of 500, x below 100 keeps it and x of 100 or more returns -1, so no
			// drag starts.
			int res = super.dragHandleHitPosition(ev);

			DragSortListView dslv = mDslv;
			int viewWidth = dslv.getWidth();
			int x = (int) ev.getX();

			// 只允许从左侧五分之一区域开始拖动
			if (x >= viewWidth / 5) {
				res = -1;
			}

			return res;
		}
	}

	private void settoDoOrder(List<Todo_DoEvent> listdata) {
		SharedPreferences spf = getSharedPreferences(SPF_TODO_ORDER, MODE_PRIVATE);

		SharedPreferences.Editor edt = spf.edit();
		StringBuilder sb = new StringBuilder();
		// For ids 7, 3 and 9 the builder holds "7-3-9-", and the trailing dash is then removed to
		// give "7-3-9".
		for (Todo_DoEvent todoTemp : listdata) {
			sb.append(todoTemp.getTodolist_id() + "" + "-");
		}
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		Log.e("========StringBuilder========", sb.toString());
		edt.putString(SPF_FIELD, sb.toString());
		edt.commit();
	}

	/**
	 * Returns null when there are fewer than two items, or when the saved order has fewer than two
	 * ids, which includes an empty saved value that splits into one empty string. Null makes
	 * resolveData keep the server order.
	 */
	private List<Todo_DoEvent> getOrderedTodo(List<Todo_DoEvent> listdata) {
		if (listdata.size() < 2)
			return null;

		List<Todo_DoEvent> listOrderedTodo = new ArrayList<Todo_DoEvent>();

		SharedPreferences spf = getSharedPreferences(SPF_TODO_ORDER, MODE_PRIVATE);
		String ordersID;
		String data = spf.getString(SPF_FIELD, "");
		ordersID = data;
		String[] orders = ordersID.split("-");

		if (orders == null || orders.length < 2) {
			return null;
		} else {
			// 已经保存了该浏览序列
			// 根据ordersID,到listdata重新找出对应的item
			for (String id : orders) {

				// Ids are compared as strings, so each saved id picks up its matching item in
				// saved order.
				for (Todo_DoEvent todoTemp : listdata) {
					if (id.equals(todoTemp.getTodolist_id() + "")) {
						listOrderedTodo.add(todoTemp);
					}
				}
			}
			// Items missing from the saved order are each inserted at index 0. For example, saved
			// "3-7" with list [5,7,3,8] gives [3,7], then [5,3,7], then [8,5,3,7].
			for (Todo_DoEvent todoTemp : listdata) {
				if (!listOrderedTodo.contains(todoTemp)) {
					listOrderedTodo.add(0, todoTemp);
				}
			}

		}
		return listOrderedTodo;
	}

	public void resolveData(String cacheInfo) {
		List<Todo_DoEvent> list_data = Todo_DoEvent.json2list(cacheInfo);
		if (list_data == null) {// 离线且没有缓存
			return;
		}

		List<Todo_DoEvent> listOrdered = getOrderedTodo(list_data);

		if (listOrdered != null) {
			// Items are appended to whatever mListdata already holds; nothing is cleared first.
			mListdata.addAll(listOrdered);
		} else {
			mListdata.addAll(list_data);
		}

		// 离线时在适配器创建前调用
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
