// Placeholder until the chat area builds act/im/ChattingActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.im;

public class ChattingActivity extends android.app.Activity {
}
