package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Planet SDK's backend (host.example, POST /tool/v1/app?tag=...). It decrypts the
 * form's "data" (AES/GCM keyed by PBKDF2 of the key and a random salt, as CryptoUtils; the key is the
 * user's sign key md5(uid + "YOUR_SIGN_KEY" + salt) when the request carries a token, "YOUR_SIGN_KEY"
 * otherwise), answers by tag from a store that a test or the start fills, and encrypts the reply the
 * way the SDK decrypts it (the sign key with a token, "DEFAULT_KEY_PLACEHOLDER" without). A session
 * it does not know gets code 401, or the plain COOKIE_EXPIRED when its request was sealed with a sign
 * key it cannot know. Every decoded request is kept.
 */
public class PlanetServer implements HttpHandler {

    /** One decoded request: its tag, the cookie header and its extraParamJson. */
    public static class Call {
        public final String tag;
        public final String cookie;
        public final JSONObject params;

        Call(String tag, String cookie, JSONObject params) {
            this.tag = tag;
            this.cookie = cookie;
            this.params = params;
        }
    }

    /** Users by the cookie their host login gave; each needs uid, salt and token. */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** The high-value task list. */
    public static final JSONArray TASKS = new JSONArray();
    /** Packages whose install task is rewarded. */
    public static final List<String> INSTALL_TASKS = new ArrayList<>();
    /** Invite,index data. */
    public static volatile JSONObject inviteInfo = new JSONObject();
    /** Rows of Invite,income and Invite,tribute. */
    public static final JSONArray INCOME = new JSONArray();
    public static final JSONArray TRIBUTE = new JSONArray();
    /** Share,index lists by shareType. */
    public static final Map<Integer, JSONArray> SHARES = new ConcurrentHashMap<>();

    private static final List<Call> CALLS = new ArrayList<>();
    private static final int PAGE_SIZE = 20;

    public static List<Call> calls(String tag) {
        List<Call> found = new ArrayList<>();
        synchronized (CALLS) {
            for (Call call : CALLS) {
                if (call.tag.equals(tag)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String tag = query != null && query.startsWith("tag=") ? query.substring(4) : "";
        String cookie = exchange.getRequestHeaders().getFirst("cookie");
        String token = exchange.getRequestHeaders().getFirst("token");
        boolean plain = exchange.getRequestHeaders().containsKey("not");
        JSONObject user = cookie == null ? null : USERS.get(cookie);
        if (user == null && token != null) {
            StandInServer.reply(exchange, 200, "COOKIE_EXPIRED");
            return;
        }
        String key = token != null && user != null ? signKey(user) : "YOUR_SIGN_KEY";
        Map<String, String> form = StandInServer.form(exchange);
        JSONObject reply;
        try {
            String data = form.getOrDefault("data", "");
            JSONObject request = new JSONObject(plain ? data : crypt(Cipher.DECRYPT_MODE, key, data));
            JSONObject params = request.optJSONObject("extraParamJson");
            params = params == null ? new JSONObject() : params;
            synchronized (CALLS) {
                CALLS.add(new Call(tag, cookie, params));
            }
            reply = answer(tag, user, params);
        } catch (Exception e) {
            StandInServer.reply(exchange, 200, "BADREQUEST");
            return;
        }
        String text = reply.toString();
        try {
            StandInServer.reply(exchange, 200, plain ? text
                    : crypt(Cipher.ENCRYPT_MODE, token != null && user != null ? signKey(user) : "DEFAULT_KEY_PLACEHOLDER", text));
        } catch (Exception e) {
            StandInServer.reply(exchange, 500, String.valueOf(e));
        }
    }

    private static JSONObject answer(String tag, JSONObject user, JSONObject params) throws Exception {
        if (user == null) {
            return new JSONObject().put("code", 401).put("msg", "not logged in");
        }
        Object data;
        switch (tag) {
            case "sdkUserInfo":
                data = user;
                break;
            case "sdkLogout":
                data = new JSONObject();
                break;
            case "sdkHighTaskList":
                data = TASKS;
                break;
            case "sdkTaskReport": {
                JSONArray success = new JSONArray();
                JSONArray packages = params.optJSONArray("packageList");
                for (int i = 0; packages != null && i < packages.length(); i++) {
                    if (INSTALL_TASKS.contains(packages.getString(i))) {
                        success.put(packages.getString(i));
                    }
                }
                data = new JSONObject().put("success", success);
                break;
            }
            case "sdkInviteInfo":
                data = inviteInfo;
                break;
            case "sdkInviteIncome":
                data = page(INCOME, "inviteIncomeList", params.optInt("page"));
                break;
            case "sdkInviteTribute":
                data = page(TRIBUTE, "tributeList", params.optInt("page"));
                break;
            case "sdkShareInfo":
                JSONArray shares = SHARES.get(params.optInt("shareType"));
                data = new JSONObject().put("shareInfoList", shares == null ? new JSONArray() : shares);
                break;
            default:
                return new JSONObject().put("code", 404).put("msg", "unknown tag " + tag);
        }
        return new JSONObject().put("code", 200).put("msg", "").put("data", data);
    }

    private static JSONObject page(JSONArray rows, String name, int page) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(rows.length(), (page + 1) * PAGE_SIZE); i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("inviteFriendNum", rows.length()).put("page", page)
                .put("pageNum", PAGE_SIZE).put(name, list);
    }

    private static String signKey(JSONObject user) {
        return hex(md5(user.optString("uid") + "YOUR_SIGN_KEY" + user.optString("salt")));
    }

    private static String crypt(int mode, String key, String text) throws Exception {
        byte[] data = mode == Cipher.ENCRYPT_MODE ? new byte[28] : Base64.getMimeDecoder().decode(text);
        if (mode == Cipher.ENCRYPT_MODE) {
            new SecureRandom().nextBytes(data);
        }
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(key.toCharArray(), Arrays.copyOf(data, 16), 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, data, 16, 12));
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(data, 28 + sealed.length);
            System.arraycopy(sealed, 0, out, 28, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        }
        return new String(cipher.doFinal(data, 28, data.length - 28), StandardCharsets.UTF_8);
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
