// Placeholder until the meetings area builds act/notice/NoticeCreateNewActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.notice;

public class NoticeCreateNewActivity extends android.app.Activity {
}
