// Placeholder until the documents area builds act/document/DocumentLoadActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.document;

public class DocumentLoadActivity extends android.app.Activity {
}
