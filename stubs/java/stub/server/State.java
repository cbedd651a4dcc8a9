/*
 * Part of the groupware server replacement (stand-in): the state it keeps in memory, loaded at start from a
 * plain data file (UTF-8, one record a line, `kind|field|field...`, `#` starts a comment). The groups, users and
 * sessions are held here; every other kind of record stays as rows that the command modules read and change.
 */
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class Group {
        public int id;
        public String name;
    }

    public static class User {
        public int id;
        public int groupId;
        public String loginId;
        public String password;
        public String name;
        public String whereabouts;
        /** 0 automatic whereabouts, 1 set by hand. */
        public int whereaboutsMode;
        public String mail;
    }

    public final List<Group> groups = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    /** ssid to user. */
    public final Map<String, User> sessions = new HashMap<>();
    private final Map<String, List<String[]>> rows = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Reads a data file: `group|id|name`, `user|id|groupID|loginID|password|name|whereabouts|mode|mail`, others as rows. */
    public static State load(String file) throws IOException {
        State state = new State();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("group")) {
                Group g = new Group();
                g.id = Integer.parseInt(f[1]);
                g.name = f[2];
                state.groups.add(g);
            } else if (f[0].equals("user")) {
                User u = new User();
                u.id = Integer.parseInt(f[1]);
                u.groupId = Integer.parseInt(f[2]);
                u.loginId = f[3];
                u.password = f[4];
                u.name = f[5];
                u.whereabouts = f[6];
                u.whereaboutsMode = Integer.parseInt(f[7]);
                u.mail = f[8];
                state.users.add(u);
            } else {
                state.rows(f[0]).add(f);
            }
        }
        return state;
    }

    /** The rows of a kind, in file order; the list may be changed. Field 0 is the kind. */
    public List<String[]> rows(String kind) {
        return rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByLogin(String loginId) {
        for (User u : users) {
            if (u.loginId.equals(loginId)) {
                return u;
            }
        }
        return null;
    }

    public Group group(int id) {
        for (Group g : groups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public List<User> usersOfGroup(int groupId) {
        List<User> list = new ArrayList<>();
        for (User u : users) {
            if (u.groupId == groupId) {
                list.add(u);
            }
        }
        return list;
    }

    /** Opens a session for the user and returns its URL-safe ssid. */
    public String openSession(User user) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder ssid = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            ssid.append(chars.charAt(random.nextInt(chars.length())));
        }
        sessions.put(ssid.toString(), user);
        return ssid.toString();
    }
}
