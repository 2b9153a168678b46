// Placeholder until the chat area builds act/im/selectmember/NewChattingActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.im.selectmember;

public class NewChattingActivity extends android.app.Activity {
}
