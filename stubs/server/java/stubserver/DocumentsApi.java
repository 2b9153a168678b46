// Stand-in for the app's server: documents and folders, their files (served with Range), grants, shares and favourites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentsApi implements BackendServer.Api {

    /** A folder or a file. type: 0 the owner's own documents, 1 the company's public documents. */
    public static class Document {
        public int documents_id, folder_id, type, member_id, company_id, is_folder, is_share, share_type = 1;
        public String documents_name = "", file_path = "", download_password = "", share_lost_time = "",
                share_password = "", share_code = "", content;
        public long file_size, create_time;
        public List<Integer> favorites = new ArrayList<Integer>();
    }

    /** A right on one document for a member, a department or a group. type: 2 edit, 3 download, 4 read. */
    public static class Grant {
        public int auth_id, documents_id, member_id, department_id, group_id, type;
    }

    static final int MAX_UPLOAD = 20 * 1024 * 1024;
    static final String FILES = "upload/documents/", SHARES = "share/";
    private static final String[] CATEGORY = {"我的文档", "公共文档", "", "共享给我", "我的收藏"};

    private Store s;
    /** The bytes of every file, by its file_path. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    @Override
    public void install(BackendServer server) {
        s = server.store;
        for (Document d : s.documents) {
            if (d.is_folder == 1) continue;
            files.put(d.file_path, d.content == null ? new byte[0] : d.content.getBytes(StandardCharsets.UTF_8));
            d.file_size = files.get(d.file_path).length;
        }
        server.onPrefix(FILES, this::serveFile);
        server.onPrefix(SHARES, this::serveShare);

        // One page of a folder (or a category root), or the matches of a keyword search below it.
        server.on("api/document/document_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int type = (int) r.getLong("type", 1), folderId = (int) r.getLong("folder_id", 0);
            Document folder = folderId == 0 ? null : visible(me, folderId);
            String keywords = r.get("keywords").trim().toLowerCase();
            List<Document> found = new ArrayList<Document>();
            for (Document d : s.documents) {
                if (auth(me, d) == 0 || "1".equals(r.get("show_folder")) && d.is_folder != 1) continue;
                boolean inScope = keywords.isEmpty() ? (folder == null ? atRoot(me, d, type) : d.folder_id == folderId)
                        : d.documents_name.toLowerCase().contains(keywords) && (folder == null ? inCategory(me, d, type) : below(d, folderId));
                if (inScope) found.add(d);
            }
            found.sort((a, b) -> a.is_folder != b.is_folder ? b.is_folder - a.is_folder : b.documents_id - a.documents_id);
            int offset = (int) Math.max(0, r.getLong("offset", 0)), perPage = (int) r.getLong("per_page", 0);
            JsonArray list = new JsonArray();
            for (int i = offset; i < found.size() && (perPage <= 0 || i < offset + perPage); i++) list.add(bean(me, found.get(i)));
            JsonArray crumbs = new JsonArray();
            crumbs.add(crumb(0, type < CATEGORY.length ? CATEGORY[type] : "", "/"));
            List<Document> chain = new ArrayList<Document>();
            for (Document f = folder; f != null; f = doc(f.folder_id)) chain.add(0, f);
            for (Document f : chain) crumbs.add(crumb(f.documents_id, f.documents_name, dirPathOf(f)));
            JsonObject data = new JsonObject();
            data.add("documents_list", list);
            data.add("dir_path", crumbs);
            data.addProperty("type", type);
            data.addProperty("folder_id", folderId);
            return data;
        });

        server.on("api/document/document_content", r -> {
            Store.Member me = s.byToken(r.get("token"));
            return bean(me, visible(me, (int) r.getLong("documents_id", 0)));
        });

        // The address of the file to download, once the download right and any password are checked.
        server.on("api/document/document_download", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            if (d.is_folder == 1 || !canDownload(me, d)) throw new ApiError(70002, "no download right");
            if (!d.download_password.isEmpty() && !d.download_password.equals(r.get("password"))) {
                throw new ApiError(70003, "wrong download password");
            }
            JsonObject data = new JsonObject();
            data.addProperty("file_url", d.file_path);
            return data;
        });

        server.on("api/document/document_delete_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            if (auth(me, d) != 1) throw new ApiError(70002, "only the owner may delete");
            for (Document gone : subtree(d)) {
                s.documents.remove(gone);
                files.remove(gone.file_path);
                s.document_grants.removeIf(g -> g.documents_id == gone.documents_id);
            }
            return null;
        });

        server.on("api/document/document_faovrit", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            if (!d.favorites.remove((Integer) me.member_id)) d.favorites.add(me.member_id);
            return null;
        });

        server.on("api/document/document_folder_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            String name = r.get("folder_name").trim();
            if (name.isEmpty()) throw new ApiError(70005, "folder name is empty");
            Document folder = create(me, (int) r.getLong("type", 1), (int) r.getLong("folder_id", 0), name);
            folder.is_folder = 1;
            return idOf(folder);
        });

        server.on("api/document/document_upload", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Request.Upload up = r.files.get("Filedata");
            if (up == null) throw new ApiError(70007, "no file");
            if (up.bytes.length > MAX_UPLOAD) throw new ApiError(70004, "file over 20 MB");
            Document d = create(me, (int) r.getLong("type", 1), (int) r.getLong("folder_id", 0), up.filename);
            int dot = up.filename.lastIndexOf('.');
            d.file_path = FILES + d.documents_id + (dot < 0 ? "" : up.filename.substring(dot));
            d.file_size = up.bytes.length;
            files.put(d.file_path, up.bytes);
            return idOf(d);
        });

        // Moves (action 0) or copies (1) a document or folder into a folder, or the root of type.
        server.on("api/document/document_copy_m0ve_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            int type = (int) r.getLong("type", d.type), to = (int) r.getLong("to_folder_id", 0);
            if (auth(me, d) > 2) throw new ApiError(70002, "no edit right");
            Document target = to == 0 ? null : writableFolder(me, to);
            if (target != null && below(target, d.documents_id)) throw new ApiError(70006, "target inside the document");
            if (r.getLong("action", 0) == 1) {
                copy(me, d, to, target == null ? type : target.type);
            } else {
                d.folder_id = to;
                for (Document x : subtree(d)) x.type = target == null ? type : target.type;
            }
            return null;
        });

        server.on("api/document/document_share", r -> {
            Store.Member me = s.byToken(r.get("token"));
            return bean(me, visible(me, (int) r.getLong("documents_id", 0)));
        });

        server.on("api/document/document_share_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            if (auth(me, d) > 2) throw new ApiError(70002, "no share right");
            int shareType = (int) r.getLong("share_type", 1);
            String lost = r.get("share_lost_time").trim(), password = r.get("share_is_password").equals("1") ? r.get("share_password") : "";
            if (shareType != 1 && shareType != 2 || day(lost) == null || !password.isEmpty() && password.length() != 6) {
                throw new ApiError(70008, "invalid share settings");
            }
            d.is_share = r.getLong("is_share", 0) == 1 ? 1 : 0;
            d.share_type = shareType;
            d.share_lost_time = lost;
            d.share_password = password;
            d.share_code = d.is_share == 1 ? UUID.randomUUID().toString().replace("-", "").substring(0, 12) : "";
            return null;
        });

        // The grants of one level (2 edit, 3 download, 4 read) on a document.
        server.on("api/document/document_auth_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            int type = (int) r.getLong("type", 4);
            JsonArray list = new JsonArray();
            for (Grant g : s.document_grants) {
                if (g.documents_id != d.documents_id || g.type != type) continue;
                JsonObject o = new JsonObject();
                o.addProperty("auth_id", g.auth_id);
                Store.Member m = s.member(g.member_id);
                Store.Group group = group(g.group_id);
                o.addProperty("avatar", m != null ? m.avatar : group != null ? group.group_logo : "");
                o.addProperty("member_name", m != null ? m.member_name : group != null ? group.group_name : s.departmentName(g.department_id));
                o.addProperty("department_name", m != null ? s.departmentName(m.department_id) : group != null ? "群组" : "部门");
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("auth_list", list);
            return data;
        });

        server.on("api/document/document_auth_add", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int type = (int) r.getLong("auth_type", 4);
            if (type < 2 || type > 4) throw new ApiError(10006, "invalid parameter auth_type");
            List<Grant> wanted = new ArrayList<Grant>();
            for (String id : ids(r.get("member_id"))) if (s.member(Integer.parseInt(id)) != null) wanted.add(grant(Integer.parseInt(id), 0, 0));
            for (String id : ids(r.get("department_id"))) if (s.department(Integer.parseInt(id)) != null) wanted.add(grant(0, Integer.parseInt(id), 0));
            for (String id : ids(r.get("group_id"))) if (group(Integer.parseInt(id)) != null) wanted.add(grant(0, 0, Integer.parseInt(id)));
            if (wanted.isEmpty()) throw new ApiError(70009, "nobody chosen");
            for (String id : ids(r.get("documents_ids"))) {
                Document d = visible(me, Integer.parseInt(id));
                if (auth(me, d) > 2) throw new ApiError(70002, "no permission right");
                for (Grant w : wanted) addGrant(d.documents_id, w.member_id, w.department_id, w.group_id, type);
            }
            return null;
        });

        server.on("api/documents/documents_auth_delete_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Document d = visible(me, (int) r.getLong("documents_id", 0));
            if (auth(me, d) > 2) throw new ApiError(70002, "no permission right");
            long id = r.getLong("auth_id", 0);
            if (!s.document_grants.removeIf(g -> g.auth_id == id && g.documents_id == d.documents_id)) {
                throw new ApiError(70001, "no such grant");
            }
            return null;
        });

        // The new documents get the grants of the folder they were put in.
        server.on("api/document/document_succeed_auth_add", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int folderId = (int) r.getLong("folder_id", 0);
            List<Grant> inherited = new ArrayList<Grant>();
            for (Grant g : s.document_grants) if (folderId != 0 && g.documents_id == folderId) inherited.add(g);
            for (String id : ids(r.get("documents_ids"))) {
                Document d = visible(me, Integer.parseInt(id));
                if (auth(me, d) > 2) throw new ApiError(70002, "no permission right");
                for (Grant g : inherited) addGrant(d.documents_id, g.member_id, g.department_id, g.group_id, g.type);
            }
            return null;
        });
    }

    // ---- rights: 1 full (owner), 2 edit, 3 download, 4 read, 0 none ----

    int auth(Store.Member me, Document d) {
        if (d.company_id != me.company_id) return 0;
        if (d.member_id == me.member_id) return 1;
        int best = 0;
        boolean anyGrant = false;
        for (Document x = d; x != null; x = doc(x.folder_id)) {
            for (Grant g : s.document_grants) {
                if (g.documents_id != x.documents_id) continue;
                anyGrant = true;
                if (g.member_id == me.member_id || g.department_id != 0 && g.department_id == me.department_id
                        || g.group_id != 0 && inGroup(me, g.group_id)) {
                    best = best == 0 ? g.type : Math.min(best, g.type);
                }
            }
            if (anyGrant) break;
        }
        // a public document nobody was named on is open to the company for download
        return best != 0 ? best : d.type == 1 && !anyGrant ? 3 : 0;
    }

    boolean canDownload(Store.Member me, Document d) {
        int a = auth(me, d);
        return a >= 1 && a <= 3;
    }

    Document visible(Store.Member me, int id) {
        Document d = doc(id);
        if (d == null || auth(me, d) == 0) throw new ApiError(70001, "no such document");
        return d;
    }

    Document writableFolder(Store.Member me, int id) {
        Document f = visible(me, id);
        if (f.is_folder != 1) throw new ApiError(70006, "target is not a folder");
        if (auth(me, f) > 2) throw new ApiError(70002, "no right on the folder");
        return f;
    }

    /** Shown at the root of a category: 0 mine, 1 public, 3 shared with me, 4 my favourites. */
    boolean atRoot(Store.Member me, Document d, int type) {
        Document parent = doc(d.folder_id);
        switch (type) {
            case 0:
            case 1:
                return d.type == type && d.folder_id == 0 && (type == 1 || d.member_id == me.member_id);
            case 3:
                return d.type == 0 && d.member_id != me.member_id && (parent == null || auth(me, parent) == 0);
            case 4:
                return d.favorites.contains(me.member_id);
            default:
                return false;
        }
    }

    boolean inCategory(Store.Member me, Document d, int type) {
        for (Document x = d; x != null; x = doc(x.folder_id)) if (atRoot(me, x, type)) return true;
        return false;
    }

    /** Whether d lies inside the folder (at any depth) or is it. */
    boolean below(Document d, int folderId) {
        for (Document x = d; x != null; x = doc(x.folder_id)) if (x.documents_id == folderId) return true;
        return false;
    }

    // ---- data ----

    Document doc(int id) {
        for (Document d : s.documents) if (d.documents_id == id) return d;
        return null;
    }

    Store.Group group(int id) {
        for (Store.Group g : s.groups) if (g.group_id == id) return g;
        return null;
    }

    boolean inGroup(Store.Member me, int groupId) {
        for (Store.GroupMember gm : s.group_members) if (gm.group_id == groupId && gm.member_id == me.member_id) return true;
        return false;
    }

    List<Document> subtree(Document d) {
        List<Document> all = new ArrayList<Document>();
        all.add(d);
        for (int i = 0; i < all.size(); i++) {
            for (Document x : s.documents) if (x.folder_id == all.get(i).documents_id && x.folder_id != 0) all.add(x);
        }
        return all;
    }

    int nextId() {
        int max = 0;
        for (Document d : s.documents) max = Math.max(max, d.documents_id);
        return max + 1;
    }

    /** A new document of the member in the folder (0: the root of type), which the member must be able to write in. */
    Document create(Store.Member me, int type, int folderId, String name) {
        if (type != 0 && type != 1) throw new ApiError(70002, "documents are added to public or own documents only");
        Document folder = folderId == 0 ? null : writableFolder(me, folderId);
        Document d = new Document();
        d.documents_id = nextId();
        d.folder_id = folderId;
        d.type = folder == null ? type : folder.type;
        d.member_id = me.member_id;
        d.company_id = me.company_id;
        d.documents_name = name;
        d.create_time = s.now();
        s.documents.add(d);
        return d;
    }

    void copy(Store.Member me, Document from, int toFolder, int type) {
        Document d = create(me, type, 0, from.documents_name);
        d.folder_id = toFolder;
        d.is_folder = from.is_folder;
        d.file_size = from.file_size;
        if (from.is_folder == 0) {
            d.file_path = from.file_path.replaceFirst("/\\d+(\\.[^./]*)?$", "/" + d.documents_id + "$1");
            files.put(d.file_path, files.get(from.file_path));
        }
        for (Document child : new ArrayList<Document>(s.documents)) {
            if (child.folder_id == from.documents_id && child != d) copy(me, child, d.documents_id, type);
        }
    }

    Grant grant(int member, int department, int group) {
        Grant g = new Grant();
        g.member_id = member;
        g.department_id = department;
        g.group_id = group;
        return g;
    }

    void addGrant(int documentId, int member, int department, int group, int type) {
        s.document_grants.removeIf(g -> g.documents_id == documentId && g.member_id == member
                && g.department_id == department && g.group_id == group);
        Grant g = grant(member, department, group);
        int max = 0;
        for (Grant x : s.document_grants) max = Math.max(max, x.auth_id);
        g.auth_id = max + 1;
        g.documents_id = documentId;
        g.type = type;
        s.document_grants.add(g);
    }

    static List<String> ids(String csv) {
        List<String> ids = new ArrayList<String>();
        for (String id : csv.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!id.trim().matches("\\d+")) throw new ApiError(10006, "invalid parameter " + csv);
            ids.add(id.trim());
        }
        return ids;
    }

    /** "/" and the ids from the top folder down to d, e.g. "/12/30/". */
    String dirPathOf(Document d) {
        StringBuilder path = new StringBuilder("/");
        List<Integer> chain = new ArrayList<Integer>();
        for (Document x = d; x != null; x = doc(x.folder_id)) chain.add(0, x.documents_id);
        for (int id : chain) path.append(id).append('/');
        return path.toString();
    }

    static JsonObject crumb(int id, String name, String dir) {
        JsonObject o = new JsonObject();
        o.addProperty("path_id", id);
        o.addProperty("path_name", name);
        o.addProperty("path_dir", dir);
        return o;
    }

    static JsonObject idOf(Document d) {
        JsonObject data = new JsonObject();
        data.addProperty("documents_id", String.valueOf(d.documents_id));
        return data;
    }

    static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The document as the app reads it, with the member's rights on it. */
    JsonObject bean(Store.Member me, Document d) {
        int a = auth(me, d);
        JsonObject o = new JsonObject();
        o.addProperty("documents_id", String.valueOf(d.documents_id));
        o.addProperty("folder_id", String.valueOf(d.folder_id));
        o.addProperty("documents_name", d.documents_name);
        o.addProperty("is_folder", String.valueOf(d.is_folder));
        o.addProperty("file_path", d.file_path);
        o.addProperty("file_size", String.valueOf(d.file_size));
        int dot = d.documents_name.lastIndexOf('.');
        o.addProperty("file_ext", d.is_folder == 1 || dot < 0 ? "" : d.documents_name.substring(dot + 1));
        o.addProperty("dir_path", dirPathOf(d));
        o.addProperty("member_id", String.valueOf(d.member_id));
        o.addProperty("member_name", s.memberName(d.member_id));
        o.addProperty("create_time", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(d.create_time * 1000)));
        o.addProperty("auth_type", String.valueOf(a));
        o.addProperty("is_favorite", d.favorites.contains(me.member_id) ? "1" : "0");
        o.addProperty("download_auth", !canDownload(me, d) ? "2" : d.download_password.isEmpty() ? "0" : "1");
        o.addProperty("file_read", canDownload(me, d) ? "1" : "0");
        o.addProperty("is_share", String.valueOf(d.is_share));
        o.addProperty("share_type", String.valueOf(d.share_type));
        o.addProperty("share_lost_time", d.share_lost_time);
        o.addProperty("share_url", d.is_share == 1 ? System.getProperty("projectk.server", "") + SHARES + d.share_code : "");
        return o;
    }

    // ---- raw files ----

    /** GET upload/documents/<file>: the bytes, from the offset of a "Range: bytes=N-" header on (206). */
    private void serveFile(HttpExchange ex) throws IOException {
        byte[] body = files.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
        if (body == null) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        sendRange(ex, body, null);
    }

    /** GET share/<code>[?password=…]: a shared file while its share is on and not expired. */
    private void serveShare(HttpExchange ex) throws IOException {
        String code = ex.getRequestURI().getPath().replaceFirst("^/+" + SHARES, "");
        Matcher m = Pattern.compile("(?:^|&)password=([^&]*)").matcher(ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery());
        String password = m.find() ? m.group(1) : "";
        Document d = null;
        for (Document x : s.documents) if (x.is_share == 1 && x.share_code.equals(code) && !code.isEmpty()) d = x;
        Date lost = d == null ? null : day(d.share_lost_time);
        if (d == null || d.is_folder == 1 || lost == null || lost.getTime() + 24 * 3600 * 1000L < System.currentTimeMillis()) {
            send(ex, 404, null, new byte[0]);
        } else if (!d.share_password.equals(password)) {
            send(ex, 403, null, new byte[0]);
        } else {
            sendRange(ex, files.get(d.file_path), d.share_type == 2 ? "attachment" : "inline");
        }
    }

    private static void sendRange(HttpExchange ex, byte[] body, String disposition) throws IOException {
        if (disposition != null) ex.getResponseHeaders().set("Content-Disposition", disposition);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("(?i)bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        long from = range.find() ? Long.parseLong(range.group(1)) : 0;
        if (from == 0) {
            send(ex, 200, null, body);
        } else if (from >= body.length) {
            send(ex, 416, "bytes */" + body.length, new byte[0]);
        } else {
            byte[] rest = java.util.Arrays.copyOfRange(body, (int) from, body.length);
            send(ex, 206, "bytes " + from + "-" + (body.length - 1) + "/" + body.length, rest);
        }
    }

    private static void send(HttpExchange ex, int status, String contentRange, byte[] body) throws IOException {
        if (contentRange != null) ex.getResponseHeaders().set("Content-Range", contentRange);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
