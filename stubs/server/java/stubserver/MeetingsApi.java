// Stand-in for the app's server: meetings with their invitations and replies, meeting rooms, projects, and notices with their files and readers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class MeetingsApi implements BackendServer.Api {

    public static class Project {
        public int project_id, company_id;
        public String project_name = "";
    }

    public static class Room {
        public int meeting_room_id, company_id, room_max_member;
        public String room_name = "", room_address = "", room_area = "", room_device = "", room_tel = "", room_content = "";
        public JsonArray room_file = new JsonArray();
    }

    /** member_id is the organiser; the participants are the members with a Receipt. */
    public static class Meeting {
        public int meeting_id, company_id, member_id, emcee_id, noter_id, type_id, project_id, meeting_room_id,
                meeting_type, remind, is_del;
        public String title = "", content = "", meeting_address = "", meeting_code = "";
        public long start_timetamp, end_timetamp, create_time, cancel_time;
        public JsonObject meeting_loop;
        public List<Integer> documents = new ArrayList<Integer>();
    }

    /** A participant's invitation; receipt_status 0 no reply, 1 joins, 2 does not, 3 undecided. */
    public static class Receipt {
        public int receipt_id, meeting_id, receiver_id, receipt_status;
        public String receipt_content = "";
        public long receipt_time;
    }

    /** Seen by every member of the publisher's company. */
    public static class Notice {
        public int announce_id, company_id, member_id, is_del;
        public String title = "", content = "";
        public long create_time, last_update_time;
        public JsonArray extra_file = new JsonArray();
    }

    public static class NoticeRead {
        public int announce_id, member_id;
        public long read_time;
    }

    /** An attachment uploaded for a meeting ("meeting") or a notice ("notice"), before it is used. */
    public static class UploadedFile {
        public int file_id, member_id;
        public String kind = "", file_name = "", file_url = "";
        public long file_size;
    }

    private static final String[] STATUS = {"未开始", "进行中", "已结束", "已取消"};
    private static final String[] REPLY = {"", "参加", "不参加", "待定"};

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        server.on("api/meeting/meeting_setting", r -> {
            s.byToken(r.get("token"));
            return s.meeting_setting;
        });

        // A network meeting code no meeting uses yet.
        server.on("api/meeting/meeting_get_netid", r -> {
            s.byToken(r.get("token"));
            Set<String> used = s.meetings.stream().map(m -> m.meeting_code).collect(Collectors.toSet());
            String code;
            do {
                code = String.valueOf(100000000 + (long) (Math.random() * 900000000));
            } while (used.contains(code));
            JsonObject data = new JsonObject();
            data.addProperty("meeting_code", code);
            return data;
        });

        server.on("api/project/project_projectnames", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (Project p : s.projects) if (p.company_id == me.company_id) list.add(BackendServer.GSON.toJsonTree(p));
            return list;
        });

        server.on("api/meeting/meeting_room_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (Room room : s.meeting_rooms) if (room.company_id == me.company_id) list.add(BackendServer.GSON.toJsonTree(room));
            return list;
        });

        server.on("api/meeting/meeting_upload_file", r -> upload(s, r, "imgFile", "meeting"));

        server.on("api/meeting/meeting_add_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Meeting m = new Meeting();
            m.meeting_id = s.meetings.stream().mapToInt(x -> x.meeting_id).max().orElse(0) + 1;
            m.company_id = me.company_id;
            m.member_id = me.member_id;
            m.create_time = s.now();
            fill(s, me, m, r);
            s.meetings.add(m);
            JsonObject data = new JsonObject();
            data.addProperty("meeting_id", m.meeting_id);
            return data;
        });

        server.on("api/meeting/meeting_update_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Meeting m = own(s, me, r);
            if (status(s, m) != 0) throw new ApiError(60807, "the meeting is cancelled, running or over");
            fill(s, me, m, r);
            return null;
        });

        server.on("api/meeting/meeting_cancel_do", r -> {
            Meeting m = own(s, s.byToken(r.get("token")), r);
            if (m.cancel_time != 0 || m.end_timetamp <= s.now()) throw new ApiError(60807, "the meeting is cancelled or over");
            m.cancel_time = s.now();
            return null;
        });

        server.on("api/meeting/meeting_delete_do", r -> {
            own(s, s.byToken(r.get("token")), r).is_del = 1;
            return null;
        });

        // type 1: meetings the member called, 2: meetings the member is invited to, 3: meetings the member records.
        server.on("api/meeting/meeting_index", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long type = r.getLong("type", 1), offset = r.getLong("offset", 0), perPage = r.getLong("per_page", 10);
            JsonArray list = new JsonArray();
            s.meetings.stream().filter(m -> m.is_del == 0 && (type == 1 ? m.member_id == me.member_id
                            : type == 2 ? receipt(s, m.meeting_id, me.member_id) != null : m.noter_id == me.member_id))
                    .sorted(Comparator.comparingLong((Meeting m) -> m.start_timetamp).reversed())
                    .skip(offset).limit(perPage).forEach(m -> list.add(row(s, m, me)));
            return list;
        });

        server.on("api/meeting/meeting_detial", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Meeting m = meeting(s, r);
            if (m.member_id != me.member_id && m.emcee_id != me.member_id && m.noter_id != me.member_id
                    && receipt(s, m.meeting_id, me.member_id) == null) throw new ApiError(60801, "no such meeting");
            JsonObject d = row(s, m, me);
            d.addProperty("start_date", format("yyyy-MM-dd", m.start_timetamp));
            d.addProperty("start_time", format("HH:mm", m.start_timetamp));
            d.addProperty("end_date", format("yyyy-MM-dd", m.end_timetamp));
            d.addProperty("end_time", format("HH:mm", m.end_timetamp));
            d.addProperty("content", m.content);
            d.addProperty("remind", String.valueOf(m.remind));
            d.addProperty("remind_name", setting(s, "remind_type", "id", m.remind, "title"));
            d.addProperty("project_id", m.project_id);
            d.addProperty("project", s.projects.stream().filter(p -> p.project_id == m.project_id)
                    .map(p -> p.project_name).findFirst().orElse(""));
            d.addProperty("is_creator", m.member_id == me.member_id ? 1 : 0);
            d.addProperty("cancel_time", m.cancel_time);
            if (m.meeting_loop != null) d.add("meeting_loop", m.meeting_loop);
            JsonArray documents = new JsonArray(), receipts = new JsonArray();
            for (int id : m.documents) {
                UploadedFile f = file(s, id);
                JsonObject o = new JsonObject();
                o.addProperty("document_id", f.file_id);
                o.addProperty("name", f.file_name);
                o.addProperty("path", f.file_url);
                o.addProperty("size", f.file_size);
                documents.add(o);
            }
            for (Receipt x : s.meeting_receipts) {
                if (x.meeting_id != m.meeting_id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("record_id", x.receipt_id);
                o.addProperty("meeting_id", x.meeting_id);
                o.addProperty("receiver_id", x.receiver_id);
                o.addProperty("receipt_status", x.receipt_status);
                o.addProperty("receipt_content", x.receipt_content);
                o.addProperty("receipt_time", x.receipt_time);
                o.add("receiver_info", info(s, x.receiver_id));
                receipts.add(o);
            }
            d.add("documents", documents);
            d.add("receipts", receipts);
            return d;
        });

        // A participant's reply to the invitation, with a note, while the meeting has not started.
        server.on("api/meeting/meeting_invite_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long id = r.getLong("receipt_id", 0), status = r.getLong("status", 0);
            Receipt x = s.meeting_receipts.stream().filter(y -> y.receipt_id == id && y.receiver_id == me.member_id)
                    .findFirst().orElseThrow(() -> new ApiError(60806, "no such invitation"));
            Meeting m = s.meetings.stream().filter(y -> y.meeting_id == x.meeting_id).findFirst().get();
            if (m.is_del != 0 || status(s, m) != 0) throw new ApiError(60807, "the meeting is cancelled, running or over");
            if (status < 1 || status > 3) throw new ApiError(10006, "invalid parameter status");
            x.receipt_status = (int) status;
            x.receipt_content = r.get("content");
            x.receipt_time = s.now();
            return null;
        });

        server.on("api/notic/notic_upload_file", r -> {
            publisher(s, r);
            JsonObject data = upload(s, r, "file", "notice");
            data.addProperty("file_size", String.valueOf(data.get("file_size").getAsLong()));
            return data;
        });

        server.on("api/notic/notic_create_new", r -> {
            Notice n = publish(s, r);
            JsonObject data = new JsonObject();
            data.addProperty("announce_id", String.valueOf(n.announce_id));
            return data;
        });

        server.on("api/annouce/annouce_publish", r -> {
            publish(s, r);
            return null;
        });

        // Pages of 10, newest first; min_id continues below the last notice shown.
        server.on("api/notic/notic_get_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long below = r.getLong("min_id", Long.MAX_VALUE);
            JsonArray list = new JsonArray();
            s.notices.stream().filter(n -> n.is_del == 0 && n.company_id == me.company_id && n.announce_id < below)
                    .sorted(Comparator.comparingInt((Notice n) -> n.announce_id).reversed()).limit(10).forEach(n -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("announce_id", String.valueOf(n.announce_id));
                        o.addProperty("title", n.title);
                        o.addProperty("with_file", n.extra_file.size() > 0 ? 1 : 0);
                        o.addProperty("is_read", read(s, n, me.member_id) ? 1 : 0);
                        o.addProperty("view_num", readers(s, n).size());
                        o.addProperty("create_date", format("yyyy-MM-dd HH:mm", n.create_time));
                        o.addProperty("last_update_date", n.last_update_time == 0 ? "0" : format("yyyy-MM-dd HH:mm", n.last_update_time));
                        o.add("member_id_info", info(s, n.member_id));
                        list.add(o);
                    });
            return list;
        });

        // The member has read the notice; each member counts once.
        server.on("api/notic/notic_set_read", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Notice n = notice(s, me, r);
            if (!read(s, n, me.member_id)) {
                NoticeRead x = new NoticeRead();
                x.announce_id = n.announce_id;
                x.member_id = me.member_id;
                x.read_time = s.now();
                s.notice_reads.add(x);
            }
            return null;
        });

        server.on("api/notic/notic_detail", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Notice n = notice(s, me, r);
            JsonObject o = new JsonObject();
            o.addProperty("announce_id", String.valueOf(n.announce_id));
            o.addProperty("member_id", String.valueOf(n.member_id));
            o.addProperty("company_id", String.valueOf(n.company_id));
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("create_date", format("yyyy-MM-dd", n.create_time));
            o.addProperty("create_time", format("HH:mm", n.create_time));
            o.addProperty("last_update_date", n.last_update_time == 0 ? "0" : format("yyyy-MM-dd", n.last_update_time));
            o.addProperty("last_update_time", n.last_update_time == 0 ? "0" : format("HH:mm", n.last_update_time));
            o.addProperty("view_num", readers(s, n).size());
            o.addProperty("is_read", read(s, n, me.member_id) ? 1 : 0);
            o.add("extra_file_json", n.extra_file);
            JsonObject data = new JsonObject();
            data.add("announce_info", o);
            return data;
        });

        server.on("api/annouce/annouce_content", r -> {
            Notice n = notice(s, s.byToken(r.get("token")), r);
            JsonObject data = new JsonObject();
            data.addProperty("content", n.content);
            return data;
        });

        server.on("api/notic/notic_modify", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Notice n = ownNotice(s, me, r);
            edit(s, me, n, r);
            n.last_update_time = s.now();
            return null;
        });

        server.on("api/notic/notic_delete_file", r -> {
            Notice n = ownNotice(s, s.byToken(r.get("token")), r);
            String id = r.get("file_id");
            for (int i = 0; i < n.extra_file.size(); i++) {
                if (n.extra_file.get(i).getAsJsonObject().get("file_id").getAsString().equals(id)) {
                    n.extra_file.remove(i);
                    return null;
                }
            }
            throw new ApiError(60904, "no such file on the notice");
        });

        server.on("api/notic/notic_delete", r -> {
            ownNotice(s, s.byToken(r.get("token")), r).is_del = 1;
            return null;
        });

        // Who read the notice, for the company's publishers.
        server.on("api/notic/notic_readpeople", r -> {
            Notice n = notice(s, publisher(s, r), r);
            JsonArray list = new JsonArray();
            for (NoticeRead x : readers(s, n)) {
                JsonObject o = new JsonObject();
                o.addProperty("member_id", x.member_id);
                o.addProperty("company_id", n.company_id);
                o.addProperty("read_time", x.read_time);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("readed_member", list);
            return data;
        });
    }

    /** Checks and copies the form of MEETING_ADD_DO / MEETING_UPDATE_DO into the meeting and its invitations. */
    private static void fill(Store s, Store.Member me, Meeting m, Request r) {
        String title = r.get("title").trim();
        if (title.isEmpty()) throw new ApiError(10006, "invalid parameter title");
        long start = time(r.get("start_time")), end = time(r.get("end_time"));
        if (end <= start) throw new ApiError(60804, "the end must come after the start");
        List<Integer> members = ids(r.get("meeting_members"));
        int emcee = (int) r.getLong("emcee_id", me.member_id), noter = (int) r.getLong("noter_id", me.member_id);
        List<Integer> everyone = new ArrayList<Integer>(members);
        everyone.add(emcee);
        everyone.add(noter);
        for (int id : everyone) {
            Store.Member x = s.member(id);
            if (x == null || x.company_id != me.company_id) throw new ApiError(60805, "not a colleague: " + id);
        }
        if (members.isEmpty()) throw new ApiError(60805, "no participants");
        int way = (int) r.getLong("meeting_type", -1);
        if (setting(s, "meeting_type", "id", way, "title").isEmpty()) throw new ApiError(10006, "invalid parameter meeting_type");
        int roomId = (int) r.getLong("meeting_room_id", 0);
        if (roomId != 0) {
            if (s.meeting_rooms.stream().noneMatch(x -> x.meeting_room_id == roomId && x.company_id == me.company_id)) {
                throw new ApiError(60809, "no such room");
            }
            for (Meeting o : s.meetings) {
                if (o != m && o.meeting_room_id == roomId && o.is_del == 0 && o.cancel_time == 0
                        && o.start_timetamp < end && start < o.end_timetamp) throw new ApiError(60803, "the room is taken then");
            }
        }
        List<Integer> documents = ids(r.get("documents"));
        for (int id : documents) {
            UploadedFile f = file(s, id);
            if (f == null || f.member_id != me.member_id || !f.kind.equals("meeting")) throw new ApiError(60808, "no such file " + id);
        }
        JsonObject loop = r.get("loop").trim().isEmpty() ? null : JsonParser.parseString(r.get("loop")).getAsJsonObject();
        m.meeting_loop = loop == null || !loop.has("loop_type") || loop.get("loop_type").getAsString().isEmpty() ? null : loop;
        m.title = title;
        m.content = r.get("content");
        m.start_timetamp = start;
        m.end_timetamp = end;
        m.emcee_id = emcee;
        m.noter_id = noter;
        m.type_id = (int) r.getLong("type_id", -1);
        m.project_id = (int) r.getLong("project_id", -1);
        m.remind = (int) r.getLong("remind", -1);
        m.meeting_type = way;
        m.meeting_room_id = roomId;
        m.meeting_address = r.get("meeting_address");
        m.meeting_code = r.get("meeting_code");
        for (int id : documents) if (!m.documents.contains(id)) m.documents.add(id);
        s.meeting_receipts.removeIf(x -> x.meeting_id == m.meeting_id && !members.contains(x.receiver_id));
        for (int id : members) {
            if (receipt(s, m.meeting_id, id) != null) continue;
            Receipt x = new Receipt();
            x.receipt_id = s.meeting_receipts.stream().mapToInt(y -> y.receipt_id).max().orElse(0) + 1;
            x.meeting_id = m.meeting_id;
            x.receiver_id = id;
            s.meeting_receipts.add(x);
        }
    }

    /** A meeting as the lists show it, with the member's own invitation. */
    private static JsonObject row(Store s, Meeting m, Store.Member me) {
        JsonObject o = new JsonObject();
        int status = status(s, m);
        Receipt mine = receipt(s, m.meeting_id, me.member_id);
        List<Receipt> invited = s.meeting_receipts.stream().filter(x -> x.meeting_id == m.meeting_id).collect(Collectors.toList());
        o.addProperty("meeting_id", m.meeting_id);
        o.addProperty("company_id", m.company_id);
        o.addProperty("member_id", m.member_id);
        o.addProperty("title", m.title);
        o.addProperty("start_time", format("yyyy-MM-dd HH:mm", m.start_timetamp));
        o.addProperty("end_time", format("yyyy-MM-dd HH:mm", m.end_timetamp));
        o.addProperty("start_timetamp", m.start_timetamp);
        o.addProperty("end_timetamp", m.end_timetamp);
        o.addProperty("create_time", m.create_time);
        o.addProperty("type_id", m.type_id);
        o.addProperty("type_name", setting(s, "type", "type_id", m.type_id, "name"));
        o.addProperty("emcee_id", m.emcee_id);
        o.addProperty("noter_id", m.noter_id);
        o.addProperty("is_noter", m.noter_id == me.member_id ? 1 : 0);
        o.addProperty("meeting_room_id", m.meeting_room_id);
        o.addProperty("meeting_address", m.meeting_address);
        o.addProperty("meeting_code", m.meeting_code);
        o.addProperty("meeting_type", m.meeting_type);
        o.addProperty("meeting_type_name", setting(s, "meeting_type", "id", m.meeting_type, "title"));
        o.addProperty("status", Math.min(status, 2));
        o.addProperty("meeting_status", STATUS[status]);
        o.addProperty("meeting_members", invited.stream().map(x -> String.valueOf(x.receiver_id)).collect(Collectors.joining(",")));
        JsonArray infos = new JsonArray();
        for (Receipt x : invited) infos.add(info(s, x.receiver_id));
        o.add("meeting_members_info", infos);
        o.add("member_info", info(s, m.member_id));
        o.add("emcee_info", info(s, m.emcee_id));
        o.add("noter_info", info(s, m.noter_id));
        o.addProperty("receipt_id", mine == null ? 0 : mine.receipt_id);
        o.addProperty("receipt_status", mine == null ? 0 : mine.receipt_status);
        o.addProperty("receipt_status_name", mine == null ? "" : REPLY[mine.receipt_status]);
        o.addProperty("receipt_content", mine == null ? "" : mine.receipt_content);
        return o;
    }

    /** 0 not started, 1 running, 2 over, 3 cancelled (sent as status 2). */
    private static int status(Store s, Meeting m) {
        return m.cancel_time != 0 ? 3 : s.now() < m.start_timetamp ? 0 : s.now() < m.end_timetamp ? 1 : 2;
    }

    private static Meeting meeting(Store s, Request r) {
        long id = r.getLong("meeting_id", 0);
        return s.meetings.stream().filter(m -> m.meeting_id == id && m.is_del == 0).findFirst()
                .orElseThrow(() -> new ApiError(60801, "no such meeting"));
    }

    /** The meeting, when the member called it. */
    private static Meeting own(Store s, Store.Member me, Request r) {
        Meeting m = meeting(s, r);
        if (m.member_id != me.member_id) throw new ApiError(60802, "only the organiser may do this");
        return m;
    }

    private static Receipt receipt(Store s, int meetingId, int memberId) {
        return s.meeting_receipts.stream().filter(x -> x.meeting_id == meetingId && x.receiver_id == memberId).findFirst().orElse(null);
    }

    private static Store.Member publisher(Store s, Request r) {
        Store.Member me = s.byToken(r.get("token"));
        if (me.announce_create != 1) throw new ApiError(60902, "may not publish notices");
        return me;
    }

    private static Notice notice(Store s, Store.Member me, Request r) {
        long id = r.getLong("announce_id", 0);
        return s.notices.stream().filter(n -> n.announce_id == id && n.is_del == 0 && n.company_id == me.company_id)
                .findFirst().orElseThrow(() -> new ApiError(60901, "no such notice"));
    }

    private static Notice ownNotice(Store s, Store.Member me, Request r) {
        Notice n = notice(s, me, r);
        if (n.member_id != me.member_id) throw new ApiError(60902, "not the notice's publisher");
        return n;
    }

    /** Title, content and the files (uploaded by the member, or already on the notice) of a notice. */
    private static void edit(Store s, Store.Member me, Notice n, Request r) {
        if (r.get("title").trim().isEmpty() || r.get("content").trim().isEmpty()) throw new ApiError(60903, "title and content are required");
        JsonArray files = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.get("extra_file").isEmpty() ? "[]" : r.get("extra_file")).getAsJsonArray()) {
            String id = e.getAsJsonObject().get("file_id").getAsString();
            JsonElement kept = null;
            for (JsonElement old : n.extra_file) if (old.getAsJsonObject().get("file_id").getAsString().equals(id)) kept = old;
            UploadedFile f = kept != null ? null : file(s, Integer.parseInt(id));
            if (kept == null && (f == null || f.member_id != me.member_id || !f.kind.equals("notice"))) throw new ApiError(60904, "no such file " + id);
            if (kept == null) {
                JsonObject o = new JsonObject();
                o.addProperty("file_id", String.valueOf(f.file_id));
                o.addProperty("file_name", f.file_name);
                o.addProperty("file_url", f.file_url);
                o.addProperty("file_size", String.valueOf(f.file_size));
                kept = o;
            }
            files.add(kept);
        }
        n.title = r.get("title").trim();
        n.content = r.get("content");
        n.extra_file = files;
    }

    private static boolean read(Store s, Notice n, int memberId) {
        return n.member_id == memberId || s.notice_reads.stream().anyMatch(x -> x.announce_id == n.announce_id && x.member_id == memberId);
    }

    private static List<NoticeRead> readers(Store s, Notice n) {
        return s.notice_reads.stream().filter(x -> x.announce_id == n.announce_id).collect(Collectors.toList());
    }

    private static JsonObject upload(Store s, Request r, String field, String kind) {
        Store.Member me = s.byToken(r.get("token"));
        Request.Upload u = r.files.get(field);
        if (u == null) throw new ApiError(60808, "no file sent");
        UploadedFile f = new UploadedFile();
        f.file_id = s.meeting_files.stream().mapToInt(x -> x.file_id).max().orElse(0) + 1;
        f.member_id = me.member_id;
        f.kind = kind;
        f.file_name = u.filename;
        f.file_url = "upload/" + kind + "/" + f.file_id + "/" + u.filename;
        f.file_size = u.bytes.length;
        s.meeting_files.add(f);
        JsonObject data = new JsonObject();
        data.addProperty("file_id", String.valueOf(f.file_id));
        data.addProperty("file_name", f.file_name);
        data.addProperty("file_url", f.file_url);
        data.addProperty("file_size", f.file_size);
        return data;
    }

    private static UploadedFile file(Store s, int id) {
        return s.meeting_files.stream().filter(f -> f.file_id == id).findFirst().orElse(null);
    }

    private static JsonObject info(Store s, int memberId) {
        Store.Member m = s.member(memberId);
        JsonObject o = new JsonObject();
        o.addProperty("member_id", memberId);
        o.addProperty("company_id", m == null ? 0 : m.company_id);
        o.addProperty("member_name", m == null ? "" : m.member_name);
        o.addProperty("avatar", m == null ? "" : m.avatar);
        return o;
    }

    /** The text field of the settings entry of the list whose key holds the value; "" when none. */
    private static String setting(Store s, String list, String key, int value, String text) {
        if (!s.meeting_setting.has(list)) return "";
        for (JsonElement e : s.meeting_setting.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject().get(text).getAsString();
        }
        return "";
    }

    private static List<Integer> ids(String csv) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (String id : csv.split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(10006, "invalid id " + id);
            }
        }
        return new ArrayList<Integer>(ids);
    }

    /** "yyyy-MM-dd HH:mm" as server seconds; 60804 when it is not such a time. */
    private static long time(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            return f.parse(text.trim()).getTime() / 1000;
        } catch (ParseException e) {
            throw new ApiError(60804, "invalid time " + text);
        }
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** A new notice of the publisher's company, filled from the request. */
    private static Notice publish(Store s, Request r) {
        Store.Member me = publisher(s, r);
        Notice n = new Notice();
        n.announce_id = s.notices.stream().mapToInt(x -> x.announce_id).max().orElse(0) + 1;
        n.company_id = me.company_id;
        n.member_id = me.member_id;
        n.create_time = s.now();
        edit(s, me, n, r);
        s.notices.add(n);
        return n;
    }
}
