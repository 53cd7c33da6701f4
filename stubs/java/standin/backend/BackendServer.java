// Local stand-in for the app's backend, which can't be had: the HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves POST /android/do (every className:methodName the app sends), GET /files/... (covers, pages,
 * sounds, theme zips, uploaded avatars) and GET /android/Image/resize (returns the original image).
 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 8642;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final File dataDir;

    private BackendServer(HttpServer http, ExecutorService pool, Backend backend, File dataDir) {
        this.http = http;
        this.pool = pool;
        this.backend = backend;
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), seeded from seedFile; its folder holds the files/ tree. */
    public static BackendServer start(int port, File seedFile) throws IOException {
        String seed = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        Backend backend = new Backend(Json.parseObject(seed));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        final BackendServer server = new BackendServer(http, pool, backend, seedFile.getAbsoluteFile().getParentFile());
        http.createContext("/android/do", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                server.doCall(ex);
            }
        });
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                server.getFile(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        System.out.println("[backend] stand-in listening on " + server.getBaseUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" — the app's DomainUrl/baseUrl; DoUrl is this plus "android/do". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ------------------------------------------------------------ acting on the server's side

    /** Adds coins to the purse of the family whose parent signed up with this mobile; returns the new balance. */
    public int grantCoins(String mobile, int coins) {
        return backend.grantCoins(mobile, coins);
    }

    /** Posts an inbox message to mobile's family (null: to everyone); returns its id. */
    public int postInboxMessage(String mobile, String title, String text) {
        return backend.postInboxMessage(mobile, title, text);
    }

    /** The last code "sent by SMS" to this mobile (register or forgotten password), or null. */
    public String lastSmsCode(String mobile) {
        return backend.lastSmsCode(mobile);
    }

    // ------------------------------------------------------------ HTTP

    private void doCall(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        // RunDo does not URL-encode the values: params is the raw remainder after "&params=".
        int c = body.indexOf("&className="), m = body.indexOf("&methodName="), p = body.indexOf("&params=");
        String token, cls, method, params;
        if (body.startsWith("authToken=") && c > 0 && m > c && p > m) {
            token = body.substring(10, c);
            cls = body.substring(c + 11, m);
            method = body.substring(m + 12, p);
            params = body.substring(p + 8).trim();
        } else {
            token = formField(body, "authToken");
            cls = formField(body, "className");
            method = formField(body, "methodName");
            params = formField(body, "params");
        }
        if (params.startsWith("%7B") || params.startsWith("%7b")) params = URLDecoder.decode(params, "UTF-8");
        Map<String, Object> reply;
        try {
            Map<String, Object> args = params.isEmpty() || params.equals("null") ? Json.obj() : Json.parseObject(params);
            reply = backend.call(token, cls, method, args, "http://" + host(ex) + "/");
        } catch (Backend.Fail f) {
            reply = Json.obj("error", f.code, "error_description", f.getMessage());
        } catch (RuntimeException e) {
            reply = Json.obj("error", "bad_request", "error_description", "درخواست نامعتبر است");
            e.printStackTrace();
        }
        System.out.println("[backend] " + cls + ":" + method + (reply.containsKey("error") ? " -> " + reply.get("error") : ""));
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void getFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/android/Image/resize")) {
            // The image may be a path or a full URL, sent unencoded after "image=".
            String q = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            path = q.contains("image=") ? q.substring(q.indexOf("image=") + 6) : "";
            if (path.contains("%")) path = URLDecoder.decode(path, "UTF-8");
            path = path.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        }
        path = path.replaceFirst("^/+", "");
        byte[] data = backend.upload(path);
        File f = new File(dataDir, path);
        if (data == null && path.startsWith("files/") && !path.contains("..") && f.isFile()) {
            if (!backend.mayFetch(path, ex.getRequestHeaders().getFirst("Auth-Token"))) {
                send(ex, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
                return;
            }
            data = Files.readAllBytes(f.toPath());
        }
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, contentType(path), data);
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + getPort() : h;
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
        }
        return "";
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".wav")) return "audio/wav";
        if (path.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        if (!head) out.write(data);
        out.close();
    }

    /** Args: [port] [seed file]; else -Ddani.server.port (default 8642) and stubs/data/backend-seed.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("dani.server.port", DEFAULT_PORT);
        File seed = new File(args.length > 1 ? args[1] : "stubs/data/backend-seed.json");
        start(port, seed);
    }
}
