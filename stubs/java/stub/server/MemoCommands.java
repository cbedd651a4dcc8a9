/*
 * Part of the groupware server replacement (stand-in): the message board and whereabouts commands of
 * dniappmemo, and the bulletin commands of dniappinfo.
 * Data kinds: message (a message to a user, status 0 unconfirmed / 1 confirmed), whereabouts (a user's
 * whereabouts note), info (a bulletin item) and inforead (a user has read an item).
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the message, whereabouts and bulletin rows of the shared state, read through the column
 * constants. A message is only looked up among those addressed to the session user, so a mid of
 * another user's message answers not found; confirming sets its status to 1, and deleting removes
 * the row. Viewing a bulletin item adds an inforead row for the user unless one exists, which
 * turns its list mark from 1 to 2 and drops it from the new-arrival payload. Stored dates are cut
 * by position: characters 4–5 and 6–7 give the month and day of a list line.
 */
class MemoCommands {

    // message|messageID|toUserID|fromUserID|date(YYYYMMDDHHMM)|title|text|status
    private static final int M_ID = 1, M_TO = 2, M_FROM = 3, M_DATE = 4, M_TITLE = 5, M_TEXT = 6, M_STATUS = 7;
    // info|infoID|importance|startDate|endDate|registUserID|title|text
    private static final int I_ID = 1, I_IMPORTANT = 2, I_START = 3, I_END = 4, I_REGIST = 5, I_TITLE = 6, I_TEXT = 7;

    static void register(GroupwareServer server) {
        State state = server.state;
        server.on("memomsglist", (req, out) -> {
            Reply list = new Reply();
            List<String[]> messages = messagesOf(state, req.user);
            list.i32(messages.size());
            for (String[] m : messages) {
                list.i32(Integer.parseInt(m[M_ID])).u8(Integer.parseInt(m[M_STATUS]))
                        .str(m[M_DATE].substring(4, 6) + "/" + m[M_DATE].substring(6, 8) + " "
                                + sender(state, m) + " " + m[M_TITLE])
                        .str("件名：" + m[M_TITLE] + "\n差出人：" + sender(state, m) + "\n" + text(m[M_TEXT]));
            }
            out.block("2C01").archive(list);
        });
        server.on("memomsgdetail", (req, out) -> {
            String[] m = message(state, req);
            if (m == null) {
                out.error("伝言が見つかりません。");
                return;
            }
            out.block("2C02").i32(Integer.parseInt(m[M_ID])).u8(Integer.parseInt(m[M_STATUS]))
                    .str("差出人：" + sender(state, m) + "\n日時：" + date(m[M_DATE]) + "\n件名：" + m[M_TITLE]
                            + "\n\n" + text(m[M_TEXT]));
        });
        server.on("memomsgconfirm", (req, out) -> {
            String[] m = message(state, req);
            if (m == null) {
                out.error("伝言が見つかりません。");
                return;
            }
            m[M_STATUS] = "1";
        });
        // The client reloads the list after an empty reply (it would read anything else as a detail).
        server.on("memomsgdel", (req, out) -> {
            String[] m = message(state, req);
            if (m == null) {
                out.error("伝言が見つかりません。");
                return;
            }
            state.rows("message").remove(m);
        });
        server.on("memowalist", (req, out) -> {
            Reply list = new Reply();
            List<State.User> users = state.usersOfGroup(req.intParam("gid", 0));
            list.i32(users.size());
            for (State.User u : users) {
                list.i32(u.id).str(u.whereabouts + "　" + u.name)
                        .str(u.name + "（" + groupName(state, u) + "）\n所在：" + u.whereabouts + "\n" + note(state, u));
            }
            out.block("2C03").archive(list);
        });
        server.on("memowadetail", (req, out) -> {
            State.User u = state.user(req.intParam("uid", 0));
            if (u == null) {
                out.error("利用者が見つかりません。");
                return;
            }
            out.block("2C04").str("氏名：" + u.name + "\n所属：" + groupName(state, u) + "\n所在：" + u.whereabouts
                    + "\nメール：" + u.mail + "\n\n" + note(state, u));
        });
        server.on("memowaedit", (req, out) -> {
            req.user.whereabouts = req.param("wa");
        });
        server.on("infolist", (req, out) -> {
            Reply list = new Reply();
            List<String[]> items = state.rows("info");
            list.i32(items.size());
            for (String[] i : items) {
                list.i32(Integer.parseInt(i[I_ID])).u8(Integer.parseInt(i[I_IMPORTANT]))
                        .u8(read(state, i, req.user) ? 2 : 1).ascii(i[I_START]).ascii(i[I_END]).str(i[I_TITLE])
                        .str("登録者：" + registrant(state, i) + "\n掲載期間：" + date(i[I_START]) + " - " + date(i[I_END])
                                + "\n" + text(i[I_TEXT]));
            }
            out.block("2D01").archive(list);
        });
        server.on("infodetail", (req, out) -> {
            String[] item = null;
            for (String[] i : state.rows("info")) {
                if (i[I_ID].equals(req.param("iid"))) {
                    item = i;
                }
            }
            if (item == null) {
                out.error("インフォメーションが見つかりません。");
                return;
            }
            if (!read(state, item, req.user)) {
                state.rows("inforead").add(new String[] {"inforead", item[I_ID], String.valueOf(req.user.id)});
            }
            out.block("2D03").str("件名：" + item[I_TITLE] + "\n登録者：" + registrant(state, item) + "\n掲載期間："
                    + date(item[I_START]) + " - " + date(item[I_END]) + "\n\n" + text(item[I_TEXT]));
        });
    }

    /** The NEWMSG payload of block 2A02 (the user's unconfirmed messages); nothing written means no data. */
    static void newMessages(State state, State.User user, Reply inner) {
        List<String[]> unconfirmed = new ArrayList<>();
        for (String[] m : messagesOf(state, user)) {
            if (m[M_STATUS].equals("0")) {
                unconfirmed.add(m);
            }
        }
        if (unconfirmed.isEmpty()) {
            return;
        }
        inner.i32(unconfirmed.size());
        for (String[] m : unconfirmed) {
            inner.str(sender(state, m)).str(m[M_TITLE]).ascii(m[M_DATE]);
        }
        inner.u8(0);
    }

    /** The NEWINFO payload of block 2A02 (the user's unread bulletin items); nothing written means no data. */
    static void newInfo(State state, State.User user, Reply inner) {
        List<String[]> unread = new ArrayList<>();
        for (String[] i : state.rows("info")) {
            if (!read(state, i, user)) {
                unread.add(i);
            }
        }
        if (unread.isEmpty()) {
            return;
        }
        inner.i32(unread.size());
        for (String[] i : unread) {
            inner.str(registrant(state, i)).u8(Integer.parseInt(i[I_IMPORTANT])).str(i[I_TITLE]).ascii(i[I_START]);
        }
        inner.u8(0);
    }

    /** The messages to the user, in file order (newest first). */
    private static List<String[]> messagesOf(State state, State.User user) {
        List<String[]> list = new ArrayList<>();
        for (String[] m : state.rows("message")) {
            if (Integer.parseInt(m[M_TO]) == user.id) {
                list.add(m);
            }
        }
        return list;
    }

    /** The message of the mid parameter, if it is one to the session user. */
    private static String[] message(State state, Request req) {
        for (String[] m : messagesOf(state, req.user)) {
            if (m[M_ID].equals(req.param("mid"))) {
                return m;
            }
        }
        return null;
    }

    private static boolean read(State state, String[] info, State.User user) {
        for (String[] r : state.rows("inforead")) {
            if (r[1].equals(info[I_ID]) && Integer.parseInt(r[2]) == user.id) {
                return true;
            }
        }
        return false;
    }

    private static String sender(State state, String[] m) {
        return state.user(Integer.parseInt(m[M_FROM])).name;
    }

    private static String registrant(State state, String[] info) {
        return state.user(Integer.parseInt(info[I_REGIST])).name;
    }

    private static String groupName(State state, State.User u) {
        return state.group(u.groupId).name;
    }

    /** The user's whereabouts note, or "". */
    private static String note(State state, State.User u) {
        for (String[] w : state.rows("whereabouts")) {
            if (Integer.parseInt(w[1]) == u.id) {
                return text(w[2]);
            }
        }
        return "";
    }

    /** A text of the data file, where \n stands for a line break. */
    private static String text(String s) {
        return s.replace("\\n", "\n");
    }

    /** YYYYMMDD[HHMM] as YYYY/MM/DD[ HH:MM]. */
    private static String date(String d) {
        String s = d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8);
        return d.length() < 12 ? s : s + " " + d.substring(8, 10) + ":" + d.substring(10, 12);
    }
}
