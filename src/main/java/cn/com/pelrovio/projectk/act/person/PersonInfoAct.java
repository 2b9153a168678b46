package cn.com.pelrovio.projectk.act.person;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.IMDbHelper;

import com.lidroid.xutils.exception.DbException;

/**
 * A member's card: extra "UserID" (String) or "isME" true for the signed-in member. Smallest
 * version for small talk (name, position, phone from the member database) until the contacts
 * issue brings the profile screen.
 */
public class PersonInfoAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getBooleanExtra("isME", false) ? GlobalVar.UserInfo.member_id : getIntent().getStringExtra("UserID");
		TextView card = new TextView(this);
		card.setPadding(32, 32, 32, 32);
		try {
			Member_id_info m = IMDbHelper.loadMemberById(id);
			if (m != null) {
				card.setText(m.getMember_name() + "\n" + m.getPosition_name() + "\n" + m.getMobile());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		setContentView(card);
	}
}
