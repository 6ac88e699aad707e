package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the statistics server (stats.example) of com.pelvivia. It hands out sessions as a
 * cookie, checks each post's sign, decodes the payload (XOR with md5(app key), Base64; the project
 * name follows the JSON), keeps every report and answers the keys the SDK reads. The apps (project
 * name and app key) are put in by a test or the start.
 */
public class StatisticsServer implements HttpHandler {

    /** One decoded report: the path it came to and its JSON. */
    public static class Report {
        public final String path;
        public final JSONObject json;

        Report(String path, JSONObject json) {
            this.path = path;
            this.json = json;
        }
    }

    private static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>();
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
    private static final List<Report> REPORTS = new ArrayList<>();
    /** The start interval (seconds) that a launch reply gives. */
    public static volatile int startInterval = 10;

    public static void addApp(String project, String appKey) {
        APP_KEYS.put(project, appKey);
    }

    public static List<Report> reports(String path) {
        List<Report> found = new ArrayList<>();
        synchronized (REPORTS) {
            for (Report report : REPORTS) {
                if (report.path.equals(path)) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    public static void clear() {
        synchronized (REPORTS) {
            REPORTS.clear();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && "/session".equals(path)) {
            String session = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.add(session + session);
            StandInServer.setHeaderAsWritten(exchange, "Set-Cookie", "key=" + session);
            StandInServer.reply(exchange, 200, "{}");
            return;
        }
        Map<String, String> form = StandInServer.form(exchange);
        String data = StandInServer.decode(form.getOrDefault("data", ""));
        String sign = StandInServer.decode(form.getOrDefault("sign", ""));
        JSONObject json;
        try {
            if ("/install".equals(path)) {
                String info = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
                json = sign.equals(md5(info)) ? new JSONObject(info) : null;
            } else {
                json = decode(form.get("project"), data, "/custom".equals(path) ? sign.equals(md5(data)) : signedBySession(data, sign));
            }
        } catch (Exception e) {
            json = null;
        }
        if (json != null) {
            synchronized (REPORTS) {
                REPORTS.add(new Report(path, json));
            }
        }
        StandInServer.reply(exchange, 200, answer(path, json != null));
    }

    private static boolean signedBySession(String data, String sign) {
        for (String session : SESSIONS) {
            if (sign.equals(md5(data + session))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject decode(String project, String data, boolean signed) throws Exception {
        String appKey = project == null ? null : APP_KEYS.get(project);
        if (!signed || appKey == null) {
            return null;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(data);
        String key = md5(appKey);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % key.length()));
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.endsWith(project)) {
            text = text.substring(0, text.length() - project.length());
        }
        return new JSONObject(text);
    }

    private static String answer(String path, boolean accepted) {
        long now = System.currentTimeMillis() / 1000;
        if ("/md5".equals(path)) {
            return "{\"code\":" + (accepted ? 200 : 403) + "}";
        }
        if (!accepted) {
            return "{\"status\":false}";
        }
        return "{\"status\":true,\"st\":" + now + ",\"act\":0,\"data\":{\"nai\":0,\"nai_type\":2,\"nd\":"
                + startInterval + ",\"ad\":1}}";
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
