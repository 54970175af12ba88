// Server stand-in, for tests only; not the real backend. On 127.0.0.1, port 443 (TLS, stubs/server.p12)
// and port 80, it plays the SDK backend (https://api.sdk.example/, http://test-api.sdk.example/; see
// Backend), the game's version server (https://login.game.example/ver/get) and its resource hosts
// (https://cdn.game.example/, https://dev.game.example/: files from the "www" folder). stubs/hosts and
// the trust store in surefire's argLine send the code's own hosts here. Settings: stubs/server.properties.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;

public final class StubServer {

    /**
     * All state lives in JDK types kept in the system properties, so that every copy of this class
     * (each Robolectric sandbox loads its own) shares the one running server, its settings and records.
     */
    @SuppressWarnings("unchecked")
    static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("stubserver.state", k -> new ConcurrentHashMap<String, Object>());

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        synchronized (STATE) {
            if (STATE.containsKey("servers")) {
                return;
            }
            settings();
            try {
                InetAddress lo = InetAddress.getLoopbackAddress();
                HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                http.createContext("/", StubServer::handle);
                https.createContext("/", StubServer::handle);
                // Started from a daemon thread, so that the servers' threads are daemons and never hold the JVM.
                Thread starter = new Thread(() -> {
                    http.start();
                    https.start();
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
                STATE.put("servers", new Object[]{http, https});
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in did not start", e);
            }
        }
    }

    /** Reads the settings file again (-Dstubserver.settings, else stubs/server.properties), dropping set(). */
    public static void reload() {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.settings", "stubs/server.properties")))) {
            p.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        STATE.put("settings", p);
    }

    /** Changes one setting until the next reload. */
    public static void set(String key, String value) {
        settings().setProperty(key, value);
    }

    /** The params of the last request to a path (e.g. "sdk/login"), or null. */
    public static Map<String, String> params(String path) {
        return Backend.<Map<String, String>>map("params").get(path);
    }

    /** The last code sent by mail or SMS to an address (e-mail or mobile number), or null. */
    public static String code(String address) {
        return Backend.<String>map("codes").get(address);
    }

    /** Forgets accounts, tokens, codes, orders and records; the settings stay. */
    public static void clear() {
        STATE.keySet().removeIf(k -> !k.equals("servers") && !k.equals("settings"));
    }

    static Properties settings() {
        synchronized (STATE) {
            if (!STATE.containsKey("settings")) {
                reload();
            }
            return (Properties) STATE.get("settings");
        }
    }

    /** The keystore the JVM trusts is the one served. */
    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** The one dispatcher: by host, then by path. */
    private static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (host.equals("cdn.game.example") || host.equals("dev.game.example")) {
                Path root = Paths.get(settings().getProperty("www", "stubs/www")).toAbsolutePath().normalize();
                Path file = root.resolve(path).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    String guess = URLConnection.guessContentTypeFromName(file.toString());
                    type = guess != null ? guess : "application/octet-stream";
                } else {
                    status = 404;
                    body = new byte[0];
                }
            } else if (host.equals("login.game.example")) {
                status = path.equals("ver/get") ? 200 : 404;
                body = JSON.toJSONString(Map.of("mini", Backend.typed(settings().getProperty("mini", "0")))).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = params(x);
                Backend.<Map<String, String>>map("params").put(path, p);
                if (path.equals("sdk/jump2wap")) {
                    // The web pages' entry: goes on to the page it names.
                    x.getResponseHeaders().set("Location", p.getOrDefault("redirect_uri", ""));
                    status = 302;
                    body = new byte[0];
                } else {
                    Object reply = Backend.answer(path, p);
                    // status.<path> (a setting) makes the path answer with that HTTP status, body.<path> with that body.
                    status = reply == null ? 404 : Integer.parseInt(settings().getProperty("status." + path, "200"));
                    body = settings().getProperty("body." + path, JSON.toJSONString(reply != null ? reply
                            : Backend.reply(0, "no such path: " + path, null))).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[server stand-in] " + x.getRequestMethod() + " " + host + "/" + path + " -> " + status
                + (type.startsWith("application/json") ? " " + new String(body, StandardCharsets.UTF_8) : ""));
        x.getResponseHeaders().set("Content-Type", type);
        // cut.<path> (a setting) drops the connection one byte short of the length it announces.
        int cut = settings().containsKey("cut." + path) ? 1 : 0;
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length + cut);
        x.getResponseBody().write(body);
        x.close();
    }

    /** The query and, for a form POST, the body. */
    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query != null ? query : "") + "&" + form).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
