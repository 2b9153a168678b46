/*
 * Hosts one ScheduleFragment in the placeholder container, added under the tag "schedule".
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.os.Bundle;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.xinwang.projectk.act.R;

public class ScheduleActivity extends BaseActivity{
	private ScheduleFragment mScheduleFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_place_holder);

        // Adds the fragment only on first creation; on recreation the fragment manager restores it
        // and mScheduleFragment stays null.
        if (savedInstanceState == null) {
            mScheduleFragment = new ScheduleFragment();
        	getSupportFragmentManager().beginTransaction().add(R.id.place_holder, mScheduleFragment, "schedule").commit();
        } 
    }

}
