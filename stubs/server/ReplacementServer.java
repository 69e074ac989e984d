/*
 * Replacement, for running the app here, of the servers the app talks to and that can't be had
 * here: the app's own server (base_url_smartside: speakers, programme, lectures, news, push
 * registration), the Facebook page feed, Twitter, Google reverse geocoding, Yahoo weather (YQL)
 * and Facebook profile pictures. It is not the real servers' code: every answer is computed from
 * the data files in stubs/server/data/ (read per request) by the request's path, query and form
 * fields, in the shapes the app's parsing code reads.
 *
 * Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, keystore target/replacement.p12,
 * password "changeit", made at build time by keytool). Paths are relative to the working
 * directory (the project root). The hosts the code names are mapped to 127.0.0.1 by the JVM
 * option -Djdk.net.hosts.file=stubs/hosts.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every request goes to the one handler: handle reads the query and form fields, picks an answer
 * by path and sends JSON, HTML or image bytes built from the data files read per request, while
 * push registration ids are also appended to a file under target. Unlike the services it replaces,
 * it checks no keys, tokens or sign-in, and it knows only the people, places, posts and cities
 * that the data files list.
 */
public class ReplacementServer implements HttpHandler {

    static final Path DATA = Paths.get("stubs", "server", "data");
    static final Path KEYSTORE = Paths.get("target", "replacement.p12");
    static final Path REGISTRATIONS = Paths.get("target", "registrations.txt");
    static final String IMAGES = "http://localhost/images/";
    static final double MAX_KM = 300;

    private static boolean started;
    private static final List<String> registered = new ArrayList<String>();

    public static void main(String[] args) throws Exception {
        if (!startServers()) {
            System.err.println("ReplacementServer: ports 80/443 already served; nothing started");
            return;
        }
        System.err.println("ReplacementServer: serving on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** Starts the servers once; returns quietly when the ports are already taken. */
    public static synchronized void start() {
        try {
            startServers();
        } catch (Exception e) {
            System.err.println("ReplacementServer: " + e);
        }
    }

    private static synchronized boolean startServers() throws Exception {
        if (started) return false;
        started = true;
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        ReplacementServer handler = new ReplacementServer();
        boolean any = false;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
            http.createContext("/", handler);
            http.setExecutor(pool);
            http.start();
            any = true;
        } catch (BindException e) {
            // another instance or process serves port 80
        }
        if (!Files.exists(KEYSTORE)) {
            System.err.println("ReplacementServer: " + KEYSTORE + " missing, https not started");
            return any;
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();
            any = true;
        } catch (BindException e) {
            // another instance or process serves port 443
        }
        return any;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> p = new LinkedHashMap<String, String>(q);
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
            String lang = lang(q.get("lang"));
            Matcher m;
            if (path.equals("/smartside/speakers")) {
                json(ex, 200, speakers(lang));
            } else if (path.equals("/smartside/speaker_details")) {
                json(ex, 200, speakerDetails(p.get("id"), lang));
            } else if (path.equals("/smartside/programming_new")) {
                json(ex, 200, programme(lang, false));
            } else if (path.equals("/smartside/programming")) {
                json(ex, 200, programme(lang, true));
            } else if (path.equals("/smartside/lecture_details")) {
                json(ex, 200, lectureDetails(p.get("id"), lang));
            } else if (path.equals("/smartside/notices")) {
                json(ex, 200, notices(lang));
            } else if (path.equals("/smartside/notice_details")) {
                json(ex, 200, noticeDetails(p.get("id"), lang));
            } else if (path.equals("/smartside/register")) {
                String id = p.get("regId");
                if (id == null || id.trim().isEmpty()) {
                    json(ex, 400, obj("status", "400", "error", "regId missing"));
                } else {
                    register(id.trim());
                    json(ex, 200, obj("status", "200"));
                }
            } else if (path.equals("/smartside/registrations")) {
                json(ex, 200, obj("status", "200", "results", registrations()));
            } else if (path.equals("/facebook/feed")) {
                json(ex, 200, feed());
            } else if ((m = Pattern.compile("/facebook/posts/([0-9]+)\\.html").matcher(path)).matches()) {
                String page = post(m.group(1));
                if (page == null) notFound(ex);
                else send(ex, 200, "text/html; charset=us-ascii", page.getBytes(StandardCharsets.US_ASCII));
            } else if (path.equals("/oauth2/token")) {
                // Twitter's real token endpoint also requires the app's key and secret in a Basic
                // Authorization header; here that header is never read, and only the grant_type
                // form field decides the answer.
                if ("client_credentials".equals(p.get("grant_type"))) {
                    // Twitter's real token endpoint answers with a bearer token (token_type and
                    // access_token), not with tweets; here the tweet list itself is the answer, so
                    // no second, authorised timeline request is needed.
                    json(ex, 200, tweets());
                } else {
                    json(ex, 400, obj("errors", list(obj("code", 170, "label", "forbidden_missing_parameter",
                            "message", "Missing or invalid parameter: grant_type"))));
                }
            } else if (path.equals("/maps/api/geocode/json")) {
                json(ex, 200, geocode(q.get("latlng")));
            } else if (path.equals("/v1/public/yql")) {
                json(ex, 200, weather(ex.getRequestURI().getRawQuery()));
            } else if (Pattern.matches("/[0-9]+/picture", path)) {
                // The Graph API serves the picture of the profile whose id is in the path; here
                // every numeric id gets the same profile_picture.png.
                image(ex, "profile_picture.png");
            } else if ((m = Pattern.compile("/images/([A-Za-z0-9_.-]+)").matcher(path)).matches()) {
                image(ex, m.group(1));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.US_ASCII));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ the app's own server

    static Object speakers(String lang) throws IOException {
        Map<String, Object> data = map(parse(read("speakers.json")));
        List<Object> nat = new ArrayList<Object>();
        for (Object s : (List<?>) data.get("national")) {
            List<Object> rows = new ArrayList<Object>();
            for (Object o : (List<?>) map(s).get("speakers")) {
                Map<String, Object> sp = map(o);
                rows.add(obj("name", sp.get("name"), "estat", sp.get("estat"), "id_speakers", sp.get("id")));
            }
            nat.add(obj(tr(map(s).get("section"), lang), rows));
        }
        List<Object> intl = new ArrayList<Object>();
        for (Object o : (List<?>) data.get("international")) {
            Map<String, Object> sp = map(o);
            intl.add(obj("id_speakers", sp.get("id"), "name", sp.get("name"),
                    "url_photos", IMAGES + sp.get("photo"), "country", tr(sp.get("country"), lang),
                    "country_flag", IMAGES + sp.get("flag")));
        }
        return ok(list(obj("national_speakers", nat, "international_speakers", intl)));
    }

    static Object speakerDetails(String id, String lang) throws IOException {
        Map<String, Object> sp = speaker(id);
        if (sp == null) return notFoundAnswer();
        Object country = sp.containsKey("country") ? tr(sp.get("country"), lang)
                : tr(obj("pt", "Brasil", "en", "Brazil", "es", "Brasil"), lang);
        return ok(list(obj("name", sp.get("name"), "country", country,
                "description", tr(sp.get("description"), lang))));
    }

    /** A speaker (national or international) by id, or null. */
    static Map<String, Object> speaker(String id) throws IOException {
        if (id == null) return null;
        Map<String, Object> data = map(parse(read("speakers.json")));
        for (Object s : (List<?>) data.get("national"))
            for (Object o : (List<?>) map(s).get("speakers"))
                if (id.trim().equals(map(o).get("id"))) return map(o);
        for (Object o : (List<?>) data.get("international"))
            if (id.trim().equals(map(o).get("id"))) return map(o);
        return null;
    }

    static Object programme(String lang, boolean byRooms) throws IOException {
        Map<String, Object> data = map(parse(read("programme.json")));
        List<Object> days = new ArrayList<Object>();
        for (Object d : (List<?>) data.get("days")) {
            Map<String, Object> day = map(d);
            Map<String, Object> out = obj("day", day.get("day"), "url_grade", IMAGES + "grade_" + day.get("day") + ".png");
            if (!byRooms) {
                List<Object> lectures = new ArrayList<Object>();
                for (Object l : (List<?>) day.get("lectures")) lectures.add(lecture(map(l), lang));
                out.put("lectures", lectures);
            } else {
                List<Object> rooms = new ArrayList<Object>();
                for (Object r : (List<?>) data.get("rooms")) {
                    Map<String, Object> room = map(r);
                    List<Object> lectures = new ArrayList<Object>();
                    for (Object l : (List<?>) day.get("lectures"))
                        if (room.get("id").equals(map(l).get("room"))) lectures.add(lecture(map(l), lang));
                    if (!lectures.isEmpty())
                        rooms.add(obj("id", room.get("id"), "title", tr(room.get("title"), lang), "lectures", lectures));
                }
                out.put("rooms", rooms);
            }
            days.add(out);
        }
        return ok(list(obj("days", days)));
    }

    static Object lecture(Map<String, Object> l, String lang) throws IOException {
        Map<String, Object> sp = speaker((String) l.get("panelist"));
        return obj("id", l.get("id"), "hour", l.get("hour"), "title", tr(l.get("title"), lang),
                "name_panelist", sp == null ? "" : sp.get("name"), "id_panelist", l.get("panelist"));
    }

    static Object lectureDetails(String id, String lang) throws IOException {
        if (id != null) {
            for (Object d : (List<?>) map(parse(read("programme.json"))).get("days"))
                for (Object l : (List<?>) map(d).get("lectures"))
                    if (id.trim().equals(map(l).get("id")))
                        return ok(list(obj("description", tr(map(l).get("description"), lang))));
        }
        return notFoundAnswer();
    }

    static Object notices(String lang) throws IOException {
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<?>) parse(read("notices.json"))) {
            Map<String, Object> n = map(o);
            out.add(obj("id", n.get("id"), "date", n.get("date"), "url_photos", IMAGES + n.get("photo"),
                    "title", tr(n.get("title"), lang)));
        }
        return ok(out);
    }

    static Object noticeDetails(String id, String lang) throws IOException {
        if (id != null) {
            for (Object o : (List<?>) parse(read("notices.json"))) {
                Map<String, Object> n = map(o);
                if (id.trim().equals(n.get("id")))
                    return ok(list(obj("description", ((String) tr(n.get("description"), lang)).replace("{images}", IMAGES),
                            "url_photo", IMAGES + n.get("photo"), "date", n.get("date"),
                            "title_notice", tr(n.get("title"), lang))));
            }
        }
        return notFoundAnswer();
    }

    static synchronized void register(String id) throws IOException {
        if (!registered.contains(id)) registered.add(id);
        if (registrations().contains(id)) return;
        Files.createDirectories(REGISTRATIONS.getParent());
        Files.write(REGISTRATIONS, (id + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static synchronized List<Object> registrations() throws IOException {
        List<Object> out = new ArrayList<Object>();
        if (Files.exists(REGISTRATIONS))
            for (String line : Files.readAllLines(REGISTRATIONS, StandardCharsets.UTF_8))
                if (!line.trim().isEmpty() && !out.contains(line.trim())) out.add(line.trim());
        return out;
    }

    // ------------------------------------------------------------------ Facebook and Twitter

    static Object feed() throws IOException {
        List<Object> entries = new ArrayList<Object>();
        for (Object o : (List<?>) parse(read("feed.json"))) {
            Map<String, Object> e = map(o);
            entries.add(obj("title", e.get("title"), "alternate", "http://localhost/facebook/posts/" + e.get("n") + ".html",
                    "published", e.get("published")));
        }
        return obj("title", "Congresso de Oftalmologia 2013", "entries", entries);
    }

    static String post(String n) throws IOException {
        for (Object o : (List<?>) parse(read("feed.json"))) {
            Map<String, Object> e = map(o);
            if (n.equals(e.get("n")))
                return "<!DOCTYPE html>\n<html><head><meta charset=\"us-ascii\"><title>Post " + n
                        + "</title></head>\n<body><h1>" + html(e.get("title")) + "</h1>\n<p>" + html(e.get("body"))
                        + "</p>\n<p><small>" + e.get("published") + "</small></p></body></html>\n";
        }
        return null;
    }

    static Object tweets() throws IOException {
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<?>) parse(read("tweets.json"))) {
            Map<String, Object> t = map(o);
            out.add(obj("created_at", t.get("created_at"), "id_str", t.get("id"), "text", t.get("text"),
                    "user", obj("screen_name", t.get("screen_name"))));
        }
        return out;
    }

    // ------------------------------------------------------------------ Google geocoding

    static Object geocode(String latlng) throws IOException {
        Map<String, Object> zero = obj("results", list(), "status", "ZERO_RESULTS");
        // The real Geocoding API rejects a missing or malformed latlng with status
        // INVALID_REQUEST; here these cases, and coordinates out of range, give ZERO_RESULTS
        // instead.
        if (latlng == null) return zero;
        String[] parts = latlng.split(",");
        double lat, lng;
        try {
            if (parts.length != 2) return zero;
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return zero;
        }
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return zero;
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Object o : (List<?>) parse(read("places.json"))) {
            Map<String, Object> pl = map(o);
            double km = km(lat, lng, ((Number) pl.get("lat")).doubleValue(), ((Number) pl.get("lng")).doubleValue());
            if (km < bestKm) { bestKm = km; best = pl; }
        }
        // The real Geocoding API resolves points anywhere in the world; here only the nearest
        // place in places.json counts, and a point more than MAX_KM (300 km) from every listed
        // place gets ZERO_RESULTS.
        if (best == null || bestKm > MAX_KM) return zero;
        // The country component is always Brasil, whatever the coordinates, since only Brazilian
        // places are listed.
        List<Object> comps = list(
                obj("long_name", best.get("city"), "short_name", best.get("city"), "types", list("locality", "political")),
                obj("long_name", best.get("state"), "short_name", best.get("uf"), "types", list("administrative_area_level_1", "political")),
                obj("long_name", "Brasil", "short_name", "BR", "types", list("country", "political")));
        // In a real result, geometry.location is the position of the found locality; here it
        // echoes the asked coordinates, so a point 40 km from a city centre gets back those same
        // coordinates rather than the centre's.
        return obj("results", list(obj("address_components", comps,
                "formatted_address", best.get("city") + " - " + best.get("uf") + ", Brasil",
                "geometry", obj("location", obj("lat", lat, "lng", lng)),
                "types", list("locality", "political"))), "status", "OK");
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double dLat = r2 - r1, dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ Yahoo weather

    static Object weather(String rawQuery) throws IOException {
        Map<String, Object> none = obj("query", obj("count", 0, "created", java.time.Instant.now().toString(), "lang", "en-US", "results", null));
        String q = rawParam(rawQuery, "q");
        if (q == null) return none;
        String text = decode(q, StandardCharsets.UTF_8);
        if (text.indexOf('\uFFFD') >= 0) text = decode(q, StandardCharsets.ISO_8859_1);
        // YQL runs the whole statement, including its selected fields and units; here only the
        // first text='...' or text="..." value is read and the rest of the query is ignored, so
        // the answer always has the same fields and is always in Celsius.
        Matcher m = Pattern.compile("text\\s*=\\s*[\"']([^\"']*)[\"']").matcher(text);
        if (!m.find()) return none;
        String place = m.group(1).trim();
        int dash = place.indexOf(" - ");
        String city = dash < 0 ? place : place.substring(0, dash).trim();
        String state = dash < 0 ? null : place.substring(dash + 3).trim();
        for (Object o : (List<?>) parse(read("weather.json"))) {
            Map<String, Object> w = map(o);
            if (!same(city, (String) w.get("city")) && !same(city, (String) w.get("yahoo_city"))) continue;
            if (state != null && !same(state, (String) w.get("state")) && !same(state, (String) w.get("region"))) continue;
            List<Object> forecast = new ArrayList<Object>();
            // The forecast days are labelled from the server machine's current date, one day per
            // entry, whatever the weather.json entries were written for.
            LocalDate day = LocalDate.now();
            for (Object f : (List<?>) w.get("forecast")) {
                Map<String, Object> fc = map(f);
                String name = day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.US);
                forecast.add(obj("date", day.format(java.time.format.DateTimeFormatter.ofPattern("d MMM yyyy", java.util.Locale.US)),
                        "day", name, "high", fc.get("high"), "low", fc.get("low"), "text", fc.get("text")));
                day = day.plusDays(1);
            }
            Map<String, Object> cond = map(w.get("condition"));
            Map<String, Object> channel = obj(
                    "title", "Yahoo! Weather - " + w.get("yahoo_city") + ", BR",
                    "location", obj("city", w.get("yahoo_city"), "country", "Brazil", "region", w.get("region")),
                    "units", obj("temperature", "C"),
                    "astronomy", obj("sunrise", w.get("sunrise")),
                    "item", obj("title", "Conditions for " + w.get("yahoo_city") + ", BR",
                            "condition", obj("text", cond.get("text"), "temp", cond.get("temp")),
                            "forecast", forecast,
                            "guid", obj("isPermaLink", "false", "content", w.get("woeid") + "_2013_09_04_9_00_BRT")));
            return obj("query", obj("count", 1, "created", java.time.Instant.now().toString(), "lang", "en-US",
                    "results", obj("channel", channel)));
        }
        return none;
    }

    /** Case- and accent-insensitive; '?' or U+FFFD in the asked name match any one letter. */
    static boolean same(String asked, String name) {
        if (asked == null || name == null) return false;
        String a = plain(asked), n = plain(name);
        if (a.length() != n.length()) return false;
        for (int i = 0; i < a.length(); i++) {
            char c = a.charAt(i);
            if (c != n.charAt(i) && c != '?' && c != '\uFFFD') return false;
        }
        return true;
    }

    static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(java.util.Locale.ROOT).trim();
    }

    // ------------------------------------------------------------------ images and answers

    static void image(HttpExchange ex, String name) throws IOException {
        Path f = DATA.resolve("images").resolve(name);
        if (name.contains("..") || !Files.isRegularFile(f)) { notFound(ex); return; }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    static Map<String, Object> ok(List<Object> results) {
        return obj("status", "200", "results", results);
    }

    static Map<String, Object> notFoundAnswer() {
        return obj("status", "404", "results", list());
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "Not Found\n".getBytes(StandardCharsets.US_ASCII));
    }

    static void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", write(value).getBytes(StandardCharsets.US_ASCII));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** "English"/"en" -> en, "español"/"es"/"Spanish" -> es, anything else -> pt. */
    static String lang(String l) {
        if (l == null) return "pt";
        String s = l.trim().toLowerCase(java.util.Locale.ROOT);
        if (s.startsWith("en")) return "en";
        if (s.startsWith("es") || s.startsWith("spa")) return "es";
        return "pt";
    }

    /** A per-language value ({"pt":..,"en":..,"es":..}) in lang, falling back to pt; plain values as is. */
    static Object tr(Object v, String lang) {
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            return m.containsKey(lang) ? m.get(lang) : m.get("pt");
        }
        return v;
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decodeText(k), decodeText(v));
        }
        return out;
    }

    static String rawParam(String raw, String name) {
        if (raw == null) return null;
        for (String pair : raw.split("&"))
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        return null;
    }

    /** Percent-decoding as UTF-8, or as ISO-8859-1 when the bytes are not UTF-8. */
    static String decodeText(String s) {
        String t = decode(s, StandardCharsets.UTF_8);
        return t.indexOf('\uFFFD') >= 0 ? decode(s, StandardCharsets.ISO_8859_1) : t;
    }

    static String decode(String s, java.nio.charset.Charset cs) {
        try {
            return URLDecoder.decode(s, cs);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String html(Object o) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(o).toCharArray()) {
            if (c > 126) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ JSON (Gson)

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) l.add(o);
        return l;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** JSON text of maps, lists and plain values; non-ASCII as \\uXXXX, so any client charset reads it. */
    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        for (char c : GSON.toJson(v).toCharArray()) {
            if (c > 126) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    /** Parses JSON text: objects as maps, arrays as lists, numbers as Double. */
    static Object parse(String text) {
        return GSON.fromJson(text, Object.class);
    }
}
