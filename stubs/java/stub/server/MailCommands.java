/*
 * Part of the groupware server replacement (stand-in): the web mail commands of dniappeml (maillist, maildetail,
 * mailfolder, mailedit, mailsend/mailre/mailfw, maildel) and the mail blocks of login (accounts, signatures,
 * settings, new mail). Each user has the folders inbox 1, sent 2, drafts -1 and those of the data file; mails move
 * between users of the data file by their addresses. Mails in folder "pop" still wait on an account's outside
 * server and come into the inbox with a receive (maillist&recv=1); an account with a receive error in the data
 * file fails that receive, and the errors of the last receive go with the inbox list and the new-mail data.
 */
package stub.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps mails as rows of the shared state, read through the column constants, and edits them in
 * place. Opening a detail sets the read flag, and a receive moves waiting mails into the inbox and
 * logs account errors that later lists report. Registration turns each stored \n in mail bodies
 * and signatures into a line break. A send stores the sender's copy in folder 2, or in -1 as a
 * draft that keeps an old draft's ID. It then adds one unread inbox copy for each user whose own
 * addresses meet the recipients, and each new ID is the largest ID plus one. Lists sort on the
 * yyyyMMddHHmmss date text, newest first.
 */
class MailCommands {

    // mail|mailID|userID|folderID|read|date|from|to|cc|bcc|subject|body|accountID|signatureID
    static final int ID = 1, USER = 2, FOLDER = 3, READ = 4, DATE = 5, FROM = 6, TO = 7, CC = 8, BCC = 9,
            SUBJECT = 10, BODY = 11, ACCOUNT = 12, SIGNATURE = 13;
    static final Pattern ADDRESS = Pattern.compile("[\\w.+-]+@[\\w.-]+");

    static void register(GroupwareServer server) {
        State state = server.state;
        for (String[] m : state.rows("mail")) {
            m[BODY] = m[BODY].replace("\\n", "\n");
        }
        for (String[] s : state.rows("mailsign")) {
            s[4] = s[4].replace("\\n", "\n");
        }
        server.on("maillist", (req, out) -> {
            String fid = req.param("fid");
            boolean recv = req.param("recv").equals("1");
            if (recv) {
                receive(state, req.user);
            }
            Reply inner = new Reply();
            List<String[]> mails = mails(state, req.user, fid);
            inner.i32(mails.size());
            for (String[] m : mails) {
                inner.str(m[ID]).u8(Integer.parseInt(m[READ])).str("").u8(0).i32(0).u8(0).ascii(m[DATE])
                        .str(m[DATE].substring(4, 6) + "/" + m[DATE].substring(6, 8) + " "
                                + who(m, fid) + " " + subject(m))
                        .str(oneLine(m[BODY]));
            }
            errors(state, req.user, inner, fid.equals("1") || recv);
            out.block("2F01").archive(inner);
        });
        server.on("maildetail", (req, out) -> {
            String[] m = mail(state, req.user, req.param("msgid"));
            if (m == null) {
                out.error("メールが見つかりません。");
                return;
            }
            m[READ] = "1";
            String d = m[DATE];
            out.block("2F02").str("差出人：" + m[FROM] + "\n宛先：" + m[TO]
                    + (m[CC].isEmpty() ? "" : "\nCC：" + m[CC])
                    + "\n日時：" + d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8) + " "
                    + d.substring(8, 10) + ":" + d.substring(10, 12)
                    + "\n件名：" + subject(m) + "\n\n" + m[BODY]);
        });
        server.on("mailfolder", (req, out) -> {
            List<String[]> folders = new ArrayList<>();
            folders.add(new String[] {"", "", "1", "受信トレイ"});
            folders.add(new String[] {"", "", "2", "送信済み"});
            folders.add(new String[] {"", "", "-1", "下書き"});
            for (String[] f : state.rows("mailfolder")) {
                if (f[1].equals(String.valueOf(req.user.id))) {
                    folders.add(f);
                }
            }
            Reply inner = new Reply().i32(folders.size());
            for (String[] f : folders) {
                int unread = 0;
                List<String[]> mails = mails(state, req.user, f[2]);
                for (String[] m : mails) {
                    unread += m[READ].equals("0") ? 1 : 0;
                }
                inner.i32(Integer.parseInt(f[2])).i32(unread).i32(mails.size()).str(f[3]);
            }
            out.block("2F03").archive(inner);
        });
        server.on("mailedit", (req, out) -> {
            String[] m = mail(state, req.user, req.param("msgid"));
            if (m == null) {
                out.error("メールが見つかりません。");
                return;
            }
            String mode = req.param("mode");
            String title = m[SUBJECT], body = m[BODY], to = m[TO], cc = m[CC], bcc = m[BCC];
            if (!mode.isEmpty()) {
                String quote = "\n\n----- 元のメッセージ -----\n差出人：" + m[FROM] + "\n件名：" + m[SUBJECT] + "\n";
                body = quote + m[BODY].replaceAll("(?m)^", "> ");
                bcc = "";
                cc = "";
                to = String.join(",", addresses(m[FROM]));
                title = (mode.equals("fw") ? "Fw: " : "Re: ") + m[SUBJECT];
                if (mode.equals("fw")) {
                    to = "";
                } else if (mode.equals("allre")) {
                    Set<String> all = addresses(m[TO] + "," + m[CC]);
                    all.removeAll(addresses(to));
                    all.removeAll(own(state, req.user));
                    cc = String.join(",", all);
                }
            }
            Reply inner = new Reply().str(m[ID]).str("").i32(Integer.parseInt(m[ACCOUNT]))
                    .i32(Integer.parseInt(m[SIGNATURE])).str(title).str(body).str(to).str(cc).str(bcc);
            out.block("2F04").archive(inner);
        });
        GroupwareServer.Command send = (req, out) -> send(state, req);
        server.on("mailsend", send);
        server.on("mailre", send);
        server.on("mailfw", send);
        server.on("maildel", (req, out) -> {
            for (String id : req.params("msgid")) {
                state.rows("mail").remove(mail(state, req.user, id));
            }
        });
    }

    /** A "1F05" body: sends the mail (sent folder and the inboxes of its recipients) or keeps it as a draft. */
    static void send(State state, Request req) throws IOException {
        req.ascii(4);
        String[] old = mail(state, req.user, req.str());
        boolean save = req.str().equals("save");
        req.str();
        String account = String.valueOf(req.i32()), signature = String.valueOf(req.i32());
        String subject = req.str(), body = req.str(), to = req.str(), cc = req.str(), bcc = req.str();
        boolean draft = old != null && old[FOLDER].equals("-1");
        if (draft) {
            state.rows("mail").remove(old);
        }
        String from = req.user.name + " <" + req.user.mail + ">";
        for (String[] a : state.rows("mailaccount")) {
            if (a[1].equals(account) && a[2].equals(String.valueOf(req.user.id))) {
                from = req.user.name + " <" + a[4] + ">";
            }
        }
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (save) {
            add(state, draft ? old[ID] : newId(state), req.user, "-1", "1", date, from, to, cc, bcc, subject, body,
                    account, signature);
            return;
        }
        for (String[] s : state.rows("mailsign")) {
            if (s[1].equals(signature) && s[2].equals(String.valueOf(req.user.id)) && !s[4].isEmpty()) {
                body += "\n" + s[4];
            }
        }
        add(state, newId(state), req.user, "2", "1", date, from, to, cc, bcc, subject, body, account, signature);
        Set<String> recipients = addresses(to + "," + cc + "," + bcc);
        for (State.User u : state.users) {
            Set<String> own = own(state, u);
            own.retainAll(recipients);
            if (!own.isEmpty()) {
                String inAccount = "0";
                for (String[] a : state.rows("mailaccount")) {
                    if (a[2].equals(String.valueOf(u.id)) && own.contains(a[4])) {
                        inAccount = a[1];
                    }
                }
                add(state, newId(state), u, "1", "0", date, from, to, cc, "", subject, body, inAccount, "0");
            }
        }
    }

    static void add(State state, String id, State.User user, String folder, String read, String date,
            String from, String to, String cc, String bcc, String subject, String body, String account,
            String signature) {
        state.rows("mail").add(new String[] {"mail", id, String.valueOf(user.id), folder, read, date, from, to, cc,
                bcc, subject, body.replace("\r\n", "\n"), account, signature});
    }

    static String newId(State state) {
        int max = 0;
        for (String[] m : state.rows("mail")) {
            max = Math.max(max, Integer.parseInt(m[ID]));
        }
        return String.valueOf(max + 1);
    }

    /** Fetches the mails waiting on the user's accounts; an account with a receive error keeps them and reports it. */
    static void receive(State state, State.User user) {
        String uid = String.valueOf(user.id);
        state.rows("mailerror").removeIf(e -> e[1].equals(uid));
        for (String[] a : state.rows("mailaccount")) {
            if (!a[2].equals(uid)) {
                continue;
            }
            if (!a[5].isEmpty()) {
                state.rows("mailerror").add(new String[] {"mailerror", uid, a[1], a[3], a[5]});
                continue;
            }
            for (String[] m : state.rows("mail")) {
                if (m[USER].equals(uid) && m[FOLDER].equals("pop") && m[ACCOUNT].equals(a[1])) {
                    m[FOLDER] = "1";
                }
            }
        }
    }

    /** The account errors of the user's last receive: i32 e; e x {i32 accountID; str accountName; str message}. */
    static void errors(State state, State.User user, Reply inner, boolean with) {
        List<String[]> errors = new ArrayList<>();
        for (String[] e : state.rows("mailerror")) {
            if (with && e[1].equals(String.valueOf(user.id))) {
                errors.add(e);
            }
        }
        inner.i32(errors.size());
        for (String[] e : errors) {
            inner.i32(Integer.parseInt(e[2])).str(e[3]).str(e[4]);
        }
    }

    /** The user's mails of a folder, newest first. */
    static List<String[]> mails(State state, State.User user, String fid) {
        List<String[]> list = new ArrayList<>();
        for (String[] m : state.rows("mail")) {
            if (m[USER].equals(String.valueOf(user.id)) && m[FOLDER].equals(fid)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b[DATE].compareTo(a[DATE]));
        return list;
    }

    static String[] mail(State state, State.User user, String id) {
        for (String[] m : state.rows("mail")) {
            if (m[USER].equals(String.valueOf(user.id)) && m[ID].equals(id)) {
                return m;
            }
        }
        return null;
    }

    static Set<String> addresses(String text) {
        Set<String> set = new LinkedHashSet<>();
        Matcher matcher = ADDRESS.matcher(text);
        while (matcher.find()) {
            set.add(matcher.group());
        }
        return set;
    }

    /** The user's own addresses: the user's and those of the user's accounts. */
    static Set<String> own(State state, State.User user) {
        Set<String> set = new LinkedHashSet<>();
        set.add(user.mail);
        for (String[] a : state.rows("mailaccount")) {
            if (a[2].equals(String.valueOf(user.id))) {
                set.add(a[4]);
            }
        }
        return set;
    }

    /** The other party of a mail for the list: the sender, or in the sent and drafts folders the recipient. */
    static String who(String[] m, String fid) {
        String s = fid.equals("2") || fid.equals("-1") ? m[TO] : m[FROM];
        s = s.indexOf('<') > 0 ? s.substring(0, s.indexOf('<')).trim() : s;
        return s.isEmpty() ? "(宛先なし)" : s;
    }

    static String subject(String[] m) {
        return m[SUBJECT].isEmpty() ? "(件名なし)" : m[SUBJECT];
    }

    static String oneLine(String body) {
        String s = body.replace('\n', ' ').trim();
        return s.isEmpty() ? " " : s.length() > 40 ? s.substring(0, 40) : s;
    }

    /** Block 2F05, the user's mail accounts (sent at login and by initdata). */
    static void accounts(State state, State.User user, Reply out) {
        List<String[]> list = new ArrayList<>();
        for (String[] a : state.rows("mailaccount")) {
            if (a[2].equals(String.valueOf(user.id))) {
                list.add(a);
            }
        }
        out.block("2F05").i32(list.size());
        for (String[] a : list) {
            out.i32(Integer.parseInt(a[1])).str(a[3]).str(a[4]);
        }
    }

    /** Block 2F06, the user's signatures. */
    static void signatures(State state, State.User user, Reply out) {
        List<String[]> list = new ArrayList<>();
        for (String[] s : state.rows("mailsign")) {
            if (s[2].equals(String.valueOf(user.id))) {
                list.add(s);
            }
        }
        out.block("2F06").i32(list.size());
        for (String[] s : list) {
            out.i32(Integer.parseInt(s[1])).str(s[3]);
        }
    }

    /** Block 2F07, the mail settings. */
    static void mailSettings(State state, State.User user, Reply out) {
        int sendDisp = 0;
        for (String[] s : state.rows("mailsetting")) {
            if (s[1].equals(String.valueOf(user.id))) {
                sendDisp = Integer.parseInt(s[2]);
            }
        }
        out.block("2F07").u8(sendDisp);
    }

    /** The NEWMAIL payload of block 2A02 (the user's unread inbox mails); nothing written means no data. */
    static void newMail(State state, State.User user, Reply inner) {
        List<String[]> unread = new ArrayList<>();
        for (String[] m : mails(state, user, "1")) {
            if (m[READ].equals("0")) {
                unread.add(m);
            }
        }
        inner.i32(Math.min(unread.size(), 4));
        for (String[] m : unread.subList(0, Math.min(unread.size(), 4))) {
            inner.str(m[ID]).str(who(m, "1")).u8(0).str(subject(m)).ascii(m[DATE].substring(0, 12));
        }
        inner.u8(unread.size() > 4 ? 1 : 0);
        errors(state, user, inner, true);
    }
}
