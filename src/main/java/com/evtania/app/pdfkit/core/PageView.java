/*
 * Shows one page as a bitmap in an ImageView, with a transparent View above it that calls
 * drawOverlay. setPage stores the page size, computes sourceScale so the page fits inside
 * parentSize, requests a layout, and renders in the background at that fitted size. When the
 * reader lays the view out larger, the ImageView stretches the bitmap and the overlay's scale
 * grows with the width, with no new render. Each render first cancels the one still running. A
 * result is shown only if the view still holds the same page, and the bitmap it replaces is then
 * recycled.
 */
package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;

/**
 * One page of the reader: the page rendered to fit the reader, with an overlay that subclasses
 * draw on (search hits, selection). Its natural size is the page size fitted into the parent;
 * the reader lays it out larger when zoomed, and getScale tells screen pixels per page unit.
 */
public abstract class PageView extends ViewGroup {

    protected final MuPDFCore core;
    protected final Point parentSize;
    /**
     * -1 until a page is assigned; while it is negative, update skips rendering.
     */
    protected int page = -1;
    /**
     * Page size in page units; null until setPage, and blank keeps the previous value.
     */
    protected PointF size;
    /**
     * Pixels per page unit at the fitted size. For example, a parent of 1080x1920 and a page of
     * 612x792 give min(1.765, 2.424) = 1.765, so the bitmap is 1080x1398.
     */
    protected float sourceScale = 1f;

    private final ImageView entire;
    private final View overlay;
    private CancellableAsyncTask<Void, Bitmap> drawTask;
    private Bitmap entireBitmap;

    public PageView(Context context, MuPDFCore core, Point parentSize) {
        super(context);
        this.core = core;
        this.parentSize = parentSize;
        setBackgroundColor(Color.WHITE);
        entire = new ImageView(context);
        // FIT_XY stretches the fitted-size bitmap over whatever size the view is laid out at when
        // zoomed.
        entire.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(entire);
        overlay = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Skipped until the size is known and the overlay has a width, so the scale is
                // never zero or undefined.
                if (size != null && getWidth() > 0) {
                    drawOverlay(canvas, getWidth() / size.x);
                }
            }
        };
        // A plain View skips onDraw unless this flag is cleared.
        overlay.setWillNotDraw(false);
        // Added after the image, so it draws above the page.
        addView(overlay);
    }

    /**
     * Draws on top of the page; scale is screen pixels per page unit.
     */
    protected void drawOverlay(Canvas canvas, float scale) {
    }

    public int getPage() {
        return page;
    }

    /**
     * Screen pixels per page unit, as the page is laid out now.
     */
    public float getScale() {
        if (size == null) {
            return 1f;
        }
        // Before the first layout the width is 0, so the fitted scale stands in.
        return getWidth() > 0 ? getWidth() / size.x : sourceScale;
    }

    /**
     * Shows an empty page while the size of the page is not known yet.
     */
    public void blank(int page) {
        cancelDraw();
        this.page = page;
        // The old bitmap stays in entireBitmap until the next render or releaseResources recycles
        // it.
        entire.setImageBitmap(null);
        overlay.invalidate();
    }

    public void setPage(int page, PointF size) {
        cancelDraw();
        this.page = page;
        this.size = size;
        sourceScale = Math.min(parentSize.x / size.x, parentSize.y / size.y);
        requestLayout();
        render();
    }

    /**
     * Renders the page again, after its content changed.
     */
    public void update() {
        if (size != null && page >= 0) {
            cancelDraw();
            render();
        }
        overlay.invalidate();
    }

    private void render() {
        // Each side is at least 1 pixel, because Bitmap.createBitmap rejects zero sizes.
        final int width = Math.max(1, Math.round(size.x * sourceScale));
        final int height = Math.max(1, Math.round(size.y * sourceScale));
        // The page is captured now, so onPostExecute can tell whether the view has moved to
        // another page meanwhile.
        final int pageIndex = page;
        drawTask = new CancellableAsyncTask<Void, Bitmap>(new MuPDFCancellableTaskDefinition<Void, Bitmap>(core) {
            @Override
            public Bitmap doInBackground(MuPDFCore.Cookie cookie, Void... params) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // When renderPage returns false the result is null, and onPostExecute keeps the
                // current bitmap.
                return core.renderPage(bitmap, pageIndex, width, height, 0, 0, width, height, cookie) ? bitmap : null;
            }
        }) {
            @Override
            public void onPostExecute(Bitmap bitmap) {
                // A result for a page this view no longer shows is dropped.
                if (bitmap != null && page == pageIndex) {
                    Bitmap old = entireBitmap;
                    entireBitmap = bitmap;
                    entire.setImageBitmap(bitmap);
                    if (old != null) {
                        // Recycled only after the ImageView holds the new bitmap, so the recycled
                        // one is never drawn.
                        old.recycle();
                    }
                }
                // Runs even when the result is dropped, so the overlay repaints against the
                // current size.
                overlay.invalidate();
            }
        };
        drawTask.execute();
    }

    private void cancelDraw() {
        if (drawTask != null) {
            drawTask.cancel();
            drawTask = null;
        }
    }

    /**
     * Afterwards the view shows no page until setPage or update renders again.
     */
    public void releaseResources() {
        cancelDraw();
        entire.setImageBitmap(null);
        if (entireBitmap != null) {
            entireBitmap.recycle();
            entireBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is the fitted size; ReaderView measures its pages UNSPECIFIED, so this
        // is the size it uses, and an EXACTLY spec from a parent overrides it.
        int width = size != null ? Math.round(size.x * sourceScale) : parentSize.x;
        int height = size != null ? Math.round(size.y * sourceScale) : parentSize.y;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both children fill the whole view, so overlay pixels line up with the page at getScale.
        entire.layout(0, 0, right - left, bottom - top);
        overlay.layout(0, 0, right - left, bottom - top);
    }
}
