/*
 * Wraps a native document engine loaded from a shared library. The constructor opens a file, keeps
 * the returned handle and caches the file format and encryption state. The native side keeps a
 * current page: many page methods first call gotoPage and then make a call that acts on that page.
 * Those pairs sit in synchronized methods, so other synchronized calls on the same core cannot
 * switch the page in between. The page count is counted once and then cached, and gotoPage caches
 * the current page's width and height.
 */
package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.R;
import com.evtania.app.graphics.LinePointF;
import com.evtania.app.pdfkit.core.event.PassClickResult;
import com.evtania.app.pdfkit.core.event.PassClickResultChoice;
import com.evtania.app.pdfkit.core.event.PassClickResultSignature;
import com.evtania.app.pdfkit.core.event.PassClickResultText;
import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.LinkInfo;
import com.evtania.app.pdfkit.core.vm.OutlineItem;
import com.evtania.app.pdfkit.core.vm.TextChar;
import com.evtania.app.pdfkit.core.vm.TextWord;
import com.evtania.app.pdfkit.core.vm.WidgetType;

import java.util.ArrayList;

public class MuPDFCore {
    /* load our native library */
    static {
        // Runs at class load. Every native method below binds to this library, and if the library
        // cannot be loaded, the first use of the class fails.
        System.loadLibrary("PDFKit2");
    }

    /**
     * -1 means not counted yet. getPageCount fills it in on first use.
     */
    private int pageCount = -1;
    /**
     * Width and height of the page most recently selected by gotoPage. getPageSize returns these.
     */
    private float pageWidth;
    private float pageHeight;
    private long nativeDocument;
    private String fileFormat;
    private boolean unencrypted;

    public MuPDFCore(Context context, String file) throws Exception {
        // A zero handle means the file could not be opened, and the constructor then throws with a
        // localized message that includes the path.
        nativeDocument = openFile(file);
        if (nativeDocument == 0)
            throw new Exception(String.format(context.getString(R.string.rhmo_cannot_open_file_Path), file));
        // Format and encryption state are read once here and served from these fields afterwards.
        fileFormat = fileFormatInternal();
        unencrypted = isUnencryptedPDFInternal();
    }

    private synchronized int countPages() {
        return countPagesInternal();
    }

    public byte[] getCustomData(int pageNum, String dataKey) {
        return getCustomDataInternal(pageNum, dataKey);
    }

    public synchronized RectF[] getWidgetAreas(int pageNum) {
        return getWidgetAreasInternal(pageNum);
    }


    /**
     * Clamps the page number into 0..pageCount-1 using the cached count. With 10 pages, 12 becomes
     * 9 and -3 becomes 0.
     */
    public void gotoPage(int pageNum) {
        if (pageNum > pageCount - 1) {
            pageNum = pageCount - 1;
        } else if (pageNum < 0) {
            pageNum = 0;
        }
        gotoPageInternal(pageNum);
        // Refreshes the cached size right after switching pages, so getPageSize reports the page
        // just selected.
        this.pageWidth = getPageWidth();
        this.pageHeight = getPageHeight();
    }

    public synchronized byte[] getPageAsHtml(int pageNumber) {
        // Page switch and HTML extraction run inside one synchronized call, so the text comes from
        // the requested page.
        gotoPage(pageNumber);
        return textAsHtml();
    }

    public boolean isUnencrypted() {
        return this.unencrypted;
    }

    public synchronized boolean needsPassword() {
        return needsPasswordInternal();
    }

    public synchronized void destroy() {
        destroying();
        // Zeroes the handle after the native teardown, so the field no longer holds the released
        // document.
        nativeDocument = 0;
    }

    public synchronized void save() {
        saveInternal();
    }

    public void startAlerts() {
        startAlertsInternal();
    }

    public void stopAlerts() {
        stopAlertsInternal();
    }

    public MuPDFAlert waitForAlert() {
        MuPDFAlertInternal alert = waitForAlertInternal();
        // A null from the native side is passed through as null; otherwise the internal alert is
        // converted.
        return alert != null ? alert.toAlert() : null;
    }

    public synchronized boolean deleteImage(int pageNum, String imageId) {
        gotoPage(pageNum);
        return deleteImageInternal(pageNum, imageId);
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public synchronized RectF[] searchPageText(int pageNum, String text) {
        gotoPage(pageNum);
        return searchPage(text);
    }

    /**
     * Selects the page, then turns the nested native character arrays into rows of words. Each row
     * comes from one second-level group, null first-level groups are skipped, and rows that end up
     * empty are left out.
     */
    public synchronized TextWord[][] getTextWords(int pageNumber) {
        gotoPage(pageNumber);
        TextChar[][][][] pages = text();
        ArrayList<TextWord[]> words = new ArrayList<TextWord[]>();
        for (TextChar[][][] blocks : pages) {
            if (blocks != null) {
                for (TextChar[][] lines : blocks) {
                    ArrayList<TextWord> wordsOfLine = new ArrayList<TextWord>();
                    TextWord textWord = new TextWord();
                    for (TextChar[] chars : lines) {
                        for (TextChar text : chars) {
                            // Each character is added to the current word, that word is stored in
                            // the line, and a fresh word is started.
                            textWord.add(text);
                            wordsOfLine.add(textWord);
                            textWord = new TextWord();
                        }
                    }
                    // Adds the trailing word only if it holds text.
                    if (textWord.text.length() > 0) {
                        wordsOfLine.add(textWord);
                    }
                    if (wordsOfLine.size() > 0) {
                        words.add(wordsOfLine.toArray(new TextWord[wordsOfLine.size()]));
                    }
                }
            }
        }
        return words.toArray(new TextWord[words.size()][]);
    }

    public synchronized boolean addCustomData(int pageNum, String dataKey, byte[] dataValue) throws Exception {
        gotoPage(pageNum);
        return addCustomDataInternal(pageNum, dataKey, dataValue);
    }

    public synchronized PointF getPageSize(int pageNum) {
        gotoPage(pageNum);
        // The size comes from the fields that gotoPage has just refreshed.
        return new PointF(pageWidth, pageHeight);
    }

    public synchronized boolean hasOutline() {
        return hasOutlineInternal();
    }

    public int getPageCount() {
        // Counts once through the synchronized native call and keeps the result in pageCount.
        if (pageCount < 0)
            pageCount = countPages();
        return pageCount;
    }

    public synchronized OutlineItem[] getOutline() {
        return getOutlineInternal();
    }

    public boolean deleteCustomData(int pageNum, String dataKey) {
        return deleteCustomDataInternal(pageNum, dataKey);
    }

    public synchronized boolean setFocusedWidgetText(int pageNum, String text) {
        gotoPage(pageNum);
        // The native call returns an int, and any nonzero value counts as success.
        return setFocusedWidgetTextInternal(text) != 0;
    }

    public String[] getImageIds(int page_num, int x, int y) {
        return getImgIDSInternal(page_num, x, y);
    }


    public synchronized void setFocusedWidgetChoiceSelected(String[] selected) {
        setFocusedWidgetChoiceSelectedInternal(selected);
    }


    public synchronized boolean authenticate(String password) {
        return authenticatePasswordInternal(password);
    }


    public synchronized void updatePage(Bitmap bitmap, int page, int patchX, int patchY, int patchWidth, int patchHeight, int pageWidth, int pageHeight, Cookie cookie) {
        // Passes the cookie's native pointer, so this update can be aborted from another thread
        // through Cookie.abort.
        updatePageInternal(bitmap, page, patchX, patchY, patchWidth, patchHeight, pageWidth, pageHeight, cookie.nativeCookie);
    }

    public synchronized boolean hasChanges() {
        return hasChangesInternal();
    }

    public void replyToAlert(MuPDFAlert alert) {
        replyToAlertInternal(new MuPDFAlertInternal(alert));
    }

    public synchronized LinkInfo[] getPageLinks(int pageNumber) {
        return getPageLinksInternal(pageNumber);
    }

    /**
     * Draws one patch of the page into dest. Any Throwable from selecting or drawing the page is
     * caught, and the method returns false instead of throwing.
     */
    public synchronized boolean renderPage(Bitmap dest, int page, int patchX, int patchY, int patchW, int patchH, int pageWidth, int pageHeight, Cookie cookie) {
        try {
            gotoPage(page);
            drawPage(dest, patchX, patchY, patchW, patchH, pageWidth, pageHeight, cookie.nativeCookie);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    public synchronized PassClickResult passClick(int page, float x, float y) {
        // Sends the click first, because the widget type and contents read below are those of
        // whichever widget the click focused.
        boolean changed = passClickEventInternal(page, x, y) != 0;
        // The native type number is used as an index into WidgetType.values(), so the enum order
        // must match the native numbering.
        switch (WidgetType.values()[getFocusedWidgetTypeInternal()]) {
            case TEXT:
                return new PassClickResultText(changed, getFocusedWidgetTextInternal());
            case LISTBOX:
            case COMBOBOX:
                // List boxes and combo boxes share one result type that carries both the available
                // options and the selected ones.
                return new PassClickResultChoice(changed, getFocusedWidgetChoiceOptions(),
                        getFocusedWidgetChoiceSelected());
            case SIGNATURE:
                return new PassClickResultSignature(changed, getFocusedWidgetSignatureState());
            default:
                // Any other widget type gets a result that carries only the changed flag.
                return new PassClickResult(changed);
        }
    }


    public synchronized String checkFocusedSignature() {
        return checkFocusedSignatureInternal();
    }

    public synchronized boolean signFocusedSignature(String keystorePath, String password) {
        return signFocusedSignatureInternal(keystorePath, password);
    }


    public synchronized Annotation[] getAnnotations(int pageNum) {
        return getAnnotationsInternal(pageNum);
    }

    public synchronized String addImage(int pageNum, int x, int y, int width, int height, byte[] imageData) {
        gotoPage(pageNum);
        try {
            // Exceptions from the native insert are turned into a null return.
            return addImageInternal(pageNum, x, y, width, height, imageData);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void addMarkupAnnotation(int pageNum, PointF[] quadPoints, Annotation.Type type) {
        gotoPage(pageNum);
        // The annotation type is passed by ordinal, so the order of Annotation.Type must match
        // what the native side expects.
        addMarkupAnnotationInternal(quadPoints, type.ordinal());
    }

    public synchronized String deleteMarkedAnnotation(int pageNum, int annotationIndex) {
        gotoPage(pageNum);
        return deleteMarkedAnnotationInternal(annotationIndex);
    }


    /**
     * Wraps a native progress handle that is passed to rendering so it can be aborted. As an inner
     * class, it needs an enclosing MuPDFCore. The caller must call destroy to release the handle.
     */
    public class Cookie {
        private final long nativeCookie;

        public Cookie() {
            nativeCookie = createCookie();
            // A zero pointer from createCookie is reported as OutOfMemoryError.
            if (nativeCookie == 0)
                throw new OutOfMemoryError();
        }

        public void destroy() {
            destroyCookie(nativeCookie);
        }

        public void abort() {
            // Signals the native side to stop any render that was given this cookie.
            abortCookie(nativeCookie);
        }
    }

    private native long openFile(String filename);

    private native long openBuffer(String magic);

    private native String fileFormatInternal();

    public native boolean javascriptSupported();

    public native String[] listImageIdInternal(int pageNum);

    private native int countPagesInternal();

    private native void gotoPageInternal(int localActionPageNum);

    private native float getPageWidth();

    private native float getPageHeight();

    private native void drawPage(Bitmap bitmap,
                                 int pageW, int pageH,
                                 int patchX, int patchY,
                                 int patchW, int patchH,
                                 long cookiePtr);

    private native void updatePageInternal(Bitmap bitmap,
                                           int page,
                                           int pageW, int pageH,
                                           int patchX, int patchY,
                                           int patchW, int patchH,
                                           long cookiePtr);

    private native RectF[] searchPage(String text);

    private native TextChar[][][][] text();

    private native byte[] textAsHtml();

    private native void addMarkupAnnotationInternal(PointF[] quadPoints, int type);

    @Deprecated
    private native void deleteAnnotationInternal(int pageNum, String annotid);

    @Deprecated
    private native void addInkAnnotationInternal(PointF[][] arcs, String annotid, String author, float color, int alpha);

    @Deprecated
    private native void addSignaturesInternal(LinePointF[][] signature, float color, String customer, String annotid, int alpha);

    private native LinkInfo[] getPageLinksInternal(int page);

    private native RectF[] getWidgetAreasInternal(int page);

    private native Annotation[] getAnnotationsInternal(int page);

    private native OutlineItem[] getOutlineInternal();

    private native boolean hasOutlineInternal();

    private native boolean needsPasswordInternal();

    private native boolean authenticatePasswordInternal(String password);

    private native boolean hasChangesInternal();

    private native void saveInternal();

    private native void startAlertsInternal();

    private native void stopAlertsInternal();

    private native MuPDFAlertInternal waitForAlertInternal();

    private native void replyToAlertInternal(MuPDFAlertInternal alert);

    private native void destroying();

    private native long createCookie();

    private native void abortCookie(long cookiePtr);

    private native void destroyCookie(long cookiePtr);

    private native boolean addCustomDataInternal(int pageNum, String dataKey, byte[] dataValue) throws Exception;

    private native String addImageInternal(int page, int x, int y, int w, int h, byte[] bJpeg) throws Exception;

    private native boolean deleteImageInternal(int page, String imgID);

    private native byte[] getCustomDataInternal(int pageNum, String dataKey);

    private native String[] getImgIDSInternal(int page, int x, int y);

    private native String deleteMarkedAnnotationInternal(int annotationIndex);

    private native boolean isUnencryptedPDFInternal();

    private native boolean deleteCustomDataInternal(int pageNum, String dataKey);

    private native String checkFocusedSignatureInternal();


    private native boolean signFocusedSignatureInternal(String keystorePath, String password);

    private native int setFocusedWidgetTextInternal(String text);

    @Deprecated
    private native boolean isAnnotationSecuredInternal(int page);

    private native String getFocusedWidgetTextInternal();

    private native String[] getFocusedWidgetChoiceOptions();

    private native String[] getFocusedWidgetChoiceSelected();

    private native void setFocusedWidgetChoiceSelectedInternal(String[] selected);

    private native int getFocusedWidgetSignatureState();

    private native int passClickEventInternal(int page, float x, float y);

    private native int getFocusedWidgetTypeInternal();
}
