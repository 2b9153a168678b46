// Placeholder until the meetings area builds act/meetingmanager1/MeetingCreatNewAct.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.meetingmanager1;

public class MeetingCreatNewAct extends android.app.Activity {
}
