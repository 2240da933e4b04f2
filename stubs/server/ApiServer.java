// The app's backend API, replaced (the real server can't be had here): an OkHttp MockWebServer
// whose dispatcher answers every call of com.peldania.shot.api.apiRest under /api/ from the data
// file api-data.json beside this file, and keeps state while it runs: users' points (daily login,
// rewarded ad, sharing), registered devices, attestation nonces and the tokens it gave out.
// The start harness and the tests run it (ApiServer.start().baseUrl()); it is not part of the app.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ApiServer {
    /** Items per page of the movie, series and channel lists; page 0 is the first. */
    private static final int PAGE_SIZE = 20;
    private static final long TOKEN_SECONDS = 3600, NONCE_MILLIS = 5 * 60 * 1000L;
    // Kept per user by the server, never sent in a profile.
    private static final Set<String> PRIVATE = Set.of("token", "password", "last_login", "last_share", "ad_day", "ad_count");

    private final MockWebServer web = new MockWebServer();
    private final JsonObject data;
    /** ANDROID_IDs registered through device/add. */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> nonces = new HashMap<>(); // nonce -> valid until (ms)
    private final Map<String, Long> tokens = new HashMap<>(); // token -> expiry (epoch s)
    private final SecureRandom random = new SecureRandom();

    private ApiServer(JsonObject data) {
        this.data = data;
    }

    /** Loads the data file and starts the server on a free local port. */
    public static ApiServer start() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("api-data.json");
        if (in == null) in = new FileInputStream("stubs/server/api-data.json");
        ApiServer s;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s = new ApiServer(JsonParser.parseReader(r).getAsJsonObject());
        }
        s.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                return s.handle(req);
            }
        });
        s.web.start(InetAddress.getByName("127.0.0.1"), 0);
        return s;
    }

    /** http://127.0.0.1:PORT/api/ — the value for the app's api_url_son setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + web.getPort() + "/api/";
    }

    /** The oldest received request not taken yet (headers, body), or null. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return web.takeRequest(0, TimeUnit.SECONDS);
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    private synchronized MockResponse handle(RecordedRequest req) {
        String path = req.getRequestUrl().encodedPath();
        if ("HEAD".equals(req.getMethod())) return new MockResponse(); // reachability probes
        if (!path.startsWith("/api/")) return error(404, "Bulunamadı");
        String route = path.substring(5).replaceAll("/+$", "");
        String[] parts = route.split("/");
        String auth = req.getHeader("Authorization");
        if (auth != null && !route.startsWith("attest/")) {
            Long exp = tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (exp == null || exp <= now()) return error(401, "Oturum geçersiz");
        }
        try {
            if (route.equals("first")) return json(home());
            if (route.equals("genre/all")) return json(data.get("genres"));
            if (route.equals("category/all")) return json(data.get("categories"));
            if (route.startsWith("user/profile/")) return profile(num(parts[2]));
            if (route.startsWith("poster/by/")) {
                JsonObject p = poster(num(parts[2]));
                return p == null ? error(404, "İçerik bulunamadı") : json(out(p));
            }
            if (route.startsWith("season/by/serie/")) {
                JsonObject p = poster(num(parts[3]));
                if (p == null || !p.has("seasons")) return error(404, "Dizi bulunamadı");
                return json(p.get("seasons"));
            }
            if (route.startsWith("movie/by/filtres/")) return posters("movie", num(parts[3]), parts[4], num(parts[5]));
            if (route.startsWith("serie/by/filtres/")) return posters("serie", num(parts[3]), parts[4], num(parts[5]));
            if (route.startsWith("channel/by/filtres/")) return channels(num(parts[3]), num(parts[4]));
            String body = req.getBody().readUtf8();
            Map<String, String> form = form(body);
            switch (route) {
                case "user/daily-login": return dailyLogin(form);
                case "user/reward-ad": return rewardAd(form);
                case "user/share-point": return sharePoint(form);
                case "device/add": return addDevice(form.get("tkn"));
                case "attest/nonce": return nonce();
                case "attest/verify": return verify(JsonParser.parseString(body).getAsJsonObject());
            }
            return error(404, "Bulunamadı");
        } catch (RuntimeException e) { // malformed id, page or body
            return error(400, "Hatalı istek");
        }
    }

    // ---- content ----

    private JsonObject home() {
        JsonArray slides = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("slides")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (s.has("poster")) s.add("poster", out(poster(s.get("poster").getAsInt())));
            slides.add(s);
        }
        // The named rows first, then every genre that has posters.
        JsonArray genres = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("home_rows")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonArray ps = new JsonArray();
            for (JsonElement id : row.getAsJsonArray("posters")) ps.add(out(poster(id.getAsInt())));
            row.add("posters", ps);
            genres.add(row);
        }
        for (JsonElement e : data.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            JsonArray ps = new JsonArray();
            for (JsonObject p : all("posters")) if (hasGenre(p, g.get("id").getAsInt())) ps.add(out(p));
            g.add("posters", ps);
            if (ps.size() > 0) genres.add(g);
        }
        JsonObject home = new JsonObject();
        home.add("slides", slides);
        home.add("genres", genres);
        return home;
    }

    private MockResponse posters(String type, int genre, String order, int page) {
        Comparator<JsonObject> by;
        switch (order) {
            case "created": by = Comparator.comparing((JsonObject p) -> p.get("created").getAsString()).reversed(); break;
            case "title":
                Collator tr = Collator.getInstance(new Locale("tr", "TR"));
                by = (x, y) -> tr.compare(x.get("title").getAsString(), y.get("title").getAsString());
                break;
            case "rating": case "imdb": case "year": case "views":
                by = Comparator.comparingDouble((JsonObject p) -> p.get(order).getAsDouble()).reversed(); break;
            default: return error(400, "Bilinmeyen sıralama: " + order);
        }
        List<JsonObject> list = all("posters").stream()
                .filter(p -> type.equals(p.get("type").getAsString()) && (genre == 0 || hasGenre(p, genre)))
                .sorted(by).collect(Collectors.toList());
        JsonArray res = new JsonArray();
        for (JsonObject p : page(list, page)) res.add(out(p));
        return json(res);
    }

    private MockResponse channels(int category, int page) {
        List<JsonObject> list = all("channels").stream()
                .filter(c -> category == 0 || c.get("category").getAsInt() == category)
                .collect(Collectors.toList());
        JsonArray res = new JsonArray();
        for (JsonObject c : page(list, page)) res.add(c);
        return json(res);
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = page * PAGE_SIZE;
        return page < 0 || from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    // A poster as sent: its genres as objects, without the seasons.
    private JsonObject out(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("seasons");
        JsonArray gs = new JsonArray();
        for (JsonObject g : all("genres")) if (hasGenre(p, g.get("id").getAsInt())) gs.add(g);
        o.add("genres", gs);
        return o;
    }

    private static boolean hasGenre(JsonObject p, int genre) {
        for (JsonElement g : p.getAsJsonArray("genres")) if (g.getAsInt() == genre) return true;
        return false;
    }

    private JsonObject poster(int id) {
        return byId("posters", id);
    }

    // ---- users and points ----

    private MockResponse profile(int id) {
        JsonObject u = byId("users", id);
        if (u == null) return error(404, "Kullanıcı bulunamadı");
        JsonObject o = u.deepCopy();
        PRIVATE.forEach(o::remove);
        return json(o);
    }

    /** +1 once a day; a 7th and a 30th day in a row add +50 and +100. */
    private MockResponse dailyLogin(Map<String, String> form) {
        JsonObject u = user(form, "token");
        if (u == null) return error(403, "Kullanıcı doğrulanamadı");
        LocalDate today = LocalDate.now();
        if (today.toString().equals(str(u, "last_login"))) return done("Bugün zaten giriş yapıldı", 0);
        int streak = today.minusDays(1).toString().equals(str(u, "last_login")) ? u.get("daily_streak").getAsInt() + 1 : 1;
        int earned = 1 + (streak % 7 == 0 ? 50 : 0) + (streak % 30 == 0 ? 100 : 0);
        u.addProperty("daily_streak", streak);
        u.addProperty("last_login", today.toString());
        return award(u, earned, "Günlük giriş puanı eklendi");
    }

    /** +25 per ad, up to the daily limit of the user's level (3 to 6, as in the app). */
    private MockResponse rewardAd(Map<String, String> form) {
        JsonObject u = user(form, "token");
        if (u == null) return error(403, "Kullanıcı doğrulanamadı");
        String today = LocalDate.now().toString();
        if (!today.equals(str(u, "ad_day"))) {
            u.addProperty("ad_day", today);
            u.addProperty("ad_count", 0);
        }
        int points = u.get("points").getAsInt(), count = u.get("ad_count").getAsInt();
        int limit = points >= 7200 ? 6 : points >= 1800 ? 5 : points >= 300 ? 4 : 3;
        if (count >= limit) return error(429, "Günlük reklam ödülü limitine ulaşıldı");
        u.addProperty("ad_count", count + 1);
        return award(u, 25, "+25 puan kazandınız");
    }

    /** +50 once a day; this call is keyed with the user's password. */
    private MockResponse sharePoint(Map<String, String> form) {
        JsonObject u = user(form, "password");
        if (u == null) return error(403, "Kullanıcı doğrulanamadı");
        String today = LocalDate.now().toString();
        if (today.equals(str(u, "last_share"))) return done("Bugün zaten paylaşıldı", 0);
        u.addProperty("last_share", today);
        return award(u, 50, "Paylaşım puanı eklendi");
    }

    private MockResponse award(JsonObject u, int points, String message) {
        u.addProperty("points", u.get("points").getAsInt() + points);
        return done(message, points);
    }

    // The user named by the form's "user" whose token or password is the form's "key", else null.
    private JsonObject user(Map<String, String> form, String secret) {
        JsonObject u = byId("users", num(form.getOrDefault("user", "0")));
        return u != null && str(u, secret).equals(form.get("key")) ? u : null;
    }

    private MockResponse addDevice(String tkn) {
        if (tkn == null || tkn.isEmpty()) return error(400, "Cihaz kimliği yok");
        return answer(200, devices.add(tkn) ? "Cihaz kaydedildi" : "Cihaz zaten kayıtlı", null);
    }

    // ---- attestation: a nonce, then the nonce signed with the device key whose certificate is sent ----

    private MockResponse nonce() {
        String n = randomToken();
        nonces.put(n, System.currentTimeMillis() + NONCE_MILLIS);
        JsonObject o = new JsonObject();
        o.addProperty("nonce", n);
        return json(o);
    }

    /** 32 random bytes, URL-safe Base64: a nonce or a token. */
    private String randomToken() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private MockResponse verify(JsonObject req) {
        Long until = nonces.remove(str(req, "nonce")); // each nonce works once
        if (until == null || until < System.currentTimeMillis()) return error(401, "Geçersiz nonce");
        if (!str(data, "package").equals(str(req, "pkg")) || str(req, "sig").isEmpty()) return error(403, "Bilinmeyen uygulama");
        try {
            Base64.Decoder d = Base64.getUrlDecoder();
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(d.decode(req.getAsJsonArray("certChain").get(0).getAsString())));
            cert.checkValidity();
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(cert.getPublicKey());
            s.update(d.decode(str(req, "nonce")));
            if (!s.verify(d.decode(str(req, "proof")))) return error(403, "Kanıt doğrulanamadı");
        } catch (Exception e) {
            return error(403, "Kanıt doğrulanamadı");
        }
        String jwt = randomToken();
        long exp = now() + TOKEN_SECONDS;
        tokens.put(jwt, exp);
        JsonObject o = new JsonObject();
        o.addProperty("jwt", jwt);
        o.addProperty("exp", exp);
        return json(o);
    }

    // ---- helpers ----

    private List<JsonObject> all(String name) {
        return StreamSupport.stream(data.getAsJsonArray(name).spliterator(), false)
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private JsonObject byId(String name, int id) {
        for (JsonObject o : all(name)) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static MockResponse done(String message, int pointsEarned) {
        return answer(200, message, pointsEarned);
    }

    // An ApiResponse: {code, message, values:[{name:"points_earned", value}]}.
    private static MockResponse answer(int code, String message, Integer pointsEarned) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        JsonArray values = new JsonArray();
        if (pointsEarned != null) {
            JsonObject v = new JsonObject();
            v.addProperty("name", "points_earned");
            v.addProperty("value", String.valueOf(pointsEarned));
            values.add(v);
        }
        o.add("values", values);
        return json(o).setResponseCode(code);
    }

    private static MockResponse error(int code, String message) {
        return answer(code, message, null);
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(new Gson().toJson(body));
    }
}
