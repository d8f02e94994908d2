// Stand-in content back end: one small HTTP server on 127.0.0.1 that answers the app's remote services from a data folder.
package com.alravik.android.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's remote back end, for runs and tests on this machine only.
 *
 * Requests are routed by PATH (and query) alone: the host is ignored, so the app's fixed hosts
 * work once an okhttp interceptor sends them to 127.0.0.1:port with path and query kept.
 * "${base}" in served data becomes "http://" + the request's Host, so the URLs inside it lead
 * back here, and "${now-3h}" becomes a time relative to now (see stubs/data/README.md).
 *
 * Path                                          What it serves (data file)
 * /config/{name}.json                           config files: dynamic.json (app config), nav.json,
 *                                               local_properties.json (config/)
 * /config/targeting/{channel}.json              targeting config (config/targeting/)
 * /android/app/dynamic_config_v{id}.js          a QA app config picked in the remote config QA screen (config/)
 * /content/graphql, /content/origin-staging-graphql
 *                                               GraphQL content API, ?query=: asset, assets, front,
 *                                               asset search, Chartbeat 30-day, breaking news,
 *                                               exclusion(s) (content/assets, content/fronts,
 *                                               content/breaking)
 * /story/{id}                                   an asset as a web page
 * /pages/{name}                                 web pages: terms, privacy, FAQ ... (pages/)
 * /currentconditions/v1/{key}.json              weather current conditions (weather/locations.json)
 * /forecasts/v1/hourly/12hour/{key}.json        weather 12-hour forecast
 * /forecasts/v1/daily/10day/{key}.json          weather 10-day forecast
 * /imagery/v1/maps/radsat/{size}/{key}.json     weather radar images
 * /locations/v1/search.json?q=                  weather location search, by text or "lat,long"
 * /sports/leagues.json                          leagues list (scores/{league}.json)
 * /sports/league/{league}[/{date}[/{filter}]]   league scores by day, feed_endpoint paging, filters
 * /sports/game/{eventKey}                       a game's page
 * /sports/favorite-teams?zipcode=               favourite team per league, nearest to the zip
 * /sports/team-tag/{league}?t={teamKey}         a team's topic tag
 * /sports/event-image/{eventKey}                a game's share image (PNG)
 * /internal/SportsNative/Rankings.svc/{league}  coaches poll (polls/{league}.json)
 * /go-sportsfan-api/v1/scores (WebSocket)       live scores: each message is answered with the games in
 *                                               progress (live/{league}.json over scores/{league}.json)
 * /puzzles/v1/?game=crossword&date=&allGames=   crosswords (crosswords/{M-d-yyyy}.json)
 * /newsletters/list?businessUnitCode=           newsletter lists (newsletters/lists.json)
 * POST /newsletters/signup                      newsletter signup
 * /taboola/{publisher}/{key}/recommendations.{get|notify-click|notify-visible}
 *                                               Taboola recommendations, drawn from the assets
 * /api/orgs/{org}/clips/externalid?value=       audio clip by external id (audio/clips.json)
 * /images/**                                    placeholder PNG for an image path the data names
 * /{uaid}/user/, /{uaid}/user/logout/, /{uaid}/user/purchase/..., /{uaid}/user/attributes/,
 * /{uaid}/event/..., /{uaid}/authenticate/, /{uaid}/account-lookup/
 *                                               user profile / sign-in service: anonymous,
 *                                               not-subscribed user; purchases are refused
 */
public final class ContentServer implements AutoCloseable {

    /** The live scores socket (LiveScores). */
    static final String LIVE_SCORES_PATH = "/go-sportsfan-api/v1/scores";

    /** One request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final String rawQuery;
        final Map<String, String> headers;
        final byte[] body;
        final String base;
        Matcher match;

        Req(String method, String path, String rawQuery, Map<String, String> headers, byte[] body, String base) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body;
            this.base = base;
        }

        String param(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String group(int i) {
            return match.group(i);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(JsonNode node) {
            try {
                return new Resp(200, "application/json; charset=utf-8", Data.JSON.writeValueAsBytes(node));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        static Resp text(int status, String type, String text) {
            return new Resp(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp notFound(String what) {
            return text(404, "text/plain; charset=utf-8", "not found: " + what);
        }

        static Resp empty(int status) {
            return new Resp(status, null, new byte[0]);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Function<Req, Resp> handler;

        Route(String method, String regex, Function<Req, Resp> handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private final ServerSocket socket;
    private final ExecutorService executor;
    private volatile boolean running = true;
    private final List<Route> routes = new ArrayList<>();
    private final Data data;
    private final LiveScores liveScores;

    private ContentServer(int port, Path dataDir) throws IOException {
        this.data = new Data(dataDir);
        ContentQueries content = new ContentQueries(data);
        SiteServices site = new SiteServices(data);
        WeatherAndSports sports = new WeatherAndSports(data);
        liveScores = new LiveScores(sports);

        route("GET", "/config/(.+\\.json)", site::config);
        route("GET", "/android/app/(dynamic_config_v[^/]+\\.js)", site::config);
        route("GET", "/content/(origin-staging-)?graphql/?", content::graphQl);
        route("GET", "/story/([^/]+)/?", content::storyPage);
        route("GET", "/pages/([^/]+)", site::page);
        route("GET", "/currentconditions/v1/([^/]+)\\.json", sports::currentConditions);
        route("GET", "/forecasts/v1/hourly/12hour/([^/]+)\\.json", sports::hourly);
        route("GET", "/forecasts/v1/daily/10day/([^/]+)\\.json", sports::daily);
        route("GET", "/imagery/v1/maps/radsat/[^/]+/([^/]+)\\.json", sports::radar);
        route("GET", "/locations/v1/search\\.json", sports::locationSearch);
        route("GET", "/sports/leagues\\.json", sports::leagues);
        route("GET", "/sports/league/([^/]+)(?:/([^/]+))?(?:/([^/]+))?/?", sports::scores);
        route("GET", "/sports/game/([^/]+)/?", sports::gamePage);
        route("GET", "/sports/favorite-teams/?", sports::favorites);
        route("GET", "/sports/team-tag/([^/]+)/?", sports::teamTag);
        route("GET", "/sports/event-image/([^/]+)/?", sports::eventImage);
        route("GET", "/internal/SportsNative/Rankings\\.svc/([^/]+)", sports::coachesPoll);
        route("GET", "/puzzles/v1/?", sports::crosswords);
        route("GET", "/newsletters/list/?", site::newsletterLists);
        route("POST", "/newsletters/signup/?", site::newsletterSignup);
        route(null, "/taboola/([^/]+)/([^/]+)/recommendations\\.([a-z-]+)", site::taboola);
        route("GET", "/api/orgs/([^/]+)/clips/externalid/?", site::audioClip);
        route("GET", "/images/.+", site::image);
        route("GET", "/[^/]+/+user/?", site::gupUser);
        route(null, "/[^/]+/+user/logout/?", site::gupLogout);
        route("POST", "/[^/]+/+user/purchase/(validate/)?google/?", site::gupPurchase);
        route(null, "/[^/]+/+user/attributes/?", site::gupAttributes);
        route("POST", "/[^/]+/+event/native_(sub|reg)/?", site::gupEvent);
        route("GET", "/[^/]+/+(authenticate|account-lookup)/?", site::gupLoginPage);

        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        executor.execute(this::acceptLoop);
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port    the port, or 0 for any free port (see {@link #getPort()})
     * @param dataDir the data folder, e.g. stubs/data
     */
    public static ContentServer start(int port, Path dataDir) throws IOException {
        return new ContentServer(port, dataDir);
    }

    /** The port the server is bound to. */
    public int getPort() {
        return socket.getLocalPort();
    }

    /** "http://127.0.0.1:port". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Path getDataDir() {
        return data.root();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        executor.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /** Runs the server on its own: {@code ContentServer [port [dataDir]]}, defaults 8765 and stubs/data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        ContentServer s = start(port, dir);
        System.out.println("content server on " + s.getBaseUrl() + ", data " + s.getDataDir());
        // The server's threads are daemons (so a test's JVM can end): keep this one until killed.
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            new java.util.concurrent.CountDownLatch(1).await();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    private void route(String method, String regex, Function<Req, Resp> handler) {
        routes.add(new Route(method, regex, handler));
    }

    // A small HTTP/1.1 loop rather than com.sun.net.httpserver: the app puts the GraphQL query into
    // the URL as okhttp leaves it, with raw '{', '}', backslashes and '|', which that server refuses
    // ("400 Bad request URI").

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Answers the requests of one connection until the client closes it or asks to. */
    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = new BufferedOutputStream(c.getOutputStream());
            while (running) {
                String requestLine = readLine(in);
                if (requestLine == null) return;
                if (requestLine.isEmpty()) continue;
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) return;
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                byte[] body = readBody(in, headers);
                String target = parts[1];
                int q = target.indexOf('?');
                String path = q < 0 ? target : target.substring(0, q);
                String rawQuery = q < 0 ? null : target.substring(q + 1);
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    int slash = path.indexOf('/', path.indexOf("//") + 2);
                    path = slash < 0 ? "/" : path.substring(slash);
                }
                String host = headers.getOrDefault("host", "127.0.0.1:" + getPort());
                Req req = new Req(parts[0], path, rawQuery, headers, body, "http://" + host);
                if (path.equals(LIVE_SCORES_PATH) && "websocket".equalsIgnoreCase(req.header("Upgrade"))) {
                    liveScores.session(c, in, out, req);
                    return;
                }
                Resp resp;
                try {
                    resp = dispatch(req);
                } catch (RuntimeException e) {
                    resp = Resp.text(500, "text/plain; charset=utf-8", "server error: " + e);
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || parts[2].equals("HTTP/1.0");
                write(out, req.method, resp, close);
                if (close) return;
            }
        } catch (SocketTimeoutException | SocketException e) {
            // idle or closed connection
        } catch (IOException e) {
            // broken connection: nothing to answer
        }
    }

    private static void write(OutputStream out, String method, Resp resp, boolean close) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(resp.status).append(' ').append(reason(resp.status)).append("\r\n");
        resp.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        if (resp.type != null) head.append("Content-Type: ").append(resp.type).append("\r\n");
        // max-age=0: okhttp keeps the answer in its cache, so the app's stale-if-offline reads find
        // it, but it is never fresh without asking here again.
        if (!resp.headers.containsKey("Cache-Control")) head.append("Cache-Control: max-age=0\r\n");
        head.append("Content-Length: ").append(resp.body.length).append("\r\n");
        if (close) head.append("Connection: close\r\n");
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) out.write(resp.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    /** One CRLF- (or LF-) ended line as ISO-8859-1, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            if (b != '\r') line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String length = headers.get("content-length");
        if (length != null) {
            return in.readNBytes(Integer.parseInt(length.trim()));
        }
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are not used
                    }
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
            return body.toByteArray();
        }
        return new byte[0];
    }

    private Resp dispatch(Req req) {
        String path = URLDecoder.decode(req.path.replace("+", "%2B"), StandardCharsets.UTF_8);
        boolean pathMatched = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (r.method != null && !r.method.equals(req.method)
                    && !(r.method.equals("GET") && req.method.equals("HEAD"))) continue;
            req.match = m;
            return r.handler.apply(req);
        }
        return pathMatched ? Resp.text(405, "text/plain", "method not allowed") : Resp.notFound(path);
    }

    /**
     * Splits a raw query. The GraphQL "query" parameter is sent by the app unencoded except for what
     * okhttp escapes, so a '+' in it is a plus; in the other parameters (form-encoded by the app)
     * a '+' is a space.
     */
    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), !k.equals("query"));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String decode(String s, boolean plusIsSpace) {
        String t = plusIsSpace ? s : s.replace("+", "%2B");
        try {
            return URLDecoder.decode(t.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
