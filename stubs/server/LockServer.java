/*
 * Stand-in for the lock company's server, which cannot be had here: clients keep the app's
 * addresses and reach it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so it
 * serves by path only. Just the calls the app makes: login against an account file
 * (stubs/server/accounts.properties, or -Dlockserver.accounts=FILE), terminal reports kept in
 * memory per lock number, and the event list.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.evvelin.bluetooth.util.AesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

public class LockServer implements HttpHandler {

    private static final String T = "/app/terminal/";

    private final Properties accounts = new Properties();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> terminals = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public static HttpServer start(int port) throws IOException {
        LockServer s = new LockServer();
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(
                System.getProperty("lockserver.accounts", "stubs/server/accounts.properties"))), StandardCharsets.UTF_8)) {
            s.accounts.load(r);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", s);
        http.start();
        System.out.println("lock server stand-in on port " + http.getAddress().getPort());
        return http;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String kv : body.split("&")) {
                String[] a = kv.split("=", 2);
                if (!a[0].isEmpty()) {
                    p.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8),
                            a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
                }
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/login/submit.jhtml")) {
                login(ex, p);
                return;
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            int i = cookie == null ? -1 : cookie.indexOf("JSESSIONID=");
            String user = i < 0 ? null : sessions.get(cookie.substring(i + 11).split(";")[0].trim());
            if (user == null) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><form action=\"/login/submit.jhtml\">登录</form></body></html>");
            } else if (path.equals("/message_event_monitor/list_data.jhtml")) {
                list(ex, p, user);
            } else if (path.startsWith(T) && path.endsWith(".jhtml")) {
                terminal(ex, path.substring(T.length(), path.length() - 6), p, user);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, Map<String, String> p) throws IOException {
        String u = p.getOrDefault("username", "");
        String[] a = accounts.getProperty(u, "").split(",", -1);
        if (a.length < 4 || u.isEmpty() || !a[0].equals(p.get("password")) || !a[1].equals(p.get("companyName"))) {
            json(ex, "error", "用户名或密码错误", null);
            return;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("username", u);
        rec.put("name", a[2]);
        rec.put("mobile", a[3]);
        rec.put("password", a[0]);
        rec.put("companyName", a[1]);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
        json(ex, "success", "登录成功", AesUtil.encrypt(JSON.toJSONString(rec)));
    }

    private void terminal(HttpExchange ex, String op, Map<String, String> p, String user) throws IOException {
        String num = p.get("terminal_num");
        if (num == null || num.isEmpty()) {
            json(ex, "error", "设备号不能为空", null);
            return;
        }
        Map<String, String> t = terminals.computeIfAbsent(num, k -> new HashMap<>());
        switch (op) {
            case "createTerminal":
            case "updateRealtime":
            case "updateOnline":
            case "updateEvvelinKey":
                t.putAll(p);
                t.put("user", user);
                break;
            case "updateEvent":
            case "insertMessageEvent":
                Map<String, Object> e = new HashMap<>(p);
                e.put("user", user);
                e.put("event_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                events.add(e);
                break;
            case "getEvvelinKey":
                if (t.get("key") == null) {
                    json(ex, "error", "未找到锁钥", null);
                } else {
                    json(ex, "success", "操作成功", t.get("key"));
                }
                return;
            default:
                send(ex, 404, "text/plain", "not found");
                return;
        }
        json(ex, "success", "操作成功", null);
    }

    private void list(HttpExchange ex, Map<String, String> p, String user) throws IOException {
        int size = Math.max(1, num(p.get("pageSize"), 10));
        int skip = (Math.max(1, num(p.get("pageNumber"), 1)) - 1) * size;
        String q = p.getOrDefault("terminalNum", "");
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0 && page.size() < size; i--) {
            Map<String, Object> e = events.get(i);
            if (user.equals(e.get("user")) && String.valueOf(e.get("terminal_num")).contains(q) && skip-- <= 0) {
                Map<String, Object> o = new HashMap<>(e);
                for (String k : new String[]{"terminal_num", "event_message", "event_time", "status_desc", "longitude", "latitude", "elec"}) {
                    o.putIfAbsent(k, "");
                }
                page.add(o);
            }
        }
        json(ex, "success", Collections.singletonMap("content", page), null);
    }

    private static int num(String s, int d) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return d;
        }
    }

    private static void json(HttpExchange ex, String type, Object content, Object objx) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("content", content);
        if (objx != null) {
            m.put("objx", objx);
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(m));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
