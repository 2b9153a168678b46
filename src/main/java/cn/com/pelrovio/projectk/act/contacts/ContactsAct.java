package cn.com.pelrovio.projectk.act.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.pelrovio.projectk.act.home.Contacts_main_fragment;

/** The contacts entry of the home grid: the contacts tab as a screen of its own. */
public class ContactsAct extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new Contacts_main_fragment()).commit();
		}
	}
}
