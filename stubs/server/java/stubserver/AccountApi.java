// Stand-in for the app's server: log in, log out and the logged-in member's profile.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AccountApi implements BackendServer.Api {

    private static final String[] PROFILE_STRINGS = {"avatar", "birthday", "company_id", "company_name",
            "department_id", "department_name", "account", "email", "member_id", "member_name", "mobile", "nickname",
            "phone", "details", "exp", "score", "position_id", "position_name", "qq", "sex", "weibo", "weixin"};

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        server.on("api/login/login", r -> {
            String account = r.get("email").trim(), password = r.get("password").trim();
            String companyId = r.get("company_id").trim();
            List<Store.Member> found = new ArrayList<Store.Member>();
            for (Store.Member m : s.members) {
                if (!account.isEmpty() && (account.equals(m.account) || account.equalsIgnoreCase(m.email)
                        || account.equals(m.mobile))) found.add(m);
            }
            if (found.isEmpty()) throw new ApiError(10003, "account does not exist");
            found.removeIf(m -> !m.password.equals(password));
            if (found.isEmpty()) throw new ApiError(10004, "wrong password");
            if (!companyId.isEmpty()) {
                found.removeIf(m -> !String.valueOf(m.company_id).equals(companyId));
                if (found.isEmpty()) throw new ApiError(10005, "account is not in this company");
            }
            if (found.size() > 1) {
                JsonObject info = new JsonObject();
                for (Store.Member m : found) info.addProperty(String.valueOf(m.company_id), s.companyName(m.company_id));
                JsonObject data = new JsonObject();
                data.add("company_info", info);
                throw new ApiError(10007, "choose a company", data);
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", s.newToken(found.get(0)));
            return data;
        });

        server.on("api/login/login_out", r -> {
            s.byToken(r.get("token"));
            s.endToken(r.get("token"));
            return null;
        });

        server.on("api/get/get_userinfo", r -> {
            Store.Member m = s.byToken(r.get("token"));
            JsonObject all = BackendServer.GSON.toJsonTree(m).getAsJsonObject();
            all.addProperty("company_name", s.companyName(m.company_id));
            all.addProperty("department_name", s.departmentName(m.department_id));
            JsonObject data = new JsonObject();
            for (String key : PROFILE_STRINGS) {
                JsonElement v = all.get(key);
                data.addProperty(key, v == null ? "" : v.getAsString());
            }
            data.addProperty("junior", m.junior);
            data.addProperty("superior_id", m.superior_id);
            data.addProperty("change_password", m.change_password);
            data.addProperty("announce_create", m.announce_create);
            Store.Company c = s.company(m.company_id);
            if (c != null && c.work_time != null) {
                JsonArray work = new JsonArray();
                for (int t : c.work_time) work.add(t);
                data.add("work_time", work);
            }
            data.addProperty("is_outwrok", m.is_outwrok);
            data.addProperty("is_kaoqin_dynamically_member", m.is_kaoqin_dynamically_member);
            return data;
        });
    }
}
