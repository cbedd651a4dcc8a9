/*
 * Part of the groupware server replacement (stand-in): the address book commands of dniappeml and the roster commands of dniappuset.
 * Address book entries are the `address` rows of the data file; a user's roster contact fields and note are its `member` row
 * (the work mail is the user's mail address of the core data).
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;

class RosterCommands {

    /** Labels of the address fields 3..10 of an `address` row, in row order. */
    static final String[] ADDRESS_LABELS = {"会社電話", "自宅電話", "携帯電話", "その他電話", "会社メール", "自宅メール", "携帯メール"};
    /** Labels of the roster fields of a member as 2Z02 sends them after the name (work mail first, from the user record). */
    static final String[] MEMBER_LABELS = {"会社メール", "携帯メール", "自宅メール", "その他メール", "会社電話", "会社FAX", "内線",
        "個人携帯電話", "自宅電話", "自宅FAX", "自宅携帯電話"};

    static void register(GroupwareServer server) {
        State state = server.state;
        server.on("addrlist", (req, out) -> {
            List<String[]> found = new ArrayList<>();
            for (String[] a : state.rows("address")) {
                if (a[2].contains(req.param("key")) || a[3].contains(req.param("key"))) {
                    found.add(a);
                }
            }
            Reply list = new Reply().i32(found.size());
            for (String[] a : found) {
                list.i32(Integer.parseInt(a[1]));
                for (int i = 2; i <= 10; i++) {
                    list.str(a[i]);
                }
            }
            out.block("2E01").archive(list);
        });
        server.on("addrdetail", (req, out) -> {
            String[] a = find(state, "address", req.param("aid"));
            if (a == null) {
                out.error("アドレスが見つかりません。");
                return;
            }
            StringBuilder detail = new StringBuilder(a[2]).append('\n').append(a[3]);
            for (int i = 0; i < ADDRESS_LABELS.length; i++) {
                line(detail, ADDRESS_LABELS[i], a[4 + i]);
            }
            out.block("2E02").str(detail.append('\n').append(a[11]).toString());
        });
        server.on("usetmem", (req, out) -> {
            List<State.User> found = new ArrayList<>();
            for (State.User u : state.usersOfGroup(req.intParam("gid", 0))) {
                if (u.name.contains(req.param("key"))) {
                    found.add(u);
                }
            }
            Reply list = new Reply().i32(found.size());
            for (State.User u : found) {
                list.i32(u.id).str(u.name);
                for (String field : contacts(state, u)) {
                    list.str(field);
                }
            }
            out.block("2Z02").archive(list);
        });
        server.on("usetmemdetail", (req, out) -> {
            State.User u = state.user(req.intParam("uid", 0));
            if (u == null) {
                out.error("利用者が見つかりません。");
                return;
            }
            StringBuilder detail = new StringBuilder(u.name).append('\n').append(state.group(u.groupId).name)
                .append('\n').append(u.whereabouts);
            String[] fields = contacts(state, u);
            for (int i = 0; i < MEMBER_LABELS.length; i++) {
                line(detail, MEMBER_LABELS[i], fields[i]);
            }
            String[] m = find(state, "member", String.valueOf(u.id));
            out.block("2G01").str(detail.append('\n').append(m == null ? "" : m[12]).toString());
        });
    }

    /** The 11 contact fields of 2Z02 for a user: the user's mail, then the fields of its member row ("" without one). */
    static String[] contacts(State state, State.User u) {
        String[] m = find(state, "member", String.valueOf(u.id));
        String[] fields = new String[11];
        fields[0] = u.mail;
        for (int i = 1; i < 11; i++) {
            fields[i] = m == null ? "" : m[i + 1];
        }
        return fields;
    }

    static String[] find(State state, String kind, String id) {
        for (String[] row : state.rows(kind)) {
            if (row[1].equals(id)) {
                return row;
            }
        }
        return null;
    }

    static void line(StringBuilder detail, String label, String value) {
        if (!value.isEmpty()) {
            detail.append('\n').append(label).append(": ").append(value);
        }
    }
}
