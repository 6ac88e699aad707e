package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the code names (hosts *.example): one HTTP server on 127.0.0.1:80 and one
 * HTTPS server on 127.0.0.1:443 (self-signed key stubs/standin-key.p12), routing each request by its
 * Host header; a route for "host/path" takes that path before the host's route. stubs/hosts maps the
 * hosts here (-Djdk.net.hosts.file); the tests and the start command start it.
 */
public final class StandInServer {

    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    static {
        ROUTES.put("stats.example", new StatisticsServer());
        ROUTES.put("host.example", new PlanetServer());
        ROUTES.put("passport.accounts.example", new PassportServer());
        ROUTES.put("www.calendar-api.example/frame/api/getHoliday", new HolidayServer());
        ROUTES.put("www.service.example/frame/api/GetCalendarDay", new CalendarDataServer());
        ROUTES.put("www.service.example/frame/api/getCityFile", new CalendarDataServer());
        ROUTES.put("www.service.example" + CalendarDataServer.FILES_PATH, new CalendarDataServer());
        ROUTES.put("weather-api.example", new WeatherServer());
        ROUTES.put("www.calendar-api.example/frame/api/getDream", new DreamServer());
        ROUTES.put("www.fortune-api.example", new FortuneServer());
        ROUTES.put("support.vendor-service.example", new FeedbackServer());
        ROUTES.put("www.app-service.example", new TaskServer());
        ROUTES.put("www.service.example/frame/api/getAdvert", new AdvertServer());
        ROUTES.put("www.service.example" + AdvertServer.PICTURE_PATH, new AdvertServer());
        ROUTES.put("www.service.example/frame/api/checkUpdate", new UpdateServer());
        ROUTES.put("download.example/frame/sundry/calendarAPPDownload", new ApkServer());
        ROUTES.put("www.service-host.example/frame/api/calendar/activity", new CampaignServer());
    }

    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        HttpHandler router = exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            HttpHandler route = ROUTES.getOrDefault(host + exchange.getRequestURI().getPath(), ROUTES.get(host));
            try {
                if (route == null) {
                    reply(exchange, 404, "no stand-in for " + host);
                } else {
                    route.handle(exchange);
                }
            } catch (RuntimeException e) {
                reply(exchange, 500, String.valueOf(e));
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", router);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.key", "stubs/standin-key.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", router);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toByteArray();
    }

    /**
     * The url-encoded form of a POST body, each value decoded once.
     */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    public static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /**
     * Adds a response header under the exact name given: Headers writes "Set-cookie" for
     * "Set-Cookie", and a client may look the name up case by case. Needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.
     */
    @SuppressWarnings("unchecked")
    public static void setHeaderAsWritten(HttpExchange exchange, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).put(name, List.of(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
