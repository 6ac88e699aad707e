package standin;

import com.galdetix.encrypt.SecJob;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the gold-coin task server (www.app-service.example: POST /frame/api/task/list,
 * /frame/api/task/awards, /frame/api/user/info). It decrypts the form's "data" with the stubs'
 * SecJob, keeps each user (by the "passid" the app sends) with a copy of the task list, gold and
 * sign-in days, awards a task once per its daily limit (sign-in: the day's coins of the 7-day row,
 * a box: its coins) with the popup type the app asks for ("box" for a box), answers 208 to a
 * forbidden user, 402 when the device's send_time is off the server's clock by more than five
 * minutes, 403 to a task done for the day or a box row with none to open, 401 to nobody, and
 * encrypts the reply with SecJob. Every decoded request is kept.
 */
public class TaskServer implements HttpHandler {

    /** One decoded request: its path and the JSON the app sealed. */
    public static class Call {
        public final String path;
        public final JSONObject body;

        Call(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }

        public JSONObject extra() {
            return body.optJSONObject("extra");
        }

        public JSONObject analyse() {
            return body.optJSONObject("analyse");
        }
    }

    /**
     * The task list every user starts with, in the app's format; a box item may carry its "gold",
     * a task its award popup's texts under "alert" (msgTitle, alertText, alertUrl, alertNative, alertColor).
     */
    public static volatile JSONArray tasks = new JSONArray();
    /** The page's texts: exchangeText, exchangeNative, exchangeUrl, loginTips, img_url, click_tag, click_h5. */
    public static volatile JSONObject page = new JSONObject();
    /** Users by passid: totalGold, todayGold, day, lastSignIn, their own "taskList" and the posted "info". */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** Forbidden users by passid, with the seconds the ban lasts. */
    public static final Map<String, Long> FORBIDDEN = new ConcurrentHashMap<>();
    /** Coins per yuan of the money shown. */
    public static volatile int goldPerYuan = 10000;
    /** How far the server's clock is ahead of this machine's, in seconds. */
    public static volatile long clockAhead = 0;

    private static final List<Call> CALLS = new ArrayList<>();

    /** Forgets the users, bans, requests and clock setting. */
    public static void reset() {
        USERS.clear();
        FORBIDDEN.clear();
        clockAhead = 0;
        synchronized (CALLS) {
            CALLS.clear();
        }
    }

    public static List<Call> calls(String path) {
        List<Call> found = new ArrayList<>();
        synchronized (CALLS) {
            for (Call call : CALLS) {
                if (call.path.endsWith(path)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            String plain = SecJob.b(null, StandInServer.form(exchange).getOrDefault("data", ""));
            JSONObject body = new JSONObject(plain);
            synchronized (CALLS) {
                CALLS.add(new Call(path, body));
            }
            JSONObject extra = body.optJSONObject("extra");
            String passid = extra == null ? "" : extra.optString("passid");
            synchronized (USERS) {
                switch (path) {
                    case "/frame/api/task/list":
                        reply = list(passid);
                        break;
                    case "/frame/api/task/awards":
                        reply = award(passid, extra, body.optJSONObject("common"));
                        break;
                    case "/frame/api/user/info":
                        if (user(passid) != null) {
                            user(passid).put("info", extra);
                        }
                        reply = new JSONObject().put("code", "200");
                        break;
                    default:
                        StandInServer.reply(exchange, 404, "");
                        return;
                }
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 200, SecJob.a(null, "{\"code\":\"400\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}"));
            return;
        }
        StandInServer.reply(exchange, 200, SecJob.a(null, reply.toString()));
    }

    /** The user's record, started from tasks on first sight and turned over to a new day; null for nobody. */
    private static JSONObject user(String passid) throws Exception {
        if (passid.isEmpty()) {
            return null;
        }
        JSONObject user = USERS.get(passid);
        if (user == null) {
            user = new JSONObject().put("totalGold", 0).put("todayGold", 0)
                    .put("taskList", new JSONArray(tasks.toString()));
            USERS.put(passid, user);
        }
        String today = LocalDate.now().toString();
        if (!today.equals(user.optString("day", today))) {
            user.put("todayGold", 0);
            JSONArray tasks = user.getJSONArray("taskList");
            for (int i = 0; i < tasks.length(); i++) {
                tasks.getJSONObject(i).put("finishCount", 0).put("status", "1");
            }
        }
        user.put("day", today);
        return user;
    }

    private static JSONObject list(String passid) throws Exception {
        JSONObject data = new JSONObject(page.toString());
        JSONObject user = user(passid);
        if (user == null) {
            data.put("taskList", tasks);
        } else {
            int total = user.getInt("totalGold");
            data.put("totalGold", total).put("todayGold", user.getInt("todayGold"))
                    .put("money", String.format(Locale.ROOT, "%.2f", total / (double) goldPerYuan))
                    .put("taskList", user.getJSONArray("taskList"));
        }
        return new JSONObject().put("code", "200").put("data", data);
    }

    private static JSONObject award(String passid, JSONObject extra, JSONObject common) throws Exception {
        JSONObject user = user(passid);
        if (user == null) {
            return new JSONObject().put("code", "401").put("msg", "not logged in");
        }
        if (FORBIDDEN.containsKey(passid)) {
            return new JSONObject().put("code", "208").put("msg", "forbidden")
                    .put("data", new JSONObject().put("forbiddenTime", FORBIDDEN.get(passid)));
        }
        long now = System.currentTimeMillis() / 1000 + clockAhead;
        if (common == null || Math.abs(now - common.optLong("send_time")) > 300) {
            return new JSONObject().put("code", "402").put("msg", "device time is wrong");
        }
        JSONObject task = null;
        JSONArray tasks = user.getJSONArray("taskList");
        for (int i = 0; i < tasks.length(); i++) {
            if (tasks.getJSONObject(i).optString("taskId").equals(extra.optString("taskId"))) {
                task = tasks.getJSONObject(i);
            }
        }
        if (task == null) {
            return new JSONObject().put("code", "400").put("msg", "no such task");
        }
        JSONObject data = new JSONObject().put("taskId", task.optString("taskId")).put("taskName", task.optString("name"))
                .put("tag", task.optString("tag")).put("popupType", extra.optString("popupType", "default"));
        int gold;
        if ("box".equals(extra.optString("specialType"))) {
            JSONObject box = null;
            JSONArray boxes = task.has("box") ? task.getJSONObject("box").optJSONArray("list") : null;
            for (int i = 0; boxes != null && i < boxes.length() && box == null; i++) {
                if (boxes.getJSONObject(i).optInt("status") == 2) {
                    box = boxes.getJSONObject(i);
                }
            }
            if (box == null) {
                return new JSONObject().put("code", "403").put("msg", "no box to open");
            }
            box.put("status", 3);
            gold = box.optInt("gold");
            data.put("popupType", "box").put("specialType", "box");
        } else {
            int limit = task.optInt("dailyLimit");
            if (limit > 0 && task.optInt("finishCount") >= limit) {
                return new JSONObject().put("code", "403").put("msg", "done today");
            }
            task.put("finishCount", task.optInt("finishCount") + 1);
            if (limit > 0 && task.getInt("finishCount") >= limit) {
                task.put("status", "2");
            }
            gold = task.optInt("gold");
            if ("signin".equals(task.optString("tag"))) {
                JSONObject config = task.getJSONObject("config");
                String yesterday = LocalDate.now().minusDays(1).toString();
                int day = yesterday.equals(user.optString("lastSignIn")) ? config.optInt("signInDay") % 7 + 1 : 1;
                user.put("lastSignIn", LocalDate.now().toString());
                config.put("signInDay", day);
                JSONArray coins = config.getJSONArray("signInGoldNum");
                gold = coins.optInt(day - 1);
                data.put("signInDay", day).put("signInGoldNum", coins);
            }
        }
        user.put("totalGold", user.getInt("totalGold") + gold).put("todayGold", user.getInt("todayGold") + gold);
        data.put("gold", gold).put("msgContent", task.optString("name"));
        if ("box".equals(data.getString("popupType"))) {
            data.put("msgTitle", "+" + gold);
        }
        JSONObject alert = task.optJSONObject("alert");
        if (alert != null) {
            for (Iterator<String> keys = alert.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, alert.get(key));
            }
        }
        return new JSONObject().put("code", "200").put("msg", "ok").put("data", data);
    }
}
