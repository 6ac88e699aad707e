package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;

/**
 * Plain stand-in for the sign-in service (passport.accounts.example, /clientapi/...). It keeps
 * accounts (phone, name, email, password, avatar) and sessions, sends SMS codes that a test reads
 * from SMS_CODES, asks for a captcha after failed logins or when CAPTCHA_REQUIRED is set, and answers
 * {code, msg, data} with the session as "cookie" and as Set-Cookie. Form fields are those of
 * com.zendevan.library1.network.UserCenterAPI.
 */
public class PassportServer implements HttpHandler {

    /** An account: id, phone, username, email, password (plain), and m (100 password set, 300 none). */
    public static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last code sent to each phone (by SMS) or email. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Sessions: cookie to the account's key (its phone, or "qq:" and the QQ openid). */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> FAILED_LOGINS = new ConcurrentHashMap<>();
    /** The flToken each union session was given. */
    private static final Map<String, String> FL_TOKENS = new ConcurrentHashMap<>();
    /** The captcha that each captcha session must type. */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** The avatar photo uploaded for each account, by its key. */
    public static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();
    /** Sessions that are finding a forgotten password, and whose. */
    private static final Map<String, String> FINDING = new ConcurrentHashMap<>();
    public static volatile boolean captchaRequired = false;
    /** The UCKey the host gave the SDK, which signs the encrypted SMS requests. */
    public static volatile String ucKey = "";

    public static JSONObject addAccount(String phone, String username, String password) throws Exception {
        JSONObject account = new JSONObject().put("key", phone).put("id", 1000 + ACCOUNTS.size()).put("phone", phone)
                .put("username", username).put("email", "").put("email_status", 0)
                .put("password", password == null ? "" : password).put("m", password == null ? 300 : 100);
        ACCOUNTS.put(phone, account);
        return account;
    }

    /** Logs an account in as a client would, for a test that needs a session to start from. */
    public static String login(String phone) {
        String session = "I=" + UUID.randomUUID().toString().replace("-", "") + "&m=" + find(phone).optInt("m")
                + "&t=" + System.currentTimeMillis() / 1000;
        SESSIONS.put(session, find(phone).optString("key"));
        return session;
    }

    /** The text of the captcha image served last. */
    public static volatile String lastCaptcha;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, String> form = path.endsWith("/avatar/upload") ? Map.of() : StandInServer.form(exchange);
        JSONObject reply;
        try {
            if ("/captcha".equals(path)) {
                String session = cookie != null ? cookie : newSession();
                lastCaptcha = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 9999));
                CAPTCHAS.put(session, lastCaptcha);
                exchange.getResponseHeaders().add("Set-Cookie", session);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 30,
                        java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                try (java.io.OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
                return;
            }
            reply = answer(exchange, path, cookie, form);
        } catch (Exception e) {
            reply = result(500, String.valueOf(e));
        }
        StandInServer.reply(exchange, 200, reply.toString());
    }

    private static JSONObject answer(HttpExchange exchange, String path, String cookie, Map<String, String> form)
            throws Exception {
        String phone = form.getOrDefault("phone", "");
        String field = path.startsWith("/clientapi/email") ? "email" : "phone";
        JSONObject account = account(cookie);
        switch (path) {
            case "/clientapi/check/phoneStatus":
                return result(200, "").put("data", new JSONObject().put("status", find(phone) != null ? "1" : "0").toString());
            case "/clientapi/check/isEnableShowCaptcha": {
                String session = newSession();
                exchange.getResponseHeaders().add("Set-Cookie", session);
                return result(captchaRequired ? 200 : 201, "");
            }
            case "/clientapi/phone/sendLoginCode":
            case "/clientapi/phone/sendRegCode":
            case "/clientapi/phone/sendRegCode/quick":
            case "/clientapi/phone/sendBindCode":
                if (captchaRequired && !captchaMatches(cookie, form.get("captcha"))) {
                    return result(304, "请输入正确的图片验证码");
                }
                SMS_CODES.put(phone, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999)));
                return result(200, "验证码已发送");
            case "/clientapi/login": {
                String name = form.getOrDefault("username", "");
                JSONObject found = find(name);
                int failed = FAILED_LOGINS.getOrDefault(name, 0);
                if (failed >= 3 && !captchaMatches(cookie, form.get("code"))) {
                    return result(304, "请输入图片验证码");
                }
                if (found == null || !md5(found.getString("password")).equalsIgnoreCase(form.getOrDefault("password", ""))) {
                    FAILED_LOGINS.put(name, failed + 1);
                    exchange.getResponseHeaders().add("Set-Cookie", newSession());
                    return result(failed + 1 >= 3 ? 304 : 400, "账号或密码错误");
                }
                FAILED_LOGINS.remove(name);
                return login(exchange, found);
            }
            case "/clientapi/phone/sendLoginPhoneCode":
            case "/clientapi/phone/sendRegPhoneCode/quick": {
                JSONObject sealed = new JSONObject(aes(form.getOrDefault("data", "")));
                String signed = "mid=" + sealed.optString("mid") + "&phone=" + sealed.optString("phone")
                        + "&timestamp=" + sealed.optString("timestamp") + "&UCKey=" + ucKey;
                if (!md5(signed).equals(sealed.optString("sign"))) {
                    return result(400, "签名错误");
                }
                if (captchaRequired && !captchaMatches(cookie, sealed.optString("checkCode", null))) {
                    return result(305, "请输入图片验证码");
                }
                SMS_CODES.put(sealed.getString("phone"), String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999)));
                exchange.getResponseHeaders().add("Set-Cookie", cookie != null ? cookie : newSession());
                return result(200, "验证码已发送");
            }
            case "/clientapi/phone/LoginByPhone":
            case "/clientapi/phone/QuickRegByPhone":
            case "/clientapi/phone/login":
            case "/clientapi/phone/quickReg":
                if (!form.getOrDefault("code", "-").equals(SMS_CODES.get(phone))) {
                    return result(400, "验证码错误");
                }
                SMS_CODES.remove(phone);
                return login(exchange, find(phone) != null ? find(phone) : addAccount(phone, phone, null));
            case "/clientapi/phone/checkRegCode":
                return form.getOrDefault("code", "-").equals(SMS_CODES.get(phone)) ? result(200, "") : result(400, "验证码错误");
            case "/clientapi/reg/phone":
                if (find(phone) != null || !form.getOrDefault("code", "-").equals(SMS_CODES.remove(phone))) {
                    return result(400, "验证码错误");
                }
                return login(exchange, addAccount(phone, phone, form.get("password")));
            case "/clientapi/find/type": {
                JSONObject found = find(form.getOrDefault("username", ""));
                if (!captchaMatches(cookie, form.get("code")) || found == null) {
                    return result(400, found == null ? "账号不存在" : "图片验证码错误");
                }
                FINDING.put(cookie, found.getString("key"));
                return result(200, "").put("data", new JSONObject().put("phone", found.optString("phone"))
                        .put("email", found.optString("email")).toString());
            }
            case "/clientapi/find/sendcode":
            case "/clientapi/find/checkcode":
            case "/clientapi/find/find": {
                JSONObject finding = cookie == null || !FINDING.containsKey(cookie) ? null : ACCOUNTS.get(FINDING.get(cookie));
                if (finding == null) {
                    return result(401, "请重新找回");
                }
                String to = finding.optString(form.getOrDefault("source", ""));
                if (path.endsWith("sendcode")) {
                    SMS_CODES.put(to, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999)));
                    return result(200, "验证码已发送");
                }
                if (to.isEmpty() || !form.getOrDefault("code", "-").equals(SMS_CODES.get(to))) {
                    return result(400, "验证码错误");
                }
                if (path.endsWith("find")) {
                    SMS_CODES.remove(to);
                    FINDING.remove(cookie);
                    finding.put("password", form.get("password")).put("m", 100);
                }
                return result(200, "");
            }
            case "/clientapi/avatar/upload": {
                byte[] photo = StandInServer.body(exchange);
                if (account == null || photo.length == 0) {
                    return result(account == null ? 401 : 400, account == null ? "请重新登录" : "没有图片");
                }
                AVATARS.put(account.getString("key"), photo);
                account.put("avatar", "https://passport.accounts.example/avatar/" + account.getInt("id") + ".jpg");
                return result(200, "上传成功");
            }
            case "/clientapi/avatar/url":
                return account == null ? result(401, "请重新登录")
                        : result(200, "").put("data", new JSONObject().put("url", account.optString("avatar")).toString());
            case "/clientapi/user/info":
                if (account == null) {
                    return result(401, "请重新登录");
                }
                JSONObject user = new JSONObject(account.toString());
                user.remove("password");
                user.remove("m");
                user.remove("key");
                return result(200, "").put("data", user.toString());
            case "/clientapi/authorize":
                return account == null ? result(401, "登录已过期") : result(200, "").put("cookie", cookie);
            case "/clientapi/password":
                if (account == null || !account.getString("password").equals(form.get("oldPassword"))) {
                    return result(400, "原密码错误");
                }
                account.put("password", form.get("password")).put("m", 100);
                return login(exchange, account);
            case "/clientapi/phone/sendVerifyCode":
            case "/clientapi/email/sendVerifyCode":
            case "/clientapi/phone/sendEditCode":
            case "/clientapi/email/sendEditCode":
            case "/clientapi/email/sendBindCode": {
                if (account == null) {
                    return result(401, "请重新登录");
                }
                String verified = account.optString(form.getOrDefault("from", "phone"));
                if (path.endsWith("sendEditCode") && !form.getOrDefault("code", "-").equals(SMS_CODES.get(verified))) {
                    return result(400, "验证码错误");
                }
                String to = path.endsWith("sendVerifyCode") ? account.optString(field) : form.getOrDefault(field, "");
                SMS_CODES.put(to, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999)));
                return result(200, "验证码已发送");
            }
            case "/clientapi/phone/checkVerifyCode":
            case "/clientapi/email/checkVerifyCode":
                return account != null && form.getOrDefault("code", "-").equals(SMS_CODES.get(account.optString(field)))
                        ? result(200, "") : result(400, "验证码错误");
            case "/clientapi/phone/bind":
            case "/clientapi/phone/edit":
            case "/clientapi/email/bind":
            case "/clientapi/email/edit": {
                String to = form.getOrDefault(field, "");
                if (account == null || !form.getOrDefault("code", "-").equals(SMS_CODES.remove(to))) {
                    return result(400, "验证码错误");
                }
                account.put(field, to).put(field + "_status", 1);
                return result(200, "绑定成功");
            }
            case "/clientapi/password/setPassword":
                if (account == null || account.getInt("m") != 300) {
                    return result(400, "密码已设置");
                }
                account.put("password", form.get("password")).put("m", 100);
                return login(exchange, account);
            case "/clientapi/check/faction": {
                if (!signed(form)) {
                    return result(400, "签名错误");
                }
                String session = newSession();
                String flToken = UUID.randomUUID().toString().replace("-", "");
                FL_TOKENS.put(session, flToken);
                exchange.getResponseHeaders().add("Set-Cookie", session);
                return result(200, "").put("data", new JSONObject().put("flToken", flToken).put("showCaptcha", 0)
                        .put("openCMLogin", 0).put("openWXLogin", 0).put("openQQLogin", 1).put("kv", 0)
                        .put("openUnionLogin", 1).toString());
            }
            case "/clientapi/UnionLogin": {
                String flToken = cookie == null ? null : FL_TOKENS.remove(cookie);
                if (!signed(form) || flToken == null
                        || !md5(flToken).equals(exchange.getRequestHeaders().getFirst("X-UC-FTOKEN"))) {
                    return result(400, "授权失败");
                }
                JSONObject other = account("I=" + aes(form.getOrDefault("data", "")));
                if (other == null) {
                    return result(500, "账号已失效");
                }
                String session = login(exchange, other).getString("cookie");
                return result(200, "").put("data", aesEncrypt(session.substring(2)));
            }
            case "/clientapi/qq/remote": {
                String openId = form.getOrDefault("openid", "");
                if (openId.isEmpty()) {
                    return result(400, "QQ授权失败");
                }
                JSONObject qq = ACCOUNTS.get("qq:" + openId);
                if (qq == null) {
                    qq = new JSONObject().put("key", "qq:" + openId).put("id", 1000 + ACCOUNTS.size()).put("phone", "")
                            .put("username", "qq_" + openId.substring(0, 6)).put("email", "").put("qq", openId)
                            .put("password", "").put("m", 300);
                    ACCOUNTS.put("qq:" + openId, qq);
                }
                return login(exchange, qq);
            }
            default:
                return result(404, "no stand-in for " + path);
        }
    }

    private static JSONObject login(HttpExchange exchange, JSONObject account) throws Exception {
        String session = "I=" + UUID.randomUUID().toString().replace("-", "") + "&m=" + account.getInt("m")
                + "&t=" + System.currentTimeMillis() / 1000;
        SESSIONS.put(session, account.getString("key"));
        exchange.getResponseHeaders().add("Set-Cookie", session);
        return result(200, "登录成功").put("cookie", session);
    }

    private static JSONObject account(String cookie) {
        String phone = cookie == null ? null : SESSIONS.get(cookie);
        return phone == null ? null : ACCOUNTS.get(phone);
    }

    private static JSONObject find(String name) {
        for (JSONObject account : ACCOUNTS.values()) {
            if (!name.isEmpty() && (name.equals(account.optString("phone")) || name.equals(account.optString("username"))
                    || name.equals(account.optString("email")))) {
                return account;
            }
        }
        return null;
    }

    /** The SDK's AES (CBC, PKCS5, key and IV its placeholders padded with "0"), upper-case hex in. */
    private static String aes(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(aesCipher(javax.crypto.Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    private static String aesEncrypt(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : aesCipher(javax.crypto.Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static javax.crypto.Cipher aesCipher(int mode) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec("YOUR_AES_KEY0000".getBytes(StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.IvParameterSpec("YOUR_AES_IV00000".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** Whether the form's sign is md5 of its other fields, sorted, then the UCKey. */
    private static boolean signed(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (String key : new java.util.TreeSet<>(form.keySet())) {
            if (!"sign".equals(key)) {
                text.append(key).append('=').append(form.get(key)).append('&');
            }
        }
        return md5(text.append("UCKey=").append(ucKey).toString()).equals(form.get("sign"));
    }

    private static boolean captchaMatches(String session, String typed) {
        return session != null && typed != null && typed.equalsIgnoreCase(CAPTCHAS.get(session));
    }

    private static String newSession() {
        return "PHPSESSID=" + UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject result(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
