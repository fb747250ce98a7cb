package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's CMS server, for runs and tests on this machine. Serves the tabs, the
 * images and the geofence messages from the data folder beside it, keeps the parental consent
 * state, and records the device tokens and analytics actions that it receives.
 * Run: java stubs/server/cms/CmsServer.java [port]   (default 1234)
 */
public class CmsServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final Path data;
    private final Map<String, Boolean> consents = new LinkedHashMap<>();
    private String lastConsentEmail;
    private final List<String> deviceTokens = Collections.synchronizedList(new ArrayList<>());
    private final List<String> analyticsActions = Collections.synchronizedList(new ArrayList<>());

    private CmsServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CmsServer start(int port) throws IOException {
        return new CmsServer(port, Paths.get("stubs/server/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1234;
        start(port);
        System.out.println("CMS stand-in on http://localhost:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    public List<String> analyticsActions() {
        return new ArrayList<>(analyticsActions);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = params(exchange);
            switch (path) {
                case "tabs.php":
                    send(exchange, 200, "application/json", tabs(params.get("app_code")));
                    break;
                case "gdpr.php":
                    send(exchange, 200, "application/json", consent(params));
                    break;
                case "approve":
                    send(exchange, approve(params.get("e")) ? 200 : 404, "text/plain", "");
                    break;
                case "push_token.php":
                case "token_registration.php":
                case "location_update.php":
                    deviceTokens.add(params.get("devToken"));
                    send(exchange, 200, "application/json",
                            "[{\"error\":0,\"geofence\":" + read("geofence.json") + "}]");
                    break;
                case "analytics":
                    analyticsActions.add(params.get("action"));
                    send(exchange, 200, "application/json", "{\"error\":0}");
                    break;
                default:
                    Path file = data.resolve(path).normalize();
                    if (file.startsWith(data.normalize()) && path.endsWith(".png") && Files.isRegularFile(file)) {
                        send(exchange, 200, "image/png", Files.readAllBytes(file));
                    } else {
                        send(exchange, 404, "text/plain", "");
                    }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The tabs of the app whose code is given, cut from the data file's object of apps.
     */
    private String tabs(String appCode) throws IOException {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(String.valueOf(appCode)) + "\"\\s*:\\s*(\\[.*?\\])",
                Pattern.DOTALL).matcher(read("tabs.json"));
        return matcher.find() ? matcher.group(1) : "[]";
    }

    /**
     * action=3 records the address as waiting for the parent; action=31 tells whether the parent
     * of the last address recorded has approved.
     */
    private synchronized String consent(Map<String, String> params) {
        String action = String.valueOf(params.get("action"));
        if (action.equals("3")) {
            String email = params.get("e");
            // No mail reaches a domain under the reserved .invalid TLD.
            if (email == null || !EMAIL.matcher(email).matches() || email.endsWith(".invalid")) {
                return "{\"error\":1}";
            }
            consents.putIfAbsent(email, false);
            lastConsentEmail = email;
            return "{\"error\":0}";
        }
        if (action.equals("31") && lastConsentEmail != null) {
            return "{\"error\":0,\"parent_approved\":" + (consents.get(lastConsentEmail) ? 1 : 0) + "}";
        }
        return "{\"error\":1}";
    }

    /**
     * The parent's click on the link that the consent mail holds.
     */
    private synchronized boolean approve(String email) {
        if (email == null || !consents.containsKey(email)) {
            return false;
        }
        consents.put(email, true);
        return true;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            parse(body.toString("UTF-8"), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
