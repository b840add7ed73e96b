/*
 * Serves MuPDFCore's native calls under Robolectric by mapping them onto one Apache PDFBox
 * document held by this shadow. openFile keeps the file's bytes and tries to load them; a
 * password-protected file leaves the document null, so needsPasswordInternal reports true until
 * authenticatePasswordInternal loads it again from those same bytes. Page size, drawing, text,
 * search and markups all work on the page index chosen by gotoPageInternal, while stamp and
 * custom-data calls take their page number as an argument. Each edit sets the changed flag, which
 * saveInternal clears once the file is rewritten, and destroying closes the document. Each
 * instance method marked @Implementation is synchronized, so calls from different threads run one
 * at a time.
 */
package cn.oa.android.host;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.OutlineItem;
import com.evtania.app.pdfkit.core.vm.TextChar;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationStrikeout;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationUnderline;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Host part: stands for PDFKit2, the native PDF renderer that MuPDFCore loads and declares its
 * native methods against (not part of this source tree). Under Robolectric MuPDFCore's native
 * methods land here and the work is handed to Apache PDFBox: open (with password), page count and
 * size, drawing a patch of a page into the Bitmap, page text and search, outline, stamp images with
 * their custom data (a stamp annotation each, its data in the page dictionary), text markups, and
 * saving back to the file. Page units have their origin at the top left of the page. Forms, links,
 * alerts and signatures are not served: those natives return Robolectric's defaults.
 */
@Implements(className = "com.evtania.app.pdfkit.core.MuPDFCore", isInAndroidSdk = false)
public class ShadowMuPDFCore {

    /**
     * Log tag used for every error this shadow reports; errors are logged and turned into a
     * default result rather than thrown, except in addImageInternal.
     */
    private static final String TAG = "PDFKit2";
    /** Page dictionary entry holding the custom data of a page, by key. */
    private static final COSName CUSTOM_DATA = COSName.getPDFName("CustomData");

    /**
     * The file name given to openFile; saveInternal writes the document back over this file.
     */
    private String path;
    /**
     * Raw file content, kept so that authenticatePasswordInternal can load the document again with
     * a password without reading the file a second time; it is refreshed after each save.
     */
    private byte[] bytes;
    /**
     * Null before opening, while the file waits for its password, and after destroying; most
     * methods check for this or go through countPagesInternal, which returns 0 in that case.
     */
    private PDDocument document;
    /**
     * Zero-based index of the current page, kept inside the document's page range by
     * gotoPageInternal.
     */
    private int page;
    /**
     * Set by every stamp, custom-data and markup edit, and cleared only by a successful save.
     */
    private boolean changed;
    /**
     * Counter behind createCookie; because it is pre-incremented, the first cookie is 1 and no
     * cookie is ever 0.
     */
    private long cookies;
    /**
     * Ids of aborted cookies; drawPage does nothing for them, and destroyCookie drops them again.
     */
    private final Set<Long> aborted = new HashSet<>();

    /**
     * Robolectric runs this in place of the class's static initializer, so no native library is
     * loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("PDFKit2"): this class serves the library.
    }

    /** Non-zero when the file is a PDF, including one that waits for its password. */
    @Implementation
    protected synchronized long openFile(String filename) {
        try {
            path = filename;
            bytes = Files.readAllBytes(new File(filename).toPath());
            try {
                document = Loader.loadPDF(bytes);
            } catch (InvalidPasswordException locked) {
                document = null;
            }
            return 1;
        } catch (IOException e) {
            // Read errors, and any load error other than a wrong password, end here with 0.
            Log.e(TAG, "cannot open " + filename, e);
            return 0;
        }
    }

    @Implementation
    protected synchronized String fileFormatInternal() {
        // getVersion gives a float, so a version 1.7 file reports "PDF 1.7"; a locked file reports
        // only "PDF".
        return document != null ? "PDF " + document.getVersion() : "PDF";
    }

    @Implementation
    protected synchronized boolean isUnencryptedPDFInternal() {
        // An encrypted file that did load, for example one with an empty user password, still
        // counts as encrypted here.
        return document != null && !document.isEncrypted();
    }

    @Implementation
    protected synchronized boolean needsPasswordInternal() {
        return document == null;
    }

    @Implementation
    protected synchronized boolean authenticatePasswordInternal(String password) {
        // A document that is already open accepts any password without checking it.
        if (document != null) {
            return true;
        }
        try {
            // A wrong password throws InvalidPasswordException, which is an IOException, so the
            // result is false and document stays null.
            document = Loader.loadPDF(bytes, password);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected synchronized int countPagesInternal() {
        return document != null ? document.getNumberOfPages() : 0;
    }

    @Implementation
    protected synchronized void gotoPageInternal(int localActionPageNum) {
        // Clamps the index: with 5 pages, 7 becomes 4 and -2 becomes 0; with no pages, min gives
        // -1 and max lifts it to 0.
        page = Math.max(0, Math.min(localActionPageNum, countPagesInternal() - 1));
    }

    /**
     * Pages rotated by 90 or 270 degrees show their crop box on its side, so width and height
     * swap.
     */
    private boolean turned(PDPage pdPage) {
        return pdPage.getRotation() % 180 != 0;
    }

    @Implementation
    protected synchronized float getPageWidth() {
        // The guard keeps document.getPage from being called while no document is loaded.
        if (countPagesInternal() == 0) return 0f;
        PDPage pdPage = document.getPage(page);
        // For example, a 612 x 792 crop box rotated by 90 reports a width of 792.
        return turned(pdPage) ? pdPage.getCropBox().getHeight() : pdPage.getCropBox().getWidth();
    }

    @Implementation
    protected synchronized float getPageHeight() {
        if (countPagesInternal() == 0) return 0f;
        PDPage pdPage = document.getPage(page);
        return turned(pdPage) ? pdPage.getCropBox().getWidth() : pdPage.getCropBox().getHeight();
    }

    /** The current page scaled to pageW x pageH; the bitmap shows it from (patchX, patchY). */
    @Implementation
    protected synchronized void drawPage(Bitmap bitmap, int pageW, int pageH, int patchX, int patchY,
                                         int patchW, int patchH, long cookiePtr) {
        // The patch is cut down to the bitmap's size so the pixel copy below stays inside the
        // bitmap.
        int width = Math.min(patchW, bitmap.getWidth());
        int height = Math.min(patchH, bitmap.getHeight());
        // An aborted cookie leaves the bitmap untouched.
        if (countPagesInternal() == 0 || width <= 0 || height <= 0 || aborted.contains(cookiePtr)) return;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            // Shifting the origin by the patch offset draws the region that starts at (patchX,
            // patchY) of the scaled page at the image's top left; each axis is scaled separately,
            // so a 612-unit-wide page with pageW 1224 is drawn at factor 2.
            graphics.translate(-patchX, -patchY);
            new PDFRenderer(document).renderPageToGraphics(page, graphics,
                    pageW / getPageWidth(), pageH / getPageHeight());
        } catch (IOException e) {
            Log.e(TAG, "cannot draw page " + page, e);
        } finally {
            graphics.dispose();
        }
        // Only the top-left width x height pixels of the bitmap are written; on a render error
        // they stay white.
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
    }

    @Implementation
    protected synchronized long createCookie() {
        return ++cookies;
    }

    @Implementation
    protected synchronized void abortCookie(long cookiePtr) {
        // Because the methods share one lock, an abort waits for any drawing in progress and only
        // affects later drawPage calls with this cookie.
        aborted.add(cookiePtr);
    }

    @Implementation
    protected synchronized void destroyCookie(long cookiePtr) {
        aborted.remove(cookiePtr);
    }

    // ---- text ----

    /** The current page's lines, in reading order, with a space between words. */
    private List<List<TextChar>> lines() throws IOException {
        // The one-element array holds the line being built, so the anonymous stripper can swap in
        // a fresh list.
        final List<List<TextChar>> lines = new ArrayList<>();
        final List<TextChar>[] line = new List[]{new ArrayList<TextChar>()};
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition p : positions) {
                    String unicode = p.getUnicode();
                    // One text position can carry several characters, such as a ligature; its
                    // width is split evenly, so "fi" 10 units wide gives two 5-unit boxes. The max
                    // keeps an empty string from dividing by zero.
                    float step = p.getWidthDirAdj() / Math.max(1, unicode.length());
                    for (int i = 0; i < unicode.length(); i++) {
                        float left = p.getXDirAdj() + i * step;
                        // YDirAdj is measured from the top of the page at the baseline, so the top
                        // of each box is the baseline minus the glyph height, which matches the
                        // top-left page units.
                        line[0].add(new TextChar(left, p.getYDirAdj() - p.getHeightDir(), left + step,
                                p.getYDirAdj(), unicode.charAt(i)));
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                if (!line[0].isEmpty()) {
                    TextChar last = line[0].get(line[0].size() - 1);
                    // A word gap becomes a zero-width space at the right edge of the previous
                    // character, so each character of the line text has exactly one box.
                    line[0].add(new TextChar(last.right, last.top, last.right, last.bottom, ' '));
                }
            }

            @Override
            protected void writeLineSeparator() {
                // Empty lines are dropped, but the next line always starts in a new list.
                if (!line[0].isEmpty()) lines.add(line[0]);
                line[0] = new ArrayList<>();
            }
        };
        // Sorting by position gives reading order even when the content stream draws text in
        // another order.
        stripper.setSortByPosition(true);
        // The stripper counts pages from 1, while the page field counts from 0.
        stripper.setStartPage(page + 1);
        stripper.setEndPage(page + 1);
        stripper.getText(document);
        // The last line has no separator after it, so it is added here.
        if (!line[0].isEmpty()) lines.add(line[0]);
        return lines;
    }

    /** One block of the current page: its lines, each one span of characters. */
    @Implementation
    protected synchronized TextChar[][][][] text() {
        // Always returns exactly one block; it is empty when there are no pages or the text cannot
        // be read.
        List<TextChar[][]> block = new ArrayList<>();
        try {
            if (countPagesInternal() > 0) {
                for (List<TextChar> line : lines()) {
                    block.add(new TextChar[][]{line.toArray(new TextChar[0])});
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the text of page " + page, e);
        }
        return new TextChar[][][][]{block.toArray(new TextChar[0][][])};
    }

    /** The boxes of each occurrence on the current page, case ignored, within a line. */
    @Implementation
    protected synchronized RectF[] searchPage(String text) {
        List<RectF> hits = new ArrayList<>();
        if (text == null || text.isEmpty()) return new RectF[0];
        // The needle is lower-cased once, and each character of the line is lower-cased in the
        // loop below, so letter case is ignored on both sides.
        String needle = text.toLowerCase(Locale.ROOT);
        // text() always returns a single block, and each of its lines holds a single span.
        for (TextChar[][] line : text()[0]) {
            TextChar[] chars = line[0];
            StringBuilder haystack = new StringBuilder();
            // There is one character per box, so an index into the haystack is also an index into
            // chars.
            for (TextChar c : chars) haystack.append(Character.toLowerCase(c.c));
            // The next search starts after the match, so hits never overlap: "aa" in "aaa" is
            // found once.
            for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + needle.length())) {
                RectF box = new RectF(chars[at]);
                // The hit's box is the union of the boxes of its characters; a match never runs
                // across two lines.
                for (int i = at + 1; i < at + needle.length(); i++) box.union(chars[i]);
                hits.add(box);
            }
        }
        return hits.toArray(new RectF[0]);
    }

    // ---- outline ----

    @Implementation
    protected synchronized boolean hasOutlineInternal() {
        // Builds the whole outline list just to see whether it is empty.
        return getOutlineInternal().length > 0;
    }

    @Implementation
    protected synchronized OutlineItem[] getOutlineInternal() {
        List<OutlineItem> items = new ArrayList<>();
        if (document != null && document.getDocumentCatalog().getDocumentOutline() != null) {
            // Top-level entries start at level 0.
            addOutline(document.getDocumentCatalog().getDocumentOutline(), 0, items);
        }
        return items.toArray(new OutlineItem[0]);
    }

    private void addOutline(PDOutlineNode node, int level, List<OutlineItem> items) {
        // Depth-first: each entry is listed before its children, and each child is one level
        // deeper.
        for (PDOutlineItem item : node.children()) {
            int target = -1;
            try {
                PDPage destination = item.findDestinationPage(document);
                // The target is the zero-based page index, or -1 when the entry has no destination
                // page or that page is not in the document.
                target = destination != null ? document.getPages().indexOf(destination) : -1;
            } catch (IOException e) {
                // an entry whose destination cannot be read goes nowhere
            }
            items.add(new OutlineItem(level, item.getTitle(), target));
            addOutline(item, level + 1, items);
        }
    }

    // ---- stamp images and custom data ----

    private PDPage pageAt(int pageNum) {
        // Null when there is no document or the number is outside the page range.
        return document != null && pageNum >= 0 && pageNum < document.getNumberOfPages()
                ? document.getPage(pageNum) : null;
    }

    /** PDF space (origin bottom left) of a box given from the top left of the page. */
    private static PDRectangle box(PDPage pdPage, float x, float y, float w, float h) {
        // For a (0, 0, 612, 792) crop box, x 100, y 50, w 200 and h 100 give a lower-left corner
        // at (100, 642).
        PDRectangle crop = pdPage.getCropBox();
        return new PDRectangle(crop.getLowerLeftX() + x, crop.getUpperRightY() - y - h, w, h);
    }

    private static List<PDAnnotation> stamps(PDPage pdPage) throws IOException {
        List<PDAnnotation> stamps = new ArrayList<>();
        for (PDAnnotation annotation : pdPage.getAnnotations()) {
            // Only rubber stamps that have a name count; the numbering, listing and deletion of
            // images all ignore unnamed ones.
            if (annotation instanceof PDAnnotationRubberStamp && annotation.getAnnotationName() != null) {
                stamps.add(annotation);
            }
        }
        return stamps;
    }

    /** Puts the image (PNG or JPEG bytes) on the page as a stamp and returns its new id. */
    @Implementation
    protected synchronized String addImageInternal(int pageNum, int x, int y, int w, int h, byte[] bJpeg)
            throws Exception {
        PDPage pdPage = pageAt(pageNum);
        // Unlike the other edits, this failure is thrown back to the caller.
        if (pdPage == null || bJpeg == null) throw new IOException("no page " + pageNum + " or no image");
        PDImageXObject image = PDImageXObject.createFromByteArray(document, bJpeg, "stamp");
        // The new id is one past the highest "imgN" on any page, starting at img1; with img1 and
        // img4 present the next is img5. Names of other forms are skipped.
        int number = 1;
        for (PDPage each : document.getPages()) {
            for (PDAnnotation stamp : stamps(each)) {
                String name = stamp.getAnnotationName();
                if (name.matches("img\\d+")) number = Math.max(number, Integer.parseInt(name.substring(3)) + 1);
            }
        }
        // The appearance is a w x h form that the image fills; the annotation rectangle then
        // places it on the page.
        PDAppearanceStream appearance = new PDAppearanceStream(document);
        appearance.setBBox(new PDRectangle(w, h));
        appearance.setResources(new PDResources());
        try (PDPageContentStream content = new PDPageContentStream(document, appearance)) {
            content.drawImage(image, 0, 0, w, h);
        }
        PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
        stamp.setAnnotationName("img" + number);
        stamp.setRectangle(box(pdPage, x, y, w, h));
        stamp.setPrinted(true);
        PDAppearanceDictionary appearances = new PDAppearanceDictionary();
        appearances.setNormalAppearance(appearance);
        stamp.setAppearance(appearances);
        // The list is set back on the page so the new stamp is stored in the page's annotations.
        List<PDAnnotation> annotations = pdPage.getAnnotations();
        annotations.add(stamp);
        pdPage.setAnnotations(annotations);
        changed = true;
        return stamp.getAnnotationName();
    }

    @Implementation
    protected synchronized boolean deleteImageInternal(int pageNum, String imgID) {
        PDPage pdPage = pageAt(pageNum);
        try {
            // Only the first stamp with this id is removed.
            if (pdPage == null || imgID == null) return false;
            List<PDAnnotation> annotations = pdPage.getAnnotations();
            for (PDAnnotation stamp : stamps(pdPage)) {
                if (imgID.equals(stamp.getAnnotationName())) {
                    annotations.remove(stamp);
                    pdPage.setAnnotations(annotations);
                    changed = true;
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the annotations of page " + pageNum, e);
        }
        return false;
    }

    @Implementation
    protected synchronized String[] listImageIdInternal(int pageNum) {
        // A negative x lists every stamp on the page.
        return getImgIDSInternal(pageNum, -1, -1);
    }

    /** Ids of the stamps on a page whose box holds the point (x, y); all of them for x < 0. */
    @Implementation
    protected synchronized String[] getImgIDSInternal(int pageNum, int x, int y) {
        List<String> ids = new ArrayList<>();
        PDPage pdPage = pageAt(pageNum);
        try {
            if (pdPage != null) {
                PDRectangle crop = pdPage.getCropBox();
                for (PDAnnotation stamp : stamps(pdPage)) {
                    // The point is turned from top-left page units into PDF space the same way box
                    // does, by flipping y against the crop box top.
                    if (x < 0 || stamp.getRectangle().contains(crop.getLowerLeftX() + x, crop.getUpperRightY() - y)) {
                        ids.add(stamp.getAnnotationName());
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the annotations of page " + pageNum, e);
        }
        return ids.toArray(new String[0]);
    }

    private COSDictionary customData(int pageNum, boolean create) {
        PDPage pdPage = pageAt(pageNum);
        if (pdPage == null) return null;
        // Reads pass create false, so looking up data never adds an empty dictionary to the page.
        COSDictionary data = pdPage.getCOSObject().getCOSDictionary(CUSTOM_DATA);
        if (data == null && create) {
            data = new COSDictionary();
            pdPage.getCOSObject().setItem(CUSTOM_DATA, data);
        }
        return data;
    }

    @Implementation
    protected synchronized boolean addCustomDataInternal(int pageNum, String dataKey, byte[] dataValue) {
        COSDictionary data = customData(pageNum, true);
        if (data == null || dataKey == null || dataValue == null) return false;
        // The value is stored as a PDF string of raw bytes and replaces any earlier value under
        // the same key.
        data.setItem(COSName.getPDFName(dataKey), new COSString(dataValue));
        changed = true;
        return true;
    }

    @Implementation
    protected synchronized byte[] getCustomDataInternal(int pageNum, String dataKey) {
        COSDictionary data = customData(pageNum, false);
        Object value = data != null && dataKey != null ? data.getDictionaryObject(dataKey) : null;
        // A missing key, page or dictionary, or a value that is not a string, gives null.
        return value instanceof COSString ? ((COSString) value).getBytes() : null;
    }

    @Implementation
    protected synchronized boolean deleteCustomDataInternal(int pageNum, String dataKey) {
        COSDictionary data = customData(pageNum, false);
        // A missing key returns false and leaves changed as it was.
        if (data == null || dataKey == null || !data.containsKey(dataKey)) return false;
        data.removeItem(COSName.getPDFName(dataKey));
        changed = true;
        return true;
    }

    // ---- markups ----

    /** Marks the current page; each four points are the corners of one marked box. */
    @Implementation
    protected synchronized void addMarkupAnnotationInternal(PointF[] quadPoints, int type) {
        PDPage pdPage = pageAt(page);
        if (pdPage == null || quadPoints == null || quadPoints.length < 4) return;
        // The type is clamped into the enum's range, so a negative value picks the first kind and
        // too large a value the last; every kind other than STRIKEOUT or UNDERLINE becomes a
        // highlight.
        Annotation.Type kind = Annotation.Type.values()[Math.max(0, Math.min(type, Annotation.Type.values().length - 1))];
        PDAnnotationTextMarkup markup = kind == Annotation.Type.STRIKEOUT ? new PDAnnotationStrikeout()
                : kind == Annotation.Type.UNDERLINE ? new PDAnnotationUnderline() : new PDAnnotationHighlight();
        PDRectangle crop = pdPage.getCropBox();
        // Each point takes two floats, flipped into PDF space against the crop box.
        float[] points = new float[quadPoints.length * 2];
        // The bounds are gathered in top-left units and then converted through box, like a stamp's
        // rectangle.
        RectF bounds = new RectF(quadPoints[0].x, quadPoints[0].y, quadPoints[0].x, quadPoints[0].y);
        for (int i = 0; i < quadPoints.length; i++) {
            points[i * 2] = crop.getLowerLeftX() + quadPoints[i].x;
            points[i * 2 + 1] = crop.getUpperRightY() - quadPoints[i].y;
            bounds.union(quadPoints[i].x, quadPoints[i].y);
        }
        markup.setQuadPoints(points);
        markup.setRectangle(box(pdPage, bounds.left, bounds.top, bounds.width(), bounds.height()));
        // Strikeouts are red, underlines blue and highlights yellow.
        markup.setColor(new org.apache.pdfbox.pdmodel.graphics.color.PDColor(
                kind == Annotation.Type.STRIKEOUT ? new float[]{1, 0, 0} : kind == Annotation.Type.UNDERLINE
                        ? new float[]{0, 0, 1} : new float[]{1, 1, 0},
                org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB.INSTANCE));
        // The appearance is built from the quad points and colour, so both must be set before this
        // call.
        markup.constructAppearances(document);
        try {
            List<PDAnnotation> annotations = pdPage.getAnnotations();
            annotations.add(markup);
            pdPage.setAnnotations(annotations);
            changed = true;
        } catch (IOException e) {
            Log.e(TAG, "cannot mark page " + page, e);
        }
    }

    // ---- saving ----

    @Implementation
    protected synchronized boolean hasChangesInternal() {
        return changed;
    }

    /** Writes the document over its file (through a temporary file beside it). */
    @Implementation
    protected synchronized void saveInternal() {
        // Does nothing when there is no document or no edit since the last save.
        if (document == null || !changed) return;
        File target = new File(path);
        // The temporary file sits in the same directory as the target, so the move replaces the
        // file in one step; if saving fails, changed stays true and a later save can try again.
        File temp = new File(target.getParentFile(), target.getName() + ".saving");
        try {
            document.save(temp);
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The bytes are refreshed so that a later password load reads the saved content.
            bytes = Files.readAllBytes(target.toPath());
            changed = false;
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + path, e);
            temp.delete();
        }
    }

    @Implementation
    protected synchronized void destroying() {
        try {
            if (document != null) document.close();
        } catch (IOException e) {
            Log.e(TAG, "cannot close " + path, e);
        }
        // The document is dropped even when closing fails, so later calls act as if no document is
        // loaded.
        document = null;
    }
}
