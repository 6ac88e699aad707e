package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the activation campaign's server (route of
 * www.service-host.example/frame/api/calendar/activity, POST form of active.MyAppActiveHelper). Type 1
 * takes a new user's phone and answers its time; type 2 asks for that phone's reward, answered from
 * REWARDS (phone to message) that a test or the start fills. Success goes under the key "" that the app
 * reads. Every form is kept.
 */
public class CampaignServer implements HttpHandler {

    public static final Map<String, String> REWARDS = new ConcurrentHashMap<>();
    public static final Map<String, Long> PHONES = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> FORMS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.form(exchange);
        FORMS.add(form);
        String phone = String.valueOf(form.get("mobile"));
        JSONObject answer = new JSONObject();
        try {
            if ("1".equals(form.get("type"))) {
                long time = PHONES.computeIfAbsent(phone, p -> System.currentTimeMillis() / 1000);
                answer.put("", true).put("time", time);
            } else {
                answer.put("", REWARDS.containsKey(phone)).put("msg", REWARDS.getOrDefault(phone, ""));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }
}
