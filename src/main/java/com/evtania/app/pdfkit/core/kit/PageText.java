package com.evtania.app.pdfkit.core.kit;

import com.evtania.app.pdfkit.core.kit.PdfSyntax.Keyword;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Name;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Str;
import com.evtania.app.pdfkit.core.vm.TextChar;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the native library PDFKit2 (see NativeDocument): the text of one
 * page, read from its content streams. Characters come from the fonts' ToUnicode maps, or from
 * the byte values for simple fonts without one; positions follow the text and graphics matrices
 * and the fonts' widths. Text inside form XObjects is not read.
 */
final class PageText {

    private static final class Font {
        final boolean twoByte;
        final Map<Integer, String> toUnicode = new HashMap<>();
        final Map<Integer, Float> widths = new HashMap<>();
        float defaultWidth;

        Font(boolean twoByte, float defaultWidth) {
            this.twoByte = twoByte;
            this.defaultWidth = defaultWidth;
        }

        float width(int code) {
            Float w = widths.get(code);
            return (w != null ? w : defaultWidth) / 1000f;
        }
    }

    private final PdfFile file;
    private final PdfFile.Page page;
    private final Map<String, Font> fonts = new HashMap<>();
    private final List<List<TextChar>> lines = new ArrayList<>();
    private List<TextChar> line;
    private float lastBaseline = Float.NaN;
    private float lastRight = Float.NaN;

    // graphics and text state
    private float[] ctm = {1, 0, 0, 1, 0, 0};
    private final Deque<float[]> ctmStack = new ArrayDeque<>();
    private float[] tm = {1, 0, 0, 1, 0, 0};
    private float[] tlm = {1, 0, 0, 1, 0, 0};
    private Font font;
    private float fontSize = 12;
    private float charSpacing;
    private float wordSpacing;
    private float hScale = 1;
    private float leading;
    private float rise;

    private PageText(PdfFile file, PdfFile.Page page) {
        this.file = file;
        this.page = page;
    }

    /**
     * The page's text as lines of characters, in page units with the origin at the top left.
     */
    static List<List<TextChar>> read(PdfFile file, PdfFile.Page page) {
        PageText text = new PageText(file, page);
        byte[] content = contents(file, page.dict.get("Contents"));
        if (content != null) {
            text.run(content);
        }
        return text.lines;
    }

    static byte[] contents(PdfFile file, Object value) {
        List<Object> parts = file.array(value);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (parts == null) {
            byte[] single = file.streamData(value);
            return single;
        }
        for (Object part : parts) {
            byte[] data = file.streamData(part);
            if (data != null) {
                out.write(data, 0, data.length);
                out.write('\n');
            }
        }
        return out.toByteArray();
    }

    private void run(byte[] content) {
        PdfSyntax syntax = new PdfSyntax(content);
        List<Object> operands = new ArrayList<>();
        while (true) {
            Object token;
            try {
                token = syntax.next();
            } catch (RuntimeException e) {
                return;
            }
            if (token == null) {
                return;
            }
            if (!(token instanceof Keyword)) {
                operands.add(token);
                continue;
            }
            String op = ((Keyword) token).value;
            if ("BI".equals(op)) {
                // inline image: skip to its end
                int ei = PdfSyntax.indexOf(content, "EI".getBytes(StandardCharsets.ISO_8859_1), syntax.pos, content.length);
                syntax.pos = ei < 0 ? content.length : ei + 2;
            } else {
                try {
                    apply(op, operands);
                } catch (RuntimeException ignore) {
                    // an operator with unexpected operands is skipped
                }
            }
            operands.clear();
        }
    }

    private static float num(List<Object> operands, int i) {
        Object o = operands.get(i);
        return o instanceof Number ? ((Number) o).floatValue() : 0f;
    }

    private static float[] multiply(float[] a, float[] b) {
        return new float[]{
                a[0] * b[0] + a[1] * b[2], a[0] * b[1] + a[1] * b[3],
                a[2] * b[0] + a[3] * b[2], a[2] * b[1] + a[3] * b[3],
                a[4] * b[0] + a[5] * b[2] + b[4], a[4] * b[1] + a[5] * b[3] + b[5]};
    }

    private void apply(String op, List<Object> o) {
        switch (op) {
            case "q":
                ctmStack.push(ctm.clone());
                break;
            case "Q":
                if (!ctmStack.isEmpty()) ctm = ctmStack.pop();
                break;
            case "cm":
                ctm = multiply(new float[]{num(o, 0), num(o, 1), num(o, 2), num(o, 3), num(o, 4), num(o, 5)}, ctm);
                break;
            case "BT":
                tm = new float[]{1, 0, 0, 1, 0, 0};
                tlm = tm.clone();
                break;
            case "Tf":
                font = font(((Name) o.get(0)).value);
                fontSize = num(o, 1);
                break;
            case "Tc":
                charSpacing = num(o, 0);
                break;
            case "Tw":
                wordSpacing = num(o, 0);
                break;
            case "Tz":
                hScale = num(o, 0) / 100f;
                break;
            case "TL":
                leading = num(o, 0);
                break;
            case "Ts":
                rise = num(o, 0);
                break;
            case "Td":
                moveLine(num(o, 0), num(o, 1));
                break;
            case "TD":
                leading = -num(o, 1);
                moveLine(num(o, 0), num(o, 1));
                break;
            case "Tm":
                tlm = new float[]{num(o, 0), num(o, 1), num(o, 2), num(o, 3), num(o, 4), num(o, 5)};
                tm = tlm.clone();
                break;
            case "T*":
                moveLine(0, -leading);
                break;
            case "Tj":
                show((Str) o.get(0));
                break;
            case "'":
                moveLine(0, -leading);
                show((Str) o.get(0));
                break;
            case "\"":
                wordSpacing = num(o, 0);
                charSpacing = num(o, 1);
                moveLine(0, -leading);
                show((Str) o.get(2));
                break;
            case "TJ":
                for (Object item : (List<?>) o.get(0)) {
                    if (item instanceof Str) {
                        show((Str) item);
                    } else if (item instanceof Number) {
                        float tx = -((Number) item).floatValue() / 1000f * fontSize * hScale;
                        tm = multiply(new float[]{1, 0, 0, 1, tx, 0}, tm);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void moveLine(float tx, float ty) {
        tlm = multiply(new float[]{1, 0, 0, 1, tx, ty}, tlm);
        tm = tlm.clone();
    }

    private void show(Str str) {
        Font f = font != null ? font : new Font(false, 500);
        byte[] bytes = str.bytes;
        int step = f.twoByte ? 2 : 1;
        for (int i = 0; i + step <= bytes.length; i += step) {
            int code = f.twoByte ? ((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff) : bytes[i] & 0xff;
            String unicode = f.toUnicode.get(code);
            if (unicode == null) {
                unicode = f.twoByte ? "" : String.valueOf((char) code);
            }
            float advance = f.width(code) * fontSize + charSpacing + (code == 32 && step == 1 ? wordSpacing : 0);
            advance *= hScale;
            float[] trm = multiply(tm, ctm);
            emit(unicode, trm, advance);
            tm = multiply(new float[]{1, 0, 0, 1, advance, 0}, tm);
        }
    }

    /**
     * Adds the characters of one glyph, boxed from the baseline (less a fifth of the size) to four
     * fifths of the size above it.
     */
    private void emit(String unicode, float[] trm, float advance) {
        if (unicode.isEmpty()) {
            return;
        }
        float[][] corners = {{0, rise - 0.2f * fontSize}, {advance, rise - 0.2f * fontSize},
                {0, rise + 0.8f * fontSize}, {advance, rise + 0.8f * fontSize}};
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] c : corners) {
            float x = c[0] * trm[0] + c[1] * trm[2] + trm[4];
            float y = c[0] * trm[1] + c[1] * trm[3] + trm[5];
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        float left = minX - page.x0;
        float right = maxX - page.x0;
        float top = page.y0 + page.height - maxY;
        float bottom = page.y0 + page.height - minY;
        float baseline = trm[5];
        float size = Math.max(1f, bottom - top);
        if (line == null || Float.isNaN(lastBaseline) || Math.abs(baseline - lastBaseline) > size / 2
                || left < lastRight - size) {
            line = new ArrayList<>();
            lines.add(line);
        } else if (left - lastRight > size * 0.25f && !line.isEmpty() && line.get(line.size() - 1).c != ' ') {
            line.add(new TextChar(lastRight, top, left, bottom, ' '));
        }
        float width = (right - left) / unicode.length();
        for (int i = 0; i < unicode.length(); i++) {
            line.add(new TextChar(left + i * width, top, left + (i + 1) * width, bottom, unicode.charAt(i)));
        }
        lastBaseline = baseline;
        lastRight = right;
    }

    // ---- fonts ----

    private Font font(String name) {
        if (fonts.containsKey(name)) {
            return fonts.get(name);
        }
        Map<String, Object> fontDict = null;
        Map<String, Object> fontResources = page.resources != null ? file.dict(page.resources.get("Font")) : null;
        if (fontResources != null) {
            fontDict = file.dict(fontResources.get(name));
        }
        Font f;
        if (fontDict == null) {
            f = new Font(false, 500);
        } else {
            Object subtype = file.resolve(fontDict.get("Subtype"));
            boolean type0 = subtype instanceof Name && "Type0".equals(((Name) subtype).value);
            f = new Font(type0, type0 ? 1000 : 500);
            if (type0) {
                readCidWidths(f, fontDict);
            } else {
                readSimpleWidths(f, fontDict);
            }
            byte[] cmap = file.streamData(fontDict.get("ToUnicode"));
            if (cmap != null) {
                readToUnicode(f, cmap);
            }
        }
        fonts.put(name, f);
        return f;
    }

    private void readSimpleWidths(Font f, Map<String, Object> fontDict) {
        List<Object> widths = file.array(fontDict.get("Widths"));
        Object first = file.resolve(fontDict.get("FirstChar"));
        if (widths != null && first instanceof Number) {
            int code = ((Number) first).intValue();
            for (Object w : widths) {
                Object value = file.resolve(w);
                if (value instanceof Number) {
                    f.widths.put(code, ((Number) value).floatValue());
                }
                code++;
            }
        }
    }

    private void readCidWidths(Font f, Map<String, Object> fontDict) {
        List<Object> descendants = file.array(fontDict.get("DescendantFonts"));
        Map<String, Object> cid = descendants != null && !descendants.isEmpty() ? file.dict(descendants.get(0)) : null;
        if (cid == null) {
            return;
        }
        Object dw = file.resolve(cid.get("DW"));
        if (dw instanceof Number) {
            f.defaultWidth = ((Number) dw).floatValue();
        }
        List<Object> w = file.array(cid.get("W"));
        if (w == null) {
            return;
        }
        for (int i = 0; i < w.size(); ) {
            Object a = file.resolve(w.get(i));
            Object b = i + 1 < w.size() ? file.resolve(w.get(i + 1)) : null;
            if (!(a instanceof Number)) {
                i++;
                continue;
            }
            int start = ((Number) a).intValue();
            if (b instanceof List) {
                int code = start;
                for (Object item : (List<?>) b) {
                    Object value = file.resolve(item);
                    if (value instanceof Number) {
                        f.widths.put(code, ((Number) value).floatValue());
                    }
                    code++;
                }
                i += 2;
            } else if (b instanceof Number && i + 2 < w.size()) {
                Object value = file.resolve(w.get(i + 2));
                for (int code = start; code <= ((Number) b).intValue() && code - start < 65536; code++) {
                    if (value instanceof Number) {
                        f.widths.put(code, ((Number) value).floatValue());
                    }
                }
                i += 3;
            } else {
                i++;
            }
        }
    }

    private static void readToUnicode(Font f, byte[] cmap) {
        PdfSyntax syntax = new PdfSyntax(cmap);
        List<Object> operands = new ArrayList<>();
        String section = null;
        while (true) {
            Object token;
            try {
                token = syntax.next();
            } catch (RuntimeException e) {
                return;
            }
            if (token == null) {
                return;
            }
            if (token instanceof Keyword) {
                String word = ((Keyword) token).value;
                if ("beginbfchar".equals(word) || "beginbfrange".equals(word)) {
                    section = word;
                } else if ("endbfchar".equals(word)) {
                    for (int i = 0; i + 1 < operands.size(); i += 2) {
                        if (operands.get(i) instanceof Str && operands.get(i + 1) instanceof Str) {
                            f.toUnicode.put(code((Str) operands.get(i)), utf16((Str) operands.get(i + 1)));
                        }
                    }
                    section = null;
                } else if ("endbfrange".equals(word)) {
                    for (int i = 0; i + 2 < operands.size(); i += 3) {
                        if (!(operands.get(i) instanceof Str) || !(operands.get(i + 1) instanceof Str)) {
                            continue;
                        }
                        int lo = code((Str) operands.get(i));
                        int hi = code((Str) operands.get(i + 1));
                        Object target = operands.get(i + 2);
                        for (int c = lo; c <= hi && c - lo < 65536; c++) {
                            if (target instanceof Str) {
                                String base = utf16((Str) target);
                                if (!base.isEmpty()) {
                                    char last = (char) (base.charAt(base.length() - 1) + (c - lo));
                                    f.toUnicode.put(c, base.substring(0, base.length() - 1) + last);
                                }
                            } else if (target instanceof List && c - lo < ((List<?>) target).size()
                                    && ((List<?>) target).get(c - lo) instanceof Str) {
                                f.toUnicode.put(c, utf16((Str) ((List<?>) target).get(c - lo)));
                            }
                        }
                    }
                    section = null;
                }
                operands.clear();
            } else if (section != null) {
                operands.add(token);
            }
        }
    }

    private static int code(Str str) {
        int value = 0;
        for (byte b : str.bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    private static String utf16(Str str) {
        return new String(str.bytes, StandardCharsets.UTF_16BE);
    }
}
