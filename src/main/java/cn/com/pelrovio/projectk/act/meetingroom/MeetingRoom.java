package cn.com.pelrovio.projectk.act.meetingroom;

import java.util.List;

/**
 * One meeting room of MEETING_ROOM_LIST, parsed by Gson; the field names are the JSON keys.
 */
public class MeetingRoom {
	private int meeting_room_id, room_max_member;
	private String room_name, room_content, room_area, room_device, room_tel, room_address;
	private List<ImageFile> room_file;

	public static class ImageFile {
		private String file_path;

		/** Relative to the server address. */
		public String getFile_path() {
			return file_path;
		}
	}

	public int getMeeting_room_id() {
		return meeting_room_id;
	}

	public int getRoom_max_member() {
		return room_max_member;
	}

	public String getRoom_name() {
		return room_name;
	}

	public String getRoom_content() {
		return room_content;
	}

	public String getRoom_area() {
		return room_area;
	}

	public String getRoom_device() {
		return room_device;
	}

	public String getRoom_tel() {
		return room_tel;
	}

	public String getRoom_address() {
		return room_address;
	}

	public List<ImageFile> getRoom_file() {
		return room_file;
	}
}
