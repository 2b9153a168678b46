// Placeholder until the documents area builds act/document/VideoLoadActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.document;

public class VideoLoadActivity extends android.app.Activity {
}
