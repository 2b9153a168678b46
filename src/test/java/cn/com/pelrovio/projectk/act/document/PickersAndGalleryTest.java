/*
 * Drives the document screens' picture and file pickers, the chat image grid and gallery, the chat
 * file list and the attachment viewer under Robolectric, against the test server started in the
 * static block. The upload tests share one path. openUploadChoice opens the upload dialog of a
 * folder list, and the test then plays the started picker or camera activity. It hands that
 * activity's result back with receiveResult, and assertUploaded waits for the file name in the
 * list and compares the bytes the server serves with the PNG fixture. photo and writePicture put
 * that same fixture on external storage, so pickers and viewers find real files.
 */
package cn.com.pelrovio.projectk.act.document;

import static cn.com.pelrovio.projectk.AppTestSupport.waitFor;
import static cn.com.pelrovio.projectk.AppTestSupport.waitForNextActivity;
import static cn.com.pelrovio.projectk.act.document.DocumentBrowseTest.listOf;
import static cn.com.pelrovio.projectk.act.document.DocumentBrowseTest.names;
import static cn.com.pelrovio.projectk.act.document.DocumentEditTest.chooseItem;
import static cn.com.pelrovio.projectk.act.document.DocumentEditTest.folderOf;
import static cn.com.pelrovio.projectk.act.document.DocumentEditTest.ownFolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.act.document_center.ShowPDF;
import cn.com.pelrovio.projectk.act.filemanager.SimpleFileListActivity;
import cn.com.pelrovio.projectk.act.im.FileCheckActivity;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.act.gallery.GalleryActivity;
import cn.com.pelrovio.projectk.act.gallery.GridGalleryActivity;
import cn.com.pelrovio.projectk.pubv.imageselector2.MultiImageSelectorActivity;
import cn.com.pelrovio.projectk.pubv.imgselector.FileTraversal;
import cn.com.pelrovio.projectk.pubv.imgselector.ImgSelectorActivity;
import cn.com.pelrovio.projectk.pubv.imgselector.ImgsActivity;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickersAndGalleryTest {

    static {
        // Called from a static block, so it runs once when the class is first loaded, before any
        // test method reaches the login and document helpers.
        AppTestSupport.server();
    }

    /**
     * Creates DCIM/name under external storage, making the folder if needed, and fills it with the
     * PNG fixture, overwriting any file of that name. It returns the file so callers can hand its
     * path to pickers and viewers.
     */
    static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DocumentViewTest.PNG);
        }
        return file;
    }

    /** Writes the photo bytes where the media store keeps the picture of uri, as a camera does. */
    static File writePicture(android.content.Context context, Uri uri) throws Exception {
        // Asks the media store for the DATA column of the row at uri, which holds the file path
        // the store assigned. The row is read straight after moveToFirst, so uri must name an
        // existing image row.
        android.database.Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        // The store only records a path, so the folder and the bytes are created here to leave a
        // real image where the app will look.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DocumentViewTest.PNG);
        }
        return file;
    }

    /**
     * The click on choice is looked up in the newest dialog, so the title-bar button and
     * chooseItem(1) must have opened the upload dialog first.
     */
    static void openUploadChoice(AllDocumentListActivity list, int choice) {
        list.findViewById(R.id.all_doc_title_right).performClick();
        chooseItem(1);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    static void assertUploaded(String token, AllDocumentListActivity list, File photo) throws Exception {
        // The upload runs in the background, so this waits until the list shows the file's name
        // before it asks the server.
        waitFor(() -> names(listOf(list)).contains(photo.getName()));
        // Relies on the uploaded file being the first row the server lists for this list's folder.
        JSONObject row = Docs.list(token, 0, "" + folderOf(list)).getJSONObject(0);
        java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
        // Downloads the stored file by its file_path into memory, so the check covers the content
        // and not just the name.
        Docs.get(row.getString("file_path"), 0, served);
        assertArrayEquals(DocumentViewTest.PNG, served.toByteArray());
    }

    @Test
    public void aPhotoTakenInTheImageSelectorIsUploaded() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        AllDocumentListActivity list = ownFolder(token, "相册");
        openUploadChoice(list, R.id.choose_file_picture_ll);
        Intent select = waitForNextActivity(list);
        // The app must ask for single selection with mode 0. The default passed here is 1, so a
        // missing extra fails the check instead of passing by accident.
        assertEquals(0, select.getIntExtra("select_count_mode", 1));
        android.content.ContentValues image = new android.content.ContentValues();
        // The nanoTime suffix keeps the display name unique, so an earlier run's upload cannot
        // satisfy the name wait.
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "选图" + System.nanoTime() + ".png");
        writePicture(list, list.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));
        // Built from the very intent the list started, so the selector sees the extras the app
        // passed. The image was inserted just before, so the selector's query finds it at grid
        // position 0.
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, select).setup().get();
        ((GridView) selector.findViewById(R.id.multi_image_grid)).performItemClick(null, 0, 0);
        // The selector finishes with the chosen paths in select_result, and the first path names
        // the file the list must upload.
        ArrayList<String> chosen = shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result");
        // Returns the selector's result to the list as onActivityResult would, with the original
        // intent so the request code matches.
        shadowOf(list).receiveResult(select, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertUploaded(token, list, new File(chosen.get(0)));
    }

    @Test
    public void aPhotoFromTheCameraIsFoundThroughTheMediaStoreAndUploaded() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        AllDocumentListActivity list = ownFolder(token, "拍照");
        openUploadChoice(list, R.id.choose_file_take_photoo_ll);
        Intent camera = waitForNextActivity(list);
        // The camera must be started as an image-capture intent that carries its output uri in
        // EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Plays the camera by writing the PNG where the media store row behind EXTRA_OUTPUT
        // points.
        File taken = writePicture(list, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The data intent is null, as a camera returns when EXTRA_OUTPUT was given, so the app has
        // to find the photo through the media store.
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        assertUploaded(token, list, taken);
    }

    @Test
    public void theOldSelectorReturnsTheChosenImagesUpToItsLimit() throws Exception {
        // A static limit of 2 against three photos makes the third click go over it.
        ImgSelectorActivity.maxCanSelectNum = 2;
        // FileTraversal carries a folder name and its file paths to ImgsActivity through the data
        // extra.
        FileTraversal folder = new FileTraversal();
        folder.filename = "DCIM";
        for (int i = 0; i < 3; i++) folder.filecontent.add(photo("p" + i + ".png").getPath());
        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, new Intent().putExtra("data", folder)).setup().get();
        GridView grid = (GridView) imgs.findViewById(R.id.gridView1);
        // Clicks positions 0, 1 and 2. The first two are selected, and the third is refused with
        // the limit toast, so the count stays at 2.
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, i);
        assertEquals("最多只能选择(2)张", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择(2)张", ((TextView) imgs.findViewById(R.id.txt_selected_num)).getText().toString());
        // sendfiles is called directly with a null view. Its result must list exactly the first
        // two paths, in click order.
        imgs.sendfiles(null);
        assertEquals(folder.filecontent.subList(0, 2), shadowOf(imgs).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void chatImagesShowInAGridAndOneOpensInTheGallery() throws Exception {
        // Mixes a local file with a relative upload path, and both must count as grid cells.
        ArrayList<String> images = new ArrayList<String>(Arrays.asList(photo("a.png").getPath(), "upload/chat/b.png"));
        GridGalleryActivity grid = Robolectric.buildActivity(GridGalleryActivity.class, new Intent().putExtra("images", images)).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(2, cells.getAdapter().getCount());
        assertEquals(View.GONE, grid.findViewById(R.id.nodata_wrapper).getVisibility());
        // Tapping position 1 must start the single-image viewer with a list holding only that
        // image's path.
        cells.performItemClick(null, 1, 1);
        Intent one = shadowOf(grid).getNextStartedActivity();
        assertEquals(Arrays.asList("upload/chat/b.png"), one.getSerializableExtra("img_list"));

        // index 1 opens the pager on the second image. The page label counts from 1, hence 2／2 for
        // two images.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("img_list", images).putExtra("index", 1)).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2／2", ((TextView) gallery.findViewById(R.id.txt_page_index)).getText().toString());

        // Built with no images extra, so the grid must show the empty-state wrapper and its
        // message instead.
        GridGalleryActivity none = Robolectric.buildActivity(GridGalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.nodata_wrapper).getVisibility());
        assertEquals("无图片", ((TextView) none.findViewById(R.id.txt_nodata_msg)).getText().toString());
    }

    @Test
    public void chatFilesOpenTheSentCopyOrTheReceivedMessage() throws Exception {
        // Two otherwise equal messages with id 42, one sent and one received. Only the sent one
        // points at a real local file; the received one has an empty path.
        ArrayList<ImMessage> files = new ArrayList<ImMessage>();
        for (String direction : new String[]{"send", "receive"}) {
            ImMessage file = new ImMessage();
            file.setId(42);
            file.setDirection(direction);
            file.setFileName("报告.pdf");
            file.setFileExt("pdf");
            file.setLocalPath("send".equals(direction) ? photo("报告.pdf").getPath() : "");
            files.add(file);
        }
        SimpleFileListActivity list = Robolectric.buildActivity(SimpleFileListActivity.class,
                new Intent().putParcelableArrayListExtra("files", files)).setup().get();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.listview);
        // Row 0, the sent copy, must open its local file with a view intent whose type comes from
        // the pdf extension.
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Row 1, the received message, must open FileCheckActivity with the message id instead.
        rows.performItemClick(null, 1, 1);
        Intent check = shadowOf(list).getNextStartedActivity();
        assertEquals(FileCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(42, check.getIntExtra("id", 0));
    }

    @Test
    public void anAttachmentLinkIsKeptInTheDownloadFolder() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        // Uploads a uniquely named text file with known contents. It then asks the download API
        // for its file_url, which is relative and gets the base address prefixed.
        String id = Docs.upload(token, 0, 0, "附件" + System.nanoTime() + ".txt", "attachment".getBytes("UTF-8"));
        String url = cn.com.pelrovio.projectk.http.HttpAddress.GL_ADDRESS
                + Docs.call(token, "api/document/document_download", "documents_id", id).getJSONObject("data").getString("file_url");
        ShowPDF screen = Robolectric.buildActivity(ShowPDF.class, new Intent().putExtra("url", url).putExtra("file_read", 0)).setup().get();
        // The play area turning visible is taken as the sign that the screen has finished keeping
        // the file.
        waitFor(() -> screen.findViewById(R.id.documnet_detail_play_ll).getVisibility() == View.VISIBLE);
        // The kept file is named by the url's last path segment, so a url ending in /a/b.txt keeps
        // b.txt.
        File kept = DocumentViewTest.downloaded(url.substring(url.lastIndexOf('/') + 1));
        assertTrue(kept.exists());
        assertEquals("attachment", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
    }
}
