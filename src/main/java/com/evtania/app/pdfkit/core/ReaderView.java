package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;

/**
 * Shows one page of an adapter at a time, fitted to the view, with the neighbouring pages next to
 * it along the scroll axis. Dragging moves the pages; letting go past a third of the view turns
 * the page, and dragging past the first or the last page reports a page boundary. Pinching zooms
 * the shown page (1x to 5x), and a zoomed page can be panned.
 */
public class ReaderView extends AdapterView<Adapter>
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Pages follow each other left to right when set, top to bottom otherwise. Shared by every
     * reader in the process.
     */
    public static boolean horizontalScrolling = false;

    /**
     * Boundary kinds passed to onPageBoundary: past the last page or before the first, for
     * vertical and for horizontal scrolling.
     */
    public static final int BOUNDARY_VERTICAL_END = 1;
    public static final int BOUNDARY_VERTICAL_START = 2;
    public static final int BOUNDARY_HORIZONTAL_END = 3;
    public static final int BOUNDARY_HORIZONTAL_START = 4;

    private static final int GAP = 20;
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    public interface ViewMapper {
        void applyToView(View view);
    }

    private Adapter adapter;
    private final SparseArray<View> children = new SparseArray<>();
    private int current;
    private int shownIndex = -1;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private boolean scaling;
    private PDFReaderMode mode = PDFReaderMode.Viewing;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    // ---- adapter ----

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        children.clear();
        removeAllViewsInLayout();
        shownIndex = -1;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return getDisplayedView();
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public View getDisplayedView() {
        return children.get(current);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getCount() - 1));
        if (index != current) {
            current = index;
            resetPosition();
            onPageChanged(index);
        }
        requestLayout();
    }

    private void resetPosition() {
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < children.size(); i++) {
            mapper.applyToView(children.valueAt(i));
        }
    }

    /**
     * Draws the pages again, for example after the search hits changed.
     */
    public void refreshChildren() {
        applyToChildren(new ViewMapper() {
            @Override
            public void applyToView(View view) {
                if (view instanceof PageView) {
                    ((PageView) view).update();
                }
            }
        });
    }

    // ---- mode, scale, position ----

    public PDFReaderMode getMode() {
        return mode;
    }

    public void setMode(PDFReaderMode mode) {
        this.mode = mode;
    }

    public PDFReaderMode getReaderMode() {
        return mode;
    }

    public void setReaderMode(PDFReaderMode mode) {
        setMode(mode);
    }

    public float getCurrentScale() {
        return scale;
    }

    /**
     * How far the shown page is moved from its centred place, in pixels.
     */
    public PointF getScrollOffset() {
        return new PointF(offsetX, offsetY);
    }

    public void restoreScaleAndOffset(float scale, PointF offset) {
        this.scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        if (offset != null) {
            offsetX = offset.x;
            offsetY = offset.y;
        }
        requestLayout();
    }

    // ---- hooks ----

    protected void onChildShown(int newIndex, View v) {
    }

    protected void onSettle(View v) {
    }

    protected void onPageChanged(int page) {
    }

    protected void onPageBoundary(int pageIndex, int mode) {
    }

    protected void onSingleTap(MotionEvent e) {
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        current = Math.min(current, count - 1);
        // Keep the shown page and its neighbours, drop the rest.
        for (int i = children.size() - 1; i >= 0; i--) {
            int index = children.keyAt(i);
            if (index < current - 1 || index > current + 1) {
                removeViewInLayout(children.valueAt(i));
                children.removeAt(i);
            }
        }
        View shown = layoutPage(current);
        clampOffsets(shown);
        place(shown, 0);
        if (current > 0) {
            place(layoutPage(current - 1), -1);
        }
        if (current + 1 < count) {
            place(layoutPage(current + 1), 1);
        }
        if (shownIndex != current) {
            shownIndex = current;
            onChildShown(current, shown);
        }
    }

    private View layoutPage(int index) {
        View view = children.get(index);
        if (view == null) {
            view = adapter.getView(index, null, this);
            children.put(index, view);
            addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
        }
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view;
    }

    private int widthOf(View view, int position) {
        return Math.round(view.getMeasuredWidth() * (position == 0 ? scale : 1f));
    }

    private int heightOf(View view, int position) {
        return Math.round(view.getMeasuredHeight() * (position == 0 ? scale : 1f));
    }

    /**
     * Lays out a page at its place: 0 for the shown page, -1 before it, 1 after it.
     */
    private void place(View view, int position) {
        View shown = children.get(current);
        int w = widthOf(view, position);
        int h = heightOf(view, position);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        if (position == 0) {
            left += Math.round(offsetX);
            top += Math.round(offsetY);
        } else if (horizontalScrolling) {
            int shownLeft = (getWidth() - widthOf(shown, 0)) / 2 + Math.round(offsetX);
            left = position < 0 ? shownLeft - GAP - w : shownLeft + widthOf(shown, 0) + GAP;
        } else {
            int shownTop = (getHeight() - heightOf(shown, 0)) / 2 + Math.round(offsetY);
            top = position < 0 ? shownTop - GAP - h : shownTop + heightOf(shown, 0) + GAP;
        }
        view.layout(left, top, left + w, top + h);
    }

    /**
     * The overshoot allowed along the scroll axis: how far the shown page may be dragged beyond
     * its edges before it snaps back or turns.
     */
    private float slack(View shown, boolean horizontal) {
        int excess = horizontal ? widthOf(shown, 0) - getWidth() : heightOf(shown, 0) - getHeight();
        return Math.max(0, excess) / 2f;
    }

    private void clampOffsets(View shown) {
        // Across the scroll axis a page can only be panned as far as it is larger than the view.
        if (horizontalScrolling) {
            float limit = slack(shown, false);
            offsetY = Math.max(-limit, Math.min(offsetY, limit));
        } else {
            float limit = slack(shown, true);
            offsetX = Math.max(-limit, Math.min(offsetX, limit));
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaling) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            settle();
        }
        return true;
    }

    /**
     * After a drag: turns the page when it moved far enough, reports a boundary when there is no
     * page to turn to, otherwise moves it back inside the view.
     */
    private void settle() {
        View shown = getDisplayedView();
        if (shown == null || adapter == null) {
            return;
        }
        float along = horizontalScrolling ? offsetX : offsetY;
        float limit = slack(shown, horizontalScrolling);
        float size = horizontalScrolling ? getWidth() : getHeight();
        float beyond = Math.abs(along) - limit;
        if (beyond > size / 3f) {
            boolean forward = along < 0;
            int target = forward ? current + 1 : current - 1;
            if (target >= 0 && target < adapter.getCount()) {
                setDisplayedViewIndex(target);
                along = 0;
            } else {
                onPageBoundary(current, horizontalScrolling
                        ? (forward ? BOUNDARY_HORIZONTAL_END : BOUNDARY_HORIZONTAL_START)
                        : (forward ? BOUNDARY_VERTICAL_END : BOUNDARY_VERTICAL_START));
            }
        }
        along = Math.max(-limit, Math.min(along, limit));
        if (horizontalScrolling) {
            offsetX = along;
        } else {
            offsetY = along;
        }
        requestLayout();
        onSettle(getDisplayedView());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onSingleTap(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        offsetX -= distanceX;
        offsetY -= distanceY;
        requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float previous = scale;
        scale = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
        float factor = scale / previous;
        // Keep the point under the fingers where it is.
        float focusX = detector.getFocusX() - getWidth() / 2f;
        float focusY = detector.getFocusY() - getHeight() / 2f;
        offsetX = focusX - (focusX - offsetX) * factor;
        offsetY = focusY - (focusY - offsetY) * factor;
        requestLayout();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }
}
