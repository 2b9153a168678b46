// Stand-in for the app's server: the shared in-memory data (companies, members, ...) and the login tokens.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Field names are the JSON names of the seed file and of the replies. */
public class Store {

    public static class Company {
        public int company_id;
        public String company_name = "";
        public int[] work_time; // [start, end], seconds of the day
    }

    public static class Department {
        public int company_id, department_id, department_pid, department_leader_id, deep_level, department_order, status;
        public String department_name = "";
        public long create_time, last_update_time;
    }

    public static class Member {
        public int member_id, company_id, department_id, position_id, superior_id, junior, announce_create,
                is_outwrok, is_kaoqin_dynamically_member, change_password;
        public String account = "", password = "", member_name = "", nickname = "", name_quanpin = "",
                name_initial = "", sex = "", mobile = "", phone = "", email = "", avatar = "", birthday = "",
                position_name = "", details = "", exp = "", score = "", qq = "", weibo = "", weixin = "",
                background_images = "", im_channel = "";
        public long last_update_time;
    }

    /** One friendship, both ways. */
    public static class Friendship {
        public int member_id, friend_member_id;
        public long add_time;
    }

    public static class Group {
        /** permission: 0 anyone joins, 1 by application, 2 private; type: 0 project team, 1 interest group. */
        public int group_id, group_leader, group_creator, group_permission, group_type;
        public String group_name = "", group_logo = "", im_group_id = "", other1 = "", other2 = "";
        public long create_time;
    }

    public static class GroupMember {
        public int group_id, member_id;
    }

    /** A code sent by SMS or mail and when it was sent (server seconds). */
    public static class Code {
        public final String code;
        public long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    /** member_id follows follow_member_id. */
    public static class Follow {
        public int member_id, follow_member_id;
    }

    /** deal_result: 0 waiting, 1 accepted, 2 refused. */
    public static class FriendRequest {
        public int request_id, from_member_id, member_id, deal_result;
        public String message = "";
        public long time;
    }

    /** An application to join a group; state: 0 waiting, 1 agreed, 2 refused. */
    public static class GroupApply {
        public int group_id, member_id, state;
        public String declared = "";
    }

    public List<Company> companies = new ArrayList<Company>();
    public List<Department> departments = new ArrayList<Department>();
    public List<Member> members = new ArrayList<Member>();
    public List<Friendship> friends = new ArrayList<Friendship>();
    public List<Group> groups = new ArrayList<Group>();
    public List<GroupMember> group_members = new ArrayList<GroupMember>();
    public List<ExamsApi.Todo> todos = new ArrayList<ExamsApi.Todo>();
    public List<ExamsApi.Test> tests = new ArrayList<ExamsApi.Test>();
    public List<ExamsApi.Attempt> test_results = new ArrayList<ExamsApi.Attempt>();
    public List<CalendarApi.Event> calendar_events = new ArrayList<CalendarApi.Event>();
    /** company_id -> the identification code that members join the company with. */
    public Map<String, String> company_codes = new HashMap<String, String>();
    /** Companies and members of the registration tests, added to the lists above on start. */
    public Store registration_seed;
    /** The last code sent to each phone, e-mail or account; not part of the seed. */
    public transient Map<String, Code> codes = new HashMap<String, Code>();
    /** One-time passes handed out after a code check: pass -> the phone, account or company it proves. */
    public transient Map<String, String> passes = new HashMap<String, String>();
    public List<Follow> follows = new ArrayList<Follow>();
    public List<FriendRequest> friend_requests = new ArrayList<FriendRequest>();
    public List<GroupApply> group_applies = new ArrayList<GroupApply>();
    public List<SmallTalkApi.Post> micro_posts = new ArrayList<SmallTalkApi.Post>();
    public List<SmallTalkApi.File> micro_files = new ArrayList<SmallTalkApi.File>();
    public List<SmallTalkApi.Label> micro_labels = new ArrayList<SmallTalkApi.Label>();
    public List<SmallTalkApi.Follow> micro_follows = new ArrayList<SmallTalkApi.Follow>();
    public List<DocumentsApi.Document> documents = new ArrayList<DocumentsApi.Document>();
    public List<DocumentsApi.Grant> document_grants = new ArrayList<DocumentsApi.Grant>();
    // meetings, meeting rooms and notices (MeetingsApi)
    public com.google.gson.JsonObject meeting_setting = new com.google.gson.JsonObject();
    public List<MeetingsApi.Project> projects = new ArrayList<MeetingsApi.Project>();
    public List<MeetingsApi.Room> meeting_rooms = new ArrayList<MeetingsApi.Room>();
    public List<MeetingsApi.Meeting> meetings = new ArrayList<MeetingsApi.Meeting>();
    public List<MeetingsApi.Receipt> meeting_receipts = new ArrayList<MeetingsApi.Receipt>();
    public List<MeetingsApi.Notice> notices = new ArrayList<MeetingsApi.Notice>();
    public List<MeetingsApi.NoticeRead> notice_reads = new ArrayList<MeetingsApi.NoticeRead>();
    public List<MeetingsApi.UploadedFile> meeting_files = new ArrayList<MeetingsApi.UploadedFile>();
    /** The newest version of the app, and the members' levels and scores. */
    public HomeApi.Version app_version;
    public List<HomeApi.Points> member_points = new ArrayList<HomeApi.Points>();
    /** token -> member_id; not part of the seed. */
    public transient Map<String, Integer> tokens = new HashMap<String, Integer>();

    static Store load(InputStream in) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Store.class);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Server time in seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.company_id == id) return c;
        return null;
    }

    public Department department(int id) {
        for (Department d : departments) if (d.department_id == id) return d;
        return null;
    }

    public Member member(int id) {
        for (Member m : members) if (m.member_id == id) return m;
        return null;
    }

    public String companyName(int id) {
        Company c = company(id);
        return c == null ? "" : c.company_name;
    }

    public String departmentName(int id) {
        Department d = department(id);
        return d == null ? "" : d.department_name;
    }

    public String memberName(int id) {
        Member m = member(id);
        return m == null ? "" : m.member_name;
    }

    public Group group(int id) {
        for (Group g : groups) if (g.group_id == id) return g;
        return null;
    }

    public boolean inGroup(int groupId, int memberId) {
        for (GroupMember gm : group_members) if (gm.group_id == groupId && gm.member_id == memberId) return true;
        return false;
    }

    public boolean friends(int a, int b) {
        for (Friendship f : friends) {
            if (f.member_id == a && f.friend_member_id == b || f.member_id == b && f.friend_member_id == a) return true;
        }
        return false;
    }

    public String newToken(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.member_id);
        return token;
    }

    /** The member the token was issued to; 10001 for an unknown or ended token. */
    public Member byToken(String token) {
        Integer id = tokens.get(token);
        Member m = id == null ? null : member(id);
        if (m == null) throw new ApiError(10001, "invalid or expired token");
        return m;
    }

    public void endToken(String token) {
        tokens.remove(token);
    }
}
