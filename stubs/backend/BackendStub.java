// Stand-in for the music app's backend REST server (the API behind RemoteConfig.API_URL), on the plain JDK.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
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
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Issues and checks SMS codes, keeps users, tokens, subscriptions, likes, playlists and the data
 * bonus in memory, serves the catalog, albums, artists, tracks, lyrics, search, radio and a short
 * generated WAV file for play and download, and keeps the listened-track records the player posts.
 * Content comes from catalog.json beside this file.
 *
 * <p>Run: {@code java stubs/backend/BackendStub.java [port]} (default 8765, on 127.0.0.1).
 * Tests: {@code BackendStub.start(0)}, then {@link #port()}, {@link #smsCode(String)},
 * {@link #setPaymentsAccepted(boolean)} (only a test's own call accepts payments), {@link #expireSubscription(String)}
 * and {@link #stop()}.
 *
 * <p>Every answer is {@code {"data":..., "errorCode":0, "errorMessage":""}}, except the bonus and
 * phone-binding calls: {@code {"error":{"code","message"}, "response":...}}.
 */
public class BackendStub {

    // Subscription status codes (SubscriptionStatus) and payment systems (PaymentType).
    static final int NO_SUBSCRIPTION = 0, ACTIVE = 1, STOPPED = 2, SUSPENDED_NO_MONEY = 3;
    static final int PAY_GOOGLE = 17, PAY_PAYME = 18;
    static final long DAY = 86_400L;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Object> data;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByGuid = new HashMap<>();
    private final Map<String, String> jwtToGuid = new HashMap<>();
    private final Map<String, String> refreshToGuid = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> fileKeys = new HashMap<>();
    private final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    private int nextPlaylistId = 1000;
    private volatile boolean paymentsAccepted = false;
    private final List<Map<?, ?>> listened = new ArrayList<>();

    static class User {
        String guid, phone, country;
        boolean isNew = true, favDone;
        List<Integer> genres = new ArrayList<>(), favArtists = new ArrayList<>();
        int status = NO_SUBSCRIPTION, paymentSystemId, freePlays;
        String accessState = "denied", subTypeId, paymentToken;
        Long expiresAt;
        boolean trialUsed;
        Map<String, LinkedHashSet<String>> likes = new HashMap<>();
        LinkedList<Integer> history = new LinkedList<>();
        String bonusState = "available";
        long bonusPendingUntil, bonusActivatedAt;
    }

    static class Playlist {
        int id;
        String owner, name;
        List<Integer> trackIds = new ArrayList<>();
    }

    static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    // ------------------------------------------------------------------ start / stop / test API

    private BackendStub(int port, Map<String, Object> data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:[port] (0 = a free port), with catalog.json as its data. */
    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port, loadData());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued to [phone] (digits only), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The listened-track records the app has posted, oldest first. */
    public synchronized List<Map<?, ?>> listenedTracks() {
        return new ArrayList<>(listened);
    }

    /** Whether charges (operator, Google Play, card) go through; refused until a test says so. */
    public void setPaymentsAccepted(boolean accepted) {
        paymentsAccepted = accepted;
    }

    /** Ends the current period of [phone]'s subscription now: the next call renews it (a charge) or suspends it. */
    public synchronized void expireSubscription(String phone) {
        User u = usersByPhone.get(digits(phone));
        if (u != null && u.expiresAt != null) u.expiresAt = System.currentTimeMillis() / 1000 - 1;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendStub stub = start(port);
        System.out.println("Backend stand-in listening on " + stub.baseUrl());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> loadData() throws IOException {
        List<Path> candidates = new ArrayList<>();
        candidates.add(Paths.get("stubs", "backend", "catalog.json"));
        candidates.add(Paths.get("catalog.json"));
        for (Path p : candidates) {
            if (Files.isRegularFile(p)) return (Map<String, Object>) Json.parse(Files.readString(p));
        }
        try (InputStream in = BackendStub.class.getResourceAsStream("/catalog.json")) {
            if (in != null) return (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        throw new IOException("catalog.json not found (looked at " + candidates + " and the class path)");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            Object body = raw.length == 0 ? null : Json.parse(new String(raw, StandardCharsets.UTF_8));
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            synchronized (this) {
                reply = route(method, path, query, body, "http://" + host + "/", auth, ip);
            }
        } catch (Exception e) {
            reply = json(500, envelope(null, 500, "Stand-in error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static Reply json(int status, Object value) {
        return new Reply(status, Json.write(value).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Map<String, Object> envelope(Object data, int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        m.put("errorCode", code);
        m.put("errorMessage", message);
        return m;
    }

    static Reply ok(Object data) {
        return json(200, envelope(data, 0, ""));
    }

    static Reply fail(int code, String message) {
        return json(200, envelope(null, code, message));
    }

    static Reply errorStyle(int code, String message, Object response) {
        return json(200, map("error", map("code", code, "message", message), "response", response));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ------------------------------------------------------------------ routing

    private Reply route(String method, String path, Map<String, String> q, Object body, String base, String auth, String ip) {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String lang = q.getOrDefault("lang", "en");
        String head = p[0];
        // Public endpoints.
        switch (head) {
            case "files":
                return file(p, q);
            case "covers":
                return cover(p);
            case "auth":
                return auth(method, p, q, body, lang, ip);
            case "catalog":
                if (p.length == 2 && p[1].equals("showcases")) return showcases();
                if (p.length == 2 && p[1].equals("radio")) return radio(base);
                // Selections are public; the recently-listened one is empty without a user.
                return selectionTracks(Integer.parseInt(p[2]), userOf(auth), base);
            default:
                break;
        }
        User user = userOf(auth);
        if (user == null) return fail(401, "Unauthorized: sign in again");
        refreshSubscription(user);
        switch (head) {
            case "user":
                return ok(account(user, false));
            case "subscription":
                return subscription(p[1], user, body);
            case "bonus":
                return bonus(p.length > 1 ? p[1] : "", user);
            case "genres":
                return genres(method, user, body);
            case "favorites":
                return favoriteArtists(method, q, user, body, base);
            case "likes":
                return likes(method, p, user);
            case "albums":
                return p.length == 2 ? album(Integer.parseInt(p[1]), user, base) : albumTracks(Integer.parseInt(p[1]), q, user, base);
            case "artists":
                return artist(Integer.parseInt(p[1]), user, lang, base);
            case "tracks":
                return tracks(p, q, user, base);
            case "stingray":
                return stingray(base);
            case "search":
                return search(p.length > 1, q.getOrDefault("q", ""), user, base);
            case "playlists":
                return playlists(method, p, q, body, user, base);
            case "analytics":
                if (!path.endsWith("listened-track") || !(body instanceof Map)) return fail(404, "No such endpoint");
                listened.add((Map<?, ?>) body);
                return ok(null);
            default:
                return json(404, envelope(null, 404, "No such endpoint: " + path));
        }
    }

    // ------------------------------------------------------------------ sign-in

    private Reply auth(String method, String[] p, Map<String, String> q, Object body, String lang, String ip) {
        Map<?, ?> b = body instanceof Map ? (Map<?, ?>) body : Map.of();
        String what = String.join("/", Arrays.copyOfRange(p, 1, p.length));
        switch (what) {
            case "countries": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : list("countries"))
                    out.add(map("lang", lang, "name", localized(c.get("names"), lang), "phoneCode", c.get("code")));
                return ok(out);
            }
            case "geo": {
                // The country comes only from the ipPrefix table in catalog.json, matched as a
                // plain string prefix of the caller's address in table order, so the first match
                // wins. No geolocation service is asked, and an address that matches no entry
                // gives a null country.
                for (Map<String, Object> g : list("geo")) {
                    if (ip.startsWith((String) g.get("ipPrefix"))) {
                        Map<String, Object> c = countryByCode((String) g.get("country"));
                        return ok(map("country", map("name", localized(c.get("names"), lang), "code", c.get("code"))));
                    }
                }
                return ok(map("country", null));
            }
            case "sms":
                return generateSms(digits((String) b.get("phone")));
            case "sms/check":
                return checkSms(digits((String) b.get("phone")), String.valueOf(b.get("code")));
            case "refresh": {
                String guid = refreshToGuid.remove(String.valueOf(b.get("refreshToken")));
                if (guid == null) return fail(401, "Session expired: sign in again");
                User u = usersByGuid.get(guid);
                refreshSubscription(u);
                return ok(account(u, true));
            }
            case "social": {
                // an account of a Google or Facebook sign-in, with no phone until one is bound
                User u = new User();
                u.guid = UUID.randomUUID().toString();
                u.freePlays = ((Number) data.get("freePlays")).intValue();
                usersByGuid.put(u.guid, u);
                return ok(map("guid", u.guid));
            }
            case "bind-phone": {
                String phone = digits((String) b.get("phone"));
                User u = usersByGuid.get(String.valueOf(b.get("guid")));
                if (countryOf(phone) == null || phone.length() != ((Number) countryOf(phone).get("length")).intValue())
                    return errorStyle(-3, "Wrong phone number", null);
                if (u == null) return errorStyle(0, "", null);
                User other = usersByPhone.get(phone);
                if (other != null && other != u) return errorStyle(2, "This phone number belongs to another account", null);
                usersByPhone.remove(u.phone);
                u.phone = phone;
                u.country = (String) countryOf(phone).get("code");
                usersByPhone.put(phone, u);
                return errorStyle(0, "", map("guid", u.guid));
            }
            default:
                return fail(404, "No such endpoint: auth/" + what);
        }
    }

    private Reply generateSms(String phone) {
        Map<String, Object> country = countryOf(phone);
        String channel = country == null ? "" : (String) country.get("smsChannel");
        Map<String, Object> result = map("result", false, "denied", false, "usedChannel", channel);
        if (country == null || phone.length() < 9) return fail(-3, "Wrong phone number");
        if (phone.length() != ((Number) country.get("length")).intValue())
            return fail(1050, "Check the number");
        List<Object> prefixes = (List<Object>) country.get("operatorPrefixes");
        if (!prefixes.isEmpty() && prefixes.stream().noneMatch(pr -> phone.startsWith((String) pr)))
            return fail(1051, "The number is not a subscriber of the operator");
        if (((List<Object>) data.get("deniedPhones")).contains(phone)) {
            result.put("denied", true);
            return json(200, envelope(result, 0, ""));
        }
        // No message goes out. The four-digit code keeps its leading zeros (for example 0042), is
        // printed to standard output and is kept for smsCode and checkSms. A new request for the
        // same number replaces the old code.
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        result.put("result", true);
        return json(200, envelope(result, 0, ""));
    }

    private Reply checkSms(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null) return fail(3, "Request a new code");
        if (!expected.equals(code.trim())) return fail(2, "Wrong code");
        smsCodes.remove(phone);
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.guid = UUID.randomUUID().toString();
            u.phone = phone;
            u.country = (String) countryOf(phone).get("code");
            u.freePlays = ((Number) data.get("freePlays")).intValue();
            usersByPhone.put(phone, u);
            usersByGuid.put(u.guid, u);
        } else {
            u.isNew = false;
        }
        refreshSubscription(u);
        return ok(account(u, true));
    }

    private User userOf(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String guid = jwtToGuid.get(auth.substring(7).trim());
        return guid == null ? null : usersByGuid.get(guid);
    }

    /** The operator of the number's prefix (catalog.json "operators"); any other number has none. */
    private String operatorOf(String phone) {
        for (Map.Entry<String, Object> o : ((Map<String, Object>) data.get("operators")).entrySet())
            if (phone != null && ((List<Object>) o.getValue()).stream().anyMatch(pr -> phone.startsWith((String) pr))) return o.getKey();
        return "NONE";
    }

    private Map<String, Object> account(User u, boolean withTokens) {
        Map<String, Object> tokens = null;
        if (withTokens) {
            // The jwt value is an opaque random string, not a JSON Web Token: it carries no claims
            // or signature. It stays valid until stop, because nothing ever removes it from
            // jwtToGuid, even after a refresh issues a new pair.
            String jwt = "jwt-" + UUID.randomUUID(), refresh = "ref-" + UUID.randomUUID();
            jwtToGuid.put(jwt, u.guid);
            refreshToGuid.put(refresh, u.guid);
            tokens = map("jwt", jwt, "refresh", refresh);
        }
        Map<String, Object> user = map("phone", u.phone, "country", u.country, "guid", u.guid, "partnerId", "standin",
                "status", 1, "isNew", u.isNew, "isTest", false, "isEmailConfirmed", false, "isPhoneConfirmed", true,
                "operator", operatorOf(u.phone));
        List<Object> subs = new ArrayList<>();
        List<Object> subIds = new ArrayList<>();
        List<Object> systems = paymentSystems(u);
        for (Map<String, Object> s : list("subscriptions")) {
            subIds.add(s.get("id"));
            subs.add(map("id", s.get("id"), "alias", s.get("alias"), "price", s.get("price"), "currency", s.get("currency"),
                    "trial", u.trialUsed ? 0 : s.get("trial"), "name", s.get("name"), "description", s.get("description"),
                    "allowedPaymentSystem", systems));
        }
        Map<String, Object> status = map("status", u.status, "accessExpiredAt", u.expiresAt, "accessState", u.accessState,
                "hasTrialUsed", u.trialUsed, "currentSubscriptionTypeId", u.subTypeId, "currentPaymentSystemId", u.paymentSystemId,
                "choosableSubscriptionTypes", subIds, "choosablePaymentSystems", systems,
                "isAllowedFreeTime", u.freePlays > 0);
        return map("user", user, "tokens", tokens, "isFavFlowCompleted", u.favDone, "subscription", status,
                "availableSubscriptions", subs);
    }

    @SuppressWarnings("unchecked")
    private List<Object> paymentSystems(User u) {
        Map<String, Object> c = countryByCode(u.country);
        return c == null ? List.of() : (List<Object>) c.get("paymentSystems");
    }

    // ------------------------------------------------------------------ subscriptions

    /** Ends or renews a subscription whose period is over; a renewal is a charge like any other. */
    private void refreshSubscription(User u) {
        long now = System.currentTimeMillis() / 1000;
        if (u.expiresAt == null || now < u.expiresAt || u.status == NO_SUBSCRIPTION) return;
        if (u.status == ACTIVE && charge(u)) {
            u.expiresAt = now + periodDays(u.subTypeId) * DAY;
            u.accessState = "allowed_paided";
        } else {
            if (u.status == ACTIVE) u.status = SUSPENDED_NO_MONEY;
            u.accessState = "denied";
        }
    }

    private boolean charge(User u) {
        // No payment system is contacted. A user on PAY_GOOGLE or PAY_PAYME first needs a
        // non-blank stored token. After that, as for every other payment system id, the charge
        // succeeds only if a test has called setPaymentsAccepted(true).
        if (u.paymentSystemId == PAY_GOOGLE || u.paymentSystemId == PAY_PAYME) {
            if (u.paymentToken == null || u.paymentToken.isBlank()) return false;
        }
        return paymentsAccepted;
    }

    private long periodDays(String subId) {
        Map<String, Object> s = offer(subId);
        return s == null ? 30 : ((Number) s.get("periodDays")).longValue();
    }

    private Map<String, Object> offer(String id) {
        for (Map<String, Object> s : list("subscriptions")) if (s.get("id").equals(id)) return s;
        return null;
    }

    private Reply subscription(String what, User u, Object body) {
        Map<?, ?> b = body instanceof Map ? (Map<?, ?>) body : Map.of();
        long now = System.currentTimeMillis() / 1000;
        switch (what) {
            case "payment-system": {
                int id = ((Number) b.get("paymentSystemId")).intValue();
                if (paymentSystems(u).stream().noneMatch(o -> num(o) == id))
                    return fail(10, "This payment method is not available");
                u.paymentSystemId = id;
                u.paymentToken = (String) b.get("token");
                return ok(null);
            }
            case "subscribe": {
                Object typeId = b.get("subscriptionType") != null ? b.get("subscriptionType") : b.get("externalId");
                Map<String, Object> s = offer(String.valueOf(typeId));
                if (s == null) return fail(11, "Unknown subscription");
                if (u.paymentSystemId == 0) return fail(12, "Choose a payment method first");
                if (u.paymentSystemId == PAY_GOOGLE && b.get("purchaseToken") != null) u.paymentToken = (String) b.get("purchaseToken");
                if (!charge(u)) return fail(402, "The payment was refused");
                long trial = u.trialUsed ? 0 : ((Number) s.get("trial")).longValue();
                u.subTypeId = (String) s.get("id");
                u.status = ACTIVE;
                u.trialUsed = true;
                u.accessState = trial > 0 ? "allowed_trial" : "allowed_paided";
                u.expiresAt = now + (trial > 0 ? trial : ((Number) s.get("periodDays")).longValue() * DAY);
                return ok(account(u, false));
            }
            case "prolong":
                if (u.status == SUSPENDED_NO_MONEY && charge(u)) {
                    u.status = ACTIVE;
                    u.accessState = "allowed_paided";
                    u.expiresAt = now + periodDays(u.subTypeId) * DAY;
                }
                return ok(account(u, false));
            case "cancel":
                if (u.status == NO_SUBSCRIPTION) return fail(13, "There is no subscription to cancel");
                u.status = STOPPED;
                return ok(account(u, false));
            default:
                return fail(404, "No such endpoint: subscription/" + what);
        }
    }

    private boolean hasAccess(User u) {
        return u.accessState.startsWith("allowed");
    }

    // ------------------------------------------------------------------ bonus, genres, likes

    private Reply bonus(String what, User u) {
        long now = System.currentTimeMillis();
        if (u.bonusState.equals("pending") && now >= u.bonusPendingUntil) {
            u.bonusState = "active";
            u.bonusActivatedAt = now;
        }
        if (u.bonusState.equals("active") && now - u.bonusActivatedAt > 30 * DAY * 1000) u.bonusState = "available";
        if (u.accessState.equals("allowed_trial")) return errorStyle(-5, "The bonus is not available during the trial", null);
        Map<String, Object> s = offer(u.subTypeId);
        if (u.status != ACTIVE || s == null || !"month".equals(s.get("alias")))
            return errorStyle(-6, "The bonus needs an active monthly subscription", null);
        int daysLeft = u.bonusState.equals("active") ? (int) (30 - (now - u.bonusActivatedAt) / (DAY * 1000)) : 0;
        Map<String, Object> status = map("state", u.bonusState, "daysLeft", daysLeft);
        if (!what.equals("activate")) return errorStyle(0, "", status);
        if (u.bonusState.equals("active")) return errorStyle(-1, "The bonus is already active", status);
        if (u.bonusState.equals("pending")) return errorStyle(-2, "The activation request is being processed", status);
        if (u.history.isEmpty()) return errorStyle(-4, "Listen to some music first", null);
        // Activation is simulated with timestamps. The pending state turns active on the first
        // bonus call made at least five seconds later. It lapses back to available once more than
        // 30 days have passed since activation, both checked at the top of this method.
        u.bonusState = "pending";
        u.bonusPendingUntil = now + 5000;
        return errorStyle(-2, "The activation request is accepted", map("state", "pending", "daysLeft", 0));
    }

    private Reply genres(String method, User u, Object body) {
        if (method.equals("POST")) {
            List<Integer> ids = new ArrayList<>();
            for (Object o : (List<?>) ((Map<?, ?>) body).get("genreIds")) ids.add(((Number) o).intValue());
            u.genres = ids;
            return ok(null);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : list("genres")) {
            int id = num(g.get("id"));
            out.add(map("id", id, "name", g.get("name"), "coverUrl", null, "isSelected", u.genres.contains(id)));
        }
        return ok(out);
    }

    /** Artists of the asked genres (all artists when none match); saving them completes the favourites flow. */
    private Reply favoriteArtists(String method, Map<String, String> q, User u, Object body, String base) {
        if (method.equals("POST")) {
            List<Integer> ids = new ArrayList<>();
            for (Object o : (List<?>) ((Map<?, ?>) body).get("artistIds")) ids.add(num(o));
            u.favArtists = ids;
            u.favDone = true;
            return ok(null);
        }
        Set<String> names = new HashSet<>();
        for (String s : q.getOrDefault("genres", "").split(",")) {
            if (s.isBlank()) continue;
            Map<String, Object> g = byId("genres", Integer.parseInt(s.trim()));
            if (g != null) names.add(lower(((Map<?, ?>) g.get("name")).get("en")));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list("artists")) {
            boolean match = ((List<?>) a.get("genres")).stream().anyMatch(gn -> names.contains(lower(gn)));
            if (match || names.isEmpty()) {
                int id = num(a.get("id"));
                out.add(map("id", id, "name", a.get("name"), "coverUrl", base + "covers/artist/" + id + ".png",
                        "isSelected", u.favArtists.contains(id)));
            }
        }
        return ok(out);
    }

    private Reply likes(String method, String[] p, User u) {
        LinkedHashSet<String> set = u.likes.computeIfAbsent(p[1], k -> new LinkedHashSet<>());
        if (p.length == 2) {
            List<Object> ids = new ArrayList<>();
            for (String s : set) ids.add(Integer.parseInt(s));
            return ok(ids);
        }
        String id = p[2];
        String kind = p[1].equals("track") ? "tracks" : p[1].equals("album") ? "albums" : p[1].equals("artist") ? "artists" : null;
        if (kind != null && byId(kind, Integer.parseInt(id)) == null) return fail(404, "Unknown " + p[1]);
        if (method.equals("DELETE")) set.remove(id);
        else set.add(id);
        return ok(null);
    }

    private boolean liked(User u, String type, int id) {
        Set<String> s = u.likes.get(type);
        return s != null && s.contains(String.valueOf(id));
    }

    // ------------------------------------------------------------------ catalog

    private Reply showcases() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> sc : list("showcases")) {
            List<Object> sels = new ArrayList<>();
            for (Map<String, Object> sel : (List<Map<String, Object>>) sc.get("selections"))
                sels.add(map("id", num(sel.get("id")), "name", sel.get("name"), "sysName", "selection-" + num(sel.get("id")),
                        "coverUrl", null));
            out.add(map("id", num(sc.get("id")), "templateTypeId", num(sc.get("templateTypeId")), "name", sc.get("name"),
                    "typeContent", sc.get("typeContent"), "selections", sels));
        }
        return ok(map("showCase", out));
    }

    private Reply selectionTracks(int id, User u, String base) {
        for (Map<String, Object> sc : list("showcases")) {
            for (Map<String, Object> sel : (List<Map<String, Object>>) sc.get("selections")) {
                if (num(sel.get("id")) != id) continue;
                List<Integer> ids = new ArrayList<>();
                if (sel.get("trackIds") != null) for (Object o : (List<?>) sel.get("trackIds")) ids.add(num(o));
                if (sel.get("albumId") != null) ids.addAll(albumTrackIds(num(sel.get("albumId"))));
                if (Boolean.TRUE.equals(sel.get("chart"))) {
                    for (Map<String, Object> t : list("tracks")) if (t.get("top") != null || t.get("movement") != null) ids.add(num(t.get("id")));
                }
                if (Boolean.TRUE.equals(sel.get("recent")) && u != null) ids.addAll(new LinkedHashSet<>(u.history));
                List<Object> tracks = new ArrayList<>();
                for (int tid : ids) tracks.add(trackJson(byId("tracks", tid), base));
                return ok(map("id", id, "name", sel.get("name"), "tracks", tracks));
            }
        }
        return fail(404, "Unknown selection");
    }

    private Reply radio(String base) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : list("radio")) {
            int id = num(r.get("id"));
            out.add(map("id", id, "name", r.get("name"), "coverUrl", base + "covers/radio/" + id + ".png",
                    "streamUrl", base + "files/radio/" + id + ".wav", "genres", r.get("genres")));
        }
        return ok(map("radio", out));
    }

    private Reply stingray(String base) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("stingray")) {
            int id = num(c.get("id"));
            out.add(map("id", id, "name", c.get("name"), "coverUrl", base + "covers/channel/" + id + ".png",
                    "streamUrl", base + "files/radio/" + (100 + id) + ".wav", "genre", c.get("genre")));
        }
        return ok(out);
    }

    private List<Integer> albumTrackIds(int albumId) {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> t : list("tracks")) if (num(t.get("albumId")) == albumId) ids.add(num(t.get("id")));
        return ids;
    }

    private Map<String, Object> artistsMap(Object artistIds) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Object o : (List<?>) artistIds) m.put(String.valueOf(num(o)), byId("artists", num(o)).get("name"));
        return m;
    }

    /** A track as SelectionTrackApiEntity. */
    private Map<String, Object> trackJson(Map<String, Object> t, String base) {
        int id = num(t.get("id"));
        return map("id", id, "name", t.get("name"), "coverUrl", base + "covers/album/" + num(t.get("albumId")) + ".png",
                "artistsMap", artistsMap(t.get("artistIds")), "albumId", num(t.get("albumId")),
                "hasLyrics", t.get("lyrics") != null, "isTop", Boolean.TRUE.equals(t.get("top")),
                "isNew", Boolean.TRUE.equals(t.get("new")), "movement", t.get("movement") == null ? null : num(t.get("movement")),
                "sysName", "track-" + id);
    }

    private Reply album(int id, User u, String base) {
        Map<String, Object> a = byId("albums", id);
        if (a == null) return fail(404, "Unknown album");
        return ok(map("id", id, "name", a.get("name"), "coverUrl", base + "covers/album/" + id + ".png",
                "releaseYear", a.get("year"), "artists", artistsMap(a.get("artistIds")), "isUserLikes", liked(u, "album", id)));
    }

    private Reply albumTracks(int id, Map<String, String> q, User u, String base) {
        if (byId("albums", id) == null) return fail(404, "Unknown album");
        List<Integer> ids = albumTrackIds(id);
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "10")));
        int pages = Math.max(1, (ids.size() + limit - 1) / limit);
        List<Object> tracks = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(ids.size(), page * limit); i++)
            tracks.add(trackJson(byId("tracks", ids.get(i)), base));
        return ok(map("page", page, "pages", pages, "tracks", tracks));
    }

    private Reply artist(int id, User u, String lang, String base) {
        Map<String, Object> a = byId("artists", id);
        if (a == null) return fail(404, "Unknown artist");
        List<Object> tracks = new ArrayList<>(), albums = new ArrayList<>(), people = new ArrayList<>();
        Set<Integer> peopleIds = new LinkedHashSet<>();
        for (Map<String, Object> t : list("tracks")) {
            List<?> artistIds = (List<?>) t.get("artistIds");
            if (artistIds.stream().noneMatch(o -> num(o) == id)) continue;
            int tid = num(t.get("id"));
            List<Object> aIds = new ArrayList<>();
            for (Object o : artistIds) {
                aIds.add(num(o));
                peopleIds.add(num(o));
            }
            tracks.add(map("id", tid, "name", t.get("name"), "coverUrl", base + "covers/album/" + num(t.get("albumId")) + ".png",
                    "artistIds", aIds, "isUserLikes", liked(u, "track", tid), "hasLyrics", t.get("lyrics") != null,
                    "albumId", num(t.get("albumId")), "sysName", "track-" + tid));
        }
        for (Map<String, Object> al : list("albums")) {
            if (((List<?>) al.get("artistIds")).stream().anyMatch(o -> num(o) == id))
                albums.add(map("id", num(al.get("id")), "name", al.get("name"), "releaseYear", al.get("year"),
                        "coverUrl", base + "covers/album/" + num(al.get("id")) + ".png"));
        }
        for (int pid : peopleIds)
            people.add(map("id", pid, "coverUrl", base + "covers/artist/" + pid + ".png", "name", byId("artists", pid).get("name")));
        Map<String, Object> card = map("id", id, "coverUrl", base + "covers/artist/" + id + ".png",
                "name", map(lang, a.get("name")), "description", map(lang, a.get("description")),
                "genresName", map(lang, a.get("genres")), "isUserLikes", liked(u, "artist", id), "sysName", "artist-" + id);
        return ok(map("artist", card, "artists", people, "tracks", tracks, "albums", albums));
    }

    // ------------------------------------------------------------------ tracks and files

    private Reply tracks(String[] p, Map<String, String> q, User u, String base) {
        if (p.length < 3) return fail(404, "No such endpoint");
        int id = Integer.parseInt(p[1]);
        Map<String, Object> t = byId("tracks", id);
        if (t == null) return fail(404, "Unknown track");
        switch (p[2]) {
            case "lyrics":
                return ok(map("text", t.get("lyrics")));
            case "play":
                if (!hasAccess(u)) {
                    if (u.freePlays <= 0) return fail(403, "Subscribe to listen to music");
                    u.freePlays--;
                }
                u.history.remove((Integer) id);
                u.history.addFirst(id);
                return ok(map("url", fileLink(id, base)));
            case "download":
                if (!hasAccess(u)) return fail(403, "Subscribe to download music");
                return ok(map("url", fileLink(id, base)));
            default:
                return fail(404, "No such endpoint");
        }
    }

    private String fileLink(int trackId, String base) {
        String key = UUID.randomUUID().toString().replace("-", "");
        fileKeys.put(key, trackId);
        return base + "files/track/" + trackId + ".wav?key=" + key;
    }

    private Reply file(String[] p, Map<String, String> q) {
        int id = Integer.parseInt(p[2].replace(".wav", ""));
        if (p[1].equals("track")) {
            Integer allowed = fileKeys.get(q.getOrDefault("key", ""));
            if (allowed == null || allowed != id) return new Reply(403, new byte[0], "text/plain");
        }
        // Every file is the same one-second tone, and its pitch depends only on the id: 220 + (id
        // % 40) × 11 Hz, so track 5 and track 45 both play 275 Hz. Radio and channel files skip
        // the key check above.
        return new Reply(200, wav(220 + (id % 40) * 11), "audio/wav");
    }

    /** One second of a sine tone, 8 kHz mono 16-bit PCM. */
    static byte[] wav(double hz) {
        int rate = 8000, n = rate;
        byte[] out = new byte[44 + n * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return out;
    }

    private Reply cover(String[] p) {
        int id = Integer.parseInt(p[2].replace(".png", ""));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Each cover is one flat 64×64 colour seeded by the kind and the id, so the same URL
        // always gives the same image. Every colour channel lies in 64–223, which keeps covers
        // mid-toned.
        int rgb = Color.of(p[1].hashCode() * 31 + id);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return new Reply(500, new byte[0], "text/plain");
        }
        return new Reply(200, out.toByteArray(), "image/png");
    }

    static class Color {
        static int of(int seed) {
            Random r = new Random(seed);
            return (64 + r.nextInt(160)) << 16 | (64 + r.nextInt(160)) << 8 | (64 + r.nextInt(160));
        }
    }

    // ------------------------------------------------------------------ search

    private Reply search(boolean suggest, String query, User u, String base) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        int limit = suggest ? 3 : Integer.MAX_VALUE;
        List<Object> tracks = new ArrayList<>(), artists = new ArrayList<>(), albums = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Map<String, Object> t : list("tracks")) {
                boolean byArtist = ((List<?>) t.get("artistIds")).stream()
                        .anyMatch(o -> lower(byId("artists", num(o)).get("name")).contains(q));
                if ((lower(t.get("name")).contains(q) || byArtist) && tracks.size() < limit) tracks.add(trackJson(t, base));
            }
            for (Map<String, Object> a : list("artists"))
                if (lower(a.get("name")).contains(q) && artists.size() < limit)
                    artists.add(map("id", num(a.get("id")), "name", a.get("name"),
                            "coverUrl", base + "covers/artist/" + num(a.get("id")) + ".png"));
            for (Map<String, Object> al : list("albums"))
                if (lower(al.get("name")).contains(q) && albums.size() < limit)
                    albums.add(map("id", num(al.get("id")), "name", al.get("name"), "releaseYear", al.get("year"),
                            "coverUrl", base + "covers/album/" + num(al.get("id")) + ".png",
                            "artistsMap", artistsMap(al.get("artistIds"))));
        }
        return ok(map("tracks", tracks, "artists", artists, "albums", albums));
    }

    // ------------------------------------------------------------------ playlists

    private Reply playlists(String method, String[] p, Map<String, String> q, Object body, User u, String base) {
        Map<?, ?> b = body instanceof Map ? (Map<?, ?>) body : Map.of();
        if (p.length == 1) {
            if (method.equals("POST")) {
                String name = String.valueOf(b.get("name")).trim();
                if (name.isEmpty() || b.get("name") == null) return fail(1, "The playlist name must not be empty");
                Playlist pl = new Playlist();
                pl.id = nextPlaylistId++;
                pl.owner = u.guid;
                pl.name = name;
                playlists.put(pl.id, pl);
                return ok(playlistJson(pl, base));
            }
            List<Playlist> own = new ArrayList<>();
            for (Playlist pl : playlists.values()) if (pl.owner.equals(u.guid)) own.add(pl);
            int size = 10, page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
            int pages = Math.max(1, (own.size() + size - 1) / size);
            Map<String, Object> items = new LinkedHashMap<>();
            for (int i = (page - 1) * size; i < Math.min(own.size(), page * size); i++)
                items.put(String.valueOf(own.get(i).id), playlistJson(own.get(i), base));
            return ok(map("page", page, "pages", pages, "playlists", items));
        }
        Playlist pl = playlists.get(Integer.parseInt(p[1]));
        if (pl == null || !pl.owner.equals(u.guid)) return fail(404, "Unknown playlist");
        if (p.length == 2) {
            if (method.equals("DELETE")) {
                playlists.remove(pl.id);
                return ok(null);
            }
            String name = b.get("name") == null ? "" : String.valueOf(b.get("name")).trim();
            if (name.isEmpty()) return fail(1, "The playlist name must not be empty");
            pl.name = name;
            return ok(playlistJson(pl, base));
        }
        if (p.length == 3) {
            List<Object> out = new ArrayList<>();
            for (int tid : pl.trackIds) {
                Map<String, Object> t = byId("tracks", tid);
                out.add(map("id", tid, "name", t.get("name"), "coverUrl", base + "covers/album/" + num(t.get("albumId")) + ".png",
                        "artists", artistsMap(t.get("artistIds")), "albumId", num(t.get("albumId")), "sysName", "track-" + tid));
            }
            return ok(out);
        }
        int trackId = Integer.parseInt(p[3]);
        if (byId("tracks", trackId) == null) return fail(404, "Unknown track");
        if (method.equals("DELETE")) pl.trackIds.remove((Integer) trackId);
        else if (!pl.trackIds.contains(trackId)) pl.trackIds.add(trackId);
        return ok(null);
    }

    private Map<String, Object> playlistJson(Playlist pl, String base) {
        String cover = pl.trackIds.isEmpty() ? null
                : base + "covers/album/" + num(byId("tracks", pl.trackIds.get(0)).get("albumId")) + ".png";
        return map("id", pl.id, "name", pl.name, "coverUrl", cover);
    }

    // ------------------------------------------------------------------ data helpers

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private Map<String, Object> byId(String key, int id) {
        for (Map<String, Object> m : list(key)) if (num(m.get("id")) == id) return m;
        return null;
    }

    private Map<String, Object> countryByCode(String code) {
        for (Map<String, Object> c : list("countries")) if (c.get("code").equals(code)) return c;
        return null;
    }

    /** The country whose code begins the number; the longest code wins. */
    private Map<String, Object> countryOf(String phone) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : list("countries")) {
            String code = digits((String) c.get("code"));
            if (phone.startsWith(code) && (best == null || code.length() > digits((String) best.get("code")).length())) best = c;
        }
        return best;
    }

    private static String localized(Object names, String lang) {
        Map<?, ?> m = (Map<?, ?>) names;
        Object v = m.get(lang);
        return String.valueOf(v != null ? v : m.get("en"));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static int num(Object o) {
        return ((Number) o).intValue();
    }

    static String lower(Object o) {
        return String.valueOf(o).toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ tiny JSON

    /** A minimal JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Doubles or Longs. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("Trailing JSON at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            // Running off the end of the text, as with whitespace-only or truncated input, throws
            // StringIndexOutOfBoundsException rather than IllegalArgumentException. In handle,
            // either one becomes a 500 reply.
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                    else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                    else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return true;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return false;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("Bad JSON at " + start);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.parseDouble(n) : (Object) Long.parseLong(n);
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            // Whole finite Doubles are written without a fraction (2.0 as 2). NaN and the
            // infinities fall through to the Number branch and come out as NaN and Infinity, which
            // JSON does not allow. Any type not handled here is written as its quoted toString.
            if (v == null) b.append("null");
            else if (v instanceof String) quote((String) v, b);
            else if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !Double.isInfinite((Double) v))
                b.append(((Double) v).longValue());
            else if (v instanceof Number || v instanceof Boolean) b.append(v);
            else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object o : (Collection<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else quote(String.valueOf(v), b);
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
