// Stand-in for the app's server: the company directory, people search, follows, phone contacts and friend requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

public class FriendsApi implements BackendServer.Api {

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        // The company's department tree; "0" (or nothing) for the whole tree.
        server.on("api/contact/contact_seach_depart", r -> tree(s, s.byToken(r.get("token")), (int) r.getLong("department_id", 0), true));
        server.on("api/department/department", r -> tree(s, s.byToken(r.get("token")), (int) r.getLong("department_id ", 0), false));

        // Members of one department of the company (all of them without a department).
        server.on("api/contact/contact_seach", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long dept = r.getLong("department_id", -1);
            JsonArray list = new JsonArray();
            for (Store.Member m : s.members) {
                if (m.company_id == me.company_id && (dept < 0 || m.department_id == dept)) list.add(card(s, m));
            }
            return list;
        });

        // Everyone in the company.
        server.on("api/seartech/seartech_person", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (Store.Member m : s.members) if (m.company_id == me.company_id) list.add(card(s, m));
            return list;
        });

        // type 1: the people the member follows; otherwise the member's followers.
        server.on("api/contact/contact_fans", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int of = (int) r.getLong("member_id", me.member_id);
            boolean following = r.getLong("type", 1) == 1;
            JsonArray list = new JsonArray();
            for (Store.Follow f : s.follows) {
                int other = following ? (f.member_id == of ? f.follow_member_id : 0) : (f.follow_member_id == of ? f.member_id : 0);
                if (s.member(other) != null) list.add(card(s, s.member(other)));
            }
            return list;
        });

        // Members by id (any company), keyed by member id.
        server.on("api/get/get_diferent_companyemployee", r -> {
            s.byToken(r.get("token"));
            JsonObject all = new JsonObject();
            for (JsonElement e : JsonParser.parseString(r.get("request_member").isEmpty() ? "[]" : r.get("request_member")).getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                Store.Member m = s.member(e.getAsJsonObject().get("member_id").getAsInt());
                if (m != null) all.add(String.valueOf(m.member_id), card(s, m));
            }
            JsonObject data = new JsonObject();
            data.add("all_member", all);
            return data;
        });

        // Registered members (other than the caller) whose mobile is one of the numbers sent.
        server.on("api/upload/upload_contacts", r -> {
            Store.Member me = s.byToken(r.get("token"));
            List<String> numbers = Arrays.asList(r.get("mobile").split("\\s*,\\s*"));
            JsonArray list = new JsonArray();
            for (Store.Member m : s.members) {
                if (!m.mobile.isEmpty() && numbers.contains(m.mobile) && !m.mobile.equals(me.mobile)) list.add(card(s, m));
            }
            return list;
        });

        server.on("api/send/send_friend_request", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Member to = s.member((int) r.getLong("to_member_id", 0));
            if (to == null) throw new ApiError(30001, "no such member");
            if (to.member_id == me.member_id) throw new ApiError(30005, "cannot befriend oneself");
            if (s.friends(me.member_id, to.member_id)) throw new ApiError(30002, "already friends");
            Store.FriendRequest q = null;
            for (Store.FriendRequest f : s.friend_requests) {
                if (f.from_member_id == me.member_id && f.member_id == to.member_id && f.deal_result == 0) q = f;
            }
            if (q == null) {
                q = new Store.FriendRequest();
                q.request_id = s.friend_requests.stream().mapToInt(f -> f.request_id).max().orElse(0) + 1;
                q.from_member_id = me.member_id;
                q.member_id = to.member_id;
                s.friend_requests.add(q);
            }
            q.message = r.get("message");
            q.time = s.now();
            return null;
        });

        // The requests the member sent or received, newest first.
        server.on("api/contact/contact_get_friendrequest", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (int i = s.friend_requests.size() - 1; i >= 0; i--) {
                Store.FriendRequest q = s.friend_requests.get(i);
                if (q.from_member_id != me.member_id && q.member_id != me.member_id) continue;
                JsonObject o = BackendServer.GSON.toJsonTree(q).getAsJsonObject();
                o.addProperty("from_company_id", s.member(q.from_member_id).company_id);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("request_list", list);
            return data;
        });

        // The recipient accepts (deal_result 1) or refuses (2) a waiting request.
        server.on("api/add/add_friends_contact", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int result = (int) r.getLong("deal_result", 1);
            Store.FriendRequest q = null;
            for (Store.FriendRequest f : s.friend_requests) {
                if (f.request_id == r.getLong("request_id", 0) && f.member_id == me.member_id) q = f;
            }
            if (q == null) throw new ApiError(30003, "no such request");
            if (q.deal_result != 0) throw new ApiError(30004, "request already handled");
            if (result != 1 && result != 2) throw new ApiError(10006, "invalid parameter deal_result");
            q.deal_result = result;
            if (result == 1 && !s.friends(q.from_member_id, q.member_id)) {
                Store.Friendship f = new Store.Friendship();
                f.member_id = q.from_member_id;
                f.friend_member_id = q.member_id;
                f.add_time = s.now();
                s.friends.add(f);
            }
            return null;
        });

        server.on("api/delete/delete_friend", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int other = (int) r.getLong("to_member_id", 0);
            if (!s.friends.removeIf(f -> f.member_id == me.member_id && f.friend_member_id == other
                    || f.member_id == other && f.friend_member_id == me.member_id)) throw new ApiError(30006, "not friends");
            return String.valueOf(other);
        });
    }

    /** A member as the contact lists read it. */
    static JsonObject card(Store s, Store.Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", m.member_id);
        o.addProperty("company_id", m.company_id);
        o.addProperty("department_id", String.valueOf(m.department_id));
        o.addProperty("member_name", m.member_name);
        o.addProperty("avatar", m.avatar);
        o.addProperty("mobile", m.mobile);
        o.addProperty("email", m.email);
        o.addProperty("position_name", m.position_name);
        o.addProperty("department_name", s.departmentName(m.department_id));
        o.addProperty("company_name", s.companyName(m.company_id));
        o.addProperty("superior_id", String.valueOf(m.superior_id));
        return o;
    }

    /** The departments under pid in the member's company, each with its sub-departments in "childs". */
    private static JsonArray tree(Store s, Store.Member me, int pid, boolean allStrings) {
        JsonArray list = new JsonArray();
        for (Store.Department d : s.departments) {
            if (d.company_id != me.company_id || d.department_pid != pid) continue;
            boolean hasMembers = false;
            for (Store.Member m : s.members) hasMembers |= m.department_id == d.department_id;
            JsonObject o = new JsonObject();
            o.add("childs", tree(s, me, d.department_id, allStrings));
            o.addProperty("company_id", String.valueOf(d.company_id));
            o.addProperty("department_id", String.valueOf(d.department_id));
            o.addProperty("department_name", d.department_name);
            o.addProperty("department_leader_id", String.valueOf(d.department_leader_id));
            o.addProperty("department_leader_name", s.memberName(d.department_leader_id));
            o.addProperty("department_order", String.valueOf(d.department_order));
            o.addProperty("department_pid", String.valueOf(d.department_pid));
            o.addProperty("deep_level", d.deep_level);
            if (allStrings) o.addProperty("is_department_member", hasMembers ? "1" : "0");
            else o.addProperty("is_department_member", hasMembers ? 1 : 0);
            list.add(o);
        }
        return list;
    }
}
