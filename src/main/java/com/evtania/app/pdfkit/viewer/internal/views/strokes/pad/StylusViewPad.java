/*
 * Captures finger, stylus and eraser touches and turns them into ink on an offscreen ARGB bitmap
 * the size of the display, which onDraw copies to the screen. Pen and finger strokes go through
 * beginStroke, addTouchPoint and finishStroke. Each raw point gets a width from stylus pressure or
 * from speed, a midpoint quadratic Bezier smooths the path, and sampled points are stamped as
 * ovals or brush texture: live on the view canvas while moving, then into the bitmap at lift-off.
 * Eraser-tool touches take a separate path that records point lists and a dirty rectangle, which
 * onDraw clears out of the bitmap. Saving crops the bitmap to its inked area and writes a flag, a
 * length and the image bytes, and loading reads that same layout back.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFDrawType;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusLoadCallback;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusSaveCallback;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Which touches draw depends on the draw type in the hosting activity's PDFSettings; without that
 * activity only the eraser tool has an effect.
 */
public class StylusViewPad extends View implements StylusPad {
    /**
     * Static, so shared by every pad: turns the pixel distance between samples into the velocity
     * fed to computeWidth, e.g. a 35 px move gives 0.7.
     */
    public static float pressureScale = 0.02f;
    /**
     * Static sample spacing in pixels: a segment of distance d yields int(d) / distanceStep + 1
     * curve samples, so 35 px with 10 gives 4.
     */
    public static int distanceStep = 10;

    /**
     * One point list per eraser-tool stroke, filled by startStroke and extendStroke.
     */
    private ArrayList<ArrayList<PointF>> strokePaths;

    /**
     * Holds all committed ink; drawCanvas draws into it and onDraw copies it to the screen.
     */
    private Bitmap strokeBitmap;
    /**
     * Mask decoded from resources; createBrush combines it with the stroke colour into
     * brushTexture.
     */
    protected Bitmap brushBitmap;
    private Bitmap brushTexture;

    /**
     * Canvas bound to strokeBitmap; finished strokes, loaded drafts, clear() and eraser rectangles
     * all draw through it.
     */
    private Canvas drawCanvas;

    /**
     * Copy of strokePaint taken once in initPaints and used to blit bitmaps, so later colour or
     * width changes on strokePaint do not reach it.
     */
    public Paint bitmapPaint;
    public Paint strokePaint;

    /**
     * Walking pointer in drawPoints; finishStroke also stores the lift-off point here.
     */
    protected MotionPoint cursorPoint;

    /**
     * Area touched by the eraser tool since the last frame; onDraw clears it from the bitmap and
     * sets it back to null.
     */
    private RectF dirtyRect;

    /**
     * Smoothing curve state carried from one addTouchPoint call to the next within a stroke.
     */
    public Bezier bezier = new Bezier();

    /**
     * 笔刷纹理的取样区域（宽高各为纹理的四分之一）
     */
    protected Rect brushSrcRect = new Rect();
    /**
     * Destination square for each brush stamp, reset for every stamp, so it holds only the most
     * recent one.
     */
    protected RectF brushDstRect = new RectF();

    /**
     * Static and rewritten by setStrokeWidth, so a width set on one pad becomes the start width of
     * pads created afterwards.
     */
    public static float defaultStrokeWidth = 15;

    public static int defaultColor = Color.DKGRAY;

    /**
     * Curve samples of the stroke in progress: onDraw draws them live, finishStroke commits them
     * to the bitmap and then they are emptied.
     */
    private ArrayList<MotionPoint> sampledPoints = new ArrayList<>();
    /**
     * Raw touch positions of the current stroke; its size tells addTouchPoint and finishStroke
     * whether the curve still needs its first segment.
     */
    private ArrayList<MotionPoint> rawPoints = new ArrayList<>();
    /**
     * Velocity of the previous move, blended into the next width; reset to 0 at each stroke start.
     */
    public double smoothedSpeed;
    /**
     * Previous raw point, the origin for the distance and velocity of the next move.
     */
    private MotionPoint lastPoint = new MotionPoint(0f, 0f);
    /**
     * Width before speed or pressure scaling, kept equal to the paint's stroke width by initPaints
     * and setStrokeWidth.
     */
    public double baseWidth;
    private StylusPad.PenType penType = StylusPad.PenType.DEFAULT;

    /**
     * True when the latest touch came from a stylus; isAvailable reports it.
     */
    private boolean stylusInput;

    /**
     * Set by dispose.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Gates finger drawing only; stylus drawing in STYLUS mode does not check it.
     */
    private AtomicBoolean inputEnabled = new AtomicBoolean(true);

    /**
     * Set by onTouchEvent and reset by clear and dispose; isEmpty reports its inverse.
     */
    private boolean hasContent;

    public StylusViewPad(Context context) {
        super(context);
        init(context);
    }

    public StylusViewPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StylusViewPad(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public StylusViewPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Width of the previous raw point, seeded by beginStroke and updated by each addTouchPoint.
     */
    public double lastPressure;

    /**
     * Needs an Activity context, since the cast below fails otherwise. The offscreen bitmap takes
     * the display size in pixels, independent of the view's layout size.
     */
    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setKeepScreenOn(true);
        initPaints();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        createBitmaps(dm.widthPixels, dm.heightPixels);

        // The mask must be decoded before createBrush reads its size.
        brushBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush);
        createBrush();
    }

    /**
     * Fills a texture the size of the mask with the paint's opaque RGB, then DST_IN keeps that
     * colour only where the mask has alpha, with the mask's alpha. The colour is the one
     * strokePaint has at this call; setStrokeColor does not rebuild the texture.
     */
    private void createBrush() {
        Canvas cacheCanvas = new Canvas();
        brushTexture = Bitmap.createBitmap(brushBitmap.getWidth(), brushBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        brushTexture.eraseColor(Color.rgb(Color.red(strokePaint.getColor()),
                Color.green(strokePaint.getColor()),
                Color.blue(strokePaint.getColor())));
        cacheCanvas.setBitmap(brushTexture);

        Paint brushPaint = new Paint();
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cacheCanvas.drawBitmap(brushBitmap, 0, 0, brushPaint);
        brushSrcRect.set(0, 0, brushTexture.getWidth() / 4, brushTexture.getHeight() / 4);
    }

    /**
     * Moves only the edges the point lies beyond; dirtyRect must be non-null, which expandRect
     * ensures before each call.
     */
    private void expandDirty(float x, float y) {
        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        } else if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }
        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        } else if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }
    }

    /**
     * Returns null when the host is not the editor activity; onTouchEvent then ignores pen and
     * finger input.
     */
    private PDFSettings getSettings() {
        if (getContext() instanceof PDFEditorMainActivity) {
            return ((PDFEditorMainActivity) getContext()).getSettings();
        }
        return null;
    }

    /**
     * CLEAR mode turns every pixel it covers transparent; onDraw uses it for the eraser rectangle.
     */
    private Paint eraserPaint = new Paint();

    /**
     * Margin in pixels added on every side when invalidating the eraser area.
     */
    private float eraserWidth = 3f;

    /**
     * FILL style because strokes are stamped as filled ovals or bitmaps, not drawn as stroked
     * paths.
     */
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(defaultColor);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAlpha(255);
        strokePaint.setStrokeMiter(1f);
        baseWidth = defaultStrokeWidth;

        bitmapPaint = new Paint(strokePaint);

        eraserPaint.setStrokeWidth(eraserWidth);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Pads the area by eraserWidth and truncates to int, e.g. a rectangle from (100,200) to
     * (150,260) invalidates (97,197) to (153,263).
     */
    private void invalidateDirty() {
        invalidate((int) (dirtyRect.left - eraserWidth),
                (int) (dirtyRect.top - eraserWidth),
                (int) (dirtyRect.right + eraserWidth),
                (int) (dirtyRect.bottom + eraserWidth));
    }



    @Override
    public void dispose() {
        clearPoints();
        if (null != strokeBitmap && !strokeBitmap.isRecycled()) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        if (null != brushBitmap && !brushBitmap.isRecycled()) {
            brushBitmap.recycle();
            brushBitmap = null;
        }

        if (null != brushTexture && !brushTexture.isRecycled()) {
            brushTexture.recycle();
            brushTexture = null;
        }
        hasContent = false;
        strokePaint = null;
        drawCanvas = null;
        destroyed.set(true);
    }

    @Override
    public StylusViewType getViewType() {
        return StylusViewType.DEFAULT;
    }

    @Override
    public boolean isAvailable() {
        return stylusInput;
    }

    @Override
    public Draft createDraft() {
        // Crops with 15 px of padding; background 0 equals Color.TRANSPARENT, the value the
        // offscreen bitmap starts with, so only inked pixels count as content.
        return buildDraft(15, 0);
    }

    /**
     * Never returns null: a null field is reset to DEFAULT first.
     */
    @Override
    public PenType getPenType() {
        if (null == penType) {
            penType = StylusPad.PenType.DEFAULT;
        }
        return penType;
    }

    @Override
    public byte[] exportBytes() {
        // Goes through a cache file named by the current time in milliseconds, since save writes
        // only to a path; the file is deleted whether reading succeeds or not, and an IOException
        // yields null.
        try {
            File cache = new File(AppStorages.of(getContext()).getCacheDirectory(),
                    System.currentTimeMillis() + ".tmp");
            save(cache.getAbsolutePath());
            try {
                return FilesIO.readBytes(new FileInputStream(cache));
            } finally {
                cache.delete();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public boolean isDrawEnabled() {
        return inputEnabled.get();
    }

    @Override
    public void clear() {
        // Drawing with CLEAR wipes the whole offscreen bitmap. Resetting the xfermode to null
        // afterwards also turns off eraser mode set by setEraser.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawCanvas.drawPaint(strokePaint);
        strokePaint.setXfermode(null);

        hasContent = false;
        clearPoints();
        invalidate();
    }

    @Override
    public boolean isEmpty() {
        return !hasContent;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tool type is read from the pointer that triggered the action.
        stylusInput = (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS);
        boolean eraserInput = (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER);
        boolean fingerInput = (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_FINGER);

        // Eraser-tool input skips the settings check and goes to the separate erase path.
        if (eraserInput) {
            return handleMotionEvent(event);
        }

        PDFSettings settings = getSettings();
        if (null == settings) {
            return true;
        }

        // In STYLUS mode a finger cannot draw; its ACTION_DOWN broadcasts a FINGER_TOUCH save
        // event for this session instead, and every finger event is consumed.
        if (fingerInput && PDFDrawType.STYLUS.equals(settings.getDrawType())) {

            final boolean fallbackEnabled = PDFDrawType.STYLUS.equals(settings.getDrawType());

            SerializableSessionId sessionId = ((PDFEditorMainActivity) getContext()).getSessionId();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (fallbackEnabled) {
                    PDFInternalIntents.broadcastSync(getContext(), PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                            new PDFViewDrawSaveEvent(StylusViewPad.class.getName(), PDFViewDrawSaveEvent.FINGER_TOUCH),
                                        sessionId);
                }
            }
            return true;
        }

        // Set after the finger branch above, so a finger tap on an empty pad in STYLUS draw mode
        // saves no blank image. Any other touch marks the pad as having content.
        hasContent = true;

        // A finger draws only outside STYLUS mode and while drawing is enabled; a stylus draws
        // only in STYLUS mode. Other touches, such as a stylus outside STYLUS mode, are consumed
        // without drawing.
        final boolean allowTouchDraw = !PDFDrawType.STYLUS.equals(settings.getDrawType()) && fingerInput;

        final boolean allowStylusDraw = PDFDrawType.STYLUS.equals(settings.getDrawType()) && stylusInput;

        if ((allowTouchDraw && inputEnabled.get()) || allowStylusDraw) {
            // Works on a copy that is recycled right after, leaving the delivered event as it was.
            final MotionEvent cached = MotionEvent.obtain(event);

            // Only DOWN, MOVE and UP feed the stroke; other actions change nothing here but still
            // trigger the redraw below.
            switch (cached.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    beginStroke(TouchPoint.fromEvent(cached));
                    break;
                case MotionEvent.ACTION_MOVE:
                    TouchPoint point = TouchPoint.fromEvent(cached);
                    addTouchPoint(point);
                    break;
                case MotionEvent.ACTION_UP:
                    finishStroke(TouchPoint.fromEvent(cached));
                    break;
            }
            cached.recycle();
            invalidate();
        }
        return true;
    }


    /**
     * Sets the eraser rectangle to span the ACTION_DOWN position (lastX, lastY) and the current
     * point.
     */
    private void updateDirtyRect(float x, float y) {
        if (dirtyRect != null) {
            dirtyRect.left = Math.min(lastX, x);
            dirtyRect.right = Math.max(lastX, x);
            dirtyRect.top = Math.min(lastY, y);
            dirtyRect.bottom = Math.max(lastY, y);
        }
    }

    /**
     * Draws committed ink first and the live stroke on top. The bitmap is skipped while
     * renderingStroke is true.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (null != strokeBitmap && !strokeBitmap.isRecycled()) {
            if (!renderingStroke.get()) {
                canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
            }
        }
        if (null != sampledPoints && sampledPoints.size() > 1) {
            synchronized (this) {
                drawPoints(canvas, strokePaint);
            }
        }

        // The eraser area is cleared after the bitmap was drawn this frame, so the erasure shows
        // on the next frame; nulling it lets expandRect start a fresh rectangle.
        if (dirtyRect != null && !dirtyRect.isEmpty()) {
            drawCanvas.drawRect(dirtyRect, eraserPaint);
            dirtyRect = null;
        }

        super.onDraw(canvas);
    }

    /**
     * With CLEAR on strokePaint, later stamps turn pixels of the offscreen bitmap transparent
     * instead of adding ink.
     */
    public void setEraser(boolean enabled) {
        if (enabled) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            strokePaint.setXfermode(null);
        }
    }

    @Override
    public void save(String absolutePath) throws IOException {
        final DataOutputStream dos = new DataOutputStream(new FileOutputStream(absolutePath));
        Bitmap bitmap = null;

        Draft draft = createDraft();
        if (null != draft) {
            bitmap = draft.getBitmap();
        }

        if (null != bitmap && !bitmap.isRecycled()) {
            dos.writeBoolean(true);
            final byte[] byteData = ImageUtils.toByteArray(bitmap);
            dos.writeInt(byteData.length);
            dos.write(byteData);
        } else {
            dos.writeBoolean(false);
        }

        dos.flush();
        dos.close();
    }


    @Override
    public void load(String absolutePath) throws IOException {
        DataInputStream dis = null;
        int flag = 0;
        Bitmap decodedDraft = null;
        try {
            dis = new DataInputStream(new FileInputStream(absolutePath));
            // 解码图片草稿
            if (dis.readBoolean()) {
                final int draftLength = dis.readInt();
                if (draftLength > 0) {
                    byte[] draftByteArray = new byte[draftLength];
                    dis.readFully(draftByteArray);
                    decodedDraft = ImageUtils.decode(draftByteArray);
                }
            }

        } catch (Throwable ignored) {
            flag = 1;
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
        if (0 != flag) {
            throw new IOException("Draft could not be read: " + absolutePath);
        }

        if (0 == flag && decodedDraft != null) {
            drawCanvas.drawBitmap(decodedDraft, 0, 0, bitmapPaint);
            // Posted to the view's queue, so the full-view redraw runs on a later pass of the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate(0, 0, getWidth(), getHeight());
                }
            });
        }
    }

    @Override
    public void importBytes(byte[] bytes) {
        File file = new File(AppStorages.of(getContext()).getCacheDirectory(),
                System.currentTimeMillis() + ".tmp");
        try {
            if (FilesIO.copyLarge(new ByteArrayInputStream(bytes), new FileOutputStream(file)) > 0L) {
                load(file.getAbsolutePath());
            }
        } catch (IOException ignored) {
        } finally {
            file.delete();
        }
    }

    @Override
    public void saveAsync(final String absolutePath, StylusPad.SaveCallback callback) {
        final StylusPad.SaveCallback saveCallback = callback == null ? new StylusSaveCallback() : callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    StylusViewPad.this.save(absolutePath);
                    saveCallback.onSaved(StrokesItem.infer(new File(absolutePath)));
                } catch (IOException e) {
                    saveCallback.onError();
                }
            }
        });
    }

    @Override
    public void loadAsync(final String absolutePath, StylusPad.LoadCallback callback) {
        // Same scheduling and null-callback handling as saveAsync; a failed load reports a new
        // IOException without the original message.
        final StylusPad.LoadCallback loadCallback = callback == null ? new StylusLoadCallback() : callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    StylusViewPad.this.load(absolutePath);
                    loadCallback.onLoaded(StrokesItem.infer(new File(absolutePath)));
                } catch (IOException e) {
                    loadCallback.onError(new IOException());
                }
            }
        });
    }

    @Override
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        strokePaint.setAlpha((color >> 24) & 0xff);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        // Clamps to 1..35, so 50 becomes 35 and 0 becomes 1. The value also lands in the static
        // defaultStrokeWidth and in the paint width, which sets stamp spacing in the segment
        // drawers.
        strokeWidth = Math.min(Math.max(strokeWidth, 1), 35);
        defaultStrokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        baseWidth = defaultStrokeWidth;
    }

    @Override
    public void setPenType(PenType penType) {
        // Null maps to DEFAULT; drawPoints reads the type on every frame, so the change also
        // applies to a stroke in progress.
        this.penType = penType != null ? penType : StylusPad.PenType.DEFAULT;
    }

    @Override
    public void setDrawEnabled(boolean enabled) {
        // Affects finger drawing only.
        inputEnabled.set(enabled);
    }

    /**
     * Empties the raw and sampled lists; the Bezier state is overwritten by the next stroke's
     * first segment.
     */
    private void clearPoints() {
        rawPoints.clear();
        sampledPoints.clear();
    }

    // Computes the stroke width from the current and the previous velocity;
    // faster movement gives a thinner line.
    public double computeWidth(double velocity, double lastVelocity, double distPoint, double scale, double lastWidth) {

        // With scale 1.5 the factor is ln 3 ≈ 1.099. For baseWidth 15 and both velocities 0.7 (35
        // px moves) the exponent is -1.099 × 0.7 ≈ -0.769, giving 15 × 0.463 ≈ 6.95; at zero speed
        // the result is baseWidth itself.
        double vfac = Math.log(scale * 2);
        double expfac = 0.6;
        return baseWidth * Math.exp(vfac * -(velocity * expfac + lastVelocity * 0.4));
    }

    /**
     * Draws each pair of consecutive sampled points as one segment, skipping pairs at the same
     * spot; with fewer than two points nothing is drawn. cursorPoint ends at the last point.
     */
    private void drawPoints(Canvas canvas, Paint paint) {
        int pointsCount = sampledPoints.size();
        if (pointsCount > 0) {
            MotionPoint prevPoint;
            MotionPoint nextPoint;
            if (pointsCount < 2) {
                prevPoint = sampledPoints.get(0);
            } else {
                cursorPoint = sampledPoints.get(0);
                // draw all segments.
                for (int i = 1; i < pointsCount; i++) {
                    nextPoint = sampledPoints.get(i);
                    if (cursorPoint.x != nextPoint.x || cursorPoint.y != nextPoint.y) {
                        // Pen types other than DEFAULT and BRUSH draw nothing.
                        switch (penType) {
                            case DEFAULT:
                                drawOvalSegment(canvas,
                                        cursorPoint.x,
                                        cursorPoint.y,
                                        cursorPoint.width,
                                        nextPoint.x,
                                        nextPoint.y,
                                        nextPoint.width,
                                        paint
                                );
                                break;
                            case BRUSH:
                                drawBrushSegment(canvas,
                                        cursorPoint.x,
                                        cursorPoint.y,
                                        cursorPoint.width,
                                        cursorPoint.alpha,
                                        nextPoint.x,
                                        nextPoint.y,
                                        nextPoint.width,
                                        nextPoint.alpha,
                                        paint
                                );
                                break;
                            default:
                                break;
                        }
                    }
                    cursorPoint = nextPoint;
                }
            }
        }
    }

    /**
     * Stamps the brush texture along a straight line, interpolating position, width and alpha
     * linearly. The stamp count is int(distance / spacing) + 1, with spacing 1, 2 or 3 by stroke
     * width, e.g. 10 px at width 15 gives 6 stamps; the end point is left for the next segment to
     * stamp.
     */
    protected void drawBrushSegment(Canvas canvas,
                                    double startX,
                                    double startY,
                                    double startWidth,
                                    int fromAlpha,
                                    double endX,
                                    double endY,
                                    double endWidth,
                                    int toAlpha,
                                    Paint paint) {
        final double distance = Math.hypot(startX - endX, startY - endY);
        float strokeWidth = paint.getStrokeWidth();
        int step = strokeWidth < 6 ? 1 : ((strokeWidth > 60) ? 3 : 2);

        // a step is at least 1.
        step = (int) (distance / step) + 1;

        final double stepX = (endX - startX) / (double) step;
        final double stepY = (endY - startY) / (double) step;
        final double widthStep = (endWidth - startWidth) / (double) step;
        // Integer division truncates toward zero: from 100 to 60 over 6 stamps gives -6 per stamp,
        // so the stamps use 100, 94, 88, 82, 76 and 70.
        final int alphaStep = (toAlpha - (fromAlpha)) / step;
        double drawX = startX;
        double drawY = startY;
        double drawWidth = startWidth;
        double drawAlpha = fromAlpha;

        for (int i = 0; i < step; i++) {
            // Floors the stamp size at 1.5 px, so a width near 0 at lift-off still leaves a mark.
            if (drawWidth < 1.5) {
                drawWidth = 1.5;
            }
            brushDstRect.set((float) (drawX - drawWidth / 2),
                    (float) (drawY - drawWidth / 2),
                    (float) (drawX + drawWidth / 2),
                    (float) (drawY + drawWidth / 2)
            );
            // Each stamp uses a third of the point's alpha, e.g. 255 becomes 85. This overwrites
            // the paint's alpha, which keeps the last stamp's value afterwards.
            paint.setAlpha((int) (drawAlpha / 3));
            canvas.drawBitmap(brushTexture, brushSrcRect, brushDstRect, paint);

            drawX += stepX;
            drawY += stepY;
            drawWidth += widthStep;
            drawAlpha += alphaStep;
        }
    }

    /**
     * Stamps filled ellipses half as wide as they are tall along a straight line, with width
     * interpolated linearly. Spacing is 2, 3 or 4 px by paint width: 10 px at width 15 gives
     * int(3.33) + 1 = 4 ovals at 0, 2.5, 5 and 7.5 px along the line.
     */
    private void drawOvalSegment(Canvas canvas,
                                 double startX,
                                 double startY,
                                 double startWidth,
                                 double endX,
                                 double endY,
                                 double endWidth,
                                 Paint paint) {
        final double distance = Math.hypot(startX - endX, startY - endY);

        double step = paint.getStrokeWidth() < 6 ? (distance / 2.0) :
                (paint.getStrokeWidth() > 60 ? (distance / 4.0) : (distance / 3.0));

        // a step is at least 1.
        step = (int) step + 1;

        final double stepX = (endX - startX) / step;
        final double stepY = (endY - startY) / step;
        final double widthStep = (endWidth - startWidth) / step;
        double drawX = startX;
        double drawY = startY;
        double drawWidth = startWidth;

        for (int i = 0; i < step; i++) {
            RectF oval = new RectF();
            oval.set((float) (drawX - (drawWidth / 4)),
                    (float) (drawY - drawWidth / 2),
                    (float) (drawX + (drawWidth / 4)),
                    (float) (drawY + drawWidth / 2)
            );
            canvas.drawOval(oval, paint);

            drawX += stepX;
            drawY += stepY;
            drawWidth += widthStep;
        }
    }

    /**
     * Snapshot of one pointer's position, pressure and tool type that outlives the recycled
     * MotionEvent.
     */
    private static class TouchPoint {
        float x;
        float y;
        float pressure;
        int toolType; // 手指，笔迹，橡皮

        TouchPoint(float x, float y, float pressure, int toolType) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            this.toolType = toolType;
        }

        /**
         * getX, getY and getPressure without an index read pointer 0, so with several pointers
         * down the stroke follows the first one.
         */
        static TouchPoint fromEvent(MotionEvent event) {
            final MotionEvent cache = MotionEvent.obtain(event);
            TouchPoint point = new TouchPoint(cache.getX(), cache.getY(), cache.getPressure(), cache.getToolType(0));
            cache.recycle();
            return point;
        }
    }

    /**
     * Starts a stroke: resets speed and seeds lastPoint and the width from stylus pressure or 80 %
     * of baseWidth for other tools, e.g. 12 for 15. Brush pens work on a fresh copy of
     * strokePaint. The curve is not started here; the first move does that.
     */
    private void beginStroke(TouchPoint event) {
        if (renderingStroke.get()) {
            clearPoints();
        }
        renderingStroke.set(false);
        if (PenType.BRUSH == penType) {
            strokePaint = new Paint(strokePaint);
        }
        if (event.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            lastPressure = baseWidth * event.pressure;
        } else {
            lastPressure = baseWidth * 0.8;
        }

        final MotionPoint newPoint = new MotionPoint(event.x, event.y);
        newPoint.width = (float) lastPressure;
        rawPoints.add(newPoint);
        lastPoint = newPoint;
        smoothedSpeed = 0.0;
    }

    /**
     * The first move after DOWN (one raw point) starts the curve with addSegment from the DOWN
     * point, and later moves extend it with addPoint. On the first move smoothedSpeed is still 0,
     * so a non-stylus 35 px move at base 15 gives 15 × e^(-1.099 × 0.42) ≈ 9.5. Later moves set
     * smoothedSpeed to the current velocity first, so both terms use it. A stylus width is
     * baseWidth × pressure, e.g. 7.5 at pressure 0.5.
     */
    private void addTouchPoint(TouchPoint event) {
        final MotionPoint deltaPoint = new MotionPoint(event.x, event.y);
        float dx = deltaPoint.x - lastPoint.x;
        float dy = deltaPoint.y - lastPoint.y;
        double distance = Math.hypot(dx, dy);
        double velocity = distance * pressureScale;
        double width;
        if (rawPoints.size() < 2) {
            if (event.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = baseWidth * event.pressure;
            } else {
                width = computeWidth(velocity, smoothedSpeed, distance, 1.5, this.lastPressure);
            }
            deltaPoint.width = (float) width;
            bezier.addSegment(lastPoint, deltaPoint);
        } else {
            smoothedSpeed = velocity;
            if (event.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = baseWidth * event.pressure;
            } else {
                width = computeWidth(velocity, smoothedSpeed, distance, 1.5, this.lastPressure);
            }
            deltaPoint.width = (float) width;
            bezier.addPoint(deltaPoint);
        }
        this.lastPressure = width;
        rawPoints.add(deltaPoint);
        // Samples only the current curve segment into sampledPoints, with density set by the raw
        // distance moved.
        addInterpolatedPoints(distance);
        lastPoint = deltaPoint;
    }

    /**
     * Adds the lift-off point, with width 0 for non-stylus tools so the line tapers, and samples
     * the last curve segment. finish() then adds a straight closing segment to the lift-off point,
     * sampled at the same step. All samples are drawn into the offscreen bitmap and the live
     * samples are cleared. A tap without moves builds one addSegment from the DOWN point.
     */
    private void finishStroke(TouchPoint event) {
        cursorPoint = new MotionPoint(event.x, event.y);
        final MotionPoint lastPoint = StylusViewPad.this.lastPoint;
        final MotionPoint cursorPoint = StylusViewPad.this.cursorPoint;
        double distance = Math.hypot(cursorPoint.x - lastPoint.x, cursorPoint.y - lastPoint.y);
        if (event.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            cursorPoint.width = (float) (baseWidth * event.pressure);
        } else {
            cursorPoint.width = 0.0f;
        }
        if (rawPoints.size() < 2) {
            StylusViewPad.this.bezier.addSegment(lastPoint, cursorPoint);
        } else {
            StylusViewPad.this.bezier.addPoint(cursorPoint);
        }
        rawPoints.add(cursorPoint);
        // Same spacing rule as addInterpolatedPoints: a lift-off 25 px from the last point gives
        // int(25) / 10 + 1 = 3, so a step of 1/3.
        final double step = 1.0 / (((int) distance) / distanceStep + 1);
        double distanceFraction = 0.0;
        while (distanceFraction < 1.0) {
            MotionPoint point = StylusViewPad.this.bezier.pointAt(distanceFraction);
            sampledPoints.add(point);
            distanceFraction += step;
        }

        StylusViewPad.this.bezier.finish();
        distanceFraction = 0.0;
        while (distanceFraction < 1.0) {
            MotionPoint point = StylusViewPad.this.bezier.pointAt(distanceFraction);
            sampledPoints.add(point);
            distanceFraction += step;
        }
        drawPoints(drawCanvas, strokePaint);
        // renderingStroke is true only around clearPoints here; onDraw skips the bitmap while it
        // is set.
        renderingStroke.set(true);
        clearPoints();
        renderingStroke.set(false);
        invalidate();
    }

    public Bitmap getBitmap() {
        return strokeBitmap;
    }

    // 裁剪出包含全部笔迹（与背景色不同的像素）的区域，并向四周留出 padding 像素
    public Draft buildDraft(int padding, int backgroundColor) {
        // Four scans find the first and last rows and columns holding any pixel that differs from
        // backgroundColor. Each scan stays at 0 when nothing is found, so a blank pad gives a
        // padding-sized crop at the top-left, e.g. 15×15 for padding 15.
        Bitmap strokeBitmap = this.strokeBitmap;
        if (strokeBitmap != null) {
            int height = strokeBitmap.getHeight();
            int width = this.strokeBitmap.getWidth();
            int[] row = new int[width];
            int top = 0;
            int firstRow = 0;
            for (int y = 0; y < height; y++) {
                this.strokeBitmap.getPixels(row, 0, width, 0, y, width, 1);
                boolean found = false;
                for (int pixel : row) {
                    if (pixel != backgroundColor) {
                        firstRow = y;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            int bottom = height - 1;
            int lastRow = 0;
            for (int y = bottom; y >= 0; y--) {
                this.strokeBitmap.getPixels(row, 0, width, 0, y, width, 1);
                boolean found = false;
                for (int pixel : row) {
                    if (pixel != backgroundColor) {
                        found = true;
                        lastRow = y;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            int[] column = new int[height];
            int firstColumn = 0;
            for (int x = 0; x < width; x++) {
                this.strokeBitmap.getPixels(column, 0, 1, x, 0, 1, height);
                boolean found = false;
                for (int pixel : column) {
                    if (pixel != backgroundColor) {
                        found = true;
                        firstColumn = x;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            // width becomes the last column index; the right-to-left scan stops before column 0,
            // leaving lastColumn at 0 when only that column has ink.
            width--;
            int lastColumn = 0;
            for (int x = width; x > 0; x--) {
                this.strokeBitmap.getPixels(column, 0, 1, x, 0, 1, height);
                boolean found = false;
                for (int pixel : column) {
                    if (pixel != backgroundColor) {
                        found = true;
                        lastColumn = x;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            if (padding < 0) {
                padding = 0;
            }
            // Example: ink in columns 100..300 and rows 500..700 with padding 15 on a 1080×1920
            // bitmap gives left 85, top 485, right 315, bottom 715 and a 230×230 crop. Each edge
            // is clamped inside the bitmap, right to width-1 and bottom to height-1.
            int left = firstColumn - padding;
            if (left <= 0) {
                left = 0;
            }
            int paddedTop = firstRow - padding;
            if (paddedTop > 0) {
                top = paddedTop;
            }
            int right = lastColumn + padding;
            if (right > width) {
                right = width;
            }
            int paddedBottom = lastRow + padding;
            if (paddedBottom <= bottom) {
                bottom = paddedBottom;
            }
            final Bitmap cropped = Bitmap.createBitmap(this.strokeBitmap, left, top, right - left, bottom - top);
            // Bound is in the pad's pixel coordinates and marks where the crop was taken from.
            final RectF bound = new RectF(left, top, right, bottom);
            final int draftPadding = padding;
            return new Draft() {
                @Override
                public int getPageIndex() {
                    // The pad lies over the page shown, whose index the content view knows.
                    return 0;
                }

                public int getPadding() {
                    return draftPadding;
                }

                @Override
                public RectF getBound() {
                    return bound;
                }

                @Override
                public Bitmap getBitmap() {
                    return cropped;
                }
            };
        }
        return null;
    }

    /**
     * Samples the current Bezier segment from t = 0 up to, but not including, 1, since the
     * segment's end is the next segment's start. E.g. distance 35 with distanceStep 10 gives step
     * 0.25 and samples at 0, 0.25, 0.5 and 0.75. Brush pens also get an alpha per sample.
     */
    protected void addInterpolatedPoints(double distance) {
        final double step = 1.0 / (((int) distance) / distanceStep + 1);
        double distanceFraction = 0;
        MotionPoint point;
        switch (penType) {
            case DEFAULT:
                while (distanceFraction < 1.0) {
                    point = bezier.pointAt(distanceFraction);
                    sampledPoints.add(point);
                    distanceFraction += step;
                }
                break;
            case BRUSH:
                while (distanceFraction < 1.0) {
                    point = toAlphaPoint(bezier.pointAt(distanceFraction));
                    sampledPoints.add(point);
                    distanceFraction += step;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Alpha is 255 × width / baseWidth / 2, clamped to 10..255: width 7.5 at base 15 gives 63, and
     * width 0 at lift-off gives 10.
     */
    private MotionPoint toAlphaPoint(MotionPoint source) {
        MotionPoint target = new MotionPoint();
        target.x = source.x;
        target.y = source.y;
        target.width = source.width;
        int alpha = (int) ((255 * target.width) / baseWidth / 2);
        if (alpha < 10) {
            alpha = 10;
        } else if (alpha > 255) {
            alpha = 255;
        }
        target.alpha = alpha;
        return target;
    }

    /**
     * A touch or curve sample: position, stroke width and, for brush pens, alpha; set and copyFrom
     * leave alpha unchanged.
     */
    private static class MotionPoint {

        public float x;
        public float y;
        public float width;
        public int alpha = 255;

        MotionPoint() {
        }

        void set(float x, float y, float width) {
            this.x = x;
            this.y = y;
            this.width = width;
        }

        MotionPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        void copyFrom(MotionPoint other) {
            this.x = other.x;
            this.y = other.y;
            this.width = other.width;
        }
    }

    /**
     * Midpoint-smoothed quadratic curve: each segment runs between the midpoints of consecutive
     * raw inputs, with the raw input between them as control, so segments join smoothly and pass
     * near raw points rather than through them. Width is interpolated linearly between segment
     * ends.
     */
    private static class Bezier {

        private MotionPoint startPoint;
        private MotionPoint endPoint;
        private MotionPoint lastInput;

        private MotionPoint controlPoint;

        Bezier() {
            startPoint = new MotionPoint();
            controlPoint = new MotionPoint();
            endPoint = new MotionPoint();
            lastInput = new MotionPoint();
        }

        public void addSegment(MotionPoint lastPoint, MotionPoint point) {
            addCurve(lastPoint.x, lastPoint.y, lastPoint.width,
                    point.x, point.y, point.width);
        }

        /**
         * Starts a curve from two raw points: the segment runs from the first point to their
         * midpoint with the control at the quarter point, so it is straight. E.g. (0,0) and (20,0)
         * give start (0,0), control (5,0), end (10,0).
         */
        public void addCurve(float x0, float y0, float width0,
                             float x1, float y1, float width1) {
            startPoint.set(x0, y0, width0);
            float xText = midpoint(x0, x1);
            float yText = midpoint(y0, y1);
            float widthText = midpoint(width0, width1);
            endPoint.set(xText, yText, widthText);
            float cx1 = midpoint(x0, xText);
            float cy1 = midpoint(y0, yText);
            float cpressure1 = midpoint(width0, widthText);
            controlPoint.set(cx1, cy1, cpressure1);
            lastInput.set(x1, y1, width1);
        }

        void addPoint(final MotionPoint newPoint) {
            addSample(newPoint.x, newPoint.y, newPoint.width);
        }

        /**
         * Shifts the curve one input along: the old end becomes the start, the previous raw input
         * the control, and the midpoint to the new input the end. E.g. after (0,0) and (20,0),
         * adding (20,20) gives a segment from (10,0) via (20,0) to (20,10).
         */
        void addSample(float x, float y, float pressure) {
            startPoint.copyFrom(endPoint);
            controlPoint.copyFrom(lastInput);
            endPoint.set(midpoint(lastInput.x, x), midpoint(lastInput.y, y), midpoint(lastInput.width, pressure));
            lastInput.set(x, y, pressure);
        }

        /**
         * Closes the stroke with a straight segment from the last midpoint to the last raw input,
         * control halfway between, so the stroke ends at the lift-off point.
         */
        public void finish() {
            startPoint.copyFrom(endPoint);
            float xText = midpoint(lastInput.x, startPoint.x);
            float yText = midpoint(lastInput.y, startPoint.y);
            float widthText = midpoint(lastInput.width, startPoint.width);
            controlPoint.set(xText, yText, widthText);
            endPoint.copyFrom(lastInput);
        }

        /**
         * Returns a new point each call; distanceFraction is the curve parameter t in 0..1, not a
         * share of arc length.
         */
        MotionPoint pointAt(double distanceFraction) {
            final float x = (float) interpolateX(distanceFraction);
            final float y = (float) interpolateY(distanceFraction);
            final float pressure = (float) interpolatePressure(distanceFraction);
            MotionPoint interpolatedPoint = new MotionPoint();
            interpolatedPoint.set(x, y, pressure);
            return interpolatedPoint;
        }

        private float midpoint(float a, float b) {
            return (float) ((a + b) / 2.0);
        }

        private double interpolatePressure(double distanceFraction) {
            return lerp(startPoint.width, endPoint.width, distanceFraction);
        }

        private double interpolateX(double distanceFraction) {
            return bezierValue(startPoint.x, controlPoint.x, endPoint.x, distanceFraction);
        }

        private double interpolateY(double distanceFraction) {
            return bezierValue(startPoint.y, controlPoint.y, endPoint.y, distanceFraction);
        }

        private double lerp(double a, double b, double distance) {
            return a + (b - a) * distance;
        }

        // 二次贝塞尔曲线
        private double bezierValue(double from, double control, double to, double distanceFraction) {
            return (to - control * 2.0 + from) * distanceFraction * distanceFraction
                    + (control - from) * 2.0 * distanceFraction + from;
        }
    }

    /**
     * Eraser anchor, set on ACTION_DOWN only, so the eraser rectangle keeps one corner there for
     * the whole gesture.
     */
    private float lastX;
    private float lastY;
    private AtomicBoolean renderingStroke = new AtomicBoolean(false);

    // 创建与屏幕等大的离屏画布
    private void createBitmaps(int width, int height) {
        strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(strokeBitmap);
        // Color.TRANSPARENT is 0, the background value createDraft passes to buildDraft.
        drawCanvas.drawColor(Color.TRANSPARENT);
    }

    // 扩展脏区以包含该点
    private void expandRect(float x, float y) {
        // Starts a zero-size rectangle at the point when none is pending.
        if (dirtyRect == null) {
            dirtyRect = new RectF(x, y, x, y);
        }
        dirtyRect.union(x, y);
    }

    /**
     * handleMotionEvent calls this on ACTION_DOWN: starts a new eraser point list and marks the
     * point dirty.
     */
    public void startStroke(float x, float y) {
        if (null == strokePaths) {
            strokePaths = new ArrayList<>();
        }
        expandRect(x, y);
        ArrayList<PointF> pathPoints = new ArrayList<>();
        pathPoints.add(new PointF(x, y));
        strokePaths.add(pathPoints);
        expandDirty(x, y);
        invalidateDirty();
    }

    /**
     * Appends to the latest list; with no list yet it only grows the dirty rectangle.
     */
    public void extendStroke(float x, float y) {
        expandRect(x, y);
        if (null != strokePaths && strokePaths.size() > 0) {
            strokePaths.get(strokePaths.size() - 1).add(new PointF(x, y));
            expandDirty(x, y);
            invalidateDirty();
        }
    }

    /**
     * Erase path for TOOL_TYPE_ERASER. DOWN and UP ask the parent not to intercept the gesture.
     * getAction carries the pointer index for secondary pointers, so their events fall to default
     * and return false.
     */
    private boolean handleMotionEvent(MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                updateDirtyRect(x, y);
                extendStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateDirtyRect(x, y);
                extendStroke(x, y);
                break;
            default:
                return false;
        }
        return true;
    }

}
