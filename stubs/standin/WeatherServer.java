package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the weather server (weather-api.example, GET /api/tqapi/getWeatherByCity?cityId=&cityType=
 * &channel&platform&vn&vc). It answers the weather its store holds for the city id as the city's
 * weather JSON (cityId, cityName, cityType, now, weather[], lifestyle[]), encrypted the way the app's
 * util.ResponseDecryptor decrypts: AES/CBC/NoPadding with its placeholder key and IV, the text padded
 * with spaces to whole blocks, sent as hex. A city it holds no weather for gets an empty body. Every
 * request's query is kept.
 */
public class WeatherServer implements HttpHandler {

    private static final String KEY = "KEY_PLACEHOLDER_";
    private static final String IV = "IV_PLACEHOLDER16";

    /** Weather by city id: {cityName, now, weather, lifestyle}, as the test or the start puts it. */
    public static final Map<String, JSONObject> WEATHER = new ConcurrentHashMap<>();
    /** The query of every request, in order. */
    public static final List<Map<String, String>> REQUESTS = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(StandInServer.decode(pair.substring(0, eq)), StandInServer.decode(pair.substring(eq + 1)));
            }
        }
        synchronized (REQUESTS) {
            REQUESTS.add(query);
        }
        String cityId = query.get("cityId");
        JSONObject stored = cityId == null ? null : WEATHER.get(cityId);
        if (stored == null) {
            StandInServer.reply(exchange, 200, "");
            return;
        }
        try {
            JSONObject weather = new JSONObject(stored.toString());
            weather.put("cityId", cityId);
            weather.put("cityType", query.containsKey("cityType") ? query.get("cityType") : "city");
            StandInServer.reply(exchange, 200, encrypt(weather.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String text) throws Exception {
        StringBuilder padded = new StringBuilder(text);
        while (padded.toString().getBytes(StandardCharsets.UTF_8).length % 16 != 0) {
            padded.append(' ');
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(padded.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
