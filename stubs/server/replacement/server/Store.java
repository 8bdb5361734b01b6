/*
 * Replacement backend (stands in for the service's API at api.evrodor.ru and api.streaming.example, which
 * can't be reached here): the in-memory store, seeded from seed.json beside it, and the work of every API
 * call (users, sessions, phone codes, favourites, ratings, comments, progress, history, wallet, products,
 * ad campaign hits).
 * Each answer is built from the store and the request. Its public static methods, in JDK types only, let
 * tests read the store (a user's wallet, products, favourites, comments, the last phone code made).
 */
package replacement.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

public final class Store {

    static final ObjectMapper M = new ObjectMapper();
    static final String SEED = "replacement/server/seed.json";
    public static final String VIDEO_HOST = "cdn.streaming.example";

    static final class User {
        long uid;
        String uuid, email, phone, password, name = "", gender = "", birthday = "", city = "", country = "", social;
        boolean fake, subscribe, storeProgress = true;
        byte[] avatar;
        long wallet;
        final LinkedHashSet<Long> favorites = new LinkedHashSet<>();
        final LinkedList<Long> history = new LinkedList<>();
        final Map<Long, Integer> rates = new HashMap<>();
        // position, timestamp and clip id, under the clip, or for a serial's context under the serial
        final Map<Long, long[]> progress = new HashMap<>();
        final List<ObjectNode> products = new ArrayList<>();
    }

    static final class Comment {
        long id, topic, parent, uid;
        String body, posted;
    }

    static JsonNode seed;
    static final Map<Long, ObjectNode> clips = new LinkedHashMap<>();
    static final Map<Long, ObjectNode> tariffs = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> sessions = new HashMap<>(), expired = new HashMap<>(), codes = new HashMap<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<String> recoveries = new ArrayList<>();
    static final List<String> pushTokens = new ArrayList<>();
    static final List<String> campaignHits = new ArrayList<>();
    static long nextUid, nextComment;
    static final Random RND = new Random();

    /** Loads the seed once per JVM. */
    static synchronized void init() {
        if (seed == null) reset();
    }

    /** Drops every change and loads the seed again. */
    public static synchronized void reset() {
        try {
            File f = new File("stubs/server/" + SEED);
            if (f.exists()) {
                seed = M.readTree(f);
            } else try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
                seed = M.readTree(in);
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
        clips.clear(); tariffs.clear(); users.clear(); sessions.clear(); expired.clear(); codes.clear(); comments.clear(); recoveries.clear(); pushTokens.clear(); campaignHits.clear();
        for (JsonNode t : seed.get("tariffs")) tariffs.put(t.get("tariff__id").asLong(), (ObjectNode) t);
        for (JsonNode c : seed.get("clips")) clips.put(c.get("clip__id").asLong(), (ObjectNode) c);
        nextUid = 100;
        for (JsonNode j : seed.get("users")) {
            User u = new User();
            u.uid = j.get("uid").asLong(); u.uuid = j.get("uuid").asText(); u.email = j.get("email").asText();
            u.password = j.get("password").asText(); u.name = j.get("name").asText();
            u.gender = j.path("gender").asText(""); u.wallet = j.path("wallet").asLong();
            users.put(u.uuid, u);
        }
        nextComment = 100;
        for (JsonNode j : seed.get("comments")) {
            Comment c = new Comment();
            c.id = j.get("id").asLong(); c.topic = j.get("clip").asLong(); c.parent = j.get("parent").asLong();
            c.uid = j.get("uid").asLong(); c.body = j.get("body").asText(); c.posted = j.get("posted").asText();
            comments.add(c);
        }
    }

    // ---- for tests: reads of the store, in JDK types ----

    /** The last confirmation code made for a phone (the SMS its user would get), or null. */
    public static synchronized String lastPhoneCode(String phone) { return codes.get(phone); }

    /** The e-mails a password recovery was sent to (the mails their users would get), oldest first. */
    public static synchronized List<String> recoveryMails() { return new ArrayList<>(recoveries); }

    /** The push tokens the app registered, in order. */
    public static synchronized List<String> pushTokens() { return new ArrayList<>(pushTokens); }

    /** The ad campaign hits the app reported, in order: "<campaign id> <user uuid>" (no uuid without a session). */
    public static synchronized List<String> campaignHits() { return new ArrayList<>(campaignHits); }

    /** The uuid of the user with this e-mail, phone or uuid, or null. */
    public static synchronized String userId(String login) { User u = find(login); return u == null ? null : u.uuid; }

    /** The user's profile as served (user_info) plus email, phone, wallet; null when unknown. */
    public static synchronized Map<String, Object> user(String login) {
        User u = find(login);
        if (u == null) return null;
        ObjectNode o = userInfo(u).put("email", u.email).put("phone", u.phone).put("wallet", u.wallet).put("password", u.password);
        return M.convertValue(o, Map.class);
    }

    public static synchronized long wallet(String login) { return find(login).wallet; }

    /** Puts money into a user's wallet, as a top-up through the website would. */
    public static synchronized void credit(String login, long amount) { find(login).wallet += amount; }

    public static synchronized List<Long> favorites(String login) { return new ArrayList<>(find(login).favorites); }

    public static synchronized List<Long> history(String login) { return new ArrayList<>(find(login).history); }

    public static synchronized Integer rating(String login, long clipId) { return find(login).rates.get(clipId); }

    /** Saved position in seconds, or -1. */
    public static synchronized long progress(String login, long clipId) {
        long[] p = find(login).progress.get(clipId);
        return p == null ? -1 : p[0];
    }

    /** The user's products: maps of tariff__id, tariff__download, clip__id, expires, tariff__vod_system. */
    public static synchronized List<Map<String, Object>> products(String login) {
        return find(login).products.stream().map(p -> (Map<String, Object>) M.convertValue(p, Map.class)).collect(Collectors.toList());
    }

    /** All comments on a clip's topic, oldest first: maps of id, parent, body, uid, name. */
    public static synchronized List<Map<String, Object>> comments(long clipId) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Comment c : comments) {
            if (c.topic != clipId) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id); m.put("parent", c.parent); m.put("body", c.body); m.put("uid", c.uid);
            m.put("name", byUid(c.uid) == null ? "" : displayName(byUid(c.uid)));
            r.add(m);
        }
        return r;
    }

    /** Registers a user by e-mail as the app would; returns the uuid. */
    public static synchronized String register(String email, String password) {
        User u = newUser(false);
        u.email = email; u.password = password;
        return u.uuid;
    }

    /** Moves the expiry of the user's products into the past (they stay listed, but open nothing). */
    public static synchronized void expireProducts(String login) {
        for (ObjectNode p : find(login).products) p.put("expires", iso(System.currentTimeMillis() - 1000));
    }

    /** Ends the user's sessions as if they timed out: calls answer 9, and fork_session renews them. */
    public static synchronized void expireSessions(String login) {
        String uuid = userId(login);
        sessions.entrySet().removeIf(e -> {
            if (e.getValue().equals(uuid)) { expired.put(e.getKey(), uuid); return true; }
            return false;
        });
    }

    /** Points the ad campaign's banner at another action (openCategory, openMovieDetail, openTariff) and id. */
    public static synchronized void campaignAction(String action, long id) {
        ((ObjectNode) seed.get("acampaign").get(0)).put("acampaign__banner_action", action).put("acampaign__action_id", String.valueOf(id));
    }

    /** Adds n copies of the clip under new ids, named "<name> 1" to "<name> n", to the user's favourites in that order. */
    public static synchronized void addFavouriteCopies(String login, long clipId, int n) {
        long id = Collections.max(clips.keySet());
        for (int i = 1; i <= n; i++) {
            clips.put(++id, clips.get(clipId).deepCopy().put("clip__id", id).put("clip__name", clips.get(clipId).get("clip__name").asText() + " " + i));
            find(login).favorites.add(id);
        }
    }

    // ---- users and sessions ----

    static User find(String login) {
        if (login == null) return null;
        for (User u : users.values()) {
            if (login.equalsIgnoreCase(u.email) || login.equals(u.phone) || login.equals(u.uuid)) return u;
        }
        return null;
    }

    static User byUid(long uid) {
        for (User u : users.values()) if (u.uid == uid) return u;
        return null;
    }

    static User newUser(boolean fake) {
        User u = new User();
        u.uid = ++nextUid; u.uuid = UUID.randomUUID().toString(); u.fake = fake;
        users.put(u.uuid, u);
        return u;
    }

    /** The user of the request's cookies: a live session whose userid cookie matches. */
    static synchronized User session(Map<String, String> cookies) {
        String uuid = sessions.get(cookies.get("vlog-ssid"));
        return uuid != null && uuid.equals(cookies.get("userid")) ? users.get(uuid) : null;
    }

    /** Starts a session; the caller sends it as Set-Cookie. */
    static String startSession(User u) {
        String ssid = Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(ssid, u.uuid);
        return ssid;
    }

    static String displayName(User u) {
        if (!u.name.isEmpty()) return u.name;
        if (u.email != null) return u.email.replaceAll("@.*", "");
        return u.phone != null ? u.phone : "";
    }

    static ObjectNode userInfo(User u) {
        ObjectNode o = M.createObjectNode();
        o.put("customer__uuid", u.uuid).put("customer__name", displayName(u)).put("customer__nickname", displayName(u))
                .put("customer__gender", u.gender).put("customer__birthday", u.birthday)
                .put("customer__city", u.city).put("customer__country", u.country);
        // a path: the app puts its site address (UrlBuilder.URL_NAME) before it
        String av = "/avatar/" + u.uuid + ".png";
        o.put("avatar", av).put("avatar_mini", av).put("customer__has_avatar", u.avatar != null)
                .put("customer__store_progress", u.storeProgress).put("subscribe", u.subscribe);
        return o;
    }

    static synchronized byte[] avatar(String uuid) {
        User u = users.get(uuid);
        return u == null ? null : u.avatar;
    }

    // ---- clips ----

    static ObjectNode tariff(long id) { return tariffs.get(id); }

    /** The tariffs that open a clip: its own, or those of its season or serial. */
    static List<Long> tariffIds(ObjectNode c) {
        for (ObjectNode n = c; n != null; n = parent(n)) {
            if (n.path("_free").asBoolean()) return Collections.emptyList();
            if (n.has("_tariffs")) {
                List<Long> r = new ArrayList<>();
                n.get("_tariffs").forEach(t -> r.add(t.asLong()));
                return r;
            }
        }
        return Collections.emptyList();
    }

    static ObjectNode parent(ObjectNode c) {
        String p = c.path("clip__parent_node_id").asText("");
        return p.isEmpty() ? null : clips.get(Long.parseLong(p));
    }

    static boolean free(ObjectNode c) { return tariffIds(c).isEmpty(); }

    /** True when the clip is free or the user holds a live product that opens it. */
    static boolean canWatch(User u, ObjectNode c) {
        List<Long> ts = tariffIds(c);
        if (ts.isEmpty()) return true;
        if (u == null) return false;
        Set<String> ids = new HashSet<>();
        for (ObjectNode n = c; n != null; n = parent(n)) ids.add(n.get("clip__id").asText());
        for (ObjectNode p : liveProducts(u)) {
            if (ts.contains(p.get("tariff__id").asLong())
                    && ("none".equals(p.get("clip__id").asText()) || ids.contains(p.get("clip__id").asText()))) return true;
        }
        return false;
    }

    static List<ObjectNode> liveProducts(User u) {
        String now = iso(System.currentTimeMillis());
        return u.products.stream().filter(p -> "0".equals(p.get("expires").asText()) || p.get("expires").asText().compareTo(now) > 0)
                .collect(Collectors.toList());
    }

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** A clip as the API serves it (shape C), with the user's view of it. */
    static ObjectNode clip(ObjectNode raw, User u) {
        ObjectNode o = M.createObjectNode();
        long id = raw.get("clip__id").asLong();
        String type = raw.get("clip_types__type").asText();
        o.put("clip__id", id).put("clip__name", raw.get("clip__name").asText());
        for (String k : new String[]{"clip__special_name", "clip__description", "clip__trailer_url", "clip__geo_limit",
                "clip__parent_node_id", "clip__season_name", "clip_restriction__download"}) {
            o.put(k, raw.path(k).asText(""));
        }
        ObjectNode set = "SetElement".equals(type) ? parent(parent(raw)) : "Season".equals(type) ? parent(raw) : null;
        o.put("clip__set_name", set == null ? "" : set.get("clip__name").asText());
        if ("SetElement".equals(type)) o.put("clip__season_name", parent(raw).path("clip__season_name").asText(""));
        o.put("clip__seo_alias", "clip-" + id);
        // the seed holds seconds (the stream's length); the API gives minutes, as the app shows them
        o.put("clip__duration", raw.path("clip__duration").asLong() / 60).put("clip__views", raw.path("clip__views").asLong());
        long rates = 0, sum = 0;
        for (User x : users.values()) {
            Integer r = x.rates.get(id);
            if (r != null) { rates++; sum += r; }
        }
        o.put("clip__rates", rates).put("clip__ratesum", sum).put("clip__rating", rates == 0 ? 0 : Math.round((double) sum / rates));
        o.put("clip__topic", id).put("clip__type_id", Arrays.asList("Single", "Set", "Season", "SetElement").indexOf(type) + 1);
        o.put("clip__position", raw.path("clip__position").asInt()).put("clip__season_number", raw.path("clip__season_number").asInt());
        ObjectNode top = set != null ? set : raw;
        o.put("clip_types__type", type).put("age_limit", top.path("age_limit").asInt());
        o.put("clip__download", top.path("clip__download").asInt(raw.path("clip__download").asInt()));
        o.put("url", "http://www.streaming.example/video/clip-" + id);
        List<Long> ts = tariffIds(raw);
        ArrayNode ta = o.putArray("tariffs");
        for (Long t : ts) ta.add(tariff(t));
        // The app counts a clip as free only on "No", so any clip with tariffs answers "Yes".
        o.put("requires_subscription", ts.isEmpty() ? "No" : "Yes");
        for (String k : new String[]{"years", "tags", "genres", "directors", "countries", "categories", "actors", "badges"}) {
            ArrayNode a = o.putArray(k);
            for (JsonNode m : top.path(k)) {
                JsonNode mk = seed.get("marks").get(m.asText());
                a.addObject().put("mark__id", m.asLong()).put("mark__name", mk.get(0).asText())
                        .put("mark__seo_alias", mk.get(1).asText() + "-" + m.asText()).put("mark_type__type", mk.get(1).asText());
            }
        }
        ArrayNode q = o.putArray("quality");
        q.addObject().put("quality__alias", "sd").put("quality__name", "SD");
        q.addObject().put("quality__alias", "hd").put("quality__name", "HD");
        if ("Season".equals(type)) {
            o.put("season__id", String.valueOf(id)).put("season__name", raw.path("clip__season_name").asText(""))
                    .put("season__series_count", children(id).size());
        }
        if (u != null) {
            o.put("in_favorites", u.favorites.contains(id)).put("seen", u.history.contains(id) || u.progress.containsKey(id));
        }
        return o;
    }

    static List<ObjectNode> children(long id) {
        return clips.values().stream().filter(c -> String.valueOf(id).equals(c.path("clip__parent_node_id").asText())).collect(Collectors.toList());
    }

    /** Episodes of a serial, a season, or the serial of an episode, in order. */
    static List<ObjectNode> episodes(ObjectNode c) {
        String type = c.get("clip_types__type").asText();
        if ("SetElement".equals(type)) return episodes(parent(parent(c)));
        if ("Season".equals(type)) return children(c.get("clip__id").asLong());
        List<ObjectNode> r = new ArrayList<>();
        for (ObjectNode s : children(c.get("clip__id").asLong())) r.addAll(children(s.get("clip__id").asLong()));
        return r;
    }

    static boolean topLevel(ObjectNode c) {
        String t = c.get("clip_types__type").asText();
        return "Single".equals(t) || "Set".equals(t);
    }

    static boolean hasMark(ObjectNode c, String k, long mark) {
        for (JsonNode m : c.path(k)) if (m.asLong() == mark) return true;
        return false;
    }

    /** True when the name of one of the clip's marks of this kind contains q (lower case). */
    static boolean markNamed(ObjectNode c, String k, String q) {
        for (JsonNode m : c.path(k)) if (seed.get("marks").get(m.asText()).get(0).asText().toLowerCase().contains(q)) return true;
        return false;
    }

    // ---- comments ----

    static ObjectNode commentNode(Comment c) {
        User u = byUid(c.uid);
        ObjectNode o = M.createObjectNode();
        o.put("m_message__id", c.id).put("m_message__posted", c.posted).put("m_message__rating", 0)
                .put("m_message__parent_message_id", c.parent == 0 ? "" : String.valueOf(c.parent)).put("m_message__body", c.body)
                .put("customer__uid", c.uid).put("customer__name", u == null ? "" : displayName(u))
                .put("customer__gender", u == null ? "" : u.gender).put("orphan", false);
        ArrayNode ch = o.putArray("child_messages");
        for (Comment x : comments) if (x.parent == c.id) ch.add(commentNode(x));
        return o;
    }

    static Comment addComment(User u, long topic, long parent, String body) {
        Comment c = new Comment();
        c.id = ++nextComment; c.topic = topic; c.parent = parent; c.uid = u.uid; c.body = body;
        c.posted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        comments.add(c);
        return c;
    }

    // ---- wallet and products ----

    /** Pays a tariff from the wallet; null on success, else the reason. */
    static String pay(User u, long tariffId, long clipId) {
        ObjectNode t = tariff(tariffId);
        if (t == null) return "Тариф не найден";
        boolean purchase = "purchase".equals(t.get("type_alias").asText());
        ObjectNode c = clips.get(clipId);
        if (purchase && (c == null || !tariffIds(c).contains(tariffId))) return "Тариф не относится к этому видео";
        long price = t.get("tariff__price").asLong();
        if (u.wallet < price) return "Недостаточно средств на счёте";
        u.wallet -= price;
        long days = t.get("tariff__duration").asLong();
        ObjectNode p = M.createObjectNode();
        p.put("tariff__id", tariffId).put("tariff__download", t.get("tariff__download").asLong())
                .put("clip__id", purchase ? String.valueOf(clipId) : "none")
                .put("expires", days == 0 ? "0" : iso(System.currentTimeMillis() + days * 86400000L))
                .put("tariff__vod_system", t.get("tariff__vod_system").asText());
        u.products.add(p);
        return null;
    }
}
