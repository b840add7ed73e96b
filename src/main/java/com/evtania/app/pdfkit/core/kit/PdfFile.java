package com.evtania.app.pdfkit.core.kit;

import com.evtania.app.pdfkit.core.kit.PdfSyntax.Name;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Ref;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Str;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Stream;
import com.evtania.app.pdfkit.core.vm.OutlineItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the native library PDFKit2 (see NativeDocument): the objects, page
 * tree and outline of one PDF file, and the incremental update that saving appends to it.
 * Objects are found by scanning the file for "num gen obj", so a later definition (from an
 * earlier incremental update) replaces an older one; objects packed in object streams are read
 * too.
 */
final class PdfFile implements PdfSyntax.Resolver {

    static final class Page {
        final Ref ref;
        final Map<String, Object> dict;
        final Map<String, Object> resources;
        final float x0;
        final float y0;
        final float width;
        final float height;

        Page(Ref ref, Map<String, Object> dict, Map<String, Object> resources, float[] box) {
            this.ref = ref;
            this.dict = dict;
            this.resources = resources;
            this.x0 = Math.min(box[0], box[2]);
            this.y0 = Math.min(box[1], box[3]);
            this.width = Math.abs(box[2] - box[0]);
            this.height = Math.abs(box[3] - box[1]);
        }
    }

    private static final Pattern OBJ = Pattern.compile("(?<![0-9])(\\d{1,9})\\s+(\\d{1,5})\\s+obj\\b");

    final byte[] data;
    private final Map<Integer, Integer> offsets = new HashMap<>();
    private final Map<Integer, Object> packed = new HashMap<>();
    private final Map<Integer, Object> cache = new HashMap<>();
    final Map<String, Object> trailer = new LinkedHashMap<>();
    final List<Page> pages = new ArrayList<>();
    private final Map<Integer, Integer> pageIndexByObject = new HashMap<>();
    int startXref = -1;
    int size;
    String version = "1.4";

    PdfFile(byte[] data) throws IOException {
        this.data = data;
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        int eol = 5;
        while (eol < text.length() && eol < 12 && !Character.isWhitespace(text.charAt(eol))) {
            eol++;
        }
        version = text.substring(5, eol);

        Matcher m = OBJ.matcher(text);
        List<Integer> streamObjects = new ArrayList<>();
        while (m.find()) {
            int num = Integer.parseInt(m.group(1));
            offsets.put(num, m.start());
            size = Math.max(size, num + 1);
            int probeEnd = Math.min(text.length(), m.end() + 300);
            String head = text.substring(m.end(), probeEnd);
            if (head.contains("/ObjStm") || head.contains("/XRef")) {
                streamObjects.add(num);
            }
        }
        readTrailers(text, streamObjects);
        for (Integer num : streamObjects) {
            Object obj = getObject(num);
            if (obj instanceof Stream && isType(((Stream) obj).dict, "ObjStm")) {
                unpack((Stream) obj);
            }
        }
        int sx = text.lastIndexOf("startxref");
        if (sx >= 0) {
            Object value = new PdfSyntax(data, sx + 9, data.length).next();
            if (value instanceof Integer) {
                startXref = (Integer) value;
            }
        }
        Object sizeValue = trailer.get("Size");
        if (sizeValue instanceof Number) {
            size = Math.max(size, ((Number) sizeValue).intValue());
        }
        readPages();
    }

    private void readTrailers(String text, List<Integer> streamObjects) {
        // Older trailers first, so the values of the latest update win.
        TreeMap<Integer, Map<String, Object>> byOffset = new TreeMap<>();
        int at = text.indexOf("trailer");
        while (at >= 0) {
            PdfSyntax syntax = new PdfSyntax(data, at + 7, data.length);
            Object dict = syntax.next();
            if (dict instanceof Map) {
                byOffset.put(at, castDict(dict));
            }
            at = text.indexOf("trailer", at + 7);
        }
        for (Integer num : streamObjects) {
            Object obj = getObject(num);
            if (obj instanceof Stream && isType(((Stream) obj).dict, "XRef")) {
                byOffset.put(offsets.get(num), ((Stream) obj).dict);
            }
        }
        for (Map<String, Object> dict : byOffset.values()) {
            trailer.putAll(dict);
        }
        trailer.remove("Prev");
        trailer.remove("XRefStm");
    }

    private void unpack(Stream stream) {
        byte[] body = PdfSyntax.decode(stream, this);
        Object n = resolve(stream.dict.get("N"));
        Object first = resolve(stream.dict.get("First"));
        if (body == null || !(n instanceof Number) || !(first instanceof Number)) {
            return;
        }
        PdfSyntax header = new PdfSyntax(body);
        for (int i = 0; i < ((Number) n).intValue(); i++) {
            Object num = header.next();
            Object off = header.next();
            if (!(num instanceof Integer) || !(off instanceof Integer)) {
                return;
            }
            int objNum = (Integer) num;
            size = Math.max(size, objNum + 1);
            if (!offsets.containsKey(objNum) && !packed.containsKey(objNum)) {
                int start = ((Number) first).intValue() + (Integer) off;
                if (start < body.length) {
                    packed.put(objNum, new PdfSyntax(body, start, body.length).next());
                }
            }
        }
    }

    Object getObject(int num) {
        if (cache.containsKey(num)) {
            return cache.get(num);
        }
        Object value = null;
        Integer offset = offsets.get(num);
        if (offset != null) {
            cache.put(num, null); // guards against a /Length that refers back to this object
            try {
                value = new PdfSyntax(data, offset, data.length).readIndirect(this);
            } catch (RuntimeException e) {
                value = null;
            }
        } else if (packed.containsKey(num)) {
            value = packed.get(num);
        }
        cache.put(num, value);
        return value;
    }

    @Override
    public Object resolve(Object value) {
        int guard = 0;
        while (value instanceof Ref && guard++ < 32) {
            value = getObject(((Ref) value).num);
        }
        return value == PdfSyntax.NULL ? null : value;
    }

    Map<String, Object> dict(Object value) {
        Object resolved = resolve(value);
        if (resolved instanceof Stream) {
            return ((Stream) resolved).dict;
        }
        return resolved instanceof Map ? castDict(resolved) : null;
    }

    List<Object> array(Object value) {
        Object resolved = resolve(value);
        if (resolved instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) resolved;
            return list;
        }
        return null;
    }

    byte[] streamData(Object value) {
        Object resolved = resolve(value);
        return resolved instanceof Stream ? PdfSyntax.decode((Stream) resolved, this) : null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castDict(Object value) {
        return (Map<String, Object>) value;
    }

    static boolean isType(Map<String, Object> dict, String type) {
        Object t = dict.get("Type");
        return t instanceof Name && type.equals(((Name) t).value);
    }

    boolean isEncrypted() {
        return trailer.get("Encrypt") != null;
    }

    // ---- pages ----

    private void readPages() {
        Map<String, Object> root = dict(trailer.get("Root"));
        Set<Integer> visited = new HashSet<>();
        if (root != null) {
            walk(root.get("Pages"), null, null, null, visited);
        }
        if (pages.isEmpty()) {
            // A damaged page tree: every /Type /Page object, in object order, is a page.
            for (Integer num : new TreeMap<>(offsets).keySet()) {
                Map<String, Object> dict = dict(new Ref(num, 0));
                if (dict != null && isType(dict, "Page")) {
                    addPage(new Ref(num, 0), dict, dict(dict.get("Resources")), box(dict.get("MediaBox")));
                }
            }
        }
    }

    private void walk(Object node, Map<String, Object> resources, float[] mediaBox, Object parentRef,
                      Set<Integer> visited) {
        if (!(node instanceof Ref) || !visited.add(((Ref) node).num) || visited.size() > 100000) {
            return;
        }
        Map<String, Object> dict = dict(node);
        if (dict == null) {
            return;
        }
        Map<String, Object> ownResources = dict(dict.get("Resources"));
        if (ownResources != null) {
            resources = ownResources;
        }
        float[] ownBox = box(dict.get("MediaBox"));
        if (ownBox != null) {
            mediaBox = ownBox;
        }
        List<Object> kids = array(dict.get("Kids"));
        if (kids != null && !isType(dict, "Page")) {
            for (Object kid : kids) {
                walk(kid, resources, mediaBox, node, visited);
            }
        } else {
            addPage((Ref) node, dict, resources, mediaBox);
        }
    }

    private void addPage(Ref ref, Map<String, Object> dict, Map<String, Object> resources, float[] mediaBox) {
        float[] box = mediaBox != null ? mediaBox : new float[]{0, 0, 612, 792};
        Object rotate = resolve(dict.get("Rotate"));
        if (rotate instanceof Number && Math.abs(((Number) rotate).intValue()) % 180 == 90) {
            box = new float[]{box[1], box[0], box[3], box[2]};
        }
        pageIndexByObject.put(ref.num, pages.size());
        pages.add(new Page(ref, dict, resources, box));
    }

    private float[] box(Object value) {
        List<Object> list = array(value);
        if (list == null || list.size() < 4) {
            return null;
        }
        float[] box = new float[4];
        for (int i = 0; i < 4; i++) {
            Object n = resolve(list.get(i));
            if (!(n instanceof Number)) {
                return null;
            }
            box[i] = ((Number) n).floatValue();
        }
        return box;
    }

    // ---- outline ----

    List<OutlineItem> outline() {
        List<OutlineItem> items = new ArrayList<>();
        Map<String, Object> root = dict(trailer.get("Root"));
        Map<String, Object> outlines = root != null ? dict(root.get("Outlines")) : null;
        if (outlines != null) {
            readOutline(outlines.get("First"), 0, items, new HashSet<Integer>(), root);
        }
        return items;
    }

    private void readOutline(Object node, int level, List<OutlineItem> items, Set<Integer> visited,
                             Map<String, Object> root) {
        while (node instanceof Ref && visited.add(((Ref) node).num) && items.size() < 10000) {
            Map<String, Object> item = dict(node);
            if (item == null) {
                return;
            }
            Object title = resolve(item.get("Title"));
            Object dest = resolve(item.get("Dest"));
            if (dest == null) {
                Map<String, Object> action = dict(item.get("A"));
                if (action != null) {
                    dest = resolve(action.get("D"));
                }
            }
            items.add(new OutlineItem(level, title instanceof Str ? ((Str) title).text() : "",
                    destinationPage(dest, root)));
            readOutline(item.get("First"), level + 1, items, visited, root);
            node = item.get("Next");
        }
    }

    private int destinationPage(Object dest, Map<String, Object> root) {
        if (dest instanceof Str || dest instanceof Name) {
            String key = dest instanceof Str ? ((Str) dest).text() : ((Name) dest).value;
            dest = resolve(namedDestination(key, root));
            if (dest instanceof Map) {
                dest = resolve(castDict(dest).get("D"));
            }
        }
        if (dest instanceof List && !((List<?>) dest).isEmpty()) {
            Object target = ((List<?>) dest).get(0);
            if (target instanceof Ref) {
                Integer index = pageIndexByObject.get(((Ref) target).num);
                return index != null ? index : -1;
            }
            if (target instanceof Integer) {
                return (Integer) target;
            }
        }
        return -1;
    }

    private Object namedDestination(String key, Map<String, Object> root) {
        if (root == null) {
            return null;
        }
        Map<String, Object> dests = dict(root.get("Dests"));
        if (dests != null && dests.containsKey(key)) {
            return dests.get(key);
        }
        Map<String, Object> names = dict(root.get("Names"));
        return names != null ? lookupNameTree(dict(names.get("Dests")), key, 0) : null;
    }

    private Object lookupNameTree(Map<String, Object> node, String key, int depth) {
        if (node == null || depth > 32) {
            return null;
        }
        List<Object> names = array(node.get("Names"));
        if (names != null) {
            for (int i = 0; i + 1 < names.size(); i += 2) {
                Object name = resolve(names.get(i));
                if (name instanceof Str && key.equals(((Str) name).text())) {
                    return names.get(i + 1);
                }
            }
        }
        List<Object> kids = array(node.get("Kids"));
        if (kids != null) {
            for (Object kid : kids) {
                Object found = lookupNameTree(dict(kid), key, depth + 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- incremental update ----

    /**
     * The file with the given objects appended as an incremental update: the objects, a cross
     * reference section for them and a trailer that points back to the previous section.
     */
    byte[] appendUpdate(Map<Integer, Object> objects) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 4096);
        out.write(data, 0, data.length);
        if (data.length > 0 && data[data.length - 1] != '\n') {
            out.write('\n');
        }
        TreeMap<Integer, Integer> written = new TreeMap<>();
        for (Map.Entry<Integer, Object> entry : new TreeMap<>(objects).entrySet()) {
            written.put(entry.getKey(), out.size());
            StringBuilder head = new StringBuilder();
            head.append(entry.getKey()).append(" 0 obj\n");
            Object value = entry.getValue();
            if (value instanceof Stream) {
                Stream stream = (Stream) value;
                stream.dict.put("Length", stream.raw.length);
                PdfSyntax.write(stream.dict, head);
                head.append("\nstream\n");
                writeAscii(out, head);
                out.write(stream.raw, 0, stream.raw.length);
                writeAscii(out, new StringBuilder("\nendstream\nendobj\n"));
            } else {
                PdfSyntax.write(value, head);
                head.append("\nendobj\n");
                writeAscii(out, head);
            }
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n");
        List<Integer> nums = new ArrayList<>(written.keySet());
        for (int i = 0; i < nums.size(); ) {
            int j = i;
            while (j + 1 < nums.size() && nums.get(j + 1) == nums.get(j) + 1) {
                j++;
            }
            table.append(nums.get(i)).append(' ').append(j - i + 1).append('\n');
            for (int k = i; k <= j; k++) {
                table.append(String.format(Locale.US, "%010d 00000 n \n", written.get(nums.get(k))));
            }
            i = j + 1;
        }
        Map<String, Object> newTrailer = new LinkedHashMap<>();
        int newSize = size;
        for (Integer num : nums) {
            newSize = Math.max(newSize, num + 1);
        }
        newTrailer.put("Size", newSize);
        newTrailer.put("Root", trailer.get("Root"));
        if (trailer.get("Info") != null) {
            newTrailer.put("Info", trailer.get("Info"));
        }
        if (trailer.get("ID") != null) {
            newTrailer.put("ID", trailer.get("ID"));
        }
        if (startXref >= 0) {
            newTrailer.put("Prev", startXref);
        }
        table.append("trailer\n");
        PdfSyntax.write(newTrailer, table);
        table.append("\nstartxref\n").append(xref).append("\n%%EOF\n");
        writeAscii(out, table);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, CharSequence text) {
        byte[] bytes = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
