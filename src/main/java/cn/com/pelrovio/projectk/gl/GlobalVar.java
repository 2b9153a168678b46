/*
 * Holds state shared by the whole process as public static fields: result-type codes, login and
 * per-screen refresh flags, calendar authorisation members, colour and default-name maps keyed by
 * function id, and the logged-in user's profile in the nested UserInfo. The two static blocks fill
 * the maps once, when the class is initialised. getSCREEN and getPx read display metrics and a
 * dimension resource through a supplied Context. UserInfo.insertData copies a profile JSON object
 * into UserInfo's fields and reports whether the member id stayed the same; until it runs, those
 * fields hold their empty or zero defaults.
 */
package cn.com.pelrovio.projectk.gl;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalVar {
	
	
	/*
	 * 成功
	 */
	public static final int MESSAGETYPE_SUCESS = 1;
	
	/*
	 * 没有网络连接
	 */
	public static final int MESSAGETYPE_NO_CONNECT = 2;
	
	/*
	 * 空字符串
	 */
	public static final int MESSAGETYPE_NULL_STRING = 3;
	
	/*
	 * 服务器返回失败
	 */
	public static final int MESSAGETYPE_FAIL = 4;
	
	/*
	 * 程序异常
	 */
	public static final int MESSAGETYPE_EXCEPTION = 5;

	/*
	 * 判断用户是否登录
	 */
	public static boolean IS_LOGIN = false;
	public static String USER_EMAIL="";
	
	/**
	 * These refresh flags are plain, non-volatile statics with no setter or reset here. Code that
	 * sets one must also clear it, and a write on one thread is not guaranteed to be visible on
	 * another.
	 */
	public static boolean MICRO_CHAT_DETAIL_REFRESH = false;
	
	
	public static boolean CLOCKING_EXTRA_WORK_REFRESH = false;
	public static boolean CLOCKING_LEAVE_REFRESH = false;
	public static boolean CLOCKING_OUTWORK_REFRESH = false;
	public static boolean CLOCKING_APPROVED_REFRESH = false;
	public static boolean CLOCKING_WORK_RECORD_REFRESH1 = false;
	public static boolean CLOCKING_WORK_PLAN_REFRESH = false;
	public static boolean CLOCKING_WAIT_ME_APPROVAL_LIST_REFRESH = false;
	
	//返回主界面是否刷新主界面数据
	public static boolean MAINACT_NOTIFICATION_REFRESH = false;
	
	
	/**
	 * IS_LOGIN_SUCCESS
	 * true 登陆成功
	 * false 没有登陆，或者登陆失败
	 */
	public static boolean IS_LOGIN_SUCCESS = false;
	
	public static final int MICRO_CHAT_SOURCE = 3;
	
	
	/**
	 * 日历授权人列表
	 */
	public static ArrayList<Member_id_info> calendarAuthMembers = new ArrayList<Member_id_info>();
	
	/**
	 * Keys are the numeric values of the f_id strings in FunctionList. Values are packed ARGB ints
	 * from Color.parseColor, which throws IllegalArgumentException on a malformed string; that
	 * would make class initialisation fail.
	 */
	public static Map<Integer,Integer> APPCOLORS=new HashMap<Integer,Integer>();
	/**
	 * The two maps have different key sets: 1 has a colour but no name, while 8, 12 and 17 have
	 * names but no colour. An entry in one map therefore does not imply an entry in the other.
	 */
	public static Map<Integer,String> APPNAMES=new HashMap<Integer,String>();
	
	/**
	 * 为应用添加主题色
	 */
	static 
	{
		// Colours need not be distinct: 999 and 10, 6 and 13, and 3 and 23 each share one.
		APPCOLORS.put(1000,Color.parseColor("#4dc885"));
		APPCOLORS.put(999,Color.parseColor("#ffc16a"));
		APPCOLORS.put(998,Color.parseColor("#1ae0b7"));
		APPCOLORS.put(997,Color.parseColor("#ffeab6"));
		APPCOLORS.put(1,Color.parseColor("#faf3b8"));
		APPCOLORS.put(2,Color.parseColor("#bbcd64"));
		APPCOLORS.put(3,Color.parseColor("#fc997b"));
		APPCOLORS.put(4,Color.parseColor("#ffaa3f"));
		APPCOLORS.put(5,Color.parseColor("#70cd7f"));
		APPCOLORS.put(6,Color.parseColor("#fd8557"));
		APPCOLORS.put(7,Color.parseColor("#fbdc49"));
		APPCOLORS.put(9,Color.parseColor("#5faffe"));
		APPCOLORS.put(10,Color.parseColor("#ffc16a"));
		APPCOLORS.put(11,Color.parseColor("#abc966"));
		APPCOLORS.put(13,Color.parseColor("#fd8557"));
		APPCOLORS.put(14,Color.parseColor("#1bbc9b"));
		APPCOLORS.put(15,Color.parseColor("#fe2323"));
		APPCOLORS.put(16,Color.parseColor("#fd9595"));
		APPCOLORS.put(18,Color.parseColor("#59d5bc"));
		APPCOLORS.put(21,Color.parseColor("#57a9fa"));
		APPCOLORS.put(22,Color.parseColor("#7a9501"));
		APPCOLORS.put(23,Color.parseColor("#fc997b"));
	}

	//应用的默认名称
	static 
	{
		APPNAMES.put(1000,"公告");
		APPNAMES.put(999,"私信");
		APPNAMES.put(998,"日程");
		APPNAMES.put(997,"通讯录");
		APPNAMES.put(2,"学习");
		APPNAMES.put(3,"考勤标准版");
		APPNAMES.put(4,"文档");
		APPNAMES.put(5,"微聊");
		APPNAMES.put(6,"微邮");
		APPNAMES.put(7,"老板直通车");
		APPNAMES.put(8, "导航");
		APPNAMES.put(9,"工资条");
		APPNAMES.put(10,"周报日报");
		APPNAMES.put(11,"财务报销");
		APPNAMES.put(12,"自定义流程");
		APPNAMES.put(13,"任务");
		APPNAMES.put(14,"会议");
		APPNAMES.put(15,"代办");
		APPNAMES.put(16,"问答");
		APPNAMES.put(17,"考核成绩");
		APPNAMES.put(18,"外勤管理");
		
		APPNAMES.put(21,"项目管理");
		APPNAMES.put(22,"固定资产");
		APPNAMES.put(23,"考勤专业版");
	}

	public static final int IM_NOTIFY_ID = 99999;

	/**
	 * Returns a new two-element array on every call: index 0 is the default display's width in
	 * pixels and index 1 its height, both read into a fresh DisplayMetrics.
	 */
	public static int[] getSCREEN(Context context) {
		int[] screens = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		screens[0] = dm.widthPixels;
		screens[1] = dm.heightPixels;
		return screens;
	}

	/**
	 * 获取 public_dimen_dp 对应的像素值
	 */
	public static float getPx(Context context) {
		// getDimension converts the resource to pixels by the device density and keeps the
		// fraction. For example, 10dp on a density of 1.5 gives 15.0; nothing here rounds it.
		float pxValue = context.getResources().getDimension(R.dimen.public_dimen_dp);
		return pxValue;
	}

	
	

	/**
	 * 
	 * UserInfo 当前登录人员的信息！
	 *
	 */
	public static class UserInfo {

		/**
		 * Every profile field is static, so the process holds one logged-in user at a time.
		 * Strings start empty and ints at 0 until insertData overwrites them.
		 */
		public static String avatar = "";
		public static String nickname = "";
		public static String company_id = "";
		public static String department_id ="";
		public static String position_id= "";
		public static String member_name = "";
		public static String position_name ="";
		public static String phone = "";
		public static String mobile = "";
		public static String email = "";
		public static String details = "";
		public static String sex ="";
		public static String birthday="";
		public static String weibo = "";
		public static String weixin = "";
		public static String qq = "";
		public static String account = "";
		public static String company_name = "";
		public static String member_id="";
		public static String exp = "";
		public static String score = "";
		public static String message_count="";
		public static String pm_count="";
		
		public static String department_name="";
		public static int junior=0;
		public static int superior_id=0; //上级主管id
		public static String superior_name="";
		public static int change_password;
		public static int announce_create = 0;
		public static int work_start_time_hour;
		public static int work_start_time_minute;
		public static int work_end_time_hour;
		public static int work_end_time_minute;
		public static int is_outwrok;//是否有外勤权限
		public static int is_kaoqin_dynamically_member; //是否有动态考勤功能
		
		
		public  static  boolean  insertData(JSONObject jsonobj){
			// Starts as true, so a failure before the member_id comparison still returns true even
			// though no id was compared.
			boolean uid_if_equal = true;
			try {
				String avatar = jsonobj.getString("avatar");
				// A value containing "http" anywhere is kept as it is. Any other value is treated
				// as a relative path and prefixed with HttpAddress.GL_ADDRESS.
				if(avatar.contains("http"))
					UserInfo.avatar = avatar;
				else
					UserInfo.avatar = HttpAddress.GL_ADDRESS+avatar;
				// Each getString throws JSONException when its key is absent, which stops the copy
				// at that point. Fields assigned earlier keep their new values and later ones keep
				// the old, so the profile can end up partly updated.
				birthday = jsonobj.getString("birthday");
				company_id = jsonobj.getString("company_id");
				company_name = jsonobj.getString("company_name");
				department_id = jsonobj.getString("department_id");
				department_name = jsonobj.getString("department_name");
				account = jsonobj.getString("account");
				email = jsonobj.getString("email");
				// Compares with the previously stored id before the next line overwrites it. On
				// the first call member_id is still "", so any non-empty id yields false.
				if(member_id.equals(jsonobj.getString("member_id")))
					uid_if_equal = true;
				else
					uid_if_equal = false;
				member_id = jsonobj.getString("member_id");
				member_name = jsonobj.getString("member_name");
				mobile = jsonobj.getString("mobile");
				nickname = jsonobj.getString("nickname");
				phone = jsonobj.getString("phone");
				details = jsonobj.getString("details");
				exp = jsonobj.getString("exp");
				score = jsonobj.getString("score");
				position_id = jsonobj.getString("position_id");
				position_name = jsonobj.getString("position_name");
				qq = jsonobj.getString("qq");
				sex = jsonobj.getString("sex");
				weibo = jsonobj.getString("weibo");
				weixin = jsonobj.getString("weixin");	
				junior = jsonobj.getInt("junior");
				superior_id = jsonobj.getInt("superior_id");
				
				change_password = jsonobj.getInt("change_password");
				
				// optJSONArray returns null when work_time is missing or not an array; the
				// previous hour and minute values are then kept.
				JSONArray timeArray = jsonobj.optJSONArray("work_time");
				announce_create = jsonobj.getInt("announce_create");
				// 上下班时间以当天的秒数给出
				if(timeArray != null){
					// Values are seconds since midnight. For 30600, hour is 30600/3600 = 8 and
					// minute is (30600%3600)/60 = 1800/60 = 30. An array with fewer than two
					// elements makes get throw JSONException, and a non-integer such as "30600.5"
					// makes Integer.valueOf throw NumberFormatException; both are caught below.
					int work_time_start = Integer.valueOf(timeArray.get(0).toString());
					int work_time_end = Integer.valueOf(timeArray.get(1).toString());
					work_start_time_hour = work_time_start/3600;
					// The zero check gives the same result as the division alone, since 0/60 is 0.
					// For 64800, a whole hour, the end time becomes 18:00.
					work_start_time_minute = work_time_start%3600 == 0 ? 0 :(work_time_start%3600)/60;
					work_end_time_hour = work_time_end/3600;
					work_end_time_minute = work_time_end%3600 == 0 ? 0 :(work_time_end%3600)/60;
				}
			
				// getInt also accepts a numeric string or a double and truncates it, so "1" and
				// 1.9 both give 1.
				is_outwrok = jsonobj.getInt("is_outwrok");
			
				is_kaoqin_dynamically_member = jsonobj.getInt("is_kaoqin_dynamically_member");
				
				
			} catch (JSONException e) {
				// Both handlers only print the stack trace and fall through to the return, so the
				// caller cannot tell a failed parse from a success. The result reflects the
				// member_id comparison only if parsing got that far.
				e.printStackTrace();
			}catch (NumberFormatException em) {
				em.printStackTrace();
			}
			 return uid_if_equal;
		}
	}
	
}
