package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the calendar server's dream lookup (www.calendar-api.example/frame/api/getDream, a
 * path route: other paths of that host belong to other stand-ins). The app sends the dream's id as a
 * bare query item (its parameter name is blank in the code) or word=<name>; the stand-in finds the
 * dream in its store by id or by name and answers {"data":{id,category1,category2,name,content,
 * recommend,sequence,is_long,dream_like_id}}, or {"data":null} when it has none. Every query is kept.
 */
public class DreamServer implements HttpHandler {

    /** Dreams by id, as the test or the start puts them. */
    public static final Map<Integer, JSONObject> DREAMS = new ConcurrentHashMap<>();
    /** The raw query of every request, in order. */
    public static final List<String> QUERIES = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (QUERIES) {
            QUERIES.add(query);
        }
        JSONObject found = null;
        for (String item : query == null ? new String[0] : query.split("&")) {
            if (item.matches("\\d+")) {
                found = DREAMS.get(Integer.parseInt(item));
            } else if (item.startsWith("word=")) {
                String word = StandInServer.decode(item.substring(5));
                for (JSONObject dream : DREAMS.values()) {
                    if (word.equals(dream.optString("name"))) {
                        found = dream;
                    }
                }
            }
        }
        try {
            StandInServer.reply(exchange, 200, new JSONObject().put("data", found == null ? JSONObject.NULL : found).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
