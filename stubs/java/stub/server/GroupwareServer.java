/*
 * Stand-in for the groupware server that the app is a client of (the real one can't be had): a small working
 * replacement, an HTTP server on 127.0.0.1 that answers the client's commands from state it keeps in memory,
 * loaded at start from a plain data file. Each command module registers its commands with on(cmd, command).
 * Usage: java stub.server.GroupwareServer <port> <data file>
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class GroupwareServer {

    /** A command of the protocol: reads the request, writes the reply blocks. */
    public interface Command {
        void run(Request req, Reply out) throws IOException;
    }

    static final String[] ENDPOINTS = {"dniapp", "dniappsch", "dniappeml", "dniappinfo", "dniappmemo", "dniappuset"};

    public final State state;
    private final Map<String, Command> commands = new HashMap<>();
    private HttpServer http;

    public GroupwareServer(State state) {
        this.state = state;
        HomeCommands.register(this);
        ScheduleCommands.register(this);
        MailCommands.register(this);
        MemoCommands.register(this);
        RosterCommands.register(this);
    }

    /** Registers a command by its name (the cmd parameter). */
    public void on(String cmd, Command command) {
        commands.put(cmd, command);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the state of the data file. */
    public static GroupwareServer start(int port, String dataFile) throws IOException {
        GroupwareServer server = new GroupwareServer(State.load(dataFile));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String endpoint : ENDPOINTS) {
            server.http.createContext("/" + endpoint, server::handle);
        }
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers one request: always 200 with an exact Content-Length, then closes the connection. */
    private void handle(HttpExchange ex) throws IOException {
        Reply out = new Reply();
        try {
            Request req = new Request(ex, state);
            Command command = commands.get(req.cmd);
            if (command == null) {
                out.error("不明なコマンドです: " + req.cmd);
            } else if (req.user == null && !req.cmd.equals("init") && !req.cmd.equals("certify")) {
                out.error("セッションが無効です。再度ログインしてください。");
            } else {
                synchronized (state) {
                    command.run(req, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply();
            out.error("サーバーエラー: " + e);
        }
        byte[] body = out.bytes();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + body.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: GroupwareServer <port> <data file>");
            System.exit(2);
        }
        GroupwareServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("groupware server replacement on http://127.0.0.1:" + server.port() + "/");
    }
}
