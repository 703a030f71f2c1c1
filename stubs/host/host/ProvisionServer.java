// Stand-in for the provision server the SDK (com.prirarel.lib.provision.ApiRequest) posts its signed forms to:
// accounts (mobile, guest, recovery code, Facebook, Google), SMS codes, binding, products, the assistive
// function list, funcstatus and payment/verify, on a loopback port, with accounts in memory and the
// games, products and functions read from stubs/data/. Its "SMS" is a log line and lastSmsCode.
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class ProvisionServer {
    private static final Logger LOG = Logger.getLogger("provision");
    private static final File DATA = new File("stubs/data");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private Properties games = new Properties();
    private List<Map> products;
    private List<Map> functions;
    private int functionCount = Integer.MAX_VALUE;
    private boolean socialValidation;
    // Each account is a map: account, session, and some of uuid, guestid, mobile, country, password, fb_id, google_id.
    private final List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private int nextAccount = 10001;

    public ProvisionServer() {
    }

    public String start() throws IOException {
        games.load(new StringReader(read("games.properties")));
        products = gson.fromJson(read("products.json"), List.class);
        functions = gson.fromJson(read("functions.json"), List.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> reply;
                try {
                    Map<String, String> params = parseForm(exchange);
                    synchronized (ProvisionServer.this) {
                        reply = answer(exchange.getRequestURI().getPath(), params);
                    }
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "provision stand-in failed", e);
                    reply = reply(500, "伺服器錯誤", null, null);
                }
                byte[] body = gson.toJson(reply).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
        System.setProperty("provision.baseUrl", baseUrl);
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // How many entries of functions.json platform/functionlist serves (all by default).
    public synchronized void setFunctionCount(int count) {
        functionCount = count;
    }

    // When set, a Facebook or Google account without a validated mobile logs in with guest 2 (validation needed).
    public synchronized void setSocialValidation(boolean required) {
        socialValidation = required;
    }

    // The store receipt check: this stand-in never finds a purchase paid. Only a test subclass may answer true.
    protected boolean paymentVerified(Map<String, String> params) {
        return false;
    }

    private Map<String, Object> answer(String path, Map<String, String> p) throws Exception {
        String gameId = p.get("game_id");
        String gameKey = gameId == null ? null : games.getProperty(gameId);
        if (gameKey == null) return reply(403, "遊戲不存在", null, null);
        if (!sign(p, gameKey).equals(p.get("verify"))) return reply(403, "簽章驗證失敗", null, null);

        if (path.endsWith("user/login")) return login(p);
        if (path.endsWith("user/regbind")) return register(p);
        if (path.endsWith("user/bind")) return bind(p);
        if (path.endsWith("member/sendcode")) {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(p.get("mobile"), code);
            LOG.info("SMS to " + p.get("country") + " " + p.get("mobile") + ": 驗證碼 " + code);
            return reply(200, "驗證碼已發送", null, null);
        }
        if (path.endsWith("platform/product")) return reply(200, "成功", null, products);
        if (path.endsWith("platform/functionlist")) {
            return reply(200, "成功", null, functions.subList(0, Math.min(functionCount, functions.size())));
        }
        if (path.endsWith("platform/funcstatus")) {
            Map<String, String> a = sessionAccount(p.get("account"));
            if (a == null) return reply(404, "帳號不存在，請先登入", null, null);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("guest", isGuest(a) ? 1 : 0);
            info.put("paystatus", isGuest(a) ? 1 : 0);
            return reply(200, "成功", info, null);
        }
        if (path.endsWith("payment/verify")) {
            if (!paymentVerified(p)) return reply(402, "付款未完成，無法驗證", null, null);
            return reply(200, "付款已驗證", null, null);
        }
        return reply(404, "找不到 " + path, null, null);
    }

    // Recovery code (account back), mobile + password, Facebook id, Google id, or guest by device uuid.
    private Map<String, Object> login(Map<String, String> p) {
        Map<String, String> a;
        if (p.containsKey("guestid")) {
            a = find("guestid", p.get("guestid"));
            if (a == null) return reply(401, "恢復碼錯誤", null, null);
            a.put("uuid", p.get("uuid"));
        } else if (p.containsKey("mobile")) {
            a = find("mobile", p.get("mobile"));
            if (a == null || !p.get("country").equals(a.get("country")) || !p.get("password").equals(a.get("password"))) {
                return reply(401, "手機號碼或密碼錯誤", null, null);
            }
        } else if (p.containsKey("fb_id") || p.containsKey("google_id")) {
            String key = p.containsKey("fb_id") ? "fb_id" : "google_id";
            a = find(key, p.get(key));
            if (a == null) a = newAccount(key, p.get(key));
        } else if (p.containsKey("uuid")) {
            a = find("uuid", p.get("uuid"));
            if (a == null) {
                a = newAccount("uuid", p.get("uuid"));
                a.put("guestid", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            }
        } else {
            return reply(400, "參數錯誤", null, null);
        }
        return reply(200, "登入成功", loginInfo(a), null);
    }

    private Map<String, Object> register(Map<String, String> p) {
        if (!p.get("code").equals(smsCodes.get(p.get("mobile")))) return reply(400, "驗證碼錯誤", null, null);
        if (find("mobile", p.get("mobile")) != null) return reply(409, "此手機號碼已註冊", null, null);
        Map<String, String> a = newAccount("mobile", p.get("mobile"));
        a.put("country", p.get("country"));
        a.put("password", p.get("password"));
        return reply(200, "註冊成功", loginInfo(a), null);
    }

    // Binds (with password) or validates (without) a mobile for the session account.
    private Map<String, Object> bind(Map<String, String> p) {
        Map<String, String> a = sessionAccount(p.get("account"));
        if (a == null) return reply(404, "帳號不存在，請先登入", null, null);
        if (!p.get("code").equals(smsCodes.get(p.get("mobile")))) return reply(400, "驗證碼錯誤", null, null);
        Map<String, String> owner = find("mobile", p.get("mobile"));
        if (owner != null && owner != a) return reply(409, "此手機號碼已被使用", null, null);
        a.put("mobile", p.get("mobile"));
        a.put("country", p.get("country"));
        if (p.containsKey("password")) a.put("password", p.get("password"));
        return reply(200, "綁定成功", loginInfo(a), null);
    }

    private Map<String, Object> loginInfo(Map<String, String> a) {
        boolean guest = isGuest(a);
        boolean validate = socialValidation && a.get("mobile") == null && (a.containsKey("fb_id") || a.containsKey("google_id"));
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("account", a.get("account"));
        info.put("session", a.get("session"));
        info.put("guest", guest ? 1 : validate ? 2 : 0);
        if (guest) info.put("guestid", a.get("guestid"));
        info.put("paystatus", guest ? 1 : 0);
        return info;
    }

    // A guest is an account made by device uuid that has no mobile yet.
    private boolean isGuest(Map<String, String> a) {
        return a.containsKey("guestid") && a.get("mobile") == null;
    }

    // The app sends the session the game was given, or the account name when it holds no session.
    private Map<String, String> sessionAccount(String account) {
        Map<String, String> a = find("session", account);
        return a != null ? a : find("account", account);
    }

    private Map<String, String> find(String key, String value) {
        for (Map<String, String> a : accounts) {
            if (value != null && value.equals(a.get(key))) return a;
        }
        return null;
    }

    private Map<String, String> newAccount(String key, String value) {
        Map<String, String> a = new HashMap<String, String>();
        a.put("account", String.valueOf(nextAccount++));
        a.put("session", UUID.randomUUID().toString().replace("-", ""));
        a.put(key, value);
        accounts.add(a);
        return a;
    }

    private static Map<String, Object> reply(int status, String message, Map info, List data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("info", info != null ? info : new LinkedHashMap());
        reply.put("data", data != null ? data : new ArrayList());
        return reply;
    }

    // md5 (lowercase hex, UTF-8) of the sorted k=v pairs but verify, joined by &, followed by the game key.
    private static String sign(Map<String, String> p, String gameKey) throws Exception {
        List<String> keys = new ArrayList<String>(p.keySet());
        keys.remove("verify");
        Collections.sort(keys);
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            if (source.length() > 0) source.append('&');
            source.append(key).append('=').append(p.get(key));
        }
        source.append(gameKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(source.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    // multipart/form-data: parts split by the boundary, the name from Content-Disposition, the value is the part body.
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        if (type == null || type.indexOf("boundary=") < 0) return params;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) continue;
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return params;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8");
    }
}
