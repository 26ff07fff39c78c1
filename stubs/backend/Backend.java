// 后端替身 (backend replacement): 本应用服务器、图片服务器及微博/微信用户接口的小型实现. 在 127.0.0.1 上监听,
// 作为 JVM 的 HTTP 代理被访问, 不论主机按路径分发; 状态在内存中, 由 stubs/backend/seed.json 载入, 每个回答都由请求和状态算出.
// 本文件: 启动/重置、分发、请求解析、回复助手与状态; 各接口见 NewsApi, UserApi, CommunityApi, MediaApi.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    interface Api {
        /** @return JsonElement (JSON), String (HTML), byte[] (文件) 或 null (404) */
        Object handle(Req r);
    }

    static final Map<String, Api> ROUTES = new HashMap<>();
    private static Backend sInstance;

    static {
        NewsApi.register();
        UserApi.register();
        CommunityApi.register();
        MediaApi.register();
    }

    public final int port;
    /** 全部状态: seed.json 的内容, 随请求改变 (测试可直接改) */
    public JsonObject db;
    /** 上传及生成的文件, 键为 /files/ 后的文件名 */
    final Map<String, byte[]> files = new HashMap<>();
    private long mClock;

    private Backend() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
    }

    /** 启动 (每个 JVM 一次) 并设好 HTTP 代理 */
    public static synchronized Backend start() {
        if (sInstance == null) {
            try {
                sInstance = new Backend();
                Tls.start(sInstance);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sInstance.load();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port));
        System.clearProperty("http.nonProxyHosts");
        return sInstance;
    }

    /** 从种子文件重新载入状态 */
    public static synchronized Backend reset() {
        start().load();
        return sInstance;
    }

    /** @return 用户 userId 的登录回复 (JSON), 测试以此存入账号 */
    public synchronized String account(String userId) {
        return ok(UserApi.body(find("users", "userId", userId))).toString();
    }

    static Backend get() {
        return sInstance;
    }

    private synchronized void load() {
        try {
            File seed = new File("stubs/backend/seed.json");
            // 种子里的地址缩写: @img/ 图片服务器上的文件, @file/ 本服务器上的文件, @api/ 本服务器接口
            db = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)
                    .replace("@img/", "http://img.cqqnb.net/files/").replace("@file/", "http://title.cqqnb.net/files/")
                    .replace("@api/", NewsApi.HOST)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        files.clear();
        mClock = System.currentTimeMillis() / 1000;
        // 种子里的 ago (分钟前) 换成发布时间 cTime (秒)
        for (Map.Entry<String, JsonElement> e : db.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (item.isJsonObject() && item.getAsJsonObject().has("ago")) {
                    item.getAsJsonObject().addProperty("cTime", String.valueOf(mClock - item.getAsJsonObject().get("ago").getAsLong() * 60));
                }
            }
        }
    }

    /** @return 当前时间 (秒), 每次调用严格递增, 作时间游标时不重复 */
    static synchronized long now() {
        sInstance.mClock = Math.max(sInstance.mClock + 1, System.currentTimeMillis() / 1000);
        return sInstance.mClock;
    }

    void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Object out;
            synchronized (this) {
                Api api = ROUTES.get(r.path);
                out = api != null ? api.handle(r) : MediaApi.file(r);
            }
            byte[] data;
            String type;
            if (out instanceof JsonElement) {
                data = out.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (out instanceof String) {
                data = ((String) out).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                data = (byte[]) out;
                type = r.path.endsWith(".mp4") ? "video/mp4" : r.path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "image/png";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            if (data == null) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, data.length);
                OutputStream os = ex.getResponseBody();
                os.write(data);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** 一次请求: 路径 (去掉 /1022 与多余斜杠)、查询参数、原始字节、JSON 的 head/body */
    static class Req {
        final String path;
        final String contentType;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        JsonObject head = new JsonObject();
        JsonObject body = new JsonObject();

        Req(HttpExchange ex) throws Exception {
            path = ex.getRequestURI().getPath().trim().replaceAll("/+", "/").replaceFirst("^/1022/", "/");
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            raw = bytes.toByteArray();
            if (!contentType.startsWith("multipart") && !contentType.startsWith("image")) {
                try {
                    JsonObject json = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("head") && json.get("head").isJsonObject()) head = json.getAsJsonObject("head");
                    if (json.has("body") && json.get("body").isJsonObject()) body = json.getAsJsonObject("body");
                } catch (Exception ignored) {
                    // 非 JSON 请求 (GET 等)
                }
            }
        }

        /** @return 请求体 (或查询参数) 中的值, 没有时 "" */
        String s(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
            String v = query.get(key);
            return v == null ? "" : v.trim();
        }

        long l(String key, long def) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (Exception e) {
                return def;
            }
        }

        /** @return head.userId 所指的用户, 未登录或不存在时 null */
        JsonObject user() {
            JsonElement id = head.get("userId");
            return id == null || id.isJsonNull() ? null : find("users", "userId", id.getAsString());
        }

        /** @return 登录用户的键: userId, 未登录时设备号 */
        String who() {
            JsonObject u = user();
            JsonElement d = head.get("deviceId");
            return u != null ? str(u, "userId") : "d:" + (d == null || d.isJsonNull() ? "" : d.getAsString());
        }
    }

    // ---- 状态助手 ----

    static JsonArray arr(String name) {
        JsonObject db = sInstance.db;
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static JsonObject obj(String name) {
        return sInstance.db.getAsJsonObject(name);
    }

    static List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name)) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject find(String name, String key, String value) {
        for (JsonElement e : arr(name)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (Exception e) {
            return 0;
        }
    }

    /** @return 一页: items 按 key (秒) 从新到旧, 只取早于游标 beginNum (0 为最新) 的 amount 条 */
    static List<JsonObject> page(List<JsonObject> items, String key, Req r) {
        long cursor = r.l("beginNum", 0);
        long amount = r.l("amount", 10);
        items.sort((a, b) -> Long.compare(num(b, key), num(a, key)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if ((cursor <= 0 || num(o, key) < cursor) && out.size() < amount) out.add(o);
        }
        return out;
    }

    static String nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : list(name)) max = Math.max(max, num(o, key));
        return String.valueOf(max + 1);
    }

    // ---- 回复助手 ----

    static JsonObject ok(JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("error_code", 0);
        head.addProperty("error_msg", "");
        JsonObject reply = new JsonObject();
        reply.add("head", head);
        reply.add("body", body == null ? new JsonObject() : body);
        return reply;
    }

    static JsonObject err(int code, String msg) {
        JsonObject reply = ok(null);
        reply.getAsJsonObject("head").addProperty("error_code", code);
        reply.getAsJsonObject("head").addProperty("error_msg", msg);
        return reply;
    }

    /** 需登录的接口, 未登录时的回答 */
    static JsonObject needLogin() {
        return err(2, "请您先登录");
    }

    /** @return 对象, 由键值对构成: o("a", 1, "b", "x") */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }
}
