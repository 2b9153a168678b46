// Stand-in for the app's server: groups, their members, creating, finding, joining, leaving and deleting them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class GroupsApi implements BackendServer.Api {

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        // The member's groups of one type; group_owner 2 leaves out those the member leads.
        server.on("api/group/group_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long type = r.getLong("group_type", 0);
            boolean joinedOnly = "2".equals(r.get("group_owner"));
            JsonArray list = new JsonArray();
            for (Store.Group g : s.groups) {
                if (g.group_type != type || !s.inGroup(g.group_id, me.member_id) || joinedOnly && g.group_leader == me.member_id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("group_id", g.group_id);
                o.addProperty("group_name", g.group_name);
                o.addProperty("group_logo", g.group_logo);
                o.addProperty("create_time", String.valueOf(g.create_time));
                o.addProperty("group_leader_name", s.memberName(g.group_leader));
                list.add(o);
            }
            return list;
        });

        server.on("api/group/group_list_members", r -> {
            s.byToken(r.get("token"));
            Store.Group g = found(s, r.getLong("group_id", 0));
            JsonArray list = new JsonArray();
            for (Store.GroupMember gm : s.group_members) {
                Store.Member m = s.member(gm.member_id);
                if (gm.group_id != g.group_id || m == null) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"member_name", "nickname", "position_name", "email", "avatar", "phone", "mobile"}) {
                    o.add(k, BackendServer.GSON.toJsonTree(m).getAsJsonObject().get(k));
                }
                o.addProperty("member_id", m.member_id);
                o.addProperty("company_id", m.company_id);
                o.addProperty("position_id", m.position_id);
                o.addProperty("group_leader", m.member_id == g.group_leader ? 1 : 0);
                list.add(o);
            }
            return list;
        });

        // The groups the member belongs to.
        server.on("api/get/get_group", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (Store.Group g : s.groups) if (s.inGroup(g.group_id, me.member_id)) list.add(group(s, g, me));
            return list;
        });

        // A group by its number (or its chat id); "" when there is none.
        server.on("api/group/group_search", r -> {
            Store.Member me = s.byToken(r.get("token"));
            for (Store.Group g : s.groups) {
                if (String.valueOf(g.group_id).equals(r.get("group_id").trim()) || g.im_group_id.equals(r.get("im_group_id"))) return group(s, g, me);
            }
            return "";
        });

        // Joins an open group at once; applies to a group that takes applications.
        server.on("api/group/group_join_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = found(s, r.getLong("group_id", 0));
            if (s.inGroup(g.group_id, me.member_id)) throw new ApiError(30102, "already in the group");
            if (g.group_permission == 2) throw new ApiError(30103, "private group");
            if (r.get("declared").length() > 50) throw new ApiError(10006, "invalid parameter declared");
            if (g.group_permission == 0) {
                addMember(s, g.group_id, me.member_id);
                return null;
            }
            s.group_applies.removeIf(a -> a.group_id == g.group_id && a.member_id == me.member_id && a.state == 0);
            Store.GroupApply a = new Store.GroupApply();
            a.group_id = g.group_id;
            a.member_id = me.member_id;
            a.declared = r.get("declared");
            s.group_applies.add(a);
            return null;
        });

        // The waiting applications to the groups the member leads.
        server.on("api/group/group_join_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (Store.GroupApply a : s.group_applies) {
                Store.Group g = s.group(a.group_id);
                Store.Member m = s.member(a.member_id);
                if (a.state != 0 || g == null || g.group_leader != me.member_id || m == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("group_id", g.group_id);
                o.addProperty("group_name", g.group_name);
                o.addProperty("member_id", m.member_id);
                o.addProperty("member_name", m.member_name);
                o.addProperty("avatar", m.avatar);
                o.addProperty("declared", a.declared);
                list.add(o);
            }
            return list;
        });

        // The leader agrees (confirm 0) or refuses (1) a waiting application.
        server.on("api/group/group_join_agree_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = found(s, r.getLong("group_id", 0));
            if (g.group_leader != me.member_id) throw new ApiError(30105, "only the leader decides");
            Store.GroupApply apply = null;
            for (Store.GroupApply a : s.group_applies) {
                if (a.group_id == g.group_id && a.member_id == r.getLong("member_id", 0) && a.state == 0) apply = a;
            }
            if (apply == null) throw new ApiError(30104, "no such application");
            boolean agree = r.getLong("confirm", -1) == 0;
            apply.state = agree ? 1 : 2;
            if (agree) addMember(s, g.group_id, apply.member_id);
            return null;
        });



    }

    private static Store.Group found(Store s, long id) {
        Store.Group g = s.group((int) id);
        if (g == null) throw new ApiError(30101, "no such group");
        return g;
    }

    private static void addMember(Store s, int groupId, int memberId) {
        if (s.inGroup(groupId, memberId)) return;
        Store.GroupMember gm = new Store.GroupMember();
        gm.group_id = groupId;
        gm.member_id = memberId;
        s.group_members.add(gm);
    }

    /** A group's fields as the app's Group reads them, with its leader's name, size and whether the member is in it. */
    private static JsonObject group(Store s, Store.Group g, Store.Member me) {
        JsonObject o = BackendServer.GSON.toJsonTree(g).getAsJsonObject();
        int count = 0;
        for (Store.GroupMember gm : s.group_members) if (gm.group_id == g.group_id) count++;
        o.addProperty("group_leader_name", s.memberName(g.group_leader));
        o.addProperty("group_member_number", count);
        o.addProperty("in_group", s.inGroup(g.group_id, me.member_id) ? 1 : 0);
        return o;
    }
}
