/*
 * Tests creating folders, uploading files and managing a document's permissions through the list
 * screen's dialogs, checking each result on the server through the Docs helper. The static helpers
 * make a fresh own-documents folder and open its list, read that list's folder id back from its
 * intent, tap an item in the newest list dialog, and fetch a document's grants of one auth type.
 * Each dialog step acts on ShadowDialog.getLatestDialog(), so the steps only work when dialogs are
 * opened in the order the tests use.
 */
package cn.com.pelrovio.projectk.act.document;

import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static cn.com.pelrovio.projectk.act.document.DocumentBrowseTest.listOf;
import static cn.com.pelrovio.projectk.act.document.DocumentBrowseTest.names;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.act.memberselect2.MemberSelectActivity;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentEditTest {

    static {
        // Runs once before any test in this class, so each test can rely on what
        // AppTestSupport.server() prepares.
        AppTestSupport.server();
    }

    /** The list of a new folder of the member's own documents. */
    static AllDocumentListActivity ownFolder(String token, String name) throws Exception {
        // nanoTime keeps the folder name unique on the server, while the intent's document_name
        // keeps the plain name.
        String id = Docs.folder(token, 0, 0, name + System.nanoTime());
        AllDocumentListActivity list = Robolectric.buildActivity(AllDocumentListActivity.class, new Intent()
                .putExtra("folder_id", Integer.parseInt(id)).putExtra("type", 0).putExtra("document_name", name)
                .putExtra("dir_path", "/" + id + "/")).setup().get();
        // Idling the main looper runs the work the first load has posted so far. Unlike
        // DocumentBrowseTest.open(), nothing waits for rows, since the new folder is empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    static int folderOf(AllDocumentListActivity list) {
        // Returns 0 when the intent carries no folder_id.
        return list.getIntent().getIntExtra("folder_id", 0);
    }

    /** Taps the item of the newest ListItemDialog. */
    static void chooseItem(int position) {
        // If the newest dialog has no pub_dialog_listitem list, items is null and the click
        // throws.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_listitem);
        items.performItemClick(null, position, position);
    }

    static JSONArray grants(String token, String id, int type) throws Exception {
        // Returns data.auth_list from the document_auth_list response. A reply without these keys
        // throws a JSONException.
        return Docs.call(token, "api/document/document_auth_list", "documents_id", id, "type", "" + type)
                .getJSONObject("data").getJSONArray("auth_list");
    }

    @Test
    public void aNewFolderIsCreatedAndTakesItsFoldersPermissions() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        AllDocumentListActivity list = ownFolder(token, "项目");
        String parent = "" + folderOf(list);
        // Grants member 103 auth type 4 on the parent folder. A child that takes the parent's
        // permissions must then carry this grant.
        Docs.call(token, "api/document/document_auth_add", "documents_ids", parent, "member_id", "103", "department_id", "",
                "group_id", "", "all_member", "0", "auth_type", "4");

        // The title's right button opens the action list, and item 0 asks for the new folder's
        // name.
        list.findViewById(R.id.all_doc_title_right).performClick();
        chooseItem(0);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.file_name_et)).setText("合同");
        name.findViewById(R.id.tdialog_btn_sure).performClick();
        waitFor(() -> names(listOf(list)).contains("合同"));
        // The parent is otherwise empty, so row 0 of its server listing is the new folder.
        String created = Docs.list(token, 0, parent).getJSONObject(0).getString("documents_id");

        // After creation a further dialog offers to take the parent's permissions. It must report
        // success, and the new folder's type 4 grants must then start with the member granted on
        // the parent.
        ShadowDialog.getLatestDialog().findViewById(R.id.extends_permiss_tv).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王强", grants(token, created, 4).getJSONObject(0).getString("member_name"));
    }

    @Test
    public void aPickedFileIsUploadedAndItsPermissionsCanBeSet() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        AllDocumentListActivity list = ownFolder(token, "上传");
        // Writes a file under external storage's Documents directory. The picker's row at position
        // 1 must be this file, as the check on its result shows.
        File picked = new File(Environment.getExternalStorageDirectory(), "Documents/周报.docx");
        picked.getParentFile().mkdirs();
        byte[] bytes = "weekly report".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(bytes);
        }

        list.findViewById(R.id.all_doc_title_right).performClick();
        // Item 1 of the action list leads to upload, and its file option starts the picker
        // activity.
        chooseItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_file_file_ll).performClick();
        Intent pick = waitForNextActivity(list);
        // The picker runs as its own activity, and its result is passed back to the list by hand
        // with receiveResult, as the framework would do on return.
        ActDocList picker = Robolectric.buildActivity(ActDocList.class, pick).setup().get();
        PullToRefreshListView files = (PullToRefreshListView) picker.findViewById(R.id.list);
        files.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(picked.getPath(), shadowOf(picker).getResultIntent().getStringExtra("data"));
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        waitFor(() -> names(listOf(list)).contains("周报.docx"));
        JSONObject row = Docs.list(token, 0, "" + folderOf(list)).getJSONObject(0);
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Downloads the stored file from offset 0 and compares its bytes with those written
        // locally.
        Docs.get(row.getString("file_path"), 0, served);
        assertArrayEquals(bytes, served.toByteArray());
        // After the upload a dialog offers to adjust permissions. It starts the permission screen
        // with the uploaded document's bean.
        ShadowDialog.getLatestDialog().findViewById(R.id.extends_adjust_permiss_tv).performClick();
        Document_bean forPermissions = (Document_bean) waitForNextActivity(list).getSerializableExtra("document_bean");
        assertEquals(row.getString("documents_id"), forPermissions.getDocuments_id());
    }

    @Test
    public void aFileOver20MbIsRefusedBeforeItIsSent() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        AllDocumentListActivity list = ownFolder(token, "大文件");
        File big = new File(Environment.getExternalStorageDirectory(), "big.zip");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // Sets the length to 20 * 1024 * 1024 + 1 = 20971521 bytes, one byte over 20 MiB.
            file.setLength(20 * 1024 * 1024 + 1);
        }
        list.findViewById(R.id.all_doc_title_right).performClick();
        chooseItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_file_file_ll).performClick();
        // Skips the picker and delivers a result carrying the big file's path straight to the
        // list.
        shadowOf(list).receiveResult(waitForNextActivity(list), Activity.RESULT_OK, new Intent().putExtra("data", big.getPath()));
        assertEquals("文件不能超过20M", ShadowToast.getTextOfLatestToast());
        // The folder's server listing stays empty, so nothing was uploaded.
        assertEquals(0, Docs.list(token, 0, "" + folderOf(list)).length());
    }

    @Test
    public void permissionsAreListedAddedFromThePickerAndDeleted() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        // Creates a new document with a single type 4 grant to member 103.
        String doc = Docs.upload(token, 0, 0, "预算" + System.nanoTime() + ".xls", new byte[]{7});
        Docs.call(token, "api/document/document_auth_add", "documents_ids", doc, "member_id", "103", "department_id", "",
                "group_id", "", "all_member", "0", "auth_type", "4");
        final PermissionListActivity screen = Robolectric.buildActivity(PermissionListActivity.class,
                new Intent().putExtra("document_bean", Docs.bean(token, doc))).setup().get();
        final PullToRefreshListView readers = screen.list_reader;
        // getCount() counts header views as well as data rows. A count of 2 is reached here with
        // the single grant made above.
        waitFor(() -> readers.getRefreshableView().getCount() == 2);
        assertEquals("王强", screen.list_Datas_reader.get(0).getMember_name());

        // The title's right button must start MemberSelectActivity.
        screen.btn_title_right.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Member_id_info> chosen = new ArrayList<Member_id_info>();
        chosen.add(new Member_id_info(104, "3", "刘洋", ""));
        // Delivers the picker's return by hand with result code 9 and one chosen member, 104. The
        // screen then adds that grant and holds two readers, which the server confirms.
        shadowOf(screen).receiveResult(picker, 9, new Intent().putParcelableArrayListExtra("members", chosen));
        waitFor(() -> screen.list_Datas_reader.size() == 2);
        assertEquals(2, grants(token, doc, 4).length());

        // Long-presses position 1, the first data row after the header, which holds member 103.
        // Item 0 of the dialog that follows deletes that grant.
        readers.getRefreshableView().getOnItemLongClickListener().onItemLongClick(readers.getRefreshableView(), null, 1, 0);
        chooseItem(0);
        waitFor(() -> screen.list_Datas_reader.size() == 1);
        // Only the member added from the picker is left on the server.
        JSONArray left = grants(token, doc, 4);
        assertEquals(1, left.length());
        assertEquals("刘洋", left.getJSONObject(0).getString("member_name"));
        assertFalse(left.toString().contains("王强"));
    }
}
