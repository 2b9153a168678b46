// Placeholder until the documents area builds act/document/ShowImageViewActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.document;

public class ShowImageViewActivity extends android.app.Activity {
}
