// Stand-in for the app's backend server: answers the member, notice, update and push calls on
// 127.0.0.1, keeping users, codes, read marks and devices in memory; starts from a data folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static class User {
        final String mobile;
        volatile boolean certified;
        volatile String name, idCard;
        final Set<String> read = ConcurrentHashMap.newKeySet();

        User(String mobile) {
            this.mobile = mobile;
        }
    }

    private final File dataDir;
    private final List<Map<String, String>> notices;
    private final JsonObject app;
    private final Map<String, String> pending = new ConcurrentHashMap<>();
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File outbox = new File(System.getProperty("java.io.tmpdir"), "partybuild-sms-outbox.txt");
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    private BackendServer(String dataDir) throws IOException {
        this.dataDir = new File(dataDir);
        Gson gson = new Gson();
        notices = gson.fromJson(read("notices.json"), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        Collections.sort(notices, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Long.compare(Long.parseLong(b.get("create_time")), Long.parseLong(a.get("create_time")));
            }
        });
        app = gson.fromJson(read("app.json"), JsonObject.class);
    }

    public static BackendServer start(String dataDir, int port) throws IOException {
        final BackendServer b = new BackendServer(dataDir);
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
        b.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    b.route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.send(ex, 500, "text/plain", "error");
                }
            }
        });
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String lastCode(String mobile) {
        return sent.get(mobile);
    }

    public Map<String, String> device(String deviceId) {
        return devices.get(deviceId);
    }

    public static void main(String[] args) throws IOException {
        String dir = args.length > 0 ? args[0] : "stubs/backend-data";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(dir, port);
        System.out.println("Backend on http://127.0.0.1:" + port + " with data " + dir);
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        boolean post = method.equals("POST");
        Map<String, String> p = form(post ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)
                : ex.getRequestURI().getRawQuery());
        JsonObject o = new JsonObject();
        if (post && path.equals("/member/member/code")) {
            String mobile = p.get("mobile");
            if (empty(mobile)) {
                o.addProperty("send_state", "0");
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                pending.put(mobile, code);
                sent.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                FileOutputStream out = new FileOutputStream(outbox, true);
                out.write((mobile + " " + code + "\n").getBytes(StandardCharsets.UTF_8));
                out.close();
                o.addProperty("send_state", "1");
            }
        } else if (post && path.equals("/member/member/login")) {
            String mobile = p.get("mobile"), code = p.get("code");
            if (empty(mobile) || empty(code) || !pending.remove(mobile, code)) {
                o.addProperty("info", "验证码错误");
                json(ex, 400, o);
                return;
            }
            User u = users.get(mobile);
            if (u == null) {
                users.putIfAbsent(mobile, new User(mobile));
                u = users.get(mobile);
            }
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(token, u);
            o.addProperty("token", token);
            o.addProperty("auth_status", u.certified ? "1" : "0");
            o.addProperty("mobile", u.mobile);
        } else if (post && path.equals("/member/member/mbind")) {
            User u = user(ex);
            if (u == null) {
                unauthorized(ex);
                return;
            }
            String id = p.get("identity_card_number"), name = p.get("name");
            if (!validId(id)) {
                status(o, 0, "身份证号码不正确");
            } else if (empty(name)) {
                status(o, 0, "请输入姓名");
            } else {
                u.idCard = id;
                u.name = name;
                u.certified = true;
                status(o, 1, "认证成功");
            }
        } else if (path.equals("/member/MemberNotice")) {
            User u = user(ex);
            if (u == null || !u.certified) {
                unauthorized(ex);
                return;
            }
            String type = p.get("type_id");
            if (post) {
                for (Map<String, String> n : notices) {
                    if (n.get("type_id").equals(type)) u.read.add(n.get("id"));
                }
                status(o, 1, "已经标记");
            } else {
                int length = num(p.get("length"), 12), skip = (num(p.get("page"), 1) - 1) * length;
                JsonArray data = new JsonArray();
                for (Map<String, String> n : notices) {
                    if (!n.get("type_id").equals(type) || skip-- > 0) continue;
                    if (data.size() == length) break;
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"id", "title", "content", "create_time"}) {
                        item.addProperty(k, n.get(k));
                    }
                    item.addProperty("status", u.read.contains(n.get("id")) ? 1 : 0);
                    data.add(item);
                }
                o.add("data", data);
            }
        } else if (!post && path.equals("/Api/Public/checkUpdate")) {
            if (app.get("versionCode").getAsInt() > num(p.get("versionCode"), 0)) {
                o.addProperty("status", "1");
                o.addProperty("info", app.get("info").getAsString());
                o.addProperty("downurls", base + app.get("downurls").getAsString());
            } else {
                o.addProperty("status", "0");
                o.addProperty("info", "已是最新版本");
            }
        } else if (post && path.equals("/Api/Public/pushLogin")) {
            if (empty(p.get("device_id")) || empty(p.get("devicetoken"))) {
                status(o, 0, "参数错误");
            } else {
                devices.put(p.get("device_id"), p);
                o.addProperty("status", 1);
            }
        } else if (!post && path.startsWith("/files/")) {
            String name = path.substring(7);
            File f = new File(new File(dataDir, "files"), name);
            if (name.isEmpty() || name.contains("..") || name.contains("/") || !f.isFile()) {
                send(ex, 404, null, null);
                return;
            }
            String type = name.endsWith(".pdf") ? "application/pdf"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
            return;
        } else if (!post && path.startsWith("/app/")) {
            send(ex, 200, "text/html; charset=utf-8",
                    "<html><body>app page " + path.replace("<", "&lt;") + "</body></html>");
            return;
        } else {
            send(ex, 404, null, null);
            return;
        }
        json(ex, 200, o);
    }

    private User user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-Token");
        return token == null ? null : tokens.get(token);
    }

    private void unauthorized(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("info", "未认证");
        json(ex, 401, o);
    }

    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static void status(JsonObject o, int status, String info) {
        o.addProperty("status", status);
        o.addProperty("info", info);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", o.toString());
    }

    private void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body;
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
        }
        ex.close();
    }
}
