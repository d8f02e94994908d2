// Stand-in content back end: the GraphQL content API, answered from content/assets and content/fronts.
package com.alravik.android.stubs.server;

import com.alravik.android.stubs.server.ContentServer.Req;
import com.alravik.android.stubs.server.ContentServer.Resp;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content API: GET ...graphql?query=<document>, headers x-api-key and x-sitecode. The root
 * field of the document (aliased "response") and its arguments pick the answer, which is
 * {"data":{"response":...}}; a response of null when nothing matches, and {"errors":[...]} when
 * the document can't be read or its root field is unknown. The stored objects are answered whole:
 * the selection set is not applied (the app's parser ignores fields it doesn't know).
 *
 * The root field is known by its name and arguments, in this order: a name holding "exclusion"
 * (id, or an ids list); "breaking" (a site argument, else the x-sitecode header); "search" or
 * "chartbeat", or a "template" argument (the template, and the search parameters as an object or
 * as a string holding a JSON object); "front" (site and name arguments); else an "ids" list
 * (assets) or an "id" (one asset).
 *
 * Data: content/assets/{id}.json (one asset each, with "type"), content/fronts/{siteCode}/{name}.json,
 * content/breaking/{siteCode}.json ({"banners":[...]}). A string value "${now-2h}" (m, h or d; -
 * or +) in these files is served as that time, so the sample site keeps its age.
 */
final class ContentQueries {
    private static final Pattern RELATIVE_TIME = Pattern.compile("\\$\\{now(?:([-+])(\\d+)([mhd]))?}");
    private static final Pattern DURATION = Pattern.compile("(\\d+)\\s*([mhdw])\\w*");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private static final int DEFAULT_SIZE = 10;

    private final Data data;

    ContentQueries(Data data) {
        this.data = data;
    }

    Resp graphQl(Req req) {
        String document = req.param("query");
        if (document == null || document.isBlank()) return errors("no query");
        GraphQl.Field field;
        try {
            Map<String, Object> variables = null;
            String vars = req.param("variables");
            if (vars != null && !vars.isBlank()) {
                variables = Data.JSON.readValue(vars, Data.JSON.getTypeFactory().constructMapType(Map.class, String.class, Object.class));
            }
            field = GraphQl.rootField(document, variables);
        } catch (IllegalArgumentException | IOException e) {
            return errors("cannot read query: " + e.getMessage());
        }
        String site = req.header("x-sitecode");
        JsonNode answer;
        String name = field.name.toLowerCase(Locale.ROOT);
        boolean hasTemplate = stringArg(field.args, "template") != null;
        boolean idList = field.args.get("ids") instanceof List;
        if (name.contains("exclusion")) {
            answer = idList ? exclusions(stringList(field.args.get("ids")), req.base) : exclusion(stringArg(field.args, "id"), req.base);
        } else if (name.contains("breaking")) {
            answer = breakingNews(firstNonEmpty(stringArg(field.args, "site"), site), req.base);
        } else if (name.contains("chartbeat") || name.contains("search") || hasTemplate) {
            answer = search(stringArg(field.args, "template", "name", "endpoint"), searchParams(field.args),
                    site, name.contains("chartbeat"), req.base);
        } else if (name.contains("front")) {
            answer = front(firstNonEmpty(stringArg(field.args, "site"), site), stringArg(field.args, "name", "front"), req.base);
        } else if (idList) {
            answer = assets(stringList(field.args.get("ids")), req.base);
        } else if (stringArg(field.args, "id") != null) {
            answer = asset(stringArg(field.args, "id"), req.base);
        } else {
            return errors("unknown root field '" + field.name + "'");
        }
        ObjectNode dataNode = Data.object();
        dataNode.set(field.alias != null ? field.alias : field.name, answer == null ? Data.NODES.nullNode() : answer);
        ObjectNode out = Data.object();
        out.set("data", dataNode);
        if (answer == null) {
            out.set("errors", Data.array().add(Data.object().put("message", "not found")));
        }
        return Resp.json(out);
    }

    /** The asset as a web page: headline, description and body text. */
    Resp storyPage(Req req) {
        JsonNode a = asset(req.group(1), req.base);
        if (a == null) return Resp.notFound("story " + req.group(1));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(Data.str(a, "headline"))).append("</title></head><body><h1>")
                .append(escape(Data.str(a, "headline"))).append("</h1><p><em>")
                .append(escape(Data.str(a, "description"))).append("</em></p>");
        JsonNode body = a.path("body").path("mobile");
        for (JsonNode el : body) {
            if ("text".equals(Data.str(el, "type"))) html.append(Data.str(el, "value"));
        }
        return Resp.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // --- objects ---------------------------------------------------------------------------

    JsonNode asset(String id, String base) {
        if (id == null || !id.matches("[A-Za-z0-9_-]+")) return null;
        return resolve(data.json("content/assets/" + id + ".json"), base);
    }

    private JsonNode assets(List<String> ids, String base) {
        ArrayNode out = Data.array();
        for (String id : ids) {
            JsonNode a = asset(id, base);
            if (a != null) out.add(a);
        }
        return out;
    }

    private List<JsonNode> allAssets(String base) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode a : data.jsonFiles("content/assets")) out.add(resolve(a, base));
        return out;
    }

    private JsonNode front(String site, String name, String base) {
        if (site == null || name == null || !site.matches("[A-Za-z0-9_-]+") || !name.matches("[A-Za-z0-9_.-]+")) return null;
        JsonNode front = data.json("content/fronts/" + site + "/" + name.toLowerCase(Locale.ROOT) + ".json");
        // A front's phone and tablet editions (nav feeds "home_mobile", "home_tablet") are the one front file of the site.
        if (front == null && name.matches(".+_(mobile|tablet)")) front = data.json("content/fronts/" + site + "/" + name.toLowerCase(Locale.ROOT).replaceAll("_(mobile|tablet)$", "") + ".json");
        return resolve(front, base);
    }

    private JsonNode exclusion(String id, String base) {
        JsonNode a = asset(id, base);
        if (a == null) return null;
        ObjectNode out = Data.object();
        try {
            out.put("assetId", Long.parseLong(id));
        } catch (NumberFormatException e) {
            out.put("assetId", id);
        }
        JsonNode stored = a.path("exclusion").path("adTargeting");
        out.set("adTargeting", stored.isObject() ? stored : Data.object().set("categoryvalue", Data.array()));
        return out;
    }

    private JsonNode exclusions(List<String> ids, String base) {
        ArrayNode out = Data.array();
        for (String id : ids) {
            JsonNode e = exclusion(id, base);
            if (e != null) out.add(e);
        }
        return out;
    }

    /** The site's banners that have not expired, newest first. */
    private JsonNode breakingNews(String site, String base) {
        if (site == null || !site.matches("[A-Za-z0-9_-]+")) return null;
        JsonNode file = resolve(data.json("content/breaking/" + site + ".json"), base);
        if (file == null) return null;
        Instant now = Instant.now();
        List<JsonNode> live = new ArrayList<>();
        for (JsonNode b : file.path("banners")) {
            Instant expires = parseTime(Data.str(b, "expirationDate"));
            if (expires == null || expires.isAfter(now)) live.add(b);
        }
        live.sort(Comparator.comparing((JsonNode b) -> timeOf(b)).reversed());
        ObjectNode out = Data.object();
        ArrayNode banners = out.putArray("banners");
        live.forEach(banners::add);
        return out;
    }

    // --- search ----------------------------------------------------------------------------

    /**
     * Runs a search template over all assets: the parameters filter (types, tag_ids, site_code(s),
     * contentProtectionState(s), frontNames, ids, not_ids / excludedAssetIds / excluded_assets,
     * query words, time_ago / no_older_than / noOlderThan, not_content_source_codes); the template
     * orders (newest first; Chartbeat templates by their 30-day page views, "chartbeat30day" in
     * the asset; asset_more_like_this by tags shared with the "ids" assets); size and cursor page.
     * Answers {"assetIds":[{"id":..}], "cursor": next offset}.
     */
    private JsonNode search(String template, JsonNode params, String requestSite, boolean chartbeat, String base) {
        String tpl = template == null ? "" : template.toLowerCase(Locale.ROOT);
        boolean moreLikeThis = tpl.contains("more_like_this");
        List<JsonNode> all = allAssets(base);
        Set<String> types = set(params, "types");
        Set<String> tags = set(params, "tag_ids");
        Set<String> sites = set(params, "site_codes");
        if (params.hasNonNull("site_code")) sites.add(params.get("site_code").asText());
        Set<String> states = set(params, "contentProtectionState");
        states.addAll(set(params, "contentProtectionStates"));
        Set<String> excluded = set(params, "not_ids");
        excluded.addAll(set(params, "excludedAssetIds"));
        excluded.addAll(set(params, "excluded_assets"));
        Set<String> notSources = set(params, "not_content_source_codes");
        Set<String> ids = set(params, "ids");
        Set<String> fronts = set(params, "frontNames");
        Set<String> inFronts = fronts.isEmpty() ? Set.of() : assetIdsInFronts(fronts, sites.isEmpty() ? requestSite : null, sites, base);
        Instant oldest = oldestAllowed(params);
        List<String> words = words(Data.str(params, "query"));

        Set<String> seedTags = new HashSet<>();
        if (moreLikeThis) {
            for (JsonNode a : all) if (ids.contains(Data.str(a, "id"))) seedTags.addAll(tagIds(a));
        }
        List<JsonNode> hits = new ArrayList<>();
        for (JsonNode a : all) {
            String id = Data.str(a, "id");
            if (excluded.contains(id)) continue;
            if (moreLikeThis) {
                if (ids.contains(id) || disjoint(seedTags, tagIds(a))) continue;
            } else if (!ids.isEmpty() && !ids.contains(id)) continue;
            if (!types.isEmpty() && !types.contains(Data.str(a, "type"))) continue;
            if (!tags.isEmpty() && disjoint(tags, tagIds(a))) continue;
            if (!sites.isEmpty() && !sites.contains(Data.str(a.path("assetGroup"), "siteCode"))) continue;
            if (!states.isEmpty() && !states.contains(Data.str(a, "contentProtectionState"))) continue;
            if (notSources.contains(Data.str(a, "contentSourceCode"))) continue;
            if (!fronts.isEmpty() && !inFronts.contains(id) && !fronts.contains(section(a))) continue;
            if (oldest != null && timeOf(a).isBefore(oldest)) continue;
            if (!words.isEmpty() && !matchesAll(a, words)) continue;
            hits.add(a);
        }
        Comparator<JsonNode> byTime = Comparator.comparing(this::timeOf).reversed();
        if (chartbeat || tpl.startsWith("chartbeat")) {
            hits.sort(Comparator.comparingLong((JsonNode a) -> a.path("chartbeat30day").asLong()).reversed().thenComparing(byTime));
        } else if (moreLikeThis) {
            hits.sort(Comparator.comparingInt((JsonNode a) -> shared(seedTags, tagIds(a))).reversed().thenComparing(byTime));
        } else {
            hits.sort(byTime);
        }
        int size = params.hasNonNull("size") ? Math.max(0, params.get("size").asInt()) : DEFAULT_SIZE;
        int from = 0;
        String cursor = Data.str(params, "cursor").replace("\"", "");
        if (!cursor.isEmpty()) {
            try {
                from = Math.max(0, Integer.parseInt(cursor));
            } catch (NumberFormatException e) {
                from = 0;
            }
        }
        ObjectNode out = Data.object();
        ArrayNode list = out.putArray("assetIds");
        int end = Math.min(hits.size(), from + size);
        for (int i = from; i < end; i++) list.add(Data.object().put("id", Data.str(hits.get(i), "id")));
        out.put("cursor", String.valueOf(Math.max(end, from)));
        return out;
    }

    /** The search parameters: an argument that is an object, or a string holding a JSON object. */
    private static JsonNode searchParams(Map<String, Object> args) {
        for (Map.Entry<String, Object> e : args.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) return Data.JSON.valueToTree(v);
            if (v instanceof String && ((String) v).trim().startsWith("{")) {
                for (String json : new String[]{(String) v, ((String) v).replace("\\\"", "\"")}) {
                    try {
                        return Data.JSON.readTree(json);
                    } catch (IOException ignored) {
                        // not (yet) the parameters
                    }
                }
            }
        }
        return Data.object();
    }

    private Set<String> assetIdsInFronts(Set<String> fronts, String site, Set<String> sites, String base) {
        Set<String> out = new HashSet<>();
        Set<String> siteCodes = new LinkedHashSet<>(sites);
        if (site != null) siteCodes.add(site);
        for (String s : siteCodes) {
            for (String f : fronts) {
                JsonNode front = front(s, f, base);
                if (front == null) continue;
                for (JsonNode m : front.path("layoutModules")) {
                    for (JsonNode c : m.path("assetIds")) out.add(Data.str(c, "id"));
                }
            }
        }
        return out;
    }

    /** The asset's section: classificationV2 (or ssts) "section", else the first part of its ssts path. */
    private static String section(JsonNode a) {
        JsonNode c = a.has("classificationV2") ? a.get("classificationV2") : a.path("ssts");
        if (!Data.str(c, "section").isEmpty()) return Data.str(c, "section");
        String path = Data.str(c.path("ssts"), "path");
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    private static Set<String> tagIds(JsonNode a) {
        Set<String> out = new HashSet<>();
        for (JsonNode t : a.path("tags")) out.add(Data.str(t, "id"));
        return out;
    }

    private static boolean disjoint(Collection<String> a, Collection<String> b) {
        for (String s : a) if (b.contains(s)) return false;
        return true;
    }

    private static int shared(Set<String> a, Set<String> b) {
        int n = 0;
        for (String s : a) if (b.contains(s)) n++;
        return n;
    }

    private static List<String> words(String query) {
        List<String> out = new ArrayList<>();
        for (String w : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private static boolean matchesAll(JsonNode a, List<String> words) {
        StringBuilder text = new StringBuilder();
        text.append(Data.str(a, "headline")).append(' ').append(Data.str(a, "title")).append(' ')
                .append(Data.str(a, "description")).append(' ');
        for (JsonNode el : a.path("body").path("mobile")) text.append(Data.str(el, "value")).append(' ');
        for (JsonNode t : a.path("tags")) text.append(Data.str(t, "displayName")).append(' ');
        Set<String> present = new HashSet<>(words(text.toString().replaceAll("<[^>]*>", " ")));
        return present.containsAll(words);
    }

    private static Instant oldestAllowed(JsonNode params) {
        Instant now = Instant.now();
        Instant oldest = null;
        for (String key : new String[]{"time_ago", "no_older_than", "noOlderThan"}) {
            String v = Data.str(params, key).trim();
            if (v.isEmpty()) continue;
            Instant limit = null;
            Matcher m = DURATION.matcher(v.toLowerCase(Locale.ROOT));
            if (m.matches()) {
                long n = Long.parseLong(m.group(1));
                Duration d = switch (m.group(2)) {
                    case "m" -> Duration.ofMinutes(n);
                    case "h" -> Duration.ofHours(n);
                    case "w" -> Duration.ofDays(7 * n);
                    default -> Duration.ofDays(n);
                };
                limit = now.minus(d);
            } else {
                limit = parseTime(v);
            }
            if (limit != null && (oldest == null || limit.isAfter(oldest))) oldest = limit;
        }
        return oldest;
    }

    // --- times -----------------------------------------------------------------------------

    private Instant timeOf(JsonNode a) {
        for (String key : new String[]{"dateModified", "publishDate", "dateCreated", "initialPublishDate"}) {
            Instant t = parseTime(Data.str(a, key));
            if (t != null) return t;
        }
        return Instant.EPOCH;
    }

    static Instant parseTime(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC);
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    /**
     * A copy of the node with every "${now±N[mhd]}" string replaced by that time and "${base}" in
     * strings by the server's URL as the client sees it.
     */
    static JsonNode resolve(JsonNode node, String base) {
        if (node == null) return null;
        JsonNode copy = node.deepCopy();
        resolveIn(copy, Instant.now(), base);
        return copy;
    }

    private static void resolveIn(JsonNode node, Instant now, String base) {
        if (node.isObject()) {
            ObjectNode obj = (ObjectNode) node;
            Iterator<Map.Entry<String, JsonNode>> it = obj.fields();
            List<String> keys = new ArrayList<>();
            while (it.hasNext()) keys.add(it.next().getKey());
            for (String k : keys) {
                JsonNode v = obj.get(k);
                if (v.isTextual()) {
                    String r = resolveText(v.asText(), now, base);
                    if (r != null) obj.set(k, TextNode.valueOf(r));
                } else {
                    resolveIn(v, now, base);
                }
            }
        } else if (node.isArray()) {
            ArrayNode arr = (ArrayNode) node;
            for (int i = 0; i < arr.size(); i++) {
                JsonNode v = arr.get(i);
                if (v.isTextual()) {
                    String r = resolveText(v.asText(), now, base);
                    if (r != null) arr.set(i, TextNode.valueOf(r));
                } else {
                    resolveIn(v, now, base);
                }
            }
        }
    }

    private static String resolveText(String s, Instant now, String base) {
        if (s.contains("${base}")) return s.replace("${base}", base);
        if (!s.startsWith("${now")) return null;
        Matcher m = RELATIVE_TIME.matcher(s);
        if (!m.matches()) return null;
        Instant t = now;
        if (m.group(1) != null) {
            long n = Long.parseLong(m.group(2));
            Duration d = m.group(3).equals("m") ? Duration.ofMinutes(n) : m.group(3).equals("h") ? Duration.ofHours(n) : Duration.ofDays(n);
            t = m.group(1).equals("-") ? now.minus(d) : now.plus(d);
        }
        return ISO.format(t.atOffset(ZoneOffset.UTC));
    }

    // --- helpers ---------------------------------------------------------------------------

    /** The first string argument whose name contains one of the hints (case-insensitive). */
    private static String stringArg(Map<String, Object> args, String... hints) {
        for (String hint : hints) {
            for (Map.Entry<String, Object> e : args.entrySet()) {
                if (e.getKey().toLowerCase(Locale.ROOT).contains(hint.toLowerCase(Locale.ROOT))
                        && (e.getValue() instanceof String || e.getValue() instanceof Number)) {
                    return String.valueOf(e.getValue());
                }
            }
        }
        return null;
    }

    private static List<String> stringList(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) if (o != null) out.add(String.valueOf(o));
        } else if (v != null) {
            out.add(String.valueOf(v));
        }
        return out;
    }

    private static Set<String> set(JsonNode params, String key) {
        Set<String> out = new LinkedHashSet<>();
        JsonNode v = params.get(key);
        if (v == null || v.isNull()) return out;
        if (v.isArray()) v.forEach(x -> out.add(x.asText()));
        else out.add(v.asText());
        return out;
    }

    private static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private static Resp errors(String message) {
        ObjectNode out = Data.object();
        out.set("data", Data.object().set("response", Data.NODES.nullNode()));
        out.set("errors", Data.array().add(Data.object().put("message", message)));
        return Resp.json(out);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
