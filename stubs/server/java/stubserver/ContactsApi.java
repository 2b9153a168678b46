// Stand-in for the app's server: the member's company directory, friends and groups.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsApi implements BackendServer.Api {

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        // Members and departments of the token's company changed at or after the given times.
        server.on("api/get/get_member_and_department", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long memberSince = r.getLong("member_last_update_time", 0);
            long departmentSince = r.getLong("department_last_update_time", 0);
            String need = r.get("need_filed").trim();
            List<String> fields = need.isEmpty() ? null : Arrays.asList(need.split("\\s*,\\s*"));
            JsonArray members = new JsonArray();
            for (Store.Member m : s.members) {
                if (m.company_id != me.company_id || m.last_update_time < memberSince) continue;
                JsonObject o = BackendServer.GSON.toJsonTree(m).getAsJsonObject();
                o.remove("password");
                o.addProperty("company_name", s.companyName(m.company_id));
                o.addProperty("department_name", s.departmentName(m.department_id));
                if (fields != null) o.keySet().removeIf(k -> !k.equals("member_id") && !fields.contains(k));
                members.add(o);
            }
            JsonArray departments = new JsonArray();
            for (Store.Department d : s.departments) {
                if (d.company_id != me.company_id || d.last_update_time < departmentSince) continue;
                JsonObject o = BackendServer.GSON.toJsonTree(d).getAsJsonObject();
                int count = 0;
                for (Store.Member m : s.members) if (m.department_id == d.department_id) count++;
                o.addProperty("childNum", count);
                o.addProperty("department_leader_name", s.memberName(d.department_leader_id));
                String subset = "";
                for (Store.Department p = s.department(d.department_pid); p != null; p = s.department(p.department_pid)) {
                    subset = p.department_id + (subset.isEmpty() ? "" : "," + subset);
                }
                o.addProperty("department_subset", subset);
                departments.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("all_member", members);
            data.add("all_department", departments);
            data.addProperty("now", s.now());
            return data;
        });

        // All of the member's friends (the app replaces its table with a non-empty list).
        server.on("api/get/get_friend", r -> {
            Store.Member me = s.byToken(r.get("token"));
            r.getLong("last_update_time", 0);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            JsonArray list = new JsonArray();
            for (Store.Friendship f : s.friends) {
                int other = f.member_id == me.member_id ? f.friend_member_id
                        : f.friend_member_id == me.member_id ? f.member_id : 0;
                Store.Member m = s.member(other);
                if (m == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("friend_member_id", m.member_id);
                o.addProperty("friend_company_id", m.company_id);
                o.addProperty("add_time", f.add_time);
                o.addProperty("add_date", day.format(new Date(f.add_time * 1000)));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("my_friend_list", list);
            data.addProperty("now", s.now());
            return data;
        });

        // The groups the member belongs to and all their memberships (the app clears its table first).
        server.on("api/get/get_group_data", r -> {
            Store.Member me = s.byToken(r.get("token"));
            r.getLong("group_last_update_time", 0);
            Set<Integer> mine = new HashSet<Integer>();
            for (Store.GroupMember gm : s.group_members) if (gm.member_id == me.member_id) mine.add(gm.group_id);
            JsonArray groups = new JsonArray(), memberships = new JsonArray();
            for (Store.Group g : s.groups) {
                if (!mine.contains(g.group_id)) continue;
                int count = 0;
                for (Store.GroupMember gm : s.group_members) {
                    if (gm.group_id != g.group_id) continue;
                    count++;
                    memberships.add(BackendServer.GSON.toJsonTree(gm));
                }
                JsonObject o = BackendServer.GSON.toJsonTree(g).getAsJsonObject();
                o.addProperty("group_leader_name", s.memberName(g.group_leader));
                o.addProperty("group_member_number", count);
                groups.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("group", groups);
            data.add("group_member", memberships);
            data.addProperty("now", s.now());
            return data;
        });
    }
}
