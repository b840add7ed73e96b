/*
 * ViewFlow drives this view through setCount and setCurrent. Each dot gets a slot four radii wide,
 * the row is centered both ways, and the current index is drawn in the main color.
 */
package cn.oa.android.support.app.view.taptwo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.oa.android.support.app.R;

/**
 * Page dots: one dot per page of a ViewFlow, the one of the page shown filled.
 */
public class CircleFlowIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setCount(int count) {
		this.count = count;
		// One page or none shows no dots, but INVISIBLE rather than GONE keeps the space in the
		// layout.
		setVisibility(count > 1 ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	private float radius() {
		return 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = radius();
		// Each dot takes four radii of width, a dot plus its gap: 5 pages at a 6 px radius need
		// 120 px plus padding.
		int w = (int) (count * r * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (r * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		float total = count * r * 4;
		// The first center sits half a slot into the centered row: width 200, total 120 and radius
		// 6 give 40 + 12 = 52.
		float x = (getWidth() - total) / 2f + r * 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(getResources().getColor(i == current ? R.color.oa_main : R.color.oa_text_secondary));
			canvas.drawCircle(x + i * r * 4, y, r, paint);
		}
	}
}
