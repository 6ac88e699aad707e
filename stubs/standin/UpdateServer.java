package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the update service (route of www.service.example/frame/api/checkUpdate, the address
 * update.UpdateChecker asks): it answers the newest version that a test or the start puts in latest
 * ({versionCode, userVersion, fileSize, updateLog, downloadUrl}, as update.UpdateInfo reads it; "{}"
 * while none is set) and counts the checks it gets.
 */
public class UpdateServer implements HttpHandler {

    public static volatile JSONObject latest = new JSONObject();
    public static final List<String> CHECKS = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        CHECKS.add(query == null ? "" : query);
        StandInServer.reply(exchange, 200, latest.toString());
    }
}
