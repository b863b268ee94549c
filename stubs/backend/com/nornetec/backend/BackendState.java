/*
 * Stand-in for the app's server: the state of the backend stand-in (BackendServer), loaded from
 * stubs/backend/data/backend.json and changed by the calls it serves. Tests read it through the
 * synchronized accessors below.
 */
package com.nornetec.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendState {

    public static class User {
        public String _id, first_name, last_name, email, password, mobile, gender, picture, facebook_id, google_id;
        public long coins;
        public boolean stickers;
        public Set<String> purchases = new LinkedHashSet<>();
    }

    public static class Comment {
        public String _id, content_id, parent_id, user_id, comment, type;
        public long created;
        public long age_minutes;
    }

    /** A passbook entry; its public fields are those of the app's LedgerInnerObject. */
    public static class LedgerEntry {
        public String _id, entity, status, coins, coins_before_txn, coins_after_txn, created_at;
        public JsonObject artist, meta_info;
        transient String user_id;
    }

    public static class PubNubMessage {
        public long timetoken;
        public String channel, uuid;
        public JsonElement message;
    }

    final Gson gson = new Gson();
    final String base;
    final File dir;
    final long started = System.currentTimeMillis();
    final String salt = UUID.randomUUID().toString();
    public final JsonObject data;
    final Map<String, JsonObject> contents = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    long lastTimetoken;

    public final List<User> users;
    public final List<Comment> comments;
    public final List<Comment> questions = new ArrayList<>();
    public final Map<String, Set<String>> likes = new HashMap<>();
    public final Map<String, Map<String, String>> votes = new HashMap<>();
    public final List<LedgerEntry> ledger = new ArrayList<>();
    /** Paytm orders by ORDER_ID: the parameters the checksum was made of, CHECKSUMHASH and status. */
    public final Map<String, Map<String, String>> orders = new HashMap<>();
    /** Play purchase tokens already credited. */
    public final Set<String> playTokens = new LinkedHashSet<>();
    public final List<Map<String, String>> captures = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> devices = new ArrayList<>();
    public final List<String> resetMails = new ArrayList<>();
    public final List<PubNubMessage> pubnub = new ArrayList<>();
    public volatile boolean live;

    BackendState(String base, File dir) throws IOException {
        this.base = base;
        this.dir = dir;
        String text = new String(Files.readAllBytes(new File(dir, "backend.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("contents")) {
            contents.put(c.getAsJsonObject().get("_id").getAsString(), c.getAsJsonObject());
        }
        users = gson.fromJson(data.get("users"), new TypeToken<List<User>>() { }.getType());
        comments = gson.fromJson(data.get("comments"), new TypeToken<List<Comment>>() { }.getType());
        for (Comment c : comments) {
            c.created = started - c.age_minutes * 60000;
        }
        live = data.get("live").getAsBoolean();
        for (User u : users) {
            if (u.coins > 0) {
                JsonObject meta = new JsonObject();
                meta.addProperty("name", "Signup");
                long coins = u.coins;
                u.coins = 0;
                entry(u, "rewards", "success", coins, coins, meta);
            }
        }
    }

    // ---- read access for tests ----

    public synchronized User user(String email) {
        for (User u : users) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    public synchronized long balance(String email) {
        return user(email).coins;
    }

    /** Comments of a content (not replies), newest first. */
    public synchronized List<Comment> comments(String contentId) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (contentId.equals(c.content_id) && c.parent_id == null) list.add(c);
        }
        return list;
    }

    /** Replies to a comment, newest first. */
    public synchronized List<Comment> replies(String commentId) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (commentId.equals(comments.get(i).parent_id)) list.add(comments.get(i));
        }
        return list;
    }

    /** The user's passbook, newest first. */
    public synchronized List<LedgerEntry> ledger(String email) {
        String id = user(email)._id;
        List<LedgerEntry> list = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            if (id.equals(ledger.get(i).user_id)) list.add(ledger.get(i));
        }
        return list;
    }

    public synchronized int likeCount(String contentId) {
        return likes.containsKey(contentId) ? likes.get(contentId).size() : 0;
    }

    /** The PubNub messages published on a channel, oldest first. */
    public synchronized List<PubNubMessage> channel(String name) {
        List<PubNubMessage> list = new ArrayList<>();
        for (PubNubMessage m : pubnub) {
            if (m.channel.equals(name)) list.add(m);
        }
        return list;
    }

    public synchronized void setLive(boolean live) {
        this.live = live;
    }

    // ---- used by the server ----

    User userById(String id) {
        for (User u : users) {
            if (u._id.equals(id)) return u;
        }
        return null;
    }

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    List<JsonObject> children(String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : contents.values()) {
            if (c.has("parent_id") ? c.get("parent_id").getAsString().equals(parentId) : parentId == null) list.add(c);
        }
        return list;
    }

    JsonObject find(String arrayName, String id) {
        for (JsonElement e : data.getAsJsonArray(arrayName)) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Writes a passbook entry and sets the user's balance to after. */
    LedgerEntry entry(User u, String entity, String status, long coins, long after, JsonObject meta) {
        LedgerEntry e = new LedgerEntry();
        e._id = "txn" + (ledger.size() + 1);
        e.user_id = u._id;
        e.entity = entity;
        e.status = status;
        e.coins = String.valueOf(coins);
        e.coins_before_txn = String.valueOf(u.coins);
        e.coins_after_txn = String.valueOf(after);
        e.created_at = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date());
        e.artist = data.getAsJsonObject("artist");
        e.meta_info = meta;
        u.coins = after;
        ledger.add(e);
        return e;
    }

    /** PubNub time token: 100 ns units since the epoch, rising with every call. */
    long timetoken() {
        lastTimetoken = Math.max(System.currentTimeMillis() * 10000, lastTimetoken + 1);
        return lastTimetoken;
    }
}
