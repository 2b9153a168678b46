/*
 * A serializable schedule event with public fields, which Gson fills from JSON either as one
 * object or as a list. The detail and header screens pass it between activities as a Serializable
 * intent extra, and clone makes a deep copy by a serialization round trip. Two events count as
 * equal when their id and start match, whatever their other fields hold. The start and end fields
 * hold seconds, since the screens that read them multiply by 1000 and the one that creates them
 * divides the current millis by 1000.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Event implements Serializable{

    public int id; //日程id
    public String title; //标题
    public int repeat_type; //重复类型
    /**
     * Defaults to -1, which ScheduleDetailActivity shows as no reminder; it also maps 0, 5, 10,
     * 30, 60 and 1440 to their own labels.
     */
    public int alarm_millis_type = -1; //提醒类型
    public int is_meeting; //是否是会议
    public boolean allDay; //是否是全天事件
    public boolean editable = true; //是否可编辑
    public int is_finish; //是否完成
    public long create_time; //创建时间
    public long start;//开始时间
    public long end; //结束时间
    public int alarm_millis; //提醒时间
    public ArrayList<HashMap<String, String>> share_member_ids = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> share_member_id = new ArrayList<HashMap<String, String>>();

	/**
	 * <p>Description: json字符串转Event对象</p>
	 */
	public static Event json2Obj(String json)
	{
		Gson gson = new Gson();
		Event event = gson.fromJson(json, Event.class);
		return event;
	}
	
	public static List<Event> json2List(String json)
	{
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Event
		// objects instead of generic maps for each list entry.
		List<Event> events = gson.fromJson(json, new TypeToken<List<Event>>(){}.getType());
		return events;
	}
	
	@Override
	public Object clone() {
		Object obj = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bout);
			oos.writeObject(this);

			ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Event event = (Event) o;

		// Only id and start decide equality, so two events with the same id and start but
		// different titles or end times are equal.
		if (id != event.id) return false;
		if (start != event.start) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id;
		// Folds the high and low 32 bits of start into the hash, matching the two fields that
		// equals compares.
		result = 31 * result + (int) (start ^ (start >>> 32));
		return result;
	}
}
