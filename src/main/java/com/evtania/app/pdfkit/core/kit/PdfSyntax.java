package com.evtania.app.pdfkit.core.kit;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Part of the stand-in for the native library PDFKit2 (see NativeDocument): reads and writes the
 * object syntax of PDF files. Dictionaries are maps keyed by the name without its slash, arrays
 * are lists, numbers are Integer or Double, and the classes below hold the rest.
 */
final class PdfSyntax {

    static final Object NULL = new Object() {
        @Override
        public String toString() {
            return "null";
        }
    };

    static final class Name {
        final String value;

        Name(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Name && ((Name) o).value.equals(value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return "/" + value;
        }
    }

    static final class Ref {
        final int num;
        final int gen;

        Ref(int num, int gen) {
            this.num = num;
            this.gen = gen;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Ref && ((Ref) o).num == num && ((Ref) o).gen == gen;
        }

        @Override
        public int hashCode() {
            return num * 31 + gen;
        }
    }

    static final class Str {
        final byte[] bytes;

        Str(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * A text string: UTF-16BE after a byte order mark, otherwise one byte per character.
         */
        String text() {
            if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
                return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
            }
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    static final class Stream {
        final Map<String, Object> dict;
        byte[] raw;

        Stream(Map<String, Object> dict, byte[] raw) {
            this.dict = dict;
            this.raw = raw;
        }
    }

    /**
     * A bare word of a content stream or of the file structure (an operator, obj, stream...).
     */
    static final class Keyword {
        final String value;

        Keyword(String value) {
            this.value = value;
        }
    }

    interface Resolver {
        Object resolve(Object value);
    }

    private static final Object END_ARRAY = new Object();
    private static final Object END_DICT = new Object();

    final byte[] buf;
    int pos;
    private final int end;

    PdfSyntax(byte[] buf, int pos, int end) {
        this.buf = buf;
        this.pos = pos;
        this.end = end;
    }

    PdfSyntax(byte[] buf) {
        this(buf, 0, buf.length);
    }

    static boolean isWhite(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']'
                || c == '{' || c == '}' || c == '/' || c == '%';
    }

    void skipWhite() {
        while (pos < end) {
            int c = buf[pos] & 0xff;
            if (isWhite(c)) {
                pos++;
            } else if (c == '%') {
                while (pos < end && buf[pos] != '\n' && buf[pos] != '\r') {
                    pos++;
                }
            } else {
                break;
            }
        }
    }

    /**
     * The next object or keyword, with "a b R" read as a reference; null at the end of input.
     */
    Object next() {
        Object token = token();
        if (token instanceof Integer && ((Integer) token) >= 0) {
            int mark = pos;
            Object second = token();
            if (second instanceof Integer) {
                Object third = token();
                if (third instanceof Keyword && "R".equals(((Keyword) third).value)) {
                    return new Ref((Integer) token, (Integer) second);
                }
            }
            pos = mark;
        }
        return token;
    }

    private Object token() {
        skipWhite();
        if (pos >= end) {
            return null;
        }
        int c = buf[pos] & 0xff;
        switch (c) {
            case '/':
                return readName();
            case '(':
                return readLiteral();
            case '[':
                pos++;
                return readArray();
            case ']':
                pos++;
                return END_ARRAY;
            case '<':
                if (pos + 1 < end && buf[pos + 1] == '<') {
                    pos += 2;
                    return readDict();
                }
                return readHex();
            case '>':
                pos += (pos + 1 < end && buf[pos + 1] == '>') ? 2 : 1;
                return END_DICT;
            case '{':
            case '}':
            case ')':
                pos++;
                return new Keyword(String.valueOf((char) c));
            default:
                break;
        }
        int start = pos;
        while (pos < end && !isWhite(buf[pos] & 0xff) && !isDelimiter(buf[pos] & 0xff)) {
            pos++;
        }
        String word = new String(buf, start, pos - start, StandardCharsets.ISO_8859_1);
        if (word.isEmpty()) {
            pos++;
            return new Keyword(String.valueOf((char) c));
        }
        char first = word.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-' || first == '+' || first == '.') {
            try {
                if (word.indexOf('.') < 0) {
                    long value = Long.parseLong(word);
                    if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                        return (int) value;
                    }
                    return (double) value;
                }
                return Double.parseDouble(word);
            } catch (NumberFormatException e) {
                return new Keyword(word);
            }
        }
        switch (word) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return NULL;
            default:
                return new Keyword(word);
        }
    }

    private Name readName() {
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < end) {
            int c = buf[pos] & 0xff;
            if (isWhite(c) || isDelimiter(c)) {
                break;
            }
            if (c == '#' && pos + 2 < end) {
                try {
                    sb.append((char) Integer.parseInt(new String(buf, pos + 1, 2, StandardCharsets.ISO_8859_1), 16));
                    pos += 3;
                    continue;
                } catch (NumberFormatException ignore) {
                    // a lone '#' is kept as it is
                }
            }
            sb.append((char) c);
            pos++;
        }
        return new Name(sb.toString());
    }

    private Str readLiteral() {
        pos++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 1;
        while (pos < end) {
            int c = buf[pos++] & 0xff;
            if (c == '\\' && pos < end) {
                int e = buf[pos++] & 0xff;
                switch (e) {
                    case 'n': out.write('\n'); break;
                    case 'r': out.write('\r'); break;
                    case 't': out.write('\t'); break;
                    case 'b': out.write('\b'); break;
                    case 'f': out.write('\f'); break;
                    case '\r':
                        if (pos < end && buf[pos] == '\n') pos++;
                        break;
                    case '\n':
                        break;
                    default:
                        if (e >= '0' && e <= '7') {
                            int value = e - '0';
                            for (int i = 0; i < 2 && pos < end && buf[pos] >= '0' && buf[pos] <= '7'; i++) {
                                value = value * 8 + (buf[pos++] - '0');
                            }
                            out.write(value);
                        } else {
                            out.write(e);
                        }
                }
            } else if (c == '(') {
                depth++;
                out.write(c);
            } else if (c == ')') {
                if (--depth == 0) {
                    break;
                }
                out.write(c);
            } else {
                out.write(c);
            }
        }
        return new Str(out.toByteArray());
    }

    private Str readHex() {
        pos++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int high = -1;
        while (pos < end) {
            int c = buf[pos++] & 0xff;
            if (c == '>') {
                break;
            }
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                continue;
            }
            if (high < 0) {
                high = digit;
            } else {
                out.write(high * 16 + digit);
                high = -1;
            }
        }
        if (high >= 0) {
            out.write(high * 16);
        }
        return new Str(out.toByteArray());
    }

    private List<Object> readArray() {
        List<Object> list = new ArrayList<>();
        while (true) {
            Object item = next();
            if (item == null || item == END_ARRAY) {
                return list;
            }
            if (item != END_DICT) {
                list.add(item);
            }
        }
    }

    private Map<String, Object> readDict() {
        Map<String, Object> dict = new LinkedHashMap<>();
        while (true) {
            Object key = next();
            if (key == null || key == END_DICT) {
                return dict;
            }
            if (!(key instanceof Name)) {
                continue;
            }
            Object value = next();
            if (value == null || value == END_DICT) {
                return dict;
            }
            dict.put(((Name) key).value, value);
        }
    }

    /**
     * Reads "num gen obj value [stream ... endstream]" at the current position. A stream's length
     * comes from /Length when it fits, otherwise from the endstream keyword.
     */
    Object readIndirect(Resolver resolver) {
        next();
        next();
        Object keyword = next();
        if (!(keyword instanceof Keyword) || !"obj".equals(((Keyword) keyword).value)) {
            return null;
        }
        Object value = next();
        if (value instanceof Map) {
            int mark = pos;
            Object after = token();
            if (after instanceof Keyword && "stream".equals(((Keyword) after).value)) {
                if (pos < end && buf[pos] == '\r') pos++;
                if (pos < end && buf[pos] == '\n') pos++;
                int start = pos;
                @SuppressWarnings("unchecked")
                Map<String, Object> dict = (Map<String, Object>) value;
                Object length = resolver != null ? resolver.resolve(dict.get("Length")) : dict.get("Length");
                int len = length instanceof Number ? ((Number) length).intValue() : -1;
                if (len < 0 || start + len > end || !followedByEndstream(start + len)) {
                    int found = indexOf(buf, "endstream".getBytes(StandardCharsets.ISO_8859_1), start, end);
                    len = (found < 0 ? end : found) - start;
                    while (len > 0 && (buf[start + len - 1] == '\n' || buf[start + len - 1] == '\r')) {
                        len--;
                    }
                }
                byte[] raw = new byte[len];
                System.arraycopy(buf, start, raw, 0, len);
                return new Stream(dict, raw);
            }
            pos = mark;
        }
        return value;
    }

    private boolean followedByEndstream(int at) {
        PdfSyntax probe = new PdfSyntax(buf, at, end);
        Object word = probe.token();
        return word instanceof Keyword && "endstream".equals(((Keyword) word).value);
    }

    static int indexOf(byte[] data, byte[] needle, int from, int to) {
        outer:
        for (int i = Math.max(0, from); i <= to - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- stream filters ----

    /**
     * The decoded data of a stream, or null when a filter is not one this reader knows
     * (FlateDecode and ASCIIHexDecode are).
     */
    static byte[] decode(Stream stream, Resolver resolver) {
        Object filter = resolver.resolve(stream.dict.get("Filter"));
        List<Object> filters = new ArrayList<>();
        if (filter instanceof Name) {
            filters.add(filter);
        } else if (filter instanceof List) {
            filters.addAll((List<?>) filter);
        }
        byte[] data = stream.raw;
        for (Object f : filters) {
            String name = f instanceof Name ? ((Name) f).value : String.valueOf(f);
            if ("FlateDecode".equals(name) || "Fl".equals(name)) {
                data = inflate(data);
            } else if ("ASCIIHexDecode".equals(name) || "AHx".equals(name)) {
                data = new PdfSyntax(concat(new byte[]{'<'}, data)).readHex().bytes;
            } else {
                return null;
            }
            if (data == null) {
                return null;
            }
        }
        return data;
    }

    static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 3));
        byte[] chunk = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            // keep what was decoded before the damage
            if (out.size() == 0) {
                return null;
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    // ---- writing ----

    static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append("<<");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append('/').append(escapeName(String.valueOf(entry.getKey()))).append(' ');
                write(entry.getValue(), out);
                out.append(' ');
            }
            out.append(">>");
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) out.append(' ');
                first = false;
                write(item, out);
            }
            out.append(']');
        } else if (value instanceof Name) {
            out.append('/').append(escapeName(((Name) value).value));
        } else if (value instanceof Str) {
            out.append('<');
            for (byte b : ((Str) value).bytes) {
                out.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            out.append('>');
        } else if (value instanceof Ref) {
            out.append(((Ref) value).num).append(' ').append(((Ref) value).gen).append(" R");
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                out.append((long) d);
            } else {
                out.append(String.format(Locale.US, "%.4f", d).replaceAll("0+$", ""));
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append("null");
        }
    }

    private static String escapeName(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (c <= ' ' || c > '~' || c == '#' || isDelimiter(c)) {
                sb.append(String.format(Locale.US, "#%02x", (int) c & 0xff));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
