/*
 * Drives the PDF editor activity end to end. Each test writes a real PDF with PDFBox, opens the
 * editor through open() with params, settings and a session, and sends it the internal broadcasts
 * the SDK sends: context actions, free-draw mode, saves and stamp batches. Background work
 * finishes off the main thread, so settle() alternates idling the main looper with short sleeps
 * until a condition holds. A save is confirmed first by a new core object with the file ops
 * reopened. It is then confirmed again by opening the written file with a separate MuPDFCore and
 * reading the stamp data stored with the page's images. Every activity started is recorded and
 * destroyed after the test.
 */
package com.evtania.app.pdfkit.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFCommentType;
import com.evtania.app.pdf.PDFDrawType;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampSlicesBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampPropertiesActivity;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampsStyleChooser;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.UserDefinedStrokesPicker;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.SessionImpl;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.ImageUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The PDF editor as the documents SDK opens it: a PDF file with its params, settings and session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFEditorMainActivityTest {

    /**
     * Application under test, set in setUp and used for storage paths, colours and intents.
     */
    private Application app;
    /**
     * One session shared by a test's intents and broadcasts; the editor is started with it and
     * each broadcast carries it.
     */
    private final SerializableSessionId session = new SessionImpl(this);
    /**
     * Controllers of every activity started, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The search results are a process-wide singleton; clearing them and resetting the cursor
        // keeps one test's hits out of the next test.
        SearchTaskResult.getSingleton().clear();
        SearchTaskResult.getSingleton().getCursor().reset();
    }

    @After
    public void tearDown() {
        // Receivers of the editor parts stay registered until their activity is destroyed.
        for (ActivityController<?> controller : started) {
            // Destroying each activity unregisters its receivers, so later tests' broadcasts do
            // not reach editors left over from earlier ones.
            controller.pause().stop().destroy();
        }
        // Runs anything the destroy calls posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a three-page PDF, places a saved signature as a stamp on the first page and saves it
     * into the file; a second save finds nothing to save.
     */
    @Test
    public void opensPdfAndSavesStamp() throws Exception {
        File pdf = writePdf("contract.pdf", "First page of the contract", "Second page says hello", "Third page");
        final PDFEditorMainActivity editor = open(pdf, session);

        final PDFUIContentView content = editor.getContentView();
        assertEquals(3, content.getCore().getPageCount());
        // The page view has zero width until it is laid out. darkPixels needs a bitmap of the
        // view's size, which cannot be created at zero width.
        settle(() -> content.getPageView() != null && content.getPageView().getWidth() > 0);
        final MuPDFPageView page = content.getPageView();
        assertEquals(0, page.getPage());
        // The page is drawn from the file: its line of text shows dark near the top left.
        settle(() -> darkPixels(page) > 0);
        // The title shows the file name given in params.
        assertEquals("contract.pdf", ((TextView) editor.findViewById(R.id.rhmo_pdf_editor_title)).getText().toString());

        // The host asks for the preset signatures; the user picks the saved one.
        writeStrokes();
        context(editor, PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES);
        // Robolectric records started activities instead of launching them, so the test reads the
        // intent and starts the picker itself with start().
        Intent pickerIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(UserDefinedStrokesPicker.class.getName(), pickerIntent.getComponent().getClassName());
        UserDefinedStrokesPicker picker = start(UserDefinedStrokesPicker.class, pickerIntent);
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.list);
        // Only one strokes file was written, so the grid settles at exactly one item.
        settle(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_accept);
        // Accepting the pick puts the editor in stamp mode, with a locator for placing the stamp.
        settle(content::hasStampLocator);
        // Stamp mode greys out the expand button; leaving it shows the button enabled again.
        final android.widget.ImageView expand = (android.widget.ImageView) editor.findViewById(R.id.nav_expand_button);
        // Colour the disabled button draws with, compared with the expand button's centre pixel as
        // read by centre().
        final int grey = app.getColor(R.color.rhmo_btn_disabled);
        assertTrue(!expand.isClickable() && centre(expand) == grey);

        // Save: the stamp goes into the page and the document is written and reopened.
        final MuPDFCore before = content.getCore();
        context(editor, PDFContextRequestEvent.Type.SAVE);
        // All of these must hold together: the locator gone, the file reopened, a new core in
        // place and a page view present again.
        settle(() -> !content.hasStampLocator() && content.getFileOps() != null
                && content.getFileOps().getStatus() == PDFFileOps.Status.OPENED
                && content.getCore() != null && content.getCore() != before
                && content.getPageView() != null);
        assertTrue(expand.isClickable() && expand.getImageTintList() == null && centre(expand) != grey);

        // A separate core on the saved file shows what reached disk, apart from the editor's own
        // copy.
        MuPDFCore saved = new MuPDFCore(app, pdf.getAbsolutePath());
        saved.getPageCount();
        // Image ids on page 0; the placed stamp is the only image there.
        String[] ids = saved.listImageIdInternal(0);
        assertEquals(1, ids.length);
        PDFStampData stamp = new PDFStampData();
        stamp.deserialize(saved.getCustomData(0, ids[0]));
        // The stamp's title is "tester", the user name that open() puts into params.
        assertEquals("tester", stamp.getTitle());
        saved.destroy();

        // Nothing changed since: saving again only says so.
        PDFInternalIntents.broadcastSync(editor, PDFSDKInternalEvent.FILE_SAVE, null, session);
        final TextView status = (TextView) editor.findViewById(R.id.page_status_label);
        settle(() -> "文档没有变动".contentEquals(status.getText()));
    }

    /**
     * Free drawing: a stroke drawn with the finger is saved into the page as an image with its
     * stroke data.
     */
    @Test
    public void savesFreeDrawing() throws Exception {
        File pdf = writePdf("memo.pdf", "Please sign below", "Appendix");
        PDFEditorMainActivity editor = open(pdf, session);
        final PDFUIContentView content = editor.getContentView();

        View pad = freeDrawPad(editor);
        // Idles so the pad added by free-draw mode is in place before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content.hasStylusPad());
        // Draws with the finger under the default settings, after which the pad holds strokes.
        stroke(pad, MotionEvent.TOOL_TYPE_FINGER, SystemClock.uptimeMillis());
        assertTrue(content.hasStrokes());

        final MuPDFCore before = content.getCore();
        // A draw-save in the default save mode writes the strokes into the page and reopens the
        // document.
        PDFInternalIntents.broadcastSync(editor, PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                new PDFViewDrawSaveEvent("test", PDFViewDrawSaveEvent.DEFAULT_SAVE_MODE), session);
        settle(() -> content.getCore() != null && content.getCore() != before
                && content.getFileOps().getStatus() == PDFFileOps.Status.OPENED);
        // The pad is gone once the save has finished.
        assertTrue(!content.hasStylusPad());

        MuPDFCore saved = new MuPDFCore(app, pdf.getAbsolutePath());
        saved.getPageCount();
        String[] ids = saved.listImageIdInternal(0);
        assertEquals(1, ids.length);
        PDFStampData stroke = new PDFStampData();
        stroke.deserialize(saved.getCustomData(0, ids[0]));
        // The stored data is expected to have layout mode 1 and to carry the drawn image bytes.
        assertEquals(1, stroke.getLayoutMode());
        assertTrue(stroke.getImageData().length > 0);
        saved.destroy();
    }

    /** The colour the view draws at its centre. */
    private static int centre(View view) {
        // Draws the view into a bitmap of its own size and reads the middle pixel, so a 48 by 48
        // view is read at (24, 24). Halves round down, so a 49-wide view is also read at index 24.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Dark pixels in the top quarter of the view as it draws. */
    private static int darkPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        int dark = 0;
        // Counts only the top quarter of the rows. writePdf places text at y 700 on a 792-point
        // page, about 92 points or 12 percent from the top, which lies inside that band.
        for (int y = 0; y < view.getHeight() / 4; y++) {
            for (int x = 0; x < view.getWidth(); x++) {
                // A pixel counts as dark when its red channel is under 96 out of 255; white paper
                // has red 255 and black text has red 0.
                if (Color.red(bitmap.getPixel(x, y)) < 96) dark++;
            }
        }
        return dark;
    }

    /** Once the editor's page is laid out, turns free drawing on and returns the drawing pad. */
    private View freeDrawPad(PDFEditorMainActivity editor) throws Exception {
        final PDFUIContentView content = editor.getContentView();
        settle(() -> content.getPageView() != null && content.getPageView().getWidth() > 0);
        PDFInternalIntents.broadcastSync(editor, PDFSDKInternalEvent.SET_FREE_DRAW_MODE,
                new PDFViewFreeDrawModeEvent(null), session);
        ViewGroup frame = (ViewGroup) editor.findViewById(R.id.rhmo_pdf_view_content);
        // The pad is taken as the last child of the content frame, the view added on top by the
        // free-draw broadcast.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** One stroke on the pad, from (60, 80) to (140, 110), with that tool, starting at time t. */
    private static void stroke(View pad, int toolType, long t) {
        // Twelve events: a down, then ten moves 10 ms apart, each 8 px right and 3 px down, so
        // move 10 reaches (140, 110); then an up there at t + 120.
        pad.dispatchTouchEvent(touch(toolType, t, MotionEvent.ACTION_DOWN, 60, 80));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(touch(toolType, t + i * 10, MotionEvent.ACTION_MOVE, 60 + i * 8, 80 + i * 3));
        }
        pad.dispatchTouchEvent(touch(toolType, t + 120, MotionEvent.ACTION_UP, 140, 110));
    }

    private static MotionEvent finger(long time, int action, float x, float y) {
        // Finger-only shorthand, used for the reader drags.
        return touch(MotionEvent.TOOL_TYPE_FINGER, time, action, x, y);
    }

    private static MotionEvent touch(int toolType, long time, int action, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1f;
        // A single pointer with id 0 and full pressure; down time equals event time. Meta state,
        // buttons, device, edge flags, source and flags are all 0, with precision 1.
        return MotionEvent.obtain(time, time, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * A file that is not a PDF cannot be opened: the editor says so and closes on confirm.
     */
    @Test
    public void reportsFileThatCannotBeOpened() throws Exception {
        File broken = new File(app.getFilesDir(), "broken.pdf");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Plain ASCII text under a .pdf name, so only the content marks the file as broken.
            out.write("this is not a pdf".getBytes(StandardCharsets.US_ASCII));
        }
        PDFEditorMainActivity editor = open(broken, session);
        // The open error appears as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("打开文档失败！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the error dialog finishes the editor once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    /**
     * An encrypted file asks for its password: a wrong one is refused, the right one opens it.
     */
    @Test
    public void asksForThePasswordOfAnEncryptedFile() throws Exception {
        File pdf = writePdf("secret.pdf", "Confidential");
        // The document is loaded from a byte array, so the file is not held open while the
        // protected copy is saved over it.
        try (PDDocument document = Loader.loadPDF(java.nio.file.Files.readAllBytes(pdf.toPath()))) {
            // Owner password "owner" and user password "s3cret"; typing "s3cret" is what opens the
            // file below.
            document.protect(new StandardProtectionPolicy("owner", "s3cret", new AccessPermission()));
            document.save(pdf);
        }
        PDFEditorMainActivity editor = open(pdf, session);
        typePassword("wrong");
        final TextView status = (TextView) editor.findViewById(R.id.page_status_label);
        settle(() -> "文档密码错误".contentEquals(status.getText()));

        // A second editor on the same file; the first stays in started and is destroyed in
        // tearDown.
        final PDFUIContentView content = open(pdf, session).getContentView();
        typePassword("s3cret");
        settle(() -> content.getPageView() != null);
        assertEquals(1, content.getCore().getPageCount());
    }

    /**
     * Fills the password field of the latest dialog, confirms it and runs the posted work.
     */
    private static void typePassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rhmo_password_text)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without a session the editor refuses to start.
     */
    @Test
    public void refusesToStartWithoutSession() throws Exception {
        File pdf = writePdf("plain.pdf", "Only page");
        // A null session is still put into the intent, as a null extra.
        PDFEditorMainActivity editor = open(pdf, null);
        assertEquals("无效的会话", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    /**
     * Full-text search: an empty query is refused, a query lists the pages it is on, and picking
     * one shows that page in the editor.
     */
    @Test
    public void searchesAndShowsTheFoundPage() throws Exception {
        File pdf = writePdf("report.pdf", "Introduction", "Budget figures", "Summary of the budget");
        PDFEditorMainActivity editor = open(pdf, session);
        final PDFUIContentView content = editor.getContentView();
        settle(() -> content.getPageView() != null);

        // Opening search starts the search activity, whose recorded intent the test then starts
        // itself.
        context(editor, PDFContextRequestEvent.Type.SHOW_SEARCH_VIEW);
        Intent searchIntent = shadowOf(editor).getNextStartedActivity();
        PDFContentSearchActivity search = start(PDFContentSearchActivity.class, searchIntent);
        final TextView summary = (TextView) search.findViewById(R.id.rhmo_search_summary);
        // Searching with an empty query leaves a refusal message in the summary.
        search.findViewById(R.id.rhmo_search_button).performClick();
        assertEquals("请输入检索内容", summary.getText().toString());

        ((EditText) search.findViewById(R.id.rhmo_search_query_input)).setText("BUDGET");
        // The query is upper case while the pages contain "Budget" and "budget", yet both count.
        // Matching therefore ignores case: 2 hits on pages 1 and 2.
        search.findViewById(R.id.rhmo_search_button).performClick();
        settle(() -> summary.getText().toString().startsWith("共"));
        assertEquals("共 2 处，分布在 2 页", summary.getText().toString());

        final RecyclerView results = (RecyclerView) search.findViewById(R.id.list);
        settle(() -> results.getChildCount() == 2);
        // The second result is on the third page, index 2.
        results.getChildAt(1).performClick();
        settle(() -> content.getCurrentPageIndex() == 2);
        // The singleton holds the same 2 hits the list showed.
        assertEquals(2, SearchTaskResult.getSingleton().getResults().size());
    }

    // ---- helpers ----

    private PDFEditorMainActivity open(File pdf, SerializableSessionId sessionId) {
        // Local PDF source: path, file name and document id all come from the file. The user name
        // "tester" is what a saved stamp carries as its title.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setLocalPath(pdf.getAbsolutePath());
        params.setFileName(pdf.getName());
        params.setDocumentId(pdf.getName());
        params.setEditMode("Normal");
        params.setUserName("tester");
        Intent intent = new Intent(app, PDFEditorMainActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("settings", new PDFSettings());
        // The cast selects the Parcelable putExtra overload; a null session goes in the same way.
        intent.putExtra("sessionId", (Parcelable) sessionId);
        PDFEditorMainActivity editor = start(PDFEditorMainActivity.class, intent);
        // Runs work posted during start-up before the editor is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is recorded
        // for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private void context(PDFEditorMainActivity editor, PDFContextRequestEvent.Type type) {
        // Asks the editor for a context action as the host would, then runs the posted work.
        PDFInternalIntents.broadcastSync(editor, PDFSDKInternalEvent.CONTEXT_ACTION,
                new PDFContextRequestEvent(type), session);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs posted work until the condition holds; background tasks get time to finish.
     */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 10 ms sleep each, so about five seconds of sleeping before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first lets an already-met condition return after one pass; the sleep gives
            // threads off the main looper time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /**
     * A saved signature: a stroke file (flag, length, PNG) in the user's strokes directory.
     */
    private void writeStrokes() throws IOException {
        // A 60 by 30 red image serves as the signature; the stroke file holds a boolean true, a
        // 4-byte length and then the PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        byte[] png = ImageUtils.toByteArray(bitmap);
        File dir = new File(AppStorages.of(app).getSignaturesDir(), "strokes");
        // Creates the strokes directory if it is missing; the assertion fails only when the
        // directory cannot be made.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "sign1")))) {
            // DataOutputStream writes the boolean as one byte and the int big-endian, so a reader
            // has to take them in this order.
            out.writeBoolean(true);
            out.writeInt(png.length);
            out.write(png);
        }
    }

    /**
     * A PDF with one text line on each page.
     */
    private File writePdf(String name, String... pageTexts) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                // Each text gets its own US Letter page of 612 by 792 points, so three texts give
                // three pages.
                PDPage page = new PDPage(PDRectangle.LETTER);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 18);
                    // Text starts 72 points from the left and 700 from the bottom, near the top of
                    // the page, in 18-point Helvetica.
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            document.save(file);
        }
        return file;
    }

    /**
     * Hits on the first two pages: from the third page, the search tab's previous button shows the
     * last hit before it.
     */
    @Test
    public void searchPreviousFromAPageAfterTheLastHit() throws Exception {
        // Only the first two pages contain "Budget", so the hits are on pages 0 and 1.
        File pdf = writePdf("minutes.pdf", "Budget draft", "Budget final", "Closing words");
        PDFEditorMainActivity editor = open(pdf, session);
        final PDFUIContentView content = editor.getContentView();
        settle(() -> content.getPageView() != null);

        context(editor, PDFContextRequestEvent.Type.SHOW_SEARCH_VIEW);
        PDFContentSearchActivity search = start(PDFContentSearchActivity.class, shadowOf(editor).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.rhmo_search_query_input)).setText("budget");
        search.findViewById(R.id.rhmo_search_button).performClick();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.list);
        settle(() -> results.getChildCount() == 2);
        // Picking the first hit moves the editor to page 0 before the jump past the hits.
        results.getChildAt(0).performClick();
        settle(() -> content.getCurrentPageIndex() == 0);

        // Jumps straight to page 2, past both hits, without going through the search.
        content.getReaderView().setDisplayedViewIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The previous button is reached through its overlay child, which takes the click.
        editor.findViewById(R.id.search_previous).findViewById(R.id.rhmo_button_overlay).performClick();
        // From page 2, the last hit before it is on page 1.
        settle(() -> content.getCurrentPageIndex() == 1);
    }

    /**
     * Zoomed in, a long drag up turns to the next page, which shows in its place, not shifted.
     */
    @Test
    public void zoomedDragTurnsToTheNextPageInPlace() throws Exception {
        File pdf = writePdf("notes.pdf", "Page one", "Page two", "Page three");
        PDFEditorMainActivity editor = open(pdf, session);
        final PDFUIContentView content = editor.getContentView();
        settle(() -> content.getPageView() != null && content.getPageView().getWidth() > 0);

        MuPDFReaderView reader = content.getReaderView();
        // Zooms to 2x with no offset before dragging.
        reader.restoreScaleAndOffset(2f, null);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = reader.getWidth() / 2f;
        // The drag starts at 90% of the height and moves up 20% of the height per step. After 10
        // steps the finger is 1.1 heights above the top, and it is released 2 heights above where
        // it started.
        float y = reader.getHeight() * 0.9f;
        reader.dispatchTouchEvent(finger(t, MotionEvent.ACTION_DOWN, x, y));
        for (int i = 1; i <= 10; i++) {
            reader.dispatchTouchEvent(finger(t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * reader.getHeight() * 0.2f));
        }
        reader.dispatchTouchEvent(finger(t + 120, MotionEvent.ACTION_UP, x, y - reader.getHeight() * 2f));
        shadowOf(Looper.getMainLooper()).idle();
        // The drag turns one page forward, and the new page sits at vertical offset 0 rather than
        // carrying the drag over.
        assertEquals(1, content.getCurrentPageIndex());
        assertEquals(0f, reader.getScrollOffset().y, 0f);
    }

    /**
     * Stamping every page of a one-page document puts the stamp on that page and saves it.
     */
    @Test
    public void stampsEveryPageOfAOnePageDocument() throws Exception {
        File pdf = writePdf("notice.pdf", "Only page");
        PDFEditorMainActivity editor = open(pdf, session);
        final PDFUIContentView content = editor.getContentView();
        settle(() -> content.getPageView() != null && content.getPageView().getWidth() > 0);

        writeStrokes();
        context(editor, PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES);
        UserDefinedStrokesPicker picker = start(UserDefinedStrokesPicker.class, shadowOf(editor).getNextStartedActivity());
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.list);
        settle(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_accept);
        settle(content::hasStampLocator);

        final MuPDFCore before = content.getCore();
        // Batch save onto every page; with only one page, page 0 is the one that gets the stamp.
        PDFInternalIntents.broadcastSync(editor, PDFSDKInternalEvent.CONTENT_STAMP_BATCH_SAVE,
                new com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampBatchSaveEvent("test"), session);
        settle(() -> content.getCore() != null && content.getCore() != before
                && content.getFileOps().getStatus() == PDFFileOps.Status.OPENED);

        MuPDFCore saved = new MuPDFCore(app, pdf.getAbsolutePath());
        saved.getPageCount();
        String[] ids = saved.listImageIdInternal(0);
        assertEquals(1, ids.length);
        PDFStampData stamp = new PDFStampData();
        stamp.deserialize(saved.getCustomData(0, ids[0]));
        assertEquals("tester", stamp.getTitle());
        saved.destroy();
    }

    /**
     * Changing a stamp's password: the user confirms the old one, then cancels the new-password
     * dialog, and can try again.
     */
    @Test
    public void cancelledStampPasswordChangeCanBeRetried() throws Exception {
        // The stamp's author is set to the value typed later as the old password.
        PDFStampData stamp = new PDFStampData();
        stamp.setTitle("tester");
        stamp.setAuthor("s3cret");
        Intent intent = new Intent(app, StampPropertiesActivity.class);
        intent.putExtra("SessionId", (Parcelable) session);
        intent.putExtra("StampData", stamp);
        intent.putExtra("PageIndex", 0);
        intent.putExtra("ImageId", "stamp1");
        intent.putExtra("Editable", true);
        StampPropertiesActivity properties = start(StampPropertiesActivity.class, intent);
        View change = properties.findViewById(R.id.rhmo_password_btn);
        // The first dialog asks for the old password. Typing it brings up the new-password dialog,
        // which is then cancelled.
        change.performClick();
        typePassword("s3cret");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancel the button is enabled again, so the change can be retried.
        assertTrue(change.isEnabled());
    }

    /**
     * Drawing with the stylus only: a finger tap on the empty pad saves nothing, a stylus tap
     * draws no line from the stroke before it, and a finger touch saves the stylus strokes.
     */
    @Test
    public void fingerSavesStylusDrawing() throws Exception {
        File pdf = writePdf("note.pdf", "Sign with the pen");
        PDFEditorMainActivity editor = open(pdf, session);
        // Stylus draw type: only a stylus draws, and a finger ends the drawing.
        editor.getSettings().setDrawType(PDFDrawType.STYLUS);
        final PDFUIContentView content = editor.getContentView();
        View pad = freeDrawPad(editor);
        long t = SystemClock.uptimeMillis();
        // A finger down on the empty pad closes it without saving anything.
        pad.dispatchTouchEvent(touch(MotionEvent.TOOL_TYPE_FINGER, t, MotionEvent.ACTION_DOWN, 60, 80));
        settle(() -> !content.hasStylusPad());

        // A new pad for the stylus strokes.
        pad = freeDrawPad(editor);
        stroke(pad, MotionEvent.TOOL_TYPE_STYLUS, t);
        // A separate stylus tap at (250, 300) after the stroke.
        pad.dispatchTouchEvent(touch(MotionEvent.TOOL_TYPE_STYLUS, t + 200, MotionEvent.ACTION_DOWN, 250, 300));
        pad.dispatchTouchEvent(touch(MotionEvent.TOOL_TYPE_STYLUS, t + 210, MotionEvent.ACTION_UP, 250, 300));
        // The stroke ends at y 110. A draft bound under 200 shows that nothing reaches from there
        // down to the tap at y 300.
        assertTrue(((StylusPad) pad).createDraft().getBound().bottom < 200);

        final MuPDFCore before = content.getCore();
        // A finger down now saves the stylus strokes into the page.
        pad.dispatchTouchEvent(touch(MotionEvent.TOOL_TYPE_FINGER, t + 300, MotionEvent.ACTION_DOWN, 60, 80));
        settle(() -> content.getCore() != null && content.getCore() != before
                && content.getFileOps().getStatus() == PDFFileOps.Status.OPENED);
        MuPDFCore saved = new MuPDFCore(app, pdf.getAbsolutePath());
        saved.getPageCount();
        // One image on page 0 holds the saved strokes.
        assertEquals(1, saved.listImageIdInternal(0).length);
        saved.destroy();
    }

    /**
     * The comment type picks the drawing input: with the finger type a finger draws on the pad.
     */
    @Test
    public void commentTypePicksTheDrawingInput() throws Exception {
        PDFEditorMainActivity editor = open(writePdf("comments.pdf", "Comment with the finger"), session);
        // With the finger comment type, a finger stroke draws on the pad and leaves strokes
        // behind.
        editor.getSettings().setCommentType(PDFCommentType.USE_FINGER);
        final PDFUIContentView content = editor.getContentView();
        stroke(freeDrawPad(editor), MotionEvent.TOOL_TYPE_FINGER, SystemClock.uptimeMillis());
        assertTrue(content.hasStylusPad());
        assertTrue(content.hasStrokes());
    }

    /**
     * The stamp style picker keeps its stamp when the screen turns.
     */
    @Test
    public void stampStylePickerKeepsItsStampWhenTurned() throws Exception {
        writeStrokes();
        File strokes = new File(new File(AppStorages.of(app).getSignaturesDir(), "strokes"), "sign1");
        // A white 60 by 80 image serves as the preview for all three page positions.
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        File preview = new File(app.getCacheDir(), "page.png");
        assertTrue(ImageUtils.saveToDisk(page, preview));
        Intent intent = new Intent(app, StampsStyleChooser.class);
        // Strokes item built from the strokes file written above.
        intent.putExtra("strokes", StrokesItem.infer(strokes));
        intent.putExtra("strokes_file_left", preview);
        intent.putExtra("strokes_file_center", preview);
        intent.putExtra("strokes_file_right", preview);
        // Page size in points of a US Letter page, three pages, at one tenth scale.
        intent.putExtra("pages_size", new PointF(612, 792));
        intent.putExtra("pages_count", 3);
        intent.putExtra("pages_scale", 0.1f);
        // Built directly rather than through start() because the controller is needed to recreate
        // it; it is still added to started for tearDown.
        ActivityController<StampsStyleChooser> picker = Robolectric.buildActivity(StampsStyleChooser.class, intent).setup();
        started.add(picker);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys and rebuilds the activity as a rotation would; the placeholder has
        // to show again from the restored state.
        picker.recreate();
        settle(() -> picker.get().findViewById(R.id.rhmo_page_left_image_placeholder).getVisibility() == View.VISIBLE);
        assertTrue(!picker.get().isFinishing());
    }

    /**
     * A reload leaves the core the screen draws from open until the UI thread swaps in the new one.
     */
    @Test
    public void reloadSwapsTheCoreOnTheUiThread() throws Exception {
        final PDFUIContentView content = open(writePdf("reload.pdf", "Page one"), session).getContentView();
        settle(() -> content.getPageView() != null);
        final MuPDFCore before = content.getCore();
        // Async tasks go to a paused executor, so the reload's background part runs only when
        // runAll() is called.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        content.getFileOps().reload();
        // Runs the background part; its result is posted to the main looper, which has not been
        // idled yet.
        background.runAll();
        background.shutdown();
        // Restores the default executor so later tasks run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Between the background work and the UI-thread swap, the old core is still in place and
        // still answers page size queries.
        assertTrue(content.getCore() == before && before.getPageSize(0).x > 0);
        // Idling the looper runs the swap to a new core.
        settle(() -> content.getCore() != before && content.getFileOps().getStatus() == PDFFileOps.Status.OPENED);
    }

    /**
     * A paging stamp over a one-page document with a head: the head goes on the page.
     */
    @Test
    public void pagingStampWithAHeadOnOnePage() throws Exception {
        StampSlice slice = new StampSlice();
        // The head slice width is 20 here and 0 in the next test; either way the one page gets a
        // single image.
        slice.setHeadSliceWidth(20);
        assertEquals(1, stampPaging(slice).length);
    }

    /**
     * A paging stamp of equal widths over a one-page document: the whole stamp goes on the page.
     */
    @Test
    public void pagingStampOfEqualWidthsOnOnePage() throws Exception {
        StampSlice slice = new StampSlice();
        slice.setHeadSliceWidth(0);
        assertEquals(1, stampPaging(slice).length);
    }

    /**
     * Stamps the saved signature as a paging stamp of one slice on a one-page PDF and returns the
     * image ids then on its page.
     */
    private String[] stampPaging(StampSlice slice) throws Exception {
        File pdf = writePdf("paging.pdf", "Only page");
        PDFEditorMainActivity editor = open(pdf, session);
        final PDFUIContentView content = editor.getContentView();
        settle(() -> content.getPageView() != null);
        writeStrokes();
        // Slice index 1, with the anchor at (612, 792), the width and height of the Letter page
        // that writePdf makes.
        slice.setSliceIndex(1);
        slice.setAnchorPoint(new PointF(612, 792));
        final MuPDFCore before = content.getCore();
        // Stamp-batch-add broadcast sent through InternalIntents, with a batch event built from
        // the saved strokes and the slice.
        InternalIntents.broadcastSync(editor, InternalEventType.TypeName.PDF_STAMP_BATCH_ADD_SIDES, new PDFStampSlicesBatchSaveEvent(
                StrokesItem.infer(new File(new File(AppStorages.of(app).getSignaturesDir(), "strokes"), "sign1")), slice), session);
        settle(() -> content.getCore() != before && content.getFileOps().getStatus() == PDFFileOps.Status.OPENED);
        MuPDFCore saved = new MuPDFCore(app, pdf.getAbsolutePath());
        saved.getPageCount();
        String[] ids = saved.listImageIdInternal(0);
        // Ids are read before the core is destroyed.
        saved.destroy();
        return ids;
    }
}
