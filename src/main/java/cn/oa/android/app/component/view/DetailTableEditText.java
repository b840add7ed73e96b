/*
 * A MaterialEditText that asks its parent not to intercept touches on down, move and up. This
 * keeps a scrolling container from taking drags inside this field, while the field's own touch
 * handling still runs. Other actions, such as cancel, pass through unchanged.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;

public class DetailTableEditText extends MaterialEditText{

	public DetailTableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailTableEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {   
		    // ViewGroup forwards this request up through its own parents, so every ancestor
		    // container stops intercepting the gesture.
		    getParent().requestDisallowInterceptTouchEvent(true);    
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
		    getParent().requestDisallowInterceptTouchEvent(true);
		}else if (event.getAction() == MotionEvent.ACTION_UP) {
		    getParent().requestDisallowInterceptTouchEvent(true);  
		}
		return super.onTouchEvent(event);
	}

	
}
