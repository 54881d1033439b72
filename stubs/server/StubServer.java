// Stand-in for the app's backend API server. It answers every call of the app's network.apis
// interfaces from state kept in memory while it runs, seeded from stubs/data.json, and serves
// stubs/uploads/ (the error video the player falls back to). README's command starts it on port
// 8080; tests start it in-process through TestServer.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 20;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Folder of data.json and uploads/; the project's stubs/ when run from the project root. */
    private static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));
    private static JsonObject db;

    /** An error answer: HTTP code and message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) with freshly seeded state. */
    public static synchronized HttpServer start(int port) throws IOException {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    /** Reloads the seed data, dropping everything posted since. */
    public static synchronized void reset() {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(DIR, "data.json")), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live state (the data.json tree as changed by the calls so far). */
    public static synchronized JsonObject state() {
        return db;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("uploads/")) {
                File file = new File(new File(DIR, "uploads"), new File(path).getName());
                if (!file.isFile()) throw new Fail(404, "no such file");
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".mp4") ? "video/mp4" : "text/plain; charset=utf-8";
            } else {
                Map<String, String> p = params(ex);
                Object answer;
                synchronized (StubServer.class) {
                    answer = route(ex.getRequestMethod() + " " + path, p);
                }
                // Addresses in the data are written as {base}uploads/...: this server's own address.
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                body = GSON.toJson(answer).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = GSON.toJson(result("error", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(result("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form parameters of a call. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : new String[]{ex.getRequestURI().getRawQuery(), form}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return p;
    }

    private static Object route(String call, Map<String, String> p) {
        switch (call) {
            case "GET single_details": return details(p.get("type"), p.get("id"), p.get("user_id"));
            case "GET comments": return comments(p.get("video_id"), Integer.parseInt(p.getOrDefault("page", "1")));
            case "POST comments": return postComment(p);
            case "GET replies": return replies(p.get("comment_id"));
            case "POST replies": return postReply(p);
            case "GET favorite/verify": return verifyFavorite(p.get("user_id"), p.get("video_id"));
            case "POST favorite/add": return setFavorite(p.get("user_id"), p.get("video_id"), true);
            case "POST favorite/remove": return setFavorite(p.get("user_id"), p.get("video_id"), false);
            case "GET rating/verify": return verifyRating(p.get("user_id"), p.get("video_id"));
            case "POST rating/add": return setRating(p.get("user_id"), p.get("video_id"), p.get("rating"));
            case "POST rating/remove": return setRating(p.get("user_id"), p.get("video_id"), null);
            case "GET reports": return reports(p.get("user_id"));
            case "POST reports": return postReport(p);
            case "GET packages": return packages();
            case "POST payments": return savePayment(p);
            case "GET subscription/status": return subscription(p.get("user_id"));
            case "POST watch_count": return count(title(p.get("video_id")), "total_view");
            case "POST watch_count_admin": return count(title(p.get("video_id")), "admin_view");
            case "POST ads_watch_count": return count(find("ads", "ads_id", p.get("ads_id")), "watch_count");
            default: throw new Fail(404, "unknown call " + call);
        }
    }

    // ---- titles ----

    private static JsonObject title(String id) {
        JsonObject t = db.getAsJsonObject("titles").getAsJsonObject(String.valueOf(id));
        if (t == null) throw new Fail(404, "no title " + id);
        return t;
    }

    private static JsonObject details(String type, String id, String userId) {
        JsonObject t = title(id);
        if (!t.get("type").getAsString().equals(type)) throw new Fail(404, "no " + type + " " + id);
        JsonObject d = t.deepCopy();
        d.remove("type");
        d.remove("related");
        d.remove("admin_view");
        d.add("genre", lookup("genres", t.getAsJsonArray("genre")));
        d.add("country", lookup("countries", t.getAsJsonArray("country")));
        d.add("cast", lookup("stars", t.getAsJsonArray("cast")));
        JsonArray related = new JsonArray();
        for (JsonElement rid : t.getAsJsonArray("related")) {
            JsonObject r = title(rid.getAsString());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"videos_id", "title", "thumbnail_url", "is_paid", "is_persian", "imdb_rating", "release"}) {
                item.add(key, r.get(key));
            }
            related.add(item);
        }
        boolean movie = type.equals("movie");
        d.add(movie ? "related_movie" : "related_tvseries", related);
        d.add(movie ? "related_tvseries" : "related_movie", new JsonArray());
        d.add(movie ? "season" : "videos", new JsonArray());
        d.add("slider", db.get("slider"));
        d.addProperty("user_bought", String.valueOf(userList("bought", userId).contains(t.get("videos_id"))));
        return d;
    }

    private static JsonArray lookup(String table, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(db.getAsJsonObject(table).get(id.getAsString()));
        return out;
    }

    private static JsonObject count(JsonObject item, String field) {
        int n = item.has(field) ? item.get(field).getAsInt() + 1 : 1;
        item.addProperty(field, String.valueOf(n));
        JsonObject r = result("success", "ثبت شد");
        r.addProperty(field, String.valueOf(n));
        return r;
    }

    // ---- comments and replies ----

    private static JsonArray comments(String videoId, int page) {
        title(videoId);
        JsonArray all = new JsonArray();
        JsonArray comments = db.getAsJsonArray("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {  // newest first
            JsonObject c = comments.get(i).getAsJsonObject();
            if (c.get("videos_id").getAsString().equals(videoId)) all.add(withUser(c));
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray replies(String commentId) {
        find("comments", "comments_id", commentId);
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("replies")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("comments_id").getAsString().equals(commentId)) out.add(withUser(r));
        }
        return out;
    }

    /** A copy of a comment or reply with its author's name. */
    private static JsonObject withUser(JsonObject c) {
        JsonObject out = c.deepCopy();
        JsonObject user = db.getAsJsonObject("users").getAsJsonObject(c.get("user_id").getAsString());
        out.addProperty("user_name", user != null ? user.get("name").getAsString() : "کاربر " + c.get("user_id").getAsString());
        return out;
    }

    private static JsonObject postComment(Map<String, String> p) {
        title(p.get("video_id"));
        JsonObject c = newPost(p, "comments", "comments_id");
        if (c == null) return result("error", "ابتدا وارد شوید و متن نظر را بنویسید");
        c.addProperty("spoiler", p.getOrDefault("spoiler", "0"));
        return result("success", "نظر شما ثبت شد");
    }

    private static JsonObject postReply(Map<String, String> p) {
        title(p.get("video_id"));
        find("comments", "comments_id", p.get("comment_id"));
        JsonObject r = newPost(p, "replies", "replies_id");
        if (r == null) return result("error", "ابتدا وارد شوید و متن پاسخ را بنویسید");
        r.addProperty("comments_id", p.get("comment_id"));
        return result("success", "پاسخ شما ثبت شد");
    }

    /** Appends a comment or reply from the call's user_id, video_id and comment; null when either is empty. */
    private static JsonObject newPost(Map<String, String> p, String table, String idField) {
        String userId = p.getOrDefault("user_id", "");
        String text = p.getOrDefault("comment", "").trim();
        if (userId.isEmpty() || text.isEmpty()) return null;
        JsonObject c = new JsonObject();
        c.addProperty(idField, nextId(table, idField));
        c.addProperty("videos_id", p.get("video_id"));
        c.addProperty("user_id", userId);
        c.addProperty("comments", text);
        db.getAsJsonArray(table).add(c);
        return c;
    }

    // ---- favourites and ratings ----

    private static JsonObject verifyFavorite(String userId, String videoId) {
        return userList("favorites", userId).contains(title(videoId).get("videos_id"))
                ? result("success", "در لیست علاقه مندی ها") : result("error", "در لیست علاقه مندی ها نیست");
    }

    private static JsonObject setFavorite(String userId, String videoId, boolean add) {
        JsonElement id = title(videoId).get("videos_id");
        if (userId == null || userId.isEmpty()) return result("error", "ابتدا وارد حساب خود شوید");
        JsonArray list = userList("favorites", userId);
        if (list.contains(id) == add) {
            return result("error", add ? "قبلا اضافه شده" : "در لیست علاقه مندی ها نیست");
        }
        if (add) list.add(id); else list.remove(id);
        return result("success", add ? "به علاقه مندی ها اضافه شد" : "از علاقه مندی ها حذف شد");
    }

    private static JsonObject verifyRating(String userId, String videoId) {
        title(videoId);
        JsonObject ratings = ratings(videoId);
        int likes = 0;
        for (String user : ratings.keySet()) if (ratings.get(user).getAsString().equals("1")) likes++;
        JsonObject r = new JsonObject();
        r.addProperty("status", userId != null && ratings.has(userId) ? ratings.get(userId).getAsString() : "none");
        r.addProperty("user_likes_count", String.valueOf(likes));
        r.addProperty("user_dislikes_count", String.valueOf(ratings.size() - likes));
        r.addProperty("user_rates_count", String.valueOf(ratings.size()));
        return r;
    }

    /** rating "1" likes, "0" dislikes, null removes the user's rating. */
    private static JsonObject setRating(String userId, String videoId, String rating) {
        title(videoId);
        if (userId == null || userId.isEmpty()) return result("error", "ابتدا وارد حساب خود شوید");
        JsonObject ratings = ratings(videoId);
        if (rating == null) {
            if (ratings.remove(userId) == null) return result("error", "امتیازی ثبت نشده");
            return result("success", "امتیاز شما حذف شد");
        }
        if (!rating.equals("1") && !rating.equals("0")) throw new Fail(400, "rating must be 1 or 0");
        ratings.addProperty(userId, rating);
        return result("success", "امتیاز شما ثبت شد");
    }

    private static JsonObject ratings(String videoId) {
        JsonObject all = db.getAsJsonObject("ratings");
        if (!all.has(videoId)) all.add(videoId, new JsonObject());
        return all.getAsJsonObject(videoId);
    }

    // ---- reports ----

    private static JsonArray reports(String userId) {
        JsonArray out = new JsonArray();
        JsonArray reports = db.getAsJsonArray("reports");
        for (int i = reports.size() - 1; i >= 0; i--) {  // newest first
            JsonObject r = reports.get(i).getAsJsonObject();
            if (r.get("user_id").getAsString().equals(userId)) {
                JsonObject item = r.deepCopy();
                item.add("title", title(r.get("video_id").getAsString()).get("title"));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject postReport(Map<String, String> p) {
        JsonObject t = title(p.get("video_id"));
        if (!t.get("type").getAsString().equals(p.get("type"))) throw new Fail(404, "no " + p.get("type") + " " + p.get("video_id"));
        if (p.get("user_id") == null || p.get("user_id").isEmpty()) throw new Fail(400, "user_id required");
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId("reports", "id"));
        r.addProperty("user_id", p.get("user_id"));
        r.addProperty("video_id", p.get("video_id"));
        r.addProperty("type", p.get("type"));
        for (String key : new String[]{"video", "audio", "subtitle", "message"}) r.addProperty(key, p.getOrDefault(key, ""));
        r.addProperty("created_at", now());
        db.getAsJsonArray("reports").add(r);
        return result("success", "گزارش ثبت شد");
    }

    // ---- plans, payments, subscriptions ----

    private static JsonObject packages() {
        JsonObject out = new JsonObject();
        out.add("package", db.getAsJsonArray("plans"));
        return out;
    }

    private static JsonObject savePayment(Map<String, String> p) {
        String userId = p.get("user_id");
        if (userId == null || userId.isEmpty()) throw new Fail(400, "user_id required");
        JsonObject plan = null;
        for (JsonElement e : db.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("plan_id").getAsString().equals(p.get("plan_id"))) plan = e.getAsJsonObject();
        }
        if (plan == null) throw new Fail(400, "no plan_id " + p.get("plan_id"));
        JsonObject payment = new JsonObject();
        payment.addProperty("payment_id", nextId("payments", "payment_id"));
        for (String key : new String[]{"plan_id", "user_id", "rrn", "token", "provider", "device_id", "market_id"}) {
            payment.addProperty(key, p.getOrDefault(key, ""));
        }
        payment.addProperty("price", plan.get("price").getAsString());
        db.getAsJsonArray("payments").add(payment);
        long expire = System.currentTimeMillis() + plan.get("day").getAsLong() * DAY_MS;
        JsonObject sub = new JsonObject();
        sub.addProperty("package_title", plan.get("name").getAsString());
        sub.addProperty("expire_time", expire);
        db.getAsJsonObject("subscriptions").add(userId, sub);
        return result("success", "پرداخت ثبت شد");
    }

    private static JsonObject subscription(String userId) {
        JsonObject sub = userId == null ? null : db.getAsJsonObject("subscriptions").getAsJsonObject(userId);
        long expire = sub == null ? 0 : sub.get("expire_time").getAsLong();
        if (expire <= System.currentTimeMillis()) throw new Fail(404, "no active subscription");
        JsonObject out = new JsonObject();
        out.addProperty("status", "active");
        out.add("package_title", sub.get("package_title"));
        out.addProperty("expire_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire)));
        out.addProperty("expire_time", String.valueOf(expire));
        return out;
    }

    // ---- helpers ----

    /** The item of a top-level array whose field equals value; 404 when none. */
    private static JsonObject find(String table, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        throw new Fail(404, "no " + field + " " + value);
    }

    /** A user's list in a per-user table (created empty on first use; none for no user). */
    private static JsonArray userList(String table, String userId) {
        if (userId == null || userId.isEmpty()) return new JsonArray();
        JsonObject all = db.getAsJsonObject(table);
        if (!all.has(userId)) all.add(userId, new JsonArray());
        return all.getAsJsonArray(userId);
    }

    private static String nextId(String table, String idField) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) max = Math.max(max, e.getAsJsonObject().get(idField).getAsInt());
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JsonObject result(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }
}
