// Stand-in content back end: a small reader of GraphQL query documents (root field and its arguments only).
package com.alravik.android.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the first root field of the operation in a GraphQL document: its alias, name and arguments.
 * Argument values become Java values: String, Long/Double, Boolean, null, List, Map; an enum value
 * becomes its name; a variable ($x) is looked up in the given variables. The selection set and the
 * fragments are skipped, since the server answers with the stored object.
 */
final class GraphQl {

    /** The root field of a query. */
    static final class Field {
        final String alias;
        final String name;
        final Map<String, Object> args;

        Field(String alias, String name, Map<String, Object> args) {
            this.alias = alias;
            this.name = name;
            this.args = args;
        }
    }

    private final String src;
    private final Map<String, Object> variables;
    private int pos;

    private GraphQl(String src, Map<String, Object> variables) {
        this.src = src;
        this.variables = variables;
    }

    /** Parses the document; throws IllegalArgumentException when it holds no operation. */
    static Field rootField(String document, Map<String, Object> variables) {
        return new GraphQl(document, variables).readRootField();
    }

    private Field readRootField() {
        while (true) {
            skipIgnored();
            if (pos >= src.length()) throw error("no operation");
            if (peek() == '{') break;
            String word = name();
            if (word.equals("fragment")) {
                skipUntil('{');
                skipBlock();
            } else if (word.equals("query")) {
                skipIgnored();
                if (pos < src.length() && isNameStart(peek())) name();
                skipIgnored();
                if (peek() == '(') skipBalanced('(', ')');
                skipUntil('{');
                break;
            } else {
                throw error("unsupported operation '" + word + "'");
            }
        }
        expect('{');
        skipIgnored();
        String first = name();
        String alias = null;
        String fieldName = first;
        skipIgnored();
        if (peek() == ':') {
            pos++;
            skipIgnored();
            alias = first;
            fieldName = name();
            skipIgnored();
        }
        Map<String, Object> args = new LinkedHashMap<>();
        if (pos < src.length() && peek() == '(') {
            pos++;
            while (true) {
                skipIgnored();
                if (peek() == ')') { pos++; break; }
                String argName = name();
                skipIgnored();
                expect(':');
                args.put(argName, value());
            }
        }
        return new Field(alias, fieldName, args);
    }

    private Object value() {
        skipIgnored();
        char c = peek();
        if (c == '"') return string();
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (true) {
                skipIgnored();
                if (peek() == ']') { pos++; return list; }
                list.add(value());
            }
        }
        if (c == '{') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (true) {
                skipIgnored();
                if (peek() == '}') { pos++; return map; }
                String key = name();
                skipIgnored();
                expect(':');
                map.put(key, value());
            }
        }
        if (c == '$') {
            pos++;
            String var = name();
            return variables == null ? null : variables.get(var);
        }
        if (c == '-' || Character.isDigit(c)) {
            int start = pos++;
            while (pos < src.length() && "0123456789.eE+-".indexOf(peek()) >= 0) pos++;
            String num = src.substring(start, pos);
            if (num.contains(".") || num.contains("e") || num.contains("E")) return Double.parseDouble(num);
            return Long.parseLong(num);
        }
        String word = name();
        switch (word) {
            case "true": return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            case "null": return null;
            default: return word;
        }
    }

    private String string() {
        if (src.startsWith("\"\"\"", pos)) {
            int end = src.indexOf("\"\"\"", pos + 3);
            if (end < 0) throw error("unterminated block string");
            String s = src.substring(pos + 3, end);
            pos = end + 3;
            return s;
        }
        pos++;
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= src.length()) throw error("unterminated string");
            char c = src.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c != '\\') { sb.append(c); continue; }
            char e = src.charAt(pos++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(src.substring(pos, pos + 4), 16)); pos += 4; break;
                default: sb.append(e);
            }
        }
    }

    private String name() {
        skipIgnored();
        int start = pos;
        if (pos >= src.length() || !isNameStart(peek())) throw error("name expected");
        while (pos < src.length() && (isNameStart(peek()) || Character.isDigit(peek()))) pos++;
        return src.substring(start, pos);
    }

    private static boolean isNameStart(char c) {
        return c == '_' || Character.isLetter(c);
    }

    private void skipIgnored() {
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (c == '#') {
                while (pos < src.length() && src.charAt(pos) != '\n') pos++;
            } else if (Character.isWhitespace(c) || c == ',' || c == '+') {
                // '+' is no GraphQL token: outside strings it can only be a form-encoded space
                pos++;
            } else {
                return;
            }
        }
    }

    private void skipUntil(char c) {
        while (pos < src.length() && src.charAt(pos) != c) {
            if (src.charAt(pos) == '"') string(); else pos++;
        }
    }

    private void skipBlock() {
        skipBalanced('{', '}');
    }

    private void skipBalanced(char open, char close) {
        int depth = 0;
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (c == '"') { string(); continue; }
            pos++;
            if (c == open) depth++;
            else if (c == close && --depth == 0) return;
        }
        throw error("unbalanced " + open);
    }

    private char peek() {
        if (pos >= src.length()) throw error("unexpected end");
        return src.charAt(pos);
    }

    private void expect(char c) {
        skipIgnored();
        if (peek() != c) throw error("'" + c + "' expected");
        pos++;
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException(msg + " at " + pos);
    }
}
