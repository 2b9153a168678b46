package cn.com.pelrovio.projectk.act.meetingroom;

import android.content.Intent;
import android.os.Bundle;

import cn.com.pelrovio.projectk.act.meetingmanager1.MeetingCreatNewAct;
import cn.com.pelrovio.projectk.act.meetingmanager1.MeetingCreatNewUtil;

/**
 * Books the room of the extras "room_id" and "room_name": the new-meeting form with that room
 * already chosen, as if it had been picked from the room list.
 */
public class CreateRoomActivity extends MeetingCreatNewAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent room = new Intent().putExtra("meeting_room_id", getIntent().getIntExtra("room_id", 0))
				.putExtra("meeting_address", getIntent().getStringExtra("room_name"));
		onActivityResult(MeetingCreatNewUtil.SELECTED_ROOM_CODE, RESULT_OK, room);
	}
}
