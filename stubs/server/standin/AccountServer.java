/*
 * STAND-IN for the game-account sign-in and billing server, which can't be had here. It is not
 * that server: it is a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), written from
 * what the SDK sends and what its reply handlers read, so that the SDK's own code runs in tests.
 *
 * It can't read the RSA-encrypted credentials (user name, password, phone, mail): nobody here has
 * the private key of the SDK's public key. So it knows accounts only by what requests send in
 * plain: the device id slot, the uname it issued to a device, the uid and token it issued. Paths
 * that send nothing plain act on the account that last signed in. A bound phone or mail is
 * known as bound, never by its value. Tests make the wrong-password and similar branches with
 * failNext, and a server that is down (HTTP 503) with unavailable. No SMS or mail is sent:
 * smsCode() tells a test the code it would have sent.
 *
 * Billing: pay/ini opens an unpaid order; only a test's markPaid call pays it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {

    /** The sign salts the code uses: qs921's builders and com.dornebex's init request. */
    private static final String[] SALTS = {"SIGN_SALT_PLACEHOLDER", "YOUR_SIGN_KEY"};
    /** Float-menu pages, in nav2/lists id order; an entry also names its page as its type. */
    private static final String[] PAGES = {"usercenter", "gift", "game", "service", "bbs"};

    private static final class Account {
        String uid, uname, token, device, realname = "0";
        boolean phone, mail;
        int created = (int) (System.currentTimeMillis() / 1000);
    }

    private static final class Order {
        String id;
        Account account;
        List<String> fields;
        boolean paid;
    }

    private static HttpServer server;
    private static String base;
    private static final Random random = new Random();
    private static List<Account> accounts;
    private static Map<String, String> issuedUnames; // device id -> uname from userExt/new_uname
    private static Map<String, Account> lastOnDevice;
    private static Account current; // the account that last signed in or registered
    private static Map<String, String> pins; // purpose (+uid) -> SMS code
    private static String lastPin;
    private static Set<String> phoneTickets; // tokens of user/verify_pin for user/phone_register
    private static Map<String, Object[]> failures;
    private static Map<String, Integer> outages; // path -> requests still to answer 503
    private static Map<String, List<String>> received;
    private static Map<String, Order> orders;
    private static String lastOrderId;
    private static JSONObject settings;
    private static byte[] updateFile;
    private static String updateMd5;

    private AccountServer() {
    }

    /** Starts the server with empty state, or returns the running one's; the base URL ends in "/". */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        accounts = new ArrayList<>();
        issuedUnames = new HashMap<>();
        lastOnDevice = new HashMap<>();
        current = null;
        pins = new HashMap<>();
        lastPin = null;
        phoneTickets = new HashSet<>();
        failures = new HashMap<>();
        outages = new HashMap<>();
        received = new HashMap<>();
        orders = new HashMap<>();
        lastOrderId = null;
        settings = new JSONObject();
        config("bswitch", 0);
        updateFile = null;
        updateMd5 = null;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", AccountServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    /** Stops outside the lock, so that a request still being answered can finish. */
    public static void stop() {
        HttpServer running;
        synchronized (AccountServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The next request to path (e.g. "user/login") is answered {ret, msg} and changes nothing. */
    public static synchronized void failNext(String path, int ret, String msg) {
        failures.put(path, new Object[]{ret, msg});
    }

    /** The next times requests to path are answered HTTP 503, as by a server that is down. */
    public static synchronized void unavailable(String path, int times) {
        outages.put(path, times);
    }

    /** The SMS code last issued (get_pin2, phone_bind2, bind_phone_pin, unPhone2), or null. */
    public static synchronized String smsCode() {
        return lastPin;
    }

    /**
     * The fields path last received, URL-decoded, without the sign; null if none. For
     * api/role_info.php: the signed "key=value" pairs of role_info.
     */
    public static synchronized List<String> received(String path) {
        return received.get(path);
    }

    /** A setting of the index/activate reply, e.g. phone_register, bswitch, lb_content; float_open for nav2/lists. */
    public static synchronized void config(String key, Object value) {
        try {
            settings.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** index/activate then asks for a forced update from a URL that serves file; null clears it. */
    public static synchronized void forceUpdate(byte[] file, String md5) {
        updateFile = file;
        updateMd5 = md5;
    }

    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        try {
            Integer down = outages.remove(path);
            if (down != null && down > 0) {
                outages.put(path, down - 1);
                send(ex, 503, "text/plain", "unavailable");
            } else if (path.equals("update/release.apk")) {
                sendFile(ex);
            } else if (path.startsWith("pay/") && !path.equals("pay/ini") || path.startsWith("page/")) {
                page(ex, path, form);
            } else {
                send(ex, 200, "application/json; charset=utf-8", api(path, form));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private static String api(String path, Map<String, String> form) throws JSONException {
        List<String> f = path.equals("api/role_info.php") ? roleInfo(form) : signedFields(form.get("param"));
        if (f == null) {
            return answer(-3, "sign error");
        }
        received.put(path, f);
        Object[] failure = failures.remove(path);
        if (failure != null) {
            return answer((Integer) failure[0], (String) failure[1]);
        }
        Account a;
        switch (path) {
            case "index/activate": {
                JSONObject update = new JSONObject();
                if (updateFile != null) {
                    update.put("url", base + "update/release.apk").put("md5", updateMd5);
                }
                return ok(new JSONObject(settings.toString()).put("forceupdate", update));
            }
            case "userExt/new_uname": {
                String uname = newUname();
                issuedUnames.put(at(f, 2), uname);
                return ok(new JSONObject().put("uname", uname));
            }
            case "user/register": {
                String uname = issuedUnames.get(at(f, 2));
                if (uname == null) {
                    uname = newUname();
                }
                for (Account other : accounts) {
                    if (other.uname.equals(uname)) {
                        return answer(-4, "USER_EXISTS");
                    }
                }
                return signIn(add(uname, at(f, 2)));
            }
            case "user/login":
                a = lastOnDevice.get(at(f, 2));
                return a == null ? answer(-1, "no account on this device") : signIn(a);
            case "user/get_pin2":
                return pin("register");
            case "user/verify_pin": {
                if (!codeMatches("register", last(f))) {
                    return answer(-1, "wrong code");
                }
                String ticket = newToken();
                phoneTickets.add(ticket);
                return ok(new JSONObject().put("token", ticket));
            }
            case "user/phone_register":
                if (!phoneTickets.remove(last(f))) {
                    return answer(-99, "unknown phone token");
                }
                a = add(newUname(), at(f, 2));
                a.phone = true;
                current = a;
                lastOnDevice.put(a.device, a);
                return ok(new JSONObject().put("uname", a.uname));
            case "user/pwd_getback2":
                if (current == null) {
                    return answer(-1, "no account");
                }
                if (last(f).equals("mail") && !current.mail) {
                    return answer(-10, "no mail bound");
                }
                return last(f).equals("phone") && !current.phone ? answer(-11, "no phone bound") : ok(new JSONObject());
            case "user/pwd_change":
                return current == null ? answer(-1, "not signed in") : ok(new JSONObject());
            case "user/phone_bind2":
                if (current == null) {
                    return answer(-1, "not signed in");
                }
                if (current.phone) {
                    return answer(-8, "account has a phone bound");
                }
                pin("bind" + current.uid);
                return ok(new JSONObject().put("token", current.token));
            case "user/phone_bind_verify":
                if (current == null || pins.remove("bind" + current.uid) == null) {
                    return answer(-1, "no code was sent");
                }
                current.phone = true;
                return ok(new JSONObject());
            case "user/mail_bind":
                if (current == null) {
                    return answer(-1, "not signed in");
                }
                if (current.mail) {
                    return answer(-8, "account has a mail bound");
                }
                current.mail = true;
                return ok(new JSONObject());
            case "userExt/act_realname":
                a = byId(at(f, 2));
                if (a == null || at(f, 3).isEmpty() || !idNumberValid(at(f, 4))) {
                    return answer(-1, a == null ? "unknown token" : "name or ID number invalid");
                }
                a.realname = "1";
                return ok(new JSONObject().put("realname", a.realname));
            case "userExt/bind_phone_pin":
                a = byId(at(f, 2));
                return a == null ? answer(-1, "unknown token") : pin("cert" + a.uid);
            case "userExt/act_bind_phone":
                a = byId(at(f, 2));
                if (a == null || !codeMatches("cert" + a.uid, last(f))) {
                    return answer(-1, "wrong code");
                }
                a.phone = true;
                a.realname = "1";
                return ok(new JSONObject().put("realname", a.realname));
            case "userExt/unPhone2":
                a = byId(at(f, 2));
                if (a == null) {
                    return answer(-2, "unknown account");
                }
                return a.phone ? pin("unbind" + a.uid) : answer(-11, "no phone bound");
            case "userExt/unPhoneVerify":
                a = byId(at(f, 0));
                if (a == null) {
                    return answer(-2, "unknown account");
                }
                if (!a.phone) {
                    return answer(-11, "no phone bound");
                }
                if (!codeMatches("unbind" + a.uid, at(f, 1))) {
                    return answer(-1, "wrong code");
                }
                a.phone = false;
                return ok(new JSONObject());
            case "userExt/unMail":
                a = byId(at(f, 0));
                if (a == null || !a.mail) {
                    return answer(-1, a == null ? "unknown account" : "no mail bound");
                }
                a.mail = false;
                return ok(new JSONObject());
            case "userExt/info":
                a = byId(at(f, 0));
                return a == null ? answer(-1, "unknown account") : ok(new JSONObject().put("uid", a.uid)
                        .put("uname", a.uname).put("bPhoneBind", a.phone).put("bMailBind", a.mail)
                        .put("sfz", a.realname.equals("1")).put("mPassport", false));
            case "nav2/lists": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < PAGES.length; i++) {
                    list.put(new JSONObject().put("id", i).put("type", PAGES[i]).put("url", base + "page/" + PAGES[i]));
                }
                return ok(new JSONObject().put("open", settings.optBoolean("float_open", true)).put("list", list));
            }
            case "pay/ini": {
                Order order = new Order();
                order.account = byAnyField(f);
                if (order.account == null) {
                    return answer(-1, "unknown account");
                }
                order.id = "order" + (orders.size() + 1);
                order.fields = f;
                orders.put(order.id, order);
                lastOrderId = order.id;
                return ok(new JSONObject().put("order_id", order.id).put("url", base + "pay/page?order_id=" + order.id));
            }
            case "game/createrole":
            case "game/entergame":
            case "game/roleuplevel":
            case "api/role_info.php":
                a = byAnyField(f);
                return a == null ? answer(-1, "unknown account") : ok(new JSONObject().put("uid", a.uid));
            default:
                return answer(-404, "no such path: " + path);
        }
    }

    /** Pay page (reloads itself until paid, then goes to pay/done), pay/result poll, float-menu pages. */
    private static void page(HttpExchange ex, String path, Map<String, String> form) throws IOException, JSONException {
        Order order = orders.get(form.get("order_id"));
        if (path.equals("pay/result")) {
            send(ex, 200, "application/json; charset=utf-8", order == null ? answer(-1, "unknown order")
                    : ok(new JSONObject().put("order_id", order.id).put("paid", order.paid)));
            return;
        }
        String body;
        if (path.startsWith("page/")) {
            Account a = byId(form.get("tokenid"));
            body = path.substring(5) + ": " + (a == null ? "not signed in" : a.uname);
        } else if (order == null) {
            send(ex, 404, "text/plain", "unknown order");
            return;
        } else {
            body = "order " + order.id + " of " + order.account.uname + ": " + order.fields + (order.paid ? " paid" : " unpaid");
        }
        String refresh = order == null || path.equals("pay/done") ? ""
                : "<meta http-equiv=\"refresh\" content=\"" + (order.paid ? "0;url=" + base + "pay/done?order_id=" + order.id : "2") + "\">";
        send(ex, 200, "text/html; charset=utf-8", "<html><head>" + refresh + "</head><body>"
                + body.replace("&", "&amp;").replace("<", "&lt;") + "</body></html>");
    }

    private static void sendFile(HttpExchange ex) throws IOException {
        if (updateFile == null) {
            send(ex, 404, "text/plain", "no update");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = updateFile.length;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(r[0]), to);
            if (!r[1].isEmpty()) {
                to = Math.min(Integer.parseInt(r[1]) + 1, to);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range == null ? 200 : 206, to - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(updateFile, from, to - from);
        }
    }

    private static String pin(String purpose) throws JSONException {
        lastPin = String.valueOf(100000 + random.nextInt(900000));
        pins.put(purpose, lastPin);
        return ok(new JSONObject());
    }

    private static boolean codeMatches(String purpose, String code) {
        if (code.isEmpty() || !code.equals(pins.get(purpose))) {
            return false;
        }
        pins.remove(purpose);
        return true;
    }

    private static Account add(String uname, String device) {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.uname = uname;
        a.device = device;
        accounts.add(a);
        return a;
    }

    /** A new token each sign-in; the account becomes the device's and the current one. */
    private static String signIn(Account a) throws JSONException {
        a.token = newToken();
        current = a;
        lastOnDevice.put(a.device, a);
        return ok(new JSONObject().put("uid", a.uid).put("tokenid", a.token).put("uname", a.uname)
                .put("realname", a.realname).put("brn_time", a.created));
    }

    private static Account byId(String uidOrToken) {
        for (Account a : accounts) {
            if (a.uid.equals(uidOrToken) || uidOrToken != null && uidOrToken.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose uid, token or uname is one of the fields (role_info: the uname pair). */
    private static Account byAnyField(List<String> f) {
        for (Account a : accounts) {
            if (f.contains(a.uid) || f.contains(a.token) || f.contains(a.uname) || f.contains("uname=" + a.uname)) {
                return a;
            }
        }
        return null;
    }

    private static String newUname() {
        while (true) {
            String uname = "u" + (1000000 + random.nextInt(9000000));
            boolean taken = issuedUnames.containsValue(uname);
            for (Account a : accounts) {
                taken |= a.uname.equals(uname);
            }
            if (!taken) {
                return uname;
            }
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 18-character resident ID number with its ISO 7064 check character. */
    private static boolean idNumberValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * param is the signed comma list "f1,f2,...,md5(f1,f2,...+salt)", sent as is or in Base64.
     * Returns the URL-decoded fields, or null when neither form carries a good sign.
     */
    private static List<String> signedFields(String param) {
        if (param == null) {
            return null;
        }
        String list = signed(param);
        if (list == null) {
            try {
                list = signed(new String(Base64.getMimeDecoder().decode(param), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (list == null) {
            return null;
        }
        List<String> fields = new ArrayList<>();
        for (String field : list.split(",", -1)) {
            fields.add(urlDecode(field));
        }
        return fields;
    }

    private static String signed(String s) {
        int comma = s.lastIndexOf(',');
        if (comma < 0) {
            return null;
        }
        String list = s.substring(0, comma);
        for (String salt : SALTS) {
            if (md5(list + salt).equals(s.substring(comma + 1))) {
                return list;
            }
        }
        return null;
    }

    /** role_info is URL-encoded Base64 of the role JSON; sign is the MD5 of its sorted pairs. */
    private static List<String> roleInfo(Map<String, String> form) {
        try {
            JSONObject role = new JSONObject(new String(Base64.getMimeDecoder()
                    .decode(urlDecode(form.get("role_info"))), StandardCharsets.UTF_8));
            List<String> pairs = new ArrayList<>();
            for (String key : new String[]{"channel_code", "game_code", "level", "role_id", "role_name", "server_id", "uname"}) {
                pairs.add(key + "=" + role.optString(key));
            }
            return md5(String.join("&", pairs)).equals(form.get("sign")) ? pairs : null;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private static String ok(JSONObject msg) throws JSONException {
        return answer(0, msg.toString());
    }

    private static String answer(int ret, String msg) {
        try {
            return new JSONObject().put("ret", ret).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String at(List<String> f, int i) {
        return i < f.size() ? f.get(i) : "";
    }

    private static String last(List<String> f) {
        return f.isEmpty() ? "" : f.get(f.size() - 1);
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> form = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                form.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
