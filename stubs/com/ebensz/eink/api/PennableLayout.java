// Stand-in for the stylus ink library of a pen device (not served by any registry): a layout that takes pen strokes and keeps them as ink.
package com.ebensz.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ebensz.eink.InkEditor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Touches from the tools that setScrawlAccept lets in (1 finger, 2 stylus, 3 both) draw strokes in
 * the current colour and width; in selection mode no ink is drawn, nor by an eraser tip, nor while
 * the pen's side key is held when that key is enabled. save and load keep the ink in a file.
 */
public class PennableLayout extends FrameLayout {
    public static final int ACCEPT_FINGER = 1;
    public static final int ACCEPT_STYLUS = 2;

    private final InkEditor editor = new InkEditor();
    private int accept = ACCEPT_STYLUS;
    private boolean selectionMode;
    private boolean sideKeyEnabled = true;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 3f;
    private List<float[]> current;
    private boolean disposed;

    public PennableLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public InkEditor getInkEditor() {
        return disposed ? null : editor;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setSideKeyEnable(boolean enabled) {
        this.sideKeyEnabled = enabled;
    }

    public void setScrawlAccept(int accept) {
        this.accept = accept;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void clear() {
        editor.clear();
        invalidate();
    }

    /** The ink as one data block, empty when there is none. */
    public byte[] getCanvasGraphicsNodeData() {
        if (editor.isEmpty()) {
            return new byte[0];
        }
        try {
            return editor.write(null);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** Into out when given, else a new rectangle. */
    public Rect computeBounds(Rect out) {
        Rect bounds = editor.bounds();
        if (out == null) {
            return bounds;
        }
        out.set(bounds);
        return out;
    }

    public void insert(int left, int top, Bitmap bitmap) {
        editor.insert(left, top, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        invalidate();
    }

    public boolean save(String path, String tag) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            out.write(editor.write(tag));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public boolean load(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            editor.read(new DataInputStream(in));
            invalidate();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public void dispose() {
        disposed = true;
        editor.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        editor.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tool = event.getToolType(0);
        boolean stylus = tool == MotionEvent.TOOL_TYPE_STYLUS || tool == MotionEvent.TOOL_TYPE_ERASER;
        boolean accepted = (stylus && (accept & ACCEPT_STYLUS) != 0) || (!stylus && (accept & ACCEPT_FINGER) != 0);
        boolean notInk = tool == MotionEvent.TOOL_TYPE_ERASER
                || (sideKeyEnabled && (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0);
        if (disposed || selectionMode || !accepted || notInk) {
            current = null;
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = editor.beginStroke(strokeColor, strokeWidth);
                current.add(new float[]{event.getX(), event.getY()});
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        current.add(new float[]{event.getHistoricalX(i), event.getHistoricalY(i)});
                    }
                    current.add(new float[]{event.getX(), event.getY()});
                }
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
