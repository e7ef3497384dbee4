// Stand-in for the app's own back end, which can't be had: a small working server on the JDK's HTTP
// server, with in-memory state, answering in the app's envelope (HttpResult: code 1000 with
// retval, or another code with msg). It serves the passport calls of ApiService: sendMsg,
// v2/passport/register, passport/login (by password or by code), passport/forget and
// passport/setPasswd. A code that the real server would text is written to the log instead.
//
// Alone: java -cp <gson jar> stubs/server/com/hd/qiyuanke/server/StubServer.java [port]
// (the app then runs with -Dqiyuanke.base_url=http://127.0.0.1:<port>/api/).
package com.hd.qiyuanke.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int SUCCESS = 1000;
    public static final int FAIL = 1001;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** "type:mobile" -> the last code sent. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** mobile -> account. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private static class Account {
        final String userId;
        String passwd;
        String token = "";

        Account(String userId, String passwd) {
            this.userId = userId;
            this.passwd = passwd;
        }
    }

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
    }

    public StubServer start() {
        http.start();
        log("listening on http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent for this type ("register", "login", "forget") and phone, or null. */
    public String lastCode(String type, String mobile) {
        return codes.get(type + ":" + mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> answer;
        switch (path) {
            case "passport/sendMsg": answer = sendMsg(params); break;
            case "v2/passport/register": answer = register(params); break;
            case "passport/login": answer = login(params); break;
            case "passport/forget": answer = resetPasswd(params, "forget"); break;
            case "passport/setPasswd": answer = setPasswd(params); break;
            default: answer = fail("接口不存在：" + path);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> sendMsg(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String type = p.getOrDefault("type", "");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (type.equals("register") && accounts.containsKey(mobile)) return fail("该手机号已注册");
        if (!type.equals("register") && !accounts.containsKey(mobile)) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(type + ":" + mobile, code);
        log("sendMsg type=" + type + " mobile=" + mobile + " code=" + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (accounts.containsKey(mobile)) return fail("该手机号已注册");
        if (!takeCode("register", mobile, p.get("code"))) return fail("验证码错误");
        String passwd = p.getOrDefault("passwd", "");
        if (passwd.isEmpty()) return fail("请输入密码");
        accounts.put(mobile, new Account(String.valueOf(accounts.size() + 1), passwd));
        return ok("注册成功");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        Account account = accounts.get(mobile);
        if (account == null) return fail("该手机号未注册");
        boolean byCode = "code".equals(p.get("type"));
        if (byCode ? !takeCode("login", mobile, p.get("code")) : !account.passwd.equals(p.get("passwd"))) {
            return fail(byCode ? "验证码错误" : "账号或密码错误");
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("user_id", account.userId);
        retval.put("token", account.token);
        return ok(retval);
    }

    private Map<String, Object> setPasswd(Map<String, String> p) {
        if (!p.getOrDefault("passwd", "").equals(p.get("confirm_passwd"))) return fail("两次输入的密码不一致");
        return resetPasswd(p, "forget");
    }

    private Map<String, Object> resetPasswd(Map<String, String> p, String codeType) {
        String mobile = p.getOrDefault("mobile", "");
        Account account = accounts.get(mobile);
        if (account == null) return fail("该手机号未注册");
        if (!takeCode(codeType, mobile, p.get("code"))) return fail("验证码错误");
        String passwd = p.getOrDefault("passwd", "");
        if (passwd.isEmpty()) return fail("请输入新密码");
        account.passwd = passwd;
        return ok("密码修改成功");
    }

    /** True when code is the one sent for this type and phone; a code is good once. */
    private boolean takeCode(String type, String mobile, String code) {
        return code != null && codes.remove(type + ":" + mobile, code);
    }

    private static Map<String, Object> ok(Object retval) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", SUCCESS);
        answer.put("msg", "");
        answer.put("retval", retval);
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", FAIL);
        answer.put("msg", msg);
        return answer;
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

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
    }
}
