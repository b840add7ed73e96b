/*
 * Draws a vertical index of letters spaced evenly down the view and maps touches back to a letter.
 * A press or drag reports the letter under the finger to the listener and shows it in an optional
 * dialog TextView; releasing hides it. selectedIndex is shared by touch handling, setChoose and
 * onDraw, which draws that letter in bold with the highlight colour.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;

public class SideBar extends View {
	// 触摸事件
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 索引字母
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	/**
	 * -1 means no letter is highlighted.
	 */
	private int selectedIndex = -1;// 选中
	private Paint paint = new Paint();
	private int textSize = ViewUtil.dip2px(getContext(), 14);
	
	private int gap = ViewUtil.dip2px(getContext(), 3);
	/**
	 * Set only by onMeasure when the height is not exact; while it is 0, onDraw uses getHeight
	 * instead.
	 */
	private int totalHeight = 0;
	
	private TextView textViewDialog;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Maps the touch y to a letter slot. For example, with a height of 540 and 27 letters, y =
		// 100 gives (int)(100/540*27) = 5, which is "F". A y below the bottom gives 27 or more and
		// is filtered out below.
		final int index = (int) (y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.colleague_list_tag_overlay_bg);// 整体的背景颜色，未选之前
			break;
		// Release and cancel return early, so lifting the finger never reports a letter.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);// 未选择设置透明的背景
			invalidate();
			if (textViewDialog != null) {
				textViewDialog.setVisibility(INVISIBLE);
			}
			return true;
		}
		// Reports on each press and when the index changes, so a drag fires once per letter crossed.
		if (oldIndex != index || action == MotionEvent.ACTION_DOWN) { // 实现按住滑动
			// Reports on each press and whenever the index changes, so a drag fires once per
			// letter crossed.
			if (index >= 0 && index < letters.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
				if (textViewDialog != null) {
					textViewDialog.setText(letters[index]);
					textViewDialog.setVisibility(VISIBLE);
				}
				selectedIndex = index;
				invalidate();
			}
		}

		return true;
	}
	
	public String getChoose() {
		// Returns "A" whenever selectedIndex is 0 or -1.
		return selectedIndex > 0 ? letters[selectedIndex] : "A";
	}

	/**
	 * If word matches no letter, the previous selection is kept.
	 */
	public void setChoose(String word) {
		for (int i = 0; i < letters.length; i++) {
			if (letters[i].equals(word))
				this.selectedIndex= i;
		}
		invalidate();
	}

	public void setInit() {
		selectedIndex = -1;
		invalidate();
	}

	@SuppressLint("ResourceAsColor")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int totalHeight = this.totalHeight == 0 ? getHeight() : this.totalHeight;
		int bottomHeight = totalHeight;
		int width = getWidth();
		// Each letter gets an equal slot. With 540 px and 27 letters, slot i has its baseline at
		// 20*(i+1), plus gap/2 for every letter after the first, and is centred horizontally.
		int singleHeight = bottomHeight / letters.length;
		float sideHeight = width / 2;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(R.color.text_164));
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);// 抗锯齿
			paint.setTextSize(textSize);// 字体大小
			float xPos = sideHeight - paint.measureText(letters[i]) / 2;//x轴的起始位置
			float yPos = i == 0 ? 0 : gap / 2;
			yPos += singleHeight * (i + 1);
			if (i == selectedIndex) {
				paint.setFakeBoldText(true);
				paint.setColor(getResources().getColor(R.color.main_1));
			}
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting clears the bold and highlight colour, so the next letter starts plain;
			// every attribute is set again on each pass.
			paint.reset();// 重置画笔
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this
				.getLayoutParams();
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = 0;
		if (mode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// For a non-exact height, the view sizes itself to fit: (textSize + gap) per letter,
			// plus the top and bottom margins, plus two more gaps. This reads the layout params as
			// MarginLayoutParams.
			int innerHeight = (textSize + gap) * letters.length;
			totalHeight = innerHeight;
			height = innerHeight + mlp.topMargin + mlp.bottomMargin + gap * 2;
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}
	
	public void setLetterList(String[] list) {
		this.letters = list;
		// A selection past the end of the new list is cleared. requestLayout makes onMeasure
		// recompute totalHeight for the new letter count.
		if (selectedIndex >= list.length) {
			selectedIndex = -1;
		}
		requestLayout();
	}
	
	/**
	 * 为SideBar设置显示字母的TextView
	 * 
	 * @param textViewDialog
	 */
	public void setTextView(TextView textViewDialog) {
		this.textViewDialog = textViewDialog;
	}
}
