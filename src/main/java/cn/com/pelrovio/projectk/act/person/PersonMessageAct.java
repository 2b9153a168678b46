package cn.com.pelrovio.projectk.act.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pelrovio.projectk.act.im.ChattingActivity;

/**
 * A message to one member (extras "Member_id", "phone", "menber_name"): opens the chat with that
 * member.
 */
public class PersonMessageAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent chat = new Intent(this, ChattingActivity.class);
		chat.putExtra("to_id", getIntent().getStringExtra("Member_id"));
		startActivity(chat);
		finish();
	}
}
