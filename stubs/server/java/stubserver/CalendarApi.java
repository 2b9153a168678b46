// Stand-in for the app's server: calendar events per member (list by month, detail, create and edit, finish, delete).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Times are epoch seconds; the app's wall-clock texts are read in UTC+8. */
public class CalendarApi implements BackendServer.Api {

    public static class Event {
        public int id, member_id, repeat_type, alarm_millis = -1, is_finish, is_meeting;
        public String title = "";
        public boolean all_day;
        public long start, end, create_time;
        /** The members it is shared with. */
        public List<Integer> share = new ArrayList<Integer>();
    }

    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    private static final List<Integer> REMINDERS = Arrays.asList(-1, 0, 5, 10, 30, 60, 1440);

    @Override
    public void install(BackendServer server) {
        final Store s = server.store;

        // The member's own and shared events by start; with date_time ("2016-03" or "2016-3") those
        // of that month, plus each repeating series begun earlier, once.
        BackendServer.Endpoint list = r -> {
            Store.Member me = s.byToken(r.get("token"));
            long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
            if (!r.get("date_time").trim().isEmpty()) {
                YearMonth month = parse(r.get("date_time").trim(), "yyyy-M", YearMonth::from);
                from = month.atDay(1).atStartOfDay().toEpochSecond(ZONE);
                to = month.plusMonths(1).atDay(1).atStartOfDay().toEpochSecond(ZONE);
            }
            List<Event> found = new ArrayList<Event>();
            for (Event e : s.calendar_events) {
                if (visible(e, me) && e.start < to && (e.repeat_type != 0 || e.end >= from)) found.add(e);
            }
            found.sort(Comparator.comparingLong(e -> e.start));
            int offset = (int) Math.min(r.getLong("offset", 0), found.size());
            int end = (int) Math.min(offset + r.getLong("per_page", 20), found.size());
            JsonArray data = new JsonArray();
            for (Event e : found.subList(offset, end)) data.add(json(s, e, me));
            return data;
        };
        server.on("api/calendar/calendar_list", list);
        server.on("api/calendar/calendar_v3_list", list);

        server.on("api/calendar/calendar_detail", r -> {
            Store.Member me = s.byToken(r.get("token"));
            return json(s, find(s, r, me, false), me);
        });

        // calendar_id 0 creates; another id edits the member's own event. share_member_ids
        // ("102,103"), when sent, replaces the members it is shared with.
        server.on("api/calendar/calendar_do", r -> {
            Store.Member me = s.byToken(r.get("token"));
            String title = r.get("title").trim();
            if (title.isEmpty()) throw new ApiError(30904, "title is empty");
            long start = parse(r.get("start"), "yyyy-MM-dd HH:mm", LocalDateTime::from).toEpochSecond(ZONE);
            long end = parse(r.get("end"), "yyyy-MM-dd HH:mm", LocalDateTime::from).toEpochSecond(ZONE);
            if (end < start) throw new ApiError(30903, "the event ends before it starts");
            int repeat = (int) r.getLong("repeat_type", 0), alarm = (int) r.getLong("alarm_millis", -1);
            if (repeat < 0 || repeat > 4 || !REMINDERS.contains(alarm)) throw new ApiError(10006, "invalid repeat_type or alarm_millis");
            List<Integer> share = null;
            if (r.params.containsKey("share_member_ids")) {
                share = new ArrayList<Integer>();
                for (String id : r.get("share_member_ids").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    Store.Member m = s.member((int) Long.parseLong(id.trim()));
                    if (m == null || m.company_id != me.company_id) throw new ApiError(10006, "unknown member " + id);
                    if (m.member_id != me.member_id && !share.contains(m.member_id)) share.add(m.member_id);
                }
            }
            Event e;
            if (r.getLong("calendar_id", 0) == 0) {
                e = new Event();
                for (Event other : s.calendar_events) e.id = Math.max(e.id, other.id);
                e.id++;
                e.member_id = me.member_id;
                e.create_time = s.now();
                s.calendar_events.add(e);
            } else {
                e = find(s, r, me, true);
            }
            e.title = title;
            e.start = start;
            e.end = end;
            e.all_day = "1".equals(r.get("all_day"));
            e.repeat_type = repeat;
            e.alarm_millis = alarm;
            if (share != null) e.share = share;
            return json(s, e, me);
        });

        server.on("api/calendar/calendar_finish", r -> {
            Store.Member me = s.byToken(r.get("token"));
            Event e = find(s, r, me, true);
            long finish = r.getLong("is_finish", -1);
            if (finish != 0 && finish != 1) throw new ApiError(10006, "invalid is_finish");
            e.is_finish = (int) finish;
            return null;
        });

        server.on("api/calendar/calendar_del", r -> {
            Store.Member me = s.byToken(r.get("token"));
            s.calendar_events.remove(find(s, r, me, true));
            return null;
        });
    }

    private static boolean visible(Event e, Store.Member me) {
        return e.member_id == me.member_id || e.share.contains(me.member_id);
    }

    /** The event of calendar_id the member sees (30901 otherwise); to change it, it must be his (30902). */
    private static Event find(Store s, Request r, Store.Member me, boolean own) {
        long id = r.getLong("calendar_id", 0);
        for (Event e : s.calendar_events) {
            if (e.id != id || !visible(e, me)) continue;
            if (own && e.member_id != me.member_id) throw new ApiError(30902, "not the member's event");
            return e;
        }
        throw new ApiError(30901, "no such event");
    }

    private static <T> T parse(String text, String pattern, java.time.temporal.TemporalQuery<T> query) {
        try {
            return DateTimeFormatter.ofPattern(pattern).parse(text.trim(), query);
        } catch (DateTimeParseException e) {
            throw new ApiError(10006, "invalid date " + text);
        }
    }

    /** The event as the app reads it; editable only for its owner. */
    private static JsonObject json(Store s, Event e, Store.Member me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("title", e.title);
        o.addProperty("repeat_type", e.repeat_type);
        o.addProperty("alarm_millis", e.alarm_millis);
        o.addProperty("alarm_millis_type", e.alarm_millis);
        o.addProperty("is_meeting", e.is_meeting);
        o.addProperty("allDay", e.all_day);
        o.addProperty("editable", e.member_id == me.member_id);
        o.addProperty("is_finish", e.is_finish);
        o.addProperty("create_time", e.create_time);
        o.addProperty("start", e.start);
        o.addProperty("end", e.end);
        JsonArray share = new JsonArray();
        for (int id : e.share) {
            JsonObject one = new JsonObject();
            one.addProperty(String.valueOf(id), s.memberName(id));
            share.add(one);
        }
        o.add("share_member_ids", share);
        o.add("share_member_id", share);
        return o;
    }
}
