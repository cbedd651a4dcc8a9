/*
 * Part of the groupware server replacement (stand-in): one client request, its parameters (query string and
 * form body, Shift_JIS form-decoded), its octet body (read little-endian, as the client writes it) and the
 * session's user.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    public static final Charset SJIS = Charset.forName("MS932");

    public final String endpoint;
    public final String cmd;
    /** The session's user, or null when the ssid is unknown. */
    public final State.User user;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final ByteArrayInputStream body;

    Request(HttpExchange ex, State state) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        endpoint = name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
        parse(ex.getRequestURI().getRawQuery());
        byte[] data;
        try (InputStream in = ex.getRequestBody()) {
            data = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(data, SJIS));
            data = new byte[0];
        }
        body = new ByteArrayInputStream(data);
        cmd = param("cmd");
        user = state.sessions.get(param("ssid"));
    }

    private void parse(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), SJIS);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), SJIS);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** The first value of a parameter, or "" when it is absent. */
    public String param(String key) {
        List<String> values = params.get(key);
        return values == null ? "" : values.get(0);
    }

    /** A parameter as an int, or the default when it is absent or not a number. */
    public int intParam(String key, int def) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every value of a repeated parameter. */
    public List<String> params(String key) {
        List<String> values = params.get(key);
        return values == null ? new ArrayList<>() : values;
    }

    /** Whether an octet body is left to read. */
    public boolean hasBody() {
        return body.available() > 0;
    }

    public int u8() {
        return body.read();
    }

    public int i32() {
        byte[] b = bytes(4);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | b[3] << 24;
    }

    /** A string as the client writes it: little-endian int length, then Shift_JIS bytes; "" for length 0. */
    public String str() {
        int len = i32();
        return len <= 0 ? "" : new String(bytes(len), SJIS);
    }

    /** n raw bytes as text (digits, dates, identifiers). */
    public String ascii(int n) {
        return new String(bytes(n), SJIS);
    }

    public byte[] bytes(int n) {
        byte[] b = new byte[n];
        body.read(b, 0, n);
        return b;
    }
}
