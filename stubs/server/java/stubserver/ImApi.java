// Stand-in for the app's server: the IM service (sessions, messages with their files, group notices) and groups.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImApi implements BackendServer.Api {

    /** IM session of a member: replaced (and the old one told it was kicked off) when the member logs in again. */
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<Integer, String> sessionOf = new HashMap<Integer, String>();
    /** What each member has not fetched yet, in order: messages and group notices. */
    private final Map<Integer, List<JsonObject>> inboxes = new HashMap<Integer, List<JsonObject>>();
    /** Every message sent, and the uploaded files by id. */
    public final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final List<Request.Upload> files = new ArrayList<Request.Upload>();
    private Store s;

    @Override
    public void install(BackendServer server) {
        s = server.store;
        server.on("im/login", r -> {
            Store.Member me = s.byToken(r.get("token"));
            String session = UUID.randomUUID().toString();
            sessions.put(session, me.member_id);
            sessionOf.put(me.member_id, session);
            JsonObject data = new JsonObject();
            data.addProperty("session", session);
            return data;
        });

        server.on("im/poll", r -> {
            int me = member(r.get("session"));
            List<JsonObject> inbox = inboxes.remove(me);
            JsonArray out = new JsonArray();
            if (inbox != null) for (JsonObject o : inbox) out.add(o);
            return out;
        });

        // One message to a member or an IM group; a file goes along for pictures, voice and files.
        server.on("im/send", r -> {
            int me = member(r.get("session"));
            String to = r.get("to"), type = r.get("type");
            List<Integer> receivers = new ArrayList<Integer>();
            if (to.toUpperCase().startsWith("G")) {
                Store.Group g = groupByImId(to);
                if (g == null) throw new ApiError(580007, "no such group");
                if (!inGroup(g.group_id, me)) throw new ApiError(580008, "not in the group");
                for (Store.GroupMember gm : s.group_members) if (gm.group_id == g.group_id && gm.member_id != me) receivers.add(gm.member_id);
            } else {
                Store.Member m = s.member((int) r.getLong("to", 0));
                if (m == null) throw new ApiError(10006, "no such member");
                receivers.add(m.member_id);
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("msg_id", UUID.randomUUID().toString());
            msg.addProperty("from", String.valueOf(me));
            msg.addProperty("to", to);
            msg.addProperty("type", type);
            msg.addProperty("msg_time", r.getLong("msg_time", System.currentTimeMillis()));
            for (String k : new String[]{"text", "user_data", "file_name", "file_ext", "duration"}) {
                if (r.params.containsKey(k)) msg.addProperty(k, r.get(k));
            }
            JsonObject data = new JsonObject();
            Request.Upload file = r.files.get("file");
            if (file == null && !"TXT".equals(type)) throw new ApiError(10006, "the file is missing");
            if (file != null) {
                files.add(file);
                String url = server.baseUrl() + "im/file?id=" + files.size();
                msg.addProperty("url", url);
                msg.addProperty("thumbnail_url", url);
                msg.addProperty("length", file.bytes.length);
                data.addProperty("url", url);
                data.addProperty("thumbnail_url", url);
            }
            messages.add(msg);
            for (int m : receivers) deliver(m, msg);
            data.addProperty("msg_id", msg.get("msg_id").getAsString());
            return data;
        });

        server.on("im/file", r -> {
            int id = (int) r.getLong("id", 0);
            if (id < 1 || id > files.size()) throw new ApiError(404, "no such file");
            return files.get(id - 1);
        });


        server.on("api/create/create_group", r -> {
            Store.Member me = s.byToken(r.get("token"));
            if (r.get("group_name").trim().isEmpty()) throw new ApiError(10006, "invalid parameter group_name");
            Store.Group g = new Store.Group();
            for (Store.Group o : s.groups) g.group_id = Math.max(g.group_id, o.group_id);
            g.group_id++;
            g.group_name = r.get("group_name");
            g.group_permission = (int) r.getLong("group_permission", 0);
            g.group_leader = g.group_creator = me.member_id;
            g.im_group_id = "g" + (10000 + g.group_id);
            g.create_time = s.now();
            s.groups.add(g);
            Set<Integer> ids = ids(r.get("group_member"));
            ids.add(me.member_id);
            addMembers(g, ids, me.member_id);
            JsonObject data = new JsonObject();
            data.addProperty("group_id", g.group_id);
            data.addProperty("group_leader", g.group_leader);
            data.addProperty("group_leader_name", me.member_name);
            data.addProperty("im_group_id", g.im_group_id);
            return data;
        });

        server.on("api/group/group_member_add", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = myGroup(r, me, false);
            Set<Integer> ids = ids(r.get("group_member"));
            ids.removeAll(members(g.group_id));
            addMembers(g, ids, me.member_id);
            return null;
        });

        server.on("api/group/group_edit", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = myGroup(r, me, true);
            if (r.params.containsKey("group_permission")) g.group_permission = (int) r.getLong("group_permission", 0);
            if (r.params.containsKey("group_name")) {
                if (r.get("group_name").trim().isEmpty()) throw new ApiError(10006, "empty group name");
                g.group_name = r.get("group_name");
                notice(g, members(g.group_id), "MODIFY_GROUP", me.member_id, 0);
            }
            return null;
        });

        server.on("api/group/group_delete_member", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = myGroup(r, me, true);
            int gone = (int) r.getLong("member_id", 0);
            if (gone == me.member_id || !inGroup(g.group_id, gone)) throw new ApiError(20604, "not a member to remove");
            List<Integer> told = members(g.group_id);
            s.group_members.removeIf(gm -> gm.group_id == g.group_id && gm.member_id == gone);
            notice(g, told, "REMOVE_MEMBER", me.member_id, gone);
            return null;
        });

        server.on("api/group/group_logout_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = myGroup(r, me, false);
            s.group_members.removeIf(gm -> gm.group_id == g.group_id && gm.member_id == me.member_id);
            notice(g, members(g.group_id), "QUIT", me.member_id, me.member_id);
            return null;
        });

        server.on("api/group/group_delete_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Group g = myGroup(r, me, true);
            List<Integer> told = members(g.group_id);
            s.group_members.removeIf(gm -> gm.group_id == g.group_id);
            s.group_applies.removeIf(a -> a.group_id == g.group_id);
            s.groups.remove(g);
            notice(g, told, "DISMISS", me.member_id, 0);
            return null;
        });

    }

    /** The session's member; 175004 when the member has logged in to IM again since (kicked off). */
    private int member(String session) {
        Integer id = sessions.get(session);
        if (id == null) throw new ApiError(10001, "no such IM session");
        if (!session.equals(sessionOf.get(id))) throw new ApiError(175004, "logged in elsewhere");
        return id;
    }

    private void deliver(int member, JsonObject entry) {
        List<JsonObject> inbox = inboxes.get(member);
        if (inbox == null) inboxes.put(member, inbox = new ArrayList<JsonObject>());
        inbox.add(entry);
    }

    /** Tells each of {@code to} but the one who acted; {@code about} is the member the notice names (0 for none). */
    public void notice(Store.Group g, List<Integer> to, String type, int sender, int about) {
        JsonObject n = new JsonObject();
        n.addProperty("notice", type);
        n.addProperty("group_id", g.im_group_id);
        n.addProperty("group_name", g.group_name);
        n.addProperty("sender", String.valueOf(sender));
        if (about != 0) n.addProperty("member", String.valueOf(about));
        for (int m : to) if (m != sender) deliver(m, n);
    }

    private void addMembers(Store.Group g, Set<Integer> ids, int actor) {
        for (int id : ids) {
            if (s.member(id) == null) throw new ApiError(10006, "no such member " + id);
        }
        for (int id : ids) {
            Store.GroupMember gm = new Store.GroupMember();
            gm.group_id = g.group_id;
            gm.member_id = id;
            s.group_members.add(gm);
        }
        for (int id : ids) notice(g, members(g.group_id), "INVITE", actor, id);
    }

    /** The request's group; 20603 when there is none, 20601 when the member is not in it, 20602 when only the leader may act. */
    private Store.Group myGroup(Request r, Store.Member me, boolean leaderOnly) {
        Store.Group g = group((int) r.getLong("group_id", 0));
        if (g == null) throw new ApiError(20603, "no such group");
        if (!inGroup(g.group_id, me.member_id)) throw new ApiError(20601, "not in the group");
        if (leaderOnly && g.group_leader != me.member_id) throw new ApiError(20602, "only the leader may do this");
        return g;
    }

    private Set<Integer> ids(String list) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (String id : list.split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(10006, "invalid parameter group_member");
            }
        }
        if (ids.isEmpty()) throw new ApiError(10006, "no members given");
        return ids;
    }

    private Store.Group group(int id) {
        for (Store.Group g : s.groups) if (g.group_id == id) return g;
        return null;
    }

    private Store.Group groupByImId(String imId) {
        for (Store.Group g : s.groups) if (g.im_group_id.equalsIgnoreCase(imId)) return g;
        return null;
    }

    private List<Integer> members(int groupId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Store.GroupMember gm : s.group_members) if (gm.group_id == groupId) ids.add(gm.member_id);
        return ids;
    }

    private boolean inGroup(int groupId, int member) {
        return members(groupId).contains(member);
    }
}
