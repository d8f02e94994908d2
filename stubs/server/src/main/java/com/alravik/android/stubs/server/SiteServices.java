// Stand-in content back end: config files, web pages, newsletters, Taboola, audio clips, images and the user service.
package com.alravik.android.stubs.server;

import com.alravik.android.stubs.server.ContentServer.Req;
import com.alravik.android.stubs.server.ContentServer.Resp;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

final class SiteServices {
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/[^\"?#\\s]+");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern COOKIE_ANON = Pattern.compile("gup_anonid=([^;\\s]*)");

    private final Data data;
    /** Newsletter signups made while the server runs: list code -> addresses. */
    private final Map<String, Set<String>> signups = new ConcurrentHashMap<>();
    /** Topic preferences stored through the user service: anonymous id -> attributes. */
    private final Map<String, JsonNode> userAttributes = new ConcurrentHashMap<>();

    SiteServices(Data data) {
        this.data = data;
    }

    // --- config and pages ------------------------------------------------------------------

    /** A config file from config/, with "${base}" made the URL of this server as the client sees it. */
    Resp config(Req req) {
        String text = data.text("config/" + req.group(1));
        if (text == null) return Resp.notFound("config " + req.group(1));
        return Resp.text(200, "application/json; charset=utf-8", text.replace("${base}", req.base));
    }

    Resp page(Req req) {
        String name = req.group(1);
        String text = data.text("pages/" + (name.endsWith(".html") ? name : name + ".html"));
        if (text == null) return Resp.notFound("page " + name);
        return Resp.text(200, "text/html; charset=utf-8", text.replace("${base}", req.base));
    }

    // --- newsletters -----------------------------------------------------------------------

    /** The newsletter lists of a business unit: {"response":{"lists":[..],"categories":[..]},"meta":{..}}. */
    Resp newsletterLists(Req req) {
        JsonNode file = ContentQueries.resolve(data.json("newsletters/lists.json"), req.base);
        if (file == null) return Resp.notFound("newsletters");
        String unit = req.param("businessUnitCode");
        ObjectNode out = Data.object();
        ObjectNode response = out.putObject("response");
        ArrayNode lists = response.putArray("lists");
        Set<String> categories = new HashSet<>();
        for (JsonNode l : file.path("lists")) {
            if (unit != null && !unit.equals(Data.str(l, "businessUnitCode"))) continue;
            if (!l.path("isActiveInd").asBoolean(true)) continue;
            lists.add(l);
            categories.add(Data.str(l, "groupName"));
        }
        ArrayNode cats = response.putArray("categories");
        for (JsonNode c : file.path("categories")) {
            if (categories.contains(Data.str(c, "categoryName"))) cats.add(c);
        }
        out.putObject("meta").put("status", 200).put("message", lists.size() + " lists");
        return Resp.json(out);
    }

    /**
     * Signs an address up to the lists named in the request: status 201 for a new signup, 200 when
     * already signed up, 400 for a bad address, 404 for an unknown list.
     */
    Resp newsletterSignup(Req req) {
        JsonNode body;
        try {
            body = Data.JSON.readTree(req.body);
        } catch (IOException e) {
            return signupAnswer(400, "unreadable request");
        }
        String email = Data.str(body, "emailAddress").trim();
        if (!EMAIL.matcher(email).matches()) return signupAnswer(400, "invalid email address");
        JsonNode file = data.json("newsletters/lists.json");
        Set<String> known = new HashSet<>();
        if (file != null) for (JsonNode l : file.path("lists")) known.add(Data.str(l, "listCode"));
        int status = 200;
        JsonNode wanted = body.path("publicationLists");
        if (wanted.size() == 0) return signupAnswer(400, "no list");
        for (JsonNode p : wanted) {
            String code = Data.str(p, "listCode");
            if (!known.contains(code)) return signupAnswer(404, "unknown list " + code);
            Set<String> members = signups.computeIfAbsent(code, c -> ConcurrentHashMap.newKeySet());
            boolean subscribe = p.path("isSubscribedInd").asBoolean(true);
            if (subscribe ? members.add(email.toLowerCase()) : members.remove(email.toLowerCase())) status = 201;
        }
        return signupAnswer(status, status == 201 ? "subscribed" : "no change");
    }

    private static Resp signupAnswer(int status, String message) {
        ObjectNode out = Data.object();
        out.putObject("meta").put("status", status).put("message", message);
        Resp r = Resp.json(out);
        return status >= 400 ? new Resp(status, r.type, r.body) : r;
    }

    // --- Taboola ---------------------------------------------------------------------------

    /**
     * recommendations.get: the newest assets other than the source (source.id), as many as
     * placement.rec-count, of video when source.type or placement.organic-type is video.
     * notify-click / notify-visible: acknowledged with 200.
     */
    Resp taboola(Req req) {
        String action = req.group(3);
        if (!action.equals("get")) {
            return req.param("response.id") == null ? Resp.text(400, "text/plain", "no response.id") : Resp.empty(200);
        }
        int count = 4;
        try {
            count = Integer.parseInt(req.param("placement.rec-count"));
        } catch (NumberFormatException | NullPointerException ignored) {
            // default count
        }
        String source = req.param("source.id") == null ? "" : req.param("source.id");
        boolean video = "video".equals(req.param("source.type")) || "video".equals(req.param("placement.organic-type"));
        List<JsonNode> assets = new ArrayList<>();
        for (JsonNode a : data.jsonFiles("content/assets")) {
            String type = Data.str(a, "type");
            if (video ? !type.equals("video") : !(type.equals("text") || type.equals("gallery") || type.equals("video"))) continue;
            String id = Data.str(a, "id");
            if (source.equals(id) || source.endsWith("/" + id) || source.contains(id + "/")) continue;
            assets.add(ContentQueries.resolve(a, req.base));
        }
        assets.sort((x, y) -> Data.str(y, "dateModified").compareTo(Data.str(x, "dateModified")));
        String session = req.param("user.session");
        ObjectNode out = Data.object();
        out.put("id", UUID.nameUUIDFromBytes((source + count).getBytes()).toString());
        out.put("session", session == null || session.equals("init") ? UUID.randomUUID().toString() : session);
        ArrayNode list = out.putArray("list");
        for (JsonNode a : assets.subList(0, Math.min(count, assets.size()))) {
            ObjectNode item = list.addObject();
            String id = Data.str(a, "id");
            item.put("id", "tbl-" + id).put("assetId", id).put("type", Data.str(a, "type"))
                    .put("name", Data.str(a, "headline")).put("description", Data.str(a, "description"))
                    .put("url", Data.str(a, "url")).put("origin", "organic").put("branding", Data.str(a, "publication"))
                    .put("created", Data.str(a, "dateCreated")).put("author", Data.str(a, "byline"))
                    .put("views", String.valueOf(a.path("chartbeat30day").asLong())).put("duration", Data.str(a, "duration"));
            String thumb = Data.str(a.path("promoImageAsset").path("crops"), "1_1");
            if (!thumb.isEmpty()) {
                item.putArray("thumbnail").addObject().put("url", thumb).put("width", 300).put("height", 300);
            }
        }
        return Resp.json(out);
    }

    // --- audio -----------------------------------------------------------------------------

    /** The audio clip whose ExternalId is ?value= (audio/clips.json). */
    Resp audioClip(Req req) {
        String value = req.param("value");
        JsonNode clips = data.json("audio/clips.json");
        if (clips != null && value != null) {
            for (JsonNode c : clips.path("clips")) {
                if (value.equals(Data.str(c, "ExternalId"))) return Resp.json(ContentQueries.resolve(c, req.base));
            }
        }
        return Resp.notFound("clip " + value);
    }

    // --- images ----------------------------------------------------------------------------

    /**
     * A placeholder PNG for an image path that the data names: one solid colour per path, as wide
     * as ?width= asks (16..800, default 400), shaped by the crop named in the path (1_1, 4_3,
     * 16_9, 9_16, 3_4; else 4:3).
     */
    Resp image(Req req) {
        String path = req.path;
        // A size segment before the file name ("/22/" in team logos) may be asked for at any size.
        if (!imagePaths().contains(path) && imagePaths().stream().map(SiteServices::anySize).noneMatch(anySize(path)::equals)) {
            return Resp.notFound("image " + path);
        }
        int width = 400;
        try {
            width = Integer.parseInt(req.param("width"));
        } catch (NumberFormatException | NullPointerException ignored) {
            // default width
        }
        width = Math.max(16, Math.min(800, width));
        int[] ratio = path.contains("16_9") ? new int[]{16, 9} : path.contains("1_1") ? new int[]{1, 1}
                : path.contains("9_16") ? new int[]{9, 16} : path.contains("3_4") ? new int[]{3, 4} : new int[]{4, 3};
        int height = Math.max(1, width * ratio[1] / ratio[0]);
        return png(width, height, path);
    }

    private static String anySize(String path) {
        return path.replaceFirst("/\\d+/([^/]+)$", "/#/$1");
    }

    static Resp png(int width, int height, String seed) {
        int h = seed.hashCode();
        Color color = Color.getHSBColor((h & 0xffff) / 65535f, 0.45f, 0.75f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Resp(200, "image/png", out.toByteArray());
    }

    /** Every "/images/..." path named in any data file. */
    private Set<String> imagePaths() {
        Set<String> out = new HashSet<>();
        try (Stream<Path> files = Files.walk(data.root())) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)
                    .filter(f -> f.toString().endsWith(".json") || f.toString().endsWith(".html"))::iterator) {
                Matcher m = IMAGE_PATH.matcher(Files.readString(p));
                while (m.find()) out.add(m.group());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    // --- user service (sign-in / profile) --------------------------------------------------

    /**
     * The user the request's session stands for. This stand-in signs no one in, so it is always an
     * anonymous user without market access or entitlements, under the anonymous id the app sent
     * (?anonymous-id=) or a new one.
     */
    Resp gupUser(Req req) {
        String anon = req.param("anonymous-id");
        if (anon == null || anon.isBlank()) anon = UUID.randomUUID().toString();
        ObjectNode out = Data.object();
        out.putObject("meta").put("isAnonymous", true).put("isAuthenticatedInCurrentContext", false)
                .put("allRequirementsMet", false).put("market_relationship", "anonymous");
        ObjectNode response = out.putObject("response");
        response.put("anonymousId", anon);
        response.putObject("user").put("hasMarketAccess", false).putObject("entitlements");
        return Resp.json(out);
    }

    /** Ends the session: clears the session cookies. */
    Resp gupLogout(Req req) {
        Resp r = Resp.empty(200);
        r.headers.put("Set-Cookie", "gup_lsid=; Max-Age=0; Path=/");
        r.headers.put("X-Logged-Out", "true");
        return r;
    }

    /** Purchase registration and receipt validation are refused: nothing is bought here. */
    Resp gupPurchase(Req req) {
        ObjectNode out = Data.object();
        out.putObject("meta").put("status", 403).put("message", "purchase not accepted by the stand-in user service");
        out.put("error", "purchase_refused");
        return Resp.json(out);
    }

    /** GET: the stored topic preferences of the anonymous id in the Cookie; POST: stores them. */
    Resp gupAttributes(Req req) {
        String cookie = req.header("cookie");
        Matcher m = COOKIE_ANON.matcher(cookie == null ? "" : cookie);
        String anon = m.find() ? m.group(1) : "";
        if (req.method.equals("POST")) {
            try {
                userAttributes.put(anon, Data.JSON.readTree(req.body));
            } catch (IOException e) {
                return Resp.text(400, "text/plain", "unreadable request");
            }
            return Resp.empty(204);
        }
        ObjectNode out = Data.object();
        ObjectNode attributes = out.putObject("response").putObject("attributes");
        JsonNode stored = userAttributes.get(anon);
        JsonNode prefs = stored == null ? null : stored.findValue("spt_prefs");
        attributes.set("spt_prefs", prefs != null ? prefs : Data.array());
        return Resp.json(out);
    }

    /** Subscription and registration events: acknowledged. */
    Resp gupEvent(Req req) {
        return Resp.empty(204);
    }

    /** The login and account pages: this stand-in has no sign-in, so the page says so. */
    Resp gupLoginPage(Req req) {
        String cancel = req.param("cancel-url");
        Map<String, String> links = new LinkedHashMap<>();
        if (cancel != null) links.put("Back to the app", cancel);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>")
                .append("<h1>Sign in</h1><p>Sign-in is not available on this test server.</p>");
        for (Map.Entry<String, String> e : links.entrySet()) {
            html.append("<p><a href=\"").append(ContentQueries.escape(e.getValue())).append("\">")
                    .append(e.getKey()).append("</a></p>");
        }
        return Resp.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
