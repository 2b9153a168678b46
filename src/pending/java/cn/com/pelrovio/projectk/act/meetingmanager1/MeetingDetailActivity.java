// Placeholder until the meetings area builds act/meetingmanager1/MeetingDetailActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.meetingmanager1;

public class MeetingDetailActivity extends android.app.Activity {
}
