/*
 * Part of the groupware server replacement (stand-in): the schedule commands of dniappsch and the schedule masters
 * (plans, places, equipment groups). Schedules live as `schedule` rows of the state (see the data file for the
 * columns); a repeating one (regular 5) stands for one occurrence a day, week or month from its start date to regEnd.
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

class ScheduleCommands {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** One schedule row: a single schedule or a repeating series. */
    static class Schedule {
        int id;
        String start, end;                   // YYYYMMDDHHMM or YYYYMMDD----; of a series, its first occurrence
        String plan, planDetail, place, placeDetail, memo;
        String flags;                        // goOut, tentative, important, flag, secret: one '0'/'1' each
        int regular;                         // 0 single, 5 repeating
        String interval, regEnd;             // 毎日/毎週/毎月 and the last day, of a series
        List<String> except;                 // days left out of a series
        List<Integer> users, equips, pending; // registrants, equipment, registrants yet to approve
        int creator;

        Schedule copy() {
            Schedule c = fromRow(toRow());
            c.id = 0;
            return c;
        }

        String[] toRow() {
            return new String[] {"schedule", "" + id, start, end, plan, planDetail, place, placeDetail, memo, flags,
                    "" + regular, interval, regEnd, String.join(",", except), join(users), join(equips), "" + creator,
                    join(pending)};
        }

        static Schedule fromRow(String[] f) {
            Schedule s = new Schedule();
            s.id = Integer.parseInt(f[1]);
            s.start = f[2];
            s.end = f[3];
            s.plan = f[4];
            s.planDetail = f[5];
            s.place = f[6];
            s.placeDetail = f[7];
            s.memo = f[8];
            s.flags = f[9];
            s.regular = Integer.parseInt(f[10]);
            s.interval = f[11];
            s.regEnd = f[12];
            s.except = new ArrayList<>(f[13].isEmpty() ? List.of() : Arrays.asList(f[13].split(",")));
            s.users = ids(f[14]);
            s.equips = ids(f[15]);
            s.creator = Integer.parseInt(f[16]);
            s.pending = ids(f[17]);
            return s;
        }

        /** The occurrences as {start, end} strings, in order. */
        List<String[]> occurrences() {
            List<String[]> list = new ArrayList<>();
            if (regular == 0) {
                list.add(new String[] {start, end});
                return list;
            }
            LocalDate last = LocalDate.parse(regEnd, DAY);
            for (LocalDate d = LocalDate.parse(start.substring(0, 8), DAY); !d.isAfter(last);
                    d = interval.equals("毎日") ? d.plusDays(1) : interval.equals("毎月") ? d.plusMonths(1) : d.plusWeeks(1)) {
                String day = d.format(DAY);
                if (!except.contains(day)) {
                    list.add(new String[] {day + start.substring(8), day + end.substring(8)});
                }
            }
            return list;
        }
    }

    static List<Integer> ids(String text) {
        List<Integer> list = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.isEmpty()) {
                list.add(Integer.parseInt(id));
            }
        }
        return list;
    }

    static String join(List<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? "," : "").append(id);
        }
        return b.toString();
    }

    /** A 12-character date as a time; an untimed start is the day's 00:00, an untimed end the next day's. */
    static LocalDateTime time(String s, boolean end) {
        LocalDate d = LocalDate.parse(s.substring(0, 8), DAY);
        if (s.endsWith("----")) {
            return (end ? d.plusDays(1) : d).atStartOfDay();
        }
        return d.atTime(Integer.parseInt(s.substring(8, 10)), Integer.parseInt(s.substring(10, 12)));
    }

    static boolean overlaps(String[] a, String[] b) {
        return time(a[0], false).isBefore(time(b[1], true)) && time(b[0], false).isBefore(time(a[1], true));
    }

    static List<Schedule> schedules(State state) {
        List<Schedule> list = new ArrayList<>();
        for (String[] row : state.rows("schedule")) {
            list.add(Schedule.fromRow(row));
        }
        return list;
    }

    static void save(State state, List<Schedule> list) {
        int next = 1;
        for (Schedule s : list) {
            next = Math.max(next, s.id + 1);
        }
        state.rows("schedule").clear();
        for (Schedule s : list) {
            if (s.id == 0) {
                s.id = next++;
            }
            state.rows("schedule").add(s.toRow());
        }
    }

    static Schedule find(List<Schedule> list, int id) {
        for (Schedule s : list) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** Whether the user may register schedules in the calendar of uid: their own, or one a schright row gives. */
    static boolean mayRegister(State state, State.User user, int uid) {
        if (user.id == uid) {
            return true;
        }
        for (String[] r : state.rows("schright")) {
            if (r[1].equals("" + user.id) && ids(r[2]).contains(uid)) {
                return true;
            }
        }
        return false;
    }

    static boolean mayEdit(State state, State.User user, Schedule s) {
        for (int uid : s.users) {
            if (mayRegister(state, user, uid)) {
                return true;
            }
        }
        return s.creator == user.id;
    }

    static String name(State state, int uid) {
        State.User u = state.user(uid);
        return u == null ? "" + uid : u.name;
    }

    static String[] equipment(State state, int id) {
        for (String[] r : state.rows("equip")) {
            if (r[1].equals("" + id)) {
                return r;
            }
        }
        return new String[] {"equip", "" + id, "0", "" + id};
    }

    static String day(String s) {
        return s.substring(0, 4) + "/" + s.substring(4, 6) + "/" + s.substring(6, 8);
    }

    static String hhmm(String s) {
        return s.endsWith("----") ? "" : s.substring(8, 10) + ":" + s.substring(10, 12);
    }

    /** The line of the day grid: times, plan and place, or only 予定あり for a secret one the viewer is not part of. */
    static String listLine(Schedule s, String[] occ, State.User viewer, int uid) {
        String times = occ[0].endsWith("----") ? "" : hhmm(occ[0]) + "-" + hhmm(occ[1]) + " ";
        if (s.flags.charAt(4) == '1' && !s.users.contains(viewer.id) && s.creator != viewer.id) {
            return times + "予定あり";
        }
        String text = (s.plan + " " + s.planDetail).trim();
        if (text.isEmpty()) {
            text = s.memo.split("\n")[0];
        }
        String place = (s.place + " " + s.placeDetail).trim();
        return (s.pending.contains(uid) ? "[承認待ち]" : "") + times + text + (place.isEmpty() ? "" : " @" + place);
    }

    static void register(GroupwareServer server) {
        State state = server.state;

        // schlist: the month of a user's calendar (2B01) and its holidays (2B07)
        server.on("schlist", (req, out) -> {
            int uid = req.intParam("uid", req.user.id);
            String month = req.param("date");
            // day -> hour ("--" untimed) -> the items of 2B01: schedule, occurrence
            TreeMap<String, TreeMap<String, List<Object[]>>> days = new TreeMap<>();
            for (Schedule s : schedules(state)) {
                if (!s.users.contains(uid)) {
                    continue;
                }
                for (String[] occ : s.occurrences()) {
                    LocalDate first = LocalDate.parse(occ[0].substring(0, 8), DAY);
                    for (LocalDate d = first; !d.isAfter(LocalDate.parse(occ[1].substring(0, 8), DAY)); d = d.plusDays(1)) {
                        String day = d.format(DAY);
                        if (day.startsWith(month)) {
                            String hour = d.equals(first) && !occ[0].endsWith("----") ? occ[0].substring(8, 10) : "--";
                            days.computeIfAbsent(day, k -> new TreeMap<>()).computeIfAbsent(hour, k -> new ArrayList<>())
                                    .add(new Object[] {s, occ});
                        }
                    }
                }
            }
            Reply sched = new Reply().i32(days.size());
            days.forEach((day, hours) -> {
                sched.ascii(day).i32(hours.size());
                hours.forEach((hour, items) -> {
                    sched.ascii(hour).i32(items.size());
                    for (Object[] item : items) {
                        Schedule s = (Schedule) item[0];
                        String[] occ = (String[]) item[1];
                        int edit = mayEdit(state, req.user, s) ? 1 : 0;
                        sched.i32(s.id).u8(edit).u8(edit).ascii(occ[0]).ascii(occ[1]).u8(0).u8(1)
                                .str(listLine(s, occ, req.user, uid));
                    }
                });
            });
            out.block("2B01").u8(mayRegister(state, req.user, uid) ? 1 : 0).i32(days.size());
            days.keySet().forEach(out::ascii);
            out.archive(days.isEmpty() ? new Reply() : sched);
            List<String> holidays = new ArrayList<>();
            String week = "0000000";
            for (String[] r : state.rows("holiday")) {
                if (r[1].equals("week")) {
                    week = r[2];
                } else if (r[1].startsWith(month)) {
                    holidays.add(r[1]);
                }
            }
            out.block("2B07").ascii(week).i32(holidays.size());
            holidays.forEach(out::ascii);
        });

        // schdetail: the text of one schedule (2B02), with whether the session user is asked to approve it
        server.on("schdetail", (req, out) -> {
            Schedule s = find(schedules(state), req.intParam("sid", 0));
            if (s == null) {
                out.error("スケジュールが見つかりません。");
                return;
            }
            StringBuilder t = new StringBuilder();
            if (s.flags.charAt(4) == '1' && !s.users.contains(req.user.id) && s.creator != req.user.id) {
                t.append("非公開の予定です。");
            } else {
                String[] occ = s.occurrences().isEmpty() ? new String[] {s.start, s.end} : s.occurrences().get(0);
                t.append("日時：").append(s.regular == 0 ? day(occ[0]) + " " + hhmm(occ[0]) + " ～ " + day(occ[1]) + " " + hhmm(occ[1])
                        : s.interval + " " + hhmm(occ[0]) + " ～ " + hhmm(occ[1]) + "（" + day(s.start) + " ～ " + day(s.regEnd) + "）");
                t.append("\n予定：").append((s.plan + " " + s.planDetail).trim());
                t.append("\n場所：").append((s.place + " " + s.placeDetail).trim());
                t.append("\n設備：");
                for (int e : s.equips) {
                    t.append(equipment(state, e)[3]).append(" ");
                }
                t.append("\n登録先：");
                for (int u : s.users) {
                    t.append(name(state, u)).append(s.pending.contains(u) ? "(承認待ち) " : " ");
                }
                t.append("\n登録者：").append(name(state, s.creator)).append("\n内容：").append(s.memo);
            }
            out.block("2B02").i32(s.id).u8(s.pending.contains(req.user.id) ? 1 : 0).u8(s.users.size() > 1 ? 1 : 0)
                    .str(t.toString());
        });

        // schpredit: a schedule for the edit forms (2B06) with the session user's rights on it
        server.on("schpredit", (req, out) -> {
            Schedule s = find(schedules(state), req.intParam("sid", 0));
            if (s == null) {
                out.error("スケジュールが見つかりません。");
                return;
            }
            int edit = mayEdit(state, req.user, s) ? 1 : 0;
            int deleteChk = s.users.size() > 1 ? 1 : s.equips.isEmpty() ? 0 : 2;
            out.block("2B06").i32(s.id).u8(edit).u8(deleteChk).u8(edit).u8(edit).ascii(s.start).ascii(s.end)
                    .str(s.plan).str(s.planDetail).str(s.place).str(s.placeDetail).i32(s.equips.size());
            for (int e : s.equips) {
                out.i32(e).str(equipment(state, e)[3]);
            }
            out.str(s.memo);
            for (int i = 0; i < 5; i++) {
                out.u8(s.flags.charAt(i) - '0');
            }
            out.u8(s.regular).str(s.interval);
            if (s.regular == 0) {
                out.ascii("00000000").ascii("00000000").ascii("0000").ascii("0000");
            } else {
                out.ascii(s.start.substring(0, 8)).ascii(s.regEnd).ascii(s.start.substring(8)).ascii(s.end.substring(8));
            }
            out.u8(0).str(name(state, s.creator)).i32(s.users.size());
            for (int u : s.users) {
                out.i32(u).str(name(state, u));
            }
        });

        // schedit: register (ID 0) or update a schedule from the 1B04 body; of a series, modkind 1 this day, 2 from
        // this day on, 3 all. Answers nothing: the forms ask for the month themselves.
        server.on("schedit", (req, out) -> {
            List<Schedule> list = schedules(state);
            req.ascii(4);
            int sid = req.i32();
            Schedule b = new Schedule();
            b.start = req.ascii(12);
            b.end = req.ascii(12);
            b.plan = master(state, "plan", req.str());
            b.planDetail = req.str();
            b.place = master(state, "place", req.str());
            b.placeDetail = req.str();
            b.equips = new ArrayList<>();
            for (int n = req.i32(); n > 0; n--) {
                b.equips.add(req.i32());
            }
            b.memo = req.str();
            b.flags = "";
            for (int i = 0; i < 5; i++) {
                b.flags += req.u8();
            }
            req.bytes(25);
            b.users = new ArrayList<>();
            for (int n = req.i32(); n > 0; n--) {
                b.users.add(req.i32());
            }
            int uid = req.intParam("uid", req.user.id);
            if (b.users.isEmpty()) {
                b.users.add(uid);
            }
            Schedule s;
            if (sid == 0) {
                if (!mayRegister(state, req.user, uid)) {
                    out.error("このユーザーにスケジュールを登録する権限がありません。");
                    return;
                }
                s = b;
                s.regular = 0;
                s.interval = "";
                s.regEnd = "";
                s.except = new ArrayList<>();
                s.creator = req.user.id;
                s.pending = new ArrayList<>(b.users);
                s.pending.remove((Integer) req.user.id);
            } else {
                Schedule old = find(list, sid);
                if (old == null || !mayEdit(state, req.user, old)) {
                    out.error(old == null ? "スケジュールが見つかりません。" : "このスケジュールを変更する権限がありません。");
                    return;
                }
                s = target(list, old, req.param("seldate"), req.intParam("modkind", 3));
                if (old.regular != 0) {
                    b.start = s.start.substring(0, 8) + b.start.substring(8);
                    b.end = s.start.substring(0, 8) + b.end.substring(8);
                }
                for (int u : b.users) {
                    if (!s.users.contains(u) && u != req.user.id) {
                        s.pending.add(u);
                    }
                }
                s.pending.retainAll(b.users);
                s.start = b.start;
                s.end = b.end;
                s.plan = b.plan;
                s.planDetail = b.planDetail;
                s.place = b.place;
                s.placeDetail = b.placeDetail;
                s.equips = b.equips;
                s.memo = b.memo;
                s.flags = b.flags;
                s.users = b.users;
            }
            for (int e : s.equips) {
                for (Schedule o : list) {
                    if (o == s || o.id == sid || !o.equips.contains(e)) {
                        continue;
                    }
                    for (String[] x : o.occurrences()) {
                        for (String[] y : s.occurrences()) {
                            if (overlaps(x, y)) {
                                out.error("設備「" + equipment(state, e)[3] + "」はこの時間帯に予約済みです。");
                                return;
                            }
                        }
                    }
                }
            }
            if (sid == 0) {
                list.add(s);
            }
            save(state, list);
        });

        // schdel: delkind 1 takes the user uid off the schedule, 2 deletes it for all; modkind as in schedit
        server.on("schdel", (req, out) -> {
            List<Schedule> list = schedules(state);
            Schedule old = find(list, req.intParam("sid", 0));
            if (old == null || !mayEdit(state, req.user, old)) {
                out.error(old == null ? "スケジュールが見つかりません。" : "このスケジュールを削除する権限がありません。");
                return;
            }
            Schedule s = target(list, old, req.param("seldate"), req.intParam("modkind", 3));
            if (req.intParam("delkind", 2) == 1) {
                s.users.remove((Integer) req.intParam("uid", req.user.id));
                s.pending.retainAll(s.users);
            }
            if (req.intParam("delkind", 2) != 1 || s.users.isEmpty()) {
                list.remove(s);
            }
            save(state, list);
        });

        // schmodapprov: the session user approves (admit) or denies a schedule registered for them
        server.on("schmodapprov", (req, out) -> {
            List<Schedule> list = schedules(state);
            Schedule s = find(list, req.intParam("sid", 0));
            if (s == null || !s.pending.contains(req.user.id)) {
                out.error("承認待ちのスケジュールではありません。");
                return;
            }
            s.pending.remove((Integer) req.user.id);
            if (req.param("proc").equals("denial")) {
                if (req.intParam("moddenialkind", 0) == 2) {
                    list.remove(s);
                } else {
                    s.users.remove((Integer) req.user.id);
                    if (s.users.isEmpty()) {
                        list.remove(s);
                    }
                }
            }
            save(state, list);
        });

        // scheqlist: the equipment of a group, each free (0) or booked (1) in the period (2B03)
        server.on("scheqlist", (req, out) -> {
            String[] period = {req.param("sdate"), req.param("edate")};
            List<Schedule> list = schedules(state);
            List<String[]> equips = new ArrayList<>();
            for (String[] e : state.rows("equip")) {
                if (e[2].equals(req.param("sgid"))) {
                    equips.add(e);
                }
            }
            Reply items = new Reply().i32(equips.size());
            for (String[] e : equips) {
                boolean booked = false;
                for (Schedule s : list) {
                    for (String[] occ : s.occurrences()) {
                        booked |= s.equips.contains(Integer.parseInt(e[1])) && overlaps(occ, period);
                    }
                }
                items.i32(Integer.parseInt(e[1])).str(e[3]).u8(booked ? 1 : 0);
            }
            out.block("2B03").archive(equips.isEmpty() ? new Reply() : items);
        });

        // schuserlist: the members of a group whose name holds the key (2B09)
        server.on("schuserlist", (req, out) -> {
            List<State.User> users = new ArrayList<>();
            for (State.User u : state.usersOfGroup(req.intParam("gid", 0))) {
                if (u.name.contains(req.param("key"))) {
                    users.add(u);
                }
            }
            Reply list = new Reply().i32(users.size());
            users.forEach(u -> list.i32(u.id).str(u.name));
            out.block("2B09").archive(users.isEmpty() ? new Reply() : list);
        });
    }

    /** A master name as stored: the placeholder entry 0 stands for none. */
    static String master(State state, String kind, String name) {
        List<String[]> rows = state.rows(kind);
        return !rows.isEmpty() && rows.get(0)[1].equals(name) ? "" : name;
    }

    /**
     * The schedule an edit or delete of a series acts on: modkind 1 splits the day seldate off as a single schedule,
     * 2 ends the series the day before and goes on with a new series from seldate, 3 (or a single schedule) is itself.
     */
    static Schedule target(List<Schedule> list, Schedule s, String seldate, int modkind) {
        if (s.regular == 0 || modkind == 3 || (modkind == 2 && seldate.compareTo(s.start.substring(0, 8)) <= 0)) {
            return s;
        }
        Schedule c = s.copy();
        c.start = seldate + s.start.substring(8);
        c.end = seldate + s.end.substring(8);
        if (modkind == 1) {
            c.regular = 0;
            c.interval = "";
            c.regEnd = "";
            s.except.add(seldate);
        } else {
            s.regEnd = LocalDate.parse(seldate, DAY).minusDays(1).format(DAY);
        }
        list.add(c);
        return c;
    }

    /** Block 2B04, the plan master (sent at login and by initdata). */
    static void planMaster(State state, Reply out) {
        out.block("2B04").archive(names(state.rows("plan")));
    }

    /** Block 2B05, the place master. */
    static void placeMaster(State state, Reply out) {
        out.block("2B05").archive(names(state.rows("place")));
    }

    static Reply names(List<String[]> rows) {
        Reply r = new Reply();
        if (!rows.isEmpty()) {
            r.i32(rows.size());
            rows.forEach(row -> r.str(row[1]));
        }
        return r;
    }

    /** Block 2B08, the equipment groups. */
    static void equipmentGroups(State state, Reply out) {
        List<String[]> rows = state.rows("equipgroup");
        out.block("2B08").i32(rows.size());
        rows.forEach(r -> out.i32(Integer.parseInt(r[1])).str(r[2]));
    }
}
