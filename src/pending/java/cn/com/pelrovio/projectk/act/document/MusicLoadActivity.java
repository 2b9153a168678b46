// Placeholder until the documents area builds act/document/MusicLoadActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.document;

public class MusicLoadActivity extends android.app.Activity {
}
