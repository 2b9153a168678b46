/*
 * Shared date and time pattern strings: the first three use strftime-style percent specifiers, the
 * last three the equivalent SimpleDateFormat letters.
 */
package cn.com.pelrovio.projectk.constants;

public class DateFormat {

	public static final  String DATE_FORMAT = "%Y-%m-%d";
	public static final  String TIME_FORMAT = "%H:%M";
	public static final String ALL_DATE_FORMAT="%Y-%m-%d %H:%M";
	
	public static final  String LOCAL_DATE_FORMAT = "yyyy-MM-dd";
	public static final  String LOCAL_TIME_FORMAT = "HH:mm";
	public static final String LOCAL_ALL_DATE_FORMAT="yyyy-MM-dd HH:mm";
	
	
}
