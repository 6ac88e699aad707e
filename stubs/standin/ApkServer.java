package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's download address (route of download.example/frame/sundry/calendarAPPDownload,
 * the APK link that share.ShareHelper names): it serves the bytes that a test or the start puts in apk
 * as an APK, with their length, and counts the downloads.
 */
public class ApkServer implements HttpHandler {

    public static final String URL = "http://download.example/frame/sundry/calendarAPPDownload";

    public static volatile byte[] apk = new byte[0];
    public static final AtomicInteger DOWNLOADS = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        DOWNLOADS.incrementAndGet();
        byte[] bytes = apk;
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
