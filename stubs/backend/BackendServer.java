/*
 * Stand-in for the app's backend server (the maker's server can't be had here): a small JDK HttpServer
 * on this machine only. Form POSTs under /api/ answer JSON in the shapes of the app's models. Config (one
 * per key), policy and VIP prices come from backend-data.json; accounts, feedback and uploads are kept in
 * memory / a temp dir, and each upload is served back under /files/.
 * Run: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer   (port 8980, the app's base_url)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    public static final int PORT = 8980;
    private static HttpServer server;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Path uploads;

    private BackendServer(Path dataFile) throws IOException {
        data = gson.fromJson(Files.readString(dataFile), JsonObject.class);
        uploads = Files.createTempDirectory("backend-uploads");
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("backend stand-in on http://localhost:" + PORT + "/");
    }

    /** Starts the server once per process (tests call this); later calls return the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        BackendServer backend = new BackendServer(Paths.get("stubs/backend/backend-data.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", backend::handle);
        server.createContext("/files/", backend::download);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object answer;
        if (api.equals("upload")) {
            answer = upload(exchange.getRequestURI().getRawQuery(), body);
        } else {
            answer = answer(api, parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object answer(String api, Map<String, String> form) {
        switch (api) {
            case "queryConfigByKey": {
                JsonObject config = data.getAsJsonObject("config").getAsJsonObject(form.get("key"));
                if (config == null) return result(0, "无此配置", null);
                Map<String, Object> result = result(200, "ok", config.get("obj"));
                result.put("closeAd", config.get("closeAd"));
                result.put("vacation", config.get("vacation"));
                return result;
            }
            case "getPolicy": {
                Map<String, Object> obj = new HashMap<>();
                obj.put("privContent", data.get("policy").getAsString());
                return result(200, "ok", obj);
            }
            case "queryVipPriceByKey":
                return result(200, "ok", data.get("prices"));
            case "dologin": {
                String name = form.get("username");
                Map<String, Object> user = users.get(name);
                if (user == null) {
                    // an unknown account is registered on its first login
                    user = new LinkedHashMap<>();
                    user.put("appid", form.get("appid"));
                    user.put("username", name);
                    user.put("nickName", name);
                    user.put("password", form.get("pwd"));
                    user.put("loginType", "1");
                    user.put("isVip", 0);
                    users.put(name, user);
                } else if (!user.get("password").equals(form.get("pwd"))) {
                    return result(0, "密码错误", null);
                }
                return result(200, "登录成功", user);
            }
            case "updatePsw": {
                Map<String, Object> user = users.get(form.get("username"));
                if (user == null || !user.get("password").equals(form.get("oldPsw"))) {
                    return result(0, "原密码错误", null);
                }
                user.put("password", form.get("newPsw"));
                return result(200, "修改成功", user);
            }
            case "updateVip": {
                Map<String, Object> user = users.get(form.get("username"));
                if (user == null || !user.get("password").equals(form.get("psw"))) {
                    return result(0, "用户不存在", null);
                }
                user.put("isVip", 1);
                user.put("vipType", form.get("vipType"));
                user.put("orderNo", form.get("orderNo"));
                return result(200, "开通成功", user);
            }
            case "saveContact":
                feedback.add(form);
                return result(200, "提交成功", new ArrayList<>());
            default:
                return null;
        }
    }

    private Object upload(String query, byte[] body) throws IOException {
        String name = Paths.get(parseForm(query).getOrDefault("fileName", "upload.jpg")).getFileName().toString();
        Path file = Files.write(uploads.resolve(System.nanoTime() + "_" + name), body);
        return result(200, "ok", "http://localhost:" + server.getAddress().getPort() + "/files/" + file.getFileName());
    }

    private void download(HttpExchange exchange) throws IOException {
        Path file = uploads.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        boolean found = Files.isRegularFile(file);
        exchange.sendResponseHeaders(found ? 200 : 404, found ? Files.size(file) : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            if (found) Files.copy(file, os);
        }
    }

    private static Map<String, Object> result(int code, String msg, Object obj) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("obj", obj);
        return result;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
