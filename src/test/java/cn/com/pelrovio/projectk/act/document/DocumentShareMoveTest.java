/*
 * Tests the row actions of the document list, delete, share link and move, each on a fresh
 * own-documents folder whose name is made unique with nanoTime. folderList opens a folder's list
 * and waits for its rows. tapRowAction builds the named row's view from the adapter and clicks one
 * of its actions, and the dialogs or activities that follow are then driven in turn. Each outcome
 * is checked both on screen and on the server through the Docs helper, including the HTTP status
 * codes of the stored file and of share links.
 */
package cn.com.pelrovio.projectk.act.document;

import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static cn.com.pelrovio.projectk.act.document.DocumentBrowseTest.listOf;
import static cn.com.pelrovio.projectk.act.document.DocumentBrowseTest.names;
import static cn.com.pelrovio.projectk.act.document.DocumentEditTest.chooseItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentShareMoveTest {

    static {
        // Runs once before any test in this class, so each test can rely on what
        // AppTestSupport.server() prepares.
        AppTestSupport.server();
    }

    /**
     * Opens with type 0 and an empty dir_path, like the folder intents in DocumentBrowseTest, and
     * waits for rows through DocumentBrowseTest.open().
     */
    static AllDocumentListActivity folderList(String folder, String name) throws Exception {
        return DocumentBrowseTest.open(new Intent().putExtra("folder_id", Integer.parseInt(folder)).putExtra("type", 0)
                .putExtra("document_name", name).putExtra("dir_path", ""));
    }

    /** Taps an action of a row of the list (its bar of download, share, delete, more). */
    static void tapRowAction(AllDocumentListActivity list, String name, int action) {
        // Uses the name's index among the data rows as the adapter position. getView gets no
        // recycled view, so a new row bound to that item is built and its action view is clicked
        // directly.
        View row = list.adapter.getView(names(listOf(list)).indexOf(name), null, listOf(list).getRefreshableView());
        row.findViewById(action).performClick();
    }

    @Test
    public void aRowsDeleteRemovesTheDocument() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String folder = Docs.folder(token, 0, 0, "删除" + System.nanoTime());
        String id = Docs.upload(token, 0, Integer.parseInt(folder), "旧稿.doc", new byte[]{1, 2});
        AllDocumentListActivity list = folderList(folder, "删除");
        tapRowAction(list, "旧稿.doc", R.id.document_list_item_delete_ll);
        // Item 0 of the following list dialog confirms the delete.
        chooseItem(0);
        waitFor(() -> names(listOf(list)).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the delete, the document's content call returns code 70001 and the stored file's
        // path returns HTTP 404.
        assertEquals(70001, Docs.call(token, "api/document/document_content", "documents_id", id).getInt("code"));
        ByteArrayOutputStream gone = new ByteArrayOutputStream();
        assertEquals(404, Docs.get("upload/documents/" + id + ".doc", 0, gone));
    }

    @Test
    public void aShareLinkIsMadeWithExpiryAndPasswordCopiedAndSwitchedOff() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String folder = Docs.folder(token, 0, 0, "分享" + System.nanoTime());
        Docs.upload(token, 0, Integer.parseInt(folder), "方案.pdf", "%PDF plan".getBytes("UTF-8"));
        AllDocumentListActivity list = folderList(folder, "分享");
        tapRowAction(list, "方案.pdf", R.id.document_list_item_share_ll);
        // The share dialog's copy option starts CopyURlChooseActivity for this document.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_copy_ll).performClick();
        CopyURlChooseActivity share = Robolectric.buildActivity(CopyURlChooseActivity.class, waitForNextActivity(list)).setup().get();
        // Waits until the screen hides its title button. The button shows again after the share
        // switch changes, as checked further down.
        waitFor(() -> share.btn_title_right.getVisibility() == View.GONE);

        // Turns sharing on and picks item 1 of the permission list. The saved share_type is later
        // checked to be "2".
        share.findViewById(R.id.choose_is_share_iv).performClick();
        share.findViewById(R.id.choose_peimission_rl).performClick();
        chooseItem(1);
        share.findViewById(R.id.choose_peimission_time_rl).performClick();
        // Idling lets the date dialog that was posted appear before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // Uses tomorrow's date so the expiry stays in the future whenever the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) shadowOf(date).getView()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) share.findViewById(R.id.peimission_psw_et)).setText("123456");
        share.btn_title_right.performClick();
        TextView link = (TextView) share.findViewById(R.id.document_copy_url_content_tv);
        // The link text is filled once saving the share settings succeeds.
        waitFor(() -> link.getText().length() > 0);
        assertEquals("2", share.document_bean.getShare_type());

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The link returns 403 without the password and 200 with it as a query parameter, and then
        // serves the uploaded bytes.
        assertEquals(403, Docs.get(link.getText().toString(), 0, body));
        assertEquals(200, Docs.get(link.getText() + "?password=123456", 0, body));
        assertArrayEquals("%PDF plan".getBytes("UTF-8"), body.toByteArray());
        share.findViewById(R.id.document_copy_url_copy_bt).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getText().toString());

        // Switching sharing off shows the save button again. Saving sets is_share to "0", after
        // which the link returns 404 even with the password.
        share.findViewById(R.id.choose_is_share_iv).performClick();
        assertEquals(View.VISIBLE, share.btn_title_right.getVisibility());
        share.btn_title_right.performClick();
        waitFor(() -> "0".equals(share.document_bean.getIs_share()));
        assertEquals(404, Docs.get(link.getText() + "?password=123456", 0, body));
    }

    @Test
    public void aMovedFileLeavesItsFolderForTheChosenOne() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String from = Docs.folder(token, 0, 0, "甲" + System.nanoTime());
        String to = Docs.folder(token, 0, 0, "乙" + System.nanoTime());
        String id = Docs.upload(token, 0, Integer.parseInt(from), "合同.doc", new byte[]{5});
        AllDocumentListActivity list = folderList(from, "甲");
        tapRowAction(list, "合同.doc", R.id.document_list_item_more_ll);
        // Item 0 of the more list starts the move screen. origin_type must be 0, the type the
        // source folder was created under.
        chooseItem(0);
        Intent move = waitForNextActivity(list);
        assertEquals(0, move.getIntExtra("origin_type", 1));
        DocumentMoveActivity root = Robolectric.buildActivity(DocumentMoveActivity.class, move).setup().get();
        assertEquals("我的文档", root.document_move_all_doc_title_text.getText().toString());
        PullToRefreshListView folders = (PullToRefreshListView) root.findViewById(R.id.document_move_all_doc_list);
        waitFor(() -> root.adapter != null);
        int target = -1;
        // Finds the target folder's adapter position by id. target stays -1 if that folder is not
        // listed.
        for (int i = 0; i < root.adapter.getCount(); i++) if (root.adapter.getItem(i).getDocuments_id().equals(to)) target = i;
        // Adds 1 for the header view, as rows() does in DocumentBrowseTest.
        folders.getRefreshableView().performItemClick(null, target + 1, 0);
        DocumentMoveActivity inside = Robolectric.buildActivity(DocumentMoveActivity.class, waitForNextActivity(root)).setup().get();
        waitFor(() -> inside.adapter != null);
        // Inside the target folder, the move button moves the file there.
        inside.findViewById(R.id.document_move_bt).performClick();

        // Success starts the list again for the source folder and finishes all three earlier
        // screens. The server then lists the file only under the target.
        Intent back = waitForNextActivity(inside);
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.parseInt(from), back.getIntExtra("folder_id", 0));
        assertTrue(list.isFinishing() && root.isFinishing() && inside.isFinishing());
        assertFalse(Docs.listed(Docs.list(token, 0, from), id));
        assertTrue(Docs.listed(Docs.list(token, 0, to), id));
    }
}
