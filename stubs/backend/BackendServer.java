/*
 * Replacement for the app's backend web service (which can't be had here): a small HTTP server on
 * 127.0.0.1 serving the web-service functions the app calls at <base>/WS/<function>, with its own
 * data from stubs/backend/data.json. It checks logins and session keys and answers from its data
 * and the request, as {"settings":{"success","message"},"data":[...]}.
 * Start: mvn -q exec:java@backend (port 8787, or the first argument).
 */
package backend;

import com.google.gson.Gson;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private final JsonObject data;
    /** Session keys handed out at login, by key: the user's uid. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private HttpServer server;

    public BackendServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendServer backend = new BackendServer(load(new File("stubs/backend/data.json")));
        backend.start(port);
        System.out.println("Backend replacement on http://127.0.0.1:" + port + "/opfusion46799/");
    }

    public static JsonObject load(File file) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String function = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = Forms.parse(exchange);
            JsonObject answer;
            synchronized (this) {
                answer = call(function, params);
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The answer of one function, or null when there is no such function. */
    JsonObject call(String function, Map<String, String> p) {
        switch (function) {
            case "login_fill":
                return loginFill(p);
            case "opf_login2":
                return login2(p);
            default:
                return null;
        }
    }

    static JsonObject answer(String success, String message, JsonArray rows) {
        JsonObject settings = new JsonObject();
        settings.addProperty("success", success);
        settings.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("settings", settings);
        answer.add("data", rows);
        return answer;
    }

    private JsonObject user(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value != null && value.equalsIgnoreCase(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's domains, with message ok; NOUSER for an unknown login; PTAL for a pending user. */
    private JsonObject loginFill(Map<String, String> p) {
        JsonObject user = user("login", p.get("Login"));
        if (user == null) return answer("0", "NOUSER", new JsonArray());
        if (!"ok".equals(user.get("status").getAsString())) return answer("0", user.get("status").getAsString(), new JsonArray());
        JsonArray rows = new JsonArray();
        JsonArray domains = user.getAsJsonArray("domains");
        for (JsonElement d : domains) {
            JsonObject row = new JsonObject();
            row.addProperty("tl_user_id", user.get("uid").getAsString());
            row.addProperty("tl_url", d.getAsJsonObject().get("url").getAsString());
            row.addProperty("tl_dominio", d.getAsJsonObject().get("dominio").getAsString());
            rows.add(row);
        }
        return answer("1", "ok", rows);
    }

    /** opf_success 0 with a new session key; 1 for a wrong password; 2 for an unknown user or domain. */
    private JsonObject login2(Map<String, String> p) {
        JsonObject user = user("login", p.get("user"));
        JsonObject row = new JsonObject();
        boolean inDomain = false;
        if (user != null) {
            for (JsonElement d : user.getAsJsonArray("domains")) inDomain |= d.getAsJsonObject().get("url").getAsString().equals(p.get("url"));
        }
        if (user == null || !inDomain) {
            row.addProperty("opf_success", "2");
        } else if (!user.get("password").getAsString().equals(p.get("pass"))) {
            row.addProperty("opf_success", "1");
        } else {
            String key = UUID.randomUUID().toString();
            sessions.put(key, user.get("uid").getAsString());
            row.addProperty("opf_success", "0");
            row.addProperty("uid", user.get("uid").getAsString());
            row.addProperty("key", key);
            row.addProperty("Company", user.get("company").getAsString());
            row.addProperty("Nombres", user.get("nombres").getAsString());
            row.addProperty("URL_Files", "files/" + p.get("url") + "/");
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return answer("1", "", rows);
    }

    /** The uid of a valid session key, or null. */
    String sessionUser(Map<String, String> p) {
        String uid = sessions.get(p.get("key"));
        return uid != null && uid.equals(p.get("uid")) ? uid : null;
    }

    /** Request parameters from the query, a form body or a multipart body (file parts by name). */
    static class Forms {
        static Map<String, String> parse(HttpExchange exchange) throws Exception {
            Map<String, String> params = new LinkedHashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    int nameAt = part.indexOf("name=\"");
                    if (head < 0 || nameAt < 0 || nameAt > head) continue;
                    String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                    String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    boolean file = part.substring(0, head).contains("filename=\"");
                    params.put(name, file ? "file:" + value.length() : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            } else if (type.startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else {
                decode(new String(body, StandardCharsets.UTF_8), params);
            }
            return params;
        }

        private static void decode(String form, Map<String, String> params) throws Exception {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
