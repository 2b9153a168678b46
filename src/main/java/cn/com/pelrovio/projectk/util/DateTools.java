/*
 * Converts between epoch milliseconds, seconds, Date objects and formatted strings, and shifts
 * times by fixed spans of days, hours or minutes. All formatting goes through getFormatDateTime,
 * which builds a new SimpleDateFormat on each call and uses the default locale and time zone. The
 * parsers return 0 on failure, except ConverToDate, which throws.
 */
package cn.com.pelrovio.projectk.util;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.xinwang.projectk.act.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {
	/**
	 * Span lengths in milliseconds; DAY is 86,400,000.
	 */
	private static final long SECOND = 1000;
	private static final long MINUTE = SECOND * 60;
	private static final long HOUR = MINUTE * 60;
	private static final long DAY = HOUR * 24;
	
	/**
	 * Moves the time to 23:59:59 of its own day in the default time zone, keeping its
	 * milliseconds, then adds 48 hours: 10:15:30.250 becomes 23:59:59.250 two days later.
	 */
	public static long get2DaysLaterTime(long pTimeMillis){
		long time = 0;
		Date date = new Date(pTimeMillis);
		date.setHours(23);
		date.setMinutes(59);
		date.setSeconds(59);
		time = date.getTime()+(DAY * 2);
		return time;
	}
	
	/**
	 * Parses a yyyy-MM-dd date as local midnight and returns seconds, not milliseconds; a string
	 * that can't be parsed gives 0.
	 */
	public static long String2long(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return dt2.getTime() / 1000;
		
	}
	
	public static Date ConverToDate(String strDate) throws Exception
	{
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	 return df.parse(strDate);
	} 
	
	
	/**
	 * pTimeMillis is in seconds. The weekday name of date, in the default locale, is matched
	 * against string resources in order: the first match gives a number from 0 to 5, R.string.day
	 * gives 6, and no match gives 0. That many days are taken off pTimeMillis, so a match giving 2
	 * returns the date two days earlier, formatted as yyyy-MM-dd.
	 */
	public static String getStartDate(Date date,long pTimeMillis){
		String time = null;
		    SimpleDateFormat dateformat2=new SimpleDateFormat("E");   
		    String str = dateformat2.format(date); 
		    int which = 0;
		    if (str.contains(BaseApplication.getInstance().getString(R.string.schedule_week_one))) {
				which = 0;
			}else if (str.contains(BaseApplication.getInstance().getString(R.string.schedule_week_two))) {
				which = 1;
			}else if (str.contains(BaseApplication.getInstance().getString(R.string.schedule_week_three))) {
				which = 2;
			}else if (str.contains(BaseApplication.getInstance().getString(R.string.schedule_week_four))) {
				which = 3;
			}else if (str.contains(BaseApplication.getInstance().getString(R.string.schedule_week_five))) {
				which = 4;
			}else if (str.contains(BaseApplication.getInstance().getString(R.string.schedule_week_six))) {
				which = 5;
			}else if (str.contains(BaseApplication.getInstance().getString(R.string.day))) {
				which = 6;
			}
		    
		time = getWhichDaysLaterTime(pTimeMillis*1000, which);
		return time;
	}
	
	public static String get1DaysLaterTime(long pTimeMillis){
		long time = 0;
		Date date = new Date(pTimeMillis);
		time = date.getTime()+(DAY * 1);
		return getFormatTime(time);
	}
	/**
	 * Goes back, not forward, by the given number of days and drops the time of day from the
	 * result.
	 */
	public static String getWhichDaysLaterTime(long pTimeMillis, int which){
		long time = 0;
		Date date = new Date(pTimeMillis);
		time = date.getTime()-(DAY * which);
		return getFormatDate(time);
	}
	
	public static String gethalfHourLaterTime(long pTimeMillis){
		long time = 0;
		Date date = new Date(pTimeMillis);
		
		time = date.getTime()+(MINUTE * 30);
		return getFormatTime(time);
	}
	
	
	public static String get1HourLaterTime(long pTimeMillis){
		long time = 0;
		Date date = new Date(pTimeMillis);
		time = date.getTime()+(MINUTE * 60);
		
		return getFormatTime(time);
	}
	
	public static String getFormatDateTime(Date pDate,String pFormat){
		SimpleDateFormat sdf = new SimpleDateFormat(pFormat);
		return sdf.format(pDate);
	}
	
	public static String getFormatDate(long pTimeMillis){
		return getFormatDateTime(new Date(pTimeMillis), "yyyy-MM-dd");
	}
	public static String getFormatTime(long time){
		return getFormatDateTime(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}
	public static String getFormatTime(long time, String pStyle){
		Date date = new Date(time);
		return getFormatDateTime(date, pStyle);
	}
	public static String getFormatDate(long pTimeMillis, String pStyle){
		Date date = new Date(pTimeMillis);
		return getFormatDateTime(date, pStyle);
	}
	
	public static String getCurrentDate(){
		return getFormatDateTime(new Date(), "yyyy-MM-dd");
	}
	public static String getCurrentDateTime(){
		return getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * Counts whole days left only when more than one full day remains: 2.5 days gives 2, while
	 * exactly one day, less than a day, or a past time gives 0.
	 */
	public static int getRemainingDays(long endTimeMillis){
		int days = 0;
		long currentTime = System.currentTimeMillis();
		long delta = 0;
		delta = endTimeMillis - currentTime;
		if (delta > DAY) {
			days = (int) (delta/DAY);
		} else {
			days = 0;
		}
		return days;
		
	}
	/**
	 * Returns milliseconds, unlike String2long; a parse failure is printed and gives 0.
	 */
	public static long getFormatDateTimeMillis(String datastr, String formatstr){
		SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
		long millis = 0;
		try {
			millis = sdf.parse(datastr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	
}
