// Stand-in for the app's server: the member's to-dos, and the company's tests with attempts, scores, answers and lottery.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamsApi implements BackendServer.Api {

    public static class Todo {
        public int todolist_id, member_id, status, is_important, is_urgent;
        public String content = "", tip_time = "";
        public long create_time;
    }

    public static class Option {
        public int option_id, is_correct;
        public String subject = "";
    }

    /** type 0 single choice, 1 multiple choice, 2 true or false. */
    public static class Question {
        public int question_id, type;
        public String subject = "";
        public List<Option> options = new ArrayList<Option>();
    }

    public static class Prize {
        public int prize_id, prize_count, prize_chance, prize_stock;
        public String prize_name = "";
    }

    /** time_length: whole minutes; attend_times: attempts allowed, 0 = any while is_goon is 1. */
    public static class Test {
        public int test_id, company_id, pass_score, is_show_answer, is_goon, attend_times, paper_type, paper_id,
                question_single_score, question_multi_score, question_judge_score, is_prize, prize_score, is_continue_time;
        public String no = "", name = "", time_length = "", prize_summary = "";
        public long start_time, end_time, prize_time, create_time, update_time;
        public List<Question> questions = new ArrayList<Question>();
        public List<Prize> prize_list = new ArrayList<Prize>();
    }

    /** One member's attempt at a test; answers: question_id -> chosen option ids; prize_id -1 until drawn, 0 drew nothing. */
    public static class Attempt {
        public int result_id, test_id, member_id, score, correct_num, error_num, prize_id = -1;
        public boolean submitted;
        public Map<Integer, List<Integer>> answers = new HashMap<Integer, List<Integer>>();
        public long join_time, submit_time;
    }

    private static final int PAGE = 10;
    private final Random random = new Random();

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        server.on("api/todolist/todolist", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long status = r.getLong("status", -1), offset = r.getLong("offset", 0), perPage = r.getLong("per_page", 20);
            List<Todo> mine = new ArrayList<Todo>();
            for (Todo t : s.todos) if (t.member_id == me.member_id && (status < 0 || t.status == status)) mine.add(t);
            mine.sort(Comparator.comparingLong((Todo t) -> -t.create_time).thenComparingInt(t -> -t.todolist_id));
            return mine.subList((int) Math.min(offset, mine.size()), (int) Math.min(offset + perPage, mine.size()));
        });

        server.on("api/todolist/todolist_add", r -> {
            Store.Member me = s.byToken(r.get("token"));
            String content = r.get("content").trim();
            if (content.isEmpty() || content.length() > 50) throw new ApiError(20001001, "content empty or over 50 characters");
            Todo t = new Todo();
            for (Todo o : s.todos) t.todolist_id = Math.max(t.todolist_id, o.todolist_id);
            t.todolist_id++;
            t.member_id = me.member_id;
            t.content = content;
            t.is_important = (int) r.getLong("is_important", 0);
            t.is_urgent = (int) r.getLong("is_urgent", 0);
            t.create_time = s.now();
            s.todos.add(t);
            return t;
        });

        server.on("api/todolist/todolist_del", r -> {
            s.todos.remove(todo(s, r));
            return null;
        });

        server.on("api/todolist/todolist_edit", r -> {
            Todo t = todo(s, r);
            t.status = (int) r.getLong("status", t.status);
            t.is_important = (int) r.getLong("is_important", t.is_important);
            t.is_urgent = (int) r.getLong("is_urgent", t.is_urgent);
            return t;
        });

        // type 0: not started yet, 1: open to the member, 2: ended or no attempt left; PAGE a time from offset.
        server.on("api/test/test_list", r -> {
            Store.Member me = s.byToken(r.get("token"));
            long type = r.getLong("type", 1), offset = r.getLong("offset", 0);
            List<Test> found = new ArrayList<Test>();
            for (Test t : s.tests) if (t.company_id == me.company_id && state(s, t, me) == type) found.add(t);
            found.sort(Comparator.comparingLong((Test t) -> -t.start_time).thenComparingInt(t -> -t.test_id));
            JsonArray page = new JsonArray();
            for (int i = (int) offset; i < Math.min(offset + PAGE, found.size()); i++) page.add(bean(s, found.get(i), me));
            return page;
        });

        server.on("api/test/test_detail", r -> {
            Store.Member me = s.byToken(r.get("token"));
            return bean(s, test(s, r, me), me);
        });

        server.on("api/test/test_join", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Test t = test(s, r, me);
            if (s.now() < t.start_time) throw new ApiError(20000001, "the test has not started");
            if (s.now() > t.end_time) throw new ApiError(20000002, "the test has ended");
            if (state(s, t, me) != 1) throw new ApiError(20000003, "no attempt left");
            Attempt a = new Attempt();
            for (Attempt o : s.test_results) a.result_id = Math.max(a.result_id, o.result_id);
            a.result_id++;
            a.test_id = t.test_id;
            a.member_id = me.member_id;
            a.join_time = s.now();
            s.test_results.add(a);
            return paper(s, t, me, a, false);
        });

        // Scores the chosen options itself: a question counts when exactly its right options were chosen.
        server.on("api/test/test_submit", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Attempt a = null;
            for (Attempt o : s.test_results) if (o.result_id == r.getLong("result_id", 0) && o.member_id == me.member_id) a = o;
            if (a == null || a.submitted) throw new ApiError(20000004, "no such open attempt");
            Test t = null;
            for (Test o : s.tests) if (o.test_id == a.test_id) t = o;
            if (s.now() > t.end_time) throw new ApiError(20000002, "the test has ended");
            JsonArray answers = BackendServer.GSON.fromJson(r.get("answers").isEmpty() ? "[]" : r.get("answers"), JsonArray.class);
            for (int i = 0; i < answers.size(); i++) {
                JsonObject one = answers.get(i).getAsJsonObject();
                List<Integer> chosen = new ArrayList<Integer>();
                // option_id comes as a JSON array or as its text, e.g. "[3, 5]"
                Matcher m = Pattern.compile("\\d+").matcher(String.valueOf(one.get("option_id")));
                while (m.find()) chosen.add(Integer.parseInt(m.group()));
                a.answers.put(one.get("question_id").getAsInt(), chosen);
            }
            a.score = a.correct_num = 0;
            for (Question q : t.questions) {
                if (right(q).equals(new TreeSet<Integer>(a.answers.getOrDefault(q.question_id, new ArrayList<Integer>())))) {
                    a.correct_num++;
                    a.score += typeScore(t, q);
                }
            }
            a.error_num = t.questions.size() - a.correct_num;
            a.submitted = true;
            a.submit_time = s.now();
            return null;
        });

        // The member's latest submitted attempt: each question with its right options and the member's choice.
        server.on("api/test/test_show_anwser", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Test t = test(s, r, me);
            Attempt last = null;
            for (Attempt a : attempts(s, t, me)) if (last == null || a.submit_time >= last.submit_time) last = a;
            if (t.is_show_answer != 1 || last == null) throw new ApiError(20000005, "answers not open");
            return paper(s, t, me, last, true);
        });

        // GET: the lottery page (one draw per member and test, weighted by prize_chance in percent, while in stock); POST: the same draw as JSON.
        server.on("api/test/test_draw", r -> {
            String title, message;
            try {
                Store.Member me = s.byToken(r.get("token"));
                Test t = test(s, r, me);
                title = t.name;
                Attempt drawn = best(attempts(s, t, me));
                if (t.is_prize != 1 || drawn == null || drawn.score <= t.prize_score) throw new ApiError(20000006, "成绩未达到抽奖分数");
                for (Attempt a : attempts(s, t, me)) if (a.prize_id >= 0) drawn = a;
                if (drawn.prize_id < 0) {
                    drawn.prize_id = 0;
                    int roll = random.nextInt(100);
                    for (Prize p : t.prize_list) {
                        if (p.prize_stock > 0 && (roll -= p.prize_chance) < 0) {
                            p.prize_stock--;
                            drawn.prize_id = p.prize_id;
                            break;
                        }
                    }
                }
                message = "很遗憾，没有抽中奖品";
                for (Prize p : t.prize_list) if (p.prize_id == drawn.prize_id) message = "恭喜你抽中了：" + p.prize_name;
                if (r.method.equals("POST")) {
                    JsonObject data = new JsonObject();
                    data.addProperty("prize_id", drawn.prize_id);
                    return data;
                }
            } catch (ApiError e) {
                if (r.method.equals("POST")) throw e;
                title = "抽奖";
                message = e.getMessage();
            }
            return new BackendServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>抽奖</title></head>"
                    + "<body><h2>" + title + "</h2><p id=\"result\">" + message + "</p></body></html>");
        });
    }

    private static Todo todo(Store s, Request r) {
        Store.Member me = s.byToken(r.get("token"));
        for (Todo t : s.todos) if (t.todolist_id == r.getLong("todolist_id", 0) && t.member_id == me.member_id) return t;
        throw new ApiError(20001000, "no such to-do");
    }

    private static Test test(Store s, Request r, Store.Member me) {
        for (Test t : s.tests) if (t.test_id == r.getLong("test_id", -1) && t.company_id == me.company_id) return t;
        throw new ApiError(20000000, "no such test");
    }

    private static List<Attempt> attempts(Store s, Test t, Store.Member me) {
        List<Attempt> list = new ArrayList<Attempt>();
        for (Attempt a : s.test_results) if (a.test_id == t.test_id && a.member_id == me.member_id && a.submitted) list.add(a);
        return list;
    }

    private static Attempt best(List<Attempt> attempts) {
        Attempt best = null;
        for (Attempt a : attempts) if (best == null || a.score > best.score) best = a;
        return best;
    }

    private static int state(Store s, Test t, Store.Member me) {
        if (s.now() < t.start_time) return 0;
        int done = attempts(s, t, me).size();
        boolean left = t.is_goon == 1 ? t.attend_times == 0 || done < t.attend_times : done == 0;
        return s.now() > t.end_time || !left ? 2 : 1;
    }

    private static int typeScore(Test t, Question q) {
        return q.type == 0 ? t.question_single_score : q.type == 1 ? t.question_multi_score : t.question_judge_score;
    }

    private static Set<Integer> right(Question q) {
        Set<Integer> ids = new TreeSet<Integer>();
        for (Option o : q.options) if (o.is_correct == 1) ids.add(o.option_id);
        return ids;
    }

    /** The test as the app's list and detail read it, with the member's results. */
    private static JsonObject bean(Store s, Test t, Store.Member me) {
        JsonObject o = BackendServer.GSON.toJsonTree(t).getAsJsonObject();
        o.remove("questions");
        int full = 0;
        for (Question q : t.questions) full += typeScore(t, q);
        o.addProperty("score", full);
        for (int i = 0; i < t.prize_list.size(); i++) o.getAsJsonArray("prize_list").get(i).getAsJsonObject().addProperty("test_id", t.test_id);
        List<Attempt> done = attempts(s, t, me);
        Attempt best = best(done);
        int prized = 0;
        for (Attempt a : done) if (a.prize_id >= 0) prized = 1;
        o.addProperty("has_attend_times", done.size());
        o.addProperty("last_max_score", best == null ? 0 : best.score);
        o.addProperty("last_correct_num", best == null ? 0 : best.correct_num);
        o.addProperty("last_error_num", best == null ? 0 : best.error_num);
        o.addProperty("has_prized", prized);
        o.addProperty("status", state(s, t, me));
        return o;
    }

    /** result_id, test and questions keyed "1", "2", ... with options keyed the same way; with the member's choice when shown. */
    private static JsonObject paper(Store s, Test t, Store.Member me, Attempt a, boolean withChoice) {
        JsonObject questions = new JsonObject();
        for (int i = 0; i < t.questions.size(); i++) {
            Question q = t.questions.get(i);
            JsonObject qo = new JsonObject(), options = new JsonObject();
            qo.addProperty("question_id", q.question_id);
            qo.addProperty("subject", q.subject);
            qo.addProperty("type", q.type);
            for (int j = 0; j < q.options.size(); j++) options.add(String.valueOf(j + 1), BackendServer.GSON.toJsonTree(q.options.get(j)));
            qo.add("options", options);
            if (withChoice) {
                List<Integer> chosen = a.answers.getOrDefault(q.question_id, new ArrayList<Integer>());
                qo.add("result", BackendServer.GSON.toJsonTree(chosen));
                qo.addProperty("isSRight", right(q).equals(new TreeSet<Integer>(chosen)) ? "1" : "0");
            }
            questions.add(String.valueOf(i + 1), qo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("result_id", a.result_id);
        data.add("test", bean(s, t, me));
        data.add("questions", questions);
        return data;
    }
}
