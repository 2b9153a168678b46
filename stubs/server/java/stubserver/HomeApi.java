// Stand-in for the app's server: the member's avatar, the members' points, and the app's newest version with its package.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class HomeApi implements BackendServer.Api {

    /** The newest version of the app; its package is the text {@code apk}, served at {@code url}. */
    public static class Version {
        public int version_code;
        public String version_name = "", description = "", url = "", apk = "";
    }

    /** A member's level and score. */
    public static class Points {
        public int member_id;
        public String exp = "", score = "";
    }

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;
        if (s.member_points != null) {
            for (Points p : s.member_points) {
                Store.Member m = s.member(p.member_id);
                if (m != null) {
                    m.exp = p.exp;
                    m.score = p.score;
                }
            }
        }

        // A new avatar: the picture is kept and served at the path that becomes the member's avatar.
        server.on("api/setting/setting_avatar", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Request.Upload picture = r.files.get("imageData");
            if (picture == null || picture.bytes.length == 0) throw new ApiError(10401, "no picture");
            me.avatar = "upload/avatar/" + me.member_id + "_" + s.now() + "_" + picture.bytes.length + ".jpg";
            me.last_update_time = s.now();
            server.on(me.avatar, file -> picture);
            JsonObject data = new JsonObject();
            data.addProperty("avatar", me.avatar);
            return data;
        });

        server.on("api/version/version_check", r -> {
            s.byToken(r.get("token"));
            Version v = s.app_version;
            JsonObject data = new JsonObject();
            data.addProperty("version_code", v.version_code);
            data.addProperty("version_name", v.version_name);
            data.addProperty("size", String.format("%.2fKB", v.apk.getBytes(StandardCharsets.UTF_8).length / 1024.0));
            data.addProperty("description", v.description);
            data.addProperty("url", v.url);
            return data;
        });

        server.on(s.app_version.url, r -> new Request.Upload(null, "application/vnd.android.package-archive",
                s.app_version.apk.getBytes(StandardCharsets.UTF_8)));
    }
}
