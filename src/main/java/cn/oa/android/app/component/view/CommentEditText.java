/*
 * An EditText whose right compound drawable acts as a button. Every constructor calls init, which
 * picks up and sizes that drawable. onSizeChanged moves it down within the view's height, and
 * onTouchEvent reports a touch lifted over it to the RightBtnListener set by setOnRightBtnClick.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.oa.android.lib.util.ViewUtil;

@SuppressLint("ClickableViewAccessibility")
public class CommentEditText extends EditText{
	private Drawable rightDrawable;
	private RightBtnListener rightBtnListener;
	
	boolean touchFlag = false;
	Context context;
	
	public CommentEditText(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
    public void init(){  
        // 右侧drawable可能为空，需要判空  
    	rightDrawable = getCompoundDrawables()[2];  
        if (rightDrawable != null) {  
        	rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),  
        			rightDrawable.getMinimumHeight());  
        }  
    }  
	
	@SuppressLint("DrawAllocation")
	@Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);  
          
        if (rightDrawable != null) {
            int top = 0;
            // The icon is shifted down by half the height left after a 10dp allowance, and only
            // when at least 10dp remain. Example: with h = 60px, an icon 24px high and 10dp =
            // 20px, top = (60 - 24 - 20) / 2 = 8.
            if(h - rightDrawable.getIntrinsicHeight() >= ViewUtil.dip2px(getContext(), 10)){
            	top = (h - rightDrawable.getIntrinsicHeight() - ViewUtil.dip2px(getContext(), 10)) / 2;
            }
            rightDrawable.setBounds(0, top, rightDrawable.getMinimumWidth(),  
    				rightDrawable.getIntrinsicHeight() + top);  
        }
    }  
  
    // 抬起点落在右侧图标区域时回调右侧按钮点击       
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // The hit strip runs horizontally from the inner right padding edge to the total right
        // padding edge, which covers the drawable and its drawable padding; the vertical position
        // is not checked. The event still goes to super afterwards, so normal editing also sees
        // the touch.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            rightBtnListener.OnClick();
        }
        return super.onTouchEvent(event);  
    }  
    
    public interface RightBtnListener{
    	public void OnClick();
    }
    
    public void setOnRightBtnClick(RightBtnListener rightBtnListener){
    	this.rightBtnListener = rightBtnListener;
    }

	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
}
