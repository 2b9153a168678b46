/*
 * Helps document tests log a member in and call the backend's document API directly. login stores
 * a fresh token in the app's saved preferences, clears the static token field in Login_util,
 * fetches the member id, and opens the member database for it. The other helpers act as a small
 * client that needs the token login returns. call adds the token to form posts used by folder and
 * list, uploadReply builds a multipart upload by hand, and bean turns a content reply into the
 * app's Document_bean with Gson. get fetches raw bytes with an optional Range header.
 */
package cn.com.pelrovio.projectk.act.document;

import static cn.com.pelrovio.projectk.AppTestSupport.post;

import android.os.Environment;

import cn.com.pelrovio.projectk.AppTestSupport;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Logs a member in for the document screens and talks to the stand-in as the test's own client. */
final class Docs {

    private Docs() {
    }

    /** Logs in as the saved session the app reads its token from; the SD card is mounted. */
    static String login(String account, String password) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject reply = post("api/login/login", "email", account, "password", password, "source", "3", "company_id", "");
        String token = reply.getJSONObject("data").getString("token");
        UserPreferenceUtil.getInstance().getUserPreference(RuntimeEnvironment.getApplication()).edit()
                .putString("TOKEN", token + "~x").commit();
        Field inMemory = Login_util.class.getDeclaredField("LoginToken");
        inMemory.setAccessible(true);
        // Sets the static LoginToken to null, so a token left by an earlier login in the same JVM
        // is not kept.
        inMemory.set(null, null);
        // The member id comes from the backend's user info for this token and is stored as a
        // string in GlobalVar before the member database is opened with it.
        GlobalVar.UserInfo.member_id = post("api/get/get_userinfo", "token", token).getJSONObject("data").getString("member_id");
        BaseApplication.getInstance().initMemberDb(GlobalVar.UserInfo.member_id);
        return token;
    }

    static JSONObject call(String token, String path, String... keyValues) throws Exception {
        // The token goes first as an ordinary form pair. keyValues must hold whole key-value
        // pairs, because post reads two at a time and an odd count makes it read past the end.
        String[] all = new String[keyValues.length + 2];
        all[0] = "token";
        all[1] = token;
        System.arraycopy(keyValues, 0, all, 2, keyValues.length);
        return post(path, all);
    }

    static String folder(String token, int type, int parent, String name) throws Exception {
        // Numbers are sent as decimal strings, and the reply's documents_id is returned as the new
        // folder's id.
        return call(token, "api/document/document_folder_do", "type", "" + type, "folder_id", "" + parent, "folder_name", name)
                .getJSONObject("data").getString("documents_id");
    }

    /** Uploads a file as the app does (multipart, part Filedata) and returns its id. */
    static String upload(String token, int type, int folder, String name, byte[] bytes) throws Exception {
        return uploadReply(token, type, folder, name, bytes).getJSONObject("data").getString("documents_id");
    }

    static JSONObject uploadReply(String token, int type, int folder, String name, byte[] bytes) throws Exception {
        // nanoTime makes the boundary differ between calls, so it is unlikely to appear inside the
        // uploaded bytes.
        String boundary = "----docs" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server() + "api/document/document_upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder head = new StringBuilder();
        String[] fields = {"token", token, "type", "" + type, "folder_id", "" + folder};
        for (int i = 0; i < fields.length; i += 2) {
            // Each plain field becomes its own part: the boundary line, the disposition header, a
            // blank line, the value, then CRLF.
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        // The file part comes last and its headers end with the blank line, so the raw bytes
        // written next are its whole body.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"")
                .append(name).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            // Closes the body with CRLF and the boundary followed by two dashes, which marks the
            // final part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply. An error status makes
        // getInputStream throw, so the caller sees an exception instead of a JSON reply.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** The rows of a folder's list as the server answers it. */
    static JSONArray list(String token, int type, String folder, String... more) throws Exception {
        // type and folder_id fill the first four slots, and more is copied after them as further
        // key-value pairs.
        String[] keyValues = new String[more.length + 4];
        keyValues[0] = "type";
        keyValues[1] = "" + type;
        keyValues[2] = "folder_id";
        keyValues[3] = folder;
        System.arraycopy(more, 0, keyValues, 4, more.length);
        return call(token, "api/document/document_list", keyValues).getJSONObject("data").getJSONArray("documents_list");
    }

    static boolean listed(JSONArray rows, String id) throws Exception {
        // Matches on the documents_id string and returns false for an empty array.
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("documents_id").equals(id)) return true;
        return false;
    }

    /** The document as DOCUMENT_CONTENT returns it, as the list and the viewers pass it on. */
    static Document_bean bean(String token, String id) throws Exception {
        String data = call(token, "api/document/document_content", "documents_id", id).getJSONObject("data").toString();
        // Gson maps the data object's fields onto Document_bean by name, so the bean matches what
        // the app's own parsing would see.
        return new com.google.gson.Gson().fromJson(data, Document_bean.class);
    }

    /** GETs a path of the stand-in (with an optional Range start); returns the status and fills body. */
    static int get(String path, long from, ByteArrayOutputStream body) throws Exception {
        // Full URLs are used as given; anything else is treated as relative to the server base
        // URL.
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : AppTestSupport.server() + path).openConnection();
        // Only a positive start sends Range, so 0 fetches the whole body.
        if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
        int status = c.getResponseCode();
        // Bodies are read only for statuses below 300, so any other status leaves body unchanged
        // and is just returned.
        if (status < 300) {
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                // Appends to body, which may already hold bytes from an earlier call, until read
                // returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
        }
        return status;
    }
}
