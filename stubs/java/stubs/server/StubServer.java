// Stand-in for the back ends of the disaster-report app (com.am.zjqx.uploaddisaster), which cannot be reached
// here: the weather-api.example "zjapp/main/proxy/*" service (login, users, passwords, visitor ids, image upload,
// disaster reports), the SMS verification-code service (dataservice.asmx / DataService.asmx) and the
// SoftUpdate.aspx update check. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort, and
// https.proxyHost/https.proxyPort for the https back end), so requests carry absolute URLs and only their path is
// used for routing. A CONNECT opens a tunnel in which it speaks TLS as weather-api.example, with a self-signed
// certificate that keytool makes at start; the app's JVM trusts it through javax.net.ssl.trustStore=trustStore()
// (password STORE_PASSWORD). Seed data: stubs/data/backend.json.
// A thin front relay percent-encodes characters that java.net.URI refuses (OkHttp sends the update query's '|'
// raw) before the request reaches HttpServer, and makes each connection carry a single request.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {
    public static final String DEFAULT_DATA = "stubs/data/backend.json";
    public static final String STORE_PASSWORD = "stubpass";
    private static final String TLS_HOST = "weather-api.example";
    private static final String P = "/zjapp/main/proxy/";
    private static final long CODE_INTERVAL = TimeUnit.SECONDS.toNanos(60);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // userid -> stored record (with userPwd)
    private final List<JsonObject> versions = new ArrayList<>();
    private final List<String> visitors = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    private final File uploadDir;
    private HttpServer http;
    private SSLContext tls;
    private File keyStore;
    private ServerSocket front;
    private ExecutorService handlers, relays;

    public static StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static StubServer start(int port, String dataFile) {
        try {
            StubServer s = new StubServer(dataFile);
            s.open(port);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8890, args.length > 1 ? args[1] : DEFAULT_DATA);
        log("stub server listening on 127.0.0.1:" + s.port());
        log("uploads go to " + s.uploadDir());
        log("TLS certificate for " + TLS_HOST + " in " + s.trustStore() + " (password " + STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    private StubServer(String dataFile) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        if (data.has("users")) for (JsonElement e : data.getAsJsonArray("users")) users.put(str(e.getAsJsonObject(), "userid"), e.getAsJsonObject().deepCopy());
        if (data.has("versions")) for (JsonElement e : data.getAsJsonArray("versions")) versions.add(e.getAsJsonObject().deepCopy());
        uploadDir = Files.createTempDirectory("stub-upfile").toFile();
        makeTls();
        route("POST", P + "login", this::login);
        route("POST", P + "changePwd", this::changePwd);
        route("POST", P + "resetPwd", this::resetPwd);
        route("POST", P + "getPassenger", this::getPassenger);
        route("POST", P + "registerUser", this::registerUser);
        route("POST", P + "modifyUser", this::modifyUser);
        route("POST", P + "upload", this::upload);
        route("POST", P + "saveInfo", this::saveInfo);
        route("GET", "/dataservice.asmx/GetSignCodeJson", this::signCode);
        route("POST", "/DataService.asmx/BFYIdentifyingCode", this::checkCode);
        route("GET", "/Project/SoftUpdate.aspx", this::update);
    }

    private void open(int port) throws IOException {
        handlers = Executors.newFixedThreadPool(4, r -> daemon(r, "stub-handler"));
        relays = Executors.newCachedThreadPool(r -> daemon(r, "stub-relay"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.createContext("/", this::handle);
        http.setExecutor(handlers);
        http.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptLoop, "stub-accept").start();
    }

    // A self-signed key pair for the back end's host, made by the JDK's keytool, serves the TLS side of the tunnels.
    private void makeTls() throws IOException {
        keyStore = new File(uploadDir.getParentFile(), "stub-tls-" + System.nanoTime() + ".p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        byte[] said = readAll(p.getInputStream());
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(said, StandardCharsets.UTF_8));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore.toPath())) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The PKCS12 file with the server's certificate, to be trusted by the app's JVM (javax.net.ssl.trustStore). */
    public String trustStore() {
        return keyStore.getPath();
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        handlers.shutdownNow();
        relays.shutdownNow();
    }

    public synchronized List<JsonObject> reports() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : reports) out.add(r.deepCopy());
        return out;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public File uploadDir() {
        return uploadDir;
    }

    // ---- endpoints ----

    private synchronized Res login(Req r) {
        JsonObject u = byTel(r.form("tel"));
        if (u != null && r.form("userPwd") != null && r.form("userPwd").equalsIgnoreCase(str(u, "userPwd"))) return ok(publicUser(u), "login ok " + str(u, "userid"));
        JsonObject none = new JsonObject();
        none.addProperty("userid", "");
        return ok(none, "login failed for tel " + r.form("tel"));
    }

    private synchronized Res changePwd(Req r) {
        JsonObject u = users.get(r.form("userid"));
        if (u == null) return common(false, "用户不存在");
        if (r.form("oldPwd") == null || !r.form("oldPwd").equalsIgnoreCase(str(u, "userPwd"))) return common(false, "原密码错误");
        if (empty(r.form("newPwd"))) return common(false, "新密码不能为空");
        u.addProperty("userPwd", r.form("newPwd"));
        return common(true, "密码修改成功");
    }

    private synchronized Res resetPwd(Req r) {
        JsonObject u = byTel(r.form("tel"));
        if (u == null) return common(false, "该手机号未注册");
        if (empty(r.form("password"))) return common(false, "密码不能为空");
        u.addProperty("userPwd", r.form("password"));
        return common(true, "密码重置成功");
    }

    private synchronized Res getPassenger(Req r) {
        String id = "visitor" + (visitors.size() + 1);
        visitors.add(id);
        JsonObject o = new JsonObject();
        o.addProperty("userid", id);
        return ok(o, "new visitor " + id);
    }

    private synchronized Res registerUser(Req r) {
        JsonObject f = json(r.form("formData"));
        if (f == null) return common(false, "数据格式错误");
        String tel = str(f, "tel"), pwd = str(f, "userPwd");
        if (empty(tel) || empty(pwd)) return common(false, "手机号和密码不能为空");
        if (byTel(tel) != null) return common(false, "该手机号已注册");
        String id;
        for (int n = users.size() + 1; users.containsKey(id = "u" + n); n++) ;
        JsonObject u = new JsonObject();
        u.addProperty("userid", id);
        u.addProperty("tel", tel);
        u.addProperty("userName", str(f, "userName") == null ? "" : str(f, "userName"));
        u.addProperty("block", false);
        u.addProperty("userPwd", pwd);
        users.put(id, u);
        return common(true, "注册成功");
    }

    private synchronized Res modifyUser(Req r) {
        JsonObject f = json(r.form("formData"));
        if (f == null) return common(false, "数据格式错误");
        JsonObject u = users.get(str(f, "userid"));
        if (u == null) return common(false, "用户不存在");
        String tel = str(f, "tel"), name = str(f, "userName");
        if (!empty(tel)) {
            JsonObject other = byTel(tel);
            if (other != null && other != u) return common(false, "该手机号已被其他用户使用");
            u.addProperty("tel", tel);
        }
        if (name != null) u.addProperty("userName", name);
        return common(true, "修改成功");
    }

    private Res upload(Req r) throws IOException {
        Part file = r.part("file");
        if (file == null || file.filename == null) return new Res(400, commonJson(false, "未收到文件"), "no file");
        if (file.data.length == 0) return ok(new JsonArray(), "empty " + file.filename + ": nothing stored");
        String fn = file.filename.replace('\\', '/');
        fn = fn.substring(fn.lastIndexOf('/') + 1);
        String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = System.currentTimeMillis() + "_" + seq.incrementAndGet() + ext;
        Files.write(new File(uploadDir, name).toPath(), file.data);
        JsonObject o = new JsonObject();
        o.addProperty("relpath", "/upfile/" + name);
        JsonArray a = new JsonArray();
        a.add(o);
        return ok(a, "stored " + file.data.length + " bytes of " + file.filename + " as " + name);
    }

    private synchronized Res saveInfo(Req r) {
        Part p = r.part("formData");
        JsonObject f = json(p != null ? new String(p.data, StandardCharsets.UTF_8) : r.form("formData"));
        if (f == null) return common(false, "数据格式错误");
        if (empty(str(f, "userId"))) return common(false, "用户ID不能为空");
        if (empty(str(f, "description"))) return common(false, "灾情描述不能为空");
        if (empty(str(f, "address"))) return common(false, "地址不能为空");
        reports.add(f);
        log("  saveInfo report #" + reports.size() + ": " + GSON.toJson(f));
        return common(true, "上传成功");
    }

    private synchronized Res signCode(Req r) {
        String tel = r.form("mobileNum");
        if (empty(tel)) return other(400, "手机号不能为空", "no mobileNum");
        long now = System.nanoTime();
        Long last = codeTimes.get(tel);
        if (last != null && now - last < CODE_INTERVAL) return other(403, "操作过于频繁,请稍后再试", "refused: code for " + tel + " sent less than 60 s ago");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel, code);
        codeTimes.put(tel, now);
        // No text message goes out here, unlike the SMS service this stands in for, which delivers
        // the code to the phone: the code is only written to this process's standard output and
        // kept in codes, where checkCode and lastCode read it.
        log("  SMS to " + tel + ": verification code " + code);
        return other(200, "发送成功", "code made for " + tel);
    }

    private synchronized Res checkCode(Req r) {
        String code = codes.get(r.form("phone"));
        boolean right = code != null && code.equals(r.form("signCode"));
        return new Res(200, GSON.toJson(right ? "验证码正确" : "验证码错误"), "code check for " + r.form("phone") + ": " + right);
    }

    private synchronized Res update(Req r) {
        String[] q = (r.form("iquery") == null ? "" : r.form("iquery")).split("\\|");
        String project = q.length > 2 ? q[2].substring(q[2].indexOf(';') + 1) : "";
        String current = q.length > 3 ? q[3].substring(q[3].indexOf(';') + 1) : "0";
        JsonObject best = null;
        for (JsonObject v : versions)
            if (project.equals(str(v, "project")) && compareVersions(str(v, "Version"), current) > 0 && (best == null || compareVersions(str(v, "Version"), str(best, "Version")) > 0)) best = v;
        JsonObject o = new JsonObject();
        o.addProperty("Name", q[0].isEmpty() ? "SoftUpdate.GetLatestVersion" : q[0]);
        JsonArray rows = new JsonArray();
        if (best != null) {
            JsonObject row = new JsonObject();
            row.addProperty("Version", str(best, "Version"));
            row.addProperty("Url", str(best, "Url"));
            rows.add(row);
        }
        o.add("Rows", rows);
        return ok(o, "update check " + project + " " + current + " -> " + (best == null ? "none" : str(best, "Version")));
    }

    // ---- helpers ----

    private JsonObject byTel(String tel) {
        if (empty(tel)) return null;
        for (JsonObject u : users.values()) if (tel.equals(str(u, "tel"))) return u;
        return null;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", str(u, "userid"));
        o.addProperty("tel", str(u, "tel"));
        o.addProperty("userName", str(u, "userName"));
        o.addProperty("block", u.has("block") && u.get("block").getAsBoolean());
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length ? num(x[i]) : 0, n = i < y.length ? num(y[i]) : 0;
            if (m != n) return m < n ? -1 : 1;
        }
        return 0;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject json(String s) {
        try {
            JsonElement e = s == null ? null : new JsonParser().parse(s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Res ok(JsonElement body, String note) {
        return new Res(200, GSON.toJson(body), note);
    }

    private static String commonJson(boolean ok, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("succeed", ok);
        o.addProperty("text", text);
        return GSON.toJson(o);
    }

    private static Res common(boolean ok, String text) {
        return new Res(200, commonJson(ok, text), (ok ? "succeed: " : "failed: ") + text);
    }

    private static Res other(int code, String msg, String note) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return ok(o, note);
    }

    static void log(String s) {
        byte[] b = (s + System.lineSeparator()).getBytes(StandardCharsets.UTF_8);
        PrintStream out = System.out;
        synchronized (out) {
            out.write(b, 0, b.length);
            out.flush();
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ---- HTTP plumbing ----

    private void route(String method, String path, Route h) {
        routes.put(path, new Endpoint(method, h));
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            byte[] body = readAll(ex.getRequestBody());
            log(ex.getRequestMethod() + " " + uri);
            Res res;
            try {
                parseForm(uri.getRawQuery(), r.form);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
                if (lct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), r.form);
                else if (lct.startsWith("multipart/")) r.parts = parseMultipart(body, param(ct, "boundary"));
                Endpoint e = routes.get(uri.getPath());
                if (e == null) res = new Res(404, commonJson(false, "接口不存在"), "unknown path");
                else if (!e.method.equals(ex.getRequestMethod())) res = new Res(405, commonJson(false, "请求方法错误"), "wrong method");
                else res = e.handler.handle(r);
            } catch (IllegalArgumentException bad) {
                res = new Res(400, commonJson(false, "请求格式错误"), "bad request: " + bad.getMessage());
            }
            log("  -> " + res.status + " " + res.note);
            send(ex, res.status, res.body);
        } catch (Throwable t) {
            log("  -> 500 " + t);
            try {
                send(ex, 500, commonJson(false, "服务器错误"));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))").matcher(header);
        return !m.find() ? null : m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2).trim();
    }

    static List<Part> parseMultipart(byte[] b, String boundary) {
        if (empty(boundary)) throw new IllegalArgumentException("multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'}, blank = {'\r', '\n', '\r', '\n'};
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < b.length && b[p] == '-' && b[p + 1] == '-') return parts;
            int eol = indexOf(b, crlf, p);
            if (eol < 0) break;
            p = eol + 2;
            int he = indexOf(b, crlf, p) == p ? p - 2 : indexOf(b, blank, p);
            int end = he < 0 ? -1 : indexOf(b, next, he + 4);
            if (end < 0) break;
            Part part = new Part();
            for (String line : (he > p ? new String(b, p, he - p, StandardCharsets.UTF_8) : "").split("\r\n")) {
                int c = line.indexOf(':');
                if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase("Content-Disposition")) {
                    part.name = param(line.substring(c + 1), "name");
                    part.filename = param(line.substring(c + 1), "filename");
                }
            }
            part.data = Arrays.copyOfRange(b, he + 4, end);
            parts.add(part);
            pos = end + 2;
        }
        throw new IllegalArgumentException("malformed multipart body");
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // Front relay: reads the request head, percent-encodes what java.net.URI would refuse in the request target,
    // asks for "Connection: close", then pipes bytes both ways to the internal HttpServer.
    private void acceptLoop() {
        while (true) {
            Socket c;
            try {
                c = front.accept();
            } catch (IOException e) {
                return;
            }
            try {
                relays.execute(() -> relay(c));
            } catch (RuntimeException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int nl = 0;
            for (int x; nl < 2 && (x = in.read()) >= 0; ) {
                head.write(x);
                nl = x == '\n' ? nl + 1 : x == '\r' ? nl : 0;
                if (head.size() > 65536) return;
            }
            if (nl < 2) return;
            String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r?\n");
            if (lines[0].startsWith("CONNECT ")) {
                // https through the proxy: open the tunnel, then relay the request that comes through it over TLS
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(c, TLS_HOST, c.getPort(), true);
                t.setUseClientMode(false);
                relay(t);
                return;
            }
            try (Socket b = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
                StringBuilder sb = new StringBuilder(fixRequestLine(lines[0])).append("\r\n");
                for (int i = 1; i < lines.length; i++)
                    if (!lines[i].isEmpty() && !lines[i].toLowerCase(Locale.ROOT).matches("(proxy-)?connection\\s*:.*")) sb.append(lines[i]).append("\r\n");
                OutputStream out = b.getOutputStream();
                out.write(sb.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                relays.execute(() -> copy(in, out));
                copy(b.getInputStream(), c.getOutputStream());
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    static String fixRequestLine(String line) {
        int a = line.indexOf(' '), z = line.lastIndexOf(' ');
        if (a < 0 || z <= a) return line;
        String t = line.substring(a + 1, z);
        StringBuilder sb = new StringBuilder(line.substring(0, a + 1));
        boolean query = false;
        for (int i = 0; i < t.length(); i++) {
            char ch = t.charAt(i);
            query |= ch == '?';
            boolean escape = ch == '%' && i + 2 < t.length() && Character.digit(t.charAt(i + 1), 16) >= 0 && Character.digit(t.charAt(i + 2), 16) >= 0;
            boolean plain = ch < 128 && (Character.isLetterOrDigit(ch) || "-_.!~*'();/?:@&=+$,".indexOf(ch) >= 0 || !query && (ch == '[' || ch == ']'));
            sb.append(escape || plain ? String.valueOf(ch) : String.format("%%%02X", (int) ch & 0xFF));
        }
        return sb.append(line.substring(z)).toString();
    }

    interface Route {
        Res handle(Req r) throws Exception;
    }

    static final class Endpoint {
        final String method;
        final Route handler;

        Endpoint(String method, Route handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    static final class Req {
        final Map<String, String> form = new HashMap<>();
        List<Part> parts = new ArrayList<>();

        String form(String k) {
            return form.get(k);
        }

        Part part(String name) {
            for (Part p : parts) if (name.equals(p.name)) return p;
            return null;
        }
    }

    static final class Part {
        String name, filename;
        byte[] data;
    }

    static final class Res {
        final int status;
        final String body, note;

        Res(int status, String body, String note) {
            this.status = status;
            this.body = body;
            this.note = note;
        }
    }
}
