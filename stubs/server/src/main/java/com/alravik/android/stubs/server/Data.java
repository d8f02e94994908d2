// Stand-in content back end: reads the JSON data files of the site folder it is given.
package com.alravik.android.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The data folder. Files are read on every request, so a test or a run may change them while the
 * server runs.
 */
final class Data {
    static final ObjectMapper JSON = new ObjectMapper();
    static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private final Path root;

    Data(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    Path root() {
        return root;
    }

    /** The file under the data folder, or null when the path leaves the folder or no file is there. */
    Path file(String relative) {
        Path p = root.resolve(relative).normalize();
        return p.startsWith(root) && Files.isRegularFile(p) ? p : null;
    }

    String text(String relative) {
        Path p = file(relative);
        if (p == null) return null;
        try {
            return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The parsed JSON file, or null when there is none. */
    JsonNode json(String relative) {
        String s = text(relative);
        if (s == null) return null;
        try {
            return JSON.readTree(s);
        } catch (IOException e) {
            throw new UncheckedIOException("bad JSON in " + relative, e);
        }
    }

    /** Every *.json file directly in the folder, sorted by file name. */
    List<JsonNode> jsonFiles(String folder) {
        Path dir = root.resolve(folder).normalize();
        List<JsonNode> out = new ArrayList<>();
        if (!dir.startsWith(root) || !Files.isDirectory(dir)) return out;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                out.add(json(root.relativize(p).toString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** The file names (without ".json") directly in the folder, sorted. */
    List<String> jsonNames(String folder) {
        Path dir = root.resolve(folder).normalize();
        List<String> out = new ArrayList<>();
        if (!dir.startsWith(root) || !Files.isDirectory(dir)) return out;
        try (Stream<Path> files = Files.list(dir)) {
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".json")).sorted()
                    .forEach(n -> out.add(n.substring(0, n.length() - 5)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    static ObjectNode object() {
        return NODES.objectNode();
    }

    static ArrayNode array() {
        return NODES.arrayNode();
    }

    /** The text of a field, or "" when absent. */
    static String str(JsonNode node, String field) {
        JsonNode v = node == null ? null : node.get(field);
        return v == null || v.isNull() ? "" : v.asText();
    }
}
