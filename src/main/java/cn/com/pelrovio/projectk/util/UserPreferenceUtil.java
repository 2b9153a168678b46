/*
 * Reads and writes app settings across four SharedPreferences files. One holds remembered login
 * names, their passwords, the token, the language and an image clean timestamp; one holds the user
 * info JSON and two other saved values; one holds push and track settings; one holds the stored
 * version code. Remembered names are kept as a single string in which each name is followed by an
 * underscore, such as "a_b_", and the list methods split, append to and cut from that string.
 * Every write uses commit, which saves synchronously. The two track setting methods are static;
 * the rest are reached through getInstance.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pelrovio.projectk.act.legwork.TrackSetting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UserPreferenceUtil {
	private static UserPreferenceUtil instant = null;
	private static final String USER_PREFERENCE = "userpreference";
	private static final String USERINFO = "userinfo";
	private static final String SETTING = "setting";
	private static final String VERSION = "version";
	public static final String USER_PREFERENCE_UN = "UN";
	public static final String USER_PREFERENCE_UNLIST = "UN_LIST";
	public static final String USER_PREFERENCE_TOKEN = "TOKEN";
	public static final String USER_PREFERENCE_LAN = "language";
	public static final String USER_PREFERENCE_LAN_CN = "CN";
	public static final String USER_PREFERENCE_LAN_TW = "TW";
	public static final String USER_PREFERENCE_LAN_US = "EN";
	public static final String USER_PREFERENCE_BG = "BG";
	public static final String IMAGECAKE_PERIOD = "iamgecake_period";
	private UserPreferenceUtil() {
	}

	/**
	 * Creation happens inside a lock on the class, so concurrent first calls still produce one
	 * instance.
	 */
	public static UserPreferenceUtil getInstance() {
		synchronized (UserPreferenceUtil.class) {
			if (instant == null) {
				instant = new UserPreferenceUtil();
			}
		}
		return instant;
	}

	public SharedPreferences getUserPreference(Context context) {
		return context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * Splits the name list on underscores and drops empty pieces, so "a_b_" gives [a, b] and an
	 * empty value gives an empty list.
	 */
	public ArrayList<String> getNameList(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE,
				Context.MODE_PRIVATE);
		String str2 = sp.getString(USER_PREFERENCE_UNLIST, "");
		String[] strarray = null;
		try {
			strarray = str2.split("_");
		} catch (Exception e) {
		}
		ArrayList<String> strlist = new ArrayList<String>();
		for (String str : strarray) {
			if (str.length() > 0) {
				strlist.add(str);
			}
		}
		return strlist;
	}

	/**
	 * Stores pass under the trimmed name itself as the key, in the same file as the list, then
	 * appends the name with a trailing underscore unless it is already present.
	 */
	public void setNameList(Context context, String name, String pass) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE,
				Context.MODE_PRIVATE);
		String sam = sp.getString(USER_PREFERENCE_UNLIST, "");
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(name.trim());
		editor.putString(name.trim(), pass.trim());
		// Prefixing the stored list with an underscore bounds every name on both sides, so "b" is
		// not found inside "ab_" and is appended to give "ab_b_".
		if (!("_" + sam).contains("_" + name.trim() + "_")) {
			editor.putString(USER_PREFERENCE_UNLIST, sam + name.trim() + "_");
		}
		editor.commit();
	}

	public String getPWbyUM(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE,
				Context.MODE_PRIVATE);
		// Returns an empty string when no password is stored for that name.
		return sp.getString(userName.trim(), "");
	}

	/**
	 * Wipes the whole file, including names, passwords and token, keeping only the language and
	 * the clean timestamp, which are read first and written back in the same edit.
	 */
	public void clearCountData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE,
				Context.MODE_PRIVATE);
		String lan = sp.getString(USER_PREFERENCE_LAN, "");
		long imagecakePeriod = sp.getLong(IMAGECAKE_PERIOD, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.putString(USER_PREFERENCE_LAN, lan);
		editor.putLong(IMAGECAKE_PERIOD, imagecakePeriod);
		editor.commit();
	}

	public void clearCountData(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE,
				Context.MODE_PRIVATE);
		String sam = sp.getString(USER_PREFERENCE_UNLIST, "");
		SharedPreferences.Editor editor = sp.edit();
		// For example, removing "a" from "a_b_" turns "_a_b_" into "_b_", and dropping the leading
		// underscore gives "b_"; a name not in the list leaves it unchanged.
		sam = ("_" + sam).replace("_" + userName.trim() + "_", "_").substring(1);
		editor.putString(USER_PREFERENCE_UNLIST, sam);
		editor.remove(userName.trim());
		editor.commit();
	}
	/**
	 * The first call only records the current time and returns false. Later calls return true, and
	 * restart the period, once the elapsed whole days exceed six; 6 days 23 hours counts as 6 and
	 * returns false.
	 */
	public boolean isCleanImageCake(Context context){
		boolean clean = false;
		SharedPreferences sp = context.getSharedPreferences(USER_PREFERENCE,Context.MODE_PRIVATE);
		long recodeTime = sp.getLong(IMAGECAKE_PERIOD, 0);
		if(recodeTime==0){
			SharedPreferences.Editor ed = sp.edit();
			ed.putLong(IMAGECAKE_PERIOD, System.currentTimeMillis());
			ed.commit();
		}else{
			 long currentTime = System.currentTimeMillis();
			 // More than six whole days since the last recorded clean
			 if((currentTime - recodeTime)/1000/60/60/24>6){
				 SharedPreferences.Editor ed = sp.edit();
				 ed.putLong(IMAGECAKE_PERIOD, System.currentTimeMillis());
				 ed.commit();
				 clean = true;
			 }
		}
		return clean;
	}

	/**
	 * When nothing is stored, writes the current version and returns 0, so only the first call
	 * reports 0. Later calls return the code stored then, since this method never updates it.
	 */
	public int getXMLVersionCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(VERSION,
				Context.MODE_PRIVATE);
		int versionCode = sp.getInt(VERSION, 0);
		if (versionCode == 0) {
			writeVersionCode(context);
			return 0;
		} else {
			return versionCode;
		}
	}

	public void writeVersionCode(Context context) {
		int currentVerCode = Basic_Util.getAppVersion(context);
		// A version of 0 is not written, so the next getXMLVersionCode call tries again.
		if (currentVerCode != 0) {
			SharedPreferences.Editor editor = context.getSharedPreferences(VERSION,
					Context.MODE_PRIVATE).edit();
			editor.putInt(VERSION, currentVerCode);
			editor.commit();
		}
	}

	public void writePushSetting(Context context, boolean isPush) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("push", isPush);
		editor.commit();
	}

	public boolean getPushSetting(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		// Push is on by default when it has never been written.
		return preferences.getBoolean("push", true);
	}
	
	/**
	 * Values that were never written default to 0, and days defaults to null.
	 */
	public static 	TrackSetting getTrackSetting(Context context){
		SharedPreferences preferences = context.getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		
		int is_auto_point =  preferences.getInt("is_auto_point", 0);
		long get_start_time  =preferences.getLong("get_start_time",0);
		long get_end_time =  preferences.getLong("get_end_time", 0);
		Set<String> days =preferences.getStringSet("get_days", null);
		
		TrackSetting trackSetting = new TrackSetting(is_auto_point, get_start_time, get_end_time, days);
		return  trackSetting;
	}
	public static void writeTrackSetting(Context context,TrackSetting trackSetting){
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING,Context.MODE_PRIVATE).edit();
		editor.putInt("is_auto_point", trackSetting.getIs_auto_point());
		editor.putLong("get_start_time", trackSetting.getGet_start_time());
		editor.putLong("get_end_time", trackSetting.getGet_end_time());
		// A null day set leaves any previously stored set in place; otherwise a copy of the set is
		// stored.
		if(null != trackSetting.getGet_days()){
			Set<String> days = new HashSet<>(trackSetting.getGet_days());
			editor.putStringSet("get_days", days);
		}
		editor.commit();
		
	}
	
	public void setUserInfo(Context context, String json) {
		SharedPreferences sp = context.getSharedPreferences(USERINFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user_info", json);
		editor.commit();
	}
	
	public void saveInstallFuction(Context context, String install_fuction) {
		SharedPreferences sp = context.getSharedPreferences(USERINFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("install_fuction", install_fuction);
		editor.commit();
	}
	
	public String getInstallFuction(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USERINFO,
				Context.MODE_PRIVATE);
		// Returns null when nothing has been saved, as getUserInfo does too.
		return sp.getString("install_fuction", null);
	}
	
	public String getUserInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(USERINFO,
				Context.MODE_PRIVATE);
		return sp.getString("user_info", null);
	}

	public void setWpsDownloaded(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USERINFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("WPS_ISDOWNLOADED", true);
		editor.commit();
	}
	
	public boolean getIsWpsDownloaded(Context context){
		SharedPreferences sp = context.getSharedPreferences(USERINFO,
				Context.MODE_PRIVATE);
		return sp.getBoolean("WPS_ISDOWNLOADED", false);
	}
}
