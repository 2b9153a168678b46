/*
 * Holds one app entry with its id, name, alias title and order number, and builds a list of such
 * entries from a JSON array with Gson.
 */
package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class App {
	   private int app_id;
	   private String app_name;
	   private String alias_title;
	   private int order_id;
	public int getApp_id() {
		return app_id;
	}
	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getAlias_title() {
		return alias_title;
	}
	public void setAlias_title(String alias_title) {
		this.alias_title = alias_title;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	   
	   
	/**
	 * Gson matches JSON keys to the field names as written, such as app_name. A null input string
	 * yields null rather than an empty list.
	 */
	public static List<App> json2List(String json){
		   List<App> appList = new Gson().fromJson(json,new TypeToken<List<App>>(){}.getType());
		   return appList;
	   }
}
