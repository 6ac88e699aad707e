package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the calendar API's official-holiday table (GET
 * www.calendar-api.example/frame/api/getHoliday, read by the app's data.HolidayManager). It answers
 * {"holiday":{"ver":..,"data":[{"year","publish","data":[{name,hStart,hEnd,holiday,innerNames,
 * innerDates,eData}]}]}}, the format model.HolidayTable and Holiday parse, from the holidays a test or
 * the start puts in with addHoliday, grouped by year; "fail" makes it answer 500. Every request's
 * query is kept.
 */
public class HolidayServer implements HttpHandler {

    /** The table's version, sent as "ver". */
    public static volatile String version = "1";
    /** When set, every request gets a 500. */
    public static volatile boolean fail;

    private static final Map<Integer, JSONObject> YEARS = new LinkedHashMap<>();
    private static final List<Map<String, String>> REQUESTS = new ArrayList<>();

    /**
     * Adds one holiday of a year: its name, its festival day, its first and last day off and the
     * weekend days worked for it, dates as "yyyy-M-d". published says the year's table is official.
     */
    public static synchronized void addHoliday(int year, boolean published, String name, String day,
                                               String firstOff, String lastOff, String... workdays) {
        JSONObject entry = YEARS.computeIfAbsent(year, y -> new JSONObject());
        try {
            entry.put("year", year).put("publish", published ? 1 : 0);
            JSONArray days = entry.optJSONArray("data");
            if (days == null) {
                days = new JSONArray();
                entry.put("data", days);
            }
            days.put(new JSONObject().put("name", name).put("holiday", day).put("hStart", firstOff)
                    .put("hEnd", lastOff).put("innerNames", new JSONArray()).put("innerDates", new JSONArray())
                    .put("eData", new JSONArray(List.of(workdays))));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void clear() {
        YEARS.clear();
        REQUESTS.clear();
        fail = false;
    }

    /** The queries received, in order. */
    public static synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(REQUESTS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        synchronized (HolidayServer.class) {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(StandInServer.decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : StandInServer.decode(pair.substring(eq + 1)));
            }
            REQUESTS.add(query);
            if (fail) {
                reply = null;
            } else {
                try {
                    reply = new JSONObject().put("holiday", new JSONObject().put("ver", version)
                            .put("data", new JSONArray(YEARS.values()))).toString();
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (reply == null) {
            StandInServer.reply(exchange, 500, "{}");
        } else {
            StandInServer.reply(exchange, 200, reply);
        }
    }
}
