/*
 * Wraps a pen-input layout from an ink library in a frame view and exposes it through the
 * StylusPad contract. The layout is created only when checkNatives accepts the device; without it,
 * drawing, styling, save and load calls do nothing and exports return null. Byte export and import
 * go through a temporary file in the app cache, since the layout reads and writes files by path.
 * The async save and load post their work to the main thread and report through callbacks with an
 * item inferred from the path, and touch handling can turn a finger tap into a draw-save broadcast
 * when the host editor is in stylus mode.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ebensz.eink.InkEditor;
import com.ebensz.eink.api.PennableLayout;
import com.ebensz.eink.renderer.InkRenderer;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusLoadCallback;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusSaveCallback;
import com.evtania.app.support.SysAbi;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.FilesIO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class EbenStylusPad extends FrameLayout implements StylusPad {
    private boolean drawEnabled = false;
    private PennableLayout penLayout;

    public EbenStylusPad(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Requires an ARM ABI, either arm64-v8a or any armeabi variant, and also a device whose
     * manufacturer or product string contains one of the two checked markers; both must hold.
     */
    public static boolean checkNatives() {
        String currentSysABI = SysAbi.sysABINative();
        boolean result = currentSysABI.equals("arm64-v8a") || currentSysABI.startsWith("armeabi");
        String manufacturer = Build.MANUFACTURER;
        String name = Build.PRODUCT;
        result &= (manufacturer.contains("ERENEBEN") || name.contains("EBEN"));
        return result;
    }

    @Override
    public void dispose() {

        if (null != penLayout) {
            penLayout.dispose();
        }
    }

    @Override
    public StylusViewType getViewType() {
        return StylusViewType.EBEN;
    }

    /**
     * Bounds are computed once here, so later strokes do not widen the draft; getBitmap re-renders
     * that same rectangle on each call, and the page index is always 0.
     */
    @Override
    public Draft createDraft() {
        final Rect bounds = getBounds();
        return new Draft() {
            @Override
            public Bitmap getBitmap() {
                return exportBitmap(bounds);
            }

            @Override
            public RectF getBound() {
                return new RectF(bounds);
            }

            @Override
            public int getPageIndex() {
                return 0;
            }
        };
    }

    @Override
    public PenType getPenType() {
        return PenType.DEFAULT;
    }

    /**
     * Saves to a cache file named by the current millisecond time, reads it back and deletes it
     * whether or not the read worked. A failed save or read gives null.
     */
    @Override
    public byte[] exportBytes() {
        if (null != penLayout) {
            byte[] result = null;
            File tempStrokeFile = new File(AppStorages.of(getContext()).getCacheDirectory(), System.currentTimeMillis() + ".tmp");
            boolean succeeded = penLayout.save(tempStrokeFile.getAbsolutePath(), "PDFSDKStylusData");
            if (succeeded) {
                try {
                    result = FilesIO.readBytes(new FileInputStream(tempStrokeFile));
                } catch (IOException e) {
                    // ignore it.
                }
            }
            tempStrokeFile.delete();
            return result;
        }
        return null;
    }

    @Override
    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    /**
     * Runs from the constructor, so the layout either exists from the start or never does.
     */
    protected void initLayout() {
        if (checkNatives()) {
            penLayout = new PennableLayout(getContext());
            addView(penLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (null != penLayout) {
            penLayout.setSelectionMode(false);
            // 侧边键禁用
            penLayout.setSideKeyEnable(false);
        }
    }

    @Override
    public void clear() {
        if (null != penLayout) {
            penLayout.clear();
        }
    }

    /**
     * Empty means the layout holds no graphics node data; with no layout this returns false.
     */
    @Override
    public boolean isEmpty() {
        return null != penLayout && penLayout.getCanvasGraphicsNodeData().length == 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger touching down while drawing is off sends a draw-save event and consumes the touch.
        boolean isFingerTool = event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_FINGER;
        // Outside the editor activity the session id is a fresh runtime one and stylus mode counts
        // as off, so such touches are never swallowed.
        SerializableSessionId instanceId = new RuntimeSessionId();
        boolean isStylusDrawEnabled = false;
        if (getContext() instanceof PDFEditorMainActivity) {
            isStylusDrawEnabled = ((PDFEditorMainActivity) getContext()).getSettings().getDrawType() == com.evtania.app.pdf.PDFDrawType.STYLUS;
            instanceId = ((PDFEditorMainActivity) getContext()).getSessionId();
        }

        // ACTION_DOWN matches only the first pointer going down, so later pointers and moves pass
        // on to the frame layout.
        boolean swallow = isFingerTool && !drawEnabled && (event.getAction() == MotionEvent.ACTION_DOWN) && isStylusDrawEnabled;
        if (swallow) {
            PDFInternalIntents.broadcastSync(getContext(),
                    PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                    new PDFViewDrawSaveEvent(EbenStylusPad.class.getName(), PDFViewDrawSaveEvent.TOUCH_DOWN),
                    instanceId);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The flag feeds isDrawEnabled and the finger check in onTouchEvent.
     */
    @Override
    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
        if (null != penLayout) {
            penLayout.setScrawlAccept(2);
        }
    }

    @Override
    public void setPenType(PenType type) {
    }

    @Override
    public void setStrokeColor(int color) {
        if (null != penLayout) {
            penLayout.setStrokeColor(color);
        }
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        if (null != penLayout) {
            penLayout.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void save(String outputStrokeFile) throws IOException {
        if (null != penLayout) {
            penLayout.save(outputStrokeFile, "PDFSDKEbenStylusData");
        }
    }

    @Override
    public void load(String strokeFile) throws IOException {
        if (null != penLayout) {
            penLayout.load(strokeFile);
        }
    }

    public Rect getBounds() {
        return null != penLayout ? penLayout.computeBounds(null) : null;
    }

    public void insertBitmap(Bitmap strokeBitmap) {
        // 这个位图放入到（0,0）坐标处。

        if (null != penLayout) {

            // Null or recycled bitmaps are skipped without error.
            if (null != strokeBitmap && !strokeBitmap.isRecycled()) {
                penLayout.insert(0, 0, strokeBitmap);
            }
        }
    }

    /**
     * Returns null unless there is a layout, a non-empty rectangle, and both an editor and its
     * renderer to draw that rectangle.
     */
    public Bitmap exportBitmap(Rect rectangle) {
        if (null != penLayout && null != rectangle && !rectangle.isEmpty()) {
            InkEditor pennable = penLayout.getInkEditor();
            if (null != pennable) {
                InkRenderer inkRenderer = pennable.getInkRenderer();
                if (null != inkRenderer) {
                    return inkRenderer.exportBitmap(rectangle);
                }
            }
        }
        return null;
    }

    /**
     * Writes the bytes to a cache file and loads it only when at least one byte was copied, so an
     * empty array leaves the pad unchanged. Copy or write errors are dropped, and the file is
     * deleted in every case.
     */
    @Override
    public void importBytes(byte[] bytes) {
        if (null != penLayout) {
            File tempStrokeFile = new File(AppStorages.of(getContext()).getCacheDirectory(), System.currentTimeMillis() + ".tmp");
            try {
                long count = FilesIO.copyLarge(new ByteArrayInputStream(bytes), new FileOutputStream(tempStrokeFile));
                if (count > 0) {
                    penLayout.load(tempStrokeFile.getAbsolutePath());
                }

            } catch (IOException e) {
                // ignore.
            } finally {
                tempStrokeFile.delete();
            }
        }
    }

    /**
     * A null callback is replaced with a default one. The save runs on the main thread after the
     * current message, not at once, and with no layout nothing is posted and no callback ever
     * fires. Thumbnails in the result are found only if they already exist beside the path.
     */
    @Override
    public void saveAsync(String output, SaveCallback callback) {
        if (null != penLayout) {
            final SaveCallback saveCallback = null == callback ? new StylusSaveCallback() : callback;
            final String path = output;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean succeeded = penLayout.save(path, "PDFSDKStylusData");
                    if (succeeded) {
                        saveCallback.onSaved(StrokesItem.infer(new File(path)));
                    } else {
                        saveCallback.onError();
                    }
                }
            });
        }
    }

    /**
     * Mirrors saveAsync: a failed load reports a new IOException with no message, and a success
     * reports an item inferred from the path.
     */
    @Override
    public void loadAsync(String strokeFile, LoadCallback callback) {
        if (null != penLayout) {

            final LoadCallback loadCallback = null == callback ? new StylusLoadCallback() : callback;
            final String path = strokeFile;

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean succeeded = penLayout.load(path);
                    if (succeeded) {
                        loadCallback.onLoaded(StrokesItem.infer(new File(path)));
                    } else {
                        loadCallback.onError(new IOException());
                    }
                }
            });
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
