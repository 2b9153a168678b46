package cn.com.pelrovio.projectk.act.contacts;

import android.os.Bundle;

import cn.com.pelrovio.projectk.act.contactHome.SeachContactActivity;
import cn.com.pelrovio.projectk.util.IMDbHelper;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/** Search of the organisation and group lists: the company's members filtered by name. */
public class Organization_serchAct extends SeachContactActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			getIntent().putExtra("externalList", new ArrayList(IMDbHelper.loadMembers()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}
}
