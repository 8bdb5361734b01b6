/*
 * Replacement backend server (stands in for every host the app calls, none of which can be reached here):
 * listens on 127.0.0.1:80 and, with TLS, on 127.0.0.1:443, and answers by the Host header: the API hosts
 * (each call below worked out by Store), the video host (session key, scene list, HLS playlists, subtitles),
 * the ad-settings JSON, a plain VAST ad server, statistics and placeholder images. The hosts file in
 * stubs/hosts points the names at it. start() is idempotent per JVM; stop() makes the hosts unreachable.
 * Run on its own: java -cp <classes and class path> replacement.server.Server
 */
package replacement.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static replacement.server.Store.*;

/**
 * Each accepted connection carries a single request and is closed after the reply, which always
 * sends Connection: close. HTTP/1.1 instead keeps a connection open for further requests by
 * default.
 */
public final class Server {

    static ServerSocket sHttp, sHttps;
    static ExecutorService sPool;
    static final Set<Socket> sOpen = ConcurrentHashMap.newKeySet();

    /** An answer: status, content type, body and extra header lines (written as given, e.g. Set-Cookie). */
    static final class Reply {
        int code = 200;
        String type;
        byte[] body;
        final List<String> headers = new ArrayList<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Starts the server unless it runs already; the store is seeded once per JVM. */
    public static synchronized void start() {
        if (sHttp != null) return;
        Store.init();
        try {
            String ksPath = System.getProperty("replacement.keystore", "target/server.p12");
            char[] pw = System.getProperty("replacement.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(ksPath)) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            sPool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            });
            sHttp = listen(new ServerSocket(), Integer.getInteger("replacement.http.port", 80));
            sHttps = listen(ssl.getServerSocketFactory().createServerSocket(), Integer.getInteger("replacement.https.port", 443));
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("replacement server could not start", e);
        }
    }

    /** Closes both ports and every open connection: the hosts refuse connections until start(). */
    public static synchronized void stop() {
        List<Closeable> all = new ArrayList<>(sOpen);
        all.add(sHttp);
        all.add(sHttps);
        for (Closeable c : all) {
            try {
                if (c != null) c.close();
            } catch (IOException ignored) {
            }
        }
        if (sPool != null) sPool.shutdownNow();
        sHttp = sHttps = null;
    }

    public static synchronized boolean isRunning() {
        return sHttp != null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Replacement server listening on 127.0.0.1:" + sHttp.getLocalPort() + " and 127.0.0.1:" + sHttps.getLocalPort());
        Thread.currentThread().join();
    }

    // ---- transport: HTTP/1.1, one request per connection ----

    static ServerSocket listen(ServerSocket ss, int port) throws IOException {
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress("127.0.0.1", port), 50);
        sPool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    sOpen.add(s);
                    sPool.execute(() -> serve(s));
                } catch (IOException ignored) {
                }
            }
        });
        return ss;
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    static void serve(Socket sock) {
        try (Socket s = sock) {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String first = line(in);
            if (first == null || first.isEmpty()) return;
            Map<String, String> h = new HashMap<>();
            for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
                int i = l.indexOf(':');
                String k = l.substring(0, i).trim().toLowerCase();
                h.merge(k, l.substring(i + 1).trim(), (a, b) -> a + ("cookie".equals(k) ? "; " : ",") + b);
            }
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
            byte[] body;
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
                for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) ;
                body = b.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
            }
            Reply r = handle(h, first.split(" ")[1], body);
            // Any status other than 200, including the 404 and 500 used here, gets the reason
            // phrase Error. HTTP gives each code its own phrase, such as Not Found.
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.code).append(r.code == 200 ? " OK" : " Error")
                    .append("\r\nContent-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length)
                    .append("\r\nConnection: close\r\n");
            for (String x : r.headers) head.append(x).append("\r\n");
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(r.body);
            out.flush();
        } catch (Exception ignored) {
        } finally {
            sOpen.remove(sock);
        }
    }

    static Reply handle(Map<String, String> h, String target, byte[] body) {
        try {
            String host = h.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase();
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = new HashMap<>();
            byte[][] file = new byte[1][];
            form(q < 0 ? null : target.substring(q + 1), p);
            String type = h.getOrDefault("content-type", "");
            if (type.startsWith("multipart/")) multipart(body, type, p, file);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
            if (path.startsWith("/avatar/")) {
                // user_info gives the avatar as this path, which the app asks on its site host (UrlBuilder.URL_NAME)
                byte[] av = Store.avatar(path.substring(8).replaceFirst("\\.\\w+$", ""));
                return new Reply(200, "image/png", av != null ? av : png(path.hashCode()));
            } else if (host.startsWith("api.") || host.startsWith("and.") || host.endsWith("streaming.example") && !host.equals(VIDEO_HOST)
                    || host.endsWith("evrodor.ru")) {
                Map<String, String> cookies = new HashMap<>();
                for (String c : h.getOrDefault("cookie", "").split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2) cookies.put(kv[0], kv[1]);
                }
                List<String> setCookie = new ArrayList<>();
                Reply r = new Reply(200, "application/json; charset=utf-8", M.writeValueAsBytes(api(path, p, file[0], cookies, setCookie)));
                for (String c : setCookie) r.headers.add("Set-Cookie: " + c);
                return r;
            } else if (host.equals(VIDEO_HOST)) {
                return video(path);
            } else if (host.equals("services.video-service.example")) {
                ObjectNode o = M.createObjectNode();
                ArrayNode prior = o.putArray("prior-genres");
                ObjectNode movie = o.putObject("movie-genres"), cartoon = o.putObject("cartoon-genres");
                seed.get("marks").fields().forEachRemaining(e -> {
                    if ("genre".equals(e.getValue().get(1).asText())) {
                        prior.add(Long.parseLong(e.getKey()));
                        movie.put(e.getKey(), 100 + Long.parseLong(e.getKey()));
                        cartoon.put(e.getKey(), 200 + Long.parseLong(e.getKey()));
                    }
                });
                return new Reply(200, "application/json", M.writeValueAsBytes(o));
            } else if (host.equals("ads.adfox.ru") && path.endsWith("/getCode")) {
                // Whatever ad is asked for, the answer is one fixed VAST 2.0 inline ad, where a
                // real ad server would pick an ad for the placement. The p1 value, with all but
                // word characters and hyphens removed, becomes the ad id and part of every
                // tracking URL (p1 "a b/c" gives "abc").
                return new Reply(200, "text/xml; charset=utf-8", vast(p.getOrDefault("p1", "ad").replaceAll("[^\\w-]", "")).getBytes(StandardCharsets.UTF_8));
            } else if (host.endsWith("media.example")) {
                return new Reply(200, "image/png", png(path.hashCode()));
            } else if (host.equals("freegeoip.net")) {
                return new Reply(200, "application/json", "{\"ip\":\"127.0.0.1\",\"country_code\":\"RU\",\"country_name\":\"Russia\",\"city\":\"\"}".getBytes());
            }
            // statistics, ad tracking and the ad media: acknowledged
            return new Reply(200, path.endsWith(".mp4") ? "video/mp4" : "text/plain", new byte[path.endsWith(".mp4") ? 1024 : 0]);
        } catch (Exception e) {
            e.printStackTrace();
            return new Reply(500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            p.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Fields go to p; the bytes of a part with a filename go to file[0]. */
    static void multipart(byte[] body, String type, Map<String, String> p, byte[][] file) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), data = part.substring(split + 4).replaceFirst("\r\n$", "");
            String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) file[0] = data.getBytes(StandardCharsets.ISO_8859_1);
            else p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- the API ----

    static ObjectNode ok() {
        return M.createObjectNode().put("status", 0);
    }

    /** 3.1 user calls carry one error object, the rest a list of them. */
    static ObjectNode err(int code, String ru, boolean single) {
        ObjectNode o = M.createObjectNode().put("status", code);
        ObjectNode e = single ? o.putObject("error") : o.putArray("error").addObject();
        e.put("description_ru", ru).put("description_en", ru);
        return o;
    }

    static long num(Map<String, String> p, String k, long d) {
        try {
            return Long.parseLong(p.get(k));
        } catch (Exception e) {
            return d;
        }
    }

    static ObjectNode page(List<ObjectNode> cs, Map<String, String> p, User u, String key) {
        int off = (int) Math.min(cs.size(), Math.max(0, num(p, "offset", 0)));
        long lim = num(p, "limit", 0);
        ObjectNode o = ok();
        ObjectNode r = o.putObject("result").put("total_count", cs.size());
        ArrayNode a = r.putArray(key);
        for (ObjectNode c : cs.subList(off, lim > 0 ? (int) Math.min(cs.size(), off + lim) : cs.size())) a.add(clip(c, u));
        return o;
    }

    static void login(User u, List<String> setCookie) {
        String ssid = startSession(u);
        setCookie.add("vlog-ssid=" + ssid + "; Path=/");
        setCookie.add("userid=" + u.uuid + "; Path=/");
    }

    static ObjectNode api(String path, Map<String, String> p, byte[] file, Map<String, String> ck, List<String> setCookie) {
        String k = path.replaceFirst("^/api/3\\.[01]/", "");
        boolean singleError = path.startsWith("/api/3.1/") && k.matches("(user|user_register\\w*|sms|greeting|promo)/.*");
        synchronized (Store.class) {
            User u = session(ck);
            ObjectNode c = clips.get(num(p, "cid", num(p, "id", -1)));
            String notSignedIn = "Пользователь не авторизован";
            switch (k) {
                case "catalog/get": {
                    long cats = num(p, "cats", 0), al = num(p, "al", -1);
                    String s = p.getOrDefault("s", "").toLowerCase();
                    List<ObjectNode> r = new ArrayList<>();
                    for (ObjectNode x : clips.values()) {
                        if (topLevel(x) && (cats == 0 || hasMark(x, "categories", cats)) && (al < 0 || x.path("age_limit").asInt() <= al)
                                && (!"2".equals(p.get("plus")) || free(x)) && (!"yes".equals(p.get("recommended")) || x.path("_recommended").asBoolean())
                                && x.get("clip__name").asText().toLowerCase().contains(s)) r.add(x);
                    }
                    if ("last".equals(p.get("sort"))) Collections.reverse(r);
                    return page(r, p, u, "video_list");
                }
                case "catalog/paid_videos":
                case "user/favorites":
                case "user/history": {
                    if (u == null) return err(9, notSignedIn, false);
                    List<ObjectNode> r = new ArrayList<>();
                    if (k.endsWith("paid_videos")) {
                        for (ObjectNode pr : liveProducts(u)) {
                            ObjectNode x = clips.get(pr.get("clip__id").asLong(-1));
                            if (x != null && !r.contains(x)) r.add(x);
                        }
                    } else {
                        List<Long> ids = new ArrayList<>(k.endsWith("history") ? u.history : u.favorites);
                        if (k.endsWith("favorites")) Collections.reverse(ids);
                        for (Long id : ids) r.add(clips.get(id));
                    }
                    return page(r, p, u, "video_list");
                }
                case "video/related": {
                    if (c == null) return err(50, "Видео не найдено", false);
                    ObjectNode top = topLevel(c) ? c : episodes(c).isEmpty() ? c : parent(parent(episodes(c).get(0)));
                    List<ObjectNode> r = new ArrayList<>();
                    for (String m : new String[]{"genres", "categories"}) {
                        for (ObjectNode x : clips.values()) {
                            if (x != top && topLevel(x) && !r.contains(x)) {
                                for (JsonNode g : top.path(m)) if (hasMark(x, m, g.asLong()) && !r.contains(x)) r.add(x);
                            }
                        }
                    }
                    return page(r, p, u, "video_list");
                }
                case "catalog/list_tariffs": {
                    ObjectNode o = ok();
                    ArrayNode a = o.putObject("result").putArray("tariffs");
                    for (ObjectNode t : tariffs.values()) if (!"1".equals(t.get("tariff__hidden").asText())) a.add(t);
                    return o;
                }
                case "video/get_info": {
                    if (c == null) return err(50, "Видео не найдено", false);
                    ObjectNode o = ok();
                    o.set("video_data", clip(c, u));
                    return o;
                }
                case "video/video_personal": {
                    if (c == null) return err(50, "Видео не найдено", false);
                    long id = c.get("clip__id").asLong();
                    ObjectNode o = ok(), r = o.putObject("result");
                    Integer my = u == null ? null : u.rates.get(id);
                    long expires = 0;
                    if (u != null) {
                        for (ObjectNode pr : liveProducts(u)) {
                            String e = pr.get("expires").asText();
                            if (pr.get("clip__id").asText().equals(String.valueOf(id)) && !"0".equals(e)) {
                                expires = java.time.Instant.parse(e).getEpochSecond();
                            }
                        }
                    }
                    r.put("rated", my == null ? 0 : 1).put("ratesum", clip(c, u).get("clip__ratesum").asInt())
                            .put("seen", u != null && (u.history.contains(id) || u.progress.containsKey(id)))
                            .put("myrate", my == null ? 0 : my).put("expires", expires);
                    return o;
                }
                case "video/rate": {
                    if (u == null) return err(9, notSignedIn, false);
                    if (c == null) return err(50, "Видео не найдено", false);
                    u.rates.put(c.get("clip__id").asLong(), (int) Math.max(1, Math.min(10, num(p, "rating", 0))));
                    return ok();
                }
                case "video/url":
                case "video/trailer_url": {
                    if (c == null) return err(50, "Видео не найдено", false);
                    boolean trailer = k.endsWith("trailer_url");
                    if (!trailer && !canWatch(u, c)) return err(50, "Видео доступно после оплаты", false);
                    long id = c.get("clip__id").asLong();
                    ObjectNode o = ok();
                    o.putObject("video").put("model", trailer || free(c) ? "avod" : "svod")
                            .put("p", Long.toHexString(RND.nextLong() & Long.MAX_VALUE))
                            .put("url", "http://" + VIDEO_HOST + "/stream/evrodor/k" + Long.toHexString(id * 7919) + "/"
                                    + (trailer ? "trailer-" : "clip-") + id + "/mnf.m3u8");
                    return o;
                }
                case "video/video_next": {
                    if (c == null) return err(50, "Видео не найдено", false);
                    List<ObjectNode> eps = episodes(c);
                    int i = eps.indexOf(c);
                    if (i < 0 || i + 1 >= eps.size()) return err(50, "Следующей серии нет", false);
                    ObjectNode o = ok();
                    o.set("video_data", clip(eps.get(i + 1), u));
                    return o;
                }
                case "video/get_seasons": {
                    if (c == null) return err(50, "Видео не найдено", false);
                    while (parent(c) != null) c = parent(c);
                    return page(children(c.get("clip__id").asLong()), p, u, "seasons");
                }
                case "video/get_series":
                case "video/get_childs":
                    if (c == null) return err(50, "Видео не найдено", false);
                    return page(episodes(c), p, u, "series");
                case "search/split": {
                    String q = p.getOrDefault("query", "").toLowerCase();
                    long al = num(p, "al", -1), lim = num(p, "limit", 0);
                    ObjectNode o = ok(), s = o.putObject("search_split_list").put("id", 1);
                    ArrayNode groups = s.putArray("search_group_list");
                    for (long cat : new long[]{71, 675, 678}) {
                        List<ObjectNode> r = new ArrayList<>();
                        for (ObjectNode x : clips.values()) {
                            if (topLevel(x) && hasMark(x, "categories", cat) && (al < 0 || x.path("age_limit").asInt() <= al)
                                    && !q.isEmpty() && (x.get("clip__name").asText().toLowerCase().contains(q)
                                    || x.path("clip__description").asText().toLowerCase().contains(q) || markNamed(x, "genres", q))) r.add(x);
                        }
                        if (r.isEmpty()) continue;
                        ObjectNode g = groups.addObject().put("id", cat).put("name", seed.get("marks").get(String.valueOf(cat)).get(0).asText())
                                .put("count", r.size());
                        ArrayNode a = g.putArray("video_list");
                        for (ObjectNode x : r.subList(0, lim > 0 ? (int) Math.min(lim, r.size()) : r.size())) a.add(clip(x, u));
                    }
                    return o;
                }
                case "topic/comments": {
                    long tid = num(p, "tid", -1), min = num(p, "min_id", 0);
                    List<Comment> top = new ArrayList<>();
                    for (Comment x : comments) if (x.topic == tid && x.parent == 0 && x.id >= min) top.add(0, x);
                    int off = (int) Math.min(top.size(), num(p, "offset", 0));
                    long lim = num(p, "limit", 0);
                    ObjectNode o = ok(), r = o.putObject("result").put("topic_comments_count", top.size()).put("topic_id", tid).put("movie_id", tid);
                    ArrayNode a = r.putArray("topic_comments");
                    for (Comment x : top.subList(off, lim > 0 ? (int) Math.min(top.size(), off + lim) : top.size())) a.add(commentNode(x));
                    return o;
                }
                case "topic/comments_add": {
                    if (u == null || u.fake) return err(9, notSignedIn, false);
                    long tid = num(p, "tid", -1), parent = num(p, "parent_message_id", 0);
                    String body = p.getOrDefault("body", "").trim();
                    if (!clips.containsKey(tid) || body.isEmpty()) return err(50, "Пустой комментарий", false);
                    if (parent > 0 && comments.stream().noneMatch(x -> x.id == parent && x.topic == tid)) return err(50, "Комментарий не найден", false);
                    addComment(u, tid, Math.max(0, parent), body);
                    return ok();
                }
                case "user/favorites_add":
                case "user/favorites_rem":
                case "user/history_add": {
                    if (u == null) return err(9, notSignedIn, false);
                    if (c == null) return err(50, "Видео не найдено", false);
                    Long id = c.get("clip__id").asLong();
                    if (k.endsWith("history_add")) {
                        u.history.remove(id);
                        u.history.addFirst(id);
                    } else if (k.endsWith("add")) u.favorites.add(id);
                    else u.favorites.remove(id);
                    return ok();
                }
                case "user/progress": {
                    // a serial's progress is kept under the serial (ctxid) and names its episode; a clip's under the clip
                    long[] pr = u == null ? null : u.progress.get("serial".equals(p.get("ctx")) ? num(p, "ctxid", -1) : num(p, "cid", -1));
                    if (pr == null) return err(50, "Позиция не сохранена", false);
                    ObjectNode o = ok();
                    o.putObject("user_progress").put("movie_id", pr[2]).put("position", pr[0]).put("timestamp", pr[1]).put("incoherent_set", false).put("context_position", num(p, "ctxid", 0));
                    return o;
                }
                case "user/progress_add":
                    if (u == null) return err(9, notSignedIn, false);
                    if (c == null) return err(50, "Видео не найдено", false);
                    u.progress.put("serial".equals(p.get("ctx")) ? num(p, "ctxid", -1) : c.get("clip__id").asLong(),
                            new long[]{num(p, "position", 0), System.currentTimeMillis(), c.get("clip__id").asLong()});
                    return ok();
                case "user/login": {
                    if (p.containsKey("user_id")) {
                        User f = users.get(p.get("user_id"));
                        // only a guest (fake) user signs in by id alone
                        if (f == null || !f.fake) return err(67, "Пользователь не найден", singleError);
                        login(f, setCookie);
                        return ok().put("dev_id", sessions.entrySet().stream().filter(e -> e.getValue().equals(f.uuid))
                                .reduce((a, b) -> b).get().getKey());
                    }
                    User f = find(p.getOrDefault("email", p.get("nickname")));
                    if (f == null || f.password == null) return err(67, "Пользователь с таким e-mail не найден", singleError);
                    if (!f.password.equals(p.get("password"))) return err(68, "Неверный e-mail или пароль", singleError);
                    login(f, setCookie);
                    return ok();
                }
                case "oauth2/auth_vk_at":
                case "oauth2/auth_fb_at":
                case "oauth2/auth_odkl_at":
                case "oauth2/auth_gp_atid":
                case "oauth2/auth_gp": {
                    String token = p.getOrDefault("access_token", p.getOrDefault("id_token", p.getOrDefault("code", "")));
                    if (token.isEmpty()) return err(69, "Не удалось войти через социальную сеть", false);
                    String key = k.substring(7) + ":" + token;
                    User f = users.values().stream().filter(x -> key.equals(x.social)).findFirst().orElse(null);
                    if (f == null) {
                        f = newUser(false);
                        f.social = key;
                        f.name = "Пользователь " + f.uid;
                    }
                    login(f, setCookie);
                    return ok();
                }
                case "user/register": {
                    if ("1".equals(p.get("fake"))) {
                        ObjectNode o = ok();
                        o.set("user_info", userInfo(newUser(true)));
                        return o;
                    }
                    String email = p.getOrDefault("email", "").trim(), pw = p.getOrDefault("password1", p.getOrDefault("password", ""));
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(65, "Неверный e-mail", false);
                    if (find(email) != null) return err(66, "Этот e-mail уже зарегистрирован", false);
                    if (pw.length() < 6) return err(63, "Пароль слишком короткий", false);
                    if (p.containsKey("password2") && !pw.equals(p.get("password2"))) return err(64, "Пароли не совпадают", false);
                    User f = newUser(false);
                    f.email = email;
                    f.password = pw;
                    f.name = p.getOrDefault("name", "");
                    login(f, setCookie);
                    return ok();
                }
                case "user_register/check_email":
                case "user_register/check_phone": {
                    User f = find(p.getOrDefault("email", p.get("phone")));
                    return ok().put("result", f == null ? "free" : "used");
                }
                case "sms/send_confirm_code":
                case "mobile/send_confirm_code": {
                    String phone = p.getOrDefault("phone", "");
                    if (!phone.matches("7\\d{10}")) return err(79, "Неверный формат номера телефона", singleError);
                    // The code is four digits (42 becomes "0042") and is only kept in codes until
                    // a by_phone call matches it. Nothing here sends an SMS, so only code that
                    // reads the store's codes can learn it.
                    codes.put(phone, String.format("%04d", RND.nextInt(10000)));
                    return ok();
                }
                case "user_register_auth/by_phone":
                case "user_register/by_phone":
                case "user_register_update/by_phone": {
                    String phone = p.getOrDefault("phone", ""), code = codes.get(phone);
                    if (code == null) return err(84, "Код подтверждения не найден", singleError);
                    if (!code.equals(p.get("confirm_code"))) return err(92, "Неверный код подтверждения", singleError);
                    codes.remove(phone);
                    User f = find(phone);
                    if (f == null) {
                        f = newUser(false);
                        f.phone = phone;
                    }
                    login(f, setCookie);
                    return ok();
                }
                case "user/recover_pass": {
                    User f = find(p.get("email"));
                    if (f == null || f.email == null) return err(67, "Пользователь с таким e-mail не найден", singleError);
                    // Only the address is added to recoveries; no mail is sent, unlike a real
                    // password reset.
                    recoveries.add(f.email);
                    return ok();
                }
                case "user/get_info": {
                    if (u == null || u.fake) return err(9, notSignedIn, false);
                    ObjectNode o = ok();
                    o.set("user_info", userInfo(u));
                    return o;
                }
                case "user/update":
                    if (u == null || u.fake) return err(9, notSignedIn, singleError);
                    u.name = p.getOrDefault("name", p.getOrDefault("nickname", u.name));
                    u.birthday = p.getOrDefault("birthday", u.birthday).replace("0-00-00", "");
                    u.city = p.getOrDefault("city", u.city);
                    u.gender = p.getOrDefault("gender", u.gender);
                    u.subscribe = p.containsKey("subscribe") ? "1".equals(p.get("subscribe")) : u.subscribe;
                    u.storeProgress = p.containsKey("store_progress") ? "1".equals(p.get("store_progress")) : u.storeProgress;
                    return ok();
                case "user/update_password": {
                    if (u == null || u.fake) return err(9, notSignedIn, false);
                    String pw = p.getOrDefault("password1", "");
                    if (u.password != null && !u.password.equals(p.get("password"))) return err(68, "Неверный текущий пароль", false);
                    if (pw.length() < 6) return err(63, "Пароль слишком короткий", false);
                    if (!pw.equals(p.get("password2"))) return err(64, "Пароли не совпадают", false);
                    u.password = pw;
                    return ok();
                }
                case "user/avatar_update":
                    if (u == null || u.fake) return err(9, notSignedIn, false);
                    if (file == null || file.length == 0) return err(50, "Файл не получен", false);
                    u.avatar = file;
                    return ok();
                case "user/logout":
                    sessions.remove(ck.get("vlog-ssid"));
                    return ok();
                case "user/fork_session": {
                    String old = p.getOrDefault("session_id", ""), uuid = sessions.containsKey(old) ? sessions.get(old) : expired.remove(old);
                    if (uuid == null || users.get(uuid) == null) return err(9, notSignedIn, false);
                    login(users.get(uuid), setCookie);
                    return ok();
                }
                case "user/register_token":
                    // sent without cookies: the token is kept for the device, not a user
                    if (!p.getOrDefault("token", "").isEmpty()) pushTokens.add(p.get("token"));
                    return ok();
                case "sets/get_user_products": {
                    if (u == null) return err(9, notSignedIn, false);
                    ObjectNode o = ok();
                    o.putObject("result").putArray("products").addAll(new ArrayList<>(u.products));
                    return o;
                }
                case "payment/2.0/wallet_status":
                    if (u == null || u.fake) return err(9, notSignedIn, false);
                    ObjectNode w = ok();
                    w.putObject("result").put("amount", u.wallet).put("currency_iso", "RUB").put("rate", 1);
                    return w;
                case "payment/start": {
                    if (u == null || u.fake) return err(9, notSignedIn, false);
                    if (num(p, "payment_system__id", 0) != 1) return err(50, "Способ оплаты недоступен", false);
                    String why = pay(u, num(p, "tariff__id", -1), num(p, "clip_id", -1));
                    return why == null ? ok() : err(50, why, false);
                }
                case "payment/receive_receipt":
                    // Receipts are not checked: every receive_receipt call fails with status 51
                    // whatever receipt it carries.
                    return err(51, "Покупку не удалось подтвердить", false);
                case "promo/apply_code":
                    // Every promo code is refused as not found, always with a single error object.
                    return err(70, "Промокод не найден", true);
                case "service/get_settings": {
                    ObjectNode o = ok();
                    o.set("settings", seed.get("settings"));
                    return o;
                }
                case "acampaign/get": {
                    ObjectNode o = ok();
                    o.putObject("result").set("acampaign", seed.get("acampaign"));
                    return o;
                }
                case "acampaign/hit":
                    campaignHits.add((p.getOrDefault("id", "") + " " + (u == null ? "" : u.uuid)).trim());
                    return ok();
                case "greeting/welcome":
                    return ok();
                default:
                    return err(50, "Метод недоступен", singleError);
            }
        }
    }

    // ---- the video host, the ad server, images ----

    static Reply video(String path) {
        if (path.startsWith("/session")) {
            return new Reply(200, "text/plain", Long.toHexString(RND.nextLong() & Long.MAX_VALUE).getBytes());
        }
        String[] seg = path.split("/");
        String uuid = seg.length > 4 ? seg[4] : "";
        ObjectNode c = clips.get(Long.parseLong("0" + uuid.replaceAll("\\D", "")));
        if (c == null) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        long dur = uuid.startsWith("trailer") ? 120 : Math.max(60, c.path("clip__duration").asLong());
        StringBuilder sb = new StringBuilder();
        if (path.endsWith("info.scene")) {
            // Scene marks are the five points that split the duration into sixths, not cuts found
            // in the video: a 600-second clip gives 100, 200, 300, 400 and 500.
            for (int i = 1; i < 6; i++) sb.append(dur * i / 6).append("\n");
        } else if (path.endsWith(".srt")) {
            // The subtitles are two fixed cues for every clip: the clip name from 1 to 5 seconds,
            // then a fixed line from 6 to 10 seconds, instead of the clip's dialogue.
            sb.append("1\n00:00:01,000 --> 00:00:05,000\n").append(c.get("clip__name").asText())
                    .append("\n\n2\n00:00:06,000 --> 00:00:10,000\nEvroDor\n");
        } else if (path.endsWith("mnf.m3u8")) {
            sb.append("#EXTM3U\n");
            int i = 0;
            for (JsonNode q : clip(c, null).get("quality")) {
                i++;
                // Bandwidth and resolution come from each quality's position in the list, not from
                // the quality itself. The second entry claims 2400000 bit/s at 1280x720, yet every
                // variant gets the same segments.
                sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(i * 1200000).append(",RESOLUTION=")
                        .append(i * 640).append('x').append(i * 360).append(",CODECS=\"avc1.42001e,mp4a.40.2\",NAME=\"")
                        .append(q.get("quality__name").asText()).append("\"\n").append(q.get("quality__alias").asText()).append("/index.m3u8\n");
            }
        } else if (path.endsWith(".m3u8")) {
            sb.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            // Every variant's playlist is the same list of 10-second segments, the last one
            // shorter. A duration of 125 gives 13 entries, 0.ts to 12.ts, with the last lasting
            // 5.0 seconds.
            for (long t = 0; t < dur; t += 10) sb.append("#EXTINF:").append(Math.min(10, dur - t)).append(".0,\n").append(t / 10).append(".ts\n");
            sb.append("#EXT-X-ENDLIST\n");
        } else {
            // a transport stream segment of null packets
            byte[] ts = new byte[188 * 8];
            // Only the 4-byte header of each 188-byte packet is set and the rest stays zero, so
            // every segment carries no audio or video.
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1f;
                ts[i + 2] = (byte) 0xff;
                ts[i + 3] = 0x10;
            }
            return new Reply(200, "video/mp2t", ts);
        }
        return new Reply(200, path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String vast(String id) {
        String t = "http://ads.adfox.ru/track/" + id + "/";
        StringBuilder ev = new StringBuilder();
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            ev.append("<Tracking event=\"").append(e).append("\">").append(t).append(e).append("</Tracking>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\">\n<Ad id=\"" + id + "\">\n<InLine>\n"
                + "<AdSystem>AdFox</AdSystem>\n<AdTitle>Реклама " + id + "</AdTitle>\n<Impression>" + t + "impression</Impression>\n"
                + "<Creatives>\n<Creative>\n<Linear>\n<Duration>00:00:15</Duration>\n<TrackingEvents>\n" + ev + "</TrackingEvents>\n"
                + "<VideoClicks>\n<ClickThrough>http://www.streaming.example/</ClickThrough>\n<ClickTracking id=\"1\">" + t + "click</ClickTracking>\n</VideoClicks>\n"
                + "<MediaFiles>\n<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"800\">"
                + "http://ads.adfox.ru/media/" + id + ".mp4</MediaFile>\n</MediaFiles>\n</Linear>\n</Creative>\n</Creatives>\n"
                + "<Extensions>\n<Extension type=\"skipTime2\">00:05</Extension>\n<Extension type=\"isClickable\">1</Extension>\n"
                + "<Extension type=\"linkTxt\">Перейти на сайт</Extension>\n</Extensions>\n</InLine>\n</Ad>\n</VAST>\n";
    }

    /** A small solid PNG, its colour taken from the seed number. */
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        // Instead of a real picture, each image is a 32x18 block of one colour. OR-ing with
        // 0x404040 after masking with 0x7f7f7f keeps every channel between 0x40 and 0x7f; seed 0
        // gives 0x404040.
        Color col = new Color(0x404040 | (seed & 0x7f7f7f));
        for (int x = 0; x < 32; x++) for (int y = 0; y < 18; y++) img.setRGB(x, y, col.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
