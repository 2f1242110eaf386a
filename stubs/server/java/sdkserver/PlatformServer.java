/*
 * Stand-in for the platform's backend (https://api.sdk.example/game/sdk/...), which can't be had
 * here: a small working server on com.sun.net.httpserver and org.json, started in-process on
 * 127.0.0.1 by the tests and the start example. start() points the JVM's http.proxyHost and
 * http.proxyPort at it, and https.proxyHost and https.proxyPort at a CONNECT proxy that tunnels
 * to the same handler behind TLS, so the SDK's fixed URLs reach it unchanged; stop() clears them.
 * The TLS certificate for api.sdk.example is made once per run with the JDK's keytool, and this
 * JVM's https calls are set to trust it.
 *
 * Every reply is {"status", "msg", "data"} (status 0 = success). State lives in memory and every
 * answer is computed from the request and that state: accounts, sub-accounts, SMS codes (logged,
 * as a development SMS gateway would), real-name data, orders, claimed coupons and gift codes,
 * welfare applications, read flags and the role and online reports. What the platform's
 * operators would enter (coupons, gift packs, welfare activities, home menu and banners, login
 * ads, messages, config URLs) comes from platform-data.json beside this class; the pictures it
 * names (/img/...) are all placeholder.png, a plain solid block.
 *
 * Pay is a billing service and answers unpaid: Alipay and WeChat orders stay NOT_PAY; only coins
 * the account holds (new accounts have none) or a zero price pay an order.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PlatformServer {
    private static final long DAY = 24L * 3600 * 1000;
    private static final String PREFIX = "/game/sdk";

    /** Accounts by id (the login name); a test may change the coins held here. */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Sub-accounts by id: {id, userId, nickname, gameId}. */
    public final Map<String, JSONObject> players = new LinkedHashMap<>();
    /** Orders by orderNo. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Role reports and online reports, as they arrived. */
    public final List<JSONObject> roleReports = new ArrayList<>();
    public final List<JSONObject> onlineReports = new ArrayList<>();
    /** The bt values of antiAddiction/logout (1 = SDK started, 0 = exit dialog shown). */
    public final List<Integer> onOffReports = new ArrayList<>();

    /** The operators' content from platform-data.json; a test may change it as an operator would. */
    public final JSONObject data;
    private final long startTime = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> installUsers = new HashMap<>();
    private final Map<String, JSONObject> realNames = new HashMap<>();
    private final Map<String, JSONObject> claimedCoupons = new LinkedHashMap<>();
    private final Map<String, JSONObject> giftCodes = new LinkedHashMap<>();
    private final Map<String, JSONObject> welfareApplications = new LinkedHashMap<>();
    private final Set<String> readMessages = new HashSet<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private static SSLContext tls;

    public PlatformServer() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("platform-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("platform-data.json: " + e, e);
        }
    }

    public PlatformServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        SSLContext context = tls();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** A key and self-signed certificate for api.sdk.example, made with keytool on the first start. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            Path store = Paths.get(System.getProperty("java.io.tmpdir"), "sdkserver-" + UUID.randomUUID() + ".p12");
            char[] password = "sdkserver".toCharArray();
            try {
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                        "-dname", "CN=api.sdk.example", "-ext", "SAN=dns:api.sdk.example", "-storetype", "PKCS12",
                        "-keystore", store.toString(), "-storepass", "sdkserver").redirectErrorStream(true).start();
                keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keys.load(in, password);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                trustManagers.init(keys);
                SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException("TLS set-up: " + e, e);
            } finally {
                Files.deleteIfExists(store);
            }
        }
        return tls;
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        ServerSocket listening = tunnel;
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                daemon(() -> relay(client, https.getAddress().getPort()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One CONNECT: the request head is read up to its blank line, answered 200, then bytes flow both ways. */
    private static void relay(Socket client, int httpsPort) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", httpsPort)) {
            InputStream in = c.getInputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) return;
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(server, c));
            pipe(c, server);
        } catch (IOException e) {
            // The client or the server side closed.
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // Closed from the other side.
        }
    }

    /** The last code sent to a mobile number, as the SMS gateway's log shows it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            // The operators' pictures (ads, banners, menu tiles, icons) are all one placeholder.
            byte[] png;
            try (InputStream in = PlatformServer.class.getResourceAsStream("placeholder.png")) {
                png = in.readAllBytes();
            }
            send(exchange, "image/png", png);
            return;
        }
        if (!path.startsWith(PREFIX)) {
            // Web pages are not served here.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject reply;
        try {
            JSONObject req = body.size() == 0 ? new JSONObject() : new JSONObject(body.toString("UTF-8"));
            synchronized (this) {
                reply = route(path.substring(PREFIX.length()), req);
            }
        } catch (Reject r) {
            reply = envelope(r.status, r.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(500, "服务器错误: " + e, "");
        }
        send(exchange, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject route(String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/getuid": return ok(freeAccountName());
            case "/uidregister": return register(req);
            case "/uidlogin": return passwordLogin(req);
            case "/mobileLogin": return mobileLogin(req);
            case "/tokenLogin": return tokenLogin(req);
            case "/getSmsCode": return sendSmsCode(req);
            case "/user/checkSmsCode": checkCode(req.optString("mobile"), req.optString("code")); return ok("");
            case "/user/bindMobile": return bindMobile(req);
            case "/user/modifyPassword": return modifyPassword(req);
            case "/config/getInfo": return ok(data.getJSONObject("config"));
            case "/login/gameuser": return subAccountLogin(req);
            case "/addplayer": return ok(publicPlayer(addPlayer(user(req).getString("id"), req.optString("gameId"), nickname(req))));
            case "/update_player_nickname": return renamePlayer(req);
            case "/antiAddiction/validate": return ok(antiAddiction(user(req), req.optInt("type")));
            case "/user/realPerson": return realPerson(req);
            case "/user/validateRealPerson": return ok(realNameInfo(user(req)));
            case "/antiAddiction/logout": onOffReports.add(req.optInt("bt")); return ok("");
            case "/player/addRoleInfo": roleReports.add(req); return ok("");
            case "/player/online": return online(req);
            case "/payOrder/getorder": return createOrder(req);
            case "/user/V2/mypay_coupon": return ok(userCoupons(playerUser(req)));
            case "/user/V2/coupon": return ok(userCoupons(user(req)));
            case "/payOrder/aliPay": return aliPay(req);
            case "/payOrder/wxPay": return wxPay(req);
            case "/payOrder/coinsPay": return coinsPay(req);
            case "/payOrder/getState": return orderState(req);
            case "/payOrder/consumeList": return consumeList(req);
            case "/coupon/getList": return gameCoupons(req);
            case "/V2/coupon/receive": return receiveCoupon(req);
            case "/giftpack/getList": return giftPacks(req);
            case "/giftpack/receive": return receiveGiftPack(req);
            case "/user/giftpack": return userGiftPacks(req);
            case "/welfare/getList": return ok(welfares(req.optString("gameId")));
            case "/welfare/getInfo": return ok(welfare(req.optString("welfareId"), req.optString("gameId")));
            case "/welfare/validateAmount": return validateWelfare(req);
            case "/welfare/apply": return applyWelfare(req);
            case "/welfare/getUserWelfareList": return userWelfareList(req);
            case "/welfare/getUserWelfareInfo": return userWelfareInfo(req);
            case "/home/getList": return homeList(req);
            case "/message/getUnReadNum": return ok(unread(user(req)));
            case "/message/getList": return ok(messages(user(req)));
            case "/message/read": return readMessage(req);
            default: throw new Reject(404, "未知接口 " + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private String freeAccountName() {
        String name;
        do {
            name = "zq" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return name;
    }

    private JSONObject newAccount(String id, String password, String mobile) throws JSONException {
        JSONObject account = new JSONObject()
                .put("id", id).put("password", password).put("mobile", mobile)
                .put("buy_coins", 0).put("give_coins", 0).put("nickname", id)
                .put("headPortrait", "http://api.sdk.example/img/head.png");
        accounts.put(id, account);
        return account;
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String uid = req.optString("uid");
        String password = req.optString("password");
        if (uid.isEmpty() || password.isEmpty()) throw new Reject("账号和密码不能为空");
        if (accounts.containsKey(uid)) throw new Reject("账号已存在");
        return loginReply(newAccount(uid, password, ""), req);
    }

    private JSONObject passwordLogin(JSONObject req) throws JSONException {
        JSONObject account = accounts.get(req.optString("uid"));
        if (account == null) throw new Reject("账号不存在");
        if (!account.getString("password").equals(req.optString("password"))) throw new Reject("账号或密码错误");
        return loginReply(account, req);
    }

    private JSONObject mobileLogin(JSONObject req) throws JSONException {
        String mobile = req.optString("mobile");
        checkCode(mobile, req.optString("code"));
        smsCodes.remove(mobile);
        JSONObject account = null;
        for (JSONObject a : accounts.values()) {
            if (mobile.equals(a.optString("mobile"))) account = a;
        }
        if (account == null) account = newAccount(mobile, "", mobile);
        return loginReply(account, req);
    }

    private JSONObject tokenLogin(JSONObject req) throws JSONException {
        String id = tokens.get(req.optString("token"));
        if (id == null) throw new Reject(401, "登录已失效，请重新登录");
        return loginReply(accounts.get(id), req);
    }

    /** The user object the client stores and echoes back: no password, a fresh token, the game's sub-accounts. */
    private JSONObject loginReply(JSONObject account, JSONObject req) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.getString("id"));
        installUsers.put(req.optString("installId"), account.getString("id"));
        JSONArray gamePlayer = new JSONArray();
        for (JSONObject p : players.values()) {
            if (p.getString("userId").equals(account.getString("id")) && p.getString("gameId").equals(req.optString("gameId"))) {
                gamePlayer.put(publicPlayer(p));
            }
        }
        JSONObject user = new JSONObject(account.toString());
        user.remove("password");
        return ok(user.put("token", token).put("gamePlayer", gamePlayer));
    }

    private JSONObject sendSmsCode(JSONObject req) {
        String mobile = req.optString("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Reject("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
        return ok("");
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Reject("验证码错误");
    }

    private JSONObject bindMobile(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        String mobile = req.optString("mobile");
        checkCode(mobile, req.optString("code"));
        for (JSONObject a : accounts.values()) {
            if (a != account && mobile.equals(a.optString("mobile"))) throw new Reject("该手机号已绑定其他账号");
        }
        account.put("mobile", mobile);
        return ok("绑定成功");
    }

    private JSONObject modifyPassword(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        if (account.optString("mobile").isEmpty()) throw new Reject("请先绑定手机号");
        checkCode(account.getString("mobile"), req.optString("code"));
        String password = req.optString("password");
        if (password.isEmpty() || !password.equals(req.optString("password2"))) throw new Reject("两次输入的密码不一致");
        account.put("password", password);
        return ok("密码修改成功");
    }

    /** The account of a U-based request: its token, which the server handed out at login. */
    private JSONObject user(JSONObject req) {
        String id = tokens.get(req.optString("token"));
        if (id == null) throw new Reject(401, "登录已失效，请重新登录");
        return accounts.get(id);
    }

    // ---------------------------------------------------------------- sub-accounts

    private String nickname(JSONObject req) {
        String nickname = req.optString("nickname").trim();
        if (nickname.isEmpty()) throw new Reject("小号名称不能为空");
        return nickname;
    }

    private JSONObject addPlayer(String userId, String gameId, String nickname) throws JSONException {
        String id = String.valueOf(1000 + players.size() + 1);
        JSONObject p = new JSONObject().put("id", id).put("userId", userId).put("nickname", nickname)
                .put("gameId", gameId).put("cptoken", "cp" + UUID.randomUUID().toString().replace("-", ""));
        players.put(id, p);
        return p;
    }

    private static JSONObject publicPlayer(JSONObject p) throws JSONException {
        return new JSONObject().put("id", p.getString("id")).put("userId", p.getString("userId")).put("nickname", p.getString("nickname"));
    }

    private JSONObject player(JSONObject req) {
        String id = req.has("playerId") ? req.optString("playerId") : req.optString("gameplayerId");
        JSONObject p = players.get(id);
        if (p == null) throw new Reject("小号不存在");
        return p;
    }

    private JSONObject playerUser(JSONObject req) throws JSONException {
        return accounts.get(player(req).getString("userId"));
    }

    private JSONObject renamePlayer(JSONObject req) throws JSONException {
        JSONObject p = player(req);
        p.put("nickname", nickname(req));
        return ok(publicPlayer(p));
    }

    private JSONObject subAccountLogin(JSONObject req) throws JSONException {
        JSONObject p = player(req);
        JSONObject game = data.getJSONObject("game");
        return ok(new JSONObject().put("cptoken", p.getString("cptoken")).put("sdkAdList", data.getJSONArray("ads"))
                .put("gameIcon", game.getString("gameIcon")).put("gameName", game.getString("gameName")));
    }

    // ---------------------------------------------------------------- real name and anti-addiction

    private JSONObject realPerson(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        String name = req.optString("name").trim();
        String idCard = req.optString("idcard").trim().toUpperCase();
        if (name.isEmpty()) throw new Reject("请输入真实姓名");
        if (birthday(idCard) == null) throw new Reject("身份证号码不正确");
        realNames.put(account.getString("id"), new JSONObject().put("name", name).put("idCard", idCard));
        JSONObject reply = antiAddiction(account, req.optInt("type"));
        JSONObject info = realNameInfo(account);
        for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, info.get(key));
        }
        return ok(reply);
    }

    /** The birth date of an 18-character resident ID number with a valid check digit, or null. */
    private static Calendar birthday(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]")) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idCard.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17)) return null;
        int y = Integer.parseInt(idCard.substring(6, 10));
        int m = Integer.parseInt(idCard.substring(10, 12));
        int d = Integer.parseInt(idCard.substring(12, 14));
        Calendar c = Calendar.getInstance();
        c.setLenient(false);
        c.clear();
        c.set(y, m - 1, d);
        try {
            c.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return c.after(Calendar.getInstance()) ? null : c;
    }

    private int age(JSONObject account) throws JSONException {
        JSONObject real = realNames.get(account.getString("id"));
        Calendar birth = birthday(real.getString("idCard"));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
        return age;
    }

    private JSONObject realNameInfo(JSONObject account) throws JSONException {
        JSONObject real = realNames.get(account.getString("id"));
        boolean authed = real != null;
        return new JSONObject().put("hasAuthed", authed).put("hasAdult", authed && age(account) >= 18)
                .put("name", authed ? real.getString("name") : "").put("idCard", authed ? real.getString("idCard") : "")
                .put("gmRule", "未成年人每日游戏时长不超过" + data.getJSONObject("game").getInt("minorPlayMinutes")
                        + "分钟；8周岁以下不可充值，8至16周岁单次不超过50元、每月不超过200元，16至18周岁单次不超过100元、每月不超过400元。")
                .put("warn", "根据国家防沉迷规定，游戏用户需进行实名认证。");
    }

    /** type 0 is the play check, 1 the pay check; the tip speaks of the one asked. */
    private JSONObject antiAddiction(JSONObject account, int type) throws JSONException {
        String userId = account.getString("id");
        boolean authed = realNames.containsKey(userId);
        boolean adult = authed && age(account) >= 18;
        long playedToday = 0;
        long dayStart = startOfDay(System.currentTimeMillis());
        for (JSONObject r : onlineReports) {
            if (r.getString("userId").equals(userId) && r.getLong("time") >= dayStart) playedToday += r.getLong("onlineTime");
        }
        int minorMinutes = data.getJSONObject("game").getInt("minorPlayMinutes");
        int minutesLeft = adult ? 0 : (int) Math.max(0, minorMinutes - playedToday / 60);
        int single = 0, monthly = 0;
        if (authed && !adult) {
            int age = age(account);
            single = age < 8 ? 0 : age < 16 ? 50 : 100;
            monthly = age < 8 ? 0 : age < 16 ? 200 : 400;
        }
        int paidThisMonth = 0;
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = startOfDay(month.getTimeInMillis());
        for (JSONObject o : orders.values()) {
            if (o.getString("userId").equals(userId) && "PAY_VERIFIED".equals(o.getString("state")) && o.getLong("createTime") >= monthStart) {
                paidThisMonth += (int) o.getDouble("amount");
            }
        }
        String tip = !authed ? "您尚未实名认证，请先完成实名认证" : adult ? ""
                : type == 0 ? "根据国家规定，未成年人每日游戏时长不超过" + minorMinutes + "分钟，"
                        + (minutesLeft == 0 ? "您今日的游戏时长已用完" : "时长用完后将无法继续游戏")
                : single == 0 ? "根据国家规定，未满8周岁的用户不能充值"
                : "根据国家规定，您单次充值不得超过" + single + "元，本月还可充值" + Math.max(0, monthly - paidThisMonth) + "元";
        return new JSONObject().put("hasAuthed", authed).put("hasAdult", adult).put("totalPlayTime", playedToday)
                .put("playExpireTime", minutesLeft).put("totalAmountMonthly", monthly)
                .put("surplusAmountMonthly", Math.max(0, monthly - paidThisMonth)).put("singleLimitAmount", single)
                .put("tipContent", tip);
    }

    private JSONObject online(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        onlineReports.add(new JSONObject().put("userId", account.getString("id")).put("playerId", req.optString("playerId"))
                .put("onlineTime", req.optLong("onlineTime")).put("time", System.currentTimeMillis()));
        return ok("");
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- orders and pay

    private JSONObject createOrder(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        JSONObject p = player(req);
        double amount;
        try {
            amount = Double.parseDouble(req.optString("amount"));
        } catch (NumberFormatException e) {
            throw new Reject("订单金额不正确");
        }
        if (amount <= 0) throw new Reject("订单金额不正确");
        String orderNo = "ZQ" + System.currentTimeMillis() + (orders.size() + 1);
        orders.put(orderNo, new JSONObject().put("orderNo", orderNo).put("userId", account.getString("id"))
                .put("playerId", p.getString("id")).put("gameId", req.optString("gameId")).put("amount", amount)
                .put("cpOrderId", req.optString("cpOrderId")).put("state", "NOT_PAY").put("payway", "")
                .put("realPay", 0).put("minusMoney", 0).put("createTime", System.currentTimeMillis()));
        JSONObject game = data.getJSONObject("game");
        return ok(new JSONObject().put("orderNo", orderNo).put("hasPlatPay", game.getBoolean("hasPlatPay"))
                .put("tipsText", game.getString("tipsText")).put("discount", game.getDouble("discount"))
                .put("discountRemark", game.getString("discountRemark")));
    }

    private JSONObject order(JSONObject req, JSONObject account) throws JSONException {
        JSONObject o = orders.get(req.optString("orderNo"));
        if (o == null || !o.getString("userId").equals(account.getString("id"))) throw new Reject("订单不存在");
        if (!"NOT_PAY".equals(o.getString("state"))) throw new Reject("订单已支付");
        return o;
    }

    /** The price to pay after the coupon, with the platform discount when asked; the coupon must be the user's and usable. */
    private double price(JSONObject req, JSONObject account, JSONObject order) throws JSONException {
        double price = Double.parseDouble(req.optString("price", "0"));
        String couponId = req.optString("couponId");
        if (!couponId.isEmpty()) {
            JSONObject coupon = claimedCoupons.get(account.getString("id") + "/" + couponId);
            if (coupon == null || !"NOTUSE".equals(couponStatus(coupon)) || coupon.getInt("fillMoney") > order.getDouble("amount")) {
                throw new Reject("代金券不可用");
            }
            order.put("couponId", couponId).put("minusMoney", coupon.getInt("discountAmount"));
        }
        if (req.optBoolean("hasDiscount")) price *= data.getJSONObject("game").getDouble("discount");
        return Math.round(price * 100) / 100.0;
    }

    private void markPaid(JSONObject order, String payway, double realPay) throws JSONException {
        order.put("state", "PAY_VERIFIED").put("payway", payway).put("realPay", realPay);
        if (order.has("couponId")) {
            claimedCoupons.get(order.getString("userId") + "/" + order.getString("couponId")).put("used", true);
        }
    }

    private JSONObject aliPay(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        JSONObject o = order(req, account);
        double price = price(req, account, o);
        if (price <= 0.001) {
            markPaid(o, "代金券抵扣", 0);
            return ok("");
        }
        o.put("payway", "支付宝");
        return ok("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.getString("orderNo")
                + "&total_amount=" + String.format("%.2f", price) + "&subject=" + o.getString("cpOrderId"));
    }

    /** The game's WeChat merchant setting decides the way: app pay, mini program or an H5 page. */
    private JSONObject wxPay(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        JSONObject o = order(req, account);
        double price = price(req, account, o);
        if (price <= 0.001) {
            markPaid(o, "代金券抵扣", 0);
            return ok(new JSONObject().put("payWay", "NONE").put("responseBody", ""));
        }
        o.put("payway", "微信");
        String payWay = data.getJSONObject("game").getString("wxPayWay");
        String body;
        if ("H5_PAY".equals(payWay)) {
            body = "http://api.sdk.example/h5pay?orderNo=" + o.getString("orderNo");
        } else if ("WX_SUMA_PAY".equals(payWay)) {
            body = new JSONObject().put("wx_app_id", "wx-stand-in").put("gh_ori_id", "gh_stand_in").put("miniProgramType", 0)
                    .put("path_url", "pages/pay?orderNo=" + o.getString("orderNo")).toString();
        } else {
            // These are the fields of a WeChat app-pay request. Here prepayid is just wx plus the
            // order number, appid and partnerid are fixed, and sign holds the word unsigned. With
            // WeChat Pay, the prepayid comes from WeChat's order call, and the merchant signs the
            // parameter set.
            body = new JSONObject().put("appid", "wx-stand-in").put("partnerid", "stand-in")
                    .put("prepayid", "wx" + o.getString("orderNo")).put("package", "Sign=WXPay")
                    .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "unsigned").toString();
        }
        return ok(new JSONObject().put("payWay", payWay).put("responseBody", body));
    }

    /** Coins are ten to the yuan; buy coins are spent before give coins. */
    private JSONObject coinsPay(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        JSONObject o = order(req, account);
        double coins = price(req, account, o);
        int buy = account.optInt("buy_coins");
        int give = account.optInt("give_coins");
        if (coins > buy + give) throw new Reject("平台币余额不足");
        int fromBuy = (int) Math.ceil(Math.min(coins, buy));
        account.put("buy_coins", buy - fromBuy).put("give_coins", give - (int) Math.ceil(coins - fromBuy));
        markPaid(o, "平台币", coins / 10);
        return ok("");
    }

    private JSONObject orderState(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        JSONObject o = orders.get(req.optString("orderNo"));
        if (o == null || !o.getString("userId").equals(account.getString("id"))) throw new Reject("订单不存在");
        String state = o.getString("state");
        return ok(new JSONObject().put("state", state).put("message", "PAY_VERIFIED".equals(state) ? "支付成功" : "订单未支付"));
    }

    private JSONObject consumeList(JSONObject req) throws JSONException {
        JSONObject p = player(req);
        JSONArray list = new JSONArray();
        for (JSONObject o : orders.values()) {
            if (o.getString("playerId").equals(p.getString("id")) && "PAY_VERIFIED".equals(o.getString("state"))) {
                list.put(new JSONObject().put("orderNo", o.getString("orderNo")).put("payway", o.getString("payway"))
                        .put("realPay", o.getDouble("realPay")).put("minusMoney", o.getInt("minusMoney"))
                        .put("amount", o.getDouble("amount")).put("createTime", o.getLong("createTime")));
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- coupons

    private JSONObject gameCoupons(JSONObject req) throws JSONException {
        JSONObject account = playerUser(req);
        JSONArray list = new JSONArray();
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            JSONObject claimed = claimedCoupons.get(account.getString("id") + "/" + c.getString("id"));
            list.put(claimed != null ? gameCoupon(claimed, true) : gameCoupon(c, false));
        }
        return ok(list);
    }

    /** A claimable coupon as the claim list shows it; a claimed one carries its own end time. */
    private JSONObject gameCoupon(JSONObject c, boolean isGet) throws JSONException {
        JSONObject game = data.getJSONObject("game");
        long end = c.has("endTime") ? c.getLong("endTime")
                : c.getBoolean("expiryType") ? startTime + c.getInt("endDays") * DAY : System.currentTimeMillis() + c.getInt("days") * DAY;
        return new JSONObject().put("id", c.getString("id")).put("couponName", c.getString("couponName"))
                .put("gameId", "").put("gameName", game.getString("gameName")).put("remark", c.getString("remark"))
                .put("discountAmount", c.getInt("discountAmount")).put("fillMoney", c.getInt("fillMoney"))
                .put("beginTime", String.valueOf(startTime)).put("endTime", String.valueOf(end))
                .put("createTime", String.valueOf(startTime)).put("isGet", isGet).put("expire", end < System.currentTimeMillis())
                .put("expiryType", c.getBoolean("expiryType")).put("days", c.getInt("days")).put("type", c.getString("type"));
    }

    private JSONObject receiveCoupon(JSONObject req) throws JSONException {
        JSONObject account = playerUser(req);
        String couponId = req.optString("couponId");
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (!c.getString("id").equals(couponId)) continue;
            String key = account.getString("id") + "/" + couponId;
            if (claimedCoupons.containsKey(key)) throw new Reject("您已领取过该代金券");
            JSONObject claimed = new JSONObject(c.toString()).put("endTime", Long.parseLong(gameCoupon(c, false).getString("endTime")))
                    .put("usePlayer", c.getString("type").equals("SINGLE") ? player(req).getString("nickname") : "");
            claimedCoupons.put(key, claimed);
            return ok(gameCoupon(claimed, true));
        }
        throw new Reject("代金券不存在");
    }

    private static String couponStatus(JSONObject claimed) throws JSONException {
        if (claimed.optBoolean("used")) return "USED";
        return claimed.getLong("endTime") < System.currentTimeMillis() ? "EXPIRE" : "NOTUSE";
    }

    private JSONArray userCoupons(JSONObject account) throws JSONException {
        JSONArray list = new JSONArray();
        String prefix = account.getString("id") + "/";
        for (Map.Entry<String, JSONObject> e : claimedCoupons.entrySet()) {
            if (!e.getKey().startsWith(prefix)) continue;
            JSONObject c = e.getValue();
            list.put(new JSONObject().put("id", c.getString("id")).put("couponName", c.getString("couponName"))
                    .put("couponType", c.getString("couponType")).put("status", couponStatus(c))
                    .put("discountAmount", c.getInt("discountAmount")).put("fillMoney", c.getInt("fillMoney"))
                    .put("hasAllowUseGiveCoin", true).put("gameName", data.getJSONObject("game").getString("gameName"))
                    .put("endTime", c.getLong("endTime")).put("usePlayer", c.getString("usePlayer")));
        }
        return list;
    }

    // ---------------------------------------------------------------- gift packs

    private JSONObject packJson(JSONObject g) throws JSONException {
        JSONObject game = data.getJSONObject("game");
        return new JSONObject(g.toString()).put("gameId", "").put("gameName", game.getString("gameName"))
                .put("gameIcon", game.getString("gameIcon")).put("beginTime", startTime)
                .put("endTime", startTime + g.getInt("endDays") * DAY).put("createTime", startTime);
    }

    /** The list carries no user: a pack counts as claimed on the install that claimed it. */
    private JSONObject giftPacks(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray packs = data.getJSONArray("giftPacks");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject g = packs.getJSONObject(i);
            JSONObject claimed = giftCodes.get(req.optString("installId") + "/" + g.getString("id"));
            list.put(packJson(g).put("isGet", claimed != null).put("giftPackSn", claimed == null ? "" : claimed.getString("giftPackSn")));
        }
        return ok(list);
    }

    private JSONObject receiveGiftPack(JSONObject req) throws JSONException {
        String packId = req.optString("gitfPackId");
        JSONArray packs = data.getJSONArray("giftPacks");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject g = packs.getJSONObject(i);
            if (!g.getString("id").equals(packId)) continue;
            String key = req.optString("installId") + "/" + packId;
            if (giftCodes.containsKey(key)) throw new Reject("您已领取过该礼包");
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            giftCodes.put(key, new JSONObject().put("packId", packId).put("giftPackSn", code)
                    .put("userId", installUsers.getOrDefault(req.optString("installId"), ""))
                    .put("createTime", System.currentTimeMillis()));
            return ok(code);
        }
        throw new Reject("礼包不存在");
    }

    private JSONObject userGiftPacks(JSONObject req) throws JSONException {
        String userId = user(req).getString("id");
        JSONArray list = new JSONArray();
        JSONArray packs = data.getJSONArray("giftPacks");
        for (JSONObject claimed : giftCodes.values()) {
            if (!claimed.getString("userId").equals(userId)) continue;
            for (int i = 0; i < packs.length(); i++) {
                JSONObject g = packs.getJSONObject(i);
                if (!g.getString("id").equals(claimed.getString("packId"))) continue;
                JSONObject pack = packJson(g);
                list.put(pack.put("type", g.getString("category")).put("remark", "").put("giftPackSn", claimed.getString("giftPackSn"))
                        .put("createTime", claimed.getLong("createTime"))
                        .put("status", pack.getLong("endTime") < System.currentTimeMillis() ? "EXPIRE" : "NOTUSE"));
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- welfare

    private JSONArray welfares(String gameId) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = data.getJSONArray("welfares");
        for (int i = 0; i < all.length(); i++) list.put(welfare(all.getJSONObject(i).getString("id"), gameId));
        return list;
    }

    private JSONObject welfare(String welfareId, String gameId) throws JSONException {
        JSONArray all = data.getJSONArray("welfares");
        JSONObject game = data.getJSONObject("game");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if (w.getString("id").equals(welfareId)) {
                return new JSONObject(w.toString()).put("gameId", gameId).put("gameName", game.getString("gameName"))
                        .put("gameIcon", game.getString("gameIcon")).put("createTime", startTime)
                        .put("activityBeginTime", startTime + w.getInt("beginDays") * DAY)
                        .put("activityEndTime", startTime + w.getInt("endDays") * DAY);
            }
        }
        throw new Reject("活动不存在");
    }

    /** What the player paid in the activity: on the picked day for a one-day activity, else over the whole activity. */
    private int paidFor(JSONObject w, JSONObject p, long day) throws JSONException {
        long from = w.getLong("activityBeginTime"), to = w.getLong("activityEndTime");
        if (day > 0 && "ACTIVITY2".equals(w.getString("activityTemplate"))) {
            from = startOfDay(day);
            to = from + DAY;
        }
        int paid = 0;
        for (JSONObject o : orders.values()) {
            long t = o.getLong("createTime");
            if (o.getString("playerId").equals(p.getString("id")) && "PAY_VERIFIED".equals(o.getString("state")) && t >= from && t < to) {
                paid += (int) o.getDouble("amount");
            }
        }
        return paid;
    }

    /** The highest tier the paid amount reaches, or null. */
    private static JSONObject tierReached(JSONObject w, int paid) throws JSONException {
        JSONObject best = null;
        if (w.has("activityContent")) {
            return paid >= w.getJSONObject("activityContent").getInt("money") ? w.getJSONObject("activityContent") : null;
        }
        JSONArray tiers = w.getJSONArray("welfareContentList");
        for (int i = 0; i < tiers.length(); i++) {
            JSONObject t = tiers.getJSONObject(i);
            if (paid >= t.getInt("chargeLimit") && (best == null || t.getInt("chargeLimit") > best.getInt("chargeLimit"))) best = t;
        }
        return best;
    }

    private JSONObject validateWelfare(JSONObject req) throws JSONException {
        JSONObject w = welfare(req.optString("welfareId"), req.optString("gameId"));
        int paid = paidFor(w, player(req), req.optLong("applyRechargeTime"));
        boolean can = tierReached(w, paid) != null;
        return ok(new JSONObject().put("status", can).put("remark", can ? "" : "充值金额未达标（已充值" + paid + "元）"));
    }

    private JSONObject applyWelfare(JSONObject req) throws JSONException {
        JSONObject p = player(req);
        JSONObject w = welfare(req.optString("welfareId"), req.optString("gameId"));
        if (req.optString("zone").trim().isEmpty() || req.optString("role").trim().isEmpty()) throw new Reject("请填写区服和角色");
        for (JSONObject a : welfareApplications.values()) {
            if (a.getString("playerId").equals(p.getString("id")) && a.getString("welfareId").equals(w.getString("id"))) {
                throw new Reject("您已申请过该活动");
            }
        }
        int paid = paidFor(w, p, req.optLong("applyRechargeTime"));
        JSONObject tier = tierReached(w, paid);
        if (tier == null) throw new Reject("充值金额未达到活动要求（已充值" + paid + "元）");
        String id = String.valueOf(welfareApplications.size() + 1);
        JSONObject a = new JSONObject(w.toString()).put("id", id).put("welfareId", w.getString("id")).put("welfareName", w.getString("name"))
                .put("userId", p.getString("userId")).put("playerId", p.getString("id")).put("playerName", req.optString("playerName"))
                .put("zone", req.optString("zone")).put("role", req.optString("role")).put("createTime", System.currentTimeMillis())
                .put("auditStatus", "PLATFORMAUDIT").put("auditStatusText", "平台审核中").put("auditMsg", "").put("auditProgress", "平台审核中")
                .put("gmTotalRecharge", paid).put("welfareSn", "").put("cpAudit", false).put("pmAudit", false)
                .put("statusData", new JSONArray().put(new JSONObject().put("status", "RECHARGING").put("statusMsg", "已充值" + paid + "元"))
                        .put(new JSONObject().put("status", "PLATFORMAUDIT").put("statusMsg", "平台审核中")));
        if (!w.has("activityContent")) a.put("gameWelfareRule", tier);
        welfareApplications.put(id, a);
        return ok(new JSONObject().put("msg", "申请成功"));
    }

    private JSONObject userWelfareList(JSONObject req) throws JSONException {
        JSONObject p = player(req);
        int size = Math.max(1, req.optInt("pageSize", 20));
        int from = req.optInt("pageNumber") * size;
        JSONArray list = new JSONArray();
        int index = 0;
        for (JSONObject a : welfareApplications.values()) {
            if (!a.getString("playerId").equals(p.getString("id"))) continue;
            if (index >= from && index < from + size) list.put(a);
            index++;
        }
        return ok(list);
    }

    private JSONObject userWelfareInfo(JSONObject req) throws JSONException {
        JSONObject a = welfareApplications.get(req.optString("id"));
        if (a == null || !a.getString("userId").equals(user(req).getString("id"))) throw new Reject("申请记录不存在");
        return ok(a);
    }

    // ---------------------------------------------------------------- home and messages

    private JSONObject homeList(JSONObject req) throws JSONException {
        user(req);
        JSONObject game = data.getJSONObject("game");
        return ok(new JSONObject().put("menuResponse", data.getJSONArray("menu")).put("bannerResponse", data.getJSONArray("banners"))
                .put("gameName", game.getString("gameName")).put("gameIcon", game.getString("gameIcon")).put("GameId", req.optString("gameId")));
    }

    private JSONArray messages(JSONObject account) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = data.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = new JSONObject(all.getJSONObject(i).toString());
            m.put("createTime", startTime - m.getInt("daysAgo") * DAY)
                    .put("hasRead", readMessages.contains(account.getString("id") + "/" + m.getString("id")));
            list.put(m);
        }
        return list;
    }

    private int unread(JSONObject account) throws JSONException {
        int count = 0;
        JSONArray list = messages(account);
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).getBoolean("hasRead")) count++;
        }
        return count;
    }

    private JSONObject readMessage(JSONObject req) throws JSONException {
        JSONObject account = user(req);
        JSONArray all = data.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(req.optString("id"))) {
                readMessages.add(account.getString("id") + "/" + req.optString("id"));
                return ok("");
            }
        }
        throw new Reject("消息不存在");
    }

    // ---------------------------------------------------------------- replies

    private static JSONObject ok(Object data) {
        return envelope(0, "", data);
    }

    private static JSONObject envelope(int status, String msg, Object data) {
        try {
            return new JSONObject().put("status", status).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refusal: a non-zero status with a readable message. */
    private static class Reject extends RuntimeException {
        final int status;

        Reject(String msg) {
            this(1, msg);
        }

        Reject(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
