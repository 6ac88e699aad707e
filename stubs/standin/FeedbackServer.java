package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the feedback service (support.vendor-service.example): POST /feedback/add,
 * /feedback/list and /feedback/list/my, each a form with appid, platform, sdk_version and "post",
 * the request's JSON XORed with the app's key (as given, "") and Base64-encoded, as FeedbackApi
 * encodes it. "add" keeps the feedback with an id and a time; "list" pages through every kept
 * entry, newest first, and "list/my" through those of the post's mobileid, answering
 * {ret, msg, nextindex, list} with nextindex 0 on the last page. A test may put a reply on a kept
 * entry (reply, reply_time, replier) or add entries of its own.
 */
public class FeedbackServer implements HttpHandler {

    /** The feedback kept, oldest first, as the app posted it plus id and feedback_time. */
    public static final List<JSONObject> FEEDBACK = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final String KEY = "";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.form(exchange);
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), new JSONObject(decode(form.getOrDefault("post", ""))));
        } catch (Exception e) {
            reply = "{\"ret\":400,\"msg\":\"bad post\"}";
        }
        StandInServer.reply(exchange, 200, reply);
    }

    private static String answer(String path, JSONObject post) throws Exception {
        JSONObject reply = new JSONObject();
        synchronized (FEEDBACK) {
            if (path.equals("/feedback/add")) {
                if (post.optString("feedback").isEmpty()) {
                    reply.put("ret", 400).put("msg", "empty feedback");
                } else {
                    post.put("id", String.valueOf(FEEDBACK.size() + 1));
                    post.put("feedback_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    FEEDBACK.add(post);
                    reply.put("ret", 200).put("msg", "ok");
                }
            } else if (path.equals("/feedback/list") || path.equals("/feedback/list/my")) {
                List<JSONObject> found = new ArrayList<>();
                for (int i = FEEDBACK.size() - 1; i >= 0; i--) {
                    JSONObject entry = FEEDBACK.get(i);
                    if (path.equals("/feedback/list") || entry.optString("mobileid").equals(post.optString("mobileid"))) {
                        found.add(entry);
                    }
                }
                int start = Integer.parseInt(post.optString("startindex", "0"));
                int end = Math.min(found.size(), start + Integer.parseInt(post.optString("reqnum", "30")));
                JSONArray list = new JSONArray();
                for (int i = start; i < end; i++) {
                    list.put(found.get(i));
                }
                reply.put("ret", 200).put("msg", "ok").put("nextindex", end < found.size() ? end : 0).put("list", list);
            } else {
                reply.put("ret", 404).put("msg", "no such path");
            }
        }
        return reply.toString();
    }

    /** Base64, then XOR with the key's bytes in turn: the inverse of the app's CalendarUtil.xorEncode. */
    private static String decode(String post) {
        byte[] data = Base64.getDecoder().decode(post);
        byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length && key.length > 0; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
