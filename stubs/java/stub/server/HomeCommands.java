/*
 * Part of the groupware server replacement (stand-in): the login and home commands of dniapp (init, certify, newly, initdata).
 */
package stub.server;

class HomeCommands {

    static void register(GroupwareServer server) {
        State state = server.state;
        server.on("init", (req, out) -> login(state, req, out, true));
        server.on("certify", (req, out) -> login(state, req, out, false));
        server.on("newly", (req, out) -> newArrivals(state, req.user, out));
        server.on("initdata", (req, out) -> {
            settings(state, out);
            masters(state, req.user, out);
        });
    }

    /** Checks the login ID and password, opens a session: 2A01 2A02 2Z03 2Z01, and on init the masters. */
    private static void login(State state, Request req, Reply out, boolean init) {
        State.User user = state.userByLogin(req.param("UserID"));
        if (user == null || !user.password.equals(req.param("_word"))) {
            out.error("ログインIDまたはパスワードが正しくありません。");
            return;
        }
        State.Group group = state.group(user.groupId);
        out.block("2A01").i32(user.id).i32(user.groupId).str(group == null ? "" : group.name).str(user.name)
                .str(user.whereabouts).u8(user.whereaboutsMode).str(state.openSession(user));
        newArrivals(state, user, out);
        settings(state, out);
        if (init) {
            masters(state, user, out);
        }
    }

    /** Block 2A02: the user's unread mails, unconfirmed messages and unread bulletin items. */
    private static void newArrivals(State state, State.User user, Reply out) {
        Reply mail = new Reply();
        Reply messages = new Reply();
        Reply info = new Reply();
        MailCommands.newMail(state, user, mail);
        MemoCommands.newMessages(state, user, messages);
        MemoCommands.newInfo(state, user, info);
        out.block("2A02").archive(mail).archive(messages).archive(info);
    }

    /** Blocks 2Z03 (the features the server enables, with the time step) and 2Z01 (the groups). */
    private static void settings(State state, Reply out) {
        out.block("2Z03").i32(state.rows("setting").size());
        for (String[] s : state.rows("setting")) {
            out.i32(Integer.parseInt(s[1])).u8(Integer.parseInt(s[2])).str(s[3]);
        }
        String[] interval = state.rows("interval").get(0);
        out.i32(Integer.parseInt(interval[1])).u8(Integer.parseInt(interval[2]));
        out.block("2Z01").i32(state.groups.size());
        for (State.Group g : state.groups) {
            out.i32(g.id).str(g.name);
        }
    }

    /** Blocks 2B04 2B05 2F05 2F06 2B08 2F07. */
    private static void masters(State state, State.User user, Reply out) {
        ScheduleCommands.planMaster(state, out);
        ScheduleCommands.placeMaster(state, out);
        MailCommands.accounts(state, user, out);
        MailCommands.signatures(state, user, out);
        ScheduleCommands.equipmentGroups(state, out);
        MailCommands.mailSettings(state, user, out);
    }
}
