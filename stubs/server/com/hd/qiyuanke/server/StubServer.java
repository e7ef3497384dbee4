// Stand-in for the app's own back end, which can't be had: a small working server on the JDK's HTTP
// server, with in-memory state, answering in the app's envelope (HttpResult: code 1000 with
// retval, or another code with msg). This class keeps what every call shares: the HTTP server,
// parameter parsing (query, form and multipart bodies), the envelope, the accounts and their
// tokens, the codes sent by sendMsg, the uploads and the data file (data.json). It serves the
// passport calls itself; each area's endpoints stand in a class of its own beside it (HomeApi,
// LeadsApi, VideoApi, WebsiteApi, SpreadApi, MallApi, SourceApi, MineApi), which registers its
// paths with route(). Every call but the passport ones (and Tencent's coordinate translation, which
// TencentMapApi answers in that service's own shape) needs a known token, else code 1103.
// A code that the real server would text is written to the log instead.
//
// Alone: see the README (javac into a folder, then java with gson and stubs/server on the class
// path); the app then runs with -Dqiyuanke.base_url=http://127.0.0.1:<port>/api/.
package com.hd.qiyuanke.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int SUCCESS = 1000;
    public static final int FAIL = 1001;
    /** No signed-in user: the token is missing or no longer known. */
    public static final int TOKEN_FAILURE = 1103;
    public static final int DOUYIN_TOKEN_FAILURE = 1170;
    public static final int KUAISHOU_TOKEN_FAILURE = 1270;
    public static final int NAME_CARD_NEEDED = 1301;
    public static final int BALANCE_TOO_LOW = 1302;
    public static final int PAYMENT_NEEDED = 1188;
    /** Rows a page holds when the app sends no limit. */
    public static final int PAGE_SIZE = 10;

    /** One call: its method, path (below /api/), parameters, uploaded files and signed-in user. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, Upload> files;
        public final String host;
        public Account user;

        Call(String method, String path, Map<String, String> params, Map<String, Upload> files, String host) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
            this.host = host;
        }

        public String get(String name) {
            return params.getOrDefault(name, "");
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public boolean isPost() {
            return method.equals("POST");
        }
    }

    /** A file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An answer of an area: the envelope's fields. */
    public interface Handler {
        Map<String, Object> handle(Call call);
    }

    /** A user of the app: the passport's part, and what several areas read. */
    public static class Account {
        public final String userId;
        public final String mobile;
        public final long regTime = System.currentTimeMillis() / 1000;
        public String passwd;
        public String token = "";
        public String nickname = "";
        public String logo = "";
        /** VIP until this time (seconds); 0 is never. Only a test's own call sets it. */
        public long vipUntil;
        /** The name card (center/visiting), or null while the user has none. */
        public Map<String, Object> card;
        /** Wallet balance in yuan. */
        public double balance;
        public final String inviteCode;
        /** The user whose invite code this one registered with, or null. */
        public String inviterId;

        Account(String userId, String mobile, String passwd) {
            this.userId = userId;
            this.mobile = mobile;
            this.passwd = passwd;
            this.inviteCode = "Q" + (100000 + Integer.parseInt(userId));
        }

        public boolean isVip() {
            return vipUntil > System.currentTimeMillis() / 1000;
        }
    }

    private final HttpServer http;
    public final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** "type:mobile" -> the last code sent. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** mobile -> account. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    /** stored name -> bytes of an uploaded file, served at /files/. */
    private final Map<String, Upload> stored = new ConcurrentHashMap<>();
    /** The data file: what the real server holds that no screen creates. */
    private final JsonObject data;
    private int nextUserId = 1;

    public StubServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        // Kuaishou's open API (the app's Kuaishou base, RetrofitManager.serviceKs): VideoApi answers openapi/*
        http.createContext("/openapi/", this::handle);
        // Tencent's map web service (NearSourceActivity's qiyuanke.tencent_url): TencentMapApi answers ws/*
        http.createContext("/ws/", this::handle);
        http.createContext("/files/", this::serveFile);
        route("passport/sendMsg", this::sendMsg);
        route("v2/passport/register", this::register);
        route("passport/login", this::login);
        route("passport/forget", call -> resetPasswd(call, "forget"));
        route("passport/setPasswd", this::setPasswd);
        route("uploader/index", this::upload);
        for (Object area : new Object[] {new HomeApi(this), new LeadsApi(this), new VideoApi(this), new WebsiteApi(this),
                new SpreadApi(this), new MallApi(this), new SourceApi(this), new MineApi(this), new TencentMapApi(this)}) {
            areas.put(area.getClass(), area);
        }
    }

    public StubServer start() {
        http.start();
        log("listening on http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path with handler; an area calls this for each of its paths. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The area of this type, for another area that reads its state. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    /** A section of the data file. */
    public JsonObject data(String section) {
        return data.getAsJsonObject(section);
    }

    /** The code last sent for this type ("register", "login", "forget") and phone, or null. */
    public String lastCode(String type, String mobile) {
        return codes.get(type + ":" + mobile);
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    public Account accountById(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) return account;
        }
        return null;
    }

    public List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Ends an account (the user cancelled it): its phone can register again. */
    public void removeAccount(Account account) {
        accounts.remove(account.mobile);
    }

    /** VIP for this many days from now (0 ends it); only a test's own call makes a user VIP. */
    public void setVip(String mobile, int days) {
        accounts.get(mobile).vipUntil = days == 0 ? 0 : System.currentTimeMillis() / 1000 + days * 86400L;
    }

    private static final List<String> OPEN = List.of("passport/sendMsg", "v2/passport/register", "passport/login",
            "passport/forget", "passport/setPasswd", "ws/coord/v1/translate");

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType, params, files);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().equals("/api/") ? 5 : 1);
        Call call = new Call(exchange.getRequestMethod(), path, params, files, exchange.getRequestHeaders().getFirst("Host"));
        Map<String, Object> answer;
        Handler handler = routes.get(path);
        if (handler == null) {
            answer = fail("接口不存在：" + path);
        } else if (!OPEN.contains(path) && (call.user = signedIn(exchange, params)) == null) {
            answer = fail(TOKEN_FAILURE, "登录状态失效，请重新登录");
        } else {
            try {
                answer = handler.handle(call);
            } catch (RuntimeException e) {
                log(path + " failed: " + e);
                answer = fail("服务器错误");
            }
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + answer.get("code"));
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The account whose token the call carries (header or parameter), or null. */
    private Account signedIn(HttpExchange exchange, Map<String, String> params) {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) token = params.get("token");
        if (token == null || token.isEmpty()) return null;
        for (Account account : accounts.values()) {
            if (account.token.equals(token)) return account;
        }
        return null;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> sendMsg(Call call) {
        String mobile = call.get("mobile");
        String type = call.get("type");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (type.equals("register") && accounts.containsKey(mobile)) return fail("该手机号已注册");
        if (!type.equals("register") && !accounts.containsKey(mobile)) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(type + ":" + mobile, code);
        log("sendMsg type=" + type + " mobile=" + mobile + " code=" + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> register(Call call) {
        String mobile = call.get("mobile");
        if (accounts.containsKey(mobile)) return fail("该手机号已注册");
        if (!takeCode("register", mobile, call.get("code"))) return fail("验证码错误");
        String passwd = call.get("passwd");
        if (passwd.isEmpty()) return fail("请输入密码");
        Account account = new Account(String.valueOf(nextUserId++), mobile, passwd);
        for (Account inviter : accounts.values()) {
            if (inviter.inviteCode.equalsIgnoreCase(call.get("invite_code"))) account.inviterId = inviter.userId;
        }
        accounts.put(mobile, account);
        return ok("注册成功");
    }

    private Map<String, Object> login(Call call) {
        String mobile = call.get("mobile");
        Account account = accounts.get(mobile);
        if (account == null) return fail("该手机号未注册");
        boolean byCode = "code".equals(call.get("type"));
        if (byCode ? !takeCode("login", mobile, call.get("code")) : !account.passwd.equals(call.get("passwd"))) {
            return fail(byCode ? "验证码错误" : "账号或密码错误");
        }
        // A new sign-in ends the session of any other device.
        account.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("user_id", account.userId);
        retval.put("token", account.token);
        return ok(retval);
    }

    private Map<String, Object> setPasswd(Call call) {
        if (!call.get("passwd").equals(call.get("confirm_passwd"))) return fail("两次输入的密码不一致");
        return resetPasswd(call, "forget");
    }

    private Map<String, Object> resetPasswd(Call call, String codeType) {
        String mobile = call.get("mobile");
        Account account = accounts.get(mobile);
        if (account == null) return fail("该手机号未注册");
        if (!takeCode(codeType, mobile, call.get("code"))) return fail("验证码错误");
        String passwd = call.get("passwd");
        if (passwd.isEmpty()) return fail("请输入新密码");
        account.passwd = passwd;
        return ok("密码修改成功");
    }

    /** True when code is the one sent for this type and phone; a code is good once. */
    public boolean takeCode(String type, String mobile, String code) {
        return code != null && codes.remove(type + ":" + mobile, code);
    }

    /** GET: where pictures go ("local": to this server); POST: stores the file part. */
    private Map<String, Object> upload(Call call) {
        if (!call.isPost()) return ok(Map.of("type", "local"));
        if (call.files.isEmpty()) return fail("请选择文件");
        Upload file = call.files.values().iterator().next();
        String ext = file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : "";
        String key = UUID.randomUUID().toString().replace("-", "");
        stored.put(key + ext, file);
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("file_key", key);
        retval.put("file_name", key + ext);
        retval.put("file_path", fileUrl(call, key + ext));
        retval.put("file_size", file.bytes.length);
        retval.put("file_type", file.contentType);
        retval.put("old_name", file.fileName);
        retval.put("source_path", "/files/" + key + ext);
        return ok(retval);
    }

    /** The address at which a stored file is served. */
    public static String fileUrl(Call call, String name) {
        return "http://" + call.host + "/files/" + name;
    }

    /** The address of the uploaded file with this key or path (uploads answer file_key and source_path), or the text as given. */
    public String storedUrl(Call call, String key) {
        String tail = key.substring(key.lastIndexOf('/') + 1);
        for (String name : stored.keySet()) {
            if (!tail.isEmpty() && name.startsWith(tail)) return fileUrl(call, name);
        }
        return key;
    }

    /** An uploaded file by the name it is stored under, or null. */
    public Upload stored(String name) {
        return stored.get(name.substring(name.lastIndexOf('/') + 1));
    }

    /** Serves bytes at /files/name, as a file the server holds itself (a new version, a poster, a picture the data file names). */
    public void store(String name, String contentType, byte[] bytes) {
        stored.put(name.substring(name.lastIndexOf('/') + 1), new Upload(name, contentType, bytes));
    }

    /** Serves a small placeholder file at /files/name (a video or music the real server holds); its address. */
    public String placeholder(Call call, String name, String contentType) {
        store(name, contentType, ("placeholder " + name).getBytes(StandardCharsets.UTF_8));
        return fileUrl(call, name);
    }

    /** A plain PNG picture of one colour (a placeholder for pictures the real server holds). */
    public static byte[] picture(int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Upload file = stored(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, file.contentType, file.bytes);
    }

    public static Map<String, Object> ok(Object retval) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", SUCCESS);
        answer.put("msg", "");
        answer.put("retval", retval);
        return answer;
    }

    public static Map<String, Object> fail(String msg) {
        return fail(FAIL, msg);
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** Page `page` (from 1) of rows, `limit` (or PAGE_SIZE) a page: {"data": [...], "has": more}. */
    public static Map<String, Object> page(List<?> rows, Call call) {
        int limit = Math.max(1, call.getInt("limit", PAGE_SIZE));
        int from = Math.max(0, (call.getInt("page", 1) - 1) * limit);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size())));
        page.put("has", from + limit < rows.size());
        return page;
    }

    /** The rows of a data-file list. */
    public static List<JsonObject> rows(JsonObject section, String list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : section.getAsJsonArray(list)) rows.add(row.getAsJsonObject().deepCopy());
        return rows;
    }

    /** A string field of a data-file row ("" when absent). */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The row whose field holds this id, or null. */
    public static JsonObject byId(List<JsonObject> rows, String field, String id) {
        for (JsonObject row : rows) {
            if (text(row, field).equals(id)) return row;
        }
        return null;
    }

    /** Seconds since the epoch, as the app's add_time fields hold them. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into fields and files (bytes kept as ISO-8859-1 chars). */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Upload> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                files.put(name, new Upload(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), type, bytes));
            }
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
    }
}
