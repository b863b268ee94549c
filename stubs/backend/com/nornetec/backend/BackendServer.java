/*
 * Stand-in for the app's server: a small working replacement of the REST backend behind
 * com.nornetec.retrofit.API, plus the Paytm checksum URL, the live-stream status URL and the PubNub
 * REST calls (time, publish, subscribe, history, presence) of the live screen. It keeps its own
 * state (BackendState), listens on 127.0.0.1 and serves its placeholder media from
 * stubs/backend/data/media.
 */
package com.nornetec.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.nornetec.backend.BackendState.Comment;
import com.nornetec.backend.BackendState.PubNubMessage;
import com.nornetec.backend.BackendState.User;

public class BackendServer implements HttpHandler {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    public final BackendState state;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new BackendState("http://127.0.0.1:" + http.getAddress().getPort() + "/",
                new File(System.getProperty("backend.data", "stubs/backend/data")));
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = a free port) with fresh starting data. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", what PostApiClient.BASE_URL is set to. */
    public String baseUrl() {
        return state.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts the stand-in on the port given, or on the port of the app's base_url setting. */
    public static void main(String[] args) throws Exception {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            String res = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"base_url\"[^>]*>([^<]+)<").matcher(res);
            m.find();
            port = URI.create(m.group(1).trim()).getPort();
        }
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** Ends a call with an error answer. */
    private static class Fail extends RuntimeException {
        final JsonObject answer;

        Fail(int code, String message) {
            super(message);
            JsonArray messages = new JsonArray();
            messages.add(message);
            answer = obj("status_code", code, "message", message, "error", true, "error_messages", messages);
        }
    }

    /** One request: path segments (decoded), query and form parameters, an uploaded file. */
    private static class Request {
        String path, auth, fileName;
        String[] seg;
        Map<String, String> params = new HashMap<>();
        byte[] body, file;

        String p(String name) {
            return params.get(name);
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Request r = read(ex);
            if (r.path.startsWith("media/")) {
                String name = r.path.substring("media/".length());
                byte[] bytes = name.startsWith("uploads/") ? state.uploads.get(name.substring("uploads/".length())) : null;
                File f = new File(new File(state.dir, "media"), name);
                if (bytes == null && !name.contains("..") && f.isFile()) bytes = Files.readAllBytes(f.toPath());
                String type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : "image/jpeg";
                send(ex, bytes == null ? 404 : 200, type, bytes == null ? new byte[0] : bytes);
                return;
            }
            if (r.path.equals("live/stream")) {
                send(ex, state.live ? 200 : 404, "text/plain", (state.live ? "live" : "not live").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer;
            synchronized (state) {
                try {
                    answer = isPubNub(r) ? pubnub(r) : api(r);
                } catch (Fail f) {
                    answer = f.answer;
                }
            }
            if (answer == null) {
                send(ex, 404, "application/json", new Fail(404, "Not found: " + r.path).answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            // the stand-in was stopped during a PubNub subscribe
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        String raw = ex.getRequestURI().getRawPath().substring(1);
        r.seg = raw.split("/", -1);
        for (int i = 0; i < r.seg.length; i++) {
            r.seg[i] = decode(r.seg[i].replace("+", "%2B"));
        }
        r.path = String.join("/", r.seg);
        form(ex.getRequestURI().getRawQuery(), r.params);
        r.body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            String s = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : s.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !name.find() || name.start() > h) continue;
                String value = part.substring(h + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (file.find()) {
                    r.fileName = file.group(1);
                    r.file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    r.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- the app's REST calls ----

    private JsonElement api(Request r) {
        switch (r.path) {
            case "customers/auth/login":
                return login(r);
            case "customers/register": {
                if (empty(r.p("email")) || empty(r.p("password"))) throw new Fail(400, "Email and password are required");
                if (state.user(r.p("email")) != null) throw new Fail(400, "This email is already registered");
                User u = newUser(r);
                u.password = r.p("password");
                u.mobile = r.p("mobile");
                return loginAnswer(u, "Registered successfully");
            }
            case "customers/forgetpassword": {
                User u = state.user(r.p("email"));
                if (u == null) throw new Fail(404, "No account is registered with this email");
                state.resetMails.add(u.email);
                return ok("A mail to reset your password has been sent to " + u.email, null);
            }
            case "customers/changepassword": {
                User u = need(r);
                if (!u.password.equals(r.p("old_password"))) throw new Fail(400, "The old password is not correct");
                u.password = r.p("new_password");
                return ok("Your password has been changed", null);
            }
            case "customers/updateprofile": {
                User u = need(r);
                u.first_name = r.params.getOrDefault("first_name", u.first_name);
                u.last_name = r.params.getOrDefault("last_name", u.last_name);
                u.mobile = r.params.getOrDefault("mobile", u.mobile);
                u.gender = r.params.getOrDefault("gender", u.gender);
                if (r.file != null) {
                    String name = u._id + "-" + (state.uploads.size() + 1) + (r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg");
                    state.uploads.put(name, r.file);
                    u.picture = state.base + "media/uploads/" + name;
                }
                return ok("Profile updated", userData(u, null));
            }
            case "customers/profile":
                return ok("Profile", userData(need(r), null));
            case "customers/logout":
                need(r);
                state.tokens.remove(r.auth);
                return ok("Logged out", null);
            case "customers/updatedeviceinfo": {
                Map<String, String> device = new HashMap<>(r.params);
                User u = state.userByToken(r.auth);
                device.put("user_id", u == null ? "" : u._id);
                state.devices.add(device);
                return ok("Device info updated", null);
            }
            case "customers/getcoinsxp":
                return ok("Coins", obj("coins", String.valueOf(need(r).coins)));
            case "customers/artistconfig":
                return ok("Artist config", obj("artistconfig", state.data.get("artistconfig")));
            case "buckets/lists":
                return ok("Buckets", obj("list", state.data.get("buckets")));
            case "contents/lists": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonObject c : state.children(r.p("parent_id"))) {
                    if (r.p("bucket_id") == null || r.p("bucket_id").equals(c.get("bucket_id").getAsString())) list.add(content(c));
                }
                return ok("Contents", page(list, r, 10));
            }
            case "customers/like": {
                User u = need(r);
                content(r.p("content_id"));
                Set<String> set = state.likes.computeIfAbsent(r.p("content_id"), k -> new LinkedHashSet<>());
                if ("true".equals(r.p("like"))) set.add(u._id); else set.remove(u._id);
                return ok("true".equals(r.p("like")) ? "Liked" : "Like removed", null);
            }
            case "customers/content/likes": {
                List<JsonElement> list = new ArrayList<>();
                for (String id : state.likes.getOrDefault(r.p("content_id"), new LinkedHashSet<>())) {
                    User u = state.userById(id);
                    list.add(obj("customer", obj("first_name", u.first_name, "last_name", u.last_name, "picture", u.picture)));
                }
                return ok("Likes", page(list, r, 10));
            }
            case "comments/lists":
                return ok("Comments", page(comments(state.comments(String.valueOf(r.p("content_id")))), r, 10));
            case "commentreplies/lists":
                return ok("Replies", page(comments(state.replies(String.valueOf(r.p("comment_id")))), r, 10));
            case "customers/savecomment":
            case "customers/replyoncomment": {
                User u = need(r);
                content(r.p("content_id"));
                if (empty(r.p("comment"))) throw new Fail(400, "Please write a comment");
                Comment c = newComment("cm" + (state.comments.size() + 1), u, r.p("comment"), empty(r.p("type")) ? "text" : r.p("type"));
                if (r.path.equals("customers/replyoncomment")) {
                    if (comment(r.p("parent_id")) == null) throw new Fail(404, "Comment not found");
                    c.parent_id = r.p("parent_id");
                }
                c.content_id = r.p("content_id");
                state.comments.add(c);
                return ok(c.parent_id == null ? "Comment posted" : "Reply posted", null);
            }
            case "polls/submitresult": {
                User u = need(r);
                JsonObject poll = content(r.p("content_id"));
                boolean known = false;
                for (JsonElement o : poll.has("poll_options") ? poll.getAsJsonArray("poll_options") : new JsonArray()) {
                    known |= o.getAsJsonObject().get("id").getAsString().equals(r.p("option_id"));
                }
                if (!known) throw new Fail(400, "This option is not part of the poll");
                Map<String, String> votes = state.votes.computeIfAbsent(r.p("content_id"), k -> new HashMap<>());
                if (votes.containsKey(u._id)) throw new Fail(400, "You have already voted on this poll");
                votes.put(u._id, r.p("option_id"));
                return ok("Your vote has been counted", null);
            }
            case "customers/passbook": {
                List<JsonElement> list = new ArrayList<>();
                for (BackendState.LedgerEntry e : state.ledger(need(r).email)) list.add(state.gson.toJsonTree(e));
                return ok("Passbook", page(list, r, 10));
            }
            case "packages/lists":
                return ok("Packages", obj("list", state.data.get("packages")));
            case "paytmpackages/lists":
                return ok("Packages", obj("list", state.data.get("paytm_packages")));
            case "customers/purchasecontent": {
                User u = need(r);
                JsonObject c = content(r.p("content_id"));
                if (!"paid".equals(str(c, "commercial_type")) || u.purchases.contains(r.p("content_id"))) {
                    return ok("This content is already unlocked", null);
                }
                String thumb = c.has("video") ? str(c.getAsJsonObject("video"), "cover") : str(c, "photo_cover");
                debit(u, Long.parseLong(str(c, "coins")), "contents", obj("name", str(c, "name"), "caption", str(c, "caption"), "thumb", thumb));
                u.purchases.add(r.p("content_id"));
                return ok("Content unlocked", null);
            }
            case "customers/puchasestickers": {
                User u = need(r);
                if (u.stickers) return ok("Premium stickers are already yours", null);
                debit(u, state.data.get("stickers_price").getAsLong(), "stickers", obj("name", "Premium stickers"));
                u.stickers = true;
                return ok("Premium stickers unlocked", null);
            }
            case "gifts/lists": {
                JsonArray list = new JsonArray();
                for (JsonElement g : state.data.getAsJsonArray("gifts")) {
                    if (r.p("live_type") == null || r.p("live_type").equals(str(g.getAsJsonObject(), "type"))) list.add(g);
                }
                return ok("Gifts", obj("stickers_price", state.data.get("stickers_price").getAsString(), "list", list));
            }
            case "customers/sendgift": {
                User u = need(r);
                JsonObject gift = state.find("gifts", String.valueOf(r.p("gift_id")));
                if (gift == null) throw new Fail(404, "Gift not found");
                int quantity = Math.max(1, r.num("total_quantity", 1));
                String name = "live".equals(str(gift, "type")) ? "Live gift" : "Sticker";
                debit(u, gift.get("coins").getAsLong() * quantity, "gifts",
                        obj("name", name, "description", quantity + " x " + name, "thumb", str(gift.getAsJsonObject("photo"), "thumb")));
                return ok("Gift sent", obj("coins_after_purchase", String.valueOf(u.coins)));
            }
            case "customers/capturepaytmorderstatus":
                return capturePaytm(r, need(r));
            case "customers/captureandroidorderstatus":
                return capturePlay(r, need(r));
            case "support/customer/feedback": {
                Map<String, String> f = new HashMap<>(r.params);
                f.put("user_id", need(r)._id);
                state.feedback.add(f);
                return ok("Thank you for your feedback", null);
            }
            case "getconfigdata":
                return ok("Config", obj("capture_types", state.data.get("capture_types")));
            case "captures": {
                state.captures.add(new HashMap<>(r.params));
                return ok("Thank you " + r.p("name") + ", we have received your request (#" + state.captures.size() + ")", null);
            }
            case "customers/asktoartist": {
                User u = need(r);
                if (empty(r.p("comment"))) throw new Fail(400, "Please write your question");
                Comment q = newComment("q" + (state.questions.size() + 1), u, r.p("comment"), "text");
                state.questions.add(q);
                return ok("Your question has been sent", page(new ArrayList<>(Arrays.asList(commentJson(q))), r, 10));
            }
            case "paytm/generatechecksum/prod": {
                if (empty(r.p("ORDER_ID"))) throw new Fail(400, "ORDER_ID is required");
                TreeMap<String, String> order = new TreeMap<>(r.params);
                String sum = sha256(order + "|" + state.salt);
                order.put("CHECKSUMHASH", sum);
                order.put("status", "issued");
                state.orders.put(r.p("ORDER_ID"), order);
                return obj("data", obj("CHECKSUMHASH", sum));
            }
        }
        if (r.seg.length == 3 && r.path.startsWith("content/detail/")) {
            return ok("Content", obj("content", content(content(r.seg[2]))));
        }
        if (r.seg.length == 3 && r.path.startsWith("artists/leaderboards/")) {
            return ok("Leaderboard", state.data.get("leaderboard"));
        }
        return null;
    }

    private JsonElement login(Request r) {
        String identity = String.valueOf(r.p("identity"));
        User u = null;
        if (identity.equals("facebook") || identity.equals("google")) {
            String sid = r.p(identity + "_id");
            for (User x : state.users) {
                if (!empty(sid) && sid.equals(identity.equals("facebook") ? x.facebook_id : x.google_id)) u = x;
            }
            if (u == null && !empty(r.p("email"))) u = state.user(r.p("email"));
            if (u == null && empty(sid)) throw new Fail(400, "The " + identity + " account could not be read");
            if (u == null) {
                u = newUser(r);
                u.picture = r.p("profile_pic_url");
            }
            if (identity.equals("facebook")) u.facebook_id = sid; else u.google_id = sid;
        } else {
            u = state.user(r.p("email"));
            if (u == null || u.password == null || !u.password.equals(r.p("password"))) throw new Fail(400, "Invalid email or password");
        }
        return loginAnswer(u, "Logged in successfully");
    }

    private User newUser(Request r) {
        User u = new User();
        u._id = "u" + (state.users.size() + 1);
        u.first_name = r.p("first_name");
        u.last_name = r.p("last_name");
        u.gender = r.p("gender");
        u.email = r.p("email");
        state.users.add(u);
        return u;
    }

    private JsonObject loginAnswer(User u, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, u._id);
        return ok(message, userData(u, token));
    }

    /** The data of a Login answer: token (at login), customer, metaids, coinsxp, artistconfig. */
    private JsonObject userData(User u, String token) {
        JsonObject customer = obj("_id", u._id, "first_name", u.first_name, "last_name", u.last_name, "email", u.email,
                "mobile", u.mobile, "gender", u.gender, "picture", u.picture, "badges", new JsonArray());
        JsonArray liked = new JsonArray();
        for (Map.Entry<String, Set<String>> e : state.likes.entrySet()) {
            if (e.getValue().contains(u._id)) liked.add(e.getKey());
        }
        JsonObject metaids = obj("like_content_ids", liked, "purchase_content_ids", state.gson.toJsonTree(u.purchases),
                "purchase_stickers", String.valueOf(u.stickers));
        return obj("token", token, "customer", customer, "metaids", metaids, "coinsxp", obj("coins", u.coins),
                "artistconfig", state.data.get("artistconfig"));
    }

    private User need(Request r) {
        User u = state.userByToken(r.auth);
        if (u == null) throw new Fail(401, "Please login to continue");
        return u;
    }

    private void debit(User u, long coins, String entity, JsonObject meta) {
        if (u.coins < coins) throw new Fail(400, "You do not have enough coins");
        state.entry(u, entity, "success", coins, u.coins - coins, meta);
    }

    /**
     * Credits a Paytm package only for an order whose checksum this server made for this user,
     * still open, with the package's price as its amount. The failure report is kept as a failed
     * order.
     */
    private JsonElement capturePaytm(Request r, User u) {
        JsonObject pkg = state.find("paytm_packages", String.valueOf(r.p("package_id")));
        Map<String, String> order = state.orders.get(String.valueOf(r.p("ORDER_ID")));
        String failed = r.p("failed_payload");
        boolean valid = failed == null && pkg != null && order != null && "issued".equals(order.get("status"))
                && String.valueOf(u.email).equals(order.get("CUST_ID")) && !empty(r.p("vendor_order_id"))
                && sameAmount(order.get("TXN_AMOUNT"), str(pkg, "price")) && sameAmount(r.p("transaction_price"), order.get("TXN_AMOUNT"));
        if (order != null && "issued".equals(order.get("status"))) order.put("status", valid ? "success" : "failed");
        long coins = pkg == null ? 0 : pkg.get("coins").getAsLong();
        JsonObject meta = orderMeta(pkg, r.p("transaction_price"), r.p("currency_code"));
        if (failed != null) meta.addProperty("description", failed);
        state.entry(u, "packages", valid ? "success" : "failed", coins, valid ? u.coins + coins : u.coins, meta);
        return orderAnswer(valid ? 1 : 0);
    }

    /**
     * Credits a Play package only for a purchase token that Google's side signed for this order id
     * and package (see com.nornetec.util.Purchase), not used before, at the package's price.
     */
    private JsonObject capturePlay(Request r, User u) {
        JsonObject pkg = state.find("packages", String.valueOf(r.p("package_id")));
        String token = r.p("purchase_token");
        boolean valid = pkg != null && token != null && token.equals(playToken(r.p("vendor_order_id") + "|" + r.p("package_id")))
                && sameAmount(r.p("transaction_price"), str(pkg, "price")) && state.playTokens.add(token);
        long coins = pkg == null ? 0 : pkg.get("coins").getAsLong();
        state.entry(u, "packages", valid ? "success" : "failed", coins, valid ? u.coins + coins : u.coins, orderMeta(pkg, r.p("transaction_price"), r.p("currency_code")));
        return orderAnswer(valid ? 1 : 0);
    }

    /** What Google's server checks a purchase token against: HMAC-SHA256 with the key it shares with the Play side. */
    private static String playToken(String signed) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Real Google Play purchase tokens are opaque strings issued by Google and checked
            // through Google's Play Developer API, not recomputed from the order. Here only a
            // token that equals this HMAC of order id and package id is accepted, so a token from
            // a real Play purchase never validates.
            mac.init(new SecretKeySpec("play-standin-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject orderMeta(JsonObject pkg, String price, String currency) {
        return obj("name", pkg == null ? "Coins" : pkg.get("coins").getAsString() + " coins", "transaction_price", price, "currency_code", currency);
    }

    private JsonObject orderAnswer(int valid) {
        return ok(valid == 1 ? "Coins added to your wallet" : "The payment could not be confirmed", obj("valid_transaction", valid));
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a.replace("INR", "").trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JsonObject content(String id) {
        JsonObject c = id == null ? null : state.contents.get(id);
        if (c == null) throw new Fail(404, "Content not found");
        return c;
    }

    /** A content as the app reads it (BucketInnerContent), with its counts from the state. */
    private JsonObject content(JsonObject c) {
        JsonObject o = c.deepCopy();
        String id = str(c, "_id");
        o.remove("parent_id");
        o.remove("age_minutes");
        o.remove("expires_in_hours");
        long created = state.started - c.get("age_minutes").getAsLong() * 60000;
        o.addProperty("date_diff_for_human", ago(created));
        if (!o.has("commercial_type")) o.addProperty("commercial_type", "free");
        if (!o.has("coins")) o.addProperty("coins", "0");
        o.addProperty("locked", String.valueOf("paid".equals(str(o, "commercial_type"))));
        int children = state.children(id).size();
        o.addProperty("is_album", String.valueOf(children > 0));
        if (children > 0) {
            o.addProperty("count", String.valueOf(children));
            o.addProperty("childrenCount", String.valueOf(children));
        }
        o.add("stats", obj("likes", state.likeCount(id), "comments", state.comments(id).size()));
        if (o.has("poll_options")) {
            Map<String, String> votes = state.votes.getOrDefault(id, new HashMap<>());
            for (JsonElement e : o.getAsJsonArray("poll_options")) {
                JsonObject option = e.getAsJsonObject();
                option.addProperty("poll_content_id", id);
                option.addProperty("votes", votes.values().stream().filter(option.get("id").getAsString()::equals).count());
            }
            o.addProperty("total_votes", String.valueOf(votes.size()));
            long left = created + c.get("expires_in_hours").getAsLong() * 3600000 - System.currentTimeMillis();
            o.addProperty("is_expired", left <= 0);
            o.addProperty("expired_at", left <= 0 ? "" : span(left));
        }
        return o;
    }

    private Comment comment(String id) {
        for (Comment c : state.comments) {
            if (c._id.equals(id)) return c;
        }
        return null;
    }

    private Comment newComment(String id, User u, String text, String type) {
        Comment c = new Comment();
        c._id = id;
        c.user_id = u._id;
        c.comment = text;
        c.type = type;
        c.created = System.currentTimeMillis();
        return c;
    }

    private List<JsonElement> comments(List<Comment> list) {
        List<JsonElement> out = new ArrayList<>();
        for (Comment c : list) out.add(commentJson(c));
        return out;
    }

    /** A comment or reply as the app reads it (CommentList). */
    private JsonObject commentJson(Comment c) {
        User u = state.userById(c.user_id);
        return obj("_id", c._id, "comment", c.comment, "type", c.type, "date_diff_for_human", ago(c.created), "status", "active",
                "commented_by", "customer", "replied_by", c.parent_id == null ? null : "customer",
                "user", obj("email", u.email, "first_name", u.first_name, "last_name", u.last_name, "picture", u.picture, "gender", u.gender),
                "stats", obj("replies", c.parent_id == null ? state.replies(c._id).size() : 0));
    }

    /** One page of a list; paginate_data total and last_page both hold the page count. */
    private static JsonObject page(List<JsonElement> all, Request r, int perPage) {
        int per = r.num("perpage", perPage) > 0 ? r.num("perpage", perPage) : perPage;
        int page = Math.max(1, r.num("page", 1));
        int pages = Math.max(1, (all.size() + per - 1) / per);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) list.add(all.get(i));
        return obj("list", list, "paginate_data", obj("total", pages, "last_page", pages));
    }

    private static JsonObject ok(String message, JsonElement data) {
        return obj("status_code", 200, "message", message, "data", data);
    }

    /** A JSON object of name, value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                        : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
            }
        }
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String ago(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        return minutes < 1 ? "just now" : span(minutes * 60000) + " ago";
    }

    private static String span(long millis) {
        long minutes = millis / 60000, hours = minutes / 60, days = hours / 24;
        long n = days > 0 ? days : hours > 0 ? hours : Math.max(1, minutes);
        return n + (days > 0 ? " day" : hours > 0 ? " hour" : " minute") + (n == 1 ? "" : "s");
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- PubNub REST calls (pubnub-gson with its origin on this server, secure off) ----

    private static boolean isPubNub(Request r) {
        return r.path.equals("time/0") || r.seg[0].equals("publish")
                || (r.seg[0].equals("v2") && r.seg.length > 1 && Arrays.asList("subscribe", "history", "presence").contains(r.seg[1]));
    }

    private JsonElement pubnub(Request r) throws InterruptedException {
        JsonArray answer = new JsonArray();
        if (r.seg[0].equals("time")) {
            answer.add(state.timetoken());
        } else if (r.seg[0].equals("publish")) {
            // publish/{pubKey}/{subKey}/0/{channel}/0/{message}, or the message as a POST body
            PubNubMessage m = new PubNubMessage();
            m.channel = r.seg[4];
            m.uuid = r.p("uuid");
            // No size check is made here, whereas PubNub rejects a publish whose message exceeds
            // 32 KiB.
            m.message = JsonParser.parseString(r.seg.length > 6 ? r.seg[6] : new String(r.body, StandardCharsets.UTF_8));
            m.timetoken = state.timetoken();
            state.pubnub.add(m);
            state.notifyAll();
            answer.add(1);
            answer.add("Sent");
            answer.add(String.valueOf(m.timetoken));
        } else if (r.seg[1].equals("subscribe")) {
            // v2/subscribe/{subKey}/{channels}/0?tt=: tt 0 answers the current time token; else the
            // messages newer than tt, waiting up to 20 s for a publish when there are none yet
            List<String> channels = Arrays.asList(r.seg[3].split(","));
            long since = Long.parseLong(r.params.getOrDefault("tt", "0"));
            List<PubNubMessage> found = new ArrayList<>();
            for (int pass = 0; since > 0 && pass < 2 && found.isEmpty(); pass++) {
                // The wait happens at most once and lasts at most 20 seconds, then the call
                // answers with no messages. PubNub itself holds a subscribe open far longer, close
                // to five minutes.
                if (pass == 1) state.wait(20000);
                for (PubNubMessage m : state.pubnub) {
                    if (m.timetoken > since && channels.contains(m.channel)) found.add(m);
                }
            }
            JsonArray messages = new JsonArray();
            for (PubNubMessage m : found) {
                messages.add(obj("a", "1", "f", 0, "i", m.uuid, "p", obj("t", String.valueOf(m.timetoken), "r", 1), "k", r.seg[2],
                        "c", m.channel, "d", m.message, "b", m.channel));
            }
            long t = found.isEmpty() ? state.timetoken() : found.get(found.size() - 1).timetoken;
            return obj("t", obj("t", String.valueOf(t), "r", 1), "m", messages);
        } else if (r.seg[1].equals("history")) {
            // v2/history/sub-key/{subKey}/channel/{channel}?count&reverse&start&end&include_token
            List<PubNubMessage> list = new ArrayList<>();
            long start = Long.parseLong(r.params.getOrDefault("start", String.valueOf(Long.MAX_VALUE)));
            long endToken = Long.parseLong(r.params.getOrDefault("end", "0"));
            for (PubNubMessage m : state.channel(r.seg[5])) {
                if (m.timetoken < start && m.timetoken >= endToken) list.add(m);
            }
            // A count above 100 is served in full here, whereas PubNub returns at most 100
            // messages per history call.
            int count = Math.min(list.size(), r.num("count", 100));
            list = "true".equals(r.p("reverse")) ? list.subList(0, count) : list.subList(list.size() - count, list.size());
            JsonArray items = new JsonArray();
            for (PubNubMessage m : list) {
                items.add("true".equals(r.p("include_token")) ? obj("message", m.message, "timetoken", m.timetoken) : m.message);
            }
            answer.add(items);
            answer.add(list.isEmpty() ? 0 : list.get(0).timetoken);
            answer.add(list.isEmpty() ? 0 : list.get(list.size() - 1).timetoken);
        } else {
            // presence: heartbeat and leave
            return obj("status", 200, "message", "OK", "service", "Presence");
        }
        return answer;
    }
}
