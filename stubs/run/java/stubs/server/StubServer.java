/*
 * Stand-in for the servers the app names, on one local JDK HttpServer reached through the JVM's
 * proxy setting: the device verification hosts (v.api.devicerecycle.example,
 * bjapi.devicerecycle.example, see VerifyService) and the app's API host (openapi.host.example,
 * see ApiService). Answers are computed from the request and the data file stubs/server/data.json.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static HttpServer server;
    private static JsonObject data;
    private static final Map<String, String> received = new ConcurrentHashMap<>();

    /**
     * Starts the server once, sets http.proxyHost/http.proxyPort and verify.server.publicKey,
     * and returns its port.
     */
    public static synchronized int start() {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            final VerifyService verify = new VerifyService();
            final ApiService api = new ApiService();
            s.createContext("/", ex -> {
                try {
                    handle(ex, verify, api);
                } catch (Exception e) {
                    respond(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            });
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so that the server's own dispatcher thread is a daemon too
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            int port = s.getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("verify.server.publicKey", verify.publicKey());
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** The last `data` an endpoint received (e.g. "complete_detection", "get_exception"; "verify"/"vp": the decrypted device parameters), or null. */
    public static String received(String endpoint) {
        return received.get(endpoint);
    }

    /** The server's data, loaded from data.json; a run may change it (e.g. the app version). */
    public static JsonObject data() {
        return data;
    }

    public static void keep(String endpoint, String value) {
        if (value != null) {
            received.put(endpoint, value);
        }
    }

    private static void handle(HttpExchange ex, VerifyService verify, ApiService api) throws Exception {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        }
        String path = uri.getPath();
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        byte[] body = readAll(ex.getRequestBody());
        if ("v.api.devicerecycle.example".equals(host) && "/index.php".equals(path) && query.contains("r=/yanji/verify")) {
            respond(ex, 200, "application/json", verify.verify(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        } else if ("bjapi.devicerecycle.example".equals(host) && "/".equals(path) && query.contains("r=app/product/vp")) {
            respond(ex, 200, "application/json", verify.product(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        } else if ("openapi.host.example".equals(host) && path.startsWith("/app/")) {
            String field = formField(ex.getRequestHeaders().getFirst("Content-Type"), new String(body, StandardCharsets.UTF_8), query);
            respond(ex, 200, "application/json", api.answer(path.substring(5), field).getBytes(StandardCharsets.UTF_8));
        } else if ("openapi.host.example".equals(host) && path.startsWith("/pic/")) {
            byte[] png = api.picture(path.substring(5).replace(".png", ""));
            respond(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
        } else {
            respond(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The form field `data`, from a url-encoded or multipart body, or from the query string. */
    private static String formField(String contentType, String body, String query) throws Exception {
        if (contentType != null && contentType.contains("multipart")) {
            Matcher m = Pattern.compile("name=\"data\"[^\\n]*\\n(?:[^\\n]+\\n)*?\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL).matcher(body);
            return m.find() ? m.group(1) : null;
        }
        for (String part : (body + "&" + query).split("&")) {
            if (part.startsWith("data=")) {
                return URLDecoder.decode(part.substring(5), "UTF-8");
            }
        }
        return null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange ex, int code, String type, byte[] bytes) {
        try {
            ex.getResponseHeaders().set("Content-Type", type + ("image/png".equals(type) ? "" : "; charset=utf-8"));
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception ignored) {
        }
    }
}
