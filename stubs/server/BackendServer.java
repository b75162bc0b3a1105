// Stands in for the app's backend API (templates, music categories/search/tracks, effects, frames,
// access token, version check, purchase check), for GIPHY's search (the GIPHY SDK stand-in's grid asks
// it) and for the file host the app downloads from.
// Answers from the data files in stubs/server/data (system property "backend.data" overrides the
// folder); URLs in the data are written "{base}/files/..." and get the request's Host at answer time.
// Audio was made with ffmpeg (2 s sine tones), images with ffmpeg's lavfi, SVGA files are SVGA 2.x
// (zlib-deflated protobuf MovieEntity: photo slots img_N, audio key a1).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Runs one shared HttpServer on the loopback address; `start` and `stop` are synchronized, and a
 * second `start` returns the port already bound instead of opening another. Each request goes to
 * `handle`, which picks an answer by path. Paths under /files/ are served as raw files, but only
 * when the decoded path stays inside the data folder's files directory. /api/v3/checkPurchase
 * takes POST only, and every other path needs GET. Data files are reread on each request, and any
 * RuntimeException becomes a JSON 500 answer. JSON answers carry a numeric "result" (0 for
 * success), and `send` swaps {base} for an origin built from the request's Host header.
 */
public class BackendServer {
    private static HttpServer server;

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on port " + port + ", data " + dataDir().getAbsolutePath());
    }

    static File dataDir() {
        return new File(System.getProperty("backend.data", "stubs/server/data"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host")
                    : "localhost:" + ex.getLocalAddress().getPort());
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/api/v3/checkPurchase")) {
                checkPurchase(ex);
            } else if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, error(1, "method not allowed"), base);
            } else if (path.equals("/api/templates/v1/newcategory")) {
                send(ex, 200, templateCategories(q.get("batch"), q.getOrDefault("group", "")), base);
            } else if (path.startsWith("/api/templates/v1/category/")) {
                JsonObject answer = categoryTemplates(path.substring("/api/templates/v1/category/".length()));
                send(ex, answer == null ? 404 : 200, answer == null ? error(1, "no such category") : answer, base);
            } else if (path.equals("/api/v3/music/music_category_data")) {
                send(ex, 200, musicCategories(q.get("country"), q.get("lang")), base);
            } else if (path.equals("/api/v3/music/music_classify_data")) {
                send(ex, 200, categoryMusic(q.get("id"), q.get("country")), base);
            } else if (path.startsWith("/api/v2/tracks/")) {
                JsonObject track = find(load("music.json").getAsJsonArray("tracks"), path.substring("/api/v2/tracks/".length()));
                JsonObject answer = ok();
                if (track != null) {
                    answer.add("track", strip(track, "categories", "countries"));
                }
                send(ex, track == null ? 404 : 200, track == null ? error(1, "no such track") : answer, base);
            } else if (path.equals("/api/v3/tracks/search")) {
                send(ex, 200, search(q.getOrDefault("keyword", ""), q.get("source")), base);
            } else if (path.equals("/giphy/v1/search")) {
                send(ex, 200, gifs(q.getOrDefault("type", "gif"), q.getOrDefault("q", "")), base);
            } else if (path.equals("/api/v3/effects")) {
                send(ex, 200, load("effects.json"), base);
            } else if (path.equals("/api/v3/frames")) {
                send(ex, 200, load("frames.json"), base);
            } else if (path.equals("/api/v3/token")) {
                if (isEmpty(q.get("package"))) {
                    send(ex, 400, error(1, "package missing"), base);
                } else {
                    JsonObject answer = ok();
                    answer.addProperty("accessToken", UUID.randomUUID().toString());
                    send(ex, 200, answer, base);
                }
            } else if (path.equals("/api/v3/version")) {
                checkVersion(ex, q, base);
            } else {
                send(ex, 404, error(404, "not found"), base);
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(500, String.valueOf(e)), "");
        } finally {
            ex.close();
        }
    }

    /** Categories of the group (those with no groups are in every group); each holds page `batch` of its templates. */
    private static JsonObject templateCategories(String batchParam, String group) throws IOException {
        JsonObject data = load("templates.json");
        int pageSize = data.get("pageSize").getAsInt();
        int batch = Math.max(0, parseInt(batchParam, 0));
        JsonArray categories = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray groups = c.getAsJsonArray("groups");
            if (groups != null && groups.size() > 0 && !groups.contains(new JsonPrimitive(group))) {
                continue;
            }
            JsonArray all = templatesOf(data, c.get("id").getAsString());
            int pages = Math.max(1, (all.size() + pageSize - 1) / pageSize);
            int from = (batch % pages) * pageSize;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
                page.add(all.get(i));
            }
            JsonObject out = strip(c, "groups");
            out.add("templates", page);
            categories.add(out);
        }
        JsonObject answer = ok();
        answer.add("categories", categories);
        return answer;
    }

    private static JsonObject categoryTemplates(String id) throws IOException {
        JsonObject data = load("templates.json");
        if (find(data.getAsJsonArray("categories"), id) == null) {
            return null;
        }
        JsonObject answer = ok();
        answer.add("templates", templatesOf(data, id));
        return answer;
    }

    private static JsonArray templatesOf(JsonObject data, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("templates")) {
            if (categoryId.equals(e.getAsJsonObject().get("category").getAsString())) {
                out.add(strip(e.getAsJsonObject(), "category"));
            }
        }
        return out;
    }

    /** Music categories open to the country, named in the language (English when it has no name in it). */
    private static JsonObject musicCategories(String country, String lang) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : load("music.json").getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!openTo(c, country)) {
                continue;
            }
            JsonObject names = c.getAsJsonObject("name");
            String language = lang == null ? "en" : lang.toLowerCase(Locale.ROOT);
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("name", names.has(language) ? names.get(language) : names.get("en"));
            out.add(item);
        }
        JsonObject answer = ok();
        answer.add("categories", out);
        return answer;
    }

    private static JsonObject categoryMusic(String id, String country) throws IOException {
        JsonObject data = load("music.json");
        JsonObject category = find(data.getAsJsonArray("categories"), id);
        JsonArray out = new JsonArray();
        if (category != null && openTo(category, country)) {
            for (JsonElement e : data.getAsJsonArray("tracks")) {
                JsonArray in = e.getAsJsonObject().getAsJsonArray("categories");
                if (in != null && in.contains(category.get("id"))) {
                    out.add(strip(e.getAsJsonObject(), "categories", "countries", "m3u8"));
                }
            }
        }
        JsonObject answer = ok();
        answer.add("music", out);
        return answer;
    }

    /** Tracks whose name or artist holds the keyword (case-insensitive), of the source when one is given. */
    private static JsonObject search(String keyword, String source) throws IOException {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement e : load("music.json").getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            String text = (t.get("name").getAsString() + " " + t.get("artistName").getAsString()).toLowerCase(Locale.ROOT);
            if (text.contains(k) && (isEmpty(source) || source.equals(t.get("source").getAsString()))) {
                out.add(strip(t, "categories", "countries", "m3u8"));
            }
        }
        JsonObject answer = ok();
        answer.addProperty("type", source);
        answer.addProperty("search", keyword);
        answer.add("tracks", out);
        return answer;
    }

    /** The GIFs of a GIPHY content type (gif, sticker, text, emoji) whose title holds the query; all of the type for none. */
    private static JsonObject gifs(String type, String query) throws IOException {
        String k = query.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement e : load("gifs.json").getAsJsonArray("gifs")) {
            JsonObject g = e.getAsJsonObject();
            if (type.equals(g.get("type").getAsString()) && g.get("title").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                out.add(g);
            }
        }
        JsonObject answer = ok();
        answer.add("data", out);
        return answer;
    }

    /** Below minVersionCode: forced upgrade (-10001); below latestVersionCode: optional upgrade (-10002). */
    private static void checkVersion(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        String pkg = q.get("package");
        String code = q.get("versionCode");
        if (isEmpty(pkg) || isEmpty(code)) {
            send(ex, 400, error(1, "package and versionCode needed"), base);
            return;
        }
        JsonObject data = load("version.json");
        int versionCode = parseInt(code, 0);
        int result = versionCode < data.get("minVersionCode").getAsInt() ? -10001
                : versionCode < data.get("latestVersionCode").getAsInt() ? -10002 : 0;
        JsonObject answer = error(result, null);
        if (result != 0) {
            JsonObject upgrade = data.getAsJsonObject("upgrade").deepCopy();
            upgrade.addProperty("downloadUrl", "market://details?id=" + pkg);
            answer.add("data", upgrade);
        }
        send(ex, 200, answer, base);
    }

    /**
     * Reads the purchase the app sends. There is no store here to verify it against, so a well-formed
     * purchase is answered "not verified" (result 2) and the user stays unpaid; a malformed one gets 400.
     */
    private static void checkPurchase(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, error(1, "method not allowed"), "");
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            body = null;
        }
        JsonObject purchase = body != null && body.has("purchase") && body.get("purchase").isJsonObject() ? body.getAsJsonObject("purchase") : null;
        if (purchase == null || isEmpty(text(body, "purchaseToken")) || isEmpty(text(purchase, "productId"))) {
            send(ex, 400, error(1, "purchaseToken and purchase.productId needed"), "");
            return;
        }
        send(ex, 200, error(2, "purchase of " + text(purchase, "productId") + " not verified: no store to check it against"), "");
    }

    private static void sendFile(HttpExchange ex, String relative) throws IOException {
        File root = new File(dataDir(), "files").getCanonicalFile();
        File file = new File(root, URLDecoder.decode(relative, "UTF-8")).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            send(ex, 404, error(404, "not found"), "");
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".m4a") ? "audio/mp4"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, "HEAD".equals(ex.getRequestMethod()) ? -1 : bytes.length);
        if (!"HEAD".equals(ex.getRequestMethod())) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject json, String base) throws IOException {
        byte[] bytes = json.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject load(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir(), name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An item with a "countries" list is only open to those countries (country codes, any case). */
    private static boolean openTo(JsonObject item, String country) {
        JsonArray countries = item.getAsJsonArray("countries");
        return countries == null || (country != null
                && countries.contains(new JsonPrimitive(country.toUpperCase(Locale.ROOT))));
    }

    private static JsonObject strip(JsonObject item, String... keys) {
        JsonObject copy = item.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    private static JsonObject ok() {
        return error(0, null);
    }

    private static JsonObject error(int result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
