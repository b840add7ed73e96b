package com.evtania.app.pdfkit.core.kit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.evtania.app.pdfkit.core.kit.PdfSyntax.Name;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Ref;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Str;
import com.evtania.app.pdfkit.core.kit.PdfSyntax.Stream;
import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.OutlineItem;
import com.evtania.app.pdfkit.core.vm.TextChar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native library PDFKit2 that MuPDFCore was built on (a MuPDF-style renderer,
 * which is not part of this source tree). MuPDFCore's native methods hand on to the methods here.
 * <p>
 * It is a plain stand-in, not a renderer. What it does from the PDF file itself: page count and
 * page sizes (from the page tree and /MediaBox), the page text with positions (for search and
 * selection), the outline, stamp images and their custom data, highlight/underline/strikeout
 * markups, and saving all of these back as an incremental update of the file. What it draws for
 * a page is a placeholder: a white page of the right size with the page's text at its places, the
 * markups and the stamps. Encrypted files are not opened. Forms, links, script alerts and
 * signatures are not provided; MuPDFCore keeps those methods native.
 */
public final class NativeDocument {

    private static final String TAG = "PDFKit2";
    private static final Map<Long, NativeDocument> DOCUMENTS = new ConcurrentHashMap<>();
    private static final Map<Long, AtomicBoolean> COOKIES = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    /**
     * A stamp image on a page. Its box is in page units with the origin at the top left.
     */
    private static final class Stamp {
        final String id;
        final RectF rect;
        Bitmap bitmap;
        Ref ref;

        Stamp(String id, RectF rect) {
            this.id = id;
            this.rect = rect;
        }
    }

    private static final class PageState {
        final List<Stamp> stamps = new ArrayList<>();
        final Map<String, byte[]> data = new LinkedHashMap<>();
        final List<Annotation> annotations = new ArrayList<>();
        final List<float[]> newMarkups = new ArrayList<>();
        final List<Integer> newMarkupTypes = new ArrayList<>();
        List<List<TextChar>> text;
        boolean dirty;
    }

    private final String path;
    private PdfFile file;
    private final List<PageState> states = new ArrayList<>();
    private int currentPage;
    private int nextImageNumber = 1;

    private NativeDocument(String path, PdfFile file) {
        this.path = path;
        this.file = file;
        loadStates(Collections.<String, Bitmap>emptyMap());
    }

    // ---- handles ----

    /**
     * Opens the file and returns its handle, or 0 when it cannot be read, is not a PDF, has no
     * pages or is encrypted.
     */
    public static long open(String path) {
        try {
            PdfFile file = new PdfFile(readFile(new File(path)));
            if (file.isEncrypted() || file.pages.isEmpty()) {
                return 0;
            }
            long handle = HANDLES.incrementAndGet();
            DOCUMENTS.put(handle, new NativeDocument(path, file));
            return handle;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.e(TAG, "cannot open " + path, e);
            return 0;
        }
    }

    /**
     * The document of a handle. A closed handle (the view may still hold a core that was
     * destroyed) gets an empty document: no pages, no outline, nothing to save.
     */
    public static NativeDocument of(long handle) {
        NativeDocument document = DOCUMENTS.get(handle);
        return document != null ? document : CLOSED;
    }

    private static final NativeDocument CLOSED = closedDocument();

    private static NativeDocument closedDocument() {
        try {
            return new NativeDocument("", new PdfFile("%PDF-1.4\n%%EOF\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void close(long handle) {
        DOCUMENTS.remove(handle);
    }

    public static long createCookie() {
        long handle = HANDLES.incrementAndGet();
        COOKIES.put(handle, new AtomicBoolean());
        return handle;
    }

    public static void abortCookie(long cookie) {
        AtomicBoolean aborted = COOKIES.get(cookie);
        if (aborted != null) {
            aborted.set(true);
        }
    }

    public static void destroyCookie(long cookie) {
        COOKIES.remove(cookie);
    }

    private static boolean aborted(long cookie) {
        AtomicBoolean aborted = COOKIES.get(cookie);
        return aborted != null && aborted.get();
    }

    private static byte[] readFile(File f) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        }
    }

    // ---- document ----

    public String fileFormat() {
        return "PDF " + file.version;
    }

    public boolean isUnencrypted() {
        return !file.isEncrypted();
    }

    public boolean needsPassword() {
        return false;
    }

    /**
     * Encrypted files are not opened, so an open document needs no password.
     */
    public boolean authenticate(String password) {
        return true;
    }

    public synchronized int countPages() {
        return file.pages.size();
    }

    public synchronized void gotoPage(int page) {
        currentPage = Math.max(0, Math.min(page, file.pages.size() - 1));
    }

    public synchronized float pageWidth() {
        return file.pages.isEmpty() ? 0f : file.pages.get(currentPage).width;
    }

    public synchronized float pageHeight() {
        return file.pages.isEmpty() ? 0f : file.pages.get(currentPage).height;
    }

    public synchronized boolean hasOutline() {
        return !file.outline().isEmpty();
    }

    public synchronized OutlineItem[] outline() {
        List<OutlineItem> items = file.outline();
        return items.toArray(new OutlineItem[0]);
    }

    // ---- text ----

    private List<List<TextChar>> text(int page) {
        if (page < 0 || page >= states.size()) {
            return new ArrayList<>();
        }
        PageState state = states.get(page);
        if (state.text == null) {
            state.text = PageText.read(file, file.pages.get(page));
        }
        return state.text;
    }

    /**
     * The current page's text as blocks of lines of spans of characters: one block, one span per
     * line.
     */
    public synchronized TextChar[][][][] text() {
        List<List<TextChar>> lines = text(currentPage);
        TextChar[][][] block = new TextChar[lines.size()][][];
        for (int i = 0; i < lines.size(); i++) {
            block[i] = new TextChar[][]{lines.get(i).toArray(new TextChar[0])};
        }
        return new TextChar[][][][]{block};
    }

    public synchronized byte[] textAsHtml() {
        StringBuilder html = new StringBuilder("<html><body>");
        for (List<TextChar> line : text(currentPage)) {
            html.append("<p>");
            for (TextChar c : line) {
                switch (c.c) {
                    case '<': html.append("&lt;"); break;
                    case '>': html.append("&gt;"); break;
                    case '&': html.append("&amp;"); break;
                    default: html.append(c.c);
                }
            }
            html.append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Boxes of every occurrence of the text on the current page, ignoring case; an occurrence
     * does not run across lines.
     */
    public synchronized RectF[] search(String needle) {
        List<RectF> hits = new ArrayList<>();
        if (needle == null || needle.isEmpty()) {
            return new RectF[0];
        }
        String lowerNeedle = needle.toLowerCase(Locale.ROOT);
        for (List<TextChar> line : text(currentPage)) {
            StringBuilder sb = new StringBuilder(line.size());
            for (TextChar c : line) {
                sb.append(c.c);
            }
            String lowerLine = sb.toString().toLowerCase(Locale.ROOT);
            if (lowerLine.length() != line.size()) {
                continue;
            }
            int at = lowerLine.indexOf(lowerNeedle);
            while (at >= 0) {
                RectF box = new RectF(line.get(at));
                for (int i = at + 1; i < at + needle.length(); i++) {
                    box.union(line.get(i));
                }
                hits.add(box);
                at = lowerLine.indexOf(lowerNeedle, at + needle.length());
            }
        }
        return hits.toArray(new RectF[0]);
    }

    // ---- drawing ----

    /**
     * Draws the placeholder of the current page, scaled to pageW x pageH, into the bitmap whose
     * top left is at (patchX, patchY) of that scaled page.
     */
    public void drawPage(Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
                         long cookie) {
        final int page;
        final PdfFile.Page info;
        final List<List<TextChar>> lines;
        final List<Stamp> stamps;
        final List<Annotation> annotations;
        synchronized (this) {
            if (file.pages.isEmpty()) {
                bitmap.eraseColor(Color.LTGRAY);
                return;
            }
            page = currentPage;
            info = file.pages.get(page);
            lines = text(page);
            stamps = new ArrayList<>(states.get(page).stamps);
            annotations = new ArrayList<>(states.get(page).annotations);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        canvas.save();
        canvas.translate(-patchX, -patchY);
        canvas.scale(pageW / info.width, pageH / info.height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, info.width, info.height, paint);
        paint.setColor(Color.BLACK);
        for (List<TextChar> line : lines) {
            if (aborted(cookie)) {
                canvas.restore();
                return;
            }
            for (TextChar c : line) {
                if (c.c != ' ') {
                    paint.setTextSize(Math.max(1f, c.height() * 0.8f));
                    canvas.drawText(String.valueOf(c.c), c.left, c.bottom - c.height() * 0.2f, paint);
                }
            }
        }
        for (Annotation annotation : annotations) {
            paint.setColor(annotation.type == Annotation.Type.HIGHLIGHT ? 0x66ffeb3b
                    : annotation.type == Annotation.Type.STRIKEOUT ? 0xccd32f2f : 0xcc1976d2);
            if (annotation.type == Annotation.Type.HIGHLIGHT) {
                canvas.drawRect(annotation, paint);
            } else {
                float y = annotation.type == Annotation.Type.STRIKEOUT ? annotation.centerY() : annotation.bottom;
                canvas.drawRect(annotation.left, y - 0.75f, annotation.right, y + 0.75f, paint);
            }
        }
        for (Stamp stamp : stamps) {
            Bitmap image = stampBitmap(stamp);
            if (image != null) {
                canvas.drawBitmap(image, null, stamp.rect, null);
            }
        }
        canvas.restore();
    }

    private synchronized Bitmap stampBitmap(Stamp stamp) {
        if (stamp.bitmap == null && stamp.ref != null) {
            stamp.bitmap = decodeImage(file.resolve(stamp.ref));
        }
        return stamp.bitmap;
    }

    private Bitmap decodeImage(Object value) {
        if (!(value instanceof Stream)) {
            return null;
        }
        Stream stream = (Stream) value;
        Object w = file.resolve(stream.dict.get("Width"));
        Object h = file.resolve(stream.dict.get("Height"));
        byte[] rgb = PdfSyntax.decode(stream, file);
        if (!(w instanceof Number) || !(h instanceof Number) || rgb == null) {
            return null;
        }
        int width = ((Number) w).intValue();
        int height = ((Number) h).intValue();
        if (width <= 0 || height <= 0 || rgb.length < width * height * 3) {
            return null;
        }
        byte[] alpha = file.streamData(stream.dict.get("SMask"));
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int a = alpha != null && alpha.length > i ? alpha[i] & 0xff : 0xff;
            colors[i] = (a << 24) | ((rgb[i * 3] & 0xff) << 16) | ((rgb[i * 3 + 1] & 0xff) << 8) | (rgb[i * 3 + 2] & 0xff);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    // ---- stamps and custom data ----

    /**
     * Puts an image (PNG or JPEG bytes) on a page at the given box and returns its new id; throws
     * when the bytes are not an image.
     */
    public synchronized String addImage(int page, int x, int y, int width, int height, byte[] image) throws Exception {
        Bitmap bitmap = image != null ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
        if (bitmap == null || page < 0 || page >= states.size()) {
            throw new IOException("invalid image");
        }
        Stamp stamp = new Stamp("img" + nextImageNumber++, new RectF(x, y, x + width, y + height));
        stamp.bitmap = bitmap;
        PageState state = states.get(page);
        state.stamps.add(stamp);
        state.dirty = true;
        return stamp.id;
    }

    public synchronized boolean deleteImage(int page, String id) {
        if (page < 0 || page >= states.size() || id == null) {
            return false;
        }
        PageState state = states.get(page);
        for (Stamp stamp : state.stamps) {
            if (id.equals(stamp.id)) {
                state.stamps.remove(stamp);
                state.dirty = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Ids of the stamps on a page whose box holds the point (page units).
     */
    public synchronized String[] imageIdsAt(int page, int x, int y) {
        List<String> ids = new ArrayList<>();
        if (page >= 0 && page < states.size()) {
            for (Stamp stamp : states.get(page).stamps) {
                if (stamp.rect.contains(x, y)) {
                    ids.add(stamp.id);
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    public synchronized String[] imageIds(int page) {
        List<String> ids = new ArrayList<>();
        if (page >= 0 && page < states.size()) {
            for (Stamp stamp : states.get(page).stamps) {
                ids.add(stamp.id);
            }
        }
        return ids.toArray(new String[0]);
    }

    public synchronized boolean addCustomData(int page, String key, byte[] value) {
        if (page < 0 || page >= states.size() || key == null || value == null) {
            return false;
        }
        states.get(page).data.put(key, value.clone());
        states.get(page).dirty = true;
        return true;
    }

    public synchronized byte[] getCustomData(int page, String key) {
        if (page < 0 || page >= states.size()) {
            return null;
        }
        byte[] value = states.get(page).data.get(key);
        return value != null ? value.clone() : null;
    }

    public synchronized boolean deleteCustomData(int page, String key) {
        if (page < 0 || page >= states.size() || states.get(page).data.remove(key) == null) {
            return false;
        }
        states.get(page).dirty = true;
        return true;
    }

    // ---- markups ----

    /**
     * Marks the current page: every four points are the corners of one marked box.
     */
    public synchronized void addMarkup(PointF[] quadPoints, int type) {
        if (quadPoints == null || quadPoints.length < 4) {
            return;
        }
        PageState state = states.get(currentPage);
        float[] points = new float[quadPoints.length * 2];
        RectF bounds = new RectF(quadPoints[0].x, quadPoints[0].y, quadPoints[0].x, quadPoints[0].y);
        for (int i = 0; i < quadPoints.length; i++) {
            points[i * 2] = quadPoints[i].x;
            points[i * 2 + 1] = quadPoints[i].y;
            bounds.union(quadPoints[i].x, quadPoints[i].y);
        }
        state.annotations.add(new Annotation(bounds.left, bounds.top, bounds.right, bounds.bottom, type));
        state.newMarkups.add(points);
        state.newMarkupTypes.add(type);
        state.dirty = true;
    }

    public synchronized Annotation[] annotations(int page) {
        if (page < 0 || page >= states.size()) {
            return new Annotation[0];
        }
        return states.get(page).annotations.toArray(new Annotation[0]);
    }

    // ---- saving ----

    public synchronized boolean hasChanges() {
        for (PageState state : states) {
            if (state.dirty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the changed pages as an incremental update of the file, then reads the file again.
     */
    public synchronized void save() {
        if (!hasChanges()) {
            return;
        }
        Map<Integer, Object> objects = new HashMap<>();
        int[] next = {file.size};
        Map<String, Bitmap> bitmaps = new HashMap<>();
        for (int i = 0; i < states.size(); i++) {
            PageState state = states.get(i);
            for (Stamp stamp : state.stamps) {
                if (stamp.bitmap != null) {
                    bitmaps.put(stamp.id, stamp.bitmap);
                }
            }
            if (state.dirty) {
                writePage(file.pages.get(i), state, objects, next);
            }
        }
        byte[] updated = file.appendUpdate(objects);
        File target = new File(path);
        File temp = new File(target.getParentFile(), target.getName() + ".saving");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(updated);
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + path, e);
            temp.delete();
            return;
        }
        if (!temp.renameTo(target)) {
            Log.e(TAG, "cannot replace " + path);
            temp.delete();
            return;
        }
        try {
            file = new PdfFile(updated);
            loadStates(bitmaps);
        } catch (IOException e) {
            Log.e(TAG, "cannot read back " + path, e);
        }
    }

    private void writePage(PdfFile.Page page, PageState state, Map<Integer, Object> objects, int[] next) {
        Map<String, Object> dict = new LinkedHashMap<>(page.dict);
        Map<String, Object> oldInfo = file.dict(page.dict.get("StampInfo"));

        Map<String, Object> resources = page.resources != null
                ? new LinkedHashMap<>(page.resources) : new LinkedHashMap<String, Object>();
        Map<String, Object> oldXObjects = file.dict(resources.get("XObject"));
        Map<String, Object> xobjects = oldXObjects != null
                ? new LinkedHashMap<>(oldXObjects) : new LinkedHashMap<String, Object>();
        if (oldInfo != null) {
            xobjects.keySet().removeAll(oldInfo.keySet());
        }
        StringBuilder layer = new StringBuilder();
        for (Stamp stamp : state.stamps) {
            if (stamp.ref == null) {
                stamp.ref = writeImage(stamp.bitmap, objects, next);
            }
            if (stamp.ref == null) {
                continue;
            }
            xobjects.put(stamp.id, stamp.ref);
            layer.append(String.format(Locale.US, "q %.3f 0 0 %.3f %.3f %.3f cm /%s Do Q\n",
                    stamp.rect.width(), stamp.rect.height(), page.x0 + stamp.rect.left,
                    page.y0 + page.height - stamp.rect.bottom, stamp.id));
        }
        resources.put("XObject", xobjects);
        dict.put("Resources", resources);

        List<Object> contents = new ArrayList<>();
        Object oldContents = page.dict.get("Contents");
        List<Object> oldList = file.array(oldContents);
        if (oldList != null) {
            contents.addAll(oldList);
        } else if (oldContents != null) {
            contents.add(oldContents);
        }
        for (int i = contents.size() - 1; i >= 0; i--) {
            Map<String, Object> part = file.dict(contents.get(i));
            if (part != null && Boolean.TRUE.equals(part.get("StampLayer"))) {
                contents.remove(i);
            }
        }
        if (layer.length() > 0) {
            Map<String, Object> layerDict = new LinkedHashMap<>();
            layerDict.put("StampLayer", Boolean.TRUE);
            contents.add(add(objects, next, new Stream(layerDict,
                    layer.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1))));
        }
        dict.put("Contents", contents);

        Map<String, Object> info = new LinkedHashMap<>();
        for (Stamp stamp : state.stamps) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Rect", Arrays.<Object>asList((double) stamp.rect.left, (double) stamp.rect.top,
                    (double) stamp.rect.width(), (double) stamp.rect.height()));
            info.put(stamp.id, entry);
        }
        for (Map.Entry<String, byte[]> data : state.data.entrySet()) {
            Map<String, Object> entry = info.containsKey(data.getKey())
                    ? PdfFile.castDict(info.get(data.getKey())) : new LinkedHashMap<String, Object>();
            entry.put("Data", new Str(data.getValue()));
            info.put(data.getKey(), entry);
        }
        dict.put("StampInfo", info);

        if (!state.newMarkups.isEmpty()) {
            List<Object> annots = new ArrayList<>();
            List<Object> oldAnnots = file.array(page.dict.get("Annots"));
            if (oldAnnots != null) {
                annots.addAll(oldAnnots);
            }
            for (int i = 0; i < state.newMarkups.size(); i++) {
                annots.add(add(objects, next, markupDict(page, state.newMarkups.get(i), state.newMarkupTypes.get(i))));
            }
            dict.put("Annots", annots);
        }
        objects.put(page.ref.num, dict);
    }

    private static Map<String, Object> markupDict(PdfFile.Page page, float[] points, int type) {
        Annotation.Type kind = Annotation.Type.values()[Math.max(0, Math.min(type, Annotation.Type.values().length - 1))];
        String subtype = kind == Annotation.Type.HIGHLIGHT ? "Highlight"
                : kind == Annotation.Type.STRIKEOUT ? "StrikeOut" : "Underline";
        List<Object> quads = new ArrayList<>();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = page.x0 + points[i];
            float y = page.y0 + page.height - points[i + 1];
            quads.add((double) x);
            quads.add((double) y);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        Map<String, Object> dict = new LinkedHashMap<>();
        dict.put("Type", new Name("Annot"));
        dict.put("Subtype", new Name(subtype));
        dict.put("Rect", Arrays.<Object>asList((double) minX, (double) minY, (double) maxX, (double) maxY));
        dict.put("QuadPoints", quads);
        dict.put("C", kind == Annotation.Type.HIGHLIGHT ? Arrays.<Object>asList(1, 1, 0)
                : kind == Annotation.Type.STRIKEOUT ? Arrays.<Object>asList(1, 0, 0) : Arrays.<Object>asList(0, 0, 1));
        return dict;
    }

    private static Ref add(Map<Integer, Object> objects, int[] next, Object value) {
        int num = next[0]++;
        objects.put(num, value);
        return new Ref(num, 0);
    }

    /**
     * An image XObject holding the bitmap as 8-bit RGB, with a soft mask when it has transparent
     * pixels.
     */
    private static Ref writeImage(Bitmap bitmap, Map<Integer, Object> objects, int[] next) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        byte[] alpha = new byte[pixels.length];
        boolean transparent = false;
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (pixels[i] >> 16);
            rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
            rgb[i * 3 + 2] = (byte) pixels[i];
            alpha[i] = (byte) (pixels[i] >>> 24);
            transparent |= (pixels[i] >>> 24) != 0xff;
        }
        Map<String, Object> dict = imageDict(width, height, "DeviceRGB");
        if (transparent) {
            dict.put("SMask", add(objects, next, new Stream(imageDict(width, height, "DeviceGray"),
                    PdfSyntax.deflate(alpha))));
        }
        return add(objects, next, new Stream(dict, PdfSyntax.deflate(rgb)));
    }

    private static Map<String, Object> imageDict(int width, int height, String colorSpace) {
        Map<String, Object> dict = new LinkedHashMap<>();
        dict.put("Type", new Name("XObject"));
        dict.put("Subtype", new Name("Image"));
        dict.put("Width", width);
        dict.put("Height", height);
        dict.put("ColorSpace", new Name(colorSpace));
        dict.put("BitsPerComponent", 8);
        dict.put("Filter", new Name("FlateDecode"));
        return dict;
    }

    /**
     * Reads the stamps, their custom data and the markups of every page from the file. Bitmaps
     * of stamps already decoded are kept by id.
     */
    private void loadStates(Map<String, Bitmap> bitmaps) {
        states.clear();
        for (PdfFile.Page page : file.pages) {
            PageState state = new PageState();
            Map<String, Object> info = file.dict(page.dict.get("StampInfo"));
            Map<String, Object> xobjects = page.resources != null ? file.dict(page.resources.get("XObject")) : null;
            if (info != null) {
                for (Map.Entry<String, Object> entry : info.entrySet()) {
                    Map<String, Object> item = file.dict(entry.getValue());
                    if (item == null) {
                        continue;
                    }
                    Object data = file.resolve(item.get("Data"));
                    if (data instanceof Str) {
                        state.data.put(entry.getKey(), ((Str) data).bytes);
                    }
                    List<Object> rect = file.array(item.get("Rect"));
                    Object ref = xobjects != null ? xobjects.get(entry.getKey()) : null;
                    if (rect != null && rect.size() == 4 && ref instanceof Ref) {
                        float[] r = new float[4];
                        for (int i = 0; i < 4; i++) {
                            Object n = file.resolve(rect.get(i));
                            r[i] = n instanceof Number ? ((Number) n).floatValue() : 0f;
                        }
                        Stamp stamp = new Stamp(entry.getKey(), new RectF(r[0], r[1], r[0] + r[2], r[1] + r[3]));
                        stamp.ref = (Ref) ref;
                        stamp.bitmap = bitmaps.get(stamp.id);
                        state.stamps.add(stamp);
                        noteImageNumber(stamp.id);
                    }
                }
            }
            List<Object> annots = file.array(page.dict.get("Annots"));
            if (annots != null) {
                for (Object annot : annots) {
                    Annotation markup = readMarkup(page, file.dict(annot));
                    if (markup != null) {
                        state.annotations.add(markup);
                    }
                }
            }
            states.add(state);
        }
    }

    private void noteImageNumber(String id) {
        if (id.startsWith("img")) {
            try {
                nextImageNumber = Math.max(nextImageNumber, Integer.parseInt(id.substring(3)) + 1);
            } catch (NumberFormatException ignore) {
                // ids of another form leave the counter as it is
            }
        }
    }

    private Annotation readMarkup(PdfFile.Page page, Map<String, Object> annot) {
        if (annot == null) {
            return null;
        }
        Object subtype = file.resolve(annot.get("Subtype"));
        List<Object> rect = file.array(annot.get("Rect"));
        if (!(subtype instanceof Name) || rect == null || rect.size() < 4) {
            return null;
        }
        Annotation.Type type;
        switch (((Name) subtype).value) {
            case "Highlight": type = Annotation.Type.HIGHLIGHT; break;
            case "Underline": type = Annotation.Type.UNDERLINE; break;
            case "StrikeOut": type = Annotation.Type.STRIKEOUT; break;
            default: return null;
        }
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) {
            Object n = file.resolve(rect.get(i));
            r[i] = n instanceof Number ? ((Number) n).floatValue() : 0f;
        }
        float top = page.y0 + page.height - Math.max(r[1], r[3]);
        float bottom = page.y0 + page.height - Math.min(r[1], r[3]);
        return new Annotation(Math.min(r[0], r[2]) - page.x0, top, Math.max(r[0], r[2]) - page.x0, bottom,
                type.ordinal());
    }
}
