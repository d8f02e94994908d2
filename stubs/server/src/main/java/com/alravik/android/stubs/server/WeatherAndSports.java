// Stand-in content back end: weather, scores, coaches poll and crosswords, answered from their data files.
package com.alravik.android.stubs.server;

import com.alravik.android.stubs.server.ContentServer.Req;
import com.alravik.android.stubs.server.ContentServer.Resp;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WeatherAndSports {
    private static final Pattern LAT_LONG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final DateTimeFormatter DISPLAY_DAY = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US);
    private static final DateTimeFormatter PUZZLE_DATE = DateTimeFormatter.ofPattern("M-d-yyyy", Locale.US);
    private static final int PAGE_DATES = 3;

    private final Data data;

    WeatherAndSports(Data data) {
        this.data = data;
    }

    // --- weather (weather/locations.json: one entry per location, keyed by "Key") ----------

    Resp currentConditions(Req req) {
        JsonNode loc = location(req.group(1));
        if (loc == null || !loc.has("current")) return Resp.notFound("location " + req.group(1));
        return Resp.json(Data.array().add(ContentQueries.resolve(loc.get("current"), req.base)));
    }

    Resp hourly(Req req) {
        JsonNode loc = location(req.group(1));
        if (loc == null || !loc.has("hourly")) return Resp.notFound("location " + req.group(1));
        ArrayNode out = Data.array();
        JsonNode hours = ContentQueries.resolve(loc.get("hourly"), req.base);
        for (int i = 0; i < Math.min(12, hours.size()); i++) out.add(accuTime(hours.get(i), "DateTime"));
        return Resp.json(out);
    }

    Resp daily(Req req) {
        JsonNode loc = location(req.group(1));
        if (loc == null || !loc.has("daily")) return Resp.notFound("location " + req.group(1));
        ArrayNode days = Data.array();
        JsonNode all = ContentQueries.resolve(loc.get("daily"), req.base);
        for (int i = 0; i < Math.min(10, all.size()); i++) days.add(accuTime(all.get(i), "Date"));
        ObjectNode out = Data.object();
        out.set("DailyForecasts", days);
        return Resp.json(out);
    }

    /** AccuWeather writes times with a numeric offset ("+00:00"), not "Z". */
    private static JsonNode accuTime(JsonNode entry, String field) {
        String t = Data.str(entry, field);
        if (t.endsWith("Z") && entry instanceof ObjectNode) ((ObjectNode) entry).put(field, t.substring(0, t.length() - 1) + "+00:00");
        return entry;
    }

    Resp radar(Req req) {
        JsonNode loc = location(req.group(1));
        if (loc == null || !loc.has("radar")) return Resp.notFound("location " + req.group(1));
        ObjectNode out = Data.object();
        ArrayNode images = out.putObject("Radar").putArray("Images");
        for (JsonNode url : loc.get("radar")) images.addObject().put("Url", url.asText().replace("${base}", req.base));
        return Resp.json(out);
    }

    /** Locations whose name, area or postal code holds the text; for "lat,long" the nearest one. */
    Resp locationSearch(Req req) {
        String q = req.param("q") == null ? "" : req.param("q").trim();
        ArrayNode out = Data.array();
        if (q.isEmpty()) return Resp.json(out);
        List<JsonNode> locations = locations();
        Matcher m = LAT_LONG.matcher(q);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1));
            double lon = Double.parseDouble(m.group(2));
            JsonNode best = null;
            double bestDistance = Double.MAX_VALUE;
            for (JsonNode l : locations) {
                double dLat = l.path("GeoPosition").path("Latitude").asDouble() - lat;
                double dLon = l.path("GeoPosition").path("Longitude").asDouble() - lon;
                double d = dLat * dLat + dLon * dLon;
                if (d < bestDistance) {
                    bestDistance = d;
                    best = l;
                }
            }
            if (best != null) out.add(searchEntry(best));
            return Resp.json(out);
        }
        String needle = q.toLowerCase(Locale.ROOT);
        for (JsonNode l : locations) {
            String hay = (Data.str(l, "EnglishName") + " " + Data.str(l.path("AdministrativeArea"), "EnglishName") + " "
                    + Data.str(l.path("AdministrativeArea"), "ID") + " " + Data.str(l, "PrimaryPostalCode")).toLowerCase(Locale.ROOT);
            if (hay.contains(needle)) out.add(searchEntry(l));
        }
        return Resp.json(out);
    }

    private static JsonNode searchEntry(JsonNode l) {
        ObjectNode e = l.deepCopy();
        e.remove(List.of("current", "hourly", "daily", "radar"));
        return e;
    }

    private List<JsonNode> locations() {
        JsonNode file = data.json("weather/locations.json");
        List<JsonNode> out = new ArrayList<>();
        if (file != null) file.path("locations").forEach(out::add);
        return out;
    }

    private JsonNode location(String key) {
        for (JsonNode l : locations()) if (key.equals(Data.str(l, "Key"))) return l;
        return null;
    }

    // --- scores (scores/{league}.json) -----------------------------------------------------

    Resp leagues(Req req) {
        ObjectNode out = Data.object();
        ArrayNode list = out.putArray("leagues");
        for (String name : data.jsonNames("scores")) {
            JsonNode league = league(req, name);
            list.add(league.hasNonNull("name") ? league.get("name").asText() : name.toUpperCase(Locale.ROOT));
        }
        return Resp.json(out);
    }

    /**
     * The games of one day of a league: the day asked for, or else today's, the next day with
     * games, or the last. previous/next list the neighbouring game days with their feed_endpoint;
     * a filter (a conference id) keeps the games a team of that conference plays. Each team's
     * record counts the final games up to that day; the winner is read from the final score.
     */
    Resp scores(Req req) {
        String leagueName = req.group(1).toLowerCase(Locale.ROOT);
        JsonNode league = league(req, leagueName);
        if (league == null || !leagueName.matches("[a-z0-9_-]+")) return Resp.notFound("league " + req.group(1));
        TreeSet<LocalDate> days = new TreeSet<>();
        for (JsonNode g : league.path("games")) days.add(day(g));
        if (days.isEmpty()) return Resp.notFound("games of " + leagueName);
        LocalDate day;
        try {
            day = req.group(2) != null ? LocalDate.parse(req.group(2)) : defaultDay(days);
        } catch (DateTimeParseException e) {
            return Resp.notFound("day " + req.group(2));
        }
        if (!days.contains(day)) return Resp.notFound("games on " + day);
        String filter = req.group(3);
        Map<String, JsonNode> teams = new HashMap<>();
        for (JsonNode t : league.path("teams")) teams.put(Data.str(t, "team_key"), t);
        if (filter != null && !filter.equals("all") && !hasFilter(league, filter)) return Resp.notFound("filter " + filter);

        String endpoint = req.base + "/sports/league/" + leagueName + "/";
        ObjectNode out = Data.object();
        out.put("type", league.path("type").asText("daily"));
        out.put("display", DISPLAY_DAY.format(day));
        ArrayNode previous = out.putArray("previous");
        LocalDate d = day;
        for (int i = 0; i < PAGE_DATES && (d = days.lower(d)) != null; i++) {
            // oldest first: the app pages previous, the day, next in date order
            previous.insertObject(0).put("display", DISPLAY_DAY.format(d)).put("feed_endpoint", endpoint + d);
        }
        ArrayNode next = out.putArray("next");
        d = day;
        for (int i = 0; i < PAGE_DATES && (d = days.higher(d)) != null; i++) {
            next.addObject().put("display", DISPLAY_DAY.format(d)).put("feed_endpoint", endpoint + d);
        }
        ObjectNode filters = out.putObject("filters");
        filters.put("current", endpoint + day);
        filters.put("default", league.path("default_filter").asText("all"));
        ArrayNode filterList = filters.putArray("filter");
        for (JsonNode f : league.path("filters")) filterList.add(f);

        ObjectNode eventDate = out.putArray("event_dates").addObject();
        eventDate.put("event_date", day.toString());
        ArrayNode events = eventDate.putArray("events");
        for (JsonNode g : league.path("games")) {
            if (!day(g).equals(day)) continue;
            JsonNode home = teams.get(Data.str(g, "home"));
            JsonNode away = teams.get(Data.str(g, "away"));
            if (home == null || away == null) continue;
            if (filter != null && !filter.equals("all")
                    && !filter.equals(Data.str(home, "conference")) && !filter.equals(Data.str(away, "conference"))) continue;
            events.add(event(req.base, league, g, home, away, day));
        }
        return Resp.json(out);
    }

    /** One game of the league file as the scores feed's event. */
    private static ObjectNode event(String base, JsonNode league, JsonNode g, JsonNode home, JsonNode away, LocalDate day) {
        ObjectNode e = Data.object();
        String status = Data.str(g, "event_status");
        e.put("event_key", Data.str(g, "event_key"));
        e.put("event_status", status);
        e.put("game_status", Data.str(g, "game_status"));
        e.put("odds", Data.str(g, "odds"));
        e.put("ribbon", Data.str(g, "ribbon"));
        e.put("event_link", base + "/sports/game/" + Data.str(g, "event_key"));
        boolean fin = status.equals("post-event");
        int hs = g.path("home_score").asInt(-1);
        int as = g.path("away_score").asInt(-1);
        e.set("home_team", team(base, home, g.path("home_score"), fin && hs > as, record(league, home, day)));
        e.set("away_team", team(base, away, g.path("away_score"), fin && as > hs, record(league, away, day)));
        return e;
    }

    /**
     * The live scores socket's answer: for each game of live/{league}.json, its latest play at or before now
     * (status and score) over the league file's game, as {league, event, homeTag, awayTag}.
     */
    List<JsonNode> liveEvents(String base) {
        List<JsonNode> out = new ArrayList<>();
        Instant now = Instant.now();
        for (String name : data.jsonNames("live")) {
            JsonNode league = ContentQueries.resolve(data.json("scores/" + name + ".json"), base);
            JsonNode live = ContentQueries.resolve(data.json("live/" + name + ".json"), base);
            if (league == null) continue;
            Map<String, JsonNode> teams = new HashMap<>();
            for (JsonNode t : league.path("teams")) teams.put(Data.str(t, "team_key"), t);
            for (JsonNode liveGame : live.path("games")) {
                JsonNode play = null;
                for (JsonNode p : liveGame.path("plays")) {
                    if (!Instant.parse(Data.str(p, "at")).isAfter(now)) play = p;
                }
                for (JsonNode g : league.path("games")) {
                    JsonNode home = teams.get(Data.str(g, "home"));
                    JsonNode away = teams.get(Data.str(g, "away"));
                    if (play == null || home == null || away == null || !Data.str(g, "event_key").equals(Data.str(liveGame, "event_key"))) continue;
                    ObjectNode game = ((ObjectNode) g.deepCopy()).setAll((ObjectNode) play);
                    ObjectNode update = Data.object();
                    update.put("league", name);
                    update.set("event", event(base, league, game, home, away, day(g)));
                    update.set("homeTag", liveTag(home));
                    update.set("awayTag", liveTag(away));
                    out.add(update);
                }
            }
        }
        return out;
    }

    private static JsonNode liveTag(JsonNode team) {
        return team.hasNonNull("tag") ? Data.object().put("id", Data.str(team, "tag")).put("displayName", Data.str(team, "name")) : null;
    }

    /** The league file, with "${now..}" and "${base}" resolved; null when there is none. */
    private JsonNode league(Req req, String name) {
        return name.matches("[a-z0-9_-]+") ? ContentQueries.resolve(data.json("scores/" + name + ".json"), req.base) : null;
    }

    /** The day of a game ("date" may be a date or a date and time). */
    private static LocalDate day(JsonNode game) {
        String d = Data.str(game, "date");
        return LocalDate.parse(d.length() > 10 ? d.substring(0, 10) : d);
    }

    private static boolean hasFilter(JsonNode league, String id) {
        for (JsonNode f : league.path("filters")) if (id.equals(Data.str(f, "id"))) return true;
        return false;
    }

    private static LocalDate defaultDay(TreeSet<LocalDate> days) {
        LocalDate today = LocalDate.now();
        if (days.contains(today)) return today;
        LocalDate next = days.higher(today);
        return next != null ? next : days.last();
    }

    private static ObjectNode team(String base, JsonNode team, JsonNode score, boolean winner, String record) {
        ObjectNode t = Data.object();
        t.put("team_key", Data.str(team, "team_key"));
        t.put("abbr", Data.str(team, "abbr"));
        t.put("logo", Data.str(team, "logo").replace("${base}", base));
        t.put("score", score.isMissingNode() || score.isNull() ? "" : score.asText());
        t.put("winner", winner ? "1" : "0");
        t.put("record", record);
        t.put("rank", Data.str(team, "rank"));
        return t;
    }

    /** "W-L" over the team's final games before the day. */
    private static String record(JsonNode league, JsonNode team, LocalDate day) {
        String key = Data.str(team, "team_key");
        int won = 0;
        int lost = 0;
        for (JsonNode g : league.path("games")) {
            if (!"post-event".equals(Data.str(g, "event_status"))) continue;
            if (!day(g).isBefore(day)) continue;
            boolean home = key.equals(Data.str(g, "home"));
            if (!home && !key.equals(Data.str(g, "away"))) continue;
            int mine = g.path(home ? "home_score" : "away_score").asInt();
            int theirs = g.path(home ? "away_score" : "home_score").asInt();
            if (mine > theirs) won++; else lost++;
        }
        return won + "-" + lost;
    }

    /** League -> team_key of the league's team nearest to the zip code (by numeric distance of zips). */
    Resp favorites(Req req) {
        String zip = req.param("zipcode");
        if (zip == null || !zip.trim().matches("\\d{5}")) return Resp.text(400, "text/plain", "zipcode expected");
        int z = Integer.parseInt(zip.trim());
        ObjectNode out = Data.object();
        for (String name : data.jsonNames("scores")) {
            JsonNode league = league(req, name);
            JsonNode best = null;
            int bestDistance = Integer.MAX_VALUE;
            for (JsonNode t : league.path("teams")) {
                String tz = Data.str(t, "zip");
                if (!tz.matches("\\d{5}")) continue;
                int dist = Math.abs(Integer.parseInt(tz) - z);
                if (dist < bestDistance) {
                    bestDistance = dist;
                    best = t;
                }
            }
            if (best != null) out.put(league.path("name").asText(name.toUpperCase(Locale.ROOT)), Data.str(best, "team_key"));
        }
        return Resp.json(out);
    }

    /** The topic tag of the team ?t= in the league of the path: {"Id":..,"DisplayName":..}. */
    Resp teamTag(Req req) {
        JsonNode league = league(req, req.group(1).toLowerCase(Locale.ROOT));
        String key = req.param("t");
        if (league != null && key != null) {
            for (JsonNode t : league.path("teams")) {
                if (key.equals(Data.str(t, "team_key")) && t.hasNonNull("tag")) {
                    ObjectNode out = Data.object();
                    out.put("Id", Data.str(t, "tag"));
                    out.put("DisplayName", Data.str(t, "name"));
                    return Resp.json(out);
                }
            }
        }
        return Resp.notFound("team tag " + key);
    }

    /** A game's page: the teams and the score. */
    Resp gamePage(Req req) {
        for (String name : data.jsonNames("scores")) {
            JsonNode league = league(req, name);
            for (JsonNode g : league.path("games")) {
                if (!req.group(1).equals(Data.str(g, "event_key"))) continue;
                Map<String, String> names = new HashMap<>();
                for (JsonNode t : league.path("teams")) names.put(Data.str(t, "team_key"), Data.str(t, "name"));
                String title = names.get(Data.str(g, "away")) + " at " + names.get(Data.str(g, "home"));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ContentQueries.escape(title)
                        + "</title></head><body><h1>" + ContentQueries.escape(title) + "</h1><p>"
                        + ContentQueries.escape(day(g) + " · " + Data.str(g, "game_status")) + "</p><p>"
                        + ContentQueries.escape(Data.str(g, "away_score") + " - " + Data.str(g, "home_score")) + "</p></body></html>";
                return Resp.text(200, "text/html; charset=utf-8", html);
            }
        }
        return Resp.notFound("game " + req.group(1));
    }

    /** A share image for a game of any league. */
    Resp eventImage(Req req) {
        for (String name : data.jsonNames("scores")) {
            for (JsonNode g : league(req, name).path("games")) {
                if (req.group(1).equals(Data.str(g, "event_key"))) return SiteServices.png(600, 315, req.group(1));
            }
        }
        return Resp.notFound("game " + req.group(1));
    }

    // --- coaches poll (polls/{league}.json) and crosswords (crosswords/{M-d-yyyy}.json) ------

    Resp coachesPoll(Req req) {
        String league = req.group(1).toLowerCase(Locale.ROOT);
        JsonNode poll = league.matches("[a-z0-9_-]+") ? data.json("polls/" + league + ".json") : null;
        if (poll == null) return Resp.notFound("poll " + req.group(1));
        ObjectNode out = poll.deepCopy();
        ArrayNode ranked = Data.array();
        List<JsonNode> teams = new ArrayList<>();
        poll.path("poll").forEach(teams::add);
        teams.sort((a, b) -> Integer.compare(b.path("points").asInt(), a.path("points").asInt()));
        int rank = 0;
        int lastPoints = Integer.MIN_VALUE;
        for (int i = 0; i < teams.size(); i++) {
            ObjectNode t = teams.get(i).deepCopy();
            int points = t.path("points").asInt();
            if (points != lastPoints) rank = i + 1;
            lastPoints = points;
            t.put("ranking", String.valueOf(rank));
            t.put("points", String.valueOf(points));
            ranked.add(t);
        }
        out.set("poll", ranked);
        return Resp.json(out);
    }

    /**
     * {"GameData":[{"M-d-yyyy": puzzle}, ...]}, newest first: with allGames=true every puzzle,
     * else the one of the date.
     */
    Resp crosswords(Req req) {
        if (!"crossword".equals(req.param("game"))) return Resp.notFound("game " + req.param("game"));
        LocalDate until;
        try {
            until = req.param("date") == null ? LocalDate.now() : LocalDate.parse(req.param("date"), PUZZLE_DATE);
        } catch (DateTimeParseException e) {
            return Resp.text(400, "text/plain", "date expected as M-d-yyyy");
        }
        boolean all = "true".equals(req.param("allGames"));
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (String name : data.jsonNames("crosswords")) {
            try {
                dates.add(LocalDate.parse(name, PUZZLE_DATE));
            } catch (DateTimeParseException ignored) {
                // not a puzzle file
            }
        }
        ObjectNode out = Data.object();
        ArrayNode games = out.putArray("GameData");
        for (LocalDate d : dates.descendingSet()) {
            if (!all && !d.equals(until)) continue;
            String key = PUZZLE_DATE.format(d);
            games.addObject().set(key, data.json("crosswords/" + key + ".json"));
        }
        if (games.size() == 0) return Resp.notFound("crossword of " + PUZZLE_DATE.format(until));
        return Resp.json(out);
    }
}
