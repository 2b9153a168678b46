// Stand-in for the app's server: small talk (the colleague circle): posts, comments, forwards, praises, favourites, follows, labels.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * install registers handlers on the BackendServer that read and change the shared Store lists of
 * posts, uploaded files, follows and labels, and each handler first resolves the caller through
 * byToken. A new post, file or label gets an id one more than the largest in its list, so the
 * first one gets 1. visible decides which posts the feed, detail, praise, favourite, reply and
 * forward lookups can reach, and a comment takes the visibility of the post it replies to.
 * Failures are thrown as ApiError with a numeric code.
 */
public class SmallTalkApi implements BackendServer.Api {

    /** A post; a comment is a post with reply_id, a forward one with parent_id. */
    public static class Post {
        public int ichat_id, member_id, company_id, tag_id, auth_type, parent_id, reply_id, viewnum;
        public String content = "", address = "", present_latitude = "", present_longitude = "", source = "手机";
        public long create_time;
        public List<Integer> auth_group_ids = new ArrayList<Integer>(), image_ids = new ArrayList<Integer>(),
                file_ids = new ArrayList<Integer>(), mentions = new ArrayList<Integer>(),
                praises = new ArrayList<Integer>(), favourites = new ArrayList<Integer>();
    }

    public static class File {
        public int file_id, member_id;
        public String file_name = "", file_path = "";
        public long file_size;
    }

    /** type 1: a label everyone has (member_id 0); type 0: one the member made. */
    public static class Label {
        public int tag_id, member_id, type;
        public String name = "";
    }

    public static class Follow {
        public int member_id, to_member_id;
    }

    static final int PAGE = 10;
    static final int MY_SEND = 4, MY_COLLECTION = 8, GROUP = 12, MY_FRIENDS = 13, MY_ATTENTION = 14, ALL_COMPANY = 16;

    private Store s;

    @Override
    public void install(BackendServer server) {
        s = server.store;

        // The feed named by tab (and group_id), newest first, PAGE posts from offset.
        server.on("api/micro/micro_chat_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            int tab = (int) r.getLong("tab", 0), offset = (int) r.getLong("offset", 0);
            int group = (int) r.getLong("group_id", 0);
            if (tab == GROUP && !groupMembers(group).contains(me.member_id)) throw new ApiError(52107, "not in this group");
            Set<Integer> friends = friends(me.member_id), followed = new HashSet<Integer>();
            for (Follow f : s.micro_follows) if (f.member_id == me.member_id) followed.add(f.to_member_id);
            List<Post> found = new ArrayList<Post>();
            for (Post p : s.micro_posts) {
                if (p.reply_id != 0 || !visible(p, me)) continue;
                boolean in = tab == MY_SEND ? p.member_id == me.member_id
                        : tab == MY_COLLECTION ? p.favourites.contains(me.member_id)
                        : tab == GROUP ? groupMembers(group).contains(p.member_id)
                        : tab == MY_FRIENDS ? friends.contains(p.member_id)
                        : tab == MY_ATTENTION ? followed.contains(p.member_id)
                        : tab == ALL_COMPANY;
                if (in) found.add(p);
            }
            found.sort((a, b) -> a.create_time != b.create_time ? Long.compare(b.create_time, a.create_time) : b.ichat_id - a.ichat_id);
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++) page.add(json(found.get(i), me));
            return page;
        });

        // One post with its comments (oldest first); counts as a view.
        server.on("api/micro/micro_chat_detail", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Post p = post(r, me);
            p.viewnum++;
            JsonObject data = json(p, me);
            JsonArray comments = new JsonArray();
            for (Post c : s.micro_posts) if (c.reply_id == p.ichat_id) comments.add(json(c, me));
            data.add("comments", comments);
            return data;
        });

        // A picture or file for a later post.
        server.on("api/micro/micro_photoupload", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Request.Upload up = r.files.get("Filedata");
            if (up == null) throw new ApiError(52101, "no file");
            File f = new File();
            for (File o : s.micro_files) f.file_id = Math.max(f.file_id, o.file_id);
            f.file_id++;
            f.member_id = me.member_id;
            f.file_name = up.filename;
            f.file_size = up.bytes.length;
            f.file_path = "upload/micro/" + f.file_id + "_" + up.filename;
            s.micro_files.add(f);
            JsonObject data = new JsonObject();
            data.addProperty("file_path", f.file_path);
            data.addProperty("file_id", f.file_id);
            return data;
        });

        // A new post; with reply_id a comment on that post, with parent_id a forward of it.
        server.on("api/micro/micro_newchat_publish", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Post p = new Post();
            p.content = r.get("content").trim();
            p.image_ids = ids(r.get("image_ids"), me, true);
            p.file_ids = ids(r.get("file_ids"), me, true);
            if (p.content.isEmpty() && p.image_ids.isEmpty() && p.file_ids.isEmpty()) throw new ApiError(52102, "empty post");
            p.reply_id = (int) r.getLong("reply_id", 0);
            p.parent_id = (int) r.getLong("parent_id", 0);
            if (p.reply_id != 0 || p.parent_id != 0) post(p.reply_id != 0 ? p.reply_id : p.parent_id, me);
            p.tag_id = (int) r.getLong("tag_id", 0);
            if (p.tag_id != 0 && label(p.tag_id, me) == null) throw new ApiError(52106, "no such label");
            p.auth_type = (int) r.getLong("auth_type", 0);
            if (p.auth_type < 0 || p.auth_type > 3) throw new ApiError(10006, "invalid parameter auth_type");
            if (p.auth_type == 3) {
                p.auth_group_ids = ids(r.get("auth_group_ids"), me, false);
                for (int g : p.auth_group_ids) if (!groupMembers(g).contains(me.member_id)) throw new ApiError(52107, "not in this group");
                if (p.auth_group_ids.isEmpty()) throw new ApiError(10006, "invalid parameter auth_group_ids");
            }
            if (!r.get("address").isEmpty()) {
                p.address = r.get("address");
                p.present_latitude = r.get("present_latitude");
                p.present_longitude = r.get("present_longitude");
            }
            // "@name" of each member named in userlist becomes a mention in the text
            for (int id : ids(r.get("userlist"), me, false)) {
                Store.Member m = s.member(id);
                if (m == null || m.company_id != me.company_id) continue;
                p.mentions.add(id);
                p.content = p.content.replace("@" + m.member_name, "<KK{\"text\":\"@" + m.member_name + "\",\"type\":1,\"member_id\":" + id + "}KK>");
            }
            p.member_id = me.member_id;
            p.company_id = me.company_id;
            p.create_time = s.now();
            for (Post o : s.micro_posts) p.ichat_id = Math.max(p.ichat_id, o.ichat_id);
            p.ichat_id++;
            s.micro_posts.add(p);
            JsonObject data = new JsonObject();
            data.addProperty("ichat_id", p.ichat_id);
            return data;
        });

        server.on("api/micro/micro_chat_praise", r -> mark(r, true, false));
        server.on("api/micro/micro_chat_praise_cancel", r -> mark(r, false, false));
        server.on("api/micro/micro_chat_favorites", r -> mark(r, true, true));
        server.on("api/micro/micro_chat_favorites_cancel", r -> mark(r, false, true));

        server.on("api/micro/micro_chat_attention", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Store.Member to = s.member((int) r.getLong("to_member_id", 0));
            if (to == null || to.company_id != me.company_id || to == me) throw new ApiError(52108, "cannot follow");
            if (following(me.member_id, to.member_id) != null) throw new ApiError(52109, "already followed");
            Follow f = new Follow();
            f.member_id = me.member_id;
            f.to_member_id = to.member_id;
            s.micro_follows.add(f);
            return null;
        });

        server.on("api/micro/micro_chat_attention_cancel", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Follow f = following(me.member_id, (int) r.getLong("to_member_id", 0));
            if (f == null) throw new ApiError(52110, "not followed");
            s.micro_follows.remove(f);
            return null;
        });

        // Whom member_id follows (type 1) or who follows member_id (type 2).
        server.on("api/micro/micro_chat_attention_list", r -> {
            s.byToken(r.get("token"));
            int id = (int) r.getLong("member_id", 0), type = (int) r.getLong("type", 1);
            JsonArray list = new JsonArray();
            for (Follow f : s.micro_follows) {
                if ((type == 2 ? f.to_member_id : f.member_id) != id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("member_id", type == 2 ? f.member_id : f.to_member_id);
                list.add(o);
            }
            return list;
        });

        server.on("api/list/list_label", r -> {
            Store.Member me = s.byToken(r.get("token"));
            JsonArray list = new JsonArray();
            for (Label l : s.micro_labels) if (l.member_id == 0 || l.member_id == me.member_id) list.add(BackendServer.GSON.toJsonTree(l));
            return list;
        });

        // Without tag_id a new label, with it a new name for one of the member's own.
        server.on("api/add/add_or_modify_label", r -> {
            Store.Member me = s.byToken(r.get("token"));
            String name = r.get("name").trim();
            if (name.isEmpty() || name.length() > 10) throw new ApiError(52111, "label name empty or too long");
            int id = (int) r.getLong("tag_id", 0);
            for (Label l : s.micro_labels) {
                if (l.tag_id != id && l.name.equals(name) && (l.member_id == 0 || l.member_id == me.member_id)) throw new ApiError(52112, "label exists");
            }
            Label l = id == 0 ? new Label() : label(id, me);
            if (l == null || l.type != 0) throw new ApiError(52106, "no such label");
            l.name = name;
            if (id == 0) {
                for (Label o : s.micro_labels) l.tag_id = Math.max(l.tag_id, o.tag_id);
                l.tag_id++;
                l.member_id = me.member_id;
                s.micro_labels.add(l);
            }
            JsonObject data = new JsonObject();
            data.addProperty("tag_id", l.tag_id);
            return data;
        });

        server.on("api/delete/delete_label", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Label l = label((int) r.getLong("tag_id", 0), me);
            if (l == null || l.type != 0) throw new ApiError(52106, "no such label");
            s.micro_labels.remove(l);
            return null;
        });

    }

    /** Praise (or favourite) a post visible to the member, or take it back. */
    private Object mark(Request r, boolean on, boolean favourite) {
        Store.Member me = s.byToken(r.get("token"));
        Post p = post(r, me);
        List<Integer> who = favourite ? p.favourites : p.praises;
        if (who.contains(me.member_id) == on) throw new ApiError(on ? (favourite ? 52104 : 52103) : 52105, "nothing to change");
        if (on) who.add(me.member_id);
        else who.remove(Integer.valueOf(me.member_id));
        return null;
    }

    private Post post(Request r, Store.Member me) {
        return post((int) r.getLong("ichat_id", 0), me);
    }

    /** The post, 52100 when there is none or the member may not see it. */
    private Post post(int id, Store.Member me) {
        for (Post p : s.micro_posts) if (p.ichat_id == id && visible(p, me)) return p;
        throw new ApiError(52100, "no such post");
    }

    /** Public to the company (0), to the author's friends (1), to the author alone (2) or to the named groups (3). */
    private boolean visible(Post p, Store.Member me) {
        if (p.member_id == me.member_id) return true;
        if (p.company_id != me.company_id) return false;
        if (p.reply_id != 0) {
            for (Post q : s.micro_posts) if (q.ichat_id == p.reply_id) return visible(q, me);
            return false;
        }
        if (p.auth_type == 1) return friends(p.member_id).contains(me.member_id);
        if (p.auth_type == 2) return false;
        if (p.auth_type == 3) {
            for (int g : p.auth_group_ids) if (groupMembers(g).contains(me.member_id)) return true;
            return false;
        }
        return true;
    }

    private Label label(int id, Store.Member me) {
        for (Label l : s.micro_labels) if (l.tag_id == id && (l.member_id == 0 || l.member_id == me.member_id)) return l;
        return null;
    }

    private Follow following(int member, int to) {
        for (Follow f : s.micro_follows) if (f.member_id == member && f.to_member_id == to) return f;
        return null;
    }

    private Set<Integer> friends(int member) {
        Set<Integer> ids = new HashSet<Integer>();
        for (Store.Friendship f : s.friends) {
            if (f.member_id == member) ids.add(f.friend_member_id);
            if (f.friend_member_id == member) ids.add(f.member_id);
        }
        return ids;
    }

    private Set<Integer> groupMembers(int group) {
        Set<Integer> ids = new HashSet<Integer>();
        for (Store.GroupMember gm : s.group_members) if (gm.group_id == group) ids.add(gm.member_id);
        return ids;
    }

    /** "1,2," as numbers; uploads must be the member's own. */
    private List<Integer> ids(String list, Store.Member me, boolean uploads) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String v : list.split(",")) {
            if (v.trim().isEmpty()) continue;
            try {
                ids.add(Integer.parseInt(v.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(10006, "invalid parameter " + list);
            }
            if (uploads && (file(ids.get(ids.size() - 1)) == null || file(ids.get(ids.size() - 1)).member_id != me.member_id)) {
                throw new ApiError(52101, "no such file");
            }
        }
        return ids;
    }

    private File file(int id) {
        for (File f : s.micro_files) if (f.file_id == id) return f;
        return null;
    }

    /** The post as the feed shows it to the member. */
    private JsonObject json(Post p, Store.Member me) {
        Store.Member author = s.member(p.member_id);
        JsonObject o = new JsonObject();
        o.addProperty("ichat_id", p.ichat_id);
        o.addProperty("member_id", p.member_id);
        o.addProperty("member_name", author == null ? "" : author.member_name);
        o.addProperty("nickname", author == null ? "" : author.nickname);
        o.addProperty("avatar", author == null ? "" : author.avatar);
        o.addProperty("company_id", p.company_id);
        o.addProperty("content", p.content);
        o.addProperty("create_time", p.create_time);
        o.addProperty("create_date", new SimpleDateFormat("MM-dd HH:mm").format(new Date(p.create_time * 1000)));
        o.addProperty("source", p.source);
        o.addProperty("address", p.address);
        o.addProperty("reply_id", p.reply_id);
        o.addProperty("parent_id", p.parent_id);
        o.addProperty("tag_id", p.tag_id);
        Label l = label(p.tag_id, author == null ? me : author);
        o.addProperty("tag_name", l == null ? "" : l.name);
        o.addProperty("mdig", p.praises.size());
        o.addProperty("mfav", p.favourites.size());
        o.addProperty("isDiged", p.praises.contains(me.member_id) ? 1 : 0);
        o.addProperty("isFaved", p.favourites.contains(me.member_id) ? 1 : 0);
        int replies = 0, forwards = 0;
        for (Post c : s.micro_posts) {
            if (c.reply_id == p.ichat_id) replies++;
            if (c.parent_id == p.ichat_id) forwards++;
        }
        o.addProperty("mreply", replies);
        o.addProperty("transnum", forwards);
        o.addProperty("viewnum", p.viewnum);
        o.addProperty("expand_type", 0);
        o.addProperty("media_type", 0);
        o.add("media", new JsonArray());
        JsonArray images = new JsonArray(), files = new JsonArray();
        for (int id : p.image_ids) {
            JsonObject i = new JsonObject();
            i.addProperty("images", file(id).file_path);
            i.addProperty("images_small", file(id).file_path);
            images.add(i);
        }
        for (int id : p.file_ids) {
            File f = file(id);
            JsonObject i = new JsonObject();
            i.addProperty("file_id", f.file_id);
            i.addProperty("file_name", f.file_name);
            i.addProperty("file_url", f.file_path);
            i.addProperty("file_size", f.file_size);
            i.addProperty("ext", f.file_name.substring(f.file_name.lastIndexOf('.') + 1));
            i.addProperty("source_type", 0);
            files.add(i);
        }
        o.add("images", images);
        o.add("files", files);
        if (p.parent_id != 0) {
            for (Post q : s.micro_posts) if (q.ichat_id == p.parent_id && visible(q, me)) o.add("parent", json(q, me));
        }
        return o;
    }
}
