// Placeholder until the documents area builds act/document/DocumentDetaiCannotShowlActivity.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.act.document;

public class DocumentDetaiCannotShowlActivity extends android.app.Activity {
}
