/*
 * Stand-in for the app's API server and shop servers (not the real service): a small HTTP server on the
 * JDK's com.sun.net.httpserver, reached through http.proxyHost/http.proxyPort, so every host the app names
 * (the API domain of R.string.home_url, the shop hosts) ends up here and is answered by host and path.
 * Its state lives in memory, seeded from stubs/server/data.json; every answer is computed from the input.
 */
package com.bralevo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

    /** One answer of a route: a JSON reply of the API domain, or raw bytes for a file. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: host, path, form and query params, headers. */
    public static class Req {
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public String account;   // the decoded "username" param, if any

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** A reply with bytes and a content type, for files. */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public final JSONObject data;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> checked = new HashMap<>();
    /** Every request seen, as "host/path", for tests. */
    public final List<String> seen = new ArrayList<>();

    public StubServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        AccountApi.register(this);
        ShopHomeApi.register(this);
        ShareApi.register(this);
        MemberApi.register(this);
        ShopApi.register(this);
        ExchangeApi.register(this);
        CallApi.register(this);
        OrderApi.register(this);
        ManagerApi.register(this);
    }

    /** Starts a server and points the JVM's HTTP proxy at it. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** A path of the API domain: appid, sign and the encoded username are checked first. */
    public void api(String path, Route route) {
        routes.put(path, route);
        checked.put(path, true);
    }

    /** A path answered as it comes (files, shop hosts, web pages); a key may start with a host. */
    public void raw(String path, Route route) {
        routes.put(path, route);
        checked.put(path, false);
    }

    // ---- replies of the API domain: {"errcode":int,"errmsg":"...","data":...}

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", 0);
        o.put("errmsg", "");
        o.put("data", data);
        return o;
    }

    public static JSONObject err(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", code);
        o.put("errmsg", msg);
        return o;
    }

    /** A small HTML page of the stand-in's web pages. */
    public static Raw page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The key/value pairs of a page path after its first two segments, as in "sync/cdr/k/v/username/u/...". */
    public static Map<String, String> pathParams(String path) {
        Map<String, String> q = new HashMap<>();
        String[] seg = path.split("/");
        for (int i = 2; i + 1 < seg.length; i += 2) {
            q.put(seg[i], seg[i + 1]);
        }
        return q;
    }

    // ---- the same rules the app signs and encodes with (EncryptionUtil)

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5 of the params sorted by key as k=v&..., then "key=" and the app key. */
    public String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(config("app_key")).toString());
    }

    public static String decodeAccount(String encoded) {
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    public String config(String key) {
        return data.getJSONObject("config").getString(key);
    }

    // ---- state helpers

    /** The account record of that number, or null. */
    public JSONObject account(String number) {
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("account").equals(number)) {
                return a;
            }
        }
        return null;
    }

    /** The account record when number and password match, else an error reply (it has "errcode"). */
    public JSONObject login(Req req) {
        JSONObject acc = account(req.account);
        if (acc == null) {
            return err(1, "账号不存在");
        }
        if (!acc.getString("password").equals(req.get("password"))) {
            return err(1, "密码错误");
        }
        return acc;
    }

    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            data.put(key, a);
        }
        return a;
    }

    // ---- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        try {
            URI uri = ex.getRequestURI();
            req.host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            req.path = uri.getPath().replaceAll("/+", "/").replaceAll("^/", "");
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            req.body = readAll(ex.getRequestBody());
            parseForm(uri.getRawQuery(), req.params);
            String type = String.valueOf(req.headers.get("content-type"));
            if (!type.startsWith("multipart/")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            synchronized (seen) {
                seen.add(req.host + "/" + req.path);
            }
            String key = routes.containsKey(req.host + "/" + req.path) ? req.host + "/" + req.path : req.path;
            Route route = routes.get(key);
            for (String k : routes.keySet()) {   // "prefix/*" answers every path below it
                if (route == null && k.endsWith("/*") && req.path.startsWith(k.substring(0, k.length() - 1))) {
                    route = routes.get(key = k);
                }
            }
            Object reply;
            if (route == null) {
                send(ex, 404, "text/plain", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                reply = checked.get(key) ? checkedCall(req, route) : route.handle(req);
            }
            if (reply instanceof Raw) {
                send(ex, 200, ((Raw) reply).type, ((Raw) reply).bytes);
            } else {
                String text = reply instanceof String ? (String) reply
                        : JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object checkedCall(Req req, Route route) throws Exception {
        if (!config("appid").equals(req.get("appid"))) {
            return err(-1, "appid错误");
        }
        if (!sign(req.params).equals(req.get("sign"))) {
            return err(-1, "签名错误");
        }
        if (req.params.containsKey("username")) {
            try {
                req.account = decodeAccount(req.get("username"));
            } catch (IllegalArgumentException e) {
                return err(-1, "账号错误");
            }
        }
        return route.handle(req);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
