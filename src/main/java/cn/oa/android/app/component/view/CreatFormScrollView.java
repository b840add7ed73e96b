/*
 * A ScrollView that declines to scroll a child into view when the child is an EditText, or a view
 * group from which containEditView returns a field. Other children scroll in the usual way, so
 * focusing or typing in a form field does not make the form jump.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

public class CreatFormScrollView extends ScrollView{

	public CreatFormScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A depth-first search. A direct EditText child is taken whether or not it has focus, while
	 * one found deeper is taken only if it has focus. Later children overwrite earlier hits, so
	 * the last match wins; a null or empty group gives null.
	 */
	private View containEditView(ViewGroup view){
		View retView = null;
		if(view == null || view.getChildCount() <= 0)
			return null;
		for(int i=0;i<view.getChildCount();i++){
			if(view.getChildAt(i) instanceof EditText){
				retView = (EditText) view.getChildAt(i);
			}else if(view.getChildAt(i) instanceof ViewGroup){
				View tmp = containEditView((ViewGroup)view.getChildAt(i));
				if(tmp != null && tmp.hasFocus()){
					retView = tmp;
				}
			}
		}
		return retView;
	}
	
	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle,	boolean immediate) {
		if(child instanceof ViewGroup){
			View view = containEditView((ViewGroup)child);
			// Returning true reports the request as handled, so the ScrollView does not move.
			if(view != null){
				return true;
			}
		}else if(child instanceof EditText){
			return true;
		}
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}

}
