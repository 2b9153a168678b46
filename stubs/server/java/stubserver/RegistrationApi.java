// Stand-in for the app's server: codes by SMS and mail, registration, password reset and account changes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class RegistrationApi implements BackendServer.Api {

    /** Seconds a code stays valid. */
    public static final long CODE_LIFETIME = 600;
    private static final String[] PROFILE_FIELDS = {"sex", "qq", "birthday", "weibo", "weixin"};
    private final Random random = new Random();

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;
        if (s.registration_seed != null) {
            s.companies.addAll(s.registration_seed.companies);
            s.members.addAll(s.registration_seed.members);
        }

        // Password reset: a code to the account's phone (or mail), checked for a pass, the pass sets the password.
        server.on("api/send/send_code_to", r -> {
            List<Store.Member> found = byAccount(s, r.get("account").trim());
            if (found.isEmpty()) throw new ApiError(10003, "account does not exist");
            Store.Member m = found.get(0);
            boolean sms = !m.mobile.isEmpty();
            send(s, m.account, sms ? "sms to " + m.mobile : "mail to " + m.email);
            JsonObject data = new JsonObject();
            data.addProperty("chcek_type", sms ? "mobile" : "email");
            data.addProperty("account", m.account);
            return data;
        });
        server.on("api/check/check_do", r -> {
            String account = r.get("account").trim();
            check(s, account, r.get("code"));
            JsonArray list = new JsonArray();
            for (Store.Member m : s.members) {
                if (!m.account.equals(account)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("company_name", s.companyName(m.company_id));
                o.addProperty("member_id", m.member_id);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("pass", newPass(s, "account:" + account));
            data.add("company_list", list);
            return data;
        });
        server.on("api/reset/reset_do", r -> {
            String account = pass(s, r.get("pass"), "account");
            String password = confirmed(r);
            List<Store.Member> targets = new ArrayList<Store.Member>();
            for (String id : r.get("member_ids").split(",")) {
                if (id.trim().isEmpty()) continue;
                Store.Member m = s.member((int) Long.parseLong(id.trim()));
                if (m == null || !m.account.equals(account)) throw new ApiError(10309, "member not covered by the pass");
                targets.add(m);
            }
            if (targets.isEmpty()) throw new ApiError(10006, "no member_ids");
            for (Store.Member m : targets) setPassword(s, m, password);
            s.passes.remove(r.get("pass"));
            return null;
        });

        // Registration: company name, password rule, SMS code for the phone, then the company and its member.
        server.on("api/check/check_company_create", r -> {
            nameFree(s, r.get("company_name"));
            return null;
        });
        server.on("api/judge/judge_is_exist_company", r -> {
            Store.Company c = null;
            for (Store.Company x : s.companies) if (x.company_name.equalsIgnoreCase(r.get("company_name").trim())) c = x;
            String code = c == null ? null : s.company_codes.get(String.valueOf(c.company_id));
            if (code == null || !code.equalsIgnoreCase(r.get("code").trim())) throw new ApiError(10304, "no such company or wrong code");
            JsonObject data = new JsonObject();
            data.addProperty("company_pass", newPass(s, "company:" + c.company_id));
            return data;
        });
        server.on("api/check/check_password", r -> {
            password(r.get("password"));
            return null;
        });
        BackendServer.Endpoint sendSms = r -> {
            send(s, mobile(r.get("mobile")), "sms");
            return null;
        };
        server.on("api/send/send_code_register", sendSms);
        server.on("api/register/register_getauthcode", sendSms);
        BackendServer.Endpoint checkSms = r -> {
            String mobile = mobile(r.get("mobile"));
            check(s, mobile, r.get("code"));
            JsonObject data = new JsonObject();
            data.addProperty("pass", newPass(s, "mobile:" + mobile));
            return data;
        };
        server.on("api/check/check_phone", checkSms);
        server.on("api/register/register_auth", checkSms);
        server.on("api/submit/submit_register", r -> {
            String mobile = pass(s, r.get("pass"), "mobile");
            if (!mobile.equals(r.get("mobile").trim())) throw new ApiError(10309, "the pass is for another phone");
            String password = password(r.get("password"));
            String companyPass = r.get("company_pass");
            Store.Company c;
            if (!companyPass.isEmpty()) {
                c = s.company(Integer.parseInt(pass(s, companyPass, "company")));
                for (Store.Member m : s.members) {
                    if (m.company_id == c.company_id && m.mobile.equals(mobile)) throw new ApiError(10308, "phone already in the company");
                }
                s.passes.remove(companyPass);
            } else {
                c = newCompany(s, r.get("company_name"));
            }
            s.passes.remove(r.get("pass"));
            Store.Member m = newMember(s, c, mobile, r.get("member_name"), mobile, "", password);
            m.sex = "1".equals(r.get("sex")) ? "1" : "2";
            JsonObject data = new JsonObject();
            data.addProperty("company_id", String.valueOf(c.company_id));
            data.addProperty("member_id", String.valueOf(m.member_id));
            data.addProperty("invite_code", s.company_codes.get(String.valueOf(c.company_id)));
            return data;
        });
        server.on("api/register/register_do", r -> {
            String mobile = pass(s, r.get("pass"), "mobile");
            String password = confirmed(r);
            String email = email(r.get("email")), account = r.get("account").trim();
            if (account.isEmpty()) throw new ApiError(10006, "no account");
            if (!byAccount(s, account).isEmpty()) throw new ApiError(10310, "account taken");
            Store.Company c = newCompany(s, r.get("company_name"));
            s.passes.remove(r.get("pass"));
            newMember(s, c, account, r.get("member_name"), mobile, email, password);
            return null;
        });

        // The logged-in member's phone, e-mail, password and profile fields.
        server.on("api/send/send_code_for_mobile_update", r -> {
            s.byToken(r.get("token"));
            send(s, mobile(r.get("mobile")), "sms");
            return null;
        });
        server.on("api/mobile/mobile_update_do", r -> {
            Store.Member m = s.byToken(r.get("token"));
            String mobile = mobile(r.get("mobile"));
            check(s, mobile, r.get("code"));
            m.mobile = mobile;
            m.last_update_time = s.now();
            return null;
        });
        server.on("api/send/send_code_for_email_update", r -> {
            s.byToken(r.get("token"));
            send(s, email(r.get("email")), "mail");
            return null;
        });
        server.on("api/email/email_update_do", r -> {
            Store.Member m = s.byToken(r.get("token"));
            String email = email(r.get("email"));
            check(s, email, r.get("code"));
            m.email = email;
            m.last_update_time = s.now();
            return null;
        });
        server.on("api/profile/profile_update_do", r -> {
            Store.Member m = s.byToken(r.get("token"));
            if (r.params.containsKey("password")) setPassword(s, m, password(r.get("password")));
            for (String key : PROFILE_FIELDS) {
                if (r.params.containsKey(key)) Store.Member.class.getField(key).set(m, r.get(key).trim());
            }
            if (r.params.containsKey("superior_id")) {
                Store.Member leader = s.member((int) r.getLong("superior_id", 0));
                if (leader == null || leader == m || leader.company_id != m.company_id) throw new ApiError(10006, "invalid superior_id");
                m.superior_id = leader.member_id;
            }
            m.last_update_time = s.now();
            return null;
        });
    }

    /** Members that log in with this account name, e-mail or phone (as LOGIN finds them). */
    static List<Store.Member> byAccount(Store s, String account) {
        List<Store.Member> found = new ArrayList<Store.Member>();
        for (Store.Member m : s.members) {
            if (!account.isEmpty() && (account.equals(m.account) || account.equalsIgnoreCase(m.email)
                    || account.equals(m.mobile))) found.add(m);
        }
        return found;
    }

    /** Makes a new code for a phone, e-mail or account and "sends" it: the log stands in for SMS and mail. */
    private void send(Store s, String to, String channel) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(to, new Store.Code(code, s.now()));
        System.out.println("[stub server] " + channel + ": code " + code + " for " + to);
    }

    /** Checks the code last sent for {@code to}, once: 10302 when none or expired, 10301 when wrong. */
    static void check(Store s, String to, String code) {
        Store.Code c = s.codes.get(to);
        if (c == null || s.now() - c.time > CODE_LIFETIME) {
            s.codes.remove(to);
            throw new ApiError(10302, "no valid code");
        }
        if (!c.code.equals(code.trim())) throw new ApiError(10301, "wrong code");
        s.codes.remove(to);
    }

    private static String newPass(Store s, String subject) {
        String pass = UUID.randomUUID().toString().replace("-", "");
        s.passes.put(pass, subject);
        return pass;
    }

    /** What a pass of the given kind proves (it stays valid until the caller removes it); 10309 otherwise. */
    private static String pass(Store s, String pass, String kind) {
        String subject = s.passes.get(pass);
        if (subject == null || !subject.startsWith(kind + ":")) throw new ApiError(10309, "invalid pass");
        return subject.substring(kind.length() + 1);
    }

    static String password(String password) {
        if (!password.matches("\\S{6,16}")) throw new ApiError(10305, "password must be 6 to 16 characters without spaces");
        return password;
    }

    private static String confirmed(Request r) {
        String password = password(r.get("password").trim());
        if (!password.equals(r.get("confirm_password").trim())) throw new ApiError(10306, "passwords differ");
        return password;
    }

    static String mobile(String mobile) {
        if (!mobile.trim().matches("1[3-9]\\d{9}")) throw new ApiError(10307, "invalid phone number");
        return mobile.trim();
    }

    static String email(String email) {
        if (!email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new ApiError(10311, "invalid e-mail");
        return email.trim();
    }

    private static void setPassword(Store s, Store.Member m, String password) {
        m.password = password;
        m.change_password = 0;
        m.last_update_time = s.now();
    }

    private static void nameFree(Store s, String name) {
        if (name.trim().isEmpty()) throw new ApiError(10006, "no company name");
        for (Store.Company c : s.companies) {
            if (c.company_name.trim().equalsIgnoreCase(name.trim())) throw new ApiError(10303, "company name taken");
        }
    }

    private Store.Company newCompany(Store s, String name) {
        nameFree(s, name);
        Store.Company c = new Store.Company();
        for (Store.Company x : s.companies) c.company_id = Math.max(c.company_id, x.company_id);
        c.company_id++;
        c.company_name = name.trim();
        s.companies.add(c);
        s.company_codes.put(String.valueOf(c.company_id), String.format("%06d", random.nextInt(1000000)));
        return c;
    }

    /** The company's first member is its head. */
    private static Store.Member newMember(Store s, Store.Company c, String account, String name, String mobile,
                                         String email, String password) {
        Store.Member m = new Store.Member();
        boolean first = true;
        for (Store.Member x : s.members) {
            m.member_id = Math.max(m.member_id, x.member_id);
            if (x.company_id == c.company_id) first = false;
        }
        m.member_id++;
        m.company_id = c.company_id;
        m.account = account;
        m.member_name = name.trim().isEmpty() ? account : name.trim();
        m.mobile = mobile;
        m.email = email;
        m.password = password;
        m.junior = m.announce_create = first ? 1 : 0;
        m.last_update_time = s.now();
        s.members.add(m);
        return m;
    }
}
