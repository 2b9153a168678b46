package cn.com.pelrovio.projectk.act.meetingroom;

import android.os.Bundle;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.xinwang.projectk.act.R;

/**
 * The meeting rooms entry of the home screen: the list of all rooms.
 */
public class MeetingRoomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.meeting_room_layout);
		super.onCreate(savedInstanceState);
		setTitle(R.string.meeting_room);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.room_holder, new AllRoomFragment()).commit();
		}
	}
}
