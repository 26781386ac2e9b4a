// Stand-in for the app's backend (not available here): speaks the app's protocol over HTTPS on this machine (a self-signed certificate made with the JDK's keytool at start, trusted through javax.net.ssl.trustStore) and does the real work in memory; SMS is not sent, codes are printed. It also serves WeChat's two OAuth calls (/sns/oauth2/access_token, /sns/userinfo) plainly.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static final String TOKEN = "velrotor_toc_2019";
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final SecureRandom RND = new SecureRandom();
    private static BackendServer shared;

    private final HttpsServer http;
    private final JSONArray regions;
    private final JSONObject orders;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private int nextUserId = 1;
    private int nextAddressId = 1;
    private int nextRet;

    private static final class Session {
        final String id;
        String key, iv;
        User user;
        Session(String id) { this.id = id; }
    }

    private static final class User {
        String id, phone, password, unionid = "", nickName = "", avatar = "";
        Session session;
        final List<JSONObject> addresses = new ArrayList<>();
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int ret;
        final String code;
        Fail(int ret, String code, String msg) { super(msg); this.ret = ret; this.code = code; }
    }

    private BackendServer(int port) throws IOException {
        regions = JSON.parseArray(resource("/regions.json"));
        orders = JSON.parseObject(resource("/orders.json"));
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
    }

    public static synchronized BackendServer shared() {
        if (shared == null) {
            try {
                BackendServer s = new BackendServer(0);
                Thread starter = new Thread(s.http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                s.publish();
                shared = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.http.start();
        s.publish();
        System.out.println("[backend] listening on 127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void signInElsewhere(String phone) {
        User u = byPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        Session s = new Session(rand(32));
        s.key = rand(16);
        s.iv = rand(16);
        sessions.put(s.id, s);
        s.user = u;
        u.session = s;
    }

    /** The next API call fails with this ret code, as a server in trouble would answer. */
    public synchronized void failNext(int ret) {
        nextRet = ret;
    }

    public synchronized void dropSessions() {
        sessions.clear();
        for (User u : users.values()) u.session = null;
    }

    private void publish() {
        System.setProperty("toc.api.host", "127.0.0.1:" + port());
        System.setProperty("toc.wx.base", "https://127.0.0.1:" + port());
    }

    /** Makes a key pair for 127.0.0.1 and has this JVM trust its certificate. */
    private static SSLContext tls() throws IOException {
        char[] pass = "backend".toCharArray();
        Path dir = Files.createTempDirectory("backend-tls");
        Path keys = dir.resolve("backend.p12"), trust = dir.resolve("trust.p12");
        try {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30",
                    "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", new String(pass))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) { ks.load(in, pass); }
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("backend", ks.getCertificate("backend"));
            try (OutputStream out = Files.newOutputStream(trust)) { ts.store(out, pass); }
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("TLS setup failed", e);
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String reply;
            int status = 200;
            synchronized (this) {
                if ("/Public/v1/index.php".equals(path)) {
                    reply = api(ex, q.get("service"), new String(body, StandardCharsets.UTF_8));
                } else if ("/sns/oauth2/access_token".equals(path)) {
                    reply = wxToken(q);
                } else if ("/sns/userinfo".equals(path)) {
                    reply = wxUser(q);
                } else {
                    status = 404;
                    reply = "not found";
                }
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    reply.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String api(HttpExchange ex, String service, String body) {
        Session s = sessions.get(cookie(ex));
        if ("System.GetAesKey".equals(service)) {
            if (s == null) {
                s = new Session(rand(32));
                sessions.put(s.id, s);
                ex.getResponseHeaders().add("Set-Cookie", "TOCSESSID=" + s.id + "; Path=/");
            }
            if (s.key == null) {
                s.key = rand(16);
                s.iv = rand(16);
            }
            System.out.println("[api] " + service + " -> 200");
            return JSON.toJSONString(ok(obj("aes_key", s.key, "aes_iv", s.iv)));
        }
        JSONObject params = s == null || s.key == null ? null : decrypt(s, body);
        if (params == null) {
            System.out.println("[api] " + service + " -> Encrypt: NO");
            ex.getResponseHeaders().add("Encrypt", "NO");
            return "{\"ret\":400,\"msg\":\"encrypt error\"}";
        }
        JSONObject ret;
        try {
            if (!signOk(ex)) throw fail("签名错误");
            int forced = nextRet;
            nextRet = 0;
            if (forced != 0) throw new Fail(forced, null, "服务器繁忙");
            ret = ok(call(service == null ? "" : service, s, params));
        } catch (Fail f) {
            ret = obj("ret", f.ret, "data", f.code == null ? null
                    : obj("state", false, "code", f.code, "responsedata", new JSONObject()), "msg", f.getMessage());
        }
        System.out.println("[api] " + service + " -> " + ret.get("ret") + ("".equals(ret.get("msg")) ? "" : " " + ret.get("msg")));
        return encrypt(s, JSON.toJSONString(ret, SerializerFeature.WriteMapNullValue));
    }

    private JSONObject call(String service, Session s, JSONObject p) {
        switch (service) {
            case "Sms.SendSmsCode": {
                String phone = phone(p);
                String code = String.format("%06d", RND.nextInt(1_000_000));
                smsCodes.put(phone, code);
                System.out.println("[sms] " + phone + " " + code);
                return obj("msg", "发送成功");
            }
            case "User.Sign":
                return sign(s, p);
            case "User.AutoSign": {
                User u = users.get(req(p, "user_id"));
                if (u == null) throw fail("用户不存在");
                return signIn(s, u);
            }
            case "User.BindPhone": {
                String phone = phone(p), code = req(p, "code"), unionid = req(p, "unionid");
                checkCode(phone, code);
                User u = byPhone(phone);
                if (u != null && !u.unionid.isEmpty() && !u.unionid.equals(unionid)) throw fail("该手机号已绑定其他微信");
                User owner = byUnionid(unionid);
                if (owner != null && owner != u) throw fail("该微信已绑定其他手机号");
                smsCodes.remove(phone);
                if (u == null) u = newUser(phone);
                setWx(u, unionid, p);
                return signIn(s, u);
            }
            case "User.ForgetPwd": {
                String phone = phone(p), code = req(p, "code"), pw = req(p, "new_password");
                checkCode(phone, code);
                User u = byPhone(phone);
                if (u == null) throw fail("用户不存在");
                smsCodes.remove(phone);
                u.password = pw;
                return obj("msg", "密码设置成功");
            }
            case "User.UpdatePwd": {
                User u = signed(s);
                String phone = phone(p), code = req(p, "code"), old = req(p, "password");
                String pw = req(p, "new_password"), rep = req(p, "rep_password");
                if (!phone.equals(u.phone)) throw fail("手机号与当前账号不符");
                checkCode(phone, code);
                if (!old.equals(u.password)) throw fail("原密码错误");
                if (!pw.equals(rep)) throw fail("两次输入的密码不一致");
                smsCodes.remove(phone);
                u.password = pw;
                return obj("msg", "密码修改成功");
            }
            case "User.BindWX": {
                User u = signed(s);
                String unionid = req(p, "unionid");
                User owner = byUnionid(unionid);
                if (owner != null && owner != u) throw fail("该微信已绑定其他账号");
                setWx(u, unionid, p);
                return obj("user_info", info(u));
            }
            case "Order.GetOrderNum": {
                User u = signed(s);
                Map<String, Integer> n = new HashMap<>();
                JSONArray list = orders.getJSONArray(u.phone);
                for (int i = 0; list != null && i < list.size(); i++) {
                    n.merge(list.getJSONObject(i).getString("type"), 1, Integer::sum);
                }
                return obj("hotel_order", String.valueOf(n.getOrDefault("hotel", 0)),
                        "goods_order", String.valueOf(n.getOrDefault("goods", 0)),
                        "tasty_order", String.valueOf(n.getOrDefault("tasty", 0)));
            }
            case "User.GetAddress":
                return obj("list", new JSONArray(new ArrayList<>(signed(s).addresses)));
            case "User.Address":
                return saveAddress(signed(s), p);
            case "User.DelAddress": {
                User u = signed(s);
                JSONObject a = own(u, req(p, "address_id"));
                u.addresses.remove(a);
                if ("1".equals(a.getString("state")) && !u.addresses.isEmpty()) u.addresses.get(0).put("state", "1");
                return obj("msg", "删除成功");
            }
            case "User.UseAddress": {
                User u = signed(s);
                JSONObject a = own(u, req(p, "address_id"));
                for (JSONObject o : u.addresses) o.put("state", o == a ? "1" : "0");
                return obj("msg", "设置成功");
            }
            case "User.GetProvince":
                return names(regions);
            case "User.GetCity":
                return names(region(regions, req(p, "province_id"), "省份不存在").getJSONArray("cities"));
            case "User.GetDistrict": {
                String cityId = req(p, "city_id");
                for (int i = 0; i < regions.size(); i++) {
                    JSONObject city = find(regions.getJSONObject(i).getJSONArray("cities"), cityId);
                    if (city != null) return names(city.getJSONArray("districts"));
                }
                throw fail("城市不存在");
            }
            default:
                throw fail("接口不存在");
        }
    }

    private JSONObject sign(Session s, JSONObject p) {
        String way = req(p, "way");
        if ("1".equals(way)) {
            String phone = phone(p);
            checkCode(phone, req(p, "code"));
            smsCodes.remove(phone);
            User u = byPhone(phone);
            return signIn(s, u == null ? newUser(phone) : u);
        }
        if ("3".equals(way)) {
            User u = byPhone(phone(p));
            if (u == null || !req(p, "password").equals(u.password)) throw fail("账号或密码错误");
            return signIn(s, u);
        }
        if ("2".equals(way)) {
            User u = byUnionid(req(p, "unionid"));
            if (u == null) throw new Fail(200, "5000004", "请绑定手机号");
            return signIn(s, u);
        }
        throw fail("登录方式错误");
    }

    private JSONObject saveAddress(User u, JSONObject p) {
        String name = req(p, "name"), phone = phone(p), detail = req(p, "address");
        JSONObject prov = region(regions, req(p, "province_id"), "省份不存在");
        JSONObject city = region(prov.getJSONArray("cities"), req(p, "city_id"), "城市不存在");
        JSONObject dist = region(city.getJSONArray("districts"), req(p, "district_id"), "区县不存在");
        String id = p.getString("address_id");
        JSONObject a = id == null || id.trim().isEmpty() ? null : own(u, id.trim());
        if (a == null) {
            a = new JSONObject(true);
            a.put("id", String.valueOf(nextAddressId++));
        }
        a.put("name", name);
        a.put("phone", phone);
        a.put("province_id", prov.getString("id"));
        a.put("province_name", prov.getString("name"));
        a.put("city_id", city.getString("id"));
        a.put("city_name", city.getString("name"));
        a.put("district_id", dist.getString("id"));
        a.put("district_name", dist.getString("name"));
        a.put("address", detail);
        if (!a.containsKey("state")) {
            a.put("state", u.addresses.isEmpty() ? "1" : "0");
            u.addresses.add(a);
        }
        return obj("msg", "保存成功");
    }

    /**
     * Any non-empty code is accepted and the appid, secret and grant_type parameters are never
     * read. WeChat instead rejects unknown, reused or expired codes, for example with 40029.
     */
    private String wxToken(Map<String, String> q) {
        String code = q.get("code");
        if (code == null || code.isEmpty()) {
            System.out.println("[wx] access_token -> 40029");
            return JSON.toJSONString(obj("errcode", 40029, "errmsg", "invalid code"));
        }
        // The same code can be exchanged again for a fresh token here, while WeChat lets each code
        // be used only once.
        String token = rand(32);
        wxTokens.put(code, token);
        System.out.println("[wx] access_token " + code + " -> ok");
        // The openid and unionid are built from the code, so code abc always gives unionid wx_abc;
        // WeChat's ids have no relation to the code.
        return JSON.toJSONString(obj("access_token", token, "expires_in", 7200, "refresh_token", rand(32),
                "openid", "openid_" + code, "scope", "snsapi_userinfo", "unionid", "wx_" + code));
    }

    /**
     * Tokens here never expire, although the reply claims 7200 seconds, and the reply leaves out
     * fields WeChat returns such as sex, province, city and country.
     */
    private String wxUser(Map<String, String> q) {
        String token = q.get("access_token"), openid = q.get("openid");
        for (Map.Entry<String, String> e : wxTokens.entrySet()) {
            String code = e.getKey();
            if (e.getValue().equals(token) && (openid == null || openid.equals("openid_" + code))) {
                System.out.println("[wx] userinfo " + code + " -> ok");
                return JSON.toJSONString(obj("openid", "openid_" + code, "nickname", code,
                        "headimgurl", "http://img.example/" + code + ".png", "unionid", "wx_" + code));
            }
        }
        System.out.println("[wx] userinfo -> 40001");
        return JSON.toJSONString(obj("errcode", 40001, "errmsg", "invalid credential"));
    }

    private User signed(Session s) {
        if (s.user == null) throw new Fail(401, null, "请登录");
        if (s.user.session != s) throw new Fail(406, null, "已在其他设备登录");
        return s.user;
    }

    private JSONObject signIn(Session s, User u) {
        s.user = u;
        u.session = s;
        return obj("user_info", info(u));
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        users.put(u.id, u);
        return u;
    }

    private static void setWx(User u, String unionid, JSONObject p) {
        u.unionid = unionid;
        String nick = p.getString("nick_name"), avatar = p.getString("avatar");
        if (u.nickName.isEmpty() && nick != null) u.nickName = nick;
        if (u.avatar.isEmpty() && avatar != null) u.avatar = avatar;
    }

    private static JSONObject info(User u) {
        return obj("user_id", u.id, "phone", u.phone, "avatar", u.avatar, "unionid", u.unionid,
                "nick_name", u.nickName, "is_bind_pwd", u.password == null ? "0" : "1");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User byUnionid(String unionid) {
        for (User u : users.values()) if (u.unionid.equals(unionid)) return u;
        return null;
    }

    private static JSONObject own(User u, String id) {
        for (JSONObject a : u.addresses) if (a.getString("id").equals(id)) return a;
        throw fail("地址不存在");
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(smsCodes.get(phone))) throw fail("验证码错误");
    }

    private static JSONObject find(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) return list.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject region(JSONArray list, String id, String missing) {
        JSONObject r = find(list, id);
        if (r == null) throw fail(missing);
        return r;
    }

    private static JSONObject names(JSONArray list) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            out.add(obj("id", list.getJSONObject(i).getString("id"), "name", list.getJSONObject(i).getString("name")));
        }
        return obj("list", out);
    }

    private static String req(JSONObject p, String key) {
        String v = p.getString(key);
        if (v == null || v.trim().isEmpty()) throw fail("缺少参数 " + key);
        return v.trim();
    }

    private static String phone(JSONObject p) {
        String phone = req(p, "phone");
        if (!PHONE.matcher(phone).matches()) throw fail("请输入正确的手机号");
        return phone;
    }

    private static String rand(int n) {
        StringBuilder b = new StringBuilder(n);
        for (int i = 0; i < n; i++) b.append(ALNUM.charAt(RND.nextInt(ALNUM.length())));
        return b.toString();
    }

    private static Fail fail(String msg) {
        return new Fail(400, null, msg);
    }

    private static JSONObject ok(JSONObject responsedata) {
        return obj("ret", 200, "data", obj("state", true, "code", "0", "responsedata", responsedata), "msg", "");
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static boolean signOk(HttpExchange ex) {
        String time = ex.getRequestHeaders().getFirst("TIME"), nonce = ex.getRequestHeaders().getFirst("NONCE");
        String sign = ex.getRequestHeaders().getFirst("SIGN");
        if (time == null || nonce == null || sign == null) return false;
        String[] parts = {TOKEN, time, nonce};
        Arrays.sort(parts);
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d).equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static Cipher cipher(Session s, int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(s.key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(s.iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    private static JSONObject decrypt(Session s, String body) {
        try {
            byte[] plain = cipher(s, Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(body.trim()));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String encrypt(Session s, String json) {
        try {
            return Base64.getEncoder().encodeToString(cipher(s, Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("TOCSESSID")) return kv[1];
            }
        }
        return "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }
}
