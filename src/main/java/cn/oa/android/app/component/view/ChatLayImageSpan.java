/*
 * An ImageSpan that centres its drawable vertically in the line box instead of resting it on the
 * baseline. getSize reshapes the line's font metrics so the line is exactly as tall as the image,
 * and draw then shifts the canvas so the image sits midway between the line's top and bottom. Both
 * methods use the drawable kept by the constructor, so its bounds, which the caller sets, decide
 * the span's size and placement.
 */
package cn.oa.android.app.component.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ChatLayImageSpan extends ImageSpan{
	private Drawable drawable = null;
	
	public ChatLayImageSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
		this.drawable = drawable;
	}

    @Override  
    public void draw(Canvas canvas, CharSequence text, int start, int end,  float x, int top, int y, int bottom, Paint paint) {  
        Drawable d = getDrawable();  
        canvas.save();  
        // Centres the drawable's height in the line box. Example: top 0, bottom 40, bounds top 0
        // and bottom 20 give (40 - 0 - 20) / 2 + 0 - 0 = 10, so the image covers y 10 to 30.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top - d.getBounds().top; 
        canvas.translate(x, transY);  
        d.draw(canvas);  
        canvas.restore();  
    }  
  
    @Override  
    public Drawable getDrawable() {  
        return drawable;  
    }  
  
    Rect bounds;  
	@Override
	public int getSize(Paint paint, CharSequence text, int start, 
			int end, Paint.FontMetricsInt fm){
        Drawable d = getDrawable();  
        // A non-null bounds field is used instead of the drawable's own bounds.
        Rect rect = bounds != null ? bounds : d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();  
            int fontHeight = fmPaint.bottom - fmPaint.top;  
            int halfDrHeight = (rect.bottom - rect.top) / 2;  
            int quarterFontHeight = fontHeight / 4;  
  
            // Above the baseline: half the image plus a quarter font height. Below it: half the
            // image minus that quarter. The total is the image height, lifted by a quarter font.
            // Example: image 40, font 20 give ascent -25 and descent 15.
            fm.ascent = -(halfDrHeight + quarterFontHeight);  
            fm.top = fm.ascent;  
            fm.bottom = halfDrHeight - quarterFontHeight;  
            fm.descent = fm.bottom;  
    	}
    	
        // For bounds that start at left 0 this is the drawable's width.
        return rect.right + rect.left;  
    }

}
