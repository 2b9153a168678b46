/*
 * Drives the document list screen under Robolectric and checks what it shows against the same
 * listing fetched directly through the Docs helper. Static helpers read the adapter's data rows,
 * open a list activity and wait for its first rows, and lay the list out at its end to load the
 * next page. The other document test classes import these helpers. Each test logs in first, then
 * either taps through the UI or builds the activity from an Intent whose folder_id, type,
 * document_name and dir_path extras pick the folder. Folder names carry System.nanoTime() so
 * repeated runs do not meet rows left behind by earlier ones.
 */
package cn.com.pelrovio.projectk.act.document;

import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.gl.FunctionList;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentBrowseTest {

    static {
        // Runs once when the class loads, before any test method, so every test can rely on what
        // AppTestSupport.server() prepares.
        AppTestSupport.server();
    }

    /**
     * Returns only the data rows by skipping header and footer views. Positions run from
     * getHeaderViewsCount() up to getCount() minus getFooterViewsCount(), so one header, 10 items
     * and one footer give a count of 12, and positions 1 through 10 are read. An adapter that is
     * not yet set gives an empty list, which lets waitFor poll before the first load.
     */
    static List<Document_bean> rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        List<Document_bean> rows = new ArrayList<Document_bean>();
        if (view.getAdapter() == null) return rows;
        for (int i = view.getHeaderViewsCount(); i < view.getCount() - view.getFooterViewsCount(); i++) {
            rows.add((Document_bean) view.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Gives row names in display order, so screens can be compared with server listings as plain
     * strings.
     */
    static List<String> names(PullToRefreshListView list) {
        List<String> names = new ArrayList<String>();
        for (Document_bean row : rows(list)) names.add(row.getDocuments_name());
        return names;
    }

    /**
     * Builds the activity through its whole lifecycle and blocks until at least one row is
     * present, so callers can assume the first page has loaded. Because of this it is not used for
     * a folder that starts empty.
     */
    static AllDocumentListActivity open(Intent intent) throws Exception {
        final AllDocumentListActivity list = Robolectric.buildActivity(AllDocumentListActivity.class, intent).setup().get();
        waitFor(() -> !rows(listOf(list)).isEmpty());
        return list;
    }

    static PullToRefreshListView listOf(AllDocumentListActivity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.all_doc_list);
    }

    /** Scrolls to the last row, as the user does to load the next page. */
    static void scrollToEnd(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // Selects row 0 and then the last row, and after each one measures and lays the list out
        // at a fixed 480 by 200. Without a window nothing would lay the view out, and the visible
        // range would never move to the end where the next page is requested.
        for (int row : new int[]{0, view.getCount() - 1}) {
            view.setSelection(row);
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 200);
        }
    }

    @Test
    public void theHomeEntryOpensPublicDocumentsAndAFolderOpensItsFiles() throws Exception {
        // Logs in through the UI to reach the home screen. A separate login through Docs gets a
        // token for reading the server's own listing.
        HomeActivity home = AppTestSupport.logInToHome("zhangwei", "123456");
        String token = Docs.login("zhangwei", "123456");
        GridView grid = (GridView) home.findViewById(R.id.home_function_grid);
        // Clicks each grid entry whose target class ends in .AllDocumentListActivity, passing i as
        // both the position and the id.
        for (int i = 0; i < FunctionList.fuctionlist.size(); i++) {
            if (FunctionList.fuctionlist.get(i).getF_invokeTo().endsWith(".AllDocumentListActivity")) grid.performItemClick(null, i, i);
        }
        AllDocumentListActivity root = open(shadowOf(home).getNextStartedActivity());
        assertEquals("公共文档", ((TextView) root.findViewById(R.id.all_doc_title_text)).getText().toString());
        List<String> names = names(listOf(root));
        // Fetches the first page from the server with offset 0 and per_page 10. The screen must
        // match it row for row and in the same order.
        JSONArray firstPage = Docs.list(token, 1, "0", "offset", "0", "per_page", "10");
        assertEquals(firstPage.length(), names.size());
        for (int i = 0; i < names.size(); i++) assertEquals(firstPage.getJSONObject(i).getString("documents_name"), names.get(i));
        assertTrue(names.contains("制度文件"));
        // This file must not appear at the top level of the listing.
        assertFalse(names.contains("报价单.txt"));

        // Adds 1 to the index because the refreshable list keeps a header view ahead of the data
        // rows, which rows() also skips.
        listOf(root).getRefreshableView().performItemClick(null, 1 + names.indexOf("制度文件"), 0);
        Intent next = shadowOf(root).getNextStartedActivity();
        // The tapped folder's id travels as the folder_id extra, and this folder's id is expected
        // to be 1.
        assertEquals(1, next.getIntExtra("folder_id", 0));
        AllDocumentListActivity folder = open(next);
        assertEquals("制度文件", ((TextView) folder.findViewById(R.id.all_doc_title_text)).getText().toString());
        assertEquals("[员工手册.txt]", names(listOf(folder)).toString());
    }

    @Test
    public void aFolderPagesByTenAndStopsAtItsEnd() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        // Creates a fresh top-level folder with 12 subfolders, two more than a page of 10, so the
        // second page holds exactly 2 rows.
        String folder = Docs.folder(token, 0, 0, "分页" + System.nanoTime());
        for (int i = 0; i < 12; i++) Docs.folder(token, 0, Integer.parseInt(folder), "子" + i);
        AllDocumentListActivity list = open(new Intent().putExtra("folder_id", Integer.parseInt(folder)).putExtra("type", 0)
                .putExtra("document_name", "分页").putExtra("dir_path", ""));
        assertEquals(10, rows(listOf(list)).size());

        // The first scroll to the end loads page two, bringing the total to 10 + 2 = 12.
        scrollToEnd(listOf(list));
        waitFor(() -> rows(listOf(list)).size() == 12);
        // A further scroll finds nothing more and must show the no_more_data toast.
        scrollToEnd(listOf(list));
        waitFor(() -> list.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        // Records the toast count, scrolls once more, and waits for either a new toast or extra
        // rows. The count must still be 12, so hitting the end neither appends the last page again
        // nor loads past it.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(listOf(list));
        waitFor(() -> ShadowToast.shownToastCount() > toasts || rows(listOf(list)).size() > 12);
        assertEquals(12, rows(listOf(list)).size());
    }

    @Test
    public void aFolderThatWasEmptyPagesOnceItIsFilled() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String folder = Docs.folder(token, 0, 0, "空" + System.nanoTime());
        // Built directly rather than through open(), because open() waits for rows and this folder
        // starts empty.
        AllDocumentListActivity list = Robolectric.buildActivity(AllDocumentListActivity.class, new Intent()
                .putExtra("folder_id", Integer.parseInt(folder)).putExtra("type", 0).putExtra("document_name", "空")
                .putExtra("dir_path", "")).setup().get();
        // Waiting for the adapter means the empty first load has finished before the folder is
        // filled.
        waitFor(() -> list.adapter != null);
        for (int i = 0; i < 12; i++) Docs.folder(token, 0, Integer.parseInt(folder), "子" + i);
        // A pull-to-refresh reloads from the first page and must bring 10 rows. The following
        // scroll must bring the other 2, so the empty first load must not leave paging stopped.
        listOf(list).setRefreshing();
        waitFor(() -> rows(listOf(list)).size() == 10);
        scrollToEnd(listOf(list));
        waitFor(() -> rows(listOf(list)).size() == 12);
    }

    @Test
    public void switchingToFavouritesShowsThemWithoutTheMoreAction() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String mine = Docs.folder(token, 0, 0, "收藏夹" + System.nanoTime());
        // Marks the new folder as a favourite through the API, so the favourites view has at least
        // one row.
        Docs.call(token, "api/document/document_faovrit", "documents_id", mine);
        AllDocumentListActivity list = open(new Intent());
        // Opens the title's popup menu. Position 2 of its list switches the screen to favourites.
        list.findViewById(R.id.titletext_image_ll).performClick();
        ListView popup = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.info_details_popup_list);
        popup.performItemClick(null, 2, 2);
        // Also requires the first row to be flagged is_favorite "1", because the same list first
        // held the root listing loaded by open().
        waitFor(() -> !rows(listOf(list)).isEmpty() && rows(listOf(list)).get(0).getIs_favorite().equals("1"));
        assertEquals("我的收藏", ((TextView) list.findViewById(R.id.all_doc_title_text)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.all_doc_title_right).getVisibility());
        // Builds a row view straight from the adapter so the visibility of its more action can be
        // read.
        View row = list.adapter.getView(0, null, listOf(list).getRefreshableView());
        assertEquals(View.GONE, row.findViewById(R.id.document_list_item_more_ll).getVisibility());
    }

    @Test
    public void theSearchFindsMatchingNamesInsideTheCategory() throws Exception {
        Docs.login("zhangwei", "123456");
        AllDocumentListActivity root = open(new Intent());
        // Tapping the filter field starts a separate search screen instead of filtering in place.
        // The root list hands it type 1.
        root.findViewById(R.id.all_doc_filter_edit).performClick();
        Intent next = waitForNextActivity(root);
        assertEquals(1, next.getIntExtra("type", 0));
        DocumentSearchActiviy search = Robolectric.buildActivity(DocumentSearchActiviy.class, next).setup().get();
        ((TextView) search.findViewById(R.id.document_search_filter_edit)).setText("手册");
        search.findViewById(R.id.document_search_seach_tv).performClick();
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.document_search_list);
        // The search result is read once the search screen has set its adapter.
        waitFor(() -> search.adapter != null);
        assertEquals("[员工手册.txt]", names(list).toString());
    }

    @Test
    public void aSearchStaysInItsFolderCategoryAndCompany() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String key = "季报" + System.nanoTime();
        // Places one file in a category 1 folder, one at category 1's top level, and one under
        // category 0. The key, made unique with nanoTime, restricts matches to these three.
        String folder = Docs.folder(token, 1, 0, "报表");
        String inside = Docs.upload(token, 1, Integer.parseInt(folder), key + "-1.txt", new byte[]{1});
        String outside = Docs.upload(token, 1, 0, key + "-2.txt", new byte[]{2});
        String own = Docs.upload(token, 0, 0, key + "-3.txt", new byte[]{3});

        // With the folder's id and show_folder 0, only the file inside that folder matches.
        JSONArray inFolder = Docs.list(token, 1, folder, "keywords", key, "show_folder", "0");
        assertEquals(1, inFolder.length());
        assertTrue(Docs.listed(inFolder, inside));
        // Searching category 1 from folder id "0" finds both category 1 files, including the one
        // in the subfolder, but not the category 0 file.
        JSONArray public_ = Docs.list(token, 1, "0", "keywords", key);
        assertTrue(Docs.listed(public_, inside) && Docs.listed(public_, outside) && !Docs.listed(public_, own));
        // A second account gets no matches at all for the same key.
        assertEquals(0, Docs.list(Docs.login("zhaolei", "123456"), 1, "0", "keywords", key).length());
    }

    @Test
    public void withoutANetworkTheListShowsTheFolderSavedByItsLastLoad() throws Exception {
        Docs.login("zhangwei", "123456");
        Intent folder = new Intent().putExtra("folder_id", 1).putExtra("type", 1).putExtra("document_name", "制度文件")
                .putExtra("dir_path", "/1/");
        // A first open with the network up loads the folder and is then finished, leaving behind
        // whatever that load saved.
        open(folder).finish();
        ShadowConnectivityManager network = Shadows.shadowOf((android.net.ConnectivityManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        // A null active network info makes the app see no connection.
        network.setActiveNetworkInfo(null);
        AllDocumentListActivity offline = open(folder);
        // The reopened list shows the network toast and still lists the folder's file from the
        // earlier load.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals("[员工手册.txt]", names(listOf(offline)).toString());
    }
}
