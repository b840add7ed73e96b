/*
 * An ImageSpan with the default alignment. It returns from getDrawable the exact drawable given to
 * its constructor instead of asking the superclass.
 */
package cn.oa.android.app.component.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ChatLayImageSpanEx extends ImageSpan{
	private Drawable drawable = null;
	
	public ChatLayImageSpanEx(Drawable drawable) {
		super(drawable);
		this.drawable = drawable;
	}
  
    @Override  
    public Drawable getDrawable() {  
        return drawable;  
    }  
  
    Rect bounds;

}
