/*
 * Lets the user view, grant and revoke permissions on one document, with a three-page swipeable
 * screen whose pages list readers, downloaders and editors. Each page holds a pull-to-refresh list
 * backed by its own Auth_bean list and Auth_Adapter, and pulling it down calls getDatas with that
 * page's type id. Picking members through the title bar's add button returns in onActivityResult,
 * which calls AddPermission for the visible page; on success that refetches the list and sets
 * isChange. Long-pressing a row offers a delete dialog that calls deletePermission, which removes
 * the row locally once the server reports code 0.
 */
package cn.com.pelrovio.projectk.act.document;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseFragmentActivityNotHome;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Auth_bean;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.util.MemberSelectHelper;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限设置
 * 
 */
public class PermissionListActivity extends BaseFragmentActivityNotHome
{
	/**
	 * Tab header labels; initextViewColor darkens the selected one and greys the other two.
	 */
	TextView permission_list_linear_left_tv;
	TextView permission_list_linear_middle_tv;
	TextView permission_list_linear_right_tv;
	TextView permission_type_info_tv;
	LayoutInflater inflater;
	LinearLayout linear_left;
	LinearLayout linear_middle;
	LinearLayout linear_right;
	ViewPager viewPager;
	/**
	 * One adapter per page, each bound to the matching list_Datas_* list at creation.
	 */
	Auth_Adapter adapter_edtor;
	Auth_Adapter adapter_user;
	Auth_Adapter adapter_reader;
	

	/**
	 * Page views in pager order: index 0 is the reader list, 1 the user list and 2 the editor
	 * list, fixed by the order initView adds them.
	 */
	List<View> listdatas = new ArrayList<View>();
	/**
	 * Permission type ids sent to the server as "type" or "auth_type". They differ from page
	 * indexes: page 0 maps to READER_ID 4, page 1 to USER_ID 3 and page 2 to EDITOR_ID 2.
	 */
	public static final int EDITOR_ID = 2;
	public static final int USER_ID = 3;
	public static final int READER_ID = 4;
	/**
	 * Document whose permissions are shown; every request sends its documents_id.
	 */
	private Document_bean currentBean;
	PullToRefreshListView list_editer;
	PullToRefreshListView list_user;
	PullToRefreshListView list_reader;
	
	/**
	 * Rows for each page; getDatas clears and refills them, and deletePermission removes from them
	 * by index.
	 */
	List<Auth_bean> list_Datas_editer = new ArrayList<Auth_bean>();
	List<Auth_bean> list_Datas_user = new ArrayList<Auth_bean>();
	List<Auth_bean> list_Datas_reader = new ArrayList<Auth_bean>();
	AQuery aq;
	pagerAdapter pager;
	
	/**
	 * Set after a successful add and never cleared here, so from then on every page selection
	 * refreshes the newly shown list.
	 */
	boolean isChange = false;
	
	/**
	 * True until the matching page is first selected through the pager, so the first visit to each
	 * page triggers a refresh.
	 */
	boolean readerFirst = true;
	boolean userFirst = true;
	boolean editerFirst = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView so the base class's custom title can be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.permission_list_home);
		super.setDefaultTitle();
		Intent intent = getIntent();
		if (intent != null)
		{
			// Stays null if the activity was started without an intent.
			currentBean = (Document_bean) intent.getSerializableExtra("document_bean");
		}
		initTitle();
		initView();
	}
	
	private void initView()
	{
		permission_type_info_tv = (TextView) findViewById(R.id.permission_type_info_tv);
		permission_list_linear_left_tv = (TextView) findViewById(R.id.permission_list_linear_left_tv);
		permission_list_linear_middle_tv = (TextView) findViewById(R.id.permission_list_linear_middle_tv);
		permission_list_linear_right_tv = (TextView) findViewById(R.id.permission_list_linear_right_tv);
		linear_left = (LinearLayout) findViewById(R.id.permission_list_linear_left);
		linear_middle = (LinearLayout) findViewById(R.id.permission_list_linear_middle);
		linear_right = (LinearLayout) findViewById(R.id.permission_list_linear_right);
		
		viewPager = (ViewPager) findViewById(R.id.permission_list_viewpager_id);
		inflater = LayoutInflater.from(this);
		//添加查看者视图
		View view_reader = inflater.inflate(R.layout.listview, null);
		list_reader = (PullToRefreshListView) view_reader.findViewById(R.id.list);
		list_reader.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter_reader = new Auth_Adapter(list_Datas_reader, this);
		list_reader.setAdapter(adapter_reader);
		
		// Adding order here defines the page index used by OnTabClick, onActivityResult and
		// deletePermission.
		listdatas.add(view_reader);
		//添加可下载者视图
		View view_user = inflater.inflate(R.layout.listview, null);
		list_user = (PullToRefreshListView) view_user.findViewById(R.id.list);
		list_user.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter_user = new Auth_Adapter(list_Datas_user, this);
		list_user.setAdapter(adapter_user);
		
		listdatas.add(view_user);
		//添加编辑者视图
		View view_editer = inflater.inflate(R.layout.listview, null);
		list_editer = (PullToRefreshListView) view_editer.findViewById(R.id.list);
		list_editer.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter_edtor = new Auth_Adapter(list_Datas_editer, this);
		list_editer.setAdapter(adapter_edtor);
		
		listdatas.add(view_editer);
		
		// Page 0 is selected and highlighted first, matching the reader list refreshed just below.
		pager = new pagerAdapter(listdatas);
		viewPager.setAdapter(pager);
		viewPager.setCurrentItem(0);
		initextViewColor(0);
		viewPager.setOnPageChangeListener(new pageChangeListener());
		aq = new AQuery(this);
		
		//开始刷新
		list_reader.setRefreshing();
		
		// Each list's pull-down refresh loads only its own permission type; pull-up does nothing.
		list_editer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				getDatas(EDITOR_ID);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// NO-OP
			}

		});
		
		list_user.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				getDatas(USER_ID);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// NO-OP
			}

		});
		
		list_reader.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				getDatas(READER_ID);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// NO-OP
			}

		});
		
		// Long-press shows a one-item dialog; choosing item 0 deletes that row's permission. The
		// data index is one less than the reported row position, so position 1 maps to
		// list_Datas_editer[0].
		list_editer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				String[] deleteStrings = { "删除" };
				final ListItemDialog listItemDialog = new ListItemDialog(PermissionListActivity.this);
				listItemDialog.setNoTitle();
				listItemDialog.setItems(deleteStrings, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						if (arg2 == 0)
						{
							listItemDialog.dismiss();
							deletePermission(position-1, list_Datas_editer.get(position-1).getAuth_id());
						}
					}

				});
				listItemDialog.show();
				return true;
			}
		});
		
		// Same delete flow for the downloader list, indexing list_Datas_user by position-1.
		list_user.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				String[] deleteStrings = { "删除" };
				final ListItemDialog listItemDialog = new ListItemDialog(PermissionListActivity.this);
				listItemDialog.setNoTitle();
				listItemDialog.setItems(deleteStrings, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						if (arg2 == 0)
						{
							listItemDialog.dismiss();
							deletePermission(position-1, list_Datas_user.get(position-1).getAuth_id());
						}
					}

				});
				listItemDialog.show();
				return true;
			}
		});
		
		// Same delete flow for the reader list, indexing list_Datas_reader by position-1.
		list_reader.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				String[] deleteStrings = { "删除" };
				final ListItemDialog listItemDialog = new ListItemDialog(PermissionListActivity.this);
				listItemDialog.setNoTitle();
				listItemDialog.setItems(deleteStrings, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						if (arg2 == 0)
						{
							listItemDialog.dismiss();
							deletePermission(position-1, list_Datas_reader.get(position-1).getAuth_id());
						}
					}

				});
				listItemDialog.show();
				return true;
			}
		});
	}

	/**
	 * Switches the page and highlight for the three tab headers; other view ids fall through and
	 * do nothing. Moving the pager to a different page also fires pageChangeListener, which may
	 * refresh that page.
	 */
	public void OnTabClick(View view)
	{
		switch (view.getId())
		{
		case R.id.permission_list_linear_left:
			initextViewColor(0);
			viewPager.setCurrentItem(0);
			break;

		case R.id.permission_list_linear_middle:
			initextViewColor(1);
			viewPager.setCurrentItem(1);
			break;

		case R.id.permission_list_linear_right:
			initextViewColor(2);
			viewPager.setCurrentItem(2);
			break;
		}

	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data)
	{
		
		// Runs for any returned intent, whatever the request and result codes are.
		if(data!=null)
		{
			List<Member_id_info> members = new ArrayList<Member_id_info>();
			List<Department> departments = new ArrayList<Department>();
			List<Group> groups = new ArrayList<Group>();
			// Fills the three lists from the returned intent.
			MemberSelectHelper.loadMultiData(data, 9, members,departments,groups);
			// Builds comma-separated id strings; for members with ids 5 and 8 the loop gives
			// "5,8," and the trim below gives "5,8". A list with no non-null entries leaves the
			// string empty, and the trims skip empty strings.
			String member_id = "";
			String department_id = "";
			String group_id = "";
			for(Member_id_info member_id_info : members)
			{
				if(member_id_info!=null)
				{
					member_id +=member_id_info.getMember_id() +",";
				}
			}
			
			for(Department department : departments)
			{
				if(department!=null)
				{
					department_id +=department.getDepartment_id() +",";
				}
			}
			
			for(Group group : groups)
			{
				if(group!=null)
				{
					group_id  +=group.getGroup_id()  +",";
				}
			}
			
			
			if(!member_id.equals(""))
				member_id = member_id.substring(0, member_id.length()-1);
			
			if(!department_id.equals(""))
				department_id = department_id.substring(0, department_id.length()-1);
			
			
			if(!group_id.equals(""))
				group_id = group_id.substring(0, group_id.length()-1);
			
			
			
			// The new grant goes to the page shown now: page 0 adds reader rights, page 1 user
			// rights, any other page editor rights.
			if(viewPager.getCurrentItem()==0)
			{
				AddPermission(currentBean.getDocuments_id()+"", member_id,department_id,group_id, READER_ID);
			}else if(viewPager.getCurrentItem()==1)
			{
				AddPermission(currentBean.getDocuments_id()+"", member_id,department_id,group_id, USER_ID);
			}else
				AddPermission(currentBean.getDocuments_id()+"", member_id,department_id,group_id, EDITOR_ID);
			
			
			HashSet serializable = (HashSet) data.getExtras().getSerializable("selectMembers");

			if(viewPager.getCurrentItem()==0)
			{
				
			}else if(viewPager.getCurrentItem()==1)
			{
				
			}else
			{
				
			}
			
			
			
		}
		
	}
	

	/**
	 * Index 0, 1 or anything else selects the left, middle or right tab and sets the matching
	 * description text.
	 */
	public void initextViewColor(int index)
	{
		if (index == 0)
		{
			permission_list_linear_left_tv.setTextColor(getResources().getColor(R.color.black_deep));
			permission_list_linear_middle_tv.setTextColor(getResources().getColor(R.color.list_time));
			permission_list_linear_right_tv.setTextColor(getResources().getColor(R.color.list_time));
			
			permission_type_info_tv.setText(getString(R.string.permission_look));
		} else if (index == 1)
		{
			permission_list_linear_left_tv.setTextColor(getResources().getColor(R.color.list_time));
			permission_list_linear_middle_tv.setTextColor(getResources().getColor(R.color.black_deep));
			permission_list_linear_right_tv.setTextColor(getResources().getColor(R.color.list_time));
			permission_type_info_tv.setText(getString(R.string.permission_down_look));
		} else
		{
			permission_list_linear_left_tv.setTextColor(getResources().getColor(R.color.list_time));
			permission_list_linear_middle_tv.setTextColor(getResources().getColor(R.color.list_time));
			permission_list_linear_right_tv.setTextColor(getResources().getColor(R.color.black_deep));
			
			
			permission_type_info_tv.setText(getString(R.string.permission_all));
		}
	}

	/**
	 * Sets up the base class title bar: the left button closes the activity and the right button
	 * opens the multi-member picker, whose result onActivityResult reads with the same helper.
	 */
	private void initTitle()
	{
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.contact_back_img);
		btn_title_left_txt.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
				
			}
		});
		txt_title.setText(getString(R.string.permission));
		
		
		btn_title_right.setVisibility(View.VISIBLE);
		btn_title_right.setBackgroundResource(R.drawable.icon_tianjia);
		btn_title_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MemberSelectHelper.selectMembersMulti(PermissionListActivity.this, "选择人员", true);
			}
		});
	}

	
	/**
	 * Refreshes a page on its first selection, or on any later selection once isChange is true.
	 */
	class pageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			switch (arg0)
			{
			case 0:
				initextViewColor(0);
				// The first visit clears the flag, so later visits refresh only when isChange is
				// set.
				if(readerFirst)
				{
					readerFirst = false;
					list_reader.setRefreshing();
				}else {
					if(isChange)
						list_reader.setRefreshing();
				}
				
				break;
			case 1:
				initextViewColor(1);
				
				if(userFirst)
				{
					userFirst = false;
					list_user.setRefreshing(); 
				}else {
					if(isChange)
						list_user.setRefreshing();
				}
				
				
				break;
			case 2:
				initextViewColor(2);
				
				if(editerFirst)
				{
					editerFirst = false;
					list_editer.setRefreshing();
				}else {
					if(isChange)
						list_editer.setRefreshing();
				}
				
				
				break;
			
			}
		}
	}

	/**
	 * Serves the fixed list of page views built in initView.
	 */
	class pagerAdapter extends PagerAdapter
	{

		List<View> listdatas;

		private pagerAdapter(List<View> listdatas)
		{
			this.listdatas = listdatas;
		}

		/**
		 * instantiateItem returns the page view itself, so an identity check matches a page to its
		 * view.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return listdatas.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		/**
		 * Adds the stored view for this index to the pager and returns it as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(listdatas.get(position));
			return listdatas.get(position);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
		
		
	}
	
	
	/**
	 * 获取列表
	 */
	public void getDatas(final int type)
	{
		aq.id(R.id.permission_list_progress_purview_detail).getView().setVisibility(View.GONE);
		// Request for one permission type of the current document; type is EDITOR_ID, USER_ID or
		// READER_ID and also picks which list the callback fills.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("documents_id", currentBean.getDocuments_id());
		params.put("type", type);
		System.out.println(HttpAddress.DOCUMENT_AUTH_LIST);
		aq.ajax(HttpAddress.DOCUMENT_AUTH_LIST, params, String.class, new AjaxCallback<String>()
		{
			@Override
			public void callback(String url, String result, AjaxStatus status)
			{	
				System.out.println(HttpAddress.DOCUMENT_AUTH_LIST + ":" + result);
				// Only a 200 status with a body is parsed; any other reply just ends the
				// pull-to-refresh spinner.
				if (status.getCode() == 200 && result != null)
				{
					try
					{
						
						JSONObject json_obj = null;
						try
						{
							// If the body does not parse, it is retried with its first character
							// dropped. Math.min stops an empty body from throwing in substring.
							json_obj = new JSONObject(result);
						} catch (Exception e)
						{
							Log.getStackTraceString(e);
							json_obj = new JSONObject(result.substring(Math.min(1, result.length())));
						}

						if (json_obj.getInt("code") == 0)
						{
							JSONObject json_data = json_obj.getJSONObject("data");
							JSONArray json_auth_list = json_data.getJSONArray("auth_list");
							// On a 200 response whose code is 0 the list's refresh completes here;
							// other outcomes complete it through completeRefresh.
							switch (type)
							{
							case EDITOR_ID:
								list_editer.onRefreshComplete();
								list_Datas_editer.clear();
								list_Datas_editer.addAll(Auth_bean.str2List(json_auth_list.toString()));
								// An empty result shows the no-more-data background, and the list
								// is kept in pull-from-start mode so it can still be pulled down
								// to reload.
								if (list_Datas_editer.size() == 0)
								{
									adapter_edtor.notifyDataSetChanged();
									list_editer.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.no_more_data));
									list_editer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else
								{
									adapter_edtor.notifyDataSetChanged();
								}
								break;

							case USER_ID:
								list_user.onRefreshComplete();
								list_Datas_user.clear();
								list_Datas_user.addAll(Auth_bean.str2List(json_auth_list.toString()));
								if (list_Datas_user.size() == 0)
								{
									adapter_user.notifyDataSetChanged();
									list_user.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.no_more_data));
									list_user.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else
								{
									adapter_user.notifyDataSetChanged();
								}
								break;

							case READER_ID:
								list_reader.onRefreshComplete();
								list_Datas_reader.clear();
								list_Datas_reader.addAll(Auth_bean.str2List(json_auth_list.toString()));
								if (list_Datas_reader.size() == 0)
								{
									adapter_reader.notifyDataSetChanged();
									list_reader.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.no_more_data));
									list_reader.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else
								{
									adapter_reader.notifyDataSetChanged();
								}
								break;

							}
						} else
						{
							// A nonzero server code ends the spinner and shows the server's
							// message for that code. The early return skips the final progress
							// hide.
							completeRefresh(type);
							ShowServiceMessage.Show(getActivity(), json_obj.getString("code"));
							return;
						}
					} catch (Exception e)
					{
						// A JSON or parsing failure is logged and the spinner stopped, leaving the
						// old rows in place.
						Log.e("PermissionListActivity", Log.getStackTraceString(e));
						completeRefresh(type);
						aq.id(R.id.permission_list_progress_purview_detail).getView().setVisibility(View.GONE);
					}
				} else
				{
					completeRefresh(type);
				}
				aq.id(R.id.permission_list_progress_purview_detail).getView().setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Stops the pull-to-refresh animation on the list matching the type; any other value changes
	 * nothing.
	 */
	private void completeRefresh(int type)
	{
		switch (type)
		{
		case EDITOR_ID:
			list_editer.onRefreshComplete();
			break;
		case USER_ID:
			list_user.onRefreshComplete();
			break;
		case READER_ID:
			list_reader.onRefreshComplete();
			break;
		}
	}
	
	
	/**
	 * 添加权限
	 */
	public void AddPermission(String documents_ids,String member_id,String department_id, String group_id,final int auth_type)
	{
		aq.id(R.id.permission_list_progress_purview_detail).getView().setVisibility(View.GONE);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("documents_ids", documents_ids);
		params.put("member_id", member_id);
		params.put("department_id", department_id);
		params.put("group_id", group_id);
		params.put("all_member", 0);
		// Type ids match getDatas, so the reload after success fills the same list that received
		// the grant.
		params.put("auth_type", auth_type);
		System.out.println(HttpAddress.DOCUMENT_AUTH_ADD);
		aq.ajax(HttpAddress.DOCUMENT_AUTH_ADD, params, String.class, new AjaxCallback<String>()
		{
			@Override
			public void callback(String url, String str, AjaxStatus status)
			{
				System.out.println(HttpAddress.DOCUMENT_AUTH_ADD + ":" + str);
				if (status.getCode() == 200 && str != null)
				{
					// Strips byte order mark characters, which would otherwise stop the JSON from
					// parsing.
					String s = str.replace("\ufeff", "");
					try
					{
						JSONObject jobjet = new JSONObject(s);
						if (jobjet.getInt("code") == 0)
						{
							// isChange makes the other pages refresh the next time they are
							// selected.
							isChange = true;
							getDatas(auth_type);
						} else
						{
							aq.id(R.id.permission_list_progress_purview_detail).getView().setVisibility(View.GONE);
							ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
						}
					} catch (JSONException e)
					{
						// A parse failure is only printed, and a non-200 or empty reply is
						// ignored, so the lists stay as they were.
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	/**
	 * 删除权限
	 */
	public void deletePermission(final int position,long auth_id)
	{
		aq.id(R.id.permission_list_progress_purview_detail).visibility(View.GONE);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("documents_id", currentBean.getDocuments_id());
		params.put("auth_id", auth_id);
		// The page is read when the request is sent, so the removal below targets that page even
		// if the user swipes before the reply arrives.
		final int page = viewPager.getCurrentItem();
		System.out.println(HttpAddress.DOCUMENT_AUTH_DELETE);
		aq.ajax(HttpAddress.DOCUMENT_AUTH_DELETE, params, String.class, new AjaxCallback<String>()
		{
			@Override
			public void callback(String url, String str, AjaxStatus status)
			{	
				aq.id(R.id.permission_list_progress_purview_detail).visibility(View.GONE);
				System.out.println(HttpAddress.DOCUMENT_AUTH_DELETE + ":" + str);
				// Only a 200 reply with a body and code 0 changes the list; other codes show the
				// server message.
				if (status.getCode() == 200 && str != null)
				{
					String s = str.replace("\ufeff", "");
					try
					{
						JSONObject jobjet = new JSONObject(s);
						if (jobjet.getInt("code") == 0)
						{
							// The entry is removed from the page that was showing when the
							// delete was confirmed, which is the long-pressed list.
							if(page==0)
							{
								// Removes the row locally instead of refetching it. For example,
								// deleting data index 2 of a five-row reader list leaves four
								// rows, with the old rows 3 and 4 moving up.
								adapter_reader.getDatas().remove(position);
								adapter_reader.notifyDataSetChanged();
							}else if(page==1)
							{
								adapter_user.getDatas().remove(position);
								adapter_user.notifyDataSetChanged();
							}else {
								adapter_edtor.getDatas().remove(position);
								adapter_edtor.notifyDataSetChanged();
							}
						} else
						{
							aq.id(R.id.permission_list_progress_purview_detail).getView().setVisibility(View.GONE);
							ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

}
