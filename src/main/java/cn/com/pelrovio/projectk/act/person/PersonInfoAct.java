package cn.com.pelrovio.projectk.act.person;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;

/** A colleague's profile (extra {@code UserID}, the member id) from the local member table. */
public class PersonInfoAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        info.setPadding(32, 32, 32, 32);
        try {
            Member_id_info m = IMDbHelper.loadMemberById(Integer.parseInt(getIntent().getStringExtra("UserID")));
            if (m != null) {
                info.setText(m.getMember_name() + "\n" + m.getDepartment_name() + " " + m.getPosition_name()
                        + "\n" + m.getMobile() + "\n" + m.getEmail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(info);
    }
}
