/*
 * Adds search hits and a text selection to a rendered page, and turns the selection into markups
 * or clipboard text. The selection is stored as a box in page units, which selectText sets from
 * view pixels. The page's text words are fetched once and cached until the page changes.
 * selectedLines and selectedText both run a TextSelector over those words and that box: the first
 * gives the boxes that drawOverlay paints and markupSelection sends to the core, the second gives
 * the text that copySelection puts on the clipboard. Every action that uses the selection clears
 * it afterwards.
 */
package com.evtania.app.pdfkit.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.core.text.TextProcessor;
import com.evtania.app.pdfkit.core.text.TextSelector;
import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.TextWord;
import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a document: draws the current search hits of the page and the text selection on top
 * of the rendered page, and turns the selection into markups or clipboard text.
 */
public class MuPDFPageView extends PageView implements MuPDFView {

    /**
     * ARGB colours with alpha 0x4d, about 30% opaque, so the text under the hits and the selection
     * stays readable.
     */
    private final Paint searchPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    /**
     * In page units, not pixels, so it stays correct when the zoom changes; null means nothing is
     * selected.
     */
    private RectF selectBox;
    /**
     * Filled lazily by words() and cleared by setPage, so each page's words are fetched at most
     * once while it is shown.
     */
    private TextWord[][] textWords;

    public MuPDFPageView(Context context, MuPDFCore core, Point parentSize, Bitmap sharedHqBm) {
        super(context, core, parentSize);
        searchPaint.setColor(0x4d1976d2);
        selectionPaint.setColor(0x4dff9800);
    }

    @Override
    public void setPage(int page, PointF size) {
        // Only a different page drops the cached words and the selection; setting the same page
        // again keeps both.
        if (page != this.page) {
            textWords = null;
            selectBox = null;
        }
        super.setPage(page, size);
    }

    @Override
    protected void drawOverlay(Canvas canvas, float scale) {
        // Hits are in page units, so each one is multiplied by the overlay's pixels-per-unit
        // scale.
        QueryResult result = SearchTaskResult.getSingleton().getResult(page);
        if (result != null && result.hits != null) {
            for (RectF rect : result.hits) {
                canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, searchPaint);
            }
        }
        // The lines are recomputed on every draw, so a change to selectBox shows as soon as the
        // overlay is invalidated.
        for (RectF line : selectedLines()) {
            canvas.drawRect(line.left * scale, line.top * scale, line.right * scale, line.bottom * scale, selectionPaint);
        }
    }

    /**
     * Selects the text between two points given in this view's pixels.
     */
    public void selectText(float x0, float y0, float x1, float y1) {
        float scale = getScale();
        // Dividing by the current scale turns pixels into page units. When the drag goes upward,
        // the x values are swapped so that left is the x of the upper point and right the x of the
        // lower point. For example, a drag from (200,300) to (50,100) at scale 2 gives top 50,
        // bottom 150, left 25, right 100. left can still be greater than right, and the box is
        // passed to TextSelector as it is.
        selectBox = new RectF(x0 / scale, Math.min(y0, y1) / scale, x1 / scale, Math.max(y0, y1) / scale);
        if (y1 < y0) {
            selectBox.left = x1 / scale;
            selectBox.right = x0 / scale;
        }
        // Re-renders the page and invalidates the overlay, which repaints the selection.
        update();
    }

    /**
     * Ids of the stamp images under a point given in this view's pixels.
     */
    public String[] imageIdsAt(float x, float y) {
        float scale = getScale();
        // Coordinates are truncated to whole page units before the core is asked.
        return core.getImageIds(page, (int) (x / scale), (int) (y / scale));
    }

    private TextWord[][] words() {
        if (textWords == null) {
            // If the core returns null, the next call asks again, because null is also the
            // not-loaded state.
            textWords = core.getTextWords(page);
        }
        return textWords;
    }

    /**
     * The boxes of the selected text, one per line.
     */
    private List<RectF> selectedLines() {
        final List<RectF> lines = new ArrayList<>();
        if (selectBox == null) {
            return lines;
        }
        // line is the union of the word boxes in one text line; onStartLine resets it, and
        // onEndLine keeps it only if at least one word fell inside.
        new TextSelector(words(), selectBox).process(new TextProcessor() {
            private RectF line;

            @Override
            public void onStartLine() {
                line = null;
            }

            @Override
            public void onWord(TextWord word) {
                if (line == null) {
                    line = new RectF(word);
                } else {
                    line.union(word);
                }
            }

            @Override
            public void onEndLine() {
                if (line != null) {
                    lines.add(line);
                }
            }
        });
        return lines;
    }

    private String selectedText() {
        final StringBuilder text = new StringBuilder();
        if (selectBox != null) {
            new TextSelector(words(), selectBox).process(new TextProcessor() {
                @Override
                public void onStartLine() {
                }

                @Override
                public void onWord(TextWord word) {
                    // Words are appended exactly as stored, and each line ends with a newline; the
                    // final trim removes the trailing newline and any outer whitespace.
                    text.append(word.text);
                }

                @Override
                public void onEndLine() {
                    text.append('\n');
                }
            });
        }
        return text.toString().trim();
    }

    @Override
    public void deselect() {
        deselectText();
    }

    @Override
    public void deselectText() {
        selectBox = null;
        update();
    }

    @Override
    public void cancelDraw() {
        // Strokes are drawn on the stylus pad above the page, which the viewer removes itself;
        // the page holds no drawing of its own.
    }

    @Override
    public void markupSelection(Annotation.Type type) {
        List<RectF> lines = selectedLines();
        if (lines.isEmpty()) {
            return;
        }
        // Four points per line, in the order left-bottom, right-bottom, left-top, right-top, all
        // in page units; two selected lines give eight points.
        PointF[] quads = new PointF[lines.size() * 4];
        for (int i = 0; i < lines.size(); i++) {
            RectF r = lines.get(i);
            quads[i * 4] = new PointF(r.left, r.bottom);
            quads[i * 4 + 1] = new PointF(r.right, r.bottom);
            quads[i * 4 + 2] = new PointF(r.left, r.top);
            quads[i * 4 + 3] = new PointF(r.right, r.top);
        }
        core.addMarkupAnnotation(page, quads, type);
        // Clearing the selection also calls update, which re-renders the page so the new markup
        // appears.
        deselectText();
    }

    @Override
    public void copySelection() {
        String text = selectedText();
        // An empty selection leaves the clipboard unchanged but still clears the selection.
        if (!text.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService can return null, and then nothing is copied.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("PDF", text));
            }
        }
        deselectText();
    }

    @Override
    public void applySelection() {
        markupSelection(Annotation.Type.HIGHLIGHT);
    }
}
