/*
 * Tests opening files from the document list: which activity each file type starts, what lands in
 * the download directory, and the playing, favouriting, password and resumed downloads that
 * follow. tapFile uploads one file into a fresh folder, opens that folder's list, taps its only
 * row, and returns the started intent so the test can build the next activity from it. Downloads
 * are checked by reading the file named by downloaded() and comparing its bytes with those
 * uploaded. confirmNotOnWifi and passwordDialog search the shown dialogs from newest to oldest, so
 * older dialogs still on screen do not get in the way.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.xinwang.projectk.act.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DocumentViewTest {

    static {
        // Runs once before any test in this class, so each test can rely on what
        // AppTestSupport.server() prepares.
        AppTestSupport.server();
    }

    /**
     * Decoded once when the class loads. These bytes are uploaded as 现场.png and compared with the
     * downloaded copy.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    static File downloaded(String name) {
        // Names a file in the directory ScardFold_Util gives for downFile, where downloads are
        // expected to land.
        return new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile), name);
    }

    /** Opens the own-documents folder holding one uploaded file and taps that file's row. */
    static Intent tapFile(String token, String name, byte[] bytes) throws Exception {
        String folder = Docs.folder(token, 0, 0, "查看" + System.nanoTime());
        Docs.upload(token, 0, Integer.parseInt(folder), name, bytes);
        AllDocumentListActivity list = DocumentBrowseTest.open(new Intent().putExtra("folder_id", Integer.parseInt(folder))
                .putExtra("type", 0).putExtra("document_name", "查看").putExtra("dir_path", ""));
        // Position 1 is the folder's only file, after the header view.
        listOf(list).getRefreshableView().performItemClick(null, 1, 0);
        // Returns null if the tap started no activity.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Answers yes to the newest question dialog (download off Wi-Fi, download an unviewable file). */
    static void confirmNotOnWifi() {
        // Walks the shown dialogs from newest to oldest and clicks the first one that has a
        // tdialog_btn_sure button. It fails the test if none has one.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            View yes = ShadowDialog.getShownDialogs().get(i).findViewById(R.id.tdialog_btn_sure);
            if (yes != null) {
                yes.performClick();
                return;
            }
        }
        throw new AssertionError("no question dialog");
    }

    @Test
    public void aTextDocumentIsDownloadedAndOpenedWithAViewer() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        byte[] text = "会议纪要 2024".getBytes("UTF-8");
        Intent open = tapFile(token, "纪要.txt", text);
        assertEquals(DocumentLoadActivity.class.getName(), open.getComponent().getClassName());
        DocumentLoadActivity viewer = Robolectric.buildActivity(DocumentLoadActivity.class, open).setup().get();
        // After downloading, the viewer hands the file to another app with ACTION_VIEW, type
        // text/plain, and a data path equal to the downloaded file.
        Intent view = waitForNextActivity(viewer);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals(downloaded("纪要.txt").getPath(), view.getData().getPath());
        assertArrayEquals(text, Files.readAllBytes(downloaded("纪要.txt").toPath()));
        assertEquals("纪要.txt", viewer.txt_title.getText().toString());
    }

    @Test
    public void anImageIsShownAndItsDeletionRemovesItsRow() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String folder = Docs.folder(token, 0, 0, "图片" + System.nanoTime());
        String id = Docs.upload(token, 0, Integer.parseInt(folder), "现场.png", PNG);
        AllDocumentListActivity list = DocumentBrowseTest.open(new Intent().putExtra("folder_id", Integer.parseInt(folder))
                .putExtra("type", 0).putExtra("document_name", "图片").putExtra("dir_path", ""));
        listOf(list).getRefreshableView().performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        ShowImageViewActivity image = Robolectric.buildActivity(ShowImageViewActivity.class, open).setup().get();
        // Waits for the image view to appear, then checks that the kept copy matches the uploaded
        // bytes.
        waitFor(() -> image.findViewById(R.id.touch_imageview).getVisibility() == View.VISIBLE);
        assertArrayEquals(PNG, Files.readAllBytes(downloaded("现场.png").toPath()));

        ((RadioButton) image.findViewById(R.id.document_detail_bottom_delete_rb)).setChecked(true);
        chooseItem(0);
        waitFor(image::isFinishing);
        // Passes the image screen's result code and intent back to the list by hand, so the list
        // can drop the deleted row.
        shadowOf(list).receiveResult(open, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        assertFalse(names(listOf(list)).contains("现场.png"));
        assertEquals(0, Docs.list(token, 0, folder).length());
        assertEquals(70001, Docs.call(token, "api/document/document_content", "documents_id", id).getInt("code"));
    }

    @Test
    public void musicIsDownloadedThenPlayedFromThePlayer() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        // Uses 3000 zero bytes, since only the bytes kept on disk are compared.
        byte[] song = new byte[3000];
        Intent open = tapFile(token, "会歌.mp3", song);
        MusicLoadActivity load = Robolectric.buildActivity(MusicLoadActivity.class, open).setup().get();
        View icon = load.findViewById(R.id.document_detail_music_load_icon_iv);
        // Polls the load icon until it is clickable. After that, the downloaded file is expected
        // in full.
        waitFor(icon::isClickable);
        icon.performClick();
        // Tapping the icon starts the player with music_name set and finishes the load screen.
        Intent play = shadowOf(load).getNextStartedActivity();
        assertEquals("会歌.mp3", play.getStringExtra("music_name"));
        assertTrue(load.isFinishing());
        assertArrayEquals(song, Files.readAllBytes(downloaded("会歌.mp3").toPath()));

        // Registers a 60000 ms duration for the downloaded path with Robolectric's media player
        // shadow. 60000 ms is 60 s, so the end time must read 01:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded("会歌.mp3").getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayMusicActivity player = Robolectric.buildActivity(PlayMusicActivity.class, play).setup().get();
        // The player's title drops the .mp3 extension.
        waitFor(() -> "会歌".equals(((TextView) player.findViewById(R.id.play_music_name_tv)).getText().toString()));
        // the bar is dragged before anything plays
        SeekBar bar = (SeekBar) player.findViewById(R.id.skbProgress);
        // Sets progress to 50 and fires the stop-tracking callback by hand, as happens when a drag
        // ends.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        player.findViewById(R.id.btnPlayUrl).performClick();
        // Reads the private player field by reflection to reach its MediaPlayer.
        MediaPlayer media = ((MusicPlayer) getField(player, "player")).mediaPlayer;
        assertTrue(media.isPlaying());
        assertEquals("01:00", ((TextView) player.findViewById(R.id.endTime2)).getText().toString());
    }

    @Test
    public void aSecondSongOfTheSameNameIsKeptWithItsOwnBytes() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String name = "同名" + System.nanoTime() + ".mp3";
        byte[] first = new byte[3000];
        byte[] second = new byte[2000];
        Arrays.fill(first, (byte) 1);
        Arrays.fill(second, (byte) 2);
        // Each pass uploads the same name into a new folder and downloads it. The second download,
        // 2000 bytes of 2, must replace the first, 3000 bytes of 1, so the kept file holds exactly
        // the 2000 bytes.
        for (byte[] song : new byte[][]{first, second}) {
            MusicLoadActivity load = Robolectric.buildActivity(MusicLoadActivity.class, tapFile(token, name, song)).setup().get();
            View icon = load.findViewById(R.id.document_detail_music_load_icon_iv);
            waitFor(icon::isClickable);
        }
        assertArrayEquals(second, Files.readAllBytes(downloaded(name).toPath()));
    }

    @Test
    public void aVideoPlaysOnlineFromTheServersAddress() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        byte[] clip = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'};
        VideoLoadActivity video = Robolectric.buildActivity(VideoLoadActivity.class, tapFile(token, "演示.mp4", clip)).setup().get();
        waitFor(() -> "演示.mp4".equals(video.txt_title.getText().toString()));
        video.findViewById(R.id.document_detail_video_load_online_play).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().toString().startsWith(HttpAddress.GL_ADDRESS));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        assertEquals(200, Docs.get(play.getData().toString(), 0, served));
        assertArrayEquals(clip, served.toByteArray());
    }

    @Test
    public void aVideoAlreadyKeptOpensInAPlayerByTheAppsOwnAddress() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        AppTestSupport.forgetFileProviderRoots();
        String name = "录像" + System.nanoTime() + ".mp4";
        // Writes the file into the download directory before the tap, so the app finds it already
        // kept.
        Files.write(downloaded(name).toPath(), new byte[]{0, 0, 0, 24});
        Intent play = tapFile(token, name, new byte[]{0, 0, 0, 24});
        // It opens through a content scheme URI with read permission granted, not through a file
        // path.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aPasswordDownloadIsRefusedWithAWrongPasswordAndKeptWithTheRightOne() throws Exception {
        Docs.login("zhangwei", "123456");
        AllDocumentListActivity list = DocumentBrowseTest.open(new Intent());
        // 薪资表.xls is expected to be a row of the root listing.
        int row = DocumentBrowseTest.names(listOf(list)).indexOf("薪资表.xls");
        View item = list.adapter.getView(row, null, listOf(list).getRefreshableView());
        item.findViewById(R.id.document_list_item_download_ll).performClick();
        // The download tap first asks for confirmation, and only then shows the password dialog.
        confirmNotOnWifi();
        waitFor(() -> passwordDialog() != null);
        AlertDialog refused = passwordDialog();
        // A wrong password shows the error toast and starts no download screen.
        typePassword(refused, "000000");
        waitFor(() -> "下载密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());

        item.findViewById(R.id.document_list_item_download_ll).performClick();
        confirmNotOnWifi();
        // The second try must show a new dialog object, not the one refused, before the right
        // password is typed.
        waitFor(() -> passwordDialog() != null && passwordDialog() != refused);
        typePassword(passwordDialog(), "246810");
        Intent keep = waitForNextActivity(list);
        assertEquals("薪资表.xls", keep.getStringExtra("FileName"));
        ActFileDownLoad download = Robolectric.buildActivity(ActFileDownLoad.class, keep).setup().get();
        // The play area becomes visible once the download completes. The kept file must hold the
        // expected text exactly.
        waitFor(() -> download.findViewById(R.id.documnet_detail_play_ll).getVisibility() == View.VISIBLE);
        assertEquals("name,salary\nA,100\n", new String(Files.readAllBytes(downloaded("薪资表.xls").toPath()), "UTF-8"));
    }

    /** The newest dialog asking for a download password. */
    static AlertDialog passwordDialog() {
        // Recognises a password dialog as an AlertDialog whose custom view is an EditText. Returns
        // null when none is shown.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            android.app.Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getView() instanceof EditText) return (AlertDialog) d;
        }
        return null;
    }

    static void typePassword(AlertDialog dialog, String password) {
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPausedDownloadResumesAndEndsWithTheWholeFile() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        byte[] whole = new byte[5000];
        // Each byte is i cast to byte, so the values run 0 to 255 repeatedly, and any offset
        // mistake changes the content.
        for (int i = 0; i < whole.length; i++) whole[i] = (byte) i;
        String id = Docs.upload(token, 0, 0, "卷" + System.nanoTime() + ".zip", whole);
        String url = Docs.call(token, "api/document/document_download", "documents_id", id).getJSONObject("data").getString("file_url");
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        // A ranged request from offset 2000 returns 206 and the remaining 5000 - 2000 = 3000
        // bytes.
        assertEquals(206, Docs.get(url, 2000, rest));
        assertEquals(3000, rest.size());

        // as left by a download paused after 2000 bytes
        try (FileOutputStream part = new FileOutputStream(downloaded("卷.zip"))) {
            part.write(whole, 0, 2000);
        }
        // Records 2000 bytes done in the fileDownloadRecode preferences under GL_ADDRESS plus the
        // URL. The download screen must continue from there and end with all 5000 bytes in order.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("fileDownloadRecode", Context.MODE_PRIVATE)
                .edit().putLong(HttpAddress.GL_ADDRESS + url, 2000).commit();
        ActFileDownLoad download = Robolectric.buildActivity(ActFileDownLoad.class,
                new Intent().putExtra("DownLoadUrl", url).putExtra("FileName", "卷.zip")).setup().get();
        waitFor(() -> download.findViewById(R.id.documnet_detail_play_ll).getVisibility() == View.VISIBLE);
        assertArrayEquals(whole, Files.readAllBytes(downloaded("卷.zip").toPath()));
    }

    @Test
    public void aFileKeptByTheDownloadScreenOpensInTheViewerAsItIs() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        byte[] text = "kept once".getBytes("UTF-8");
        String id = Docs.upload(token, 0, 0, "存档" + System.nanoTime() + ".txt", text);
        // Takes the name as the server reports it, so the kept file and the viewer use the same
        // name.
        String name = Docs.bean(token, id).getDocuments_name();
        String url = Docs.call(token, "api/document/document_download", "documents_id", id).getJSONObject("data").getString("file_url");
        ActFileDownLoad keep = Robolectric.buildActivity(ActFileDownLoad.class,
                new Intent().putExtra("DownLoadUrl", url).putExtra("FileName", name)).setup().get();
        // Once the download screen has kept the file, the viewer opens it at once with type
        // text/plain and leaves its bytes unchanged.
        waitFor(() -> keep.findViewById(R.id.documnet_detail_play_ll).getVisibility() == View.VISIBLE);

        DocumentLoadActivity viewer = Robolectric.buildActivity(DocumentLoadActivity.class,
                new Intent().putExtra("document_bean", Docs.bean(token, id))).setup().get();
        assertEquals("text/plain", waitForNextActivity(viewer).getType());
        assertArrayEquals(text, Files.readAllBytes(downloaded(name).toPath()));
    }

    @Test
    public void aFileWithoutAViewerOffersItsDownloadAtOnce() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        Intent open = tapFile(token, "资料.rar", new byte[]{'R', 'a', 'r'});
        assertEquals(DocumentDetaiCannotShowlActivity.class.getName(), open.getComponent().getClassName());
        DocumentDetaiCannotShowlActivity screen = Robolectric.buildActivity(DocumentDetaiCannotShowlActivity.class, open).setup().get();
        // The cannot-show screen asks at once whether to download. Answering yes starts
        // ActFileDownLoad with the file's name.
        confirmNotOnWifi();
        Intent keep = waitForNextActivity(screen);
        assertEquals(ActFileDownLoad.class.getName(), keep.getComponent().getClassName());
        assertEquals("资料.rar", keep.getStringExtra("FileName"));
    }

    @Test
    public void theViewersTitleButtonFavouritesAndUnfavourites() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String id = Docs.upload(token, 0, 0, "收藏" + System.nanoTime() + ".pdf", new byte[]{'%'});
        // Built from document_id alone, so the viewer loads the document itself. is_favorite stays
        // null until that load returns.
        DocumentLoadActivity viewer = Robolectric.buildActivity(DocumentLoadActivity.class,
                new Intent().putExtra("document_id", id)).setup().get();
        waitFor(() -> viewer.document_bean.getIs_favorite() != null);
        viewer.btn_title_right.performClick();
        waitFor(() -> "1".equals(viewer.document_bean.getIs_favorite()));
        assertEquals("1", Docs.bean(token, id).getIs_favorite());
        // After favouriting, the document appears in the type 4 listing at folder "0". After
        // unfavouriting, it no longer does.
        assertTrue(Docs.listed(Docs.list(token, 4, "0"), id));
        viewer.btn_title_right.performClick();
        waitFor(() -> "0".equals(viewer.document_bean.getIs_favorite()));
        assertFalse(Docs.listed(Docs.list(token, 4, "0"), id));
    }

    @Test
    public void aDeletedDocumentsViewerDoesNotStayBehindItsLoadingDialog() throws Exception {
        String token = Docs.login("zhangwei", "123456");
        String id = Docs.upload(token, 0, 0, "已删" + System.nanoTime() + ".txt", new byte[]{'x'});
        // Deletes the document before the viewer opens it, so the viewer's load of it cannot
        // succeed.
        Docs.call(token, "api/document/document_delete_do", "documents_id", id);
        Robolectric.buildActivity(DocumentLoadActivity.class, new Intent().putExtra("document_id", id)).setup();
        // The loading dialog shown during setup is the newest dialog. Once the error toast
        // appears, it must be dismissed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        waitFor(() -> !loading.isShowing());
    }

    static Object getField(Object target, String name) throws Exception {
        // Reads a field declared on the target's own class by reflection. getDeclaredField does
        // not look at superclasses, so an inherited field throws NoSuchFieldException.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
