// Placeholder until the documents area builds act/document/AllDocumentListActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.document;

public class AllDocumentListActivity extends android.app.Activity {
}
