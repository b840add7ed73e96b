/*
 * The thumb's drawn position eases toward the checked state. setChecked only invalidates, and each
 * onDraw steps position toward 0 or 1 and posts another frame until it arrives. The track switches
 * to the on or off drawable or color once the thumb passes halfway. Geometry comes from padding,
 * the view bounds and the Configuration's thumb margin.
 */
package cn.oa.android.support.app.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.oa.android.support.app.R;

/**
 * Slide switch: a track with a thumb that slides to the right when on. A tap toggles it; the look
 * comes from its Configuration (drawables) or is drawn (green track when on, grey when off).
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private Configuration configuration;
	/** thumb position: 0 at the left, 1 at the right */
	private float position;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		configuration = Configuration.getDefault(getResources().getDisplayMetrics().density);
		setClickable(true);
		// Starts at the resting end, so a switch that is checked at creation does not slide in.
		position = isChecked() ? 1 : 0;
	}

	public void setConfiguration(Configuration configuration) {
		if (configuration != null) {
			this.configuration = configuration;
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50 x 28 dp plus padding, which resolveSize limits or replaces according to the
		// parent's spec.
		int w = resolveSize((int) (50 * d) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize((int) (28 * d) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float target = isChecked() ? 1 : 0;
		if (position != target) {
			// Velocity in pixels per frame becomes a fraction of travel, measured against half the
			// width. Velocity 4 on a 100 px switch moves 0.08 a frame, about 13 frames end to end.
			// max(1, …) avoids dividing by zero at width 0.
			float step = configuration.getVelocity() / Math.max(1f, getWidth() / 2f);
			// Clamps at the target so the thumb never overshoots.
			position = target > position ? Math.min(target, position + step) : Math.max(target, position - step);
			// Schedules the next frame; posting stops once position equals the target.
			postInvalidateOnAnimation();
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		int height = bottom - top;
		// The track changes look when the thumb crosses the middle, not when the checked flag
		// flips.
		Drawable back = position >= 0.5f ? configuration.getOnDrawable() : configuration.getOffDrawable();
		if (back != null) {
			back.setBounds(left, top, right, bottom);
			back.draw(canvas);
		} else {
			paint.setColor(getResources().getColor(position >= 0.5f ? R.color.oa_switch_on : R.color.oa_switch_off));
			rect.set(left, top, right, bottom);
			canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
		}
		int margin = configuration.getThumbMargin();
		int size = height - 2 * margin;
		// The thumb is a square of track height minus both margins, slid across the free width.
		// With left 0, right 100, height 56 and margin 4, size is 48 and x runs from 4 to 48.
		int thumbLeft = (int) (left + margin + position * (right - left - 2 * margin - size));
		Drawable thumb = configuration.getThumbDrawable();
		if (thumb != null) {
			thumb.setBounds(thumbLeft, top + margin, thumbLeft + size, top + margin + size);
			thumb.draw(canvas);
		} else {
			paint.setColor(getResources().getColor(R.color.oa_white));
			canvas.drawCircle(thumbLeft + size / 2f, top + margin + size / 2f, size / 2f, paint);
		}
	}
}
