package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the ad feed, a plain one (route of www.service.example/frame/api/getAdvert, the address
 * data.AdverManager asks): it answers the feed that a test or the start puts in FEED, each kind of ad
 * in its own section as AdverManager reads it ("insert", "textual", "picture", "icon", "information",
 * each {"data":[...]}), and keeps the query of every request. Its route PICTURE_PATH serves the ads'
 * pictures (one small PNG for any name) and keeps the names asked for.
 */
public class AdvertServer implements HttpHandler {

    public static final String PICTURE_PATH = "/frame/ad/picture";
    /** The address of a picture the feed can name. */
    public static final String PICTURE_URL = "http://www.service.example" + PICTURE_PATH + "?name=";

    public static volatile JSONObject feed = new JSONObject();
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    public static final List<String> PICTURES = new CopyOnWriteArrayList<>();

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (PICTURE_PATH.equals(exchange.getRequestURI().getPath())) {
            PICTURES.add(query == null ? "" : StandInServer.decode(query.replaceFirst("^name=", "")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
            return;
        }
        REQUESTS.add(query == null ? "" : query);
        StandInServer.reply(exchange, 200, feed.toString());
    }
}
