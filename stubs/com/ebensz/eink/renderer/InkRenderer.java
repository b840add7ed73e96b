// Stand-in for the stylus ink library of a pen device (not served by any registry): renders the ink of an editor into a bitmap.
package com.ebensz.eink.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ebensz.eink.InkEditor;

public class InkRenderer {
    private final InkEditor editor;

    public InkRenderer(InkEditor editor) {
        this.editor = editor;
    }

    /** The ink inside the rectangle (editor coordinates) on a transparent bitmap of its size. */
    public Bitmap exportBitmap(Rect rectangle) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rectangle.width()), Math.max(1, rectangle.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rectangle.left, -rectangle.top);
        editor.draw(canvas);
        return bitmap;
    }
}
